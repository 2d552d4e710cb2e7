/*
 * Checks a registration code built from a letter prefix, a numeric range and a hash suffix; all
 * the work happens in the constructors. calcularFinLetras finds where the letters end, and
 * compruebaCodigo loads the first CodigoInscripcion stored for those letters. compruebaRangoYHash
 * then tries each numeric prefix of the rest as a range and compares what remains with a hash of
 * letters plus range, keyed by the code's phrase (with the e-mail put before it in the
 * two-argument form). The results are read through esCorrecto and getCodigoInvitacionSinHash, and
 * the id getters need a code that matched.
 */
package com.lorvotra.efc.util.helper;

import com.lorvotra.eventos.model.CodigoInscripcion;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.model.RangoCodigoInscripcion;
import com.lorvotra.eventos.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;

import java.util.List;

public class CodigoInscripcionValidacion {
	
	String codigo;
	String email;
	CodigoInscripcion codigoInscripcion;
	RangoCodigoInscripcion rangoCodigoInscripcion;
	boolean correcto;
	int finLetras;
	String codigoSinHashValido;
	
	public CodigoInscripcionValidacion(String codigo, String email) {
		
		// Upper-casing makes the letter lookup case-insensitive. The hash comparison also ignores
		// case.
		this.codigo = codigo.toUpperCase();
		this.email = email;
		
		if(!compruebaCodigo()){
			codigoInscripcion = null;
			rangoCodigoInscripcion = null;
			correcto = false;
		}
		
		if(codigoInscripcion != null){
			// Putting the e-mail before the phrase ties a valid code to that one address.
			String secreto = email.concat(codigoInscripcion.getFraseHash());
			
			
			if(!compruebaRangoYHash(secreto)){
				codigoInscripcion = null;
				rangoCodigoInscripcion = null;
				correcto = false;	
			}else{
				correcto = true;
			}
			
		}
		
	}
	
	public CodigoInscripcionValidacion(String codigo) {
		
		this.codigo = codigo.toUpperCase();
		
		if(!compruebaCodigo()){
			codigoInscripcion = null;
			rangoCodigoInscripcion = null;
			correcto = false;
		}
		
		if(codigoInscripcion != null){
			// Without an e-mail only the phrase keys the hash. A range that is not unique then
			// passes only if no inscription for the event has used the code yet, while a unique
			// range always passes.
			String secreto = codigoInscripcion.getFraseHash();
			
			
			if(compruebaRangoYHash(secreto)){
				if(!rangoCodigoInscripcion.esUnico() && !esUsado()){
					correcto = true;					
				}else if(rangoCodigoInscripcion.esUnico()){
					correcto = true;
					
				}else{
					correcto = false;
				}
				
			}else{
				codigoInscripcion = null;
				rangoCodigoInscripcion = null;
				correcto = false;	
			}
			
		}
		
			
	}
	
	private boolean esUsado(){
		
		List<Inscripcion> listaInscripciones;
		
		try{
			// codigoSinHashValido was set by compruebaRangoYHash, so the lookup uses letters plus
			// range without the hash.
			listaInscripciones = InscripcionLocalServiceUtil.getInscripcionesEventoCodigoInscripcion(getIdEvento(), codigoSinHashValido);
			
			if(listaInscripciones==null){	
				return false;
			}else if(listaInscripciones!=null && listaInscripciones.size()>0){	
				return true;
			}else{
				return false;
			}
			
		}catch (SystemException e){
			// A failed lookup counts as used, so the code is rejected.
			return true;
		}
		
	}
	
	public boolean esCorrecto(){
		return correcto;
	}
	
	public String getCodigoInvitacionSinHash(){
		return codigoSinHashValido;
		
	}
	
