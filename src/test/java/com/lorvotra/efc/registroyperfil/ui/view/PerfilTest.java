/*
 * Tests the profile portlet of a signed-in user. abrirPerfil makes a new portal user through
 * Entorno, creates the same account in Sakai with the e-mail as id and password vieja, enrols it
 * in SITIO and opens the portlet for it. Most tests edit fields of the DatosAcceso,
 * DatosPersonales or DatosProfesionales steps, click Guardar cambios and check both the portal
 * user and Sakai, where paginaSakai shows the name Sakai holds and login shows which password it
 * takes.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.lorvotra.efc.Entorno;
import com.lorvotra.efc.util.helper.SakaiServices;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.TimeZone;

import org.junit.Test;
import org.vaadin.teemu.wizards.Wizard;

/** The profile portlet of a signed-in user: save, password change and e-mail change. */
public class PerfilTest extends Entorno {

	/**
	 * Site page that lists the visiting user's e-mail and name, which the tests read.
	 */
	private static final String SITIO = "4e91c642-27a7-4988-ac2b-51ace6758b41";

	private User usuario;
	private PortletGestionPerfilEFCUI ui;
	private DatosAcceso acceso;

	/** A new user, also in Sakai, with the profile portlet open. */
	private void abrirPerfil(String nombre) throws Exception {
		usuario = nuevoUsuario(nombre, "Pablo");
		String email = usuario.getEmailAddress();
		SakaiServices sakai = new SakaiServices();
		// Creating and enrolling the Sakai user needs an admin session; the account must match the
		// portal user's e-mail and password so the portlet's later updates have an account to
		// change.
		String sesion = sakai.adminLogin();
		sakai.createUser(sesion, email, "Pablo", "Soler", email, "EFC", "vieja");
		sakai.addUsertoCourse(sesion, SITIO, email, "Student");

		ui = new PortletGestionPerfilEFCUI();
		ui.init(abrir(ui, EFC, usuario.getUserId()));
		acceso = campo(ui, "datosAcceso");
	}

