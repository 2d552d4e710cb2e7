/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): a consumable (what a registration line buys) of an event.
 */
package com.lorvotra.eventos.model;

import java.io.Serializable;

public class ConsumibleEvento implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idConsumibleEvento;
	private long idEvento;

	public long getIdConsumibleEvento() {
		return idConsumibleEvento;
	}

	public void setIdConsumibleEvento(long idConsumibleEvento) {
		this.idConsumibleEvento = idConsumibleEvento;
	}

	public long getIdEvento() {
		return idEvento;
	}

	public void setIdEvento(long idEvento) {
		this.idEvento = idEvento;
	}
}
