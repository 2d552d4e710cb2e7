/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): event types.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.TipoEvento;

import java.util.List;

public class TipoEventoLocalServiceUtil {

	public static TipoEvento getTipoEvento(long idTipoEvento) throws PortalException, SystemException {
		return Almacen.TIPOS_EVENTO.get(idTipoEvento);
	}

	/** The child types of the given type. */
	public static List<TipoEvento> getTipoEventos(long idTipoEventoPadre) throws SystemException {
		return Almacen.TIPOS_EVENTO.filtrar(t -> t.getIdTipoEventoPadre() == idTipoEventoPadre);
	}
}
