/*
 * Builds the step-by-step registration wizard for one inscription type and shows it as the whole
 * content of the owning PortletRegistroSpaEditoresUI. The constructor decides which steps exist
 * and in what order. cargaControlador must then be called with the Controlador to pass it to the
 * steps and to set how price and payment are shown. avanza and retrocede move between steps and
 * resize the wizard to the newly active step, which dameActivo finds.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Notification.Type;
import com.vaadin.ui.VerticalLayout;

import org.vaadin.teemu.wizards.Wizard;

public class RegistroWizard {
	private Wizard wizard;

	private DatosPersonales datosPersonales;
	private DatosProfesionales datosProfesionales;
	private DatosAcceso datosAcceso;
	private DatosFiscales datosFiscales;
	private ResumenAceptacion resumenAceptacion;
	private VerificacionEmail verificacion;
	Controlador controlador;
	static final String tamanoPortlet = "770px";

	PortletRegistroSpaEditoresUI subWindow;

	long companyId;
	long idTipoInscripcion;
	public static final String secreto = "<SECRETO>";
	public static final String tamanoForm = "500px";

	public RegistroWizard(PortletRegistroSpaEditoresUI subWindow,
			long companyId, long idTipoInscripcion, boolean conCodigo) {
		this.subWindow = subWindow;
		this.companyId = companyId;
		this.idTipoInscripcion = idTipoInscripcion;
		crearWizard(conCodigo);
	}

	public Wizard getWizard() {
		return wizard;
	}

	/** Crea el wizard con todos los apartados. */
	private Wizard crearWizard(boolean conCodigo) {

		wizard = new Wizard();

		// Institutions get no professional step, and their personal step is titled as contact
		// data. Their fiscal step is created only without a code, so for them datosFiscales stays
		// null when a code is used, while other types always create it.
		if (idTipoInscripcion != PortletRegistroSpaEditoresUI.idInstituciones) {
			datosPersonales = new DatosPersonales("D. personales", false, true);
			datosProfesionales = new DatosProfesionales("D. profesionales",
					false);
			datosAcceso = new DatosAcceso(true, "D. de acceso", companyId);
			datosFiscales = new DatosFiscales("D. fiscales", false);
			resumenAceptacion = new ResumenAceptacion("Resumen", true);
		} else {
			datosPersonales = new DatosPersonales("Datos de contacto", true,
					true);
			datosAcceso = new DatosAcceso(true, "Datos de acceso", companyId);
			if (!conCodigo)
				datosFiscales = new DatosFiscales("Datos fiscales", true);
			resumenAceptacion = new ResumenAceptacion("Resumen", true);
		}

		verificacion = new VerificacionEmail("Verificación");

		// Se añaden todos los pasos al wizard
		wizard.addStep(datosAcceso, "D. acceso");
		wizard.addStep(verificacion, "Verificación");
		wizard.addStep(datosPersonales, "D. personales");
		if (idTipoInscripcion != PortletRegistroSpaEditoresUI.idInstituciones)
			wizard.addStep(datosProfesionales, "D. profesionales");

		if (!conCodigo)
			wizard.addStep(datosFiscales, "D. fiscales");

		wizard.addStep(resumenAceptacion, "Resumen");

		wizard.getNextButton().setCaption("Siguiente");
		wizard.getBackButton().setCaption("Anterior");
		wizard.getFinishButton().setCaption("Finalizar");
		wizard.getCancelButton().setCaption("Cancelar");

		wizard.setWidth(tamanoPortlet);
		// Sizes the wizard to the content height of the active step, which here is the access step
		// because it was added first; a height of 450 gives "450.0px".
		wizard.setHeight(Float.toString(dameActivo().getContent().getHeight())
				+ "px");

		GridLayout gr = new GridLayout(1, 1);
		gr.addComponent(wizard, 0, 0);
		gr.setComponentAlignment(wizard, Alignment.MIDDLE_CENTER);
		gr.setSizeFull();
		gr.setSpacing(true);
		gr.setMargin(true);

		VerticalLayout window = new VerticalLayout();
		window.addComponent(gr);
		window.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
		window.setSpacing(true);
		window.setMargin(true);

		// Replaces the UI's whole content, so the subscription panel shown before stays hidden
		// until showPrincipal puts it back.
		subWindow.setContent(window);
		return wizard;

	}

	public PortletRegistroSpaEditoresUI getSubWindow() {
		return subWindow;
	}

	public void cargaControlador(Controlador controlador) {
		this.controlador = controlador;

		// datosFiscales receives the controller only for non-guests, and datosProfesionales only
		// for non-institutions.
		datosAcceso.cargarControlador(controlador);
		verificacion.cargarControlador(controlador);

		if (!controlador.esInvitado())
			datosFiscales.cargarControlador(controlador);
		datosPersonales.cargarControlador(controlador);
		if (idTipoInscripcion != PortletRegistroSpaEditoresUI.idInstituciones)
			datosProfesionales.cargarControlador(controlador);
		resumenAceptacion.cargarControlador(controlador);

		controlador.addListener(wizard);

		// Non-guest institutions and non-guest professionals show the real type name, the total
		// price and the payment method on the fiscal and summary steps. Every other case shows
		// "Con código" priced "Gratis"; for example, type 22 as a guest takes the third branch and
		// hides the payment method.
		if (controlador.getIdTipoInscripcion() == PortletRegistroSpaEditoresUI.idInstituciones && !controlador.esInvitado()){
			datosFiscales.rellenarFormaPago();
			resumenAceptacion.setTipoInscripcion(controlador.getTipoInscripcionNombre());
			resumenAceptacion.setPrecioTotal(controlador.getPrecioTotal());
			datosFiscales.setVisibleFormaPago(true);
			resumenAceptacion.setVisibleFormaPago(true);
		}
		
		else if (controlador.getIdTipoInscripcion() == PortletRegistroSpaEditoresUI.idProfesionales && !controlador.esInvitado()) {
				datosFiscales.rellenarFormaPago();
				resumenAceptacion.setTipoInscripcion(controlador.getTipoInscripcionNombre());
				resumenAceptacion.setPrecioTotal(controlador.getPrecioTotal());
				datosFiscales.setVisibleFormaPago(true);
				resumenAceptacion.setVisibleFormaPago(true);
		} else if (controlador.getIdTipoInscripcion() == PortletRegistroSpaEditoresUI.idProfesionales 
				&& controlador.esInvitado()) {			
			resumenAceptacion.setTipoInscripcion("Con código");
			resumenAceptacion.setVisibleTipoInscripcion(true);
			resumenAceptacion.setVisiblePrecio(true);
			resumenAceptacion.setPrecioTotal("Gratis");
			resumenAceptacion.setVisibleFormaPago(false);
		} 
		
		else if (controlador.getIdTipoInscripcion() != -1) {
			resumenAceptacion.setTipoInscripcion("Con código");
			resumenAceptacion.setVisibleTipoInscripcion(true);
			resumenAceptacion.setVisiblePrecio(true);
			resumenAceptacion.setPrecioTotal("Gratis");
			resumenAceptacion.setVisibleFormaPago(false);
		} else {
			resumenAceptacion.setTipoInscripcion("Con código");
			resumenAceptacion.setVisibleTipoInscripcion(true);
			resumenAceptacion.setVisiblePrecio(true);
			resumenAceptacion.setPrecioTotal("Gratis");
			datosProfesionales.rellenarSociedad();
			datosFiscales.setVisibleFormaPago(true);
			resumenAceptacion.setVisibleFormaPago(true);
		}
	}

	public DatosPersonales getDatosPersonales() {
		return datosPersonales;
	}

	public DatosProfesionales getDatosProfesionales() {
		return datosProfesionales;
	}

	public DatosAcceso getDatosAcceso() {
		return datosAcceso;
	}

	public DatosFiscales getDatosFiscales() {
		return datosFiscales;
	}

	public VerificacionEmail getVerificacionEmail() {
		return verificacion;
	}

	/**
	 * Moves forward, then resizes the wizard to the step that became active so that each step gets
	 * its own height, and returns that step.
	 */
	public GeneralStep avanza() {
		wizard.next();
		wizard.setHeight(Float.toString(dameActivo().getContent().getHeight())
				+ "px");
		return dameActivo();
	}

	public ResumenAceptacion getResumenAceptacion() {
		return resumenAceptacion;
	}

	/**
	 * Mirror of avanza for moving back one step.
	 */
	public GeneralStep retrocede() {
		wizard.back();
		wizard.setHeight(Float.toString(dameActivo().getContent().getHeight())
				+ "px");
		return dameActivo();
	}

	/**
	 * Checks the steps in a fixed order and returns the first active one, or null when none is
	 * active; callers that read its content need a step to be active.
	 */
	public GeneralStep dameActivo() {
		if (wizard.isActive(datosPersonales))
			return datosPersonales;
		else if (wizard.isActive(datosProfesionales))
			return datosProfesionales;
		else if (wizard.isActive(datosAcceso))
			return datosAcceso;
		else if (wizard.isActive(datosFiscales))
			return datosFiscales;
		else if (wizard.isActive(verificacion))
			return verificacion;
		else if (wizard.isActive(resumenAceptacion))
			return resumenAceptacion;
		else
			return null;
	}

	/**
	 * Drops the first 28 and the last 7 characters; a 40-character string yields characters 28 to
	 * 32. Null returns null, and any string shorter than 35 characters makes substring throw.
	 */
	public static String getSimpleMsg(String s) {
		String cadena = null;
		if (s == null)
			return null;
		else{
			cadena = s.substring(28, s.length() - 7);
		}
		return cadena;
	}

	/**
	 * A null message shows nothing.
	 */
	public static void showNotif(String s, Type t) {
		if (s != null) {
			Notification.show(s, t);
		}
	}

}
