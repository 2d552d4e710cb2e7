/*
 * Tests the registration wizard as a guest of company 190604 runs it. comenzar picks the type and
 * optional code and starts the wizard; the step helpers then fill each step in order and move on
 * with siguiente, which asserts which step became active, while rechazado asserts that a step
 * refused to move and showed a message. Finished registrations are checked in the portal user, its
 * organizations, the stored Inscripcion and DatosFiscales, the outbox and Sakai. Steps depend on
 * type and code: type 21 skips the professional step, and type 22 with a valid code skips the
 * fiscal step.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.liferay.portal.model.Organization;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.lorvotra.efc.Entorno;
import com.lorvotra.efc.util.helper.SakaiServices;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.service.DatosFiscalesLocalServiceUtil;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.vaadin.teemu.wizards.Wizard;

import com.lorvotra.efc.util.helper.Hash;

/** The registration wizard as a guest runs it, and the rules of its steps. */
public class RegistroTest extends Entorno {

	private PortletRegistroSpaEditoresUI ui;
	private RegistroWizard registro;
	private Wizard wizard;

	/** Opens the portlet as a guest, picks the type (and code) and starts the wizard. */
	private void comenzar(long tipo, String codigo) throws Exception {
		ui = new PortletRegistroSpaEditoresUI();
		ui.init(abrir(ui, EFC, null));
		DatosSuscripcion suscripcion = campo(ui, "datosSuscripcion");
		suscripcion.tipoInscripcion.setValue(tipo);
		if (codigo != null) {
			suscripcion.conCodigoSuscripcion.setValue(true);
			suscripcion.codigoSuscripcion.setValue(codigo);
		}
		// Type 21 needs a number of copies; with three, the summary later shows 180.00 €.
		if (tipo == 21L) {
			suscripcion.numeroEjemplares.setValue(3);
		}
		boton(ui, "Comenzar").click();
		// vistaRegistro exists only after a successful Comenzar; suscripcionSinTipoOConCodigoMalo
		// checks it stays null otherwise.
		registro = campo(ui, "vistaRegistro");
		wizard = registro.getWizard();
	}

	private void siguiente(GeneralStep esperado) {
		wizard.getNextButton().click();
		assertTrue(texto(esperado.getContent()), wizard.isActive(esperado));
	}

	/** Fills the access step and goes on to the verification step. */
	private void rellenarAcceso(String nombre, String email) {
		DatosAcceso acceso = registro.getDatosAcceso();
		acceso.usuario.setValue(nombre);
		acceso.mail.setValue(email);
		acceso.mailR.setValue(email);
		// The password is built from the screen name, so profesionalConCodigoSemap can later log
		// into Sakai with clave-semap.
		acceso.contrasena.setValue("clave-" + nombre);
		acceso.contrasenaR.setValue("clave-" + nombre);
		// Next on the access step sends the verification mail that acceso then reads.
		siguiente(registro.getVerificacionEmail());
	}

	private void acceso(String nombre, String email) throws Exception {
		rellenarAcceso(nombre, email);
		// codigo takes the six-character code from the last message to this address, so no other
		// mail to it may arrive in between.
		registro.getVerificacionEmail().codigoValidacion.setValue(codigo(email));
		siguiente(registro.getDatosPersonales());
	}

	private void personales(boolean institucion) {
		DatosPersonales p = registro.getDatosPersonales();
		p.nombre.setValue(institucion ? "Colegio" : "Lucía");
		p.primerApellido.setValue(institucion ? "Oficial" : "García");
		p.segundoApellido.setValue("Ruiz");
		p.genero.setValue("Mujer");
		// For an institution date of birth, NIF and smartphone stay empty, and the step still
		// passes for type 21.
		if (!institucion) {
			p.fechaDia.setValue("9");
			p.fechaMes.setValue("5");
			p.fechaAnyo.setValue("1980");
			// 12345678 with letter Z passes the standard DNI check, since 12345678 mod 23 is 14,
			// the position of Z in the letter table; pasoPersonal shows that A is refused.
			p.nifNumero.setValue("12345678");
			p.nifLetra.setValue("Z");
			p.conSmartPhone.setValue("Sí");
		}
		p.calle.setValue("Calle Real");
		p.numero.setValue("3");
		p.codigoPostal.setValue("41001");
		p.provincia.setValue("41");
		p.localidad.setValue("091");
		p.movil.setValue("611222333");
	}

	/**
	 * The step after the professional one differs: the fiscal step without a code, the summary
	 * with a valid code.
	 */
	private void profesionales(String especialidad, GeneralStep siguientePaso) {
		siguiente(registro.getDatosProfesionales());
		DatosProfesionales pro = registro.getDatosProfesionales();
		pro.especialidadEnfermeros.setValue(especialidad);
		pro.centro.setValue("Centro de Salud");
		pro.calle.setValue("Avenida Sur");
		pro.numero.setValue("7");
		pro.codigoPostal.setValue("41002");
		pro.provincia.setValue("41");
		pro.localidad.setValue("038");
		siguiente(siguientePaso);
	}

