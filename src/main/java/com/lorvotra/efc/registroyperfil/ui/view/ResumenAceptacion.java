/*
 * Builds a wizard step that shows a read-only summary of a subscription: its type, total price and
 * an optional payment method with a description. When built with conAceptacion, the step also
 * shows a disabled text area with the acceptance text, a required "Sí, acepto" checkbox and an
 * area for errors. The caller fills and shows or hides the labels through the setters, and
 * cargarControlador loads the acceptance text from the controller. onAdvance clears old errors and
 * lets the step advance only when the checkbox is ticked, using the errorAceptar label that only
 * cargarMensajesError creates.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.vaadin.server.Page;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.VerticalLayout;


public class ResumenAceptacion extends GeneralStep{

	FormLayout resumen;
	Label descripcionFormaPago;
	Label tipoInscripcion;
	Label precio;
	Label formaPago;
	Label errorAceptar;
	CheckBox acepto;
	static final String tamanoCondiciones="430px";
	VerticalLayout mostrarErrores;
	Label mensajeDocumentoRequerido;
	HorizontalLayout contenedor;
	TextArea texto;
	
	public ResumenAceptacion(String caption, boolean conAceptacion){
		
		this.caption = caption;
		resumen = new FormLayout();
		if(conAceptacion){
			resumen.setCaption("Resumen y aceptación");
		}else{
			resumen.setCaption("Resumen");
		}
		
		mostrarErrores = new VerticalLayout();
		
		tipoInscripcion = new Label();
		tipoInscripcion.setCaption("Tipo de suscripción");
		
		precio = new Label();
		precio.setCaption("Precio total");
		
		formaPago = new Label();
		formaPago.setCaption("Forma de pago");
		// The payment method starts hidden until setVisibleFormaPago(true) is called, but its
		// description label is visible from the start.
		formaPago.setVisible(false);
		
		contenedor = new HorizontalLayout();
		texto = new TextArea();
		
		descripcionFormaPago = new Label();
		// HTML mode is needed so that the span added by setDescripcionFormaPago is rendered as
		// colour, not shown as text.
		descripcionFormaPago.setContentMode(ContentMode.HTML);
		
		Page.Styles styles = Page.getCurrent().getStyles();
		
		
		// The checkbox is created only in acceptance mode, while texto always exists, so
		// cargarControlador can fill it in either mode.
		if(conAceptacion){
			
			texto.setWidth("470px");
			texto.setHeight("100px");
			acepto = new CheckBox("Sí, acepto");

			acepto.setRequired(true);
			acepto.setImmediate(true);
			
			contenedor.addComponent(texto);
			// Disabling keeps the legal text read-only, and the avisoLegal rule added below
			// overrides the greyed look so it reads as black on no background.
			texto.setEnabled(false);
			contenedor.setComponentAlignment(texto, Alignment.MIDDLE_CENTER);
			texto.setStyleName("avisoLegal");
			styles.add(".avisoLegal {color:#000000;  background:none}");
			
		}

		
		mensajeDocumentoRequerido = new Label();
		mensajeDocumentoRequerido.setContentMode(ContentMode.HTML);
		mensajeDocumentoRequerido.setVisible(false);
		
		resumen.addComponent(tipoInscripcion);		
		resumen.addComponent(mensajeDocumentoRequerido);
		resumen.addComponent(precio);
		resumen.addComponent(formaPago);	
		resumen.addComponent(descripcionFormaPago);	
		// The acceptance parts go after the summary rows, so the form reads: summary, legal text,
		// checkbox, then errors.
		if(conAceptacion){
			resumen.addComponent(contenedor);
			resumen.addComponent(acepto);
			resumen.addComponent(mostrarErrores);
		}
		
		GridLayout gr = new GridLayout();
		gr.addComponent(resumen);
		gr.setComponentAlignment(resumen, Alignment.MIDDLE_CENTER);
		gr.setSpacing(true);
		gr.setMargin(true);
		
		panel.addComponent(gr);
		panel.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
		panel.setSpacing(true);
		panel.setMargin(true);
		
		
	}

	public String getTipoI(){
		return tipoInscripcion.getValue().toString();
	}
	
	public String getPrecioTotal(){
		return precio.getValue().toString();
	}

	public String getFormaP(){
		return formaPago.getValue().toString();
	}
	
	public String getDescripcionFormaP(){
		return descripcionFormaPago.getValue().toString();
	}
	
	@Override
	protected void cargarMensajesError() {
		errorAceptar = new Label("<span style='color:#ff0000'>Por favor, acepta el aviso legal para registrarte</span>");
		errorAceptar.setContentMode(ContentMode.HTML);
	}

	@Override
	protected boolean comprueboValidaciones() {
		// The checkbox value is unboxed from Boolean. An unticked box adds the error label and
		// blocks the step.
		if(!acepto.getValue()){
			mostrarErrores.addComponent(errorAceptar);
			return false;
		}
		
		return true;
	}

	@Override
	protected void eliminarEtiquetarError() {
		// onAdvance calls this first, so only the result of the current check is ever shown.
		mostrarErrores.removeAllComponents();
	}

	
	
	public VerticalLayout getPanel() {
		return panel;
	}
	
	public void setTipoInscripcion(String tipoI){
		tipoInscripcion.setValue(tipoI);
	}

	public void setPrecioTotal(String precioTotal){
		precio.setValue(precioTotal);
	}
	
	public void setFormaPago(String formaP) {
		formaPago.setValue(formaP);
	}
	
	public void setDescripcionFormaPago(String descripcionFormaP) {
		// The text is wrapped in an orange span and rendered as HTML, so any markup in
		// descripcionFormaP is rendered too.
		descripcionFormaPago.setValue("<span style='color:#ff6309'>"+descripcionFormaP+"</span>");
	}

	public void setVisibleMensajeDocumentoRequerido(boolean b){
		mensajeDocumentoRequerido.setVisible(b);
	}
	
	/**
	 * The label and its description are always toggled together, which is why getVisibleFormaPago
	 * only needs to check formaPago.
	 */
	public void setVisibleFormaPago(boolean b) {
		formaPago.setVisible(b);
		descripcionFormaPago.setVisible(b);
	}	
	
	public boolean getVisibleFormaPago() {
		return formaPago.isVisible();
	}	
	
	@Override
	public void cargarControlador(Controlador controlador) {
		this.controlador = controlador;
		
		texto.setValue(controlador.getMensajeAceptacion());
		
	}
	
	@Override
	public boolean onAdvance() {
		// Old errors are removed before the new check, so repeated attempts do not stack messages.
		eliminarEtiquetarError();
		return comprueboValidaciones();
	
		
	}

	public void setVisiblePrecio(boolean b) {
		precio.setVisible(b);
		
	}

	public void setVisibleTipoInscripcion(boolean b) {
		tipoInscripcion.setVisible(b);
		
	}
	
}
