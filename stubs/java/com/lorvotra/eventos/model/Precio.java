/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): a price of a price list.
 */
package com.lorvotra.eventos.model;

import java.io.Serializable;

public class Precio implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idPrecio;
	private long idListaPrecios;
	private double precioNeto;

	public long getIdPrecio() {
		return idPrecio;
	}

	public void setIdPrecio(long idPrecio) {
		this.idPrecio = idPrecio;
	}

	public long getIdListaPrecios() {
		return idListaPrecios;
	}

	public void setIdListaPrecios(long idListaPrecios) {
		this.idListaPrecios = idListaPrecios;
	}

	public double getPrecioNeto() {
		return precioNeto;
	}

	public void setPrecioNeto(double precioNeto) {
		this.precioNeto = precioNeto;
	}
}
