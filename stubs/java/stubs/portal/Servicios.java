/*
 * Liferay portal stand-in: the portal services that the portlets call through the
 * *LocalServiceUtil / *ServiceUtil classes of portal-service, registered with
 * PortalBeanLocatorUtil, plus the implementations behind HtmlUtil and LanguageUtil. They work on
 * Datos in memory; MailService writes each message as one file into the outbox folder (setting
 * portal.outbox). Not the portal: only the calls the portlets make.
 */
package stubs.portal;

import com.liferay.mail.service.MailService;
import com.liferay.portal.DuplicateUserEmailAddressException;
import com.liferay.portal.DuplicateUserScreenNameException;
import com.liferay.portal.NoSuchOrganizationException;
import com.liferay.portal.NoSuchUserException;
import com.liferay.portal.UserScreenNameException;
import com.liferay.portal.kernel.bean.BeanLocator;
import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.mail.MailMessage;
import com.liferay.portal.kernel.util.Html;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.model.Organization;
import com.liferay.portal.model.User;
import com.liferay.portal.security.auth.Authenticator;
import com.liferay.portal.service.ContactLocalService;
import com.liferay.portal.service.OrganizationLocalService;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalService;
import com.liferay.portal.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Servicios implements InvocationHandler {

	private static final Map<String, Object> servicios = new HashMap<String, Object>();
	private static int mensajes;

	/** Registers the services once; later calls do nothing. */
	public static synchronized void registrar() {
		if (!servicios.isEmpty()) {
			return;
		}
		for (Class<?> tipo : Arrays.asList(UserService.class, UserLocalService.class, OrganizationLocalService.class,
				ContactLocalService.class, MailService.class)) {
			servicios.put(tipo.getName(), Proxy.newProxyInstance(Servicios.class.getClassLoader(), new Class<?>[] {tipo}, new Servicios()));
		}
		PortalBeanLocatorUtil.setBeanLocator(new BeanLocator() {
			public ClassLoader getClassLoader() {
				return Servicios.class.getClassLoader();
			}

			public String[] getNames() {
				return servicios.keySet().toArray(new String[0]);
			}

			public Class<?> getType(String nombre) {
				return servicios.get(nombre).getClass();
			}

			@SuppressWarnings("unchecked")
			public <T> Map<String, T> locate(Class<T> tipo) {
				return (Map<String, T>) java.util.Collections.singletonMap(tipo.getName(), servicios.get(tipo.getName()));
			}

			public Object locate(String nombre) {
				return servicios.get(nombre);
			}
		});
		new HtmlUtil().setHtml((Html) Proxy.newProxyInstance(Servicios.class.getClassLoader(), new Class<?>[] {Html.class}, new Servicios()));
		new LanguageUtil().setLanguage((Language) Proxy.newProxyInstance(Servicios.class.getClassLoader(), new Class<?>[] {Language.class}, new Servicios()));
	}

	@Override
	public Object invoke(Object proxy, Method metodo, Object[] args) throws Exception {
		try {
			// Only the methods declared in this class are answered, and any other call on a
			// registered interface throws UnsupportedOperationException, whereas the portal
			// implements every method of these services.
			Method propio = Servicios.class.getDeclaredMethod(metodo.getName(), metodo.getParameterTypes());
			return propio.invoke(this, args);
		} catch (NoSuchMethodException e) {
			if (metodo.getName().equals("toString")) {
				return "stand-in " + proxy.getClass().getInterfaces()[0].getName();
			}
			throw new UnsupportedOperationException("Not in the portal stand-in: " + metodo);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	// UserService

	User addUser(long companyId, boolean autoPassword, String password1, String password2, boolean autoScreenName,
			String screenName, String emailAddress, long facebookId, String openId, Locale locale, String firstName,
			String middleName, String lastName, int prefixId, int suffixId, boolean male, int birthdayMonth,
			int birthdayDay, int birthdayYear, String jobTitle, long[] groupIds, long[] organizationIds, long[] roleIds,
			long[] userGroupIds, boolean sendEmail, ServiceContext serviceContext) throws Exception {
		synchronized (Datos.class) {
			if (Datos.buscar(companyId, "emailAddress", emailAddress) != null) {
				throw new DuplicateUserEmailAddressException(emailAddress);
			}
			if (screenName.isEmpty() || screenName.matches("[0-9]+") || !screenName.matches("[A-Za-z0-9_.\\-]+")) {
				throw new UserScreenNameException(screenName);
			}
			if (Datos.buscar(companyId, "screenName", screenName) != null) {
				throw new DuplicateUserScreenNameException(screenName);
			}
			// The autoPassword, autoScreenName, groupIds, roleIds, userGroupIds and sendEmail
			// arguments are ignored here: unlike the portal, this stub generates no password or
			// screen name, joins no groups or roles and sends no welcome mail.
			User usuario = Datos.usuario(companyId, Datos.nuevoId(), screenName, emailAddress, password1, firstName,
				false, lastName, birthdayYear, male);
			usuario.getContact().setBirthday(new java.util.GregorianCalendar(birthdayYear, birthdayMonth, birthdayDay).getTime());
			usuario.setExpandoBridgeAttributes(serviceContext);
			for (long id : organizationIds) {
				Datos.miembros.get(usuario.getUserId()).add(id);
			}
			return usuario;
		}
	}

	// UserLocalService

	User getUser(long userId) throws NoSuchUserException {
		User usuario = Datos.usuarios.get(userId);
		if (usuario == null) {
			throw new NoSuchUserException("No user with id " + userId);
		}
		return usuario;
	}

	/** The stand-in keeps passwords as given, so it compares them as they are. */
	int authenticateByUserId(long companyId, long userId, String password, Map<String, String[]> headerMap,
			Map<String, String[]> parameterMap, Map<String, Object> resultsMap) throws NoSuchUserException {
		User usuario = getUser(userId);
		return usuario.getCompanyId() == companyId && usuario.getPassword().equals(password) ? Authenticator.SUCCESS : Authenticator.FAILURE;
	}

	User getUserByEmailAddress(long companyId, String emailAddress) throws NoSuchUserException {
		return encontrado(Datos.buscar(companyId, "emailAddress", emailAddress), emailAddress);
	}

	User getUserByScreenName(long companyId, String screenName) throws NoSuchUserException {
		return encontrado(Datos.buscar(companyId, "screenName", screenName), screenName);
	}

	private static User encontrado(User usuario, String clave) throws NoSuchUserException {
		if (usuario == null) {
			throw new NoSuchUserException("No user " + clave);
		}
		return usuario;
	}

	User updateUser(User usuario) {
		synchronized (Datos.class) {
			Datos.usuarios.put(usuario.getUserId(), usuario);
		}
		return usuario;
	}

	void addOrganizationUsers(long organizationId, long[] userIds) {
		synchronized (Datos.class) {
			for (long id : userIds) {
				Datos.miembros.get(id).add(organizationId);
			}
		}
	}

	void unsetOrganizationUsers(long organizationId, long[] userIds) {
		synchronized (Datos.class) {
			for (long id : userIds) {
				Datos.miembros.get(id).remove(organizationId);
			}
		}
	}

	// OrganizationLocalService

	Organization getOrganization(long companyId, String name) throws NoSuchOrganizationException {
		for (Organization organizacion : Datos.organizaciones.values()) {
			if (organizacion.getCompanyId() == companyId && organizacion.getName().equals(name)) {
				return organizacion;
			}
		}
		throw new NoSuchOrganizationException("No organization " + name + " in company " + companyId);
	}

	// ContactLocalService

	com.liferay.portal.model.Contact updateContact(com.liferay.portal.model.Contact contacto) {
		// The contact is returned as given and not stored, unlike the portal, which persists the
		// update.
		return contacto;
	}

	// MailService

	void sendEmail(MailMessage mensaje) throws IOException {
		// Nothing is delivered: the portal mails the message to all its recipients, while this
		// stub writes one file with only the first To address, leaves out CC, BCC and attachments,
		// and prints a line to standard output.
		File carpeta = new File(System.getProperty("portal.outbox", "target/outbox"));
		carpeta.mkdirs();
		String nombre;
		synchronized (Servicios.class) {
			nombre = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-" + (++mensajes) + ".eml";
		}
		File fichero = new File(carpeta, nombre);
		try (Writer salida = Files.newBufferedWriter(fichero.toPath(), StandardCharsets.UTF_8)) {
			salida.write("From: " + mensaje.getFrom().toUnicodeString() + "\n");
			salida.write("To: " + mensaje.getTo()[0].toUnicodeString() + "\n");
			salida.write("Subject: " + mensaje.getSubject() + "\n");
			salida.write("Content-Type: text/" + (mensaje.isHTMLFormat() ? "html" : "plain") + "; charset=UTF-8\n\n");
			salida.write(mensaje.getBody());
		}
		System.out.println("[mail] " + mensaje.getTo()[0].toUnicodeString() + " \"" + mensaje.getSubject() + "\" -> " + fichero.getPath());
	}

	// Html and Language

	String escape(String texto) {
		if (texto == null) {
			return null;
		}
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&#034;").replace("'", "&#039;");
	}

	String getLanguageId(Locale locale) {
		return locale.toString();
	}
}
