/*
 * Builds and checks a Vaadin wizard step that collects personal and contact data for a person or
 * an institution, and hands the entered values out through getters. The constructor builds the
 * upper form and then the lower one. When esInstitucion is true, the lower builder appends its
 * fields to the same personales layout instead of a separate contact form, so the grid has only
 * one row. registro switches the NIF input between an editable type/number/letter group and a
 * plain text field. onAdvance clears old error labels and then runs comprueboValidaciones, which
 * stops at the first failing field. cargarDatos fills the fields from a Usuario.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.lorvotra.efc.util.helper.NifNieCif;
import com.lorvotra.efc.util.helper.Usuario;
import com.lorvotra.efc.util.helper.Validador;
import com.liferay.portal.kernel.util.Validator;
import com.vaadin.data.Property;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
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
import java.util.Calendar;
import java.util.List;

/**
 * Wizard step; panel, caption and controlador are inherited from GeneralStep.
 */
public class DatosPersonales extends GeneralStep{
	
	/**
	 * Prefix placed before the NIF number: empty for a plain NIF, or X, Y or Z for a NIE. The
	 * tipoNIF listener keeps it in sync, and getNifNie and NifNieCif read it.
	 */
	String tipoDocumento;
	FormLayout personales;
	FormLayout contacto; 
	TextField nombre;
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
	TextField movil;
	TextField fijo;
	/**
	 * Plain NIF/NIE text field used instead of the nif group when registro is false; it is created
	 * only in that mode, and cargarDatos fills it and makes it read-only.
	 */
	TextField dniLabel;
	OptionGroup genero;
	/**
	 * Yes/No answer, created only when esInstitucion is false.
	 */
	OptionGroup conSmartPhone;
	HorizontalLayout nif;
	HorizontalLayout fechaNacimiento;
	ComboBox tipoNIF;
	ComboBox provincia;
	ComboBox localidad;
	ComboBox nifLetra;
	ComboBox fechaDia;
	ComboBox fechaMes;
	ComboBox fechaAnyo;
	ComboBox pais;
	/**
	 * cargarMensajesError builds these labels, a failing check adds one of them to a message area,
	 * and eliminarEtiquetarError removes them again.
	 */
	Label errorCalle;
	Label errorNombre;
	Label errorNombreNumero;
	Label errorPrimerApellido;
	Label errorPrimerApellidoNumero;
	Label errorSegundoApellidoNumero;
	Label numNifError;
	Label letraNifError;
	Label nifValido;
	Label portalError;
	Label cpError;
	Label provinciaError;
	Label localidadError;
	Label movilError;
	Label errorFecha;
	Label errorNifNumero;
	Label errorCPNumero;
	Label errorMovilAlfa;
	Label errorFijoAlfa;
	Label errorGenero;
	Label errorFechaValida;
	Label errorSmartPhone;
	/**
	 * Message area under the personal form; in institution mode every error lands here, because no
	 * contact form exists.
	 */
	VerticalLayout mensajesErrorPersonales;
	/**
	 * Exists only when esInstitucion is false.
	 */
	VerticalLayout mensajesErrorContacto;
	VerticalLayout smartPhoneForm;
	/**
	 * getIsTelefonoMovilSmartphone and cargarDatos use these exact strings, so the texts must
	 * match.
	 */
	private final static List<String> siNo = Arrays.asList("Sí", "No");
	/**
	 * True while registering: the NIF is typed and checked. False shows the NIF in a read-only
	 * text field filled by cargarDatos.
	 */
	boolean registro;
	boolean esInstitucion; //esta variable se utiliza para indicar si los datos que se querran añadir serán para una institución o no
	
	/**
	 * getMale tests for "Hombre", and cargarDatos selects by these exact strings.
	 */
	private final static List<String> generos = Arrays.asList("Mujer", "Hombre");
	
	/**
	 * The first entry stands for a plain NIF and maps to an empty prefix; each other entry becomes
	 * the prefix itself.
	 */
	private final static List<String> tiposNIF = Arrays.asList("NIF", "X", "Y", "Z");
	
	private final static List<String> letraNIF = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", 
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
	
