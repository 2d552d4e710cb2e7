/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): registration codes.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.CodigoInscripcion;
import com.lorvotra.eventos.model.TipoInscripcion;

import java.util.ArrayList;
import java.util.List;

public class CodigoInscripcionLocalServiceUtil {

	/** The codes with exactly these letters. */
	public static List<CodigoInscripcion> getCodigoInscripcions(String letras) throws SystemException {
		return Almacen.CODIGOS.filtrar(c -> c.getLetras().equals(letras));
	}

	/** The codes with exactly these letters that are active, or inactive. */
	public static List<CodigoInscripcion> getCodigoInscripcions(String letras, boolean activo) throws SystemException {
		return Almacen.CODIGOS.filtrar(c -> c.getLetras().equals(letras) && c.getActivo() == activo);
	}

	/** The registration types that the code gives; none if there is no such code. */
	public static List<TipoInscripcion> getTipoInscripcions(long idCodigoInscripcion) throws SystemException {
		List<TipoInscripcion> tipos = new ArrayList<TipoInscripcion>();
		CodigoInscripcion codigo = Almacen.CODIGOS.fetch(idCodigoInscripcion);
		if (codigo != null) {
			for (long id : codigo.getIdsTipoInscripcion()) {
				TipoInscripcion tipo = Almacen.TIPOS_INSCRIPCION.fetch(id);
				if (tipo != null) {
					tipos.add(tipo);
				}
			}
		}
		return tipos;
	}
}
