/*
 * Tests the welcome page shown after registration: each test stores a new user and one
 * registration through Entorno, renders PortletRegistroBienvenidaEFCUI for that user, and then
 * checks the page text and what rendering did to the stored registration and to the user's
 * organizations.
 */
package com.lorvotra.efc.deprecated.registrobienvenida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.liferay.portal.model.User;
import com.lorvotra.efc.Entorno;
import com.lorvotra.efc.util.helper.AnadirOrganizacion;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;

import org.junit.Test;

/** The welcome page after registration. */
public class BienvenidaTest extends Entorno {

	/**
	 * Rendering happens inside init, so the returned text and the stored data both reflect what
	 * the page did.
	 */
	private String bienvenida(User usuario) throws Exception {
		PortletRegistroBienvenidaEFCUI ui = new PortletRegistroBienvenidaEFCUI();
		ui.init(abrir(ui, EFC, usuario.getUserId()));
		return texto(ui);
	}

	@Test
	public void tipoConCodigoHaceEfectivaLaInscripcion() throws Exception {
		User usuario = nuevoUsuario("rosa", "Rosa");
		new AnadirOrganizacion().anadirOrganizacion(usuario.getUserId(), 201751);
		// Type 23 is the type RegistroTest sees a coded subscription stored as; it starts not
		// effective, so the page itself must make it effective.
		Inscripcion inscripcion = inscripcion(usuario, 11, 23, 0, false);

		String texto = bienvenida(usuario);
		assertTrue(texto, texto.contains("¡Enhorabuena Rosa!"));
		assertTrue(texto.contains("Te confirmamos también tu suscripción a la revista EFC"));
		assertTrue(InscripcionLocalServiceUtil.fetchInscripcion(inscripcion.getIdInscripcion()).getEfectiva());
		// The user starts in organization 201751 and must end with exactly one, 211306, so the
		// page replaces the membership rather than adding to it.
		assertEquals(1, usuario.getOrganizations().size());
		assertEquals(211306L, usuario.getOrganizations().get(0).getOrganizationId());
	}

	@Test
	public void tipoSinCodigoRecuerdaElPago() throws Exception {
		User usuario = nuevoUsuario("ramon", "Ramón");
		// Type 22 with payment 1 only gets a reminder to pay and stays not effective.
		Inscripcion inscripcion = inscripcion(usuario, 11, 22, 1, false);

		String texto = bienvenida(usuario);
		assertTrue(texto, texto.contains("Para hacerla efectiva recuerda hacer el pago"));
		assertTrue(texto.contains("Bienvenido una vez más"));
		assertFalse(InscripcionLocalServiceUtil.fetchInscripcion(inscripcion.getIdInscripcion()).getEfectiva());
	}
}
