/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): an event type; types form a tree through the parent id (0 for a root).
 */
package com.lorvotra.eventos.model;

import java.io.Serializable;

public class TipoEvento implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idTipoEvento;
	private long idTipoEventoPadre;
	private String nombre = "";

	public long getIdTipoEvento() {
		return idTipoEvento;
	}

	public void setIdTipoEvento(long idTipoEvento) {
		this.idTipoEvento = idTipoEvento;
	}

	public long getIdTipoEventoPadre() {
		return idTipoEventoPadre;
	}

	public void setIdTipoEventoPadre(long idTipoEventoPadre) {
		this.idTipoEventoPadre = idTipoEventoPadre;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
