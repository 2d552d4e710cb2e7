package com.lorvotra.efc.registroyperfil.ui.controller;

import com.lorvotra.efc.registroyperfil.ui.view.CambiarEmailWizard;
import com.lorvotra.efc.registroyperfil.ui.view.DatosAcceso;
import com.lorvotra.efc.util.helper.SakaiServices;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.vaadin.ui.Button;
import com.vaadin.ui.Window;

import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;

/**
 * Listens to the email-change wizard; when it finishes it saves the new address on the user and
 * reports the result through the access-data view.
 */
public class ControladorCambiarEmailEfc implements Button.ClickListener, WizardProgressListener
{
	/** Version UID for serialialization */
	private static final long serialVersionUID = 1L;
	/** Wizard que controla */
	CambiarEmailWizard cambiarEmail;
	/** Usuario que esta identificado */
	User usuario;
	/** Datos de acceso a actualizar al cambiar el email */
	DatosAcceso datosAcceso;
	/** Ventana que envuelve todo para mostrar como ventana modal */
	Window ventana;
	
	/**
	 * Constructor
	 * @param cambiarEmail
	 * @param ventana
	 * @param user
	 * @param datosAcceso 
	 */
	public ControladorCambiarEmailEfc(CambiarEmailWizard cambiarEmail, Window ventana, User user, DatosAcceso datosAcceso) 
	{		
		this.cambiarEmail = cambiarEmail;		
		this.usuario = user;
		this.datosAcceso = datosAcceso;
		this.ventana = ventana;
	}
	
	public void activeStepChanged(WizardStepActivationEvent event) 
	{
	}
	
	/**
	 * Reinicia el wizard
	 */
	public void reiniciar()
	{
		cambiarEmail.reiniciar();		
	}

	public void stepSetChanged(WizardStepSetChangedEvent event) 
	{
	}

	public void wizardCompleted(WizardCompletedEvent event)
	{
		// The window is hidden before the update, so failures are reported only through the
		// access-data text.
		ventana.setVisible(false);
		
		// Cambiamos el email del usuario
		String emailAnterior = usuario.getEmailAddress();
		usuario.setEmailAddress(cambiarEmail.getCambiarEmail().getNuevoEmail());
		// The address is marked verified without further checks, since the wizard itself does the
		// code verification.
		usuario.setEmailAddressVerified(true);
		
		// Update del usuario
		try 
		{
			// Only SystemException is caught; any other exception leaves the window hidden with no
			// message.
			UserLocalServiceUtil.updateUser(usuario);
			// Sakai identifies the user by the e-mail address
			SakaiServices sakaiServices = new SakaiServices();
			sakaiServices.changeUserEmailSakai(sakaiServices.adminLogin(), emailAnterior, usuario.getEmailAddress());
			// Mostramos la confirmación, cambiamos el texto de la confirmación del web
			datosAcceso.cambiarEmail(cambiarEmail.getCambiarEmail().getNuevoEmail());
		} 
		catch (SystemException e) 
		{
			// The error text is put in the field that normally shows the email address.
			datosAcceso.cambiarEmail("No se ha podido cambiar el email, intentelo de nuevo mas tarde");			
		}		
	}

	public void wizardCancelled(WizardCancelledEvent event) 
	{
		ventana.setVisible(false);		
	}

	/**
	 * El email es el controlador el encargado de recibirlo al cerrar la ventana de email, para no meter en la
	 * ventana un objeto que genere las interrupciones y llame al controlador con cada función
	 * @param email
	 */
	public void setNuevoEmail(String email) 
	{
		// Passes the address to the verification step so it can check the code against it.
		cambiarEmail.getVerificacionEmail().setNuevoEmail(email);		
	}

	public void buttonClick(Button.ClickEvent event) 
	{
	}
}
