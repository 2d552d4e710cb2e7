/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): a registration type of an event; idOrganizacionNoShow is the portal organization its
 * registrants join.
 */
package com.lorvotra.eventos.model;

import java.io.Serializable;

public class TipoInscripcion implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idTipoInscripcion;
	private long idEvento;
	private String nombre = "";
	private boolean codigoInscripcionRequerido;
	private long idOrganizacionNoShow;

	public long getIdTipoInscripcion() {
		return idTipoInscripcion;
	}

	public void setIdTipoInscripcion(long idTipoInscripcion) {
		this.idTipoInscripcion = idTipoInscripcion;
	}

	public long getIdEvento() {
		return idEvento;
	}

	public void setIdEvento(long idEvento) {
		this.idEvento = idEvento;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public boolean getCodigoInscripcionRequerido() {
		return codigoInscripcionRequerido;
	}

	public void setCodigoInscripcionRequerido(boolean codigoInscripcionRequerido) {
		this.codigoInscripcionRequerido = codigoInscripcionRequerido;
	}

	public long getIdOrganizacionNoShow() {
		return idOrganizacionNoShow;
	}

	public void setIdOrganizacionNoShow(long idOrganizacionNoShow) {
		this.idOrganizacionNoShow = idOrganizacionNoShow;
	}
}
