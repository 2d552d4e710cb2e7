/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): a numbered range of a registration code, unique or not.
 */
package com.lorvotra.eventos.model;

import java.io.Serializable;

public class RangoCodigoInscripcion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int numero;
	private boolean unico;

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public boolean esUnico() {
		return unico;
	}

	public void setUnico(boolean unico) {
		this.unico = unico;
	}
}
