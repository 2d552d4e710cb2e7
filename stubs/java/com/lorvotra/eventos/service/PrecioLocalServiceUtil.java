/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): prices.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.Precio;

import java.util.List;

public class PrecioLocalServiceUtil {

	public static List<Precio> getPrecios(long idListaPrecios) throws SystemException {
		return Almacen.PRECIOS.filtrar(p -> p.getIdListaPrecios() == idListaPrecios);
	}
}
