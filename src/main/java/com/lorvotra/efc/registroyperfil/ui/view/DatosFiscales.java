/*
 * Builds and validates the fiscal-data step of the registration wizard: a name or company name, a
 * tax identifier, an address and a payment method, for either a person or an institution, fixed
 * once by esInstitucion in the constructor. The constructor builds the error labels first, then
 * the form; formularioSuperior calls campoNIF and campoDireccion, which add their fields straight
 * into personales and wire listeners to the shared mensajesError layout. onAdvance clears
 * mensajesError and runs comprueboValidaciones, which stops at the first failing rule, shows its
 * label and a notification. tipoDocumento is written by the tipoNIF listener and read by
 * validation and getNifNie. rellenarFormaPago and getIdListaPrecios use controlador, so
 * cargarControlador must run before them.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.lorvotra.efc.util.helper.NifNieCif;
import com.lorvotra.efc.util.helper.Validador;
import com.lorvotra.eventos.model.FormaPago;
import com.lorvotra.eventos.model.ListaPrecios;
import com.lorvotra.eventos.service.FormaPagoLocalServiceUtil;
import com.lorvotra.eventos.service.ListaPreciosLocalServiceUtil;
import com.lorvotra.eventos.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.vaadin.data.Property;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <h4>Pantalla de registro</h4>
 * <p>
 * <b>Descripción:</b> Paso del wizard de registro con los datos fiscales y
 * 					   onAdvance de esta pantalla
 * </p>
 */
public class DatosFiscales extends GeneralStep {
	
	/**
	 * <p>Notación utiizada tanto en el DNI como en el CIF</p>
	 */
	String tipoDocumento;
	
