/*
 * Stand-in written for this project (used to build and run the portlets here) for the profession
 * service of the provinces/municipalities/professions service plug-in. Fixed seed data: professions
 * have parent "0", specialities have their profession as parent.
 */
package com.prodrug.service;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.prodrug.model.Profesion;

import java.util.ArrayList;
import java.util.List;

public class ProfesionLocalServiceUtil {

	private static final List<Profesion> profesiones = new ArrayList<Profesion>();
	private static final List<String> padres = new ArrayList<String>();

	static {
		anadir("211", "Medicina", "0");
		anadir("212", "Enfermer\u00eda", "0");
		anadir("2121", "Enfermer\u00eda familiar y comunitaria", "212");
		anadir("2122", "Enfermer\u00eda del trabajo", "212");
	}

	private static void anadir(String id, String nombre, String idPadre) {
		profesiones.add(new Profesion(id, nombre));
		padres.add(idPadre);
	}

	public static Profesion getProfesion(String idProfesion) throws PortalException, SystemException {
		for (Profesion profesion : profesiones) {
			if (profesion.getIdProfesion().equals(idProfesion))
				return profesion;
		}
		throw new NoSuchModelException("No existe la profesi\u00f3n " + idProfesion);
	}

	/** Profesiones cuyo padre es idPadre ("0" para las profesiones principales). */
	public static List<Profesion> getProfesiones(String idPadre) throws SystemException {
		List<Profesion> lista = new ArrayList<Profesion>();
		for (int i = 0; i < profesiones.size(); i++) {
			if (padres.get(i).equals(idPadre))
				lista.add(profesiones.get(i));
		}
		return lista;
	}
}
