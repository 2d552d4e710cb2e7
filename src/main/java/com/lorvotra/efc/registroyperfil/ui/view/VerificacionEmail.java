/*
 * A wizard step asks the user for the verification code sent for a new e-mail address, and it
 * advances only when the code matches a hash of that address. The caller must pass the address
 * through setNuevoEmail before the user advances, and cargarControlador fills the HTML explanation
 * from the controller. An empty or wrong code adds a red label to mensajesError and also shows a
 * tray notification. borrarDatos empties the field so the step can be reused.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.lorvotra.efc.util.helper.Hash;
import com.liferay.portal.kernel.util.Validator;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

public class VerificacionEmail extends GeneralStep{
	
	VerticalLayout vertical;
	VerticalLayout mensajesError;
	Label errorCodigoVacio;
	Label errorCodigoInvalido;
	Label explicacion;
	TextField codigoValidacion;
	String nuevoEmail;

	public VerificacionEmail(String caption){
		super();
		this.caption = caption;
		
		vertical = new VerticalLayout();
		panel.addComponent(vertical);
		
		// The grid has one column and three rows: explanation, code field and errors.
		GridLayout gr = new GridLayout(1, 3);
		gr.setSpacing(true);
		gr.setMargin(true);
		gr.setSizeFull();
		
		explicacion = new Label();
		explicacion.setContentMode(ContentMode.HTML);
		
		codigoValidacion = new TextField("Código de verificación");
		
		gr.addComponent(explicacion, 0, 0);
		gr.setComponentAlignment(explicacion, Alignment.MIDDLE_CENTER);
		gr.addComponent(codigoValidacion, 0, 1);
		gr.setComponentAlignment(codigoValidacion, Alignment.MIDDLE_CENTER);
		
		mensajesError = new VerticalLayout();
		gr.addComponent(mensajesError, 0, 2);
		gr.setComponentAlignment(mensajesError, Alignment.MIDDLE_CENTER);
				
		panel.addComponent(gr);
		panel.setSpacing(true);
		panel.setMargin(true);
	}


	@Override
	protected void cargarMensajesError() {
		errorCodigoVacio = new Label("<span style='color:#ff0000'>El campo código de validación es requerido</span>");
		errorCodigoVacio.setContentMode(ContentMode.HTML);

		errorCodigoInvalido = new Label("<span style='color:#ff0000'>El código introducido no es correcto</span>");
		errorCodigoInvalido.setContentMode(ContentMode.HTML);

	}


	@Override
	protected boolean comprueboValidaciones() {
		// Validator.isNull rejects a missing or empty code before any hashing is done.
		if(Validator.isNull(codigoValidacion.getValue())){
			mensajesError.addComponent(errorCodigoVacio);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCodigoVacio.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
			
		}else{
			// The expected code is a hash of the new e-mail address
			Hash hashC = new Hash(CambiarEmailWizard.secreto, 6);
			String hash;
			try{
				// If any NullPointerException happens while hashing or comparing, for example
				// because nuevoEmail was never set, the catch below reports it as an invalid code.
				hash = hashC.calcularHash(nuevoEmail);
				// The comparison is exact and case-sensitive against the computed hash.
				if(!hash.equals(codigoValidacion.getValue().toString())){
					mensajesError.addComponent(errorCodigoInvalido);
					RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCodigoInvalido.getValue()), Notification.Type.TRAY_NOTIFICATION);
					return false;
				}
				
				return true;
				
			}catch (NullPointerException e) {
				mensajesError.addComponent(errorCodigoInvalido);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCodigoInvalido.getValue()), Notification.Type.TRAY_NOTIFICATION);
				return false;
			}
		}
	}


	@Override
	protected void eliminarEtiquetarError() {
		mensajesError.removeAllComponents();
	}


	@Override
	public void cargarControlador(Controlador controlador) {
		this.controlador = controlador;
		explicacion.setValue(controlador.getMensajeVerificacionEmail());
		
	}


	public void setNuevoEmail(String email) {
		nuevoEmail = email;
	}


	@Override
	public boolean onAdvance() {
		// Errors from earlier attempts are cleared before validating again.
		eliminarEtiquetarError();
		return comprueboValidaciones();
	
	}
	
	public void borrarDatos(){
		codigoValidacion.setValue("");
		
	}
}
