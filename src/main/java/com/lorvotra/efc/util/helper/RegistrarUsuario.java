/*
 * Creates a portal user account from a Usuario and maps the outcome to an integer code, keeping
 * the resulting User and the last error text in fields for later reads. crearUser creates the
 * account and then marks it verified and approved; registrarUsuario turns its exceptions into
 * codes and, on a duplicate email, loads the existing account instead.
 */
package com.lorvotra.efc.util.helper;

import com.liferay.portal.DuplicateUserEmailAddressException;
import com.liferay.portal.GroupFriendlyURLException;
import com.liferay.portal.ReservedUserEmailAddressException;
import com.liferay.portal.ReservedUserScreenNameException;
import com.liferay.portal.UserScreenNameException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.workflow.WorkflowConstants;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portal.service.UserServiceUtil;

import java.util.Locale;

public class RegistrarUsuario {
	User user;
	/**
	 * Not reset between calls, so it keeps the text of the last system or portal failure.
	 */
	String error = "";

	/**
	 * Returns 1 when created, 0 on a null result or a general failure, -1 for an email already in
	 * use, -2 for a reserved email and -3 for screen name or friendly URL problems.
	 */
	public int registrarUsuario(Usuario usuario, long companyId,
			Locale locale) {
		
		
		try {
			user = crearUser(usuario, companyId, locale);
			if (user != null)
				return 1;
			else
				return 0;
		} catch (DuplicateUserEmailAddressException e) {

			// On a duplicate, user holds the existing account; if that lookup fails, it keeps its
			// previous value.
			try {
				user = UserLocalServiceUtil.getUserByEmailAddress(companyId,
						usuario.getEmailAddress());
			} catch (PortalException e1) {
				e1.printStackTrace();
			} catch (SystemException e1) {
				e1.printStackTrace();
			}
			
			return -1;
		} catch (ReservedUserEmailAddressException e) {
			return -2;
		} catch (UserScreenNameException e) {
			return -3;
		} catch (ReservedUserScreenNameException e) {
			return -3;
		} catch (GroupFriendlyURLException e) {
			return -3;
		} catch (SystemException e) {
			error = e.toString();
			return 0;
		} catch (PortalException e) {
			error = e.toString();
			return 0;
		}

	}
	public String getError(){
		return error;
	}
	/**
	 * The password is passed for both password fields, empty arrays add no groups, organizations,
	 * roles or user groups, and the final false disables the notification mail.
	 */
	private User crearUser(Usuario usuario, long companyId,Locale locale) throws PortalException, SystemException {

		// crear el user

		ServiceContext serviceContext = usuario.crearServiceContext();

		long[] groupIds = new long[0];
		long[] organizationIds = new long[0];
		long[] roleIds = new long[0];
		long[] userGroupIds = new long[0];
		User user = null;
		
		user = UserServiceUtil.addUser(companyId,
				false, usuario.getPassword(), usuario.getPassword(),
				false, usuario.getScreenName(), usuario.getEmailAddress(),
				0, "", locale, usuario.getFirstName(),
				"", usuario.getLastName(), 0, 0, usuario.isMale(),
				usuario.getBirthdayMonth(), usuario.getBirthdayDay(),
				usuario.getBirthdayYear(), "", groupIds, organizationIds,
				roleIds, userGroupIds, false, serviceContext);

		// A second update stores the account as verified and approved right after creation.
		user.setEmailAddressVerified(true);
		user.setStatus(WorkflowConstants.STATUS_APPROVED);
		UserLocalServiceUtil.updateUser(user);
		return user;

		
	}

	public User getUser() {
		return user;
	}
}
