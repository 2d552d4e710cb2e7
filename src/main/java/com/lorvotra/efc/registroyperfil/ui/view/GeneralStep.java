/*
 * Base for wizard steps: each owns a panel returned as content, a caption and a controller set
 * through cargarControlador(). The helpers attach listeners that add or remove an error label in a
 * layout whenever a field's value passes or fails a check. rellenarProvincias() fills a province
 * combo and links it to a locality combo that reloads on each change. Back navigation is always
 * allowed.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.prodrug.model.Municipio;
import com.prodrug.model.Provincia;
import com.prodrug.service.MunicipioLocalServiceUtil;
import com.prodrug.service.ProvinciaLocalServiceUtil;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import java.util.List;

import org.vaadin.teemu.wizards.WizardStep;

public abstract class GeneralStep implements WizardStep {

	protected Controlador controlador;
	protected VerticalLayout panel = new VerticalLayout();
	protected String caption;
	//Constructor
	public GeneralStep() {
		// Runs the subclass implementation before the subclass's own field initializers, so labels
		// it assigns must not be reset by initializers there.
		cargarMensajesError();
	}
	
	protected abstract void cargarMensajesError();
	
	public abstract void cargarControlador(Controlador controlador);
	
	protected abstract boolean comprueboValidaciones();
		
	protected abstract void eliminarEtiquetarError();
	
	/**
	 * An empty value shows the label and a filled one removes it.
	 */
	protected void anadirListener(final AbstractField<?> componente, final VerticalLayout formulario, final Label mensajeError) {
		componente.addValueChangeListener(new Property.ValueChangeListener() {
	    	private static final long serialVersionUID = 1L;
	        public void valueChange(Property.ValueChangeEvent event) {
	        	if(Validator.isNull(componente.getValue())) {
		    		formulario.addComponent(mensajeError);
		    	} else {
		    		formulario.removeComponent(mensajeError);
		    	}
	        }
	    });
	}
	
	/**
	 * The label is removed only when the value's string form is a number, e.g. "42" clears it and
	 * "4a" shows it.
	 */
	protected void anadirListenerNumero(final AbstractField<?> componente, final VerticalLayout formulario,  final Label mensajeError) {
		componente.addValueChangeListener(new Property.ValueChangeListener() {
	        private static final long serialVersionUID = 1L;
	        public void valueChange(Property.ValueChangeEvent event) {
	            if(Validator.isNumber(componente.getValue().toString())) {
		    		formulario.removeComponent(mensajeError);
		    	}
		    	else {
		    		formulario.addComponent(mensajeError);
		    	}
	        }
	    });
	}
	
	/**
	 * Same pattern, passing when the string is an alphanumeric name.
	 */
	protected void anadirListenerAlfa(final AbstractField<?> componente, final VerticalLayout formulario, final Label mensajeError) {
		componente.addValueChangeListener(new Property.ValueChangeListener() {
	    	private static final long serialVersionUID = 1L;
	        public void valueChange(Property.ValueChangeEvent event) {
	        	if(Validator.isAlphanumericName(componente.getValue().toString())) {
		    		formulario.removeComponent(mensajeError);
		    	} else {
		    		formulario.addComponent(mensajeError);
		    	}
	        }
	    });
	}
	
	protected void anadirListenerMail(final AbstractField<?> componente, final VerticalLayout formulario, final Label mensajeError) {
	    componente.addValueChangeListener(new Property.ValueChangeListener() {
	        private static final long serialVersionUID = 1L;
	        public void valueChange(Property.ValueChangeEvent event) {
	            if (Validator.isNotNull(componente.getValue())) {
            		if (Validator.isEmailAddress(componente.getValue().toString().replaceAll("\\s+","")))
	            		formulario.removeComponent(mensajeError);
	            	else
	            		formulario.addComponent(mensajeError);
            	}
	        }
	    });
	}
	
	/**
	 * Provinces are keyed by id and captioned by name; a SystemException leaves the combo partly
	 * or wholly empty but still attaches the listener.
	 */
	protected void rellenarProvincias(final ComboBox comboProvincia, final ComboBox comboLocalidad){
		
		try {
			List<Provincia> lista = ProvinciaLocalServiceUtil.getAllProvincias();
			
			for (Provincia prov : lista){
				comboProvincia.addItem(prov.getIdProvincia());	
				comboProvincia.setItemCaption(prov.getIdProvincia(), prov.getNombreProvincia());

			}
			
		} catch (SystemException e) {
			e.printStackTrace();
		}
		
		comboProvincia.addValueChangeListener(new Property.ValueChangeListener() {
	        private static final long serialVersionUID = 1L;

	        public void valueChange(Property.ValueChangeEvent event) {
	            // The selected province id is the lookup key, and the locality combo is enabled
	            // after it is refilled.
	            if(event.getProperty().getValue() != null) {
	            	rellenarMunicipios(event.getProperty().getValue().toString(), comboLocalidad);
	            	comboLocalidad.setEnabled(true);
	            } else {
	            	comboLocalidad.setEnabled(false);
	            }
	        }
	    });
	}
	
	
	/**
	 * Clears earlier localities first so entries from a previous province don't remain.
	 */
	private void rellenarMunicipios(String idMunicipio, ComboBox comboLocalidad) {

		
		comboLocalidad.removeAllItems();
		
		try {
			List<Municipio> lis = MunicipioLocalServiceUtil.getMunicipios(idMunicipio);
			
			for (Municipio mun : lis){

			comboLocalidad.addItem(mun.getIdMunicipio());
			
			comboLocalidad.setItemCaption(mun.getIdMunicipio(), mun.getNombreMunicipio());

			}
			
		} catch (SystemException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBack() {
		return true;
	}
	
	@Override
	public String getCaption() {
		return this.caption;
	}

	@Override
	public Component getContent() {
		return this.panel;
	}
	
	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean getEsInstitucion() {
		return false;
	}
    
}