	/**
	 * Offered for every month; validaFecha rejects days that a month cannot have.
	 */
	private final static List<String> numDias = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24",
			"25", "26", "27", "28", "29", "30", "31");
			
	/**
	 * Item ids of the month combo, paired by index with nombreMeses as their captions.
	 */
	private final static List<String> numMeses = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
			
	private final static List<String> nombreMeses = Arrays.asList("Enero", "Febrero", "Marzo","Abril",
			"Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre");
	
	/**
	 * Filled by the constructor before fechaNacimiento reads it.
	 */
	private List<String> numAnyos = new ArrayList<>();
	private final static int anyoLimite = 1930;
	/**
	 * Evaluated once, when the class is loaded.
	 */
	private final static int anyoActual = Calendar.getInstance().get(Calendar.YEAR);

	/**
	 * Stores both mode flags first, because both form builders read esInstitucion and registro.
	 */
	public DatosPersonales(String caption, boolean esInstitucion, boolean registro) {
		this.caption = caption;
		this.esInstitucion = esInstitucion;
		this.registro = registro;
		
		// Empty prefix, the value for a plain NIF; campoNIF sets it again when it builds the type
		// combo.
		tipoDocumento = "";
		
		// Fills this form's year list from anyoLimite to anyoActual inclusive, which is 1930
		// through the current year.
		for(int i=DatosPersonales.anyoLimite; i<=DatosPersonales.anyoActual; i++)
			numAnyos.add(Integer.toString(i));
		
		// The upper form must be built first. In institution mode, formularioInferior and
		// campoDireccion append to personales and mensajesErrorPersonales, and both exist only
		// after this call.
		FormLayout fSup = formularioSuperior();
		FormLayout fInf = formularioInferior();
		
		GridLayout gr = null;
		// In institution mode formularioInferior returns personales itself, so this identity test
		// chooses between a two-row grid and a one-row grid.
		if(fInf != personales)
			gr = new GridLayout(1,2);
		else
			gr = new GridLayout(1,1);
		gr.setSpacing(true);
		gr.setMargin(true);
		gr.addComponent(fSup,0 ,0);
		gr.setComponentAlignment(fSup, Alignment.MIDDLE_CENTER);
		if(fInf != personales){
			gr.addComponent(fInf, 0, 1);
			gr.setComponentAlignment(fInf, Alignment.MIDDLE_CENTER);
		}
		
		panel.addComponent(gr);
		panel.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
		panel.setSpacing(true);
		panel.setMargin(true);
		

	}


	/**
	 * Creates personales and its message area, then the name fields and gender. Birth date and NIF
	 * are added only for non-institutions.
	 */
	private FormLayout formularioSuperior() {
		personales = new FormLayout();
		mensajesErrorPersonales = new VerticalLayout();
		
		if(!esInstitucion)
			personales.setCaption("Datos Personales");
		
		personales.setImmediate(true);
        personales.setMargin(false);
		
		
		nombre = new TextField("Nombre");
		nombre.setRequired(true);
		nombre.setImmediate(true);
		nombre.setWidth("500px");
		this.anadirListener(nombre, mensajesErrorPersonales, errorNombre);
		primerApellido = new TextField("Primer apellido");
		primerApellido.setWidth("500px");
		primerApellido.setRequired(true);
		primerApellido.setImmediate(true);
		this.anadirListener(primerApellido, mensajesErrorPersonales, errorPrimerApellido);
		// The second surname is optional: it has no required flag and no listener, and
		// comprueboValidaciones checks its format only when something was typed.
		segundoApellido = new TextField("Segundo apellido");
		segundoApellido.setWidth("500px");
		segundoApellido.setImmediate(true);
		
		genero = new OptionGroup("Género", generos);
		genero.setNullSelectionAllowed(false);
		genero.setImmediate(true);
		genero.setRequired(true);
		genero.setWidth("500px");
		
		personales.addComponent(nombre);
		personales.addComponent(primerApellido);
		personales.addComponent(segundoApellido);
		// The birth date combos exist only for non-institutions; comprueboValidaciones,
		// validaFecha and cargarDatos rely on that.
		if(!esInstitucion)
			personales.addComponent(fechaNacimiento());
		personales.addComponent(genero);
		if(!esInstitucion){
			personales.addComponent(campoNIF());
			// The warning appears only while registering; otherwise the NIF is shown read-only.
			if(registro){
				Label avisoNIF = new Label("<span style='color:#336699'><b>El NIF o NIE no podrá ser modificado</b></span>");
				avisoNIF.setContentMode(ContentMode.HTML);
				personales.addComponent(avisoNIF);
			}
		}
		
		
		

		// In institution mode formularioInferior adds this same area to personales again after the
		// address fields.
		personales.addComponent(mensajesErrorPersonales);	
		
		personales.setSizeFull();

		personales.setMargin(true);
		personales.setSpacing(true);
        
		return personales;
	}
	
	/**
	 * For non-institutions, builds a new contacto form with its own message area, puts the
	 * address, postal code, province, locality, country, phone and smartphone fields in it, and
	 * returns it. Otherwise it appends the same fields, without the smartphone question, to
	 * personales and returns that.
	 */
	private FormLayout formularioInferior(){
		
		// contacto and its message area must exist before campoDireccion runs, because it adds
		// rows to contacto and hooks listeners to mensajesErrorContacto.
		if(!esInstitucion){
			contacto = new FormLayout();
			mensajesErrorContacto = new VerticalLayout();
			contacto.setCaption("Datos de contacto");
			contacto.setImmediate(true);
			contacto.setMargin(false);
		}
		
		campoDireccion();
		
		codigoPostal = new TextField("Código postal");
		codigoPostal.setRequired(true);
		codigoPostal.setImmediate(true);
		// Entry is limited to five characters, and comprueboValidaciones still rejects shorter
		// values.
		codigoPostal.setMaxLength(5);
		codigoPostal.setWidth("500px");
		
		// Listeners report into whichever message area this mode uses.
		if(!esInstitucion){
			this.anadirListener(codigoPostal, mensajesErrorContacto, cpError);
			this.anadirListenerNumero(codigoPostal, mensajesErrorContacto, errorCPNumero);
		}
		else{
			this.anadirListener(codigoPostal, mensajesErrorPersonales, cpError);
			this.anadirListenerNumero(codigoPostal, mensajesErrorPersonales, errorCPNumero);
		}
		
		String offset ="          ";
		provincia = new ComboBox(offset + "Provincia");
		provincia.setRequired(true);
		provincia.setWidth("500px");
		provincia.setImmediate(true);
		
		localidad = new ComboBox("Localidad");
		localidad.setRequired(true);
		localidad.setWidth("500px");
		localidad.setEnabled(false);
		
		// localidad starts disabled; cargarDatos enables it only when the combo already holds
		// items.
		rellenarProvincias(provincia, localidad);
		
		pais = new ComboBox("País");
		pais.addItem("España");
		pais.setRequired(true);
		pais.setWidth("500px");
		// The only item also stands for the null selection, and the combo is read-only;
		// getDirPrivPais returns the constant instead of reading this combo.
		pais.setNullSelectionItemId("España");
		pais.setReadOnly(true);
		
		movil = new TextField("Teléfono móvil");
		movil.setRequired(true);
		movil.setWidth("500px");
		movil.setImmediate(true);
		
		fijo = new TextField("Teléfono fijo");
		fijo.setWidth("500px");
		fijo.setImmediate(true);
		
		if(!esInstitucion){
			this.anadirListener(movil, mensajesErrorContacto, movilError);
			
			contacto.addComponent(codigoPostal);
			contacto.addComponent(provincia);
			contacto.addComponent(localidad);
			contacto.addComponent(pais);
			contacto.addComponent(movil);
			contacto.addComponent(fijo);		
			
			// formularioConSmartPhone also assigns smartPhoneForm itself, so this line stores the
			// same layout.
			smartPhoneForm =  formularioConSmartPhone();
			smartPhoneForm.setImmediate(true);
			
			contacto.addComponent(smartPhoneForm);
			
			contacto.addComponent(mensajesErrorContacto);
			
			contacto.setSizeFull();
	
			contacto.setMargin(true);
			contacto.setSpacing(true);
			
			return contacto;
		}
		else{
			// Institution path: there is no smartphone question and no contacto form.
			this.anadirListener(movil, mensajesErrorPersonales, movilError);
			
			personales.addComponent(codigoPostal);
			personales.addComponent(provincia);
			personales.addComponent(localidad);
			personales.addComponent(pais);
			personales.addComponent(movil);
			personales.addComponent(fijo);		
			
			personales.addComponent(mensajesErrorPersonales);
			
			personales.setSizeFull();
	
			personales.setMargin(true);
			personales.setSpacing(true);
			
			return personales;
		}
		
	}

	/**
	 * Puts the required Yes/No smartphone question inside a FormLayout, so it gets a caption
	 * column, and keeps the wrapper in smartPhoneForm.
	 */
	private VerticalLayout formularioConSmartPhone() {
           
        smartPhoneForm = new VerticalLayout();
        smartPhoneForm.setImmediate(true);
        smartPhoneForm.setMargin(false);
        
        FormLayout hr = new FormLayout();
 
        conSmartPhone = new OptionGroup("Tengo smartphone con capacidad de ejecución de APP móvil", siNo);
        conSmartPhone.setRequired(true);
        conSmartPhone.setImmediate(true);
        conSmartPhone.setWidth("74px");
        conSmartPhone.setNullSelectionAllowed(false);
        hr.addComponent(conSmartPhone);  
        
        smartPhoneForm.addComponent(hr);
		
		return smartPhoneForm;
	}

	/**
	 * Builds two address rows and adds them to contacto or personales according to the mode, so
	 * the target layout must already exist. The first row holds street and number with listeners,
	 * the second the optional block, staircase, floor and letter.
	 */
	private void campoDireccion() {
		
		HorizontalLayout primera = new HorizontalLayout();
		calle = new TextField();
		calle.setWidth("430px");
		calle.setRequired(true);
		calle.setInputPrompt("Calle");
		calle.setImmediate(true);
		
		numero = new TextField();
		numero.setRequired(true);
		numero.setColumns(4);
		numero.setInputPrompt("Nº");
		
		// Fixed-width empty labels act as spacers. A new one is created for each gap, because a
		// component can sit in only one place in a layout.
		Label espacio = new Label();
		espacio.setWidth("20px");
		
		primera.addComponent(calle);
		primera.addComponent(espacio);
		primera.addComponent(numero);
		
		if(!esInstitucion){
			this.anadirListener(calle, mensajesErrorContacto, errorCalle);
			this.anadirListener(numero, mensajesErrorContacto, portalError);
			primera.setCaption("Dirección");
		}
		else{
			this.anadirListener(calle, mensajesErrorPersonales, errorCalle);
			this.anadirListener(numero, mensajesErrorPersonales, portalError);
			primera.setCaption("Dirección de envio");
		}
		
		
		HorizontalLayout segunda = new HorizontalLayout();
		
		// These four fields are optional and have no listeners or checks.
		bloque = new TextField();
		bloque.setWidth("110px");
		bloque.setInputPrompt("Bloque");
		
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
		
		if(!esInstitucion){
			contacto.addComponent(primera);
			contacto.addComponent(segunda);		
		}
		
		else{
			personales.addComponent(primera);
			personales.addComponent(segunda);		
		}
		
	}

	/**
	 * Builds day, month and year combos side by side. Months use numeric ids with Spanish names as
	 * captions, so getValue returns "1" to "12" for the parsers.
	 */
	private HorizontalLayout fechaNacimiento() {
		fechaNacimiento = new HorizontalLayout();
		fechaNacimiento.setCaption("Fecha de nacimiento");
		
		fechaDia = new ComboBox();
		fechaDia.setRequired(true);
		fechaDia.setWidth("140px");
		fechaMes = new ComboBox();
		fechaMes.setRequired(true);
		fechaMes.setWidth("205px");
		fechaAnyo = new ComboBox();
		fechaAnyo.setRequired(true);
		fechaAnyo.setWidth("140px");
		
		for(int i=0; i<numDias.size();i++){
			fechaDia.addItem(numDias.get(i));
		}
		
		for(int i=0;i<numMeses.size();i++){
			fechaMes.addItem(numMeses.get(i));
			fechaMes.setItemCaption(numMeses.get(i), nombreMeses.get(i));
		}
		
		// Adds the years in reverse, so the combo lists the most recent year (the current one) first.
		for(int i=numAnyos.size()-1;i>=0;i--)
			fechaAnyo.addItem(numAnyos.get(i));
		
		fechaNacimiento.addComponent(fechaDia);
		fechaNacimiento.addComponent(fechaMes);
		fechaNacimiento.addComponent(fechaAnyo);
		
		return fechaNacimiento;
	}
	

	/**
	 * Returns an editable type/number/letter group while registering. Otherwise it returns a plain
	 * text field that cargarDatos fills and locks.
	 */
	private Component campoNIF() {
		
		if(registro){
			nif = new HorizontalLayout();
			nif.setCaption("NIF/NIE");
			tipoNIF = new ComboBox();
			for(int i=0; i<tiposNIF.size(); i++){
				tipoNIF.addItem(tiposNIF.get(i));
			}
			// The default type is a plain NIF, and the combo offers no empty choice.
			tipoNIF.select("NIF");
			tipoNIF.setNullSelectionAllowed(false);
			// Reset to match the default "NIF" selection, which the listener would also map to an
			// empty prefix.
			tipoDocumento = "";
			tipoNIF.setWidth("80px");
			
			tipoNIF.addValueChangeListener(new Property.ValueChangeListener(){

				private static final long serialVersionUID = 1L;

				@Override
				public void valueChange(Property.ValueChangeEvent event) {
					// The selected type: "NIF" gives no prefix, X, Y or Z are the prefix.
					tipoDocumento = (String) event.getProperty().getValue();
					if(tipoDocumento.equals("NIF"))
						tipoDocumento = "";
				}
				
			});
			
			nif.addComponent(tipoNIF);
			
			
			nifNumero = new TextField();
			// Up to eight digits; getNifNie left-pads shorter numbers with zeros.
			nifNumero.setMaxLength(8);
			nifNumero.setRequired(true);
			nifNumero.setImmediate(true);
			nifNumero.setWidth("143px");
	
			Label raya = new Label();
			raya.setValue(" - ");
			raya.setWidth("10px");
			
			
			// All 26 letters are offered; NifNieCif later checks whether the letter fits the
			// number.
			nifLetra = new ComboBox();
			for(int i=0; i<letraNIF.size(); i++){
				nifLetra.addItem(letraNIF.get(i));
			}
			nifLetra.setWidth("60px");
			nifLetra.setRequired(true);
			nifLetra.setImmediate(true);
	
			
			nif.addComponent(nifNumero);
			nif.addComponent(raya);
			nif.addComponent(nifLetra);
				
			return nif;
		}
		else{
			dniLabel = new TextField("NIF o NIE");
			return dniLabel;
		}
		
		
	}
	
	/**
	 * Runs the checks in a fixed order and stops at the first failure. For that field it adds the
	 * label to the matching message area, shows the same text as a warning notification, and
	 * returns false. True means every check for the current mode passed.
	 */
	@Override
	protected boolean comprueboValidaciones(){
		// Accents are removed before the name checks: NFD splits a letter such as "é" into "e"
		// plus a combining mark, and \p{M} deletes the mark. So "José" is tested as "Jose" by
		// Validator.isName.
		String diacriticName = Normalizer.normalize(nombre.getValue(), Normalizer.Form.NFD);
		diacriticName = diacriticName.replaceAll("\\p{M}", "");
		
		String diacriticSur1 = Normalizer.normalize(primerApellido.getValue(), Normalizer.Form.NFD);
		diacriticSur1 = diacriticSur1.replaceAll("\\p{M}", "");
		// Hyphens are also dropped from surnames, so "Ruiz-Gil" is tested as "RuizGil".
		diacriticSur1 = diacriticSur1.replace("-", "");
		
		String diacriticSur2 = Normalizer.normalize(segundoApellido.getValue(), Normalizer.Form.NFD);
		diacriticSur2 = diacriticSur2.replaceAll("\\p{M}", "");
		diacriticSur2 = diacriticSur2.replace("-","");
		
		// The stripped postal code feeds the numeric check further down.
		String diacriticZip = Normalizer.normalize(codigoPostal.getValue().toString(), Normalizer.Form.NFD);
		diacriticZip = diacriticZip.replaceAll("\\p{M}", "");
		
		String diacriticMov = Normalizer.normalize(movil.getValue(), Normalizer.Form.NFD);
		diacriticMov = diacriticMov.replaceAll("\\p{M}", "");
		
		String diacriticFij = Normalizer.normalize(fijo.getValue(), Normalizer.Form.NFD);
		diacriticFij = diacriticFij.replaceAll("\\p{M}", "");
		
		// Emptiness is tested on the raw values, and format on the stripped ones.
		if(Validator.isNull(nombre.getValue())){
			mensajesErrorPersonales.addComponent(errorNombre);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorNombre.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(!Validator.isName(diacriticName)){
			mensajesErrorPersonales.addComponent(errorNombreNumero);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorNombreNumero.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(Validator.isNull(primerApellido.getValue())){
			mensajesErrorPersonales.addComponent(errorPrimerApellido);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorPrimerApellido.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(!Validator.isName(diacriticSur1)){
			mensajesErrorPersonales.addComponent(errorPrimerApellidoNumero);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorPrimerApellidoNumero.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(!Validator.isNull(segundoApellido.getValue()) && !Validator.isName(diacriticSur2)){
			mensajesErrorPersonales.addComponent(errorSegundoApellidoNumero);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorSegundoApellidoNumero.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else{
			
			// Birth date checks apply only to non-institutions, whose date combos exist. The
			// else-if pairs with the inner if, so validaFecha runs only when day, month and year
			// are all chosen.
			if(!esInstitucion)
				if(Validator.isNull(fechaDia.getValue()) || Validator.isNull(fechaMes.getValue()) || Validator.isNull(fechaAnyo.getValue())){
					mensajesErrorPersonales.addComponent(errorFecha);
					RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorFecha.getValue()), Notification.Type.WARNING_MESSAGE);
					return false;
				}
				else if(!esInstitucion && !validaFecha()){
					mensajesErrorPersonales.addComponent(errorFechaValida);
					RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorFechaValida.getValue()), Notification.Type.WARNING_MESSAGE);
					return false;
				}
			// Gender is required in both modes.
			if(Validator.isNull(genero.getValue())){
				mensajesErrorPersonales.addComponent(errorGenero);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorGenero.getValue()), Notification.Type.WARNING_MESSAGE);
				return false;
			}
			// The NIF fields exist only while registering, so each NIF check carries the registro
			// guard.
			if(!esInstitucion && registro && Validator.isNull(nifNumero.getValue())){
				mensajesErrorPersonales.addComponent(numNifError);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(numNifError.getValue()), Notification.Type.WARNING_MESSAGE);
				return false;
			}
			else if(!esInstitucion && registro && !Validator.isNumber(nifNumero.getValue().toString())){
				mensajesErrorPersonales.addComponent(errorNifNumero);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorNifNumero.getValue()), Notification.Type.WARNING_MESSAGE);
				return false;
			}
			
			else if(!esInstitucion && registro && Validator.isNull(nifLetra.getValue())){
				mensajesErrorPersonales.addComponent(letraNifError);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(letraNifError.getValue()), Notification.Type.WARNING_MESSAGE);
				return false;
			}
			else if(Validator.isNull(calle.getValue())){
				if(!esInstitucion)
					mensajesErrorContacto.addComponent(errorCalle);
				else
					mensajesErrorPersonales.addComponent(errorCalle);
				
						RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCalle.getValue()), Notification.Type.WARNING_MESSAGE);
						return false;
			}
			else if(Validator.isNull(numero.getValue())){
				if(!esInstitucion)
					mensajesErrorContacto.addComponent(portalError);
				else
					mensajesErrorPersonales.addComponent(portalError);
				
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(portalError.getValue()), Notification.Type.WARNING_MESSAGE);
				return false;
				
			}
			else if(Validator.isNull(codigoPostal.getValue())){
				if(!esInstitucion)
					mensajesErrorContacto.addComponent(cpError);
				else
					mensajesErrorPersonales.addComponent(cpError);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(cpError.getValue()), Notification.Type.WARNING_MESSAGE);
				return false;
			}
				System.out.print("");
		
		}
		
		// Reached only when every earlier check passed, since each failing branch above returns.
		if(!Validador.isNumeric(diacriticZip)){
			if(!esInstitucion)
				mensajesErrorContacto.addComponent(errorCPNumero);
			else
				mensajesErrorPersonales.addComponent(errorCPNumero);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCPNumero.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(codigoPostal.getValue().toString().length() != 5){
			if(!esInstitucion)
				mensajesErrorContacto.addComponent(errorCPNumero);
			else
				mensajesErrorPersonales.addComponent(errorCPNumero);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCPNumero.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(Validator.isNull(provincia.getValue())){
			if(!esInstitucion)
				mensajesErrorContacto.addComponent(provinciaError);
			else
				mensajesErrorPersonales.addComponent(provinciaError);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(provinciaError.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(Validator.isNull(localidad.getValue())){
			if(!esInstitucion)
				mensajesErrorContacto.addComponent(localidadError);
			else
				mensajesErrorPersonales.addComponent(localidadError);
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(localidadError.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(Validator.isNull(movil.getValue())){		
			if(!esInstitucion)
				mensajesErrorContacto.addComponent(movilError);
			else
				mensajesErrorPersonales.addComponent(movilError);
			
			
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(movilError.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(!esInstitucion && Validator.isNull(conSmartPhone.getValue())){
			mensajesErrorContacto.addComponent(errorSmartPhone);
			RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorSmartPhone.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		else if(esInstitucion || !registro){
			return true;
		}
		else{
			// tipoDocumento is "" for a plain NIF or the X/Y/Z prefix, and the number is passed as
			// typed, without the zero padding that getNifNie adds.
			NifNieCif validarNIF = new NifNieCif(this.tipoDocumento, nifNumero.getValue().toString(), nifLetra.getValue().toString());
			
			if(!validarNIF.isValidoNifNie()){
				mensajesErrorPersonales.addComponent(nifValido);
				RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(nifValido.getValue()), Notification.Type.WARNING_MESSAGE);
				return false;
			}
			else
				return true;
		}
	}

	/**
	 * Parses the three combo ids and rejects impossible days: day 29 in February of a year not
	 * divisible by four, day 31 in April, June, September or November, and any day after 29 in
	 * February. For example, 2001/2/29 fails the first test, while 2000/2/29 passes all three. All
	 * three combos must hold a value before this is called.
	 */
	private boolean validaFecha() {
		int anyo = Integer.parseInt(fechaAnyo.getValue().toString());
		int mes = Integer.parseInt(fechaMes.getValue().toString());
		int dia = Integer.parseInt(fechaDia.getValue().toString());
		if(!(anyo%4==0) && mes == 2 && dia > 28)
			return false;
		else if(((mes == 4 || mes == 6 || mes == 9 || mes == 11) && dia > 30)
				|| (mes == 2 && dia > 29))
			return false;
		else
			return true;
	}

	
	@Override
	protected void eliminarEtiquetarError(){
		mensajesErrorPersonales.removeAllComponents();
		if(!esInstitucion)
			mensajesErrorContacto.removeAllComponents();
	}
	
	@Override
	protected void cargarMensajesError(){
		errorCalle = new Label ("<span style='color:#ff0000'>El campo calle es requerido</span>");
        errorCalle.setContentMode(ContentMode.HTML);
        
        errorNombre = new Label ("<span style='color:#ff0000'>El campo nombre es requerido</span>");
        errorNombre.setContentMode(ContentMode.HTML);
        
        errorNombreNumero = new Label ("<span style='color:#ff0000'>El campo nombre no puede tener números</span>");
        errorNombreNumero.setContentMode(ContentMode.HTML);
        
        errorPrimerApellido = new Label ("<span style='color:#ff0000'>El campo primer apellido es requerido</span>");
        errorPrimerApellido.setContentMode(ContentMode.HTML);
        
        errorPrimerApellidoNumero = new Label ("<span style='color:#ff0000'>El campo primer apellido no puede tener números</span>");
        errorPrimerApellidoNumero.setContentMode(ContentMode.HTML);
        
        errorSegundoApellidoNumero = new Label ("<span style='color:#ff0000'>El campo segundo apellido no puede tener números</span>");
        errorSegundoApellidoNumero.setContentMode(ContentMode.HTML);
      
        numNifError = new Label ("<span style='color:#ff0000'>El campo número del NIF o NIE es requerido</span>");
        numNifError.setContentMode(ContentMode.HTML);
        
        letraNifError = new Label ("<span style='color:#ff0000'>El campo letra del NIF o NIE es requerido</span>");
        letraNifError.setContentMode(ContentMode.HTML);
        
        portalError = new Label ("<span style='color:#ff0000'>El campo número de calle es requerido</span>");
        portalError.setContentMode(ContentMode.HTML);
        
        cpError = new Label ("<span style='color:#ff0000'>El campo código postal es requerido</span>");
        cpError.setContentMode(ContentMode.HTML);
        
        provinciaError = new Label ("<span style='color:#ff0000'>El campo provincia es requerido</span>");
        provinciaError.setContentMode(ContentMode.HTML);
        
        localidadError = new Label ("<span style='color:#ff0000'>El campo localidad es requerido</span>");
        localidadError.setContentMode(ContentMode.HTML);
        
        movilError = new Label ("<span style='color:#ff0000'>El campo teléfono móvil es requerido</span>");
        movilError.setContentMode(ContentMode.HTML);
        
        nifValido = new Label ("<span style='color:#ff0000'>El NIF o NIE no es válido</span>");
        nifValido.setContentMode(ContentMode.HTML);
        
        errorSmartPhone = new Label ("<span style='color:#ff0000'>El campo para saber si usted tiene SmartPhone es requerido</span>");
        errorSmartPhone.setContentMode(ContentMode.HTML);
        
        errorFecha = new Label ("<span style='color:#ff0000'>El campo fecha de nacimiento es requerido</span>");
        errorFecha.setContentMode(ContentMode.HTML);
        
        errorNifNumero = new Label ("<span style='color:#ff0000'>El nif o nie debe ser un número</span>");
        errorNifNumero.setContentMode(ContentMode.HTML);
        
        errorCPNumero = new Label ("<span style='color:#ff0000'>El código postal debe ser un número de 5 cifras</span>");
        errorCPNumero.setContentMode(ContentMode.HTML);
        
        errorGenero = new Label ("<span style='color:#ff0000'>El campo género es requerido</span>");
        errorGenero.setContentMode(ContentMode.HTML);

        errorFechaValida = new Label ("<span style='color:#ff0000'>La fecha introducida no es correcta</span>");
        errorFechaValida.setContentMode(ContentMode.HTML);
		
	}


	@Override
	public boolean onBack() {
		return false;
	}

	/**
	 * Exposes the locality combo so other code can fill or read it.
	 */
	public ComboBox getComboLocalidad(){
		return this.localidad;
	}
	
	public String getFirstName() {
		return nombre.getValue().toString();
	}

	/**
	 * True only when "Hombre" is selected.
	 */
	public boolean getMale() {
		return genero.getValue().toString().equals("Hombre");
	}
	
	public String getLastName() {
		
		return primerApellido.getValue().toString();
	}

	public String getSegundoApellido() {
		
		return segundoApellido.getValue().toString();
	}

	/**
	 * Builds prefix + eight-digit number + letter. Type X, number "1234567" and letter "L" give
	 * "X" + "01234567" + "L" = "X01234567L". This needs registro mode, where nifNumero and
	 * nifLetra exist.
	 */
	public String getNifNie() {
		
		String numero = "";
		if(nifNumero.getValue().toString().length()<8){
			for(int i=0; i<(8-nifNumero.getValue().toString().length()); i++)
				numero = numero.concat("0");
			numero=numero.concat(nifNumero.getValue().toString());
		}
		else
			numero = nifNumero.getValue().toString();
			
		return this.tipoDocumento + numero + nifLetra.getValue().toString();
	}

	public String getDirPrivCalle() {
		
		return calle.getValue().toString();
	}

	public String getDirPrivNumero() {
		
		return numero.getValue().toString();
	}

	public String getDirPrivBloque() {
		
		return bloque.getValue().toString();
	}
	
	public String getDirPrivEscalera() {
		
		return escalera.getValue().toString();
	}
	
	public String getDirPrivPiso() {
		
		return piso.getValue().toString();
	}
	
	public String getDirPrivLetraNumero() {
		
		return letra.getValue().toString();
	}
	
	public String getDirPrivCP() {
		
		return codigoPostal.getValue().toString();
	}
	
	public String getDirPrivProvincia() {
		
		return provincia.getValue().toString();
	}
	
	public String getDirPrivLocalidad() {
		
		return localidad.getValue().toString();
	}
	// Se devuelve España por defecto para todos
	public String getDirPrivPais() {
		
		return "España";
	}
	
	public String getTelefonoMovil() {
		
		return movil.getValue().toString();
	}
	
	public String getTelefonoFijo() {
		
		return fijo.getValue().toString();
	}
	
	
	//retorna el mes del menú empezando en 0, con el formato que usa liferay
	public int getBirthdayMonth() {
		
		// For example, "3" for March gives 2.
		return Integer.parseInt(fechaMes.getValue().toString())-1;
	}
	
	/**
	 * One-based month as chosen, for example 3 for March; a value that does not parse as a number
	 * gives 0.
	 */
	public int getBirthdayMonthGestion() {
		int month;
		
		try{
			month = Integer.parseInt(fechaMes.getValue().toString());
		}
		catch (NumberFormatException e){
			return 0;
		}
		return month; 
	}

	/**
	 * Day as chosen, or 0 when the value does not parse as a number.
	 */
	public int getBirthdayDay() {
		
		try{
		return Integer.parseInt(fechaDia.getValue().toString());
		}
		catch (NumberFormatException e){
			return 0;
		}
	}
	
	/**
	 * Year as chosen, or 0 when the value does not parse as a number.
	 */
	public int getBirthdayYear() {
		
		try{
		return Integer.parseInt(fechaAnyo.getValue().toString());
		}
		catch (NumberFormatException e){
			return 0;
		}
	}
	
	public Layout getLayout(){
		return panel;
	}

	/**
	 * Fills every field from a Usuario. It needs the non-institution, non-registration layout,
	 * because it writes the date combos, dniLabel and conSmartPhone, which exist only there.
	 */
	public void cargarDatos(Usuario usuario){
		
		this.nombre.setValue(usuario.getFirstName());
		this.primerApellido.setValue(usuario.getLastName());
		this.segundoApellido.setValue(usuario.getSegundoApellido());
		try{
			if(usuario.isMale())
				this.genero.select("Hombre");
			else
				this.genero.select("Mujer");
		}
		catch(Property.ReadOnlyException ex){ ex.printStackTrace(); }
		
		this.codigoPostal.setValue(usuario.getDirPrivCP());
		this.provincia.setValue(usuario.getDirPrivProvincia());
		this.localidad.setValue(usuario.getDirPrivLocalidad());
		// The locality combo is enabled only when it already holds items.
		if(localidad.size()>0)
			localidad.setEnabled(true);
		this.movil.setValue(usuario.getTelefonoMovil());
		this.fijo.setValue(usuario.getTelefonoFijo());
		this.calle.setValue(usuario.getDirPrivCalle());
		this.numero.setValue(usuario.getDirPrivNumero());
		this.bloque.setValue(usuario.getDirPrivBloque());
		this.escalera.setValue(usuario.getDirPrivEscalera());
		this.piso.setValue(usuario.getDirPrivPiso());
		this.letra.setValue(usuario.getDirPrivLetraNumero());
		
		// Combo ids are plain number strings, so the values are converted to match; day 5 becomes
		// "5".
		this.fechaDia.setValue(Integer.toString(usuario.getBirthdayDay()));
		String mes = Integer.toString(usuario.getBirthdayMonth());
		this.fechaMes.setValue(mes);
		this.fechaAnyo.setValue(Integer.toString(usuario.getBirthdayYear()));
		
		// The NIF is shown locked, in line with the registration warning that it cannot be
		// changed.
		this.dniLabel.setValue(usuario.getNifNie());
		this.dniLabel.setReadOnly(true);
		
		if(usuario.getIsTelefonoMovilSmartphone())
			this.conSmartPhone.select("Sí");
		else
			this.conSmartPhone.select("No");
	
	}
	
	/**
	 * Returns fifteen values in a fixed order: name, both surnames, NIF type as selected ("NIF",
	 * "X", "Y" or "Z", not the empty prefix), NIF number, NIF letter, street, street number,
	 * block, staircase, floor, door letter, postal code, province and locality. It reads the
	 * registration NIF fields, so it needs registro mode.
	 */
	public ArrayList<String> getDatosPersonales(){
		ArrayList<String> datosPersonales = new ArrayList<String>();
		datosPersonales.add(nombre.getValue().toString());
		datosPersonales.add(primerApellido.getValue().toString());
		datosPersonales.add(segundoApellido.getValue().toString());
		datosPersonales.add(this.tipoNIF.getValue().toString());
		datosPersonales.add(nifNumero.getValue().toString());
		datosPersonales.add(this.nifLetra.getValue().toString());
		datosPersonales.add(calle.getValue().toString());
		datosPersonales.add(numero.getValue().toString());
		datosPersonales.add(bloque.getValue().toString());
		datosPersonales.add(escalera.getValue().toString());
		datosPersonales.add(piso.getValue().toString());
		datosPersonales.add(letra.getValue().toString());
		datosPersonales.add(codigoPostal.getValue().toString());
		datosPersonales.add(this.provincia.getValue().toString());
		datosPersonales.add(this.localidad.getValue().toString());
		return datosPersonales;
	}
	
	public void setNombre(String string) {
		this.nombre.setValue(string);
	}

	@Override
	public void cargarControlador(Controlador controlador) {
		this.controlador=controlador;
	}


	@Override
	public boolean onAdvance() {
		eliminarEtiquetarError();
		 return comprueboValidaciones();
	}

	/**
	 * True only when "Sí" is chosen; the question exists only for non-institutions.
	 */
	public boolean getIsTelefonoMovilSmartphone() {
		
		return conSmartPhone.getValue().toString().equals("Sí");
		
	}
	
}
