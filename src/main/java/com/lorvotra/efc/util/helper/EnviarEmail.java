/*
 * Builds and sends one HTML notification email per public method, each tied to a fixed Velocity
 * template and a fixed properties resource on the classpath. Every method follows the same path:
 * read the template text, load the sender address, sender name and subject from the properties,
 * fill a variable map, render the body with VelocityUtil.evaluate, address the message and hand it
 * to Liferay's MailServiceUtil. The recipient comes from the fields set by the constructor, except
 * in enviarEmailNuevoRegistroEfc. Failures are printed and swallowed, so callers never learn
 * whether a message went out.
 */
package com.lorvotra.efc.util.helper;

import com.liferay.mail.service.MailServiceUtil;
import com.liferay.portal.kernel.mail.MailMessage;
import com.liferay.util.ContentUtil;
import com.vaadin.server.StreamResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.InternetAddress;

/**
 * Holds one recipient; since no send method changes the fields, one instance can be used for
 * several different messages to the same person.
 */
public class EnviarEmail {
	/**
	 * First name and surname go into templates and are joined with a space as the display name;
	 * the one-argument constructor sets both to empty strings, which the validation methods test
	 * for.
	 */
	String nombre;
	String apellido;
	/**
	 * Recipient address used as the To of every method except enviarEmailNuevoRegistroEfc.
	 */
	String email;
	
	/**
	 * Values are kept as given; a null nombre makes the equals check in the validation methods
	 * throw, which their catch blocks absorb, so that message is not sent.
	 */
	public EnviarEmail(String nombre, String apellido, String email){
		this.nombre=nombre;
		this.apellido=apellido;
		this.email=email;
	}
	
