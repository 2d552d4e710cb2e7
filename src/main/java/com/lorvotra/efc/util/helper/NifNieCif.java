/*
 * Parses a Spanish identity or tax document given as first letter, number and last character, and
 * checks its control character. The constructor classifies it as NIE, CIF or NIF by the first
 * letter and stores the number as an Integer, which drops leading zeros; getNumeroDocumentoEnTexto
 * pads them back and getDocumento rebuilds the full string. isValidoNifNie compares the control
 * letter with a modulo-23 lookup, and isValidoCif runs a digit-sum check on the rebuilt string. No
 * method changes the state after construction.
 */
package com.lorvotra.efc.util.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class NifNieCif {
	
	/**
	 * Exactly one of the three flags becomes true in the constructor and selects the padding and
	 * layout used later.
	 */
	private boolean isFormatoNif 	= false;
    private boolean isFormatoNie 	= false;
    private boolean isFormatoCif 	= false;
    private String letraNieCif 		= "";
    /**
     * Stored without leading zeros; Integer.valueOf makes the constructor throw
     * NumberFormatException for non-digit input.
     */
    private Integer numeroDocumento = 0;
    private String digitoControl 	= "";
    
	/**
	 * Indexed by the document number modulo 23 to get the expected control letter.
	 */
	public static final String NIF_STRING_ASOCIATION = "TRWAGMYFPDXBNJZSQVHLCKE";
	
	/**
	 * Both letters are upper-cased first, so "x" and "X" are treated alike; a null argument throws
	 * here.
	 */
	public NifNieCif(String primeraLetra, String numeroDocumento, String ultimaLetra)
    {
        String letraNieCif = primeraLetra.toUpperCase();
        String letraNIFNIECIF = ultimaLetra.toUpperCase();

        // Validamos los tipos de documentos
        List<String> letrasNie = new ArrayList<String>();
        letrasNie.add("X");
        letrasNie.add("Y");
        letrasNie.add("Z");
        Collections.sort(letrasNie);
        
        List<String> letrasCif = new ArrayList<String>();
        letrasCif.add("A");
        letrasCif.add("B");
        letrasCif.add("C");
        letrasCif.add("D");
        letrasCif.add("E");
        letrasCif.add("F");
        letrasCif.add("G");
        letrasCif.add("H");
        letrasCif.add("J");
        letrasCif.add("K");
        letrasCif.add("L");
        letrasCif.add("M");
        letrasCif.add("N");
        letrasCif.add("P");
        letrasCif.add("Q");
        letrasCif.add("R");
        letrasCif.add("S");
        letrasCif.add("U");
        letrasCif.add("V");
        letrasCif.add("W");
        Collections.sort(letrasCif);
        
        if (letrasNie.contains(letraNieCif))
        {
            isFormatoNie = true;
            this.letraNieCif = letraNieCif;
            // For NIE, digits past the seventh are dropped and the last letter is always the
            // control.
            if(numeroDocumento.length()>7){
            	this.numeroDocumento = Integer.valueOf(numeroDocumento.substring(0,7));
            }else{
            	this.numeroDocumento = Integer.valueOf(numeroDocumento);
            }
            this.digitoControl = letraNIFNIECIF;
        }
        else if (letrasCif.contains(letraNieCif))
        {
            isFormatoCif = true;
            this.letraNieCif = letraNieCif;
            // An eight-character CIF number carries its own control in position 7, which then
            // replaces ultimaLetra; "12345674" gives number 1234567 and control "4".
            if(numeroDocumento.length()>7){
            	this.numeroDocumento = Integer.valueOf(numeroDocumento.substring(0,7));
            	this.digitoControl = ""+numeroDocumento.charAt(7);
            }else{
            	this.numeroDocumento = Integer.valueOf(numeroDocumento);
            	this.digitoControl = letraNIFNIECIF;
            }
        }
        else
        {
            // Any other first letter, including a digit or an empty string, means NIF;
            // primeraLetra is then discarded and the number is not truncated.
            isFormatoNif = true;
            this.numeroDocumento= Integer.valueOf(numeroDocumento);
            this.digitoControl = letraNIFNIECIF;
        }
    }
    
    /**
     * Left-pads with zeros to 7 digits for NIE and CIF and to 8 for NIF, returning longer numbers
     * unchanged; NIF number 123456 becomes "00123456".
     */
    private String getNumeroDocumentoEnTexto()
    {
        String numeroDeDocumentoEnTexto = String.valueOf(this.numeroDocumento);
        int longitudND = numeroDeDocumentoEnTexto.length();
        // Paddings
        if (isFormatoNie)
        {
            for (int i=0;i<7-longitudND;i++)
            {
                numeroDeDocumentoEnTexto = "0" + numeroDeDocumentoEnTexto;
            }
            return numeroDeDocumentoEnTexto;
        }
        else if (isFormatoCif)
        {
            for (int i=0;i<7-longitudND;i++)
            {
                numeroDeDocumentoEnTexto = "0" + numeroDeDocumentoEnTexto;
            }
            return numeroDeDocumentoEnTexto;
        }
        else if (isFormatoNif)
        {
            for (int i=0;i<8-longitudND;i++)
            {
                numeroDeDocumentoEnTexto = "0" + numeroDeDocumentoEnTexto;
            }
            return numeroDeDocumentoEnTexto;
        }
        else
        {
            return numeroDeDocumentoEnTexto;
        }
    }
    
    /**
     * NIE and CIF put the stored letter in front; NIF gives padded digits followed by the control,
     * such as "00123456" plus its letter.
     */
    public String getDocumento(){
    	if (isFormatoNie)
        {
    		return this.letraNieCif+getNumeroDocumentoEnTexto()+this.digitoControl;
        }
        else if (isFormatoCif)
        {
        	return this.letraNieCif+getNumeroDocumentoEnTexto()+this.digitoControl;
        }
        else
        {
        	return getNumeroDocumentoEnTexto()+this.digitoControl;
        }
    }
    

    /**
     * Y and Z become a leading 1 or 2 before the padded 7 digits, while X and NIF numbers are used
     * as stored; Y with 1234567 gives 11234567, and 11234567 % 23 = 10, so index 10 of the table
     * is expected.
     */
    private String calculaLetraNifNieE()
    {
        int numeroDocumentoModificado = this.numeroDocumento;
        // Transformación para obtener el valor para el cálculo en casos de NIE
        if (letraNieCif.equals("Y"))
        {
            numeroDocumentoModificado = Integer.valueOf("1" + getNumeroDocumentoEnTexto());
        }
        else if (letraNieCif.equals("Z"))
        {
        	numeroDocumentoModificado = Integer.valueOf("2" + getNumeroDocumentoEnTexto());            
        }
        
        return ""+NIF_STRING_ASOCIATION.charAt(numeroDocumentoModificado % 23);
    }
    
    public boolean isValidoNifNie(){
    	// An empty control, e.g. when ultimaLetra was "", always fails instead of being compared.
    	if(this.digitoControl.equals(""))return false;
    	return this.digitoControl.equals(this.calculaLetraNifNieE());
    }	
    	
    /**
     * Nine characters: one of the listed leading letters, seven digits, then a digit or a letter
     * from A to J.
     */
    private static final Pattern cifPattern = Pattern.compile("[[A-H][J-N][P-S]UVW][0-9]{7}[0-9A-J]");
    private static final String CONTROL_SOLO_NUMEROS = "ABEH";
    private static final String CONTROL_SOLO_LETRAS = "KPQS";
    private static final String CONTROL_NUMERO_A_LETRA = "JABCDEFGHI";
    
    public boolean isValidoCif() {
    	// The rebuilt document is checked, so a stored number with fewer than seven digits is
    	// tested with its zeros restored.
    	String cif = this.getDocumento();
    	  try {
    	        // Comprobamos si el formato del CIF es válido
    	        boolean exitoPrimerFiltro = cifPattern.matcher(cif).matches();
    	        if(!exitoPrimerFiltro)
    	            return false;

    	        // Sumamos los dígitos pares e impares
    	        int parA = 0;
    	        int nonB = 0;
    	        // Digits at positions 2, 4 and 6 are summed as they are.
    	        for (int i = 2; i < 8; i += 2)
    	        {
    	            int digito = Character.digit(cif.charAt(i), 10);
    	            if (digito < 0)
    	                return false;
    	            parA += digito;
    	        }
    	        // Digits at positions 1, 3, 5 and 7 are doubled and any two-digit result is
    	        // reduced to its digit sum, so 7 becomes 14 and then 5.
    	        for (int i = 1; i < 9; i += 2)
    	        {
    	            int digito = Character.digit(cif.charAt(i), 10);
    	            if (digito < 0)
    	            {
    	                return false;
    	            }
    	            int nn = 2 * digito;
    	            if (nn > 9)
    	            {
    	            	nn = 1 + (nn - 10);
    	            }
    	            nonB += nn;
    	        }
    	        int parcialC = parA + nonB;
    	        // Obtenemos el valor final y se compara con el carácter de control calculado en base a cif
    	        int digitoE = parcialC % 10;
    	        // For B1234567, parA is 2+4+6 = 12 and nonB is 2+6+1+5 = 14, so parcialC is 26,
    	        // digitoE 6 and digitoD 4.
    	        int digitoD = digitoE > 0 ? 10 - digitoE : 0;
    	        
    	        char letraIni = cif.charAt(0);
    	        char caracterFin = cif.charAt(8);
    	        // Letters in CONTROL_SOLO_NUMEROS accept only a digit control, letters in
    	        // CONTROL_SOLO_LETRAS only the letter at index digitoD of CONTROL_NUMERO_A_LETRA,
    	        // and any other letter accepts either; B1234567 is therefore valid only with 4.
    	        boolean esControlValido = (
    	                (CONTROL_SOLO_NUMEROS.indexOf(letraIni) < 0 && CONTROL_NUMERO_A_LETRA.charAt(digitoD) == caracterFin)
    	                || (CONTROL_SOLO_LETRAS.indexOf(letraIni) < 0 && digitoD == Character.digit(caracterFin, 10)));
    	                return esControlValido;
    	    }
    	    catch (Exception ex)
    	    {
    	        // Any runtime error during the check is reported as an invalid CIF rather than
    	        // thrown.
    	        return false;
    	    }
    }
}
