/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): events.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.Evento;

import java.util.List;

public class EventoLocalServiceUtil {

	public static Evento getEvento(long idEvento) throws PortalException, SystemException {
		return Almacen.EVENTOS.get(idEvento);
	}

	public static List<Evento> getEventos(long idTipoEvento) throws SystemException {
		return Almacen.EVENTOS.filtrar(e -> e.getIdTipoEvento() == idTipoEvento);
	}
}
