/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): registration lines.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.LineaInscripcion;

public class LineaInscripcionLocalServiceUtil {

	/** A new line with a fresh id, not stored until updateLineaInscripcion. */
	public static LineaInscripcion crearNuevoLineaInscripcion() throws SystemException {
		LineaInscripcion linea = new LineaInscripcion();
		linea.setIdLineaInscripcion(Almacen.nuevoId());
		return linea;
	}

	public static LineaInscripcion updateLineaInscripcion(LineaInscripcion linea) throws SystemException {
		return Almacen.LINEAS.guardar(linea);
	}
}
