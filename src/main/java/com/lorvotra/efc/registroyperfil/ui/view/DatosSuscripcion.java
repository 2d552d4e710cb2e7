/*
 * Builds the subscription form, validates it and exposes the outcome to the caller. The
 * constructor assembles an option group with two types (items 21 and 22) and, depending on the
 * choice, either a copies combo or a checkbox that reveals a code field. avanza() clears old
 * messages and runs comprueboValidaciones(), which fills idTipoInscripcion and, for a typed code,
 * codigoInscripiconSinHash and the idEvento of the current PortletRegistroSpaEditoresUI. The getters
 * reflect the form only after avanza() has returned true; the type-based getters also need a
 * selected type.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.util.helper.CodigoInscripcionValidacion;
import com.lorvotra.eventos.model.ListaPrecios;
import com.lorvotra.eventos.model.Precio;
import com.lorvotra.eventos.model.TipoInscripcion;
import com.lorvotra.eventos.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.eventos.service.PrecioLocalServiceUtil;
import com.lorvotra.eventos.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.vaadin.data.Property;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.Locale;

public class DatosSuscripcion {
	
	/**
	 * Shared width for the option group, the code field and the copies combo.
	 */
	static final String tamanoSus = "250px";
	FormLayout suscripcion;
	ComboBox numeroEjemplares;
	CheckBox conCodigoSuscripcion;
	OptionGroup tipoInscripcion;
	TextField codigoSuscripcion;
	Label errorTipoInscripcion;
	Label errorCodigoSuscripcion;
	Label errorCodigoSuscripcionVacio;
	/**
	 * String form of the last selected type, written by the type listener and parsed again by
	 * comprueboValidaciones().
	 */
	String seleccionado;
	VerticalLayout mensajesError;
	VerticalLayout panel = new VerticalLayout();
	/**
	 * Stays 0 until validation sets it; it becomes -1 when the code lookup in
	 * compruebaCodigoSuscripcion() throws.
	 */
	long idTipoInscripcion;
	String codigoInscripiconSinHash;	

	public DatosSuscripcion() {
		
		// formulario() must run first because it assigns suscripcion, which the alignment call
		// uses.
		panel.addComponent(formulario());
		panel.setComponentAlignment(suscripcion, Alignment.BOTTOM_CENTER);
		cargarMensajesError();
	}
	
	private Component formulario() {

		suscripcion = new FormLayout();
		
		tipoInscripcion = new OptionGroup();
		tipoInscripcion.setRequired(true);
		tipoInscripcion.setWidth(tamanoSus);
	    tipoInscripcion.setCaption("Tipo de suscripción");
	    tipoInscripcion.setImmediate(true);
	    tipoInscripcion.addValueChangeListener(new Property.ValueChangeListener() {
	        private static final long serialVersionUID = 1L;

	        public void valueChange(Property.ValueChangeEvent event) {
	            // Item ids are the Long values 21L and 22L, so their string form parses as an int.
	            final String nombre = event.getProperty().getValue().toString();
	            eliminarEtiquetasError();
	            seleccionado = nombre;
	            int id = Integer.parseInt(nombre);
	            // Type 21 shows only the copies combo; type 22 hides it and shows the checkbox
	            // unchecked, leaving the code field hidden.
	            if (id == PortletRegistroSpaEditoresUI.idInstituciones) {
	            	numeroEjemplares.setVisible(true);
	            	codigoSuscripcion.setVisible(false);
	            	conCodigoSuscripcion.setVisible(false);
	            } else if (id == PortletRegistroSpaEditoresUI.idProfesionales) {
	            	numeroEjemplares.setVisible(false);
	            	codigoSuscripcion.setVisible(false);
	            	conCodigoSuscripcion.setVisible(true);
	            	conCodigoSuscripcion.setValue(false);
	            }
	
	        }
	    });
	    
	    // The listener above uses fields created below; it only fires on a selection, and adding
	    // items selects nothing.
	    rellenarTipoInscripcion();    
	    
	    codigoSuscripcion = new TextField("Código de suscripción");
	    codigoSuscripcion.setWidth(tamanoSus);
	    codigoSuscripcion.setVisible(false);
	    
	    conCodigoSuscripcion = new CheckBox("Ya tengo un código de suscripción");
	    conCodigoSuscripcion.setImmediate(true);
	    conCodigoSuscripcion.setVisible(false);
	    conCodigoSuscripcion.addValueChangeListener(new Property.ValueChangeListener() {
	        private static final long serialVersionUID = 1L;
	        public void valueChange(Property.ValueChangeEvent event) {
	            // Unchecking hides the field, drops its messages and empties it, so a later tick
	            // starts with a blank code.
	            if ((boolean) event.getProperty().getValue()) {
	            	codigoSuscripcion.setVisible(true);
	            } else {
	            	codigoSuscripcion.setVisible(false);
	            	mensajesError.removeAllComponents();
	            	codigoSuscripcion.setValue("");
	            }
	
	        }
	    });
	    
	    numeroEjemplares = new ComboBox();
	    numeroEjemplares.setWidth(tamanoSus);
	    numeroEjemplares.setCaption("Nº de ejemplares");
	    numeroEjemplares.setRequired(true);
	    numeroEjemplares.setVisible(false);
	    // Null selection is disallowed, so getNumEjemplares() always finds a value to parse.
	    numeroEjemplares.setNullSelectionAllowed(false);
	    rellenarNumeroEjemplares();
	    
	    mensajesError = new VerticalLayout();
	    
	    suscripcion.addComponent(tipoInscripcion);
	    suscripcion.addComponent(conCodigoSuscripcion);
	    suscripcion.addComponent(codigoSuscripcion);
	    suscripcion.addComponent(numeroEjemplares);
	    suscripcion.addComponent(mensajesError);

		return suscripcion;
	}
	
	private void rellenarNumeroEjemplares(){
		// Items are Integer 1 to 15, with 1 preselected.
		for (int i = 1; i<= 15; i++) {
			this.numeroEjemplares.addItem(i);
		}
		this.numeroEjemplares.select(1);
	}
	
	/**
	 * For each type, the caption is the service's name plus the first price of its first price
	 * list, with two decimals and "€". A PortalException on the name falls back to a fixed
	 * label; a SystemException stops loading, so a failure on 21 leaves 22 unadded.
	 */
	private void rellenarTipoInscripcion(){

		try {
			tipoInscripcion.addItem(PortletRegistroSpaEditoresUI.idInstituciones);
			ListaPrecios listaPrecios = TipoInscripcionLocalServiceUtil.getListasPrecios(PortletRegistroSpaEditoresUI.idInstituciones).get(0);
			Precio precio = PrecioLocalServiceUtil.getPrecios(listaPrecios.getIdListaPrecios()).get(0);
			try {
				tipoInscripcion.setItemCaption(PortletRegistroSpaEditoresUI.idInstituciones, TipoInscripcionLocalServiceUtil.getTipoInscripcion(PortletRegistroSpaEditoresUI.idInstituciones).getNombre()+" ("+String.format(Locale.ROOT, "%.2f€)", precio.getPrecioNeto()));
			} catch (PortalException e) {
				tipoInscripcion.setItemCaption(PortletRegistroSpaEditoresUI.idInstituciones, "Instituciones ("+String.format(Locale.ROOT, "%.2f€)", precio.getPrecioNeto()));
			}
			
			tipoInscripcion.addItem(PortletRegistroSpaEditoresUI.idProfesionales);
			listaPrecios = TipoInscripcionLocalServiceUtil.getListasPrecios(PortletRegistroSpaEditoresUI.idProfesionales).get(0);
			precio = PrecioLocalServiceUtil.getPrecios(listaPrecios.getIdListaPrecios()).get(0);
			try {
				tipoInscripcion.setItemCaption(PortletRegistroSpaEditoresUI.idProfesionales, TipoInscripcionLocalServiceUtil.getTipoInscripcion(PortletRegistroSpaEditoresUI.idProfesionales).getNombre()+" ("+String.format(Locale.ROOT, "%.2f€)", precio.getPrecioNeto()));
			} catch (PortalException e) {
				tipoInscripcion.setItemCaption(PortletRegistroSpaEditoresUI.idProfesionales, "Profesionales ("+String.format(Locale.ROOT, "%.2f€)", precio.getPrecioNeto()));
			}
		} catch (SystemException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * HTML content mode makes the span colour render instead of showing as text.
	 */
	protected void cargarMensajesError() {	
		errorTipoInscripcion = new Label("<span style='color:#ff0000'>El campo tipo de inscripción es requerido</span>");
		errorTipoInscripcion.setContentMode(ContentMode.HTML);
		
		errorCodigoSuscripcion = new Label("<span style='color:#ff0000'>El código de suscripción no es correcto</span>");
		errorCodigoSuscripcion.setContentMode(ContentMode.HTML);
		
		errorCodigoSuscripcionVacio = new Label("<span style='color:#ff0000'>El campo código de suscripción es requerido</span>");
		errorCodigoSuscripcionVacio.setContentMode(ContentMode.HTML);
	}
	
	/**
	 * Missing type gives the required message. Type 21 takes the id from the selection. Type 22
	 * without the checkbox does the same; with it, a blank code gives the empty-code message and a
	 * rejected or failing code gives the wrong-code message. Example: 22, box ticked, field blank
	 * returns false with errorCodigoSuscripcionVacio.
	 */
	protected boolean comprueboValidaciones() {
		if(Validator.isNull(tipoInscripcion.getValue())){
			mensajesError.addComponent(errorTipoInscripcion);;
			return false;
		}
					
		int id = Integer.parseInt(seleccionado);
		if (id == PortletRegistroSpaEditoresUI.idInstituciones) {
			this.idTipoInscripcion = Long.parseLong(tipoInscripcion.getValue().toString());
		} else if (id == PortletRegistroSpaEditoresUI.idProfesionales) {
			if (conCodigoSuscripcion.getValue()) {
				if(Validator.isNull(codigoSuscripcion.getValue())){
					mensajesError.addComponent(errorCodigoSuscripcionVacio);;
					return false;
				} else {
					try {
						// On success idTipoInscripcion comes from the code, not from the option
						// group.
						if (compruebaCodigoSuscripcion()) {
							return true;
						} else {
							mensajesError.addComponent(errorCodigoSuscripcion);
							return false;
						}
					} catch (Exception e) {
						mensajesError.addComponent(errorCodigoSuscripcion);
						return false;
					}
				}
			} else {
				this.idTipoInscripcion = Long.parseLong(tipoInscripcion.getValue().toString());
				return true;
			}
		}
		return true;
	}
	
	private boolean compruebaCodigoSuscripcion() {
		
		// Upper-cased first, so "abc" and "ABC" are validated alike.
		String codigo = codigoSuscripcion.getValue().toString().toUpperCase();
		CodigoInscripcionValidacion codigoInscripcionValidacion = new CodigoInscripcionValidacion(codigo);

		try {
			// Uses the first type linked to the code's id; any exception, including an empty list,
			// yields -1, while esCorrecto() alone decides the result.
			this.idTipoInscripcion = CodigoInscripcionLocalServiceUtil.getTipoInscripcions(codigoInscripcionValidacion.getIdCodigoInscripcion()).get(0).getIdTipoInscripcion();
		} catch (Exception e) {
			this.idTipoInscripcion = -1;
		}
		
		// Written to this user's portlet, and only for a correct code.
		if (codigoInscripcionValidacion.esCorrecto())
			((PortletRegistroSpaEditoresUI) UI.getCurrent()).idEvento = codigoInscripcionValidacion.getIdEvento();
		this.codigoInscripiconSinHash = codigoInscripcionValidacion.getCodigoInvitacionSinHash();
		
		return codigoInscripcionValidacion.esCorrecto();

	}
	
	protected void eliminarEtiquetasError() {	
		mensajesError.removeAllComponents();

	}
	
	/**
	 * Needs a selected type; the value is parsed directly.
	 */
	public boolean getEsInstitucion() {
		if (Integer.parseInt(tipoInscripcion.getValue().toString()) == PortletRegistroSpaEditoresUI.idInstituciones) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Clearing first keeps messages from piling up over repeated attempts.
	 */
	public boolean avanza() {	
		eliminarEtiquetasError();
		return comprueboValidaciones();
	}

	public VerticalLayout getPanel() {
		return this.panel;
	}

	public long getIdTipoInscripcion() {
		return this.idTipoInscripcion;
	}

	/**
	 * Only type 21 reads the combo; any other type counts as one copy, so choosing 22 returns 1.
	 */
	public int getNumEjemplares() {
		if (Long.parseLong(tipoInscripcion.getValue().toString()) == PortletRegistroSpaEditoresUI.idInstituciones) {
			return Integer.parseInt(numeroEjemplares.getValue().toString());
		} else {
			return 1;
		}	
	}
	
	/**
	 * Stays null unless a code has been checked.
	 */
	public String getCodigoSuscripcion() {
		return this.codigoInscripiconSinHash;
	}

	/**
	 * A hidden checkbox counts as false even if it was ticked during an earlier type-22 choice.
	 */
	public boolean getConCodigoSuscripcion() {
		if ( conCodigoSuscripcion.isVisible()) {
			return conCodigoSuscripcion.getValue();
		} else {
			return false;
		}
	}
}
