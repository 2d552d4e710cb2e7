/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): registrations.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.Inscripcion;

import java.util.List;

public class InscripcionLocalServiceUtil {

	/** A new registration with a fresh id, not stored until updateInscripcion. */
	public static Inscripcion crearNuevaInscripcion() throws SystemException {
		Inscripcion inscripcion = new Inscripcion();
		inscripcion.setIdInscripcion(Almacen.nuevoId());
		return inscripcion;
	}

	public static Inscripcion updateInscripcion(Inscripcion inscripcion) throws SystemException {
		return Almacen.INSCRIPCIONES.guardar(inscripcion);
	}

	public static Inscripcion fetchInscripcion(long idInscripcion) throws SystemException {
		return Almacen.INSCRIPCIONES.fetch(idInscripcion);
	}

	public static List<Inscripcion> getAllInscripciones(long companyId) throws SystemException {
		return Almacen.INSCRIPCIONES.filtrar(i -> i.getCompanyId() == companyId);
	}

	public static List<Inscripcion> getInscripcionesCongresista(long userId, long companyId) throws SystemException {
		return Almacen.INSCRIPCIONES.filtrar(i -> i.getCongresistaUserId() == userId && i.getCompanyId() == companyId);
	}

	public static List<Inscripcion> getInscripcionesCanceladasUsuarioCongresista(long userId, long idEvento,
			boolean cancelada, long companyId) throws SystemException {
		return Almacen.INSCRIPCIONES.filtrar(i -> i.getCongresistaUserId() == userId && i.getIdEvento() == idEvento
				&& i.getCancelada() == cancelada && i.getCompanyId() == companyId);
	}

	/** The event's registrations whose code equals the given one. */
	public static List<Inscripcion> getInscripcionesEventoCodigoInscripcion(long idEvento, String codigoInscripcion)
			throws SystemException {
		return Almacen.INSCRIPCIONES.filtrar(i -> i.getIdEvento() == idEvento
				&& codigoInscripcion != null && codigoInscripcion.equals(i.getCodigoInscripcion()));
	}
}