	/**
	 * Campos del formulario superior de la pantalla
	 */
	FormLayout personales;
	/**
	 * Created only for a person (esInstitucion false); for an institution it stays null, so
	 * setVisibleRellenarAutomaticamente must only be called on a person's step.
	 */
	CheckBox rellenarAutomaticamente;
	/**
	 * Item ids are FormaPago ids and captions are their names; the group is validated only while
	 * it is visible.
	 */
	OptionGroup formaPago;
	TextField nombre;
	/**
	 * primerApellido and segundoApellido exist only for a person; the getters return "" for an
	 * institution instead of reading them.
	 */
	TextField primerApellido;
	TextField segundoApellido;
	TextField nifNumero;
	TextField calle;
	TextField numero;
	TextField bloque;
	TextField escalera;
	TextField piso;
	TextField letra;
	TextField codigoPostal;
	/**
	 * cifControl is built only for an institution and nifLetra only for a person; each code path
	 * reads just the one that exists for its mode.
	 */
	TextField cifControl;
	HorizontalLayout nif;
	/**
	 * Holds the identifier prefix; its listener copies the selection into tipoDocumento, with
	 * "NIF" mapped to "".
	 */
	ComboBox tipoNIF;
	ComboBox provincia;
	ComboBox localidad;
	ComboBox nifLetra;
	/**
	 * Fixed to a single read-only entry.
	 */
	ComboBox pais;
	/*
		Etiquetas de error del formulario
		*/
	Label errorCalle;
	/**
	 * Each label's text depends on esInstitucion, so they are created in cargarMensajesError after
	 * that flag is set.
	 */
	Label errorNombre;
	Label errorPrimerApellido;
	Label numNifError;
	Label letraNifError;
	Label nifValido;
	Label portalError;
	Label cpError;
	Label provinciaError;
	Label localidadError;
	Label errorNifNumero;
	Label errorCPNumero;
	Label cifControlError;
	Label errorFormaPago;
	/*
		Layouts de los mensajes de error para aplicar la centralización
		*/
	VerticalLayout mensajesError;
	/*
		Identifica si se esta registrando una entidad o una persona física
		*/
	boolean esInstitucion;
	/*
		Listar tipos de identificaciones, tanto DNI, CIF y NIE
		*/
	private final List<String> tiposNIF = Arrays.asList("NIF", "X", "Y", "Z");
	/**
	 * Together with the digits 0 to 9 that campoNIF adds, the control-character combo for a person
	 * offers 36 choices.
	 */
	private final List<String> letraNIF = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
	/**
	 * Besides filling the combo, membership in this list makes getNifNie pad the number to 7
	 * digits instead of 8.
	 */
	private final List<String> tiposCIF = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "U", "V", "W");
	
	/**
	 * <p>Constructor de la vista de datos fiscales del wizard de registro</p>
	 *  
	 * @param caption. Es el identificador del paso.
	 * @param esInstitucion. Identifica si se esta registrando una entidad o una persona física
	 */
	public DatosFiscales(String caption, boolean esInstitucion){
		// caption, panel and controlador are inherited fields set or used here.
		this.caption = caption;
		this.esInstitucion = esInstitucion;
		this.tipoDocumento ="";
		GridLayout gr1 = new GridLayout(1,1);
		gr1.setSpacing(true);
		gr1.setMargin(true);
		// Must run before formularioSuperior, because the field listeners are handed these label
		// objects; built later, they would receive null.
		cargarMensajesError();
		if (!esInstitucion){
			rellenarAutomaticamente = new CheckBox("Rellenar automáticamente con los datos personales");
			rellenarAutomaticamente.setImmediate(true);
			rellenarAutomaticamente.addValueChangeListener(new Property.ValueChangeListener() {
				private static final long serialVersionUID = 1L;

				@Override
				public void valueChange(Property.ValueChangeEvent event) {
					// Unchecking the box leaves the copied values in place; only the error
					// messages are cleared below.
					if ((Boolean) event.getProperty().getValue()){
						// The list is read by position, 0 to 14 in the order of the fields below,
						// so it must have at least 15 entries.
						ArrayList<String> datosPersonales = controlador.dameDatosPersonales();
						nombre.setValue(datosPersonales.get(0));
						primerApellido.setValue(datosPersonales.get(1));
						segundoApellido.setValue(datosPersonales.get(2));
						// Setting tipoNIF fires its value listener, so tipoDocumento follows the
						// copied document type.
						tipoNIF.setValue(datosPersonales.get(3));
						nifNumero.setValue(datosPersonales.get(4));
						nifLetra.setValue(datosPersonales.get(5));
						calle.setValue(datosPersonales.get(6));
						numero.setValue(datosPersonales.get(7));
						bloque.setValue(datosPersonales.get(8));
						escalera.setValue(datosPersonales.get(9));
						piso.setValue(datosPersonales.get(10));
						letra.setValue(datosPersonales.get(11));
						codigoPostal.setValue(datosPersonales.get(12));
						provincia.setValue(datosPersonales.get(13));
						localidad.setValue(datosPersonales.get(14));
					}
					// Runs for both check and uncheck, so messages about fields just filled in
					// disappear.
					eliminarEtiquetarError();
				}
			});
			gr1.addComponent(rellenarAutomaticamente, 0,0);
			gr1.setComponentAlignment(rellenarAutomaticamente, Alignment.MIDDLE_CENTER);
		}
		FormLayout fr = formularioSuperior();
		
		GridLayout gr2 = new GridLayout(1,1);
		gr2.setSpacing(true);
		gr2.setMargin(true);
		gr2.addComponent(fr, 0,0);
		gr2.setComponentAlignment(fr, Alignment.MIDDLE_CENTER);
		
		// Two rows: the checkbox grid on top (empty for an institution) and the form below.
		GridLayout gr3 = new GridLayout(1,2);
		gr3.setSpacing(true);
		gr3.setMargin(true);
		gr3.addComponent(gr1, 0,0);
		gr3.setComponentAlignment(gr1, Alignment.MIDDLE_CENTER);
		gr3.addComponent(gr2, 0,1);
		gr3.setComponentAlignment(gr2, Alignment.MIDDLE_CENTER);
		
		panel.addComponent(gr3);
		panel.setComponentAlignment(gr3, Alignment.MIDDLE_CENTER);
		panel.setSpacing(true);
		panel.setMargin(true);
	}
	
	/**
	 * <p>Inicializan las etiquetas que contienen los mensajes de error con las cadenas de errores y 
	 * 	 el formato apropiado.</p>
	 */
	@Override
	protected void cargarMensajesError(){
		// HTML content mode is needed so the span renders in red instead of showing as literal
		// markup.
		errorCalle = new Label("<span style='color:#ff0000'>El campo calle es requerido</span>");
		errorCalle.setContentMode(ContentMode.HTML);
		if (esInstitucion){
			errorNombre = new Label("<span style='color:#ff0000'>El campo razón social es requerido</span>");
			numNifError = new Label("<span style='color:#ff0000'>El campo número del CIF es requerido</span>");
			letraNifError = new Label("<span style='color:#ff0000'>El campo letra del CIF es requerido</span>");
			nifValido = new Label("<span style='color:#ff0000'>El CIF no es válido</span>");
			nifValido.setContentMode(ContentMode.HTML);
			errorNifNumero = new Label("<span style='color:#ff0000'>El CIF debe ser un número</span>");
		}
		else{
			errorNombre = new Label("<span style='color:#ff0000'>El campo nombre es requerido</span>");
			numNifError = new Label("<span style='color:#ff0000'>El campo número del NIF o NIE es requerido</span>");
			letraNifError = new Label("<span style='color:#ff0000'>El campo letra del NIF o NIE es requerido</span>");
			nifValido = new Label("<span style='color:#ff0000'>El NIF o NIE no es válido</span>");
			nifValido.setContentMode(ContentMode.HTML);
			errorNifNumero = new Label("<span style='color:#ff0000'>El NIF o NIE debe ser un número</span>");
		}
		errorNombre.setContentMode(ContentMode.HTML);
		errorPrimerApellido = new Label("<span style='color:#ff0000'>El campo primer apellido es requerido</span>");
		errorPrimerApellido.setContentMode(ContentMode.HTML);
		numNifError.setContentMode(ContentMode.HTML);
		letraNifError.setContentMode(ContentMode.HTML);
		errorNifNumero.setContentMode(ContentMode.HTML);
		portalError = new Label("<span style='color:#ff0000'>El campo número de calle es requerido</span>");
		portalError.setContentMode(ContentMode.HTML);
		cpError = new Label("<span style='color:#ff0000'>El campo código postal es requerido</span>");
		cpError.setContentMode(ContentMode.HTML);
		provinciaError = new Label("<span style='color:#ff0000'>El campo provincia es requerido</span>");
		provinciaError.setContentMode(ContentMode.HTML);
		localidadError = new Label("<span style='color:#ff0000'>El campo localidad es requerido</span>");
		localidadError.setContentMode(ContentMode.HTML);
		// Shared by the numeric check and the length check in comprueboValidaciones.
		errorCPNumero = new Label("<span style='color:#ff0000'>El código postal debe ser un número de 5 cifras</span>");
		errorCPNumero.setContentMode(ContentMode.HTML);
		cifControlError = new Label("<span style='color:#ff0000'>El campo CIF es requerido</span>");
		cifControlError.setContentMode(ContentMode.HTML);
		errorFormaPago = new Label("<span style='color:#ff0000'>El campo forma de pago es requerido</span>");
		errorFormaPago.setContentMode(ContentMode.HTML);
	}
	
	/**
	 * <p>Procedimiento que a través de componentes de GUI como cajas de texto, comboBox, 
	 *    checkBox y layout compone el formulario superior de la pantalla.</p>
	 * 
	 * @return formulario superior de la vista 
	 */
	private FormLayout formularioSuperior(){
		personales = new FormLayout();
		// Created before any field because anadirListener receives it along with each field.
		mensajesError = new VerticalLayout();
		personales.setImmediate(true);
		
		personales.setMargin(false);
		
		// An institution gets only a company-name field; the two surname fields are built only for
		// a person.
		if (esInstitucion) nombre = new TextField("Razón social");
		else{
			nombre = new TextField("Nombre o razón social");
			primerApellido = new TextField("Primer apellido");
			primerApellido.setWidth("500px");
			primerApellido.setImmediate(true);
			segundoApellido = new TextField("Segundo apellido");
			segundoApellido.setWidth("500px");
			segundoApellido.setImmediate(true);
		}
		nombre.setRequired(true);
		nombre.setImmediate(true);
		nombre.setWidth("500px");
		anadirListener(nombre, mensajesError, errorNombre);
		
		personales.addComponent(nombre);
		if (!esInstitucion){
			personales.addComponent(primerApellido);
			personales.addComponent(segundoApellido);
		}
		// The order of addComponent calls is the visual order; campoDireccion adds its two rows to
		// personales itself, between the identifier and the postal code.
		personales.addComponent(campoNIF());
		
		campoDireccion();
		
		codigoPostal = new TextField("Código postal");
		codigoPostal.setRequired(true);
		codigoPostal.setImmediate(true);
		// Input is limited to 5 characters; comprueboValidaciones still checks for exactly 5.
		codigoPostal.setMaxLength(5);
		codigoPostal.setWidth("500px");
		anadirListener(codigoPostal, mensajesError, cpError);
		// Two listeners share mensajesError: one for the missing value and one for a non-numeric
		// value.
		anadirListenerNumero(codigoPostal, mensajesError, errorCPNumero);
		
		provincia = new ComboBox("Provincia");
		provincia.setRequired(true);
		provincia.setWidth("500px");
		provincia.setImmediate(true);
		
		localidad = new ComboBox("Localidad");
		localidad.setRequired(true);
		localidad.setWidth("500px");
		// Starts disabled; rellenarProvincias receives both combos.
		localidad.setEnabled(false);
		
		rellenarProvincias(provincia, localidad);
		
		pais = new ComboBox("País");
		pais.addItem("España");
		pais.setRequired(true);
		pais.setWidth("500px");
		// With "España" as the null-selection item and the combo read-only, the country cannot
		// change, which is why getDirPrivPais returns the constant.
		pais.setNullSelectionItemId("España");
		pais.setReadOnly(true);
		
		formaPago = new OptionGroup();
		formaPago.setRequired(true);
		formaPago.setWidth("500px");
		formaPago.setCaption("Forma de Pago");
		formaPago.setImmediate(true);
		// Visible by default, so the payment method is required unless setVisibleFormaPago(false)
		// is called.
		formaPago.setVisible(true);
		
		personales.addComponent(codigoPostal);
		personales.addComponent(provincia);
		personales.addComponent(localidad);
		personales.addComponent(pais);
		personales.addComponent(formaPago);
		
		// Added last so error labels appear below every field.
		personales.addComponent(mensajesError);
		
		return personales;
	}

	/**
	 * <p>Procedimiento que rellena la parte del formulario correspondiente a la
	 * 	  dirección del usuario.</p>
	 * 
	 * <b>NOTA:</b> Los HorizontalLayout permiten establecer componentes posicionados uno al lado del otro.
	 */
	private void campoDireccion(){
		//Primera fila.
		HorizontalLayout primera = new HorizontalLayout();
		// With the 20px spacer and a 4-column number field, the first address row sits next to the
		// 500px fields above.
		calle = new TextField();
		calle.setWidth("430px");
		calle.setRequired(true);
		calle.setInputPrompt("Calle");
		calle.setImmediate(true);
		anadirListener(calle, mensajesError, errorCalle);
		
		numero = new TextField();
		numero.setRequired(true);
		numero.setColumns(4);
		numero.setInputPrompt("Nº");
		anadirListener(numero, mensajesError, portalError);
		
		Label espacio = new Label();
		espacio.setWidth("20px");
		
		primera.addComponent(calle);
		primera.addComponent(espacio);
		primera.addComponent(numero);
		primera.setCaption("Dirección");
		
		//Segunda fila.
		HorizontalLayout segunda = new HorizontalLayout();
		bloque = new TextField();
		bloque.setWidth("110px");
		bloque.setInputPrompt("Bloque");
		
		// A fresh spacer Label is made for each gap because one component instance can sit in only
		// one place in a layout.
		espacio = new Label();
		espacio.setWidth("20px");
		
		escalera = new TextField();
		escalera.setWidth("110px");
		escalera.setInputPrompt("Esc");
		
		piso = new TextField();
		piso.setWidth("110px");
		piso.setInputPrompt("Piso");
		
		letra = new TextField();
		letra.setWidth("110px");
		letra.setInputPrompt("Letra");
		
		segunda.addComponent(bloque);
		segunda.addComponent(espacio);
		segunda.addComponent(escalera);
		espacio = new Label();
		espacio.setWidth("20px");
		segunda.addComponent(espacio);
		segunda.addComponent(piso);
		espacio = new Label();
		espacio.setWidth("20px");
		segunda.addComponent(espacio);
		segunda.addComponent(letra);
		
		// Both rows go straight into personales, so this must run after personales is created in
		// formularioSuperior.
		personales.addComponent(primera);
		personales.addComponent(segunda);
	}

	/**
	 * <p>Procedimiento que rellena la parte del formulario correspondiente al NIF
	 * 	  del usuario.</p>
	 * 
	 * @return nif. Layout horizontal del campo NIF o CIF.
	 * 
	 * <b>NOTA:</b> Aqui se establecen los diferentes valores posibles de la notación del 
	 * 		D.N.I. del usuario, tanto un DNI, un CIF o un NIE.
	 */
	private HorizontalLayout campoNIF(){
		nif = new HorizontalLayout();
		tipoNIF = new ComboBox();
		nifNumero = new TextField();
		if (esInstitucion){
			nif.setCaption("CIF");
			for (int i=0; i<tiposCIF.size(); i++){
				tipoNIF.addItem(tiposCIF.get(i));
			}
			// An institution starts on the first CIF letter, "A", matching the tipoDocumento set
			// below.
			tipoNIF.select(tiposCIF.get(0));
			// A CIF here is a letter, 7 digits and one control character typed in cifControl.
			nifNumero.setMaxLength(7);
			cifControl = new TextField();
			cifControl.setMaxLength(1);
			cifControl.setWidth("60px");
			cifControl.setRequired(true);
		}
		else{
			nif.setCaption("NIF/NIE/CIF");
			for (int i=0; i<tiposNIF.size(); i++){
				tipoNIF.addItem(tiposNIF.get(i));
			}
			for (int i=0; i<tiposCIF.size(); i++){
				tipoNIF.addItem(tiposCIF.get(i));
			}
	        // The initial select runs before the value listener is attached, so it does not update
	        // tipoDocumento. That is why tipoDocumento is set explicitly below.
	        tipoNIF.select("NIF");
	        // A person's number takes up to 8 digits; the control character comes from nifLetra.
	        nifNumero.setMaxLength(8);
	        nifLetra = new ComboBox();
	        for (int i=0; i<letraNIF.size(); i++){
	        	nifLetra.addItem(letraNIF.get(i));
	        }
	        // Digits are added next to the letters so the same combo can hold a digit check
	        // character as well as a letter.
	        for (int i=0; i<10; i++){
	        	nifLetra.addItem(Integer.toString(i));
	        }
	        nifLetra.setWidth("60px");
			nifLetra.setRequired(true);
			nifLetra.setImmediate(true);
		}
		// With no empty choice, tipoNIF always has a value and the listener never receives null.
		tipoNIF.setNullSelectionAllowed(false);
		// Until the user changes the combo, tipoDocumento is the letter shown as selected: none for
		// a NIF, the first CIF letter for an institution.
		this.tipoDocumento = esInstitucion ? tiposCIF.get(0) : "";
		tipoNIF.setWidth("80px");
		nifNumero.setRequired(true);
		nifNumero.setImmediate(true);
		nifNumero.setWidth("158px");
		anadirListener(nifNumero, mensajesError, numNifError);
		// The identifier field gets both the required-value and the numeric-value listener, as the
		// postal code does.
		anadirListenerNumero(nifNumero, mensajesError, errorNifNumero);
		
		tipoNIF.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				tipoDocumento = (String) event.getProperty().getValue();
				// "NIF" has no prefix letter, so it maps to ""; X, Y, Z and CIF letters are kept
				// as the prefix of the full identifier.
				if (tipoDocumento.equals("NIF")) tipoDocumento = "";
			}
	    });
		// Visual order is prefix, number, a dash, then the control character.
		nif.addComponent(tipoNIF);
		Label raya = new Label();
		raya.setValue(" - ");
		raya.setWidth("10px");
		nif.addComponent(nifNumero);
		nif.addComponent(raya);
		
		if (esInstitucion) nif.addComponent(cifControl);
		else nif.addComponent(nifLetra);
		
		return nif;
	}

	/**
	 * Checks run in a fixed order and the method returns at the first failure, so mensajesError
	 * ever holds one label. The postal code is stripped of combining marks (NFD then removing
	 * \p{M}) before the numeric check, while the length check reads the raw value.
	 */
	@Override
	protected boolean comprueboValidaciones() {
		//Quitar acentos del código postal:
		String diacriticZip = Normalizer.normalize(codigoPostal.getValue(), Normalizer.Form.NFD);
		diacriticZip = diacriticZip.replaceAll("\\p{M}", "");
		
		// Liferay's Validator.isNull treats null and blank text as missing.
		if (Validator.isNull(nombre.getValue())){
			mensajesError.addComponent(errorNombre);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorNombre.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		if (esInstitucion && Validator.isNull(cifControl.getValue())){
			mensajesError.addComponent(cifControlError);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(cifControlError.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		if (!esInstitucion && Validator.isNull(nifLetra.getValue())){
			mensajesError.addComponent(letraNifError);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(letraNifError.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		if (Validator.isNull(calle.getValue())){
			mensajesError.addComponent(errorCalle);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCalle.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		if (Validator.isNull(numero.getValue())){
			mensajesError.addComponent(portalError);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(portalError.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		if (Validator.isNull(codigoPostal.getValue())){
			mensajesError.addComponent(cpError);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(cpError.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		// A value such as "2800" passes this numeric check but fails the length check below.
		if (!Validador.isNumeric(diacriticZip)){
			mensajesError.addComponent(errorCPNumero);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCPNumero.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		if (codigoPostal.getValue().toString().length() != 5){
			mensajesError.addComponent(errorCPNumero);
			
			// The wrong-length case uses a warning message instead of the tray notification used
			// elsewhere.
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCPNumero.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		if (Validator.isNull(provincia.getValue())){
			mensajesError.addComponent(provinciaError);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(provinciaError.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		if (Validator.isNull(localidad.getValue())){
			mensajesError.addComponent(localidadError);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(localidadError.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}
		// A hidden payment group is never required.
		if (formaPago.isVisible() && Validator.isNull(formaPago.getValue())){
			mensajesError.addComponent(errorFormaPago);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorFormaPago.getValue()), Notification.Type.TRAY_NOTIFICATION);
			return false;
		}

		/*
		 * Comprueba si los datos de validación del nif/nie/cif son buenos.
		 */
		if (!esInstitucion){
			// The person's combo offers NIF/NIE prefixes and CIF letters, so the identifier is
			// accepted if it passes either the NIF/NIE or the CIF rule. nifLetra was already
			// checked non-empty above.
			NifNieCif validarNIF = new NifNieCif(this.tipoDocumento,nifNumero.getValue().toString(),nifLetra.getValue().toString());
			if (!validarNIF.isValidoNifNie() && !validarNIF.isValidoCif()){
				mensajesError.addComponent(nifValido);
				
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(nifValido.getValue()), Notification.Type.TRAY_NOTIFICATION);
				return false;
			}
		}
		else{
			// An institution's identifier is accepted only under the CIF rule, using the typed
			// control character.
			NifNieCif validarNIF = new NifNieCif(this.tipoDocumento,nifNumero.getValue().toString(),cifControl.getValue().toString());
			if (!validarNIF.isValidoCif()){
				mensajesError.addComponent(nifValido);
				
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(nifValido.getValue()), Notification.Type.TRAY_NOTIFICATION);
				return false;
			}
		}
		
		// Looks up the selected FormaPago by its id for the summary; if a lookup throws, the
		// exception is printed and that text stays "" but the summary is still shown.
		if (formaPago.isVisible()){
			String formaPagoNombre = "";
			try {
				formaPagoNombre = FormaPagoLocalServiceUtil.getFormaPago(Long.parseLong(this.formaPago.getValue().toString())).getNombre();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
			String formaPagoDescripcion = "";
			try {
				formaPagoDescripcion = FormaPagoLocalServiceUtil.getFormaPago(Long.parseLong(this.formaPago.getValue().toString())).getDescripcion();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
			controlador.mostrarFormaPagoResumen(formaPagoNombre,formaPagoDescripcion);
		}
		// Reached only when every check above passed.
		return true;
	}
	
	@Override
	protected void eliminarEtiquetarError() {
		// Called at the start of onAdvance and when the auto-fill box changes, so stale messages
		// never stack up.
		mensajesError.removeAllComponents();
	}
	
	public ComboBox getComboLocalidad(){
		return localidad;
	}
	
	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		// For an institution this is the company name, as nombre holds it.
		return nombre.getValue().toString();
	}
	
	/**
	 * @return the lastName
	 */
	public String getLastName() {
		if (!esInstitucion) return primerApellido.getValue().toString();
		else return "";
	}
	
	/**
	 * @return the segundoApellido
	 */
	public String getSegundoApellido() {
		if (!esInstitucion) return segundoApellido.getValue().toString();
		else return "";
	}
	
	/**
	 * @return the nifNie, con el número completado con ceros a la izquierda hasta 8 cifras (7 en un CIF)
	 */
	public String getNifNie() {
		// Example: prefix "" with number "1234567" and letter "Z" pads to 8 digits, giving
		// "01234567Z"; an institution with "B", "123456" and control "5" pads to 7, giving
		// "B01234565". Numbers at or above the target length are used as typed.
		String numero = "";
		int cifras = tiposCIF.contains(this.tipoDocumento) ? 7 : 8;
		if (nifNumero.getValue().toString().length() < cifras){
			for (int i=0; i<cifras-nifNumero.getValue().toString().length(); i++){
				numero=numero.concat("0");
			}
			numero=numero.concat(nifNumero.getValue().toString());
		}
		else numero = nifNumero.getValue().toString();
		// A person's identifier ends with the nifLetra choice; an institution's with the
		// cifControl text.
		if (!esInstitucion) return this.tipoDocumento + numero + nifLetra.getValue().toString();
		else return this.tipoDocumento + numero + cifControl.getValue().toString();
	}
	
	/**
	 * @return the dirPrivCalle
	 */
	public String getDirPrivCalle() {
		return calle.getValue().toString();
	}
	
	/**
	 * @return the dirPrivNumero
	 */
	public String getDirPrivNumero() {
		return numero.getValue().toString();
	}
	
	/**
	 * @return the dirPrivBloque
	 */
	public String getDirPrivBloque() {
		return bloque.getValue().toString();
	}
	
	/**
	 * @return the dirPrivEscalera
	 */
	public String getDirPrivEscalera() {
		return escalera.getValue().toString();
	}
	
	/**
	 * @return the dirPrivPiso
	 */
	public String getDirPrivPiso() {
		return piso.getValue().toString();
	}
	
	/**
	 * @return the dirPrivLetraNumero
	 */
	public String getDirPrivLetraNumero() {
		return letra.getValue().toString();
	}
	
	/**
	 * @return the dirPrivCP
	 */
	public String getDirPrivCP() {
		return codigoPostal.getValue().toString();
	}
	
	/**
	 * @return the dirPrivProvincia
	 */
	public String getDirPrivProvincia() {
		return provincia.getValue().toString();
	}
	
	/**
	 * @return the dirPrivLocalidad
	 */
	public String getDirPrivLocalidad() {
		return localidad.getValue().toString();
	}
	
	/**
	 * @return the dirPrivPais
	 */
	public String getDirPrivPais() {
		// The country combo is read-only on "España", so the constant matches what the user sees.
		return "España";
	}
	
	public Layout getLayout(){
		return panel;
	}
	
	/**
	 * Clears and refills the options from the first price list of the controller's registration
	 * type; with no lists the group stays empty, and while visible it then cannot pass validation.
	 * A SystemException is printed and leaves the group empty.
	 */
	public void rellenarFormaPago(){
		this.formaPago.removeAllItems();
		try {
			List<ListaPrecios> listaPrecios = TipoInscripcionLocalServiceUtil.getListasPrecios(this.controlador.getIdTipoInscripcion());
			if (listaPrecios != null && listaPrecios.size() > 0){
				List<FormaPago> listaFormaPago = ListaPreciosLocalServiceUtil.getFormasPago(listaPrecios.get(0).getIdListaPrecios());
				for (FormaPago forma : listaFormaPago){
					formaPago.addItem(forma.getIdFormaPago());
					formaPago.setItemCaption(forma.getIdFormaPago(), forma.getNombre());
				}
			}
		} catch (SystemException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the first price list for the registration type, as rellenarFormaPago() does. It returns
	 * 0 when the service throws SystemException or NumberFormatException, or the type has no list.
	 */
	public long getIdListaPrecios(){
		try {
			return TipoInscripcionLocalServiceUtil.getListasPrecios(this.controlador.getIdTipoInscripcion()).get(0).getIdListaPrecios();
		} catch (NumberFormatException e) {
			return 0;
		} catch (SystemException e) {
			return 0;
		} catch (IndexOutOfBoundsException e) {
			return 0;
		}
	}
	
	/**
	 * Parses the selected FormaPago id back from its text form; call only after a selection
	 * exists, as a null value would fail on toString.
	 */
	public long getIdFormaPago(){
		return Long.parseLong(this.formaPago.getValue().toString());
	}
	
	/**
	 * Also switches the payment-method checks in comprueboValidaciones on or off.
	 */
	public void setVisibleFormaPago(boolean visible){
		this.formaPago.setVisible(visible);
	}

	@Override
	public void cargarControlador(Controlador controlador) {
		// Must be called before rellenarFormaPago, getIdListaPrecios, the auto-fill listener or
		// validation, which all use controlador.
		this.controlador=controlador;
	}
	
	public void setVisibleRellenarAutomaticamente(boolean visible){
		this.rellenarAutomaticamente.setVisible(visible);
	}
	
	/**
	 * Clearing first means only the label of the current first failure is shown after each attempt
	 * to advance.
	 */
	@Override
	public boolean onAdvance() {
		// Elimina todos los mensajes de error.
		eliminarEtiquetarError();
		// Comprueba las validaciones de los campos.
		return comprueboValidaciones();
	}
	
}
