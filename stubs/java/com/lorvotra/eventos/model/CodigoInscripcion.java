/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): a registration code: its letters, event, whether it is
 * active, the phrase that keys its hash, its ranges and the ids of the registration types it gives.
 */
package com.lorvotra.eventos.model;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.service.CodigoInscripcionLocalServiceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CodigoInscripcion implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idCodigoInscripcion;
	private long idEvento;
	private String letras = "";
	private boolean activo;
	private String fraseHash = "";
	private List<RangoCodigoInscripcion> rangos = new ArrayList<RangoCodigoInscripcion>();
	private List<Long> idsTipoInscripcion = new ArrayList<Long>();

	public long getIdCodigoInscripcion() {
		return idCodigoInscripcion;
	}

	public void setIdCodigoInscripcion(long idCodigoInscripcion) {
		this.idCodigoInscripcion = idCodigoInscripcion;
	}

	public long getIdEvento() {
		return idEvento;
	}

	public void setIdEvento(long idEvento) {
		this.idEvento = idEvento;
	}

	public String getLetras() {
		return letras;
	}

	public void setLetras(String letras) {
		this.letras = letras;
	}

	public boolean getActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getFraseHash() {
		return fraseHash;
	}

	public void setFraseHash(String fraseHash) {
		this.fraseHash = fraseHash;
	}

	public void setRangos(List<RangoCodigoInscripcion> rangos) {
		this.rangos = new ArrayList<RangoCodigoInscripcion>(rangos);
	}

	/** The range with that number, or null. */
	public RangoCodigoInscripcion existeRango(int numero) {
		for (RangoCodigoInscripcion rango : rangos) {
			if (rango.getNumero() == numero) {
				return rango;
			}
		}
		return null;
	}

	public List<Long> getIdsTipoInscripcion() {
		return idsTipoInscripcion;
	}

	public void setIdsTipoInscripcion(List<Long> idsTipoInscripcion) {
		this.idsTipoInscripcion = new ArrayList<Long>(idsTipoInscripcion);
	}

	/** The registration types this code gives, in the order of their ids here. */
	public List<TipoInscripcion> getTipoInscripcions() {
		try {
			return CodigoInscripcionLocalServiceUtil.getTipoInscripcions(idCodigoInscripcion);
		} catch (SystemException e) {
			return new ArrayList<TipoInscripcion>();
		}
	}
}
