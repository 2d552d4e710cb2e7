/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): registration types and their price lists.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.ListaPrecios;
import com.lorvotra.eventos.model.TipoInscripcion;

import java.util.List;

public class TipoInscripcionLocalServiceUtil {

	public static TipoInscripcion getTipoInscripcion(long idTipoInscripcion) throws PortalException, SystemException {
		return Almacen.TIPOS_INSCRIPCION.get(idTipoInscripcion);
	}

	/** The event's types that need, or do not need, a registration code. */
	public static List<TipoInscripcion> getTipoInscripcions(long idEvento, boolean codigoInscripcionRequerido)
			throws SystemException {
		return Almacen.TIPOS_INSCRIPCION.filtrar(t -> t.getIdEvento() == idEvento
				&& t.getCodigoInscripcionRequerido() == codigoInscripcionRequerido);
	}

	public static List<ListaPrecios> getListasPrecios(long idTipoInscripcion) throws SystemException {
		return Almacen.LISTAS_PRECIOS.filtrar(l -> l.getIdTipoInscripcion() == idTipoInscripcion);
	}
}
