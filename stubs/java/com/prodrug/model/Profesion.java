/*
 * Stand-in written for this project (used to build and run the portlets here) for the profession
 * model of the provinces/municipalities/professions service plug-in.
 */
package com.prodrug.model;

public class Profesion {

	private final String idProfesion;
	private final String nombreProfesion;

	public Profesion(String idProfesion, String nombreProfesion) {
		this.idProfesion = idProfesion;
		this.nombreProfesion = nombreProfesion;
	}

	public String getIdProfesion() {
		return idProfesion;
	}

	public String getNombreProfesion() {
		return nombreProfesion;
	}
}
