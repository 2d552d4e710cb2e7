/*
 * Registers users through RegistrarUsuario and checks the returned code. 1 means the user was
 * created, -1 means the e-mail is already registered, and -3 means the screen name is not
 * accepted.
 */
package com.lorvotra.efc.util.helper;

import static org.junit.Assert.assertEquals;

import com.liferay.portal.model.User;
import com.lorvotra.efc.Entorno;

import java.util.Locale;

import org.junit.Test;

/** RegistrarUsuario's result codes. */
public class RegistrarUsuarioTest extends Entorno {

	/**
	 * Name, surname and password are fixed, so only the screen name and the e-mail vary between
	 * cases.
	 */
	private static Usuario usuario(String pantalla, String email) {
		Usuario usuario = new Usuario();
		usuario.setFirstName("Iván");
		usuario.setLastName("Mora");
		usuario.setScreenName(pantalla);
		usuario.setEmailAddress(email);
		usuario.setPassword("clave");
		return usuario;
	}

	@Test
	public void emailRepetidoYNombreDeUsuarioIncorrecto() throws Exception {
		RegistrarUsuario registrar = new RegistrarUsuario();
		assertEquals(1, registrar.registrarUsuario(usuario("ivan", "ivan@correo.example"), EFC, Locale.getDefault()));
		User creado = registrar.getUser();

		RegistrarUsuario repetido = new RegistrarUsuario();
		// A taken e-mail returns -1, and getUser then returns the user registered earlier with
		// that e-mail.
		assertEquals(-1, repetido.registrarUsuario(usuario("ivan2", "ivan@correo.example"), EFC, Locale.getDefault()));
		assertEquals(creado, repetido.getUser());

		// A screen name made only of digits, or one containing a space, returns -3.
		assertEquals(-3, new RegistrarUsuario().registrarUsuario(usuario("12345", "numeros@correo.example"), EFC, Locale.getDefault()));
		assertEquals(-3, new RegistrarUsuario().registrarUsuario(usuario("con espacio", "espacio@correo.example"), EFC, Locale.getDefault()));
	}
}
