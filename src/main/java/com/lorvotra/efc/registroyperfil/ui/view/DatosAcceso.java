/*
 * Builds and validates a Vaadin wizard step for a user's access data: screen name, email and
 * password. It runs in two modes chosen by registro. In registration mode the email is typed twice
 * and the password fields are required. In edit mode the email is read-only and changed through a
 * separate window, and the password fields stay locked until the current password is confirmed
 * with the Liferay portal. The constructor builds the form, and onAdvance clears the error area,
 * runs comprueboValidaciones, then either sends an email (registration) or locks the password
 * fields again (edit). Edit mode needs cargarDatos and cargarVentanaCambiarEmail before its
 * getters and buttons are used, and registration needs cargarControlador before onAdvance.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.lorvotra.efc.util.helper.EnviarEmail;
import com.lorvotra.efc.util.helper.Hash;
import com.lorvotra.efc.util.helper.Usuario;
import com.lorvotra.efc.util.helper.Validador;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;
import com.liferay.portal.security.auth.Authenticator;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.vaadin.event.FieldEvents;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.text.Normalizer;
import java.util.HashMap;

public class DatosAcceso extends GeneralStep {
	
	/**
	 * Allows only ASCII letters, digits, '_', '-' and '.', in any number including none; for
	 * example "ana.perez-1" matches, while "ana perez" and "José" do not.
	 */
	private String SCREEN_NAME_VALIDATION_REGEXP = "[_0-9a-zA-Z_\\-\\.]*";
	
	FormLayout autentificacion;
	/**
	 * mailR is created only in registration mode, so it stays null in edit mode.
	 */
	TextField usuario, mail, mailR;
	/**
	 * contrasenaA holds the current password typed to unlock editing, and it exists only in edit
	 * mode.
	 */
	PasswordField contrasena,contrasenaR, contrasenaA;
	Label errorUsuario,errorMail,errorMailR,errorContrasena, errorEspacios, errorDigito, errorContrasenaR, errorValidarMail
	, errorValidarContrasena, errorUsuarioAlfa, errorMailIncorrecto, errorUsuarioExistente, errorRaroMail, errorScreenNumerosLetras
	, errorNickEnUso, errorSoloNumeros, errorScreenReservado, cambioExito, errorUsuarioIncorrecto;
	VerticalLayout mostrarErroresAutentificacion;
	HorizontalLayout cambiarEmail;
	Button cambiarEmailButton;
	Window ventanaCambiarEmail;
	/**
	 * mailAnterior, screenAnterior and contrasenaAnterior are filled by cargarDatos, and the
	 * getters that compare against them need that call first.
	 */
	String mailAnterior;
	String screenAnterior;
	/**
	 * contrasenaAnterior is what getPassword returns in edit mode when no new password was typed;
	 * dishablePasswordFields also refreshes it.
	 */
	String contrasenaAnterior;
	boolean registro;
	/**
	 * controlador drives the registration emails in onAdvance; controladorC is the controller
	 * built for the change-email window.
	 */
	Controlador controlador, controladorC;
	CambiarEmailWizard controladorCambiarEmail;
	long companyId;
	/**
	 * userId is set by cargarVentanaCambiarEmail and is needed by esContrasenaActual to check the
	 * current password.
	 */
	long userId;
	private Button desbloquear;
		
	/**
	 * Places the form in the middle cell (1,1) of a 3x3 grid, so the empty cells around it keep it
	 * centered inside the inherited panel.
	 */
	public DatosAcceso(boolean registro, String caption, long companyId){
		this.caption = caption;
		this.registro = registro;
		this.companyId = companyId;
		FormLayout form = formulario();
		GridLayout gr = new GridLayout(3,3);
		gr.addComponent(form, 1, 1);
		gr.setComponentAlignment(form, Alignment.MIDDLE_CENTER);
		gr.setMargin(true);
		gr.setSpacing(true);
		panel.addComponent(gr);
		panel.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
		panel.setSpacing(true);
		panel.setMargin(true);
	}

	/**
	 * Builds every error label as HTML so the inline span colour renders; they are shared
	 * instances that the validators add to and remove from mostrarErroresAutentificacion.
	 */
	@Override
	protected void cargarMensajesError() {
		errorUsuario = new Label("<span style='color:#ff0000'>El campo nombre de usuario es requerido y no debe tener espacios, acentos ni caracteres especiales</span>");
		errorUsuario.setContentMode(ContentMode.HTML);
		
		errorEspacios = new Label("<span style='color:#ff0000'>Introduzca un nombre sin espacios.</span>");
		errorEspacios.setContentMode(ContentMode.HTML);
		
		errorDigito = new Label("<span style='color:#ff0000'>El primer caracter del usuario debe ser una letra.</span>");
		errorDigito.setContentMode(ContentMode.HTML);
		
		errorMail = new Label("<span style='color:#ff0000'>El campo email es requerido</span>");
		errorMail.setContentMode(ContentMode.HTML);
		
		errorMailR = new Label("<span style='color:#ff0000'>El campo repetir email es requerido</span>");
		errorMailR.setContentMode(ContentMode.HTML);
		
		errorMailIncorrecto = new Label("<span style='color:#ff0000'>El email introducido no es correcto</span>");
		errorMailIncorrecto.setContentMode(ContentMode.HTML);
		
		errorContrasena = new Label("<span style='color:#ff0000'>El campo contraseña es requerido</span>");
		errorContrasena.setContentMode(ContentMode.HTML);
		
		errorContrasenaR = new Label("<span style='color:#ff0000'>El campo repetir contraseña es requerido</span>");
		errorContrasenaR.setContentMode(ContentMode.HTML);
		
		errorValidarMail = new Label("<span style='color:#ff0000'>El email no coincide</span>");
		errorValidarMail.setContentMode(ContentMode.HTML);
		
		errorValidarContrasena = new Label("<span style='color:#ff0000'>La contraseña no coincide</span>");
		errorValidarContrasena.setContentMode(ContentMode.HTML);
		
		errorUsuarioAlfa = new Label("<span style='color:#ff0000'>El nombre de usuario debe ser alfanúmerico sin acentos ni caracteres especiales</span>");
		errorUsuarioAlfa.setContentMode(ContentMode.HTML);
	
		errorUsuarioExistente = new Label("<span style='color:#ff0000'>El nombre de usuario ya está siendo usado</span>");
		errorUsuarioExistente.setContentMode(ContentMode.HTML);
		
		errorRaroMail = new Label("<span style='color:#ff0000'>Se ha producido un error con email introducido, revisa este campo</span>");
		errorRaroMail.setContentMode(ContentMode.HTML);
		
		errorScreenNumerosLetras = new Label("<span style='color:#ff0000'>El nombre de usuario no es correcto, recuerde que debe"
				+ " contener letras y no puede contener espacios</span>");
		errorScreenNumerosLetras.setContentMode(ContentMode.HTML);
		
		errorNickEnUso = new Label("<span style='color:#ff0000'>El nombre de usuario ya está en uso</span>");
		errorNickEnUso.setContentMode(ContentMode.HTML);
		
		errorSoloNumeros = new Label("<span style='color:#ff0000'>El nombre de usuario no puede contener solo números</span>");
		errorSoloNumeros.setContentMode(ContentMode.HTML);
		
		errorScreenReservado = new Label("<span style='color:#ff0000'>El nombre de usuario no es correcto</span>");
		errorScreenReservado.setContentMode(ContentMode.HTML);
		
		cambioExito = new Label("<span style='color:#00ff00'>Tu email ha sido cambiado con éxito</span>");
		cambioExito.setContentMode(ContentMode.HTML);
		
		errorUsuarioIncorrecto = new Label("<span style='color:#ff0000'>El nombre de usuario contiene caracteres no permitidos, como espacios o '_'</span>");
		errorUsuarioIncorrecto.setContentMode(ContentMode.HTML);
	}
	
	/**
	 * Builds the form in a fixed order: screen name, then the email block and the password
	 * controls that depend on registro, then both password fields, and the error area last so
	 * messages appear under the inputs.
	 */
	private FormLayout formulario() {
		autentificacion = new FormLayout();
		autentificacion.setMargin(true);
		autentificacion.setSpacing(true);
		autentificacion.setCaption("Datos de acceso");
		mostrarErroresAutentificacion = new VerticalLayout();
		
		usuario = new TextField("Nombre de usuario");
		usuario.setRequired(true);
		usuario.setDescription("Un nombre sin espacios ni caracteres especiales");
		usuario.setInputPrompt("Nickname o Apodo sin espacios ni caracteres especiales");
		usuario.setWidth("500px");
				
		// Gives live feedback while the screen name is typed: a leading digit wins over spaces,
		// and both labels are removed only once the text is free of both.
		FieldEvents.TextChangeListener text = new FieldEvents.TextChangeListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void textChange(FieldEvents.TextChangeEvent event) {
				if(event != null){
					String usuario = event.getText();
					if(usuario != null && usuario.length() > 0){	
						char c = ' ';
						try{
							c = usuario.charAt(0);
						}catch (Exception e) {
						
						}
						// For example "1ana" shows errorDigito; the space check below is skipped
						// in that case.
						if (Character.isDigit( c )) {
							mostrarErroresAutentificacion.addComponent(errorDigito);
							RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorDigito.getValue()),
									Notification.Type.TRAY_NOTIFICATION);
						}else{
							// A name such as "ana perez" splits into two pieces, but "ana " yields
							// one because split drops trailing empty strings; the
							// regular-expression check in comprueboValidaciones still rejects such
							// a name.
							if(usuario.split(" ").length > 1){
								mostrarErroresAutentificacion.addComponent(errorEspacios);
								RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorEspacios.getValue()),
										Notification.Type.TRAY_NOTIFICATION);
							}else{
								mostrarErroresAutentificacion.removeComponent(errorDigito);
								mostrarErroresAutentificacion.removeComponent(errorEspacios);
							}
						}
					}
				}
			}
		};
		usuario.addTextChangeListener(text);
		// LAZY mode sends text-change events after a pause in typing rather than on every key.
		usuario.setTextChangeEventMode(AbstractTextField.TextChangeEventMode.LAZY);
		usuario.setImmediate(true);
		
		anadirListener(usuario,mostrarErroresAutentificacion, errorUsuario);
		anadirListenerAlfa(usuario,mostrarErroresAutentificacion, errorUsuarioAlfa);
		
		// Captions differ by mode: registration asks for a password, and edit mode asks for an
		// optional new one.
		contrasena = new PasswordField(registro ? "Contraseña" : "Nueva contraseña");
		contrasenaR = new PasswordField(registro ? "Repetir contraseña" : "Repetir nueva "
				+ "contraseña");
		mail = new TextField();
		HorizontalLayout desbloquearContrasena = null;
		// Registration mode: plain required email and repeat-email fields with email listeners,
		// and both password fields required and enabled.
		if(registro) {
			mail.setCaption("E-mail");
			mail.setWidth("500px");
			
			mailR = new TextField("Repetir e-mail");
			mailR.setRequired(true);
			mailR.setWidth("500px");
			mailR.setImmediate(true);
			mailR.setEnabled(true);
			
			anadirListener(mailR,mostrarErroresAutentificacion, errorMailR);
			anadirListenerMail(mail,mostrarErroresAutentificacion, errorMailIncorrecto);
			
			contrasena.setRequired(true);
			contrasena.setWidth("500px");
			
			contrasenaR.setRequired(true);
			contrasenaR.setWidth("500px");
		}else{
			// Edit mode: the email sits beside a "Cambiar" button that opens the change window,
			// and the password fields start disabled behind the current-password unlock row.
			mail.setWidth("390");
			cambiarEmail = new HorizontalLayout();
			cambiarEmail.addComponent(mail);
			Label espacio = new Label();
			espacio.setWidth("20px");
			cambiarEmail.addComponent(espacio);
			cambiarEmail.setCaption("E-mail");
			cambiarEmailButton = new Button("Cambiar");
			cambiarEmailButton.setWidth("90");
			cambiarEmail.addComponent(cambiarEmailButton);
			cambiarEmailButton.addClickListener(new Button.ClickListener() {
				
				private static final long serialVersionUID = 1L;

				@Override
				public void buttonClick(Button.ClickEvent event) {
					// Relies on cargarVentanaCambiarEmail having set ventanaCambiarEmail and
					// controladorCambiarEmail; reiniciar resets the change wizard each time it
					// opens.
					ventanaCambiarEmail.setVisible(true);
					controladorCambiarEmail.reiniciar();
									
				}
			});
			
			desbloquearContrasena = new HorizontalLayout();
			desbloquearContrasena.setCaption("Contraseña anterior");
			contrasenaA = new PasswordField();
			contrasenaA.setWidth("390");
			contrasenaA.setImmediate(true);
			desbloquear = new Button("Desbloquear");
			desbloquear.setWidth("90");
					
			// Alterna entre desbloquear los campos de contraseña (verificando la anterior) y volver a bloquearlos
			desbloquear.addClickListener(new Button.ClickListener() {
				
				private static final long serialVersionUID = 1L;

				@Override
				public void buttonClick(Button.ClickEvent event) {
					// The button caption is the only record of the lock state; it is compared
					// ignoring case, so the captions set below and in dishablePasswordFields keep
					// the toggle working.
					if(desbloquear.getCaption().equalsIgnoreCase("desbloquear")){
						if(contrasenaA.getValue() == null){
							String s = "<span style='color:#ff0000'>Introduce una contraseña anterior</span>";
							RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(s),
									Notification.Type.TRAY_NOTIFICATION);
							Label l = new Label(s);
							l.setContentMode(ContentMode.HTML);
							mostrarErroresAutentificacion.removeAllComponents();
							mostrarErroresAutentificacion.addComponent(l);
						}else{
							// Only a password the portal accepts enables the new-password fields;
							// contrasenaA is then disabled so the checked value cannot be edited
							// while unlocked.
							if(esContrasenaActual(contrasenaA.getValue().toString()))
							{
								contrasena.setEnabled(true);
								contrasenaR.setEnabled(true);
								contrasenaA.setEnabled(false);
								desbloquear.setCaption("Bloquear");
								String s = "<span style='color:#ff0000'>Correcto: ahora puedes cambiar tu contraseña</span>";
								RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(s),
										Notification.Type.TRAY_NOTIFICATION);
								mostrarErroresAutentificacion.removeAllComponents();
								
							}else
							{
								String s = "<span style='color:#ff0000'>La contraseña introducida no es la correcta</span>";
								RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(s),
										Notification.Type.TRAY_NOTIFICATION);
								Label l = new Label(s);
								l.setContentMode(ContentMode.HTML);
								mostrarErroresAutentificacion.removeAllComponents();
								mostrarErroresAutentificacion.addComponent(l);
								
							}
						}
					}
					else
					{
						// Relocking clears both new-password fields, so getPassword falls back to
						// contrasenaAnterior and getPasswordCambiado returns false.
						contrasena.setEnabled(false);
						contrasenaR.setEnabled(false);
						contrasena.setValue("");
						contrasenaR.setValue("");
						contrasenaA.setEnabled(true);
						desbloquear.setCaption("Desbloquear");
						String s = "<span style='color:#ff0000'>Campos bloqueados</span>";
						RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(s),
								Notification.Type.TRAY_NOTIFICATION);
						mostrarErroresAutentificacion.removeAllComponents();
					}
					
				}
			});
			
			desbloquearContrasena.addComponent(contrasenaA);
			espacio = new Label();
			espacio.setWidth("20px");
			desbloquearContrasena.addComponent(espacio);
			desbloquearContrasena.addComponent(desbloquear);
						
			contrasena.setWidth("390");
			contrasenaR.setWidth("390");
			
			// Disabled until unlocked, so in edit mode a new password can only be entered after
			// the current one is verified.
			contrasena.setEnabled(false);
			contrasenaR.setEnabled(false);
			
		}
		// Email and both password fields get the base required-value listeners in both modes.
		mail.setRequired(true);
		mail.setImmediate(true);
		contrasena.setImmediate(true);
		contrasenaR.setImmediate(true);
		
		anadirListener(mail,mostrarErroresAutentificacion, errorMail);
		anadirListenerMail(mail,mostrarErroresAutentificacion, errorMailIncorrecto);
		anadirListener(contrasena,mostrarErroresAutentificacion, errorContrasena);
		anadirListener(contrasenaR,mostrarErroresAutentificacion, errorContrasenaR);
		
		// The field order is the same in both modes; only the email row and the unlock row between
		// them differ.
		autentificacion.addComponent(usuario);
		if(registro){
			autentificacion.addComponent(mail);
			autentificacion.addComponent(mailR);
		}else{
			autentificacion.addComponent(cambiarEmail);
			autentificacion.addComponent(desbloquearContrasena);
		}
		autentificacion.addComponent(contrasena);
		autentificacion.addComponent(contrasenaR);
		autentificacion.addComponent(mostrarErroresAutentificacion);
		return autentificacion;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure. Each failure adds its label to
	 * the error area, shows a tray notification and returns false, so at most one new message
	 * appears per call.
	 */
	@Override
	protected boolean comprueboValidaciones(){
		
		String user = usuario.getValue();
		// NFD splits accented letters into base letter plus mark, and removing \p{M} drops the
		// marks; "José" becomes "Jose" for the alphanumeric and numeric checks, but the
		// regular-expression check below still tests the original text.
		String diacriticName = Normalizer.normalize(user.toString(), Normalizer.Form.NFD);
		diacriticName = diacriticName.replaceAll("\\p{M}", "");
		//Compruebo si el nick existe
		if( registro){
			// The portal throws when no user has this screen name; that lands in the empty catch
			// and lets validation continue, which is the normal outcome for a new name.
			try {
				if(UserLocalServiceUtil.getUserByScreenName(companyId, user.toString()) != null){
					mostrarErroresAutentificacion.addComponent(errorNickEnUso);
					RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorNickEnUso.getValue()),
							Notification.Type.TRAY_NOTIFICATION);
					return false;
				}
			} catch (PortalException e) {
				
			} catch (SystemException e) {
			
			}
		}
		if( Validator.isNull(user) ) {
			mostrarErroresAutentificacion.addComponent(errorUsuario);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorUsuario.
					getValue()),
					Notification.Type.TRAY_NOTIFICATION);
			return false;
		}else{ 		
			
			// A name rejected by Liferay's alphanumeric-name check fails here; a name that passes
			// but that Validador.isNumeric accepts fails next with errorSoloNumeros.
			if(!Validator.isAlphanumericName(diacriticName)){
				mostrarErroresAutentificacion.addComponent(errorUsuarioAlfa);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorUsuarioAlfa.
						getValue()),
						Notification.Type.TRAY_NOTIFICATION);
			return false;
			}else if(Validador.isNumeric(diacriticName)){
				mostrarErroresAutentificacion.addComponent(errorSoloNumeros);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorSoloNumeros.
						getValue()),
						Notification.Type.TRAY_NOTIFICATION);
				return false;
			}
		}

		// When the name contains spaces a plain notification names the space problem; any other
		// disallowed character gets the tray message. Both cases add errorUsuarioIncorrecto.
		if (!user.toString().matches(SCREEN_NAME_VALIDATION_REGEXP)){
			if(user.split(" ").length > 1){
				Notification.show("Introduzca un nombre sin espacios.");
			}else{
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorUsuarioIncorrecto.getValue()),
						Notification.Type.TRAY_NOTIFICATION);
			}
			mostrarErroresAutentificacion.addComponent(errorUsuarioIncorrecto);
			return false;
		}
		
		if(Validator.isNull(mail.getValue()) ) {
			mostrarErroresAutentificacion.addComponent(errorMail);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorMail.getValue()),
					Notification.Type.TRAY_NOTIFICATION);
			return false;
		}else
		{						
			if(!Validator.isEmailAddress(mail.getValue().toString().replaceAll("\\s+",""))){
				mostrarErroresAutentificacion.addComponent(errorMailIncorrecto);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorMailIncorrecto.getValue()),
						Notification.Type.TRAY_NOTIFICATION);
				return false;
			}
		}	
		
		//Compruebo el email repetido y que coincida con el email
		if(registro)
		{
			
			if(Validator.isNull(mailR.getValue()) ) {
				mostrarErroresAutentificacion.addComponent(errorMailR);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorMailR.getValue()),
						Notification.Type.TRAY_NOTIFICATION);
				return false;
			}else
			{						
				if(!Validator.isEmailAddress(mailR.getValue().toString().replaceAll("\\s+",""))){
					mostrarErroresAutentificacion.addComponent(errorMailIncorrecto);
					RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorMailIncorrecto.getValue()),
							Notification.Type.TRAY_NOTIFICATION);
					return false;
				}
			}	
		
			if(!mail.getValue().toString().replaceAll("\\s+","").equalsIgnoreCase(mailR.getValue().toString().replaceAll("\\s+",""))){
				mostrarErroresAutentificacion.addComponent(errorValidarMail);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorValidarMail.getValue()),
						Notification.Type.TRAY_NOTIFICATION);
				return false;
			}
		}
		
		// Presence is enforced only in registration; in edit mode both fields may be empty,
		// meaning the password is kept.
		if( registro){
			if(Validator.isNull(contrasena.getValue()) ) {
				mostrarErroresAutentificacion.addComponent(errorContrasena);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorContrasena.getValue()),
						Notification.Type.TRAY_NOTIFICATION);
				return false;
			}
		
			if(Validator.isNull(contrasenaR.getValue()) ) {
				mostrarErroresAutentificacion.addComponent(errorContrasenaR);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorContrasenaR.getValue()),
						Notification.Type.TRAY_NOTIFICATION);
				return false;
			}
		}
		
		// This runs in both modes; in edit mode two empty fields compare equal, so only entries
		// that differ fail.
		if(!contrasena.getValue().equals(contrasenaR.getValue())){
			mostrarErroresAutentificacion.addComponent(errorValidarContrasena);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorValidarContrasena.getValue()),
					Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Errors are cleared first so each attempt shows only its own messages; a failed validation
	 * keeps the user on this step.
	 */
	@Override
	public boolean onAdvance() {
		eliminarEtiquetarError();	
		boolean validaciones = comprueboValidaciones();
		if(!validaciones){
			return false;
		}

		if(registro){
			User user = null;
			// The portal throws when no account has this email, leaving user null and choosing the
			// validation branch below.
			try {
				user = UserLocalServiceUtil.getUserByEmailAddress(companyId, 
						mail.getValue().toString().replaceAll("\\s+",""));
			} catch (PortalException e) {
			
			} catch (SystemException e) {
				
			}
					
			// For an email already in use, a notice goes to the existing account's address, and no
			// new email is recorded on the controller. Each getTipoEmail value 0, 1 or 2 selects
			// one sending method; any other value sends nothing.
			if(user != null)	{
				EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
				if(controlador.getTipoEmail() == 1)
				{
					enviar.enviarEmailCorreoEnUsoLivemed();
				}
				else
				{
					if(controlador.getTipoEmail() == 0)
					{
						enviar.enviarEmailCorreoEnUsoCongresos();
					}
					else
					{
						if(controlador.getTipoEmail() == 2)
						{
							enviar.enviarEmailCorreoEnUsoEfc();	
						}
					}
				}
			}
			else{
				EnviarEmail enviar = new EnviarEmail(mail.getValue().toString().replaceAll("\\s+",""));
				// The hash of the whitespace-stripped email is built with the secret shared with
				// CambiarEmailWizard and goes into the validation email, using the same 0/1/2
				// selection as above.
				Hash hashC = new Hash(CambiarEmailWizard.secreto, 6);
				String hash = hashC.calcularHash(mail.getValue().toString().replaceAll("\\s+",""));
				if(controlador.getTipoEmail() == 1)
				{
					enviar.enviarEmailValidacionEmailLivemed(hash);
				}
				else
				{
					if(controlador.getTipoEmail() == 0)
					{
						enviar.enviarEmailValidacionEmailCongresos(hash);
					}
					else
					{
						if(controlador.getTipoEmail() == 2)
						{
							enviar.enviarEmailValidacionEmailEfc(hash);	
						}
					}
				}
				// Recorded only on the new-email branch, for later steps to use.
				controlador.setNuevoEmail(mail.getValue().toString().replaceAll("\\s+",""));
				
			}
		}
		else{
			// Edit mode has nothing to send; it locks the password fields and keeps the chosen
			// password in contrasenaAnterior.
			dishablePasswordFields();

		} 		
	
		
		return true;
	}
	
	@Override
	protected void eliminarEtiquetarError(){
		//Elimino los posibles errores que se han podido mostrar
		mostrarErroresAutentificacion.removeAllComponents();
	}
	
	public String getScreenName(){
		return usuario.getValue().toString();
	}
	
	public String getEmailAddress(){
		return mail.getValue().toString().replaceAll("\\s+","");
	}
	
	/**
	 * In registration this is always the typed password. In edit mode an empty field means no
	 * change, so the value from cargarDatos or the last dishablePasswordFields is returned
	 * instead.
	 */
	public String getPassword(){
		//Controlar el caso de edición
		if(registro){
			return contrasena.getValue().toString();
		}else{
			
			if(contrasena.getValue().toString().length() == 0){
				return contrasenaAnterior;
			}else{
				return contrasena.getValue().toString();
			}
		}
	}
	
	public void mostrarErrorNickExistente(){
		mostrarErroresAutentificacion.addComponent(errorUsuarioExistente);
	}
	
	public void mostrarErrorRaroEmail(){
		mostrarErroresAutentificacion.addComponent(errorRaroMail);
	}
	
	public void mostrarErrorScreenNumeroLetras(){
		mostrarErroresAutentificacion.addComponent(errorScreenNumerosLetras);
	}

	public void mostrarErrorScreenReservado() {
		mostrarErroresAutentificacion.addComponent(errorScreenReservado);
		
	}
	
	public Layout getLayout(){
		return panel;
	}
	
	/**
	 * True whenever the new-password field holds any text, including in registration mode.
	 */
	public boolean getPasswordCambiado(){
		if(contrasena.getValue().length() != 0){
			return true;
		}else{
			return false;
		}
	}
	
	public String getMailAnterior(){
		return mailAnterior;
	}

	public String getScreenAnterior(){
		return screenAnterior;
	}
	
	
	/**
	 * Both comparisons need cargarDatos to have set the previous values; the email comparison uses
	 * the whitespace-stripped field value.
	 */
	public boolean getScreenCambiado(){
		return !screenAnterior.equals(usuario.getValue().toString());
	}
	
	public boolean getEmailCambiado(){
		return !mailAnterior.equals(mail.getValue().toString().replaceAll("\\s+",""));
	}

	/**
	 * The email field is made read-only after loading, so in edit mode it changes only through
	 * cambiarEmail.
	 */
	public void cargarDatos(Usuario usuario) {
		contrasenaAnterior = usuario.getPassword();
		mailAnterior = usuario.getEmailAddress();
		screenAnterior = usuario.getScreenName();
		this.usuario.setValue(usuario.getScreenName());	
		this.mail.setValue(usuario.getEmailAddress());
		mail.setReadOnly(true);
		
	}

	/**
	 * Wires the change-email window. The close listener hides the window instead of dropping it,
	 * resets its wizard and adds it back to the UI, so the "Cambiar" button can show it again with
	 * setVisible. The wizard and its Controlador are built against this step and cross-linked
	 * through cargarControlador.
	 */
	public void cargarVentanaCambiarEmail(Window ventanaCambiar, final UI ui, User usuario) {
		ventanaCambiarEmail = ventanaCambiar;
		userId = usuario.getUserId();
		
		ventanaCambiar.addCloseListener(new Window.CloseListener(){
		
			private static final long serialVersionUID = 1L;

			@Override
			public void windowClose(Window.CloseEvent e) {
				ventanaCambiarEmail.setVisible(false);
				controladorCambiarEmail.reiniciar();
				ui.addWindow(ventanaCambiarEmail);
				
			}});
			
			
		controladorCambiarEmail = new CambiarEmailWizard(ventanaCambiarEmail, this, usuario, companyId);
		controladorC = new Controlador(controladorCambiarEmail, 
				ventanaCambiarEmail, usuario, this);
		
		controladorCambiarEmail.cargarControlador(controladorC);
	}
	
	
	/** The portal checks the password, which it alone keeps. */
	private boolean esContrasenaActual(String contrasenaActual){
		// Empty header, parameter and result maps are passed, and any portal exception counts as a
		// wrong password.
		try {
			return UserLocalServiceUtil.authenticateByUserId(companyId, userId, contrasenaActual,
					new HashMap<String, String[]>(), new HashMap<String, String[]>(), new HashMap<String, Object>()) == Authenticator.SUCCESS;
		} catch (PortalException e) {
			return false;
		} catch (SystemException e) {
			return false;
		}
	}
	
	public void cambiarEmail(String nuevoEmail){
		// Read-only is lifted just long enough to set the value. Updating mailAnterior too makes
		// getEmailCambiado report no change for the newly confirmed address.
		mail.setReadOnly(false);
		mail.setValue(nuevoEmail);
		mail.setReadOnly(true);
		mailAnterior = nuevoEmail;
	}

	@Override
	public void cargarControlador(Controlador controlador) {
		this.controlador = controlador;
		
	}
	
	/**
	 * Stores the effective password before relocking: a typed new password, or else the earlier
	 * contrasenaAnterior. The new-password fields keep their text, while the current-password
	 * field is cleared and re-enabled for the next unlock.
	 */
	public void dishablePasswordFields(){
		contrasena.setEnabled(false);
		contrasenaR.setEnabled(false);
		contrasenaAnterior = getPassword();
		desbloquear.setCaption("Desbloquear");
		contrasenaA.setEnabled(true);
		contrasenaA.setValue("");
	}
	
}