	/**
	 * Used when only the address is known; with empty names, methods that always pass nombre+"
	 * "+apellido get a display name of a single space, while the three validation methods fall
	 * back to the bare address.
	 */
	public EnviarEmail(String email){
		this.nombre="";
		this.apellido="";
		this.email=email;
	}

	
	/**
	 * Sends the enrolment confirmation, filling course, programme, names, booking code, date,
	 * place and city into the template under the same names as the parameters.
	 */
	public void enviarEmailConfirmacionInscripcionLivemed(String curso, String programa, String segundoApellido, String codigoReserva ,String fecha ,String lugar ,String ciudad, boolean invitado){
		String template = null;
		// ContentUtil.get reads the template text from the classpath; the matching properties are
		// opened separately below, so a renamed template needs both paths changed together.
		template = ContentUtil.get("com/lorvotra/livemed/general/dependencias/emailConfirmacionInscripcion.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		// getResourceAsStream returns null when the resource is absent; props.load then throws,
		// the catch prints it and no mail is sent.
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/livemed/general/dependencias/emailConfirmacionInscripcion.properties");
		
		try {
			// Supplies the fromAddress, fromName and subject keys; a key missing from the file
			// yields null for that part of the message.
			props.load(is);
				
			Map<String, Object> variables = new HashMap<String, Object> ();
			
			variables.put("curso", curso);
			variables.put("programa", programa);
			variables.put("nombre", nombre);
			variables.put("apellido", apellido);
			variables.put("segundoApellido", segundoApellido);
			variables.put("codigoReserva", codigoReserva);
			variables.put("fecha", fecha);
			variables.put("lugar", lugar);
			variables.put("ciudad", ciudad);
		
			
			// Renders the body by merging the template with the map; each key put above is a name
			// the template can reference.
			String body =	VelocityUtil.evaluate(template, variables);

			// The two-argument InternetAddress encodes the display name and may throw
			// UnsupportedEncodingException, an IOException handled by the first catch.
			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = 
				new InternetAddress(
					email, nombre+" "+apellido);
			// The final true marks the body as HTML for MailMessage.
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			// Hands the finished message to Liferay's mail service; this is the only step that
			// leaves the method.
			MailServiceUtil.sendEmail(message);
		} catch (IOException e) {
			// Both catches only print the stack trace, so the method returns normally on any
			// failure, including a missing resource or a malformed address.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sends the plain enrolment confirmation with names and second surname; the value read from
	 * the fromAddress key is both passed to the template as fromName and used as the sender
	 * address.
	 */
	public void enviarEmailConfirmacionInscripcionLivemedNormal(String segundoApellido){		
		String template = null;
		template = ContentUtil.get("com/lorvotra/livemed/general/dependencias/emailConfirmacionInscripcionNormal.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/livemed/general/dependencias/emailConfirmacionInscripcionNormal.properties");
		
		try {
			props.load(is);
				
			Map<String, Object> variables = new HashMap<String, Object> ();
			
			variables.put("nombre", nombre);
			variables.put("apellido", apellido);
			variables.put("segundoApellido", segundoApellido);
			String fromName = props.getProperty("fromAddress");
			// The template receives that value under the name fromName, so template edits must use
			// this name.
			variables.put("fromName", fromName);
			String body =	VelocityUtil.evaluate(template, variables);

			InternetAddress from = new InternetAddress(fromName, props.getProperty("fromName"));
			InternetAddress to = 
				new InternetAddress(
					email, nombre+" "+apellido);
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Same flow as enviarEmailConfirmacionInscripcionLivemedNormal; only the template and
	 * properties paths differ, so both methods render the same variables.
	 */
	public void enviarEmailConfirmacionInscripcionLivemedNormalCodigo(String segundoApellido){		
		String template = null;
		template = ContentUtil.get("com/lorvotra/livemed/general/dependencias/emailConfirmacionInscripcionNormalCodigo.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/livemed/general/dependencias/emailConfirmacionInscripcionNormalCodigo.properties");
		
		try {
			props.load(is);
				
			Map<String, Object> variables = new HashMap<String, Object> ();
			
			variables.put("nombre", nombre);
			variables.put("apellido", apellido);
			variables.put("segundoApellido", segundoApellido);
			String fromName = props.getProperty("fromAddress");
			variables.put("fromName", fromName);
			String body =	VelocityUtil.evaluate(template, variables);

			InternetAddress from = new InternetAddress(fromName, props.getProperty("fromName"));
			InternetAddress to = 
				new InternetAddress(
					email, nombre+" "+apellido);
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
		
	
	/**
	 * Sends the address-validation message whose template receives hash; the recipient gets a
	 * display name only when nombre is non-empty.
	 */
	public void enviarEmailValidacionEmailLivemed(String hash){
		String template = null;
		template = ContentUtil.get("com/lorvotra/livemed/general/dependencias/emailValidacionEmail.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/livemed/general/dependencias/emailValidacionEmail.properties");
		
		try {
			props.load(is);
				
			Map<String, Object> variables = new HashMap<String, Object> ();
			
			variables.put("hash", hash);

			String body =	VelocityUtil.evaluate(template, variables);

			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = null;
			// Empty nombre, as set by the one-argument constructor, selects the bare-address form;
			// apellido is not checked, so nombre "N" with an empty apellido still yields the
			// display name "N ".
			if(!this.nombre.equals("")){
				 to = 
					new InternetAddress(
							email, nombre+" "+apellido);
			}else{
				// InternetAddress(String) parses the address and throws AddressException on
				// malformed input, which the general catch absorbs.
				to = 
						new InternetAddress(
								email);
			}
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Sends the payment confirmation for livemed; the template sees the arguments as precio,
	 * formapago and descripcionformapago, not under the parameter names.
	 */
	public void enviarEmailConfirmacionInscripcionPagoLivemed(String precio, String formaP,String descripcionFormaP){
		String template = ContentUtil.get("com/lorvotra/livemed/general/dependencias/emailConfirmacion.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		// Template and properties have different base names here: emailConfirmacion.vm is paired
		// with emailConfirmacionRegistro.properties.
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/livemed/general/dependencias/emailConfirmacionRegistro.properties");
		
		try {
			props.load(is);
			
			Map<String, Object> variables = new HashMap<String, Object> ();
			variables.put("precio", precio);
			variables.put("formapago", formaP);
			variables.put("descripcionformapago", descripcionFormaP);
			String body =	VelocityUtil.evaluate(template, variables);
		
			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = 
				new InternetAddress(
						email, nombre+" "+apellido);
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
	
		} catch (IOException e ) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Tells the recipient the address is already in use; the variable map stays empty, so the
	 * template receives no values from this method.
	 */
	public void enviarEmailCorreoEnUsoLivemed(){
		String template = ContentUtil.get("com/lorvotra/livemed/general/dependencias/emailDuplicado.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/livemed/general/dependencias/emailRegistroDuplicado.properties");
		
		try {
			props.load(is);
			Map<String, Object> variables = new HashMap<String, Object> ();
			String body =	VelocityUtil.evaluate(template, variables);
			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = 
				new InternetAddress(
						email, nombre+" "+apellido);
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
	
		} catch (IOException e ) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Validation message for efc with the same hash variable and display-name fallback as
	 * enviarEmailValidacionEmailLivemed, reading its resources from the efc plantillasemail
	 * folder.
	 */
	public void enviarEmailValidacionEmailEfc(String hash){
		String template = null;
		template = ContentUtil.get("com/lorvotra/efc/templates/plantillasemail/emailValidacionEmail.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/efc/templates/plantillasemail/emailValidacionEmail.properties");
		
		try {
			props.load(is);
				
			Map<String, Object> variables = new HashMap<String, Object> ();
			
			variables.put("hash", hash);

			String body =	VelocityUtil.evaluate(template, variables);

			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = null;
			if(!this.nombre.equals("")){
				 to = 
					new InternetAddress(
							email, nombre+" "+apellido);
			}else{
				to = 
						new InternetAddress(
								email);
			}
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Registration confirmation for efc; no template variables are passed, and the message goes to
	 * this instance's recipient.
	 */
	public void enviarEmailConfirmacionRegistroEfc(){
		String template = ContentUtil.get("com/lorvotra/efc/templates/plantillasemail/emailConfirmacion.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/efc/templates/plantillasemail/emailConfirmacionRegistro.properties");
		
		try {
			props.load(is);
			
			Map<String, Object> variables = new HashMap<String, Object> ();
			String body =	VelocityUtil.evaluate(template, variables);
		
			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = 
				new InternetAddress(
						email, nombre+" "+apellido);
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
	
		} catch (IOException e ) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}	
	
	/**
	 * Notifies a fixed registry mailbox of a new sign-up; the parameters shadow the fields, so the
	 * template gets the arguments and this instance's fields are not read. The argument order is
	 * apellido before nombre.
	 */
	public void enviarEmailNuevoRegistroEfc(String apellido, String nombre, String email){
		String template = ContentUtil.get("com/lorvotra/efc/templates/plantillasemail/emailNuevoRegistro.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/efc/templates/plantillasemail/emailNuevoRegistro.properties");
		
		try {
			props.load(is);
			
			Map<String, Object> variables = new HashMap<String, Object> ();
			// The template refers to the new user's address as mail.
			variables.put("mail", email);
			variables.put("nombre", nombre);
			variables.put("apellido", apellido);
			String body =	VelocityUtil.evaluate(template, variables);
		
			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			// The recipient and its display name are fixed in code rather than taken from the
			// instance.
			InternetAddress to = 
				new InternetAddress(
						"registros@notificaciones.example",  "Responsable Registros");
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
	
		} catch (IOException e ) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}	
	
	/**
	 * Duplicate-address notice for efc, built like enviarEmailCorreoEnUsoLivemed but from the efc
	 * resources.
	 */
	public void enviarEmailCorreoEnUsoEfc(){
		String template = ContentUtil.get("com/lorvotra/efc/templates/plantillasemail/emailDuplicado.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/efc/templates/plantillasemail/emailRegistroDuplicado.properties");
		
		try {
			props.load(is);
			Map<String, Object> variables = new HashMap<String, Object> ();
			String body =	VelocityUtil.evaluate(template, variables);
			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = 
				new InternetAddress(
						email, nombre+" "+apellido);
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
	
		} catch (IOException e ) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Payment confirmation for congresos; it passes the same three variable names as the livemed
	 * version, so both templates rely on that set.
	 */
	public void enviarEmailConfirmacionInscripcionPagoCongresos(String precio, String formaP,String descripcionFormaP){
		String template = ContentUtil.get("com/lorvotra/congresos/general/dependencias/emailConfirmacion.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/congresos/general/dependencias/emailConfirmacionRegistro.properties");
		
		try {
			props.load(is);
			
			Map<String, Object> variables = new HashMap<String, Object> ();
			variables.put("precio", precio);
			variables.put("formapago", formaP);
			variables.put("descripcionformapago", descripcionFormaP);
			String body =	VelocityUtil.evaluate(template, variables);
		
			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = 
				new InternetAddress(
						email, nombre+" "+apellido);
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
	
		} catch (IOException e ) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Duplicate-address notice built from the congresos resources, again with an empty variable
	 * map.
	 */
	public void enviarEmailCorreoEnUsoCongresos(){
		String template = ContentUtil.get("com/lorvotra/congresos/general/dependencias/emailDuplicado.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/congresos/general/dependencias/emailRegistroDuplicado.properties");
		
		try {
			props.load(is);
			Map<String, Object> variables = new HashMap<String, Object> ();
			String body =	VelocityUtil.evaluate(template, variables);
			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = 
				new InternetAddress(
						email, nombre+" "+apellido);
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
	
		} catch (IOException e ) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Validation message for congresos, with the same hash variable and display-name fallback as
	 * the other two validation methods.
	 */
	public void enviarEmailValidacionEmailCongresos(String hash){
		String template = null;
		template = ContentUtil.get("com/lorvotra/congresos/general/dependencias/emailValidacionEmail.vm");
		Properties props = new Properties();
		ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
		InputStream is =classLoader.getResourceAsStream("com/lorvotra/congresos/general/dependencias/emailValidacionEmail.properties");
		
		try {
			props.load(is);
				
			Map<String, Object> variables = new HashMap<String, Object> ();
			
			variables.put("hash", hash);

			String body =	VelocityUtil.evaluate(template, variables);

			InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
			InternetAddress to = null;
			if(!this.nombre.equals("")){
				 to = 
					new InternetAddress(
							email, nombre+" "+apellido);
			}else{
				to = 
						new InternetAddress(
								email);
			}
			MailMessage message = new MailMessage(
				from, to, props.getProperty("subject"), body, true);

			MailServiceUtil.sendEmail(message);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
}
