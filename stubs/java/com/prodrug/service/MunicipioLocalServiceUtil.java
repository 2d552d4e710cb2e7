/*
 * Stand-in written for this project (used to build and run the portlets here) for the municipality
 * service of the provinces/municipalities/professions service plug-in. Fixed seed data.
 */
package com.prodrug.service;

import com.liferay.portal.kernel.exception.SystemException;
import com.prodrug.NoSuchMunicipioException;
import com.prodrug.model.Municipio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MunicipioLocalServiceUtil {

	/** Municipios por id de provincia. */
	private static final Map<String, List<Municipio>> municipios = new HashMap<String, List<Municipio>>();

	static {
		municipios.put("28", Arrays.asList(
				new Municipio("079", "Madrid"),
				new Municipio("006", "Alcobendas"),
				new Municipio("058", "Fuenlabrada")));
		municipios.put("08", Arrays.asList(
				new Municipio("019", "Barcelona"),
				new Municipio("101", "L'Hospitalet de Llobregat")));
		municipios.put("41", Arrays.asList(
				new Municipio("091", "Sevilla"),
				new Municipio("038", "Dos Hermanas")));
		municipios.put("46", Arrays.asList(
				new Municipio("250", "Val\u00e8ncia"),
				new Municipio("220", "Torrent")));
	}

	/** Municipios de la provincia; vacía si la provincia no existe. */
	public static List<Municipio> getMunicipios(String idProvincia) throws SystemException {
		List<Municipio> lista = municipios.get(idProvincia);
		if (lista == null)
			return new ArrayList<Municipio>();
		return new ArrayList<Municipio>(lista);
	}

	public static Municipio getMunicipio(String idProvincia, String idMunicipio)
			throws NoSuchMunicipioException, SystemException {
		List<Municipio> lista = municipios.get(idProvincia);
		if (lista != null) {
			for (Municipio municipio : lista) {
				if (municipio.getIdMunicipio().equals(idMunicipio))
					return municipio;
			}
		}
		throw new NoSuchMunicipioException("No existe el municipio " + idMunicipio + " de la provincia " + idProvincia);
	}
}
