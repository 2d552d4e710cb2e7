/*
 * Checks CodigoInscripcionValidacion against codes built in one fixed shape: the letters SEMAP, a
 * range digit, then a Hash of those letters and that range. The tests show that an e-mail becomes
 * part of the hash key, that changing any part of a code makes it fail, and that storing
 * registration codes affects range 2 but not range 1.
 */
package com.lorvotra.efc.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.liferay.portal.model.User;
import com.lorvotra.efc.Entorno;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;

import org.junit.Test;

/** Subscription codes: letters, range and a hash of both keyed by the code's phrase (and e-mail). */
public class CodigoInscripcionValidacionTest extends Entorno {

	/**
	 * The secreto argument keys the Hash and longitud is passed as its length. The hash is taken
	 * over the same "SEMAP" plus range text that leads the code, so codigo("1", "frase-semap", 4)
	 * is "SEMAP1" followed by the Hash("frase-semap", 4) of "SEMAP1".
	 */
	private static String codigo(String rango, String secreto, int longitud) {
		return "SEMAP" + rango + new Hash(secreto, longitud).calcularHash("SEMAP" + rango);
	}

	@Test
	public void conEmail() {
		// With an e-mail, the key is the e-mail followed by the phrase. A lowercased code is still
		// accepted, and getCodigoInvitacionSinHash returns the letters and range in upper case,
		// without the hash.
		String codigo = codigo("1", "ana@correo.example" + "frase-semap", 5);
		CodigoInscripcionValidacion valido = new CodigoInscripcionValidacion(codigo.toLowerCase(), "ana@correo.example");
		assertTrue(valido.esCorrecto());
		assertEquals(11L, valido.getIdEvento());
		assertEquals("SEMAP1", valido.getCodigoInvitacionSinHash());
		// Checking the same code against another e-mail fails.
		assertFalse(new CodigoInscripcionValidacion(codigo, "otra@correo.example").esCorrecto());
	}

	@Test
	public void codigosIncorrectos() {
		String bueno = codigo("1", "frase-semap", 4);
		assertTrue(new CodigoInscripcionValidacion(bueno).esCorrecto());
		// Each rejected code alters one part: the last hash character, a wrong hash, a range that
		// is not a digit, other letters with bueno's hash, and range 3 with a correctly computed
		// hash.
		assertFalse(new CodigoInscripcionValidacion(bueno.substring(0, bueno.length() - 1) + "#").esCorrecto());
		assertFalse(new CodigoInscripcionValidacion("SEMAP1AB").esCorrecto());
		assertFalse(new CodigoInscripcionValidacion("SEMAPXYZ").esCorrecto());
		assertFalse(new CodigoInscripcionValidacion("OTRAS1" + bueno.substring(6)).esCorrecto());
		assertFalse(new CodigoInscripcionValidacion(codigo("3", "frase-semap", 4)).esCorrecto());
	}

	@Test
	public void rangoUnicoYRangoYaUsado() throws Exception {
		String unico = codigo("1", "frase-semap", 3);
		String compartido = codigo("2", "frase-semap", 3);
		assertTrue(new CodigoInscripcionValidacion(compartido).esCorrecto());

		User usuario = nuevoUsuario("usacodigo", "Eva");
		for (String usado : new String[] {"SEMAP1", "SEMAP2"}) {
			Inscripcion inscripcion = inscripcion(usuario, 11, 23, 0, true);
			inscripcion.setCodigoInscripcion(usado);
			InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
		}
		// Once both "SEMAP1" and "SEMAP2" are stored on registrations, the range 1 code still
		// passes and the range 2 code no longer does.
		assertTrue(new CodigoInscripcionValidacion(unico).esCorrecto());
		assertFalse(new CodigoInscripcionValidacion(compartido).esCorrecto());
	}
}