	/** An institution's registration up to its fiscal data, filled with a CIF A1234567 and this control. */
	private DatosFiscales institucionHastaFiscales(String nombre, String control) throws Exception {
		comenzar(21L, null);
		acceso(nombre, nombre + "@correo.example");
		personales(true);
		// Type 21 goes from the personal step straight to the fiscal one.
		siguiente(registro.getDatosFiscales());
		DatosFiscales fiscales = registro.getDatosFiscales();
		fiscales.nombre.setValue("Colegio Oficial S.A.");
		fiscales.nifNumero.setValue("1234567");
		// With the default type the stored CIF is A12345674 for control 4, while control 5 gives
		// El CIF no es válido in pasoFiscalYAceptacion.
		fiscales.cifControl.setValue(control);
		fiscales.calle.setValue("Plaza Nueva");
		fiscales.numero.setValue("1");
		fiscales.codigoPostal.setValue("41003");
		fiscales.provincia.setValue("41");
		fiscales.localidad.setValue("091");
		return fiscales;
	}

	private void fiscales(GeneralStep siguientePaso) {
		// Payment 2 is listed as Domiciliación by the registrations manager.
		registro.getDatosFiscales().formaPago.setValue(2L);
		siguiente(siguientePaso);
		registro.getResumenAceptacion().acepto.setValue(true);
		// Finish completes only once the legal notice is accepted; without it
		// pasoFiscalYAceptacion sees a message instead.
		wizard.getFinishButton().click();
	}

	private Inscripcion inscripcionDe(User usuario) throws Exception {
		List<Inscripcion> lista = InscripcionLocalServiceUtil.getInscripcionesCongresista(usuario.getUserId(), EFC);
		// Each finished wizard must store exactly one registration for the user.
		assertEquals(1, lista.size());
		return lista.get(0);
	}

	private static List<String> organizaciones(User usuario) throws Exception {
		List<String> nombres = new ArrayList<String>();
		for (Organization o : usuario.getOrganizations()) {
			nombres.add(o.getName());
		}
		return nombres;
	}

	@Test
	public void profesionalSinCodigo() throws Exception {
		comenzar(22L, null);
		acceso("lucia", "lucia@correo.example");
		personales(false);
		profesionales("2122", registro.getDatosFiscales());
		registro.getDatosFiscales().nombre.setValue("Lucía");
		// A fiscal name alone is refused for lack of a NIF letter; rellenarAutomaticamente then
		// copies the personal data, which gives 12345678Z and García below.
		rechazado(registro.getDatosFiscales(), "El campo letra del NIF o NIE es requerido");
		registro.getDatosFiscales().rellenarAutomaticamente.setValue(true);
		assertEquals("Resumen", registro.getResumenAceptacion().getCaption());
		fiscales(registro.getResumenAceptacion());

		assertTrue(texto(ui), texto(ui).contains("Sus datos se han recibido correctamente"));
		User usuario = UserLocalServiceUtil.getUserByEmailAddress(EFC, "lucia@correo.example");
		assertEquals("lucia", usuario.getScreenName());
		assertEquals("12345678Z", usuario.getExpandoBridge().getAttribute("nifNie"));
		assertEquals("2122", usuario.getExpandoBridge().getAttribute("especialidad"));
		// A user registered without a code is put only in Registrados.
		assertEquals(organizaciones(usuario).toString(), "[Registrados]");
		Inscripcion inscripcion = inscripcionDe(usuario);
		// Type 22 without a code is stored for event 11, not effective, with the chosen payment.
		assertEquals(11L, inscripcion.getIdEvento());
		assertEquals(22L, inscripcion.getIdTipoInscripcion());
		assertEquals(2L, inscripcion.getIdFormaPago());
		assertFalse(inscripcion.getEfectiva());
		com.lorvotra.eventos.model.DatosFiscales fiscales = DatosFiscalesLocalServiceUtil.getDatosFiscales(inscripcion.getIdDatosFiscales());
		assertEquals("12345678Z", fiscales.getNifNieCif());
		assertEquals("García", fiscales.getPrimerApellido());
		// By the end the user has two messages, the first with the verification code, and the
		// notifications address has one naming the user's e-mail.
		assertEquals(2, correos("lucia@correo.example").size());
		assertTrue(correos("registros@notificaciones.example").get(correos("registros@notificaciones.example").size() - 1).contains("lucia@correo.example"));
	}

