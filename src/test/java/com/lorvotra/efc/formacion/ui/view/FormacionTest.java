/*
 * Tests the training portlet against the Sakai server Entorno starts: the portlet is opened for a
 * company and user and its text is read, and for members the button's target URL is fetched over
 * HTTP to check that Sakai serves that site's page for that user.
 */
package com.lorvotra.efc.formacion.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvotra.efc.Entorno;
import com.vaadin.server.ExternalResource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/** The training portlet: members of a course organization go to their Sakai site, others are told why not. */
public class FormacionTest extends Entorno {

	private PortletFormacionUI abrirFormacion(long companyId, Long userId) throws Exception {
		PortletFormacionUI ui = new PortletFormacionUI();
		ui.init(abrir(ui, companyId, userId));
		return ui;
	}

	/** Clicks "Ir a Formación" and returns the Sakai page the browser is sent to. */
	private String irAFormacion(PortletFormacionUI ui, String sitio) throws Exception {
		boton(ui, "Ir a Formación").click();
		String url = ((ExternalResource) abierto(ui)).getURL();
		assertTrue(url, url.startsWith(SAKAI + "/portal/site/" + sitio));
		// Fetching the URL exactly as the portlet built it checks that Sakai accepts it; the body
		// names the user's e-mail, which the tests compare.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void miembroDeUnCursoEntraEnSuSitio() throws Exception {
		PortletFormacionUI ui = abrirFormacion(EFC, SOCIO);
		assertTrue(texto(ui).contains("Accede a la acreditación y contenidos de este número"));
		assertTrue(irAFormacion(ui, "ab2a0199-cebd-493c-a037-eafac64d20fb").contains("socio@portal.example"));
	}

	@Test
	public void miembroDeUnProgramaMpDeLiveMed() throws Exception {
		// User 202 belongs to company LIVEMED, so both the text and the site differ from the EFC
		// member's.
		PortletFormacionUI ui = abrirFormacion(LIVEMED, 202L);
		assertTrue(texto(ui).contains("Accede al site de formación online"));
		assertTrue(irAFormacion(ui, "d4e7ffab-d4cf-414c-ad10-4a73b40ad949").contains("medico@portal.example"));
	}

	@Test
	public void sinCursoOSinSesion() throws Exception {
		// User 102 is signed in but in no course, while null opens the portlet as a guest; each
		// case gets its own message and no button is clicked.
		assertTrue(texto(abrirFormacion(EFC, 102L)).contains("No estás suscrito a ningún programa de formación"));
		assertTrue(texto(abrirFormacion(EFC, null)).contains("No has iniciado sesión"));
	}
}
