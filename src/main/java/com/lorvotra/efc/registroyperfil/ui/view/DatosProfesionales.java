/*
 * Builds one step of a registration wizard that collects a professional's data and workplace
 * address with Vaadin fields, and checks it before the wizard moves on. The constructor uses the
 * medico flag to build one of two specialty widgets: a multi-select list or a single combo. It
 * fills the profession and specialty options through a Liferay local service lookup. When the
 * wizard advances, onAdvance clears old error labels and runs comprueboValidaciones, which stops
 * at the first failing field. cargarDatos fills the form from a stored Usuario, and the getters
 * read the values back as strings, with specialties joined in a form that cargarDatos can split
 * again.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.lorvotra.efc.util.helper.Usuario;
import com.lorvotra.efc.util.helper.Validador;
import com.lorvotra.eventos.model.TipoInscripcion;
import com.lorvotra.eventos.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.prodrug.model.Profesion;
import com.prodrug.service.ProfesionLocalServiceUtil;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Notification.Type;
import com.vaadin.ui.TextField;
import com.vaadin.ui.TwinColSelect;
import com.vaadin.ui.VerticalLayout;

import java.text.Normalizer;
import java.util.List;

public class DatosProfesionales extends GeneralStep {

	/**
	 * Layouts returned by formularioSuperior and formularioInferior; the error containers and
	 * address rows are added to them.
	 */
	FormLayout profesionales;
	FormLayout centroTrabajo;
	ComboBox profesion;
	ComboBox provincia;
	ComboBox localidad;
	ComboBox especialidadEnfermeros;
	/**
	 * Only one of especialidadEnfermeros and especialidadMedicos is created, chosen by medico, so
	 * the other stays null and every use checks medico first.
	 */
	TwinColSelect especialidadMedicos;
	TextField cargo;
	TextField numeroColegiado;
	TextField centro;
	TextField calle;
	TextField numero;
	TextField bloque;
	TextField escalera;
	TextField piso;
	TextField letra;
	TextField codigoPostal;
	Label errorProfesion;
	Label errorEspecialidad;
	Label errorCalle;
	Label errorPortal;
	Label errorProvincia;
	Label errorLocalidad;
	Label errorCentro;
	/**
	 * errorCPAlfa serves both the non-numeric and the wrong-length postal code failures.
	 */
	Label errorCP;
	Label errorCPAlfa;
	Label errorColegiadoSoloNumeros;
	/**
	 * Containers where comprueboValidaciones appends error labels; eliminarEtiquetarError empties
	 * them.
	 */
	VerticalLayout mostrarErroresProfesionales;
	VerticalLayout mostrarErroresCentroTrabajo;
	/**
	 * Set in the constructor before the forms are built, because formularioSuperior and
	 * rellenarEspecialidades branch on it.
	 */
	boolean medico;
	/**
	 * Common width for most single fields, so the two forms line up.
	 */
	private final String tamano = "550px";

	@Override
	protected void cargarMensajesError() {
		errorProfesion = new Label("<span style='color:#ff0000'>El campo " + "profesi\u00f3n es requerido" + "</span>");
		errorProfesion.setContentMode(ContentMode.HTML);

		errorEspecialidad = new Label("<span style='color:#ff0000'>El campo " + "especialidad es requerido" + "</span>");
		errorEspecialidad.setContentMode(ContentMode.HTML);

		errorCalle = new Label("<span style='color:#ff0000'>El campo " + "calle es requerido" + "</span>");
		errorCalle.setContentMode(ContentMode.HTML);

		errorPortal = new Label("<span style='color:#ff0000'>El campo " + "n\u00famero de calle es requerido" + "</span>");
		errorPortal.setContentMode(ContentMode.HTML);

		errorProvincia = new Label("<span style='color:#ff0000'>El campo " + "provincia es requerido" + "</span>");
		errorProvincia.setContentMode(ContentMode.HTML);

		errorLocalidad = new Label("<span style='color:#ff0000'>El campo " + "localidad es requerido" + "</span>");
		errorLocalidad.setContentMode(ContentMode.HTML);

		errorCentro = new Label("<span style='color:#ff0000'>El campo " + "nombre del centro es requerido" + "</span>");
		errorCentro.setContentMode(ContentMode.HTML);

		errorCP = new Label("<span style='color:#ff0000'>El campo " + "c\u00f3digo postal es requerido" + "</span>");
		errorCP.setContentMode(ContentMode.HTML);

		errorCPAlfa = new Label("<span style='color:#ff0000'>El c\u00f3digo postal debe ser un n\u00famero de 5 cifras</span>");
		errorCPAlfa.setContentMode(ContentMode.HTML);
      
		errorColegiadoSoloNumeros =new Label("<span style='color:#ff0000'>El n\u00famero de colegiado solo puede contener n\u00fameros</span>");
		errorColegiadoSoloNumeros.setContentMode(ContentMode.HTML);

	}

	public DatosProfesionales(String caption, boolean medico) {
		super();
		this.caption = caption;
		this.medico = medico;
		// medico must already be set here, because formularioSuperior picks the specialty widget
		// from it.
		FormLayout formSup = formularioSuperior();
		FormLayout formInf = formularioInferior();

		// Both forms go in the middle column (column 1) of a 3x2 grid, the top form in row 0 and
		// the bottom one in row 1; columns 0 and 2 stay empty.
		GridLayout gr = new GridLayout(3, 2);
		gr.addComponent(formSup, 1, 0);
		gr.setComponentAlignment(formSup, Alignment.MIDDLE_CENTER);

		gr.addComponent(formInf, 1, 1);
		gr.setComponentAlignment(formInf, Alignment.MIDDLE_CENTER);

		panel.addComponent(gr);
		panel.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);

		panel.setSpacing(true);
		panel.setMargin(true);
	}

	/**
	 * Builds the professional block in this order: profession combo, specialty widget, position,
	 * licence number, then its error container.
	 */
	private FormLayout formularioSuperior() {

		profesionales = new FormLayout();
		profesionales.setSizeFull();
		profesionales.setMargin(true);
		profesionales.setSpacing(true);
		profesionales.setCaption("Datos Profesionales");

		mostrarErroresProfesionales = new VerticalLayout();

		profesion = new ComboBox("Profesi\u00f3n");
		profesion.setImmediate(true);
		profesion.setRequired(true);
		profesion.setWidth(tamano);

		cargo = new TextField("Cargo");
		cargo.setWidth(tamano);

		profesionales.addComponent(profesion);
		if (this.medico) {
			especialidadMedicos = new TwinColSelect("Especialidad");
			especialidadMedicos.setWidth(tamano);
			especialidadMedicos.setRequired(true);
			// Filling the profession options needs the specialty widget created just above,
			// because rellenarProfesiones goes on to fill it.
			rellenarProfesiones("211");
			profesionales.addComponent(especialidadMedicos);
		} else {
			especialidadEnfermeros = new ComboBox("Especialidad");
			especialidadEnfermeros.setRequired(true);
			especialidadEnfermeros.setWidth(tamano);
			rellenarProfesiones("212");
			profesionales.addComponent(especialidadEnfermeros);

		}

		profesionales.addComponent(cargo);

		profesionales.addComponent(numeroColegiado());
		profesionales.addComponent(mostrarErroresProfesionales);

		return profesionales;
	}

	/**
	 * Builds the workplace block: centre name, two address rows, postal code, province and
	 * locality, then the error container.
	 */
	private FormLayout formularioInferior() {
		centroTrabajo = new FormLayout();
		centroTrabajo.setSizeFull();
		centroTrabajo.setMargin(true);
		centroTrabajo.setSpacing(true);
		centroTrabajo.setCaption("Centro de trabajo");

		mostrarErroresCentroTrabajo = new VerticalLayout();

		centro = new TextField("Centro de trabajo");
		centro.setRequired(true);
		centro.setImmediate(true);
		centro.setWidth(tamano);
		// The listener gets the shared centre error container, so messages for every workplace
		// field appear in one place.
		anadirListener(centro, mostrarErroresCentroTrabajo, errorCentro);

		centroTrabajo.addComponent(centro);
		campoDireccion();

		codigoPostal = new TextField("C\u00f3digo postal");
		codigoPostal.setRequired(true);
		codigoPostal.setImmediate(true);
		codigoPostal.setMaxLength(5);
		codigoPostal.setWidth(tamano);
		anadirListener(codigoPostal, mostrarErroresCentroTrabajo, errorCP);
		// The postal code gets two listeners, one for the required message and one for the
		// digits-only message.
		anadirListenerNumero(codigoPostal, mostrarErroresCentroTrabajo, errorCPAlfa);
		provincia = new ComboBox("Provincia");
		provincia.setRequired(true);
		provincia.setImmediate(true);
		provincia.setWidth(tamano);

		localidad = new ComboBox("Localidad");
		localidad.setRequired(true);
		// Locality starts disabled; rellenarProvincias receives both combos, and cargarDatos
		// enables it once it holds items.
		localidad.setEnabled(false);
		localidad.setWidth(tamano);

		rellenarProvincias(provincia, localidad);

		centroTrabajo.addComponent(codigoPostal);
		centroTrabajo.addComponent(provincia);
		centroTrabajo.addComponent(localidad);
		centroTrabajo.addComponent(mostrarErroresCentroTrabajo);

		return centroTrabajo;
	}

	/**
	 * Adds two rows to centroTrabajo, so it must run after that layout exists: street and number
	 * (both required), then block, stair, floor and letter (optional).
	 */
	private void campoDireccion() {
		HorizontalLayout primera = new HorizontalLayout();

		calle = new TextField();
		calle.setWidth("480px");
		calle.setRequired(true);
		calle.setInputPrompt("Calle");
		calle.setImmediate(true);
		anadirListener(calle, mostrarErroresCentroTrabajo, errorCalle);

		numero = new TextField();
		numero.setRequired(true);
		numero.setColumns(4);
		numero.setInputPrompt("N\u00ba");
		numero.setImmediate(true);
		anadirListener(numero, mostrarErroresCentroTrabajo, errorPortal);

		Label espacio = new Label();
		espacio.setWidth("20px");

		primera.addComponent(calle);
		primera.addComponent(espacio);
		primera.addComponent(numero);

		primera.setCaption("Direcci\u00f3n");

		HorizontalLayout segunda = new HorizontalLayout();

		bloque = new TextField();
		bloque.setWidth("115px");
		bloque.setInputPrompt("Bloque");

		escalera = new TextField();
		escalera.setWidth("115px");
		escalera.setInputPrompt("Esc");

		piso = new TextField();
		piso.setWidth("115px");
		piso.setInputPrompt("Piso");

		letra = new TextField();
		letra.setWidth("115px");
		letra.setInputPrompt("Letra");

		// A separate spacer Label is created for each gap, because a Vaadin component can have
		// only one parent layout.
		espacio = new Label();
		espacio.setWidth("30px");

		segunda.addComponent(bloque);
		segunda.addComponent(espacio);
		segunda.addComponent(escalera);

		espacio = new Label();
		espacio.setWidth("30px");
		segunda.addComponent(espacio);
		segunda.addComponent(piso);

		espacio = new Label();
		espacio.setWidth("30px");
		segunda.addComponent(espacio);
		segunda.addComponent(letra);

		centroTrabajo.addComponent(primera);
		centroTrabajo.addComponent(segunda);
	}

	/**
	 * Wraps the licence field in a captioned row; its 9-character limit matches the length check
	 * in cargarDatos.
	 */
	private HorizontalLayout numeroColegiado() {
		HorizontalLayout col = new HorizontalLayout();
		col.setCaption("N\u00famero de colegiado");
		numeroColegiado = new TextField();
		numeroColegiado.setMaxLength(9);
		numeroColegiado.setWidth(tamano);
		col.addComponent(numeroColegiado);

		return col;
	}

	/**
	 * Recibe el id de la profesion: Medicina 211 Enfermeria 212
	 * 
	 */
	private void rellenarProfesiones(String idEspecialidad) {
		// The given id is the only item in the profession combo; its caption comes from the
		// service lookup, and if the lookup throws the item stays with no name set.
		profesion.addItem(idEspecialidad);
		String profesionNombre;
		try {
			profesionNombre = ProfesionLocalServiceUtil.getProfesion(idEspecialidad).getNombreProfesion();
			profesion.setItemCaption(idEspecialidad, profesionNombre);
		} catch (PortalException e) {

		} catch (SystemException e) {

		}
		profesion.setNullSelectionAllowed(true);
		// Selects the item before making the combo read-only, since Vaadin refuses value changes
		// on a read-only field.
		profesion.select(idEspecialidad);
		profesion.setReadOnly(true);
		rellenarEspecialidades(idEspecialidad);

	}

	/**
	 * For the multi-select, every entry under the profession id becomes an item whose id is the
	 * entry id and whose caption is its name. For the combo, only two fixed ids are added.
	 */
	private void rellenarEspecialidades(String idProfesion) {

		if (this.medico) {
			especialidadMedicos.removeAllItems();
			try {

				List<Profesion> lista = ProfesionLocalServiceUtil.getProfesiones(idProfesion);
				// cojo solo la idProfesion y el nombre de la profesion para el multiple select
				for (Profesion prof : lista) {
					especialidadMedicos.addItem(prof.getIdProfesion());
					especialidadMedicos.setItemCaption(prof.getIdProfesion(), prof.getNombreProfesion());
				}

			} catch (SystemException e) {
				e.printStackTrace();
			}

		} else {
			// Clearing first keeps repeated calls from adding duplicate items.
			especialidadEnfermeros.removeAllItems();
			// se ponen el 2121 y 2122 de forma explicita
			try {
				especialidadEnfermeros.addItem("2121");
				especialidadEnfermeros.setItemCaption("2121",
						ProfesionLocalServiceUtil.getProfesion("2121").getNombreProfesion());
			} catch (PortalException e) {

				e.printStackTrace();
			} catch (SystemException e) {

				e.printStackTrace();
			}

			// Each fixed id has its own try block, so a failed lookup for the first still lets the
			// second be added; addItem runs before the lookup, so the item exists even if its
			// caption is not set.
			try {
				especialidadEnfermeros.addItem("2122");
				especialidadEnfermeros.setItemCaption("2122",
						ProfesionLocalServiceUtil.getProfesion("2122").getNombreProfesion());
			} catch (PortalException e) {

				e.printStackTrace();
			} catch (SystemException e) {

				e.printStackTrace();
			}

		}

	}

	@Override
	protected boolean comprueboValidaciones() {

		// The postal code has its combining marks removed after NFD decomposition before the
		// numeric check, so an accented digit-like character is tested as its base character.
		String diacriticZip = Normalizer.normalize(codigoPostal.getValue(), Normalizer.Form.NFD);
		diacriticZip = diacriticZip.replaceAll("\\p{M}", ""); // \p{M} is shorthand escape for all diacritics

		// Checks run in a fixed order and stop at the first failure. Each failure adds one error
		// label to its container and shows the same text as a tray notification.
		if (Validator.isNull(profesion.getValue())) {
			mostrarErroresProfesionales.addComponent(errorProfesion);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorProfesion.getValue()), Type.TRAY_NOTIFICATION);
			return false;
		}
		// A multi-select value is a collection, whose toString is "[]" when nothing is chosen.
		if (medico && especialidadMedicos.getValue().toString().equals("[]")) {
			mostrarErroresProfesionales.addComponent(errorEspecialidad);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorEspecialidad.getValue()),
					Notification.Type.TRAY_NOTIFICATION);
			return false;
		}

		if (!medico && Validator.isNull(especialidadEnfermeros.getValue())) {
			mostrarErroresProfesionales.addComponent(errorEspecialidad);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorEspecialidad.getValue()),
					Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		
		if (Validator.isNull(calle.getValue())) {
			mostrarErroresCentroTrabajo.addComponent(errorCalle);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCalle.getValue()), Type.TRAY_NOTIFICATION);
			return false;
		}

		if (Validator.isNull(numero.getValue())) {
			mostrarErroresCentroTrabajo.addComponent(errorPortal);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorPortal.getValue()), Type.TRAY_NOTIFICATION);
			return false;
		}
		if (Validator.isNull(centro.getValue())) {
			mostrarErroresCentroTrabajo.addComponent(errorCentro);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCentro.getValue()), Type.TRAY_NOTIFICATION);
			return false;
		}

		if (Validator.isNull(codigoPostal.getValue())) {
			mostrarErroresCentroTrabajo.addComponent(errorCP);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCP.getValue()), Type.TRAY_NOTIFICATION);
			return false;
		}
		if (Validador.isNumeric(diacriticZip) == false) {
			mostrarErroresCentroTrabajo.addComponent(errorCPAlfa);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCPAlfa.getValue()), Type.TRAY_NOTIFICATION);
			return false;
		}
		
		// The length is tested on the raw value, so "1234" passes the numeric check but fails here
		// with the same 5-digit message.
		if(codigoPostal.getValue().toString().length() != 5){
			mostrarErroresCentroTrabajo.addComponent(errorCPAlfa);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCPAlfa.getValue()), Type.TRAY_NOTIFICATION);
			return false;
		}

		if (Validator.isNull(provincia.getValue())) {
			mostrarErroresCentroTrabajo.addComponent(errorProvincia);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorProvincia.getValue()), Type.TRAY_NOTIFICATION);
			return false;
		}

		if (Validator.isNull(localidad.getValue())) {
			mostrarErroresCentroTrabajo.addComponent(errorLocalidad);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorLocalidad.getValue()), Type.TRAY_NOTIFICATION);
			return false;
		}
		return true;
	}

	@Override
	protected void eliminarEtiquetarError() {
		// Removes labels from earlier checks so repeated advances do not stack duplicate messages.
		mostrarErroresProfesionales.removeAllComponents();
		mostrarErroresCentroTrabajo.removeAllComponents();

	}
	/**
	 * Fija la profesion (medicina o enfermeria) ya que no se permite cambiarla
	 */
	public String getProfesion() {
		// Returns the fixed profession id from the medico flag alone, without reading the
		// read-only combo.
		return this.medico ? "211" : "212";
	}

	public ComboBox getComboLocalidad() {
		return localidad;
	}

	public String getEspecialidad() {
		// The collection's toString looks like "[2121, 2122]"; cutting the first and last
		// characters gives "2121, 2122", the comma-separated form that cargarDatos splits again.
		if (this.medico) {
			return especialidadMedicos.getValue().toString().substring(1,
					especialidadMedicos.getValue().toString().length() - 1);// le quito los corchetes del string
		} else {
			// Returns "" instead of a null value when no specialty is chosen.
			if (Validator.isNull(especialidadEnfermeros.getValue())) {
				return "";
			}
			return especialidadEnfermeros.getValue().toString();

		}

	}

	public String getCargo() {
		return cargo.getValue().toString();
	}

	public String getNumeroColegiado() {
		return numeroColegiado.getValue().toString();
	}

	public String getCentroNombre() {
		return centro.getValue().toString();
	}

	public String getCentroCalle() {
		return calle.getValue().toString();
	}

	public String getCentroNumero() {
		return numero.getValue().toString();
	}

	public String getCentroBloque() {
		return bloque.getValue().toString();
	}

	public String getCentroEscalera() {
		return escalera.getValue().toString();
	}

	public String getCentroPiso() {
		return piso.getValue().toString();
	}

	public String getCentroLetraNumero() {
		return letra.getValue().toString();
	}

	public String getCentroCP() {
		return codigoPostal.getValue().toString();
	}

	public String getCentroProvincia() {
		// Returns "" when no province is chosen; getCentroLocalidad does the same for locality.
		if (Validator.isNull(provincia.getValue())) {
			return "";
		}
		return provincia.getValue().toString();
	}

	public String getCentroLocalidad() {
		if (Validator.isNull(localidad.getValue())) {
			return "";
		}
		return localidad.getValue().toString();
	}

	public Layout getLayout() {
		return this.panel;
	}

	public void cargarDatos(Usuario usuario) {

		String especialidades = usuario.getEspecialidad();

		// Spaces are removed before splitting, so " 2121, 2122" becomes "2121,2122" and then the
		// ids "2121" and "2122", each selected in turn.
		if (especialidades.length() > 0) {
			// lista separada por comas, p. ej. " 2121, 2122"
			especialidades = especialidades.replaceAll(" ", "");

			String[] especArray = especialidades.split(",");

			for (String espec : especArray) {

				if (this.medico) {
					especialidadMedicos.select(espec);
				} else {
					especialidadEnfermeros.select(espec);
				}
			}
		}

		if (!this.medico) {
			// For the single combo, the raw stored string is then set directly, so it replaces
			// whatever the loop selected.
			especialidadEnfermeros.setValue(usuario.getEspecialidad());
		}
		cargo.setValue(usuario.getCargo());
		centro.setValue(usuario.getCentroNombre());
		codigoPostal.setValue(usuario.getCentroCP());
		String provinciaS = usuario.getCentroProvincia();
		// Pads a one-digit province code to two digits, e.g. "8" becomes "08".
		if (provinciaS.length() == 1) {
			provinciaS = "0".concat(provinciaS);
		}
		provincia.setValue(provinciaS);
		String localidadS = usuario.getCentroLocalidad();
		// Pads locality codes to three digits: "5" becomes "005" and "42" becomes "042"; longer
		// values are left as they are.
		if (localidadS.length() == 1) {
			localidadS = "00".concat(localidadS);
		}
		if (localidadS.length() == 2) {
			localidadS = "0".concat(localidadS);
		}

		localidad.setValue(localidadS);
		// The locality combo is enabled only if it holds items after the value is set.
		if (localidad.size() > 0) {
			localidad.setEnabled(true);
		}
		calle.setValue(usuario.getCentroCalle());
		numero.setValue(usuario.getCentroNumero());
		bloque.setValue(usuario.getCentroBloque());
		escalera.setValue(usuario.getCentroEscalera());
		piso.setValue(usuario.getCentroPiso());
		letra.setValue(usuario.getCentroLetraNumero());
		String numeroC = usuario.getNumeroColegiado();
		// Removes hyphens and slashes from the licence number, e.g. "12-345/67" becomes "1234567".
		// The value is set only if it fits the field's 9-character limit; otherwise the field is
		// left as it was.
		numeroC = numeroC.replaceAll("-", "");
		numeroC = numeroC.replaceAll("/", "");
		if (numeroC.length() <= 9) {
			numeroColegiado.setValue(numeroC);
		}

	}

	/**
	 * Writes the given text into the centre name field.
	 */
	public void setNombre(String capiton) {
		centro.setValue(capiton);

	}

	public void rellenarSociedad() {
		List<TipoInscripcion> listaTipoInscripcion;
		try {
			// Fetches the registration types for the event id held by
			// PortletRegistroSpaEditoresUI; a SystemException is printed and not rethrown.
			listaTipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcions(PortletRegistroSpaEditoresUI.idEventoEfc, false);
			for (int i = 0; i < listaTipoInscripcion.size(); i++) {

			}

		} catch (SystemException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onAdvance() {
		// Errors are cleared first, so the labels on screen reflect only this validation run; the
		// returned boolean tells the wizard whether it may advance.
		eliminarEtiquetarError();
		return comprueboValidaciones();
	}

	@Override
	public void cargarControlador(Controlador controlador) {
		// Stores the controller in the field inherited from GeneralStep.
		this.controlador = controlador;

	}

}
