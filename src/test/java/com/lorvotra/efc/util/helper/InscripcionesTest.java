/*
 * Runs RealizarInscripcion and AnadirOrganizacion for new users, then checks the stored
 * Inscripcion, the organizations the user was added to, and the last e-mail the user received. A
 * RealizarInscripcion is built for livemed or congreso and reused across calls. Registering the
 * same user again for the same event returns null, and getDuplicada then reports true. Codes are
 * built as in the validation test: lower-case "semap1" followed by the Hash of "SEMAP1".
 */
package com.lorvotra.efc.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.liferay.portal.model.Organization;
import com.liferay.portal.model.User;
import com.lorvotra.efc.Entorno;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** RealizarInscripcion and AnadirOrganizacion, as other portlets call them. */
public class InscripcionesTest extends Entorno {

	/**
	 * Collects the user's organization ids in the order getOrganizations returns them. The tests
	 * compare its toString, for example "[201751]", to check that the user is in exactly that set
	 * of organizations.
	 */
	private static List<Long> organizaciones(User usuario) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		for (Organization o : usuario.getOrganizations()) {
			ids.add(o.getOrganizationId());
		}
		return ids;
	}

	private static String ultimo(String email) throws Exception {
		List<String> correos = correos(email);
		return correos.get(correos.size() - 1);
	}

	@Test
	public void inscripcionPorCodigo() throws Exception {
		User usuario = nuevoUsuario("lidia", "Lidia");
		// The letters are lower case, but the hash is taken over the upper-case "SEMAP1", keyed by
		// "frase-semap" with length 4.
		String codigo = "semap1" + new Hash("frase-semap", 4).calcularHash("SEMAP1");
		RealizarInscripcion realizar = new RealizarInscripcion(RealizarInscripcion.livemed);
		Inscripcion inscripcion = realizar.realizarInscripcion(usuario, EFC, 190620, codigo);

		// A registration by code takes effect at once, for event 11 and type 23. It stores the
		// code in upper case and adds the user to organization 211306.
		assertTrue(inscripcion.getEfectiva());
		assertEquals(11L, inscripcion.getIdEvento());
		assertEquals(23L, inscripcion.getIdTipoInscripcion());
		assertEquals(codigo.toUpperCase(), inscripcion.getCodigoInscripcion());
		assertTrue(organizaciones(usuario).contains(211306L));
		String correo = ultimo("lidia@correo.example");
		// The confirmation carries the address line "28001 Madrid, Madrid", the text "Suscripción
		// EFC" and the reservation code of the stored registration.
		assertTrue(correo, correo.contains("28001 Madrid, Madrid"));
		assertTrue(correo.contains("Suscripción EFC") && correo.contains(inscripcion.getCodigoReserva()));

		// Repeating the call for the same user, event and code returns null and sets getDuplicada.
		assertNull(realizar.realizarInscripcion(usuario, EFC, 190620, codigo));
		assertTrue(realizar.getDuplicada());
	}

	@Test
	public void codigoCortoOSinCodigoGuardado() throws Exception {
		User usuario = nuevoUsuario("irene", "Irene");
		RealizarInscripcion realizar = new RealizarInscripcion(RealizarInscripcion.livemed);
		// A three-letter code and a code with other letters both return null, and neither stores a
		// registration in EFC.
		assertNull(realizar.realizarInscripcion(usuario, EFC, 190620, "SEM"));
		assertNull(realizar.realizarInscripcion(usuario, EFC, 190620, "OTROS1QWERTY"));
		assertTrue(InscripcionLocalServiceUtil.getInscripcionesCongresista(usuario.getUserId(), EFC).isEmpty());
		// The same unknown code passes through realizarInscripcionNormalCodigo with no assertion,
		// so this call only needs to finish without throwing.
		realizar.realizarInscripcionNormalCodigo(usuario, EFC, 190620, 11, 23, "OTROS1QWERTY");
	}

	@Test
	public void inscripcionDePago() throws Exception {
		User usuario = nuevoUsuario("hugo", "Hugo");
		RealizarInscripcion realizar = new RealizarInscripcion(RealizarInscripcion.congreso);
		// A paid congreso registration is not yet effective and stores payment method id 1. The
		// user joins only organization 201751, and the price 30.0 appears in the mail as "30.00€"
		// next to the method name "Transferencia". The identical second call returns null.
		Inscripcion inscripcion = realizar.realizarInscripcion(usuario, EFC, 190620, 11, 0, 22, 30.0, 1);

		assertFalse(inscripcion.getEfectiva());
		assertEquals(1L, inscripcion.getIdFormaPago());
		assertEquals("[201751]", organizaciones(usuario).toString());
		String correo = ultimo("hugo@correo.example");
		assertTrue(correo, correo.contains("30.00€") && correo.contains("Transferencia"));
		assertNull(realizar.realizarInscripcion(usuario, EFC, 190620, 11, 0, 22, 30.0, 1));
	}

	@Test
	public void inscripcionNormalYNormalConCodigo() throws Exception {
		User usuario = nuevoUsuario("olga", "Olga");
		RealizarInscripcion realizar = new RealizarInscripcion(RealizarInscripcion.livemed);
		// The normal LIVEMED registration puts the user only in 400001 and mails them.
		realizar.realizarInscripcionNormal(usuario, LIVEMED, 10560, 12, 24);
		assertEquals("[400001]", organizaciones(usuario).toString());
		assertTrue(ultimo("olga@correo.example").contains("Olga"));

		// "SEMAP1XYZ" carries no computed hash, yet registering with it still adds 211306 and
		// sends a second mail.
		realizar.realizarInscripcionNormalCodigo(usuario, EFC, 190620, 11, 23, "SEMAP1XYZ");
		assertTrue(organizaciones(usuario).contains(211306L));
		assertEquals(2, correos("olga@correo.example").size());
	}

	@Test
	public void organizacionPorCodigoDeInvitacion() throws Exception {
		User usuario = nuevoUsuario("nuria", "Nuria");
		AnadirOrganizacion anadir = new AnadirOrganizacion();
		// anadirOrganizacion returns the id it added. The letters and range "semap1" give 211306
		// whatever follows them ("QWERTY" here). Codes with other letters, or codes as short as
		// "SEM", return 0 and add nothing.
		assertEquals(211306L, anadir.anadirOrganizacion(usuario.getUserId(), "semap1QWERTY"));
		assertEquals("[211306]", organizaciones(usuario).toString());
		anadir.eliminarOrganizacion(usuario.getUserId(), 211306L);
		assertTrue(organizaciones(usuario).isEmpty());
		assertEquals(0L, anadir.anadirOrganizacion(usuario.getUserId(), "OTROS1QWERTY"));
		assertEquals(0L, anadir.anadirOrganizacion(usuario.getUserId(), "SEM"));
		assertTrue(organizaciones(usuario).isEmpty());
	}
}
