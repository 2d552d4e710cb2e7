/*
 * Stand-in written for this project (used to build and run the portlets here) for the municipality
 * model of the provinces/municipalities/professions service plug-in.
 */
package com.prodrug.model;

public class Municipio {

	private final String idMunicipio;
	private final String nombreMunicipio;

	public Municipio(String idMunicipio, String nombreMunicipio) {
		this.idMunicipio = idMunicipio;
		this.nombreMunicipio = nombreMunicipio;
	}

	public String getIdMunicipio() {
		return idMunicipio;
	}

	public String getNombreMunicipio() {
		return nombreMunicipio;
	}
}
