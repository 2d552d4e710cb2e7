/*
 * Stand-in written for this project (used to build and run the portlets here) for the province
 * model of the provinces/municipalities/professions service plug-in.
 */
package com.prodrug.model;

public class Provincia {

	private final String idProvincia;
	private final String nombreProvincia;

	public Provincia(String idProvincia, String nombreProvincia) {
		this.idProvincia = idProvincia;
		this.nombreProvincia = nombreProvincia;
	}

	public String getIdProvincia() {
		return idProvincia;
	}

	public String getNombreProvincia() {
		return nombreProvincia;
	}
}