	@Test
	public void institucionSinCodigo() throws Exception {
		institucionHastaFiscales("colegio", "4");
		assertEquals("180.00 €", registro.getResumenAceptacion().getPrecioTotal());
		fiscales(registro.getResumenAceptacion());

		User usuario = UserLocalServiceUtil.getUserByEmailAddress(EFC, "colegio@correo.example");
		Inscripcion inscripcion = inscripcionDe(usuario);
		assertEquals(21L, inscripcion.getIdTipoInscripcion());
		com.lorvotra.eventos.model.DatosFiscales fiscales = DatosFiscalesLocalServiceUtil.getDatosFiscales(inscripcion.getIdDatosFiscales());
		assertEquals("A12345674", fiscales.getNifNieCif());
		assertEquals("Colegio Oficial S.A.", fiscales.getNombreORazonSocial());
	}

	@Test
	public void profesionalConCodigoSemap() throws Exception {
		// A valid code is the prefix followed by the first four characters of the keyed hash of
		// that prefix; sent in lower case, it still passes.
		String codigo = "SEMAP1" + new Hash("frase-semap", 4).calcularHash("SEMAP1");
		comenzar(22L, codigo.toLowerCase());
		// Meanwhile another guest checks a code of another event.
		PortletRegistroSpaEditoresUI otra = new PortletRegistroSpaEditoresUI();
		otra.init(abrir(otra, EFC, null));
		DatosSuscripcion suscripcion = campo(otra, "datosSuscripcion");
		suscripcion.tipoInscripcion.setValue(22L);
		suscripcion.conCodigoSuscripcion.setValue(true);
		suscripcion.codigoSuscripcion.setValue("CURSO1" + new Hash("frase-curso", 4).calcularHash("CURSO1"));
		// The second UI must reach its wizard without disturbing the first, whose registration
		// below still carries event 11 and the code SEMAP1.
		boton(otra, "Comenzar").click();
		assertNotNull(campo(otra, "vistaRegistro"));
		acceso("semap", "semap@correo.example");
		personales(false);
		// With a valid code the professional step leads straight to the summary, with no fiscal
		// data or payment.
		profesionales("2121", registro.getResumenAceptacion());
		registro.getResumenAceptacion().acepto.setValue(true);
		wizard.getFinishButton().click();

		User usuario = UserLocalServiceUtil.getUserByEmailAddress(EFC, "semap@correo.example");
		// The code also puts the user in the organizations Volumen 1 and Volumen 2.
		assertTrue(organizaciones(usuario).containsAll(java.util.Arrays.asList("Volumen 1", "Volumen 2")));
		Inscripcion inscripcion = inscripcionDe(usuario);
		assertTrue(inscripcion.getEfectiva());
		assertEquals(11L, inscripcion.getIdEvento());
		// Only the prefix is stored as the registration code, the chosen type 22 becomes 23, and
		// the registration is effective from the start.
		assertEquals("SEMAP1", inscripcion.getCodigoInscripcion());
		assertEquals(23L, inscripcion.getIdTipoInscripcion());
		SakaiServices sakai = new SakaiServices();
		assertNotNull(sakai.login("semap@correo.example", "clave-semap"));
		String sesion = sakai.portalLogin("semap@correo.example");
		// The new user's Sakai session must open both sites.
		for (String sitio : new String[] {"4e91c642-27a7-4988-ac2b-51ace6758b41", "ab2a0199-cebd-493c-a037-eafac64d20fb"}) {
			HttpURLConnection c = (HttpURLConnection) new URL(SAKAI + "/portal/site/" + sitio + sesion).openConnection();
			assertEquals(200, c.getResponseCode());
		}
	}

	/** Next on the active step, which must stay active showing the message. */
	private void rechazado(GeneralStep paso, String mensaje) {
		// Next must leave the same step active; the message is searched in that step's content
		// only.
		wizard.getNextButton().click();
		assertTrue(wizard.isActive(paso));
		assertTrue(texto(paso.getContent()), texto(paso.getContent()).contains(mensaje));
	}

	@Test
	public void suscripcionSinTipoOConCodigoMalo() throws Exception {
		ui = new PortletRegistroSpaEditoresUI();
		ui.init(abrir(ui, EFC, null));
		DatosSuscripcion suscripcion = campo(ui, "datosSuscripcion");
		boton(ui, "Comenzar").click();
		// Without a type, Comenzar shows the message and starts no wizard.
		assertTrue(texto(ui).contains("El campo tipo de inscripción es requerido"));
		suscripcion.tipoInscripcion.setValue(22L);
		suscripcion.conCodigoSuscripcion.setValue(true);
		boton(ui, "Comenzar").click();
		assertTrue(texto(ui).contains("El campo código de suscripción es requerido"));
		suscripcion.codigoSuscripcion.setValue("SEMAP1ABCD");
		boton(ui, "Comenzar").click();
		assertTrue(texto(ui).contains("El código de suscripción no es correcto"));
		// After all three refusals vistaRegistro is still null.
		assertEquals(null, campo(ui, "vistaRegistro"));
	}

