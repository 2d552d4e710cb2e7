/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): the fiscal (invoicing) data of a registration.
 */
package com.lorvotra.eventos.model;

import java.io.Serializable;

public class DatosFiscales implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idDatosFiscales;
	private String nombreORazonSocial = "";
	private String primerApellido = "";
	private String segundoApellido = "";
	private String nifNieCif = "";
	private String calle = "";
	private String numero = "";
	private String bloque = "";
	private String escalera = "";
	private String piso = "";
	private String letraNumero = "";
	private String cp = "";
	private String provincia = "";
	private String localidad = "";
	private String pais = "";
	private long companyId;
	private long groupId;

	public long getIdDatosFiscales() {
		return idDatosFiscales;
	}

	public void setIdDatosFiscales(long idDatosFiscales) {
		this.idDatosFiscales = idDatosFiscales;
	}

	public String getNombreORazonSocial() {
		return nombreORazonSocial;
	}

	public void setNombreORazonSocial(String nombreORazonSocial) {
		this.nombreORazonSocial = nombreORazonSocial;
	}

	public String getPrimerApellido() {
		return primerApellido;
	}

	public void setPrimerApellido(String primerApellido) {
		this.primerApellido = primerApellido;
	}

	public String getSegundoApellido() {
		return segundoApellido;
	}

	public void setSegundoApellido(String segundoApellido) {
		this.segundoApellido = segundoApellido;
	}

	public String getNifNieCif() {
		return nifNieCif;
	}

	public void setNifNieCif(String nifNieCif) {
		this.nifNieCif = nifNieCif;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getBloque() {
		return bloque;
	}

	public void setBloque(String bloque) {
		this.bloque = bloque;
	}

	public String getEscalera() {
		return escalera;
	}

	public void setEscalera(String escalera) {
		this.escalera = escalera;
	}

	public String getPiso() {
		return piso;
	}

	public void setPiso(String piso) {
		this.piso = piso;
	}

	public String getLetraNumero() {
		return letraNumero;
	}

	public void setLetraNumero(String letraNumero) {
		this.letraNumero = letraNumero;
	}

	public String getCp() {
		return cp;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	/** A province id of the prodrug replacement, e.g. "28". */
	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	/** A municipality id of that province, e.g. "079". */
	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
}
