/*
 * Checks of the form steps (DatosAcceso, DatosPersonales, DatosProfesionales, DatosFiscales):
 * isNumeric accepts post codes and tells screen names made only of digits.
 */
package com.lorvotra.efc.util.helper;

public class Validador {
	
	// True for a non-empty string of the digits 0-9 only; null or empty gives false
	public static boolean isNumeric(String texto){
		if(texto == null || texto.isEmpty()){
			return false;
		}
		for(int i = 0; i < texto.length(); i++){
			char c = texto.charAt(i);
			if(c < '0' || c > '9'){
				return false;
			}
		}
		return true;
	}
}