	private static String paginaSakai(String email) throws Exception {
		// portalLogin returns a string appended to the site URL to visit it as that user.
		String sesion = new SakaiServices().portalLogin(email);
		try (InputStream in = new URL(SAKAI + "/portal/site/" + SITIO + sesion).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void guardarCambios() throws Exception {
		abrirPerfil("pablo");
		DatosPersonales personales = campo(ui, "datosPersonales");
		// The month stored as 4 by nuevoUsuario shows as 5, so the field holds the stored value
		// plus one.
		assertEquals("08001", personales.codigoPostal.getValue());
		assertEquals("5", personales.fechaMes.getValue());
		personales.nombre.setValue("Pau");
		personales.movil.setValue("699111222");
		DatosProfesionales profesionales = campo(ui, "datosProfesionales");
		profesionales.especialidadEnfermeros.setValue("2122");
		boton(ui, "Guardar cambios").click();

		// The portal user reflects the save directly; phone and specialty are custom attributes,
		// and the gender set by nuevoUsuario is kept.
		assertEquals("Pau", usuario.getFirstName());
		assertEquals("699111222", usuario.getExpandoBridge().getAttribute("telefonoMovil"));
		assertEquals("2122", usuario.getExpandoBridge().getAttribute("especialidad"));
		assertTrue(usuario.isMale());
		// The new first name also reaches Sakai, shown with the unchanged surname.
		assertTrue(paginaSakai("pablo@correo.example").contains("(Pau Soler)"));
	}

	@Test
	public void cambioDeContrasena() throws Exception {
		abrirPerfil("clara");
		acceso.contrasenaA.setValue("otra");
		boton(ui, "Desbloquear").click();
		// A wrong current password leaves the new password fields locked.
		assertTrue(texto(ui).contains("La contraseña introducida no es la correcta"));
		assertFalse(acceso.contrasena.isEnabled());

		acceso.contrasenaA.setValue("vieja");
		boton(ui, "Desbloquear").click();
		assertTrue(acceso.contrasena.isEnabled());
		acceso.contrasena.setValue("nueva");
		acceso.contrasenaR.setValue("nueva");
		((DatosPersonales) campo(ui, "datosPersonales")).nombre.setValue("Clara");
		// A screen name in use stops the save before anything changes.
		acceso.usuario.setValue("socio");
		boton(ui, "Guardar cambios").click();
		SakaiServices sakai = new SakaiServices();
		// Nothing was saved: Sakai still takes the old password and the first name stays Pablo in
		// both the portal and Sakai.
		assertNotNull(sakai.login("clara@correo.example", "vieja"));
		assertEquals("Pablo", usuario.getFirstName());
		assertTrue(paginaSakai("clara@correo.example").contains("(Pablo Soler)"));

		acceso.usuario.setValue("clara");
		boton(ui, "Guardar cambios").click();
		// The valid save stores the new password on the portal user, empties the passwordEnClaro
		// attribute and changes it in Sakai, where the old one stops working.
		assertEquals("nueva", usuario.getPassword());
		assertEquals("", usuario.getExpandoBridge().getAttribute("passwordEnClaro"));
		assertNotNull(sakai.login("clara@correo.example", "nueva"));
		assertNull(sakai.login("clara@correo.example", "vieja"));
	}

	@Test
	public void cambioDeEmail() throws Exception {
		abrirPerfil("jorge");
		// Cambiar opens the window with the two-step change wizard: the new address twice, then
		// the code sent to it.
		boton(ui, "Cambiar").click();
		CambiarEmailWizard cambio = acceso.controladorCambiarEmail;
		Wizard wizard = campo(cambio, "wizard");
		assertTrue(acceso.ventanaCambiarEmail.isVisible());
		cambio.getCambiarEmail().nuevoEmail.setValue("jorge.nuevo@correo.example");
		cambio.getCambiarEmail().nuevoEmailRepetir.setValue("jorge.nuevo@correo.example");
		wizard.getNextButton().click();
		assertTrue(wizard.isActive(cambio.getVerificacionEmail()));

		cambio.getVerificacionEmail().codigoValidacion.setValue("AAAAAA");
		wizard.getFinishButton().click();
		assertTrue(texto(cambio.getVerificacionEmail().getContent()).contains("El código introducido no es correcto"));
		// A wrong code keeps the step open with its message and leaves the stored address as it
		// was.
		assertEquals("jorge@correo.example", usuario.getEmailAddress());

		// The right code is the one in the last message sent to the new address.
		cambio.getVerificacionEmail().codigoValidacion.setValue(codigo("jorge.nuevo@correo.example"));
		wizard.getFinishButton().click();
		assertEquals("jorge.nuevo@correo.example", usuario.getEmailAddress());
		// The portal now finds the user by the new address, the access form shows it and the
		// window is closed.
		assertEquals(usuario, UserLocalServiceUtil.getUserByEmailAddress(EFC, "jorge.nuevo@correo.example"));
		assertEquals("jorge.nuevo@correo.example", acceso.mail.getValue());
		assertFalse(acceso.ventanaCambiarEmail.isVisible());

		((DatosPersonales) campo(ui, "datosPersonales")).nombre.setValue("Jordi");
		boton(ui, "Guardar cambios").click();
		assertEquals("Jordi", usuario.getFirstName());
		// Saving after the change also moves the Sakai account: it shows and logs in under the new
		// address with the same password, and the old address no longer logs in.
		assertTrue(paginaSakai("jorge.nuevo@correo.example").contains("User jorge.nuevo@correo.example (Jordi Soler)"));
		SakaiServices sakai = new SakaiServices();
		assertNotNull(sakai.login("jorge.nuevo@correo.example", "vieja"));
		assertNull(sakai.login("jorge@correo.example", "vieja"));
	}

	@Test
	public void fechaDeNacimientoConZonaHorariaDeCuatroLetras() throws Exception {
		TimeZone zona = TimeZone.getDefault();
		// The year shown must not depend on the default time zone, here one ahead of UTC; the
		// default is JVM-wide, so the finally block restores it for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
		try {
			abrirPerfil("berta");
			assertEquals("1960", ((DatosPersonales) campo(ui, "datosPersonales")).fechaAnyo.getValue());
		} finally {
			TimeZone.setDefault(zona);
		}
	}
}
