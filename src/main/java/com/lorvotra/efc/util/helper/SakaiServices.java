/*
 * Calls remote SOAP operations of an e-learning server through Apache Axis, building a fresh
 * Service and Call for each request against an endpoint path appended to a base URL. The user and
 * course operations take a session id as their first argument, such as the one adminLogin returns.
 * The base URL, portal secret and admin password come from system properties. Failures are printed
 * and signalled by a null return from the login methods, or by text starting with "Error" from the
 * other operations.
 */
package com.lorvotra.efc.util.helper;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class SakaiServices {
	/**
	 * Endpoint paths starting with a slash are appended to this value, so it should carry no
	 * trailing slash.
	 */
	private String sakaiUrl = System.getProperty("sakai.url", "http://elearning.example");
	
	/**
	 * Null when the property is unset, in which case null is sent as the secret.
	 */
	private String portalSecret = System.getProperty("sakai.portalSecret");
	
	private String adminId = "adminws";
	private String adminPass = System.getProperty("sakai.adminPassword");
	
	/**
	 * Logs in as the fixed admin account; the returned session id is what the user and course
	 * operations expect.
	 */
	public String adminLogin(){
		return login(adminId, adminPass);
	}
	
	/**
	 * Logs in as the given user with the shared secret and returns a query string ready to append
	 * to a URL, e.g. session s gives "?sakai.session=s"; returns null on failure.
	 */
	public String portalLogin(String id){
		String ret = null;
		
		Service service = new Service();
		
		String endPoint = sakaiUrl + "/sakai-axis/SakaiPortalLogin.jws";
		
		try {
			
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(endPoint);
			// No parameter types are declared, so the operation receives the invoke arguments by
			// position.
			call.removeAllParameters();
			call.setOperationName("login");

			// invoke the service
			ret = (String) call.invoke(new Object[] { id, portalSecret });


		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(ret!=null)
		 return "?sakai.session="+ret;
		return ret;
	}
	
	/**
	 * Returns the session id text from the login operation, or null if the call fails.
	 */
	public String login(String id, String pw) {

		String ret = null;

		Service service = new Service();
		
		String endPoint = sakaiUrl + "/sakai-axis/SakaiLogin.jws";
		
		try {
			
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(endPoint);
			call.removeAllParameters();
			call.setOperationName("login");

			// invoke the service
			ret = (String) call.invoke(new Object[] { id, pw });


		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * Returns the service's reply text unchanged, or "Error" if the call fails.
	 */
	public String createUser(String adminSessionId, String userId, String fristName,
			String lastName, String email, String type, String password) {
		String ret = "Error";

		Service service = new Service();
		
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		
		try {
			
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(endPoint);
			call.removeAllParameters();
			call.setOperationName("addNewUser");

			// invoke the service
			ret = (String) call.invoke(new Object[] { adminSessionId, userId, fristName, lastName, email, type, password });


		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return  ret;
		
		//session id / id usuario / nombre / apellido / email / tipo usuario (student, staff etc.) / contraseña.
	}
	
	public String addUsertoCourse(String adminSessionId, String siteId, String userId, String userRole) {
		String ret = "Error";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		
		try {
			
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(endPoint);
			call.removeAllParameters();
			call.setOperationName("addMemberToSiteWithRole");

			// invoke the service
			ret = (String) call.invoke(new Object[] { adminSessionId, siteId, userId, userRole });


		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// A failed call yields "Error adding the user to the course".
		return ret + " adding the user to the course";
		
		//session id / referencia del curso / id usuario sakai / rol en el curso (role, student, staff, etc.)

	}
	
	public String changeUserEmailSakai(String idSession, String id, String email) {
		String ret = "Error";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		
		try {
			
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(endPoint);
			call.removeAllParameters();
			call.setOperationName("changeUserEmail");

			// invoke the service
			ret = (String) call.invoke(new Object[] { idSession, id, email });


		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// The suffix is appended with no space, so a failure yields "Errorchanging user Id and
		// user Email".
		return ret + "changing user Id and user Email";
		
		//session id / id usuario sakai / email usuario .
	}
	
	public String changeUserNameSakai(String idSession, String id, String firstName, String lastName) {
		String ret = "Error";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		
		try {
			
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(endPoint);
			call.removeAllParameters();
			call.setOperationName("changeUserName");

			// invoke the service
			ret = (String) call.invoke(new Object[] { idSession, id, firstName, lastName });


		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Same pattern as the email change: reply or "Error", directly followed by the suffix.
		return ret + "changing user firstname and lastname";

		//session id / id usuario sakai / nombre / apellido .
	}
	
	public String changePasswordSakai(String idSession, String id, String pass) {
		String ret = "Error";

		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
				
		try {
			
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(endPoint);
			call.removeAllParameters();
			call.setOperationName("changeUserPassword");

			// invoke the service
			ret = (String) call.invoke(new Object[] { idSession, id, pass });


		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Reply or "Error", directly followed by "changing user password".
		return ret + "changing user password";

		//session id / id usuario sakai / password
	}
	
}
