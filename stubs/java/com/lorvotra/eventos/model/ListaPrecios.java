/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): a price list of a registration type, with the ids of the payment methods it offers.
 */
package com.lorvotra.eventos.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListaPrecios implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idListaPrecios;
	private long idTipoInscripcion;
	private List<Long> idsFormaPago = new ArrayList<Long>();

	public long getIdListaPrecios() {
		return idListaPrecios;
	}

	public void setIdListaPrecios(long idListaPrecios) {
		this.idListaPrecios = idListaPrecios;
	}

	public long getIdTipoInscripcion() {
		return idTipoInscripcion;
	}

	public void setIdTipoInscripcion(long idTipoInscripcion) {
		this.idTipoInscripcion = idTipoInscripcion;
	}

	public List<Long> getIdsFormaPago() {
		return idsFormaPago;
	}

	public void setIdsFormaPago(List<Long> idsFormaPago) {
		this.idsFormaPago = new ArrayList<Long>(idsFormaPago);
	}
}
