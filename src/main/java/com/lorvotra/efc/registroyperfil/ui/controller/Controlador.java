/*
 * Wraps exactly one of two controllers, for registration or for changing the e-mail, picked by
 * which constructor is called, and gives the wizard views one interface to both. Each method
 * checks which controller is set and forwards the call to it. When the matching controller is
 * absent, the method returns a fixed default such as false, 0, null or an empty string.
 * addListener must be called on the wizard so that its progress events reach the active
 * controller.
 */
package com.lorvotra.efc.registroyperfil.ui.controller;

import com.lorvotra.efc.registroyperfil.ui.view.CambiarEmailWizard;
import com.lorvotra.efc.registroyperfil.ui.view.DatosAcceso;
import com.lorvotra.efc.registroyperfil.ui.view.RegistroWizard;
import com.lorvotra.efc.util.helper.EnviarEmail;
import com.liferay.portal.model.User;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.util.ArrayList;
import java.util.Locale;

import org.vaadin.teemu.wizards.Wizard;

public class Controlador 
{
	//TODO UNIFICAR, QUITAR ESTA PARTE A LAS CLASES QUE LO REQUIERAN
	
	// Controladores de registro y cambiar email, según se use uno u otro
	ControladorCambiarEmailEfc controladorCambiarEmailEfc;
	/**
	 * Each constructor sets only one of these two fields and leaves the other null; every
	 * forwarding method below tests them for null to decide where the call goes.
	 */
	ControladorRegistroEfc controladorRegistroEfc;
		
	/**
	 * Registration mode: all arguments pass straight through to ControladorRegistroEfc, including
	 * whether the registration comes with a subscription code.
	 */
	public Controlador(RegistroWizard vistaRegistro, long companyId, Locale locale, long groupId, long idTipoInscripcion, boolean conCodigoSuscripcion, String codigoSuscripcion) 
	{
		controladorRegistroEfc = new ControladorRegistroEfc(vistaRegistro, companyId, locale, groupId, idTipoInscripcion, conCodigoSuscripcion, codigoSuscripcion);		
	}

	/**
	 * E-mail change mode: the window and the access-data view are handed on so the controller can
	 * hide the window and show the result when the wizard ends.
	 */
	public Controlador(CambiarEmailWizard cambiarEmail, Window ventanaCambiarEmail, User usuario, DatosAcceso datosAcceso)
	{
		controladorCambiarEmailEfc = new ControladorCambiarEmailEfc(cambiarEmail, ventanaCambiarEmail, usuario, datosAcceso);		
	}
	
	/**
	 * Registers the active controller as the wizard's progress listener, so its wizardCompleted
	 * and wizardCancelled handlers run when the wizard finishes or is cancelled.
	 */
	public void addListener(Wizard objecto)
	{
		if (controladorCambiarEmailEfc!=null)
			objecto.addListener(controladorCambiarEmailEfc);	
		else if (controladorRegistroEfc!=null)
			objecto.addListener(controladorRegistroEfc);	
	}
	
	public void cargarPrimera(VerticalLayout primera) 
	{
	}
	
	public void cargarSegunda(VerticalLayout segunda) 
	{
	}

	public void cargarMensaje(Label mensajeNueva) 
	{
	}

	public void setCodigoInvitacion(String codigoInvitacionFinal) 
	{
	}

	public void setIdEvento(long idEvento) 
	{
	}

	public void setIdTipoInscripcion(long idEvento, boolean conCodigo) 
	{
	}

	public void setEsInvitado(boolean invitado) 
	{
	}
	
	/**
	 * In e-mail change mode nobody is treated as invited.
	 */
	public boolean esInvitado() 
	{
		if (controladorRegistroEfc!=null)
			return controladorRegistroEfc.esInvitado();
		else
			return false;
	}
	
	/**
	 * The address is forwarded to whichever controller exists, so the same view code works for
	 * both flows.
	 */
	public void setNuevoEmail(String email) 
	{
		if (controladorCambiarEmailEfc!=null)
			controladorCambiarEmailEfc.setNuevoEmail(email);
		else if (controladorRegistroEfc!=null)
			controladorRegistroEfc.setNuevoEmail(email);
	}
		
	/**
	 * Only the e-mail change wizard is reset; in registration mode the call has no effect.
	 */
	public void reiniciar() 
	{
		if (controladorCambiarEmailEfc!=null)
			controladorCambiarEmailEfc.reiniciar();
	}

	public long getCompanyId() 
	{
		return 0;
	}

	public void cargarFormaPago(long idEvento) 
	{
	}

	/**
	 * Devuelve los datos personales introducidos
	 * @return
	 */
	public ArrayList<String> dameDatosPersonales() 
	{
		// Returns null outside registration, so callers must check for null before reading the
		// list.
		if (controladorRegistroEfc!=null)
			return controladorRegistroEfc.dameDatosPersonales();
		else
			return null;
	}

	public void setFormaPago(String formaPagoNombre, String formaPagoDescripcion)
	{
	}

	/**
	 * Zero stands for no registration controller, not for a real inscription type.
	 */
	public long getIdTipoInscripcion() 
	{
		if (controladorRegistroEfc!=null)
			return controladorRegistroEfc.getIdTipoInscripcion();
		else
			return 0;		
	}