	@Test
	public void pasosDeAccesoYVerificacion() throws Exception {
		comenzar(22L, null);
		DatosAcceso acceso = registro.getDatosAcceso();
		// The cases run one after another, each fixing the field of the previous one, so only the
		// next rule can fail.
		rechazado(acceso, "El campo nombre de usuario es requerido");
		// Validador.isNumeric accepts 12345, so a screen name of digits only is refused.
		acceso.usuario.setValue("12345");
		rechazado(acceso, "El nombre de usuario no puede contener solo números");
		// socio is a screen name an existing user already has.
		acceso.usuario.setValue("socio");
		rechazado(acceso, "El nombre de usuario ya está en uso");
		acceso.usuario.setValue("marcos");
		acceso.mail.setValue("marcos@correo.example");
		acceso.mailR.setValue("marcos@otro.example");
		rechazado(acceso, "El email no coincide");
		acceso.mailR.setValue("marcos@correo.example");
		acceso.contrasena.setValue("una");
		acceso.contrasenaR.setValue("otra");
		rechazado(acceso, "La contraseña no coincide");
		acceso.contrasenaR.setValue("una");
		siguiente(registro.getVerificacionEmail());
		String codigo = codigo("marcos@correo.example");

		VerificacionEmail verificacion = registro.getVerificacionEmail();
		rechazado(verificacion, "El campo código de validación es requerido");
		// The wrong code differs from the real one even when the real code happens to be AAAAAA.
		verificacion.codigoValidacion.setValue(codigo.equals("AAAAAA") ? "BBBBBB" : "AAAAAA");
		rechazado(verificacion, "El código introducido no es correcto");
		verificacion.codigoValidacion.setValue(codigo);
		siguiente(registro.getDatosPersonales());
	}

	@Test
	public void emailYaRegistradoRecibeAvisoYNoCodigo() throws Exception {
		comenzar(22L, null);
		// The outbox is shared by every test in the JVM, so the count before is kept and only the
		// new message is checked.
		int antes = correos("socio@portal.example").size();
		rellenarAcceso("otrasocia", "socio@portal.example");
		List<String> correos = correos("socio@portal.example");
		assertEquals(antes + 1, correos.size());
		// The new message is the warning, yet rellenarAcceso has already seen the wizard move on
		// to verification.
		assertTrue(correos.get(antes).contains("Subject: E-mail ya registrado"));
		// The six-character hash of the address under CambiarEmailWizard.secreto is refused too,
		// so no code derived that way verifies an address already registered.
		registro.getVerificacionEmail().codigoValidacion.setValue(new Hash(CambiarEmailWizard.secreto, 6).calcularHash("socio@portal.example"));
		rechazado(registro.getVerificacionEmail(), "El código introducido no es correcto");
	}

	@Test
	public void pasoPersonal() throws Exception {
		comenzar(22L, null);
		acceso("teresa", "teresa@correo.example");
		DatosPersonales personales = registro.getDatosPersonales();
		assertTrue(personales.fechaAnyo.containsId("2000"));
		personales(false);
		// 4100 has four digits, so the post code rule refuses it.
		personales.codigoPostal.setValue("4100");
		rechazado(personales, "El código postal debe ser un número de 5 cifras");
		personales.codigoPostal.setValue("41001");
		// 31 April is refused as a date, while 30 is accepted.
		personales.fechaDia.setValue("31");
		personales.fechaMes.setValue("4");
		rechazado(personales, "La fecha introducida no es correcta");
		personales.fechaDia.setValue("30");
		personales.nifLetra.setValue("A");
		rechazado(personales, "El NIF o NIE no es válido");
		personales.nifLetra.setValue("Z");
		siguiente(registro.getDatosProfesionales());
	}

	@Test
	public void pasoFiscalYAceptacion() throws Exception {
		DatosFiscales fiscales = institucionHastaFiscales("academia", "5");
		// Without a payment the step reports that first; only once one is chosen does control 5
		// make the CIF fail.
		rechazado(fiscales, "El campo forma de pago es requerido");
		fiscales.formaPago.setValue(1L);
		rechazado(fiscales, "El CIF no es válido");
		// With type P, control D is accepted for the same number.
		fiscales.tipoNIF.setValue("P");
		fiscales.cifControl.setValue("D");
		siguiente(registro.getResumenAceptacion());
		assertTrue(texto(registro.getResumenAceptacion().getContent()).contains("Transferencia"));

		wizard.getFinishButton().click();
		// Without accepting the legal notice Finish only shows the message, and the address still
		// has just its one message, the verification code.
		assertTrue(texto(registro.getResumenAceptacion().getContent()).contains("Por favor, acepta el aviso legal para registrarte"));
		assertEquals(1, correos("academia@correo.example").size());
	}
}
