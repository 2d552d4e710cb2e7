/*
 * Keyed hash of the e-mail verification codes and the subscription codes (DatosAcceso,
 * CambiarEmail, VerificacionEmail, CodigoInscripcionValidacion): upper-case letters and digits,
 * exactly longitud characters, taken from HMAC-SHA256 blocks over the text and a block counter, so
 * the hash of length n is a prefix of the hash of any greater length.
 */
package com.lorvotra.efc.util.helper;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Hash {
	
	static final String CARACTERES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	
	String secreto;
	int longitud;
	
	public Hash(String secreto, int longitud){
		this.secreto = secreto;
		this.longitud = longitud;
	}
	
	public String calcularHash(String texto){
		StringBuilder resultado = new StringBuilder();
		try{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secreto.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			int bloque = 0;
			while(resultado.length() < longitud){
				byte[] bytes = mac.doFinal((texto + bloque).getBytes(StandardCharsets.UTF_8));
				for(int i = 0; i < bytes.length && resultado.length() < longitud; i++){
					resultado.append(CARACTERES.charAt((bytes[i] & 0xFF) % CARACTERES.length()));
				}
				bloque++;
			}
		}catch (java.security.GeneralSecurityException e){
			// HmacSHA256 is always present in the JDK, so this does not happen.
			throw new IllegalStateException(e);
		}
		return resultado.toString();
	}
}