	public String getEventoNombre() 
	{
		return "";
	}

	public void setNumEjemplares(int numEjemplares) 
	{
		if (controladorRegistroEfc!=null)
			controladorRegistroEfc.setNumEjemplares(numEjemplares);
	}

	public String getTipoInscripcionNombre() 
	{
		if (controladorRegistroEfc!=null)
		{
			// Reads the registration controller's conCodigo field directly; a registration opened
			// with a code shows a fixed label instead of the type's name.
			if (controladorRegistroEfc.conCodigo)
				return "Con código";
			else
				return controladorRegistroEfc.getTipoInscripcionNombre();
		}
		else
			return "look";		
	}

	public String getPrecioTotal() 
	{			
		if (controladorRegistroEfc!=null)
		{
			// The same flag makes the total read as free whatever the inscription type would cost.
			if (controladorRegistroEfc.conCodigo)
				return "Gratis";
			else
				return controladorRegistroEfc.getPrecioTotal();
		}
		else
			return "me";
	}

	public void mostrarFormaPagoResumen(String formaPagoNombre, String formaPagoDescripcion) 
	{
		if (controladorRegistroEfc!=null)
			controladorRegistroEfc.mostrarFormaPagoResumen(formaPagoNombre, formaPagoDescripcion);		
	}

	public void setIdTipoInscripcion(long idTipoIns) 
	{
		if (controladorRegistroEfc!=null)
			controladorRegistroEfc.setIdTipoInscripcion(idTipoIns);				
	}

	public void rellenarFormaPago() 
	{
		if (controladorRegistroEfc!=null)
			controladorRegistroEfc.rellenarFormaPago();				
	}

	public void cargarDatosResumenAceptacion() 
	{
		if (controladorRegistroEfc!=null)
			controladorRegistroEfc.cargarDatosResumenAceptacion();				
	}

	/**
	 * Envio el email de verificacion del email 
	 * Cada portlet que lo use tendra el controlador pertinente, por eso en uno u otro 
	 * @param firstName
	 * @param lastName
	 * @param email
	 * @param hash
	 */
	public void enviarEmailValidacionEmail(String firstName, String lastName, String email, String hash) 
	{
		// The sender is always built, and since each constructor sets one controller, the
		// verification e-mail is sent by every instance created here.
		EnviarEmail enviar = new EnviarEmail(firstName, lastName, email);
		if (controladorCambiarEmailEfc!=null || controladorRegistroEfc!=null)
			enviar.enviarEmailValidacionEmailEfc(hash);
	}

	/**
	 * Devuelve el mensaje para la verificación del email, dependiendo del controlador en uso
	 */
	public String getMensajeVerificacionEmail() 
	{
		// The shorter text applies only when neither controller is set; both constructors set one,
		// so in practice the longer text, which also lists the services the address is used for,
		// is returned.
		if (controladorRegistroEfc==null && controladorCambiarEmailEfc==null)
		{
			return "<p>La dirección de e-mail es un dato imprescindible para el registro. Recuerda que te enviaremos notificaciones, avisos, confirmaciones, etc y que la necesitarás para iniciar sesión y acceder a servicios.</p>" +
					"<p>Por ello necesitamos confirmar que no hay error en el e-mail introducido, y que te llegan nuestros mensajes. </p>" +
					"<p>Te hemos enviado un código de verificación. Por favor, cópialo a continuación:</p>";
		}
		else
			return "<p>La dirección de e-mail es un dato imprescindible para el registro en <b>portal.example</b>. Recuerda que te enviaremos notificaciones, avisos, confirmaciones, etc y que la necesitarás para iniciar sesión y acceder a servicios como gestionar tu suscripción, acceder a la parte de formación, imprimir diplomas, etc.</p>" +
					"<p>Por ello necesitamos confirmar que no hay error en el e-mail introducido, y que te llegan nuestros mensajes. </p>" +
					"<p>Te hemos enviado un código de verificación. Por favor, cópialo a continuación:</p>";
				
	}

	public boolean getDocumentoRequerido() 
	{
		// Sin especificar
		return false;
	}

	public String getMensajeAceptacion() 
	{
		String aviso = "De conformidad a la Ley Orgánica 15/1999, de 13 de diciembre, de Protección de Datos de Carácter Personal, mediante la cumplimentación de este formulario, Vd. consiente de modo expreso en la incorporación de sus datos en el fichero automatizado de Editorial Ejemplo, S.L. cuya finalidad es tramitar su suscripción a esta revista, así como informarle sobre temas de ámbito científico, profesional, sanitario y/o farmacéutico que puedan resultar de su interés. Usted tiene los derechos de acceso, rectificación, cancelación y oposición que podrá ejercitar mediante carta remitida a info@editorial.example";
		
		// The data-protection notice is only shown in registration; in e-mail change mode the
		// acceptance text is empty.
		if (controladorRegistroEfc!=null)
			return aviso;
		else
			return "";
	}

	/**
	 * Enviar parámetro para que pille el texto del email adecuado
	 * @return
	 */
	public int getTipoEmail() 
	{
		// Both flows pick the same e-mail text; -1 is returned only when no controller is set.
		if (controladorCambiarEmailEfc!=null)
			return 2;
		else if (controladorRegistroEfc!=null)
			return 2;
		else
			return -1;
	}

}
