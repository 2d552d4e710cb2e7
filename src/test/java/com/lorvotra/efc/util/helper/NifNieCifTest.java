/*
 * Builds a NifNieCif from a leading letter, a number and a control character, then checks
 * isValidoNifNie, isValidoCif and the normalised text from getDocumento. An empty leading letter
 * is a NIF, X, Y or Z give a NIE, and the CIF cases use other letters.
 */
package com.lorvotra.efc.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The control character of NIF, NIE and CIF documents. */
public class NifNieCifTest {

	@Test
	public void nif() {
		// For a NIF, "12345678" accepts only "Z" among the controls tried, and an empty control
		// fails.
		assertTrue(new NifNieCif("", "12345678", "Z").isValidoNifNie());
		assertFalse(new NifNieCif("", "12345678", "A").isValidoNifNie());
		assertFalse(new NifNieCif("", "12345678", "").isValidoNifNie());
		// A seven-digit number is padded with a leading zero and a lower-case control is
		// upper-cased, which gives "01234567L".
		NifNieCif corto = new NifNieCif("", "1234567", "l");
		assertTrue(corto.isValidoNifNie());
		assertEquals("01234567L", corto.getDocumento());
	}

	@Test
	public void nieConXYZ() {
		// The leading letter is accepted in either case. With the same digits 1234567, X, Y and Z
		// each need a different control.
		assertTrue(new NifNieCif("x", "1234567", "L").isValidoNifNie());
		assertTrue(new NifNieCif("Y", "1234567", "X").isValidoNifNie());
		assertTrue(new NifNieCif("Z", "1234567", "R").isValidoNifNie());
		assertFalse(new NifNieCif("Y", "1234567", "L").isValidoNifNie());
		// With eight digits after Z, only the first seven are kept, so "12345679" gives
		// "Z1234567R".
		assertEquals("Z1234567R", new NifNieCif("Z", "12345679", "R").getDocumento());
	}

	@Test
	public void cifSegunLaLetra() {
		// A takes only a digit, P only a letter, N either; the control of B1234567 is 4 or D.
		assertTrue(new NifNieCif("A", "1234567", "4").isValidoCif());
		assertFalse(new NifNieCif("A", "1234567", "D").isValidoCif());
		assertTrue(new NifNieCif("P", "1234567", "D").isValidoCif());
		assertFalse(new NifNieCif("P", "1234567", "4").isValidoCif());
		assertTrue(new NifNieCif("N", "1234567", "4").isValidoCif());
		assertTrue(new NifNieCif("N", "1234567", "D").isValidoCif());
		assertFalse(new NifNieCif("A", "1234567", "5").isValidoCif());
		// With an empty control, the last digit of an eight-digit number serves as the control, so
		// B1234567 with 4 validates.
		assertTrue(new NifNieCif("B", "12345674", "").isValidoCif());
		// A short number is padded with zeros to seven digits, and a document with no leading
		// letter is never a valid CIF.
		assertEquals("B0001234" + "4", new NifNieCif("B", "1234", "4").getDocumento());
		assertFalse(new NifNieCif("", "12345678", "Z").isValidoCif());
		assertTrue(new NifNieCif("J", "1234567", "4").isValidoCif());
		assertTrue(new NifNieCif("W", "1234567", "D").isValidoCif());
	}
}
