/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): fiscal data.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.DatosFiscales;

public class DatosFiscalesLocalServiceUtil {

	/** New fiscal data with a fresh id, not stored until updateDatosFiscales. */
	public static DatosFiscales crearNuevosDatosFiscales() throws SystemException {
		DatosFiscales datos = new DatosFiscales();
		datos.setIdDatosFiscales(Almacen.nuevoId());
		return datos;
	}

	public static DatosFiscales updateDatosFiscales(DatosFiscales datos) throws SystemException {
		return Almacen.DATOS_FISCALES.guardar(datos);
	}

	public static DatosFiscales getDatosFiscales(long idDatosFiscales) throws PortalException, SystemException {
		return Almacen.DATOS_FISCALES.get(idDatosFiscales);
	}
}
