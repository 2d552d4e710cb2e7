/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): a payment method (name and the instructions shown to the payer).
 */
package com.lorvotra.eventos.model;

import java.io.Serializable;

public class FormaPago implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idFormaPago;
	private String nombre = "";
	private String descripcion = "";

	public long getIdFormaPago() {
		return idFormaPago;
	}

	public void setIdFormaPago(long idFormaPago) {
		this.idFormaPago = idFormaPago;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
