/*
 * Stand-in written for this project (used to build and run the portlets here) for the province
 * service of the provinces/municipalities/professions service plug-in. Fixed seed data.
 */
package com.prodrug.service;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.prodrug.model.Provincia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProvinciaLocalServiceUtil {

	private static final List<Provincia> provincias = Arrays.asList(
			new Provincia("28", "Madrid"),
			new Provincia("08", "Barcelona"),
			new Provincia("41", "Sevilla"),
			new Provincia("46", "Valencia"));

	public static List<Provincia> getAllProvincias() throws SystemException {
		return new ArrayList<Provincia>(provincias);
	}

	public static Provincia getProvincia(String idProvincia) throws PortalException, SystemException {
		for (Provincia provincia : provincias) {
			if (provincia.getIdProvincia().equals(idProvincia))
				return provincia;
		}
		throw new NoSuchModelException("No existe la provincia " + idProvincia);
	}
}
