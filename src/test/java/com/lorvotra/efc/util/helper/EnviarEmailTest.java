/*
 * Sends messages through EnviarEmail and reads back, with correos, what was delivered to each
 * address, checking the To header and the text of the message. An instance is built either from an
 * e-mail alone or from a first name, a surname and an e-mail, and each enviar... call sends one
 * message. The tests show that a null first name sends nothing, and that the new-registration
 * notice goes to a fixed notification address instead of the user.
 */
package com.lorvotra.efc.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvotra.efc.Entorno;

import java.util.List;

import org.junit.Test;

/** Who each EnviarEmail message goes to, and what its subject and body hold. */
public class EnviarEmailTest extends Entorno {

	/**
	 * Returns the last message delivered to that address. It is called only after a send that
	 * should reach that address, because with no messages get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static String ultimo(String email) throws Exception {
		List<String> correos = correos(email);
		return correos.get(correos.size() - 1);
	}

	@Test
	public void destinatarioConYSinNombre() throws Exception {
		new EnviarEmail("anonimo@correo.example").enviarEmailValidacionEmailEfc("ABC123");
		String correo = ultimo("anonimo@correo.example");
		// Without a name, the To header holds only the bare address, and the code appears in bold.
		assertTrue(correo, correo.contains("To: anonimo@correo.example\n"));
		assertTrue(correo.contains("<b>ABC123</b>"));

		new EnviarEmail("Sara", "Vidal", "sara@correo.example").enviarEmailValidacionEmailCongresos("XYZ789");
		correo = ultimo("sara@correo.example");
		assertTrue(correo, correo.contains("To: Sara Vidal <sara@correo.example>\n"));
		assertTrue(correo.contains("XYZ789"));

		// With a null first name, no message reaches the address at all, so the count is 0.
		new EnviarEmail(null, "Vidal", "nulo@correo.example").enviarEmailValidacionEmailLivemed("NNN000");
		assertEquals(0, correos("nulo@correo.example").size());
	}

	@Test
	public void avisoDeNuevoRegistroAlResponsable() throws Exception {
		new EnviarEmail("Sara", "Vidal", "sara@correo.example").enviarEmailNuevoRegistroEfc("Vidal", "Sara", "sara@correo.example");
		String correo = ultimo("registros@notificaciones.example");
		assertTrue(correo, correo.contains("Sara") && correo.contains("Vidal") && correo.contains("sara@correo.example"));
	}

	@Test
	public void confirmacionesConSusDatos() throws Exception {
		EnviarEmail enviar = new EnviarEmail("Iker", "Sanz", "iker@correo.example");
		enviar.enviarEmailConfirmacionInscripcionPagoLivemed("45.00€", "Domiciliación", "Cargo en cuenta");
		String correo = ultimo("iker@correo.example");
		assertTrue(correo, correo.contains("45.00€") && correo.contains("Domiciliación") && correo.contains("Cargo en cuenta"));

		enviar.enviarEmailConfirmacionInscripcionLivemedNormalCodigo("Ríos");
		correo = ultimo("iker@correo.example");
		assertTrue(correo, correo.contains("Iker") && correo.contains("Sanz") && correo.contains("Ríos"));

		enviar.enviarEmailCorreoEnUsoLivemed();
		enviar.enviarEmailCorreoEnUsoCongresos();
		enviar.enviarEmailConfirmacionInscripcionPagoCongresos("10.00€", "Transferencia", "A la cuenta");
		assertTrue(ultimo("iker@correo.example").contains("10.00€"));
		// All five sends made through this one instance in this test reach iker, so the count is
		// 5.
		assertEquals(5, correos("iker@correo.example").size());
	}
}