	// After the letters comes a numeric range followed by a hash of the code up to that range
	private boolean compruebaRangoYHash(String secreto){
		
		// Example: for "ABC12XYZ", finLetras is 3, tamano is 5 and subCodigo is "12XYZ". The range
		// "1" is tried first, and if it has no range, "12" is tried next. If "12" exists, "XYZ"
		// must equal a hash of length 3 over "ABC12". The next prefix, "12X", is not numeric,
		// which stops the loop.
		int tamano = codigo.length()-finLetras;
		String subCodigo = codigo.substring(finLetras, codigo.length());
		int comienzo = 1;
		boolean encontrado = false;
		
		while(comienzo<=tamano && !encontrado){
			
			String rango = subCodigo.substring(0,comienzo);
			
			if(Validator.isNumber(rango)){
				
				rangoCodigoInscripcion = codigoInscripcion.existeRango(Integer.parseInt(rango));
				
				if(rangoCodigoInscripcion != null){
					String codigoHash = subCodigo.substring(comienzo);
					
					// A suffix shorter than three characters ends the search, because any longer
					// range would leave an even shorter hash.
					if(codigoHash.length()>=3){
						// The hash length is whatever is left after the range, so the letters,
						// range and hash together fill the whole code.
						Hash hash = new Hash(secreto, tamano-comienzo);
						
						String hashCalculado = hash.calcularHash(codigo.substring(0,finLetras+comienzo)); 
						
						if(hashCalculado.equalsIgnoreCase(codigoHash)){
							encontrado = true;
							
							codigoSinHashValido = codigo.substring(0,finLetras+comienzo);
						}else{
							comienzo++;
						}						
					}else{
						comienzo=tamano+1;
					}

				}else{
					
					comienzo++;
				}
				
			}else{
				// Once a prefix contains a non-digit, every longer prefix does too, so the search
				// stops.
				comienzo=tamano+1;
			}
			
		}
		
		return encontrado;
	}
	
	private boolean compruebaCodigo() {
		
		finLetras =  calcularFinLetras();
		
		// 100 is the value calcularFinLetras returns when the code has no digit, so there is no
		// range to check.
		if(finLetras == 100){
			return false;
		}
		
		
		String codigoLetras = codigo.substring(0, finLetras);
		
		try{

			List<CodigoInscripcion> listaC = CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(codigoLetras);
			if(listaC != null && listaC.size()>0){
				codigoInscripcion = listaC.get(0);
				
				return true;
			}else{
				return false;
			}
		}catch (SystemException e) {
			return false;
		}
		
	}
	
	// Position of the first digit in the code, or 100 if it has none
	private int calcularFinLetras(){
		
		// Each digit's first position is taken, and a missing digit becomes 100 so the minimum
		// below ignores it.
		int index0 = codigo.indexOf("0");
		if(index0 == -1){
			index0 = 100;
		}
		
		int index1 = codigo.indexOf("1");
		if(index1 == -1){
			index1 = 100;
		}
		
		int index2 = codigo.indexOf("2");
		if(index2 == -1){
			index2 = 100;
		}
		
		int index3 = codigo.indexOf("3");
		if(index3 == -1){
			index3 = 100;
		}
		
		int index4 = codigo.indexOf("4");
		if(index4 == -1){
			index4 = 100;
		}
		
		int index5 = codigo.indexOf("5");
		if(index5 == -1){
			index5 = 100;
		}
		
		int index6 = codigo.indexOf("6");
		if(index6 == -1){
			index6 = 100;
		}
		
		int index7 = codigo.indexOf("7");
		if(index7 == -1){
			index7 = 100;
		}
		
		int index8 = codigo.indexOf("8");
		if(index8 == -1){
			index8 = 100;
		}
		
		int index9 = codigo.indexOf("9");
		if(index9 == -1){
			index9 = 100;
		}
		
		// Example: for "AB7C3", '7' is at 2 and '3' is at 4, so the letters end at 2.
		int finLetras=Math.min(index0, Math.min(index1, Math.min(index2, Math.min(index3, Math.min(index4, Math.min(index5, Math.min(index6, Math.min(index7, Math.min(index8, index9)))))))));
		
		return finLetras;
	}
	
	public long getIdCodigoInscripcion(){
		// This needs a code that passed validation, because a failed check sets codigoInscripcion
		// to null.
		return codigoInscripcion.getIdCodigoInscripcion();
	}
	
	public long getIdEvento(){
		return codigoInscripcion.getIdEvento();
	}
}
