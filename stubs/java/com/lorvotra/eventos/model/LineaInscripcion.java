/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): a line of a registration (consumable, quantity and amount). The project's code only
 * writes it.
 */
package com.lorvotra.eventos.model;

import java.io.Serializable;

public class LineaInscripcion implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idLineaInscripcion;
	private long idInscripcion;
	private long idListaPrecios;
	private long idConsumibleEvento;
	private int cantidad;
	private double importe;
	private long companyId;
	private long groupId;

	public long getIdLineaInscripcion() {
		return idLineaInscripcion;
	}

	public void setIdLineaInscripcion(long idLineaInscripcion) {
		this.idLineaInscripcion = idLineaInscripcion;
	}

	public void setIdInscripcion(long idInscripcion) {
		this.idInscripcion = idInscripcion;
	}

	public void setIdListaPrecios(long idListaPrecios) {
		this.idListaPrecios = idListaPrecios;
	}

	public void setIdConsumibleEvento(long idConsumibleEvento) {
		this.idConsumibleEvento = idConsumibleEvento;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}

	public void setImporte(double importe) {
		this.importe = importe;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
}
