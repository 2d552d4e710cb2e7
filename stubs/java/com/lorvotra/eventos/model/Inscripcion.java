/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): a registration of a portal user (congresista) to an event.
 */
package com.lorvotra.eventos.model;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.service.EventoLocalServiceUtil;

import java.io.Serializable;
import java.util.Date;

public class Inscripcion implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idInscripcion;
	private long idTipoInscripcion;
	private long idEvento;
	private long idFormaPago;
	private long idDatosFiscales;
	private long congresistaUserId;
	private long companyId;
	private long groupId;
	private boolean efectiva;
	private boolean pagada;
	private boolean cancelada;
	private boolean asistenciaConfirmada;
	private boolean noShow;
	private boolean withDerechoCertificado;
	private double precioEfectivo;
	private Date fechaSolicitud;
	private Date fechaModificacion;
	private Date fechaConfirmacionAsistencia;
	private Date fechaEfectiva;
	private String codigoInscripcion = "";
	private String codigoReserva = "";

	public long getIdInscripcion() {
		return idInscripcion;
	}

	public void setIdInscripcion(long idInscripcion) {
		this.idInscripcion = idInscripcion;
	}

	public long getIdTipoInscripcion() {
		return idTipoInscripcion;
	}

	public void setIdTipoInscripcion(long idTipoInscripcion) {
		this.idTipoInscripcion = idTipoInscripcion;
	}

	public long getIdEvento() {
		return idEvento;
	}

	public void setIdEvento(long idEvento) {
		this.idEvento = idEvento;
	}

	/** The event of this registration, or null if there is none with its id. */
	public Evento getEvento() {
		try {
			return EventoLocalServiceUtil.getEvento(idEvento);
		} catch (PortalException e) {
			return null;
		} catch (SystemException e) {
			return null;
		}
	}

	public long getIdFormaPago() {
		return idFormaPago;
	}

	public void setIdFormaPago(long idFormaPago) {
		this.idFormaPago = idFormaPago;
	}

	public long getIdDatosFiscales() {
		return idDatosFiscales;
	}

	public void setIdDatosFiscales(long idDatosFiscales) {
		this.idDatosFiscales = idDatosFiscales;
	}

	public long getCongresistaUserId() {
		return congresistaUserId;
	}

	public void setCongresistaUserId(long congresistaUserId) {
		this.congresistaUserId = congresistaUserId;
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public boolean getEfectiva() {
		return efectiva;
	}

	public void setEfectiva(boolean efectiva) {
		this.efectiva = efectiva;
	}

	public boolean getPagada() {
		return pagada;
	}

	public void setPagada(boolean pagada) {
		this.pagada = pagada;
	}

	public boolean getCancelada() {
		return cancelada;
	}

	public void setCancelada(boolean cancelada) {
		this.cancelada = cancelada;
	}

	public void setAsistenciaConfirmada(boolean asistenciaConfirmada) {
		this.asistenciaConfirmada = asistenciaConfirmada;
	}

	public void setNoShow(boolean noShow) {
		this.noShow = noShow;
	}

	public void setWithDerechoCertificado(boolean withDerechoCertificado) {
		this.withDerechoCertificado = withDerechoCertificado;
	}

	public void setPrecioEfectivo(double precioEfectivo) {
		this.precioEfectivo = precioEfectivo;
	}

	public Date getFechaSolicitud() {
		return fechaSolicitud;
	}

	public void setFechaSolicitud(Date fechaSolicitud) {
		this.fechaSolicitud = fechaSolicitud;
	}

	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

	public void setFechaConfirmacionAsistencia(Date fechaConfirmacionAsistencia) {
		this.fechaConfirmacionAsistencia = fechaConfirmacionAsistencia;
	}

	public void setFechaEfectiva(Date fechaEfectiva) {
		this.fechaEfectiva = fechaEfectiva;
	}

	public String getCodigoInscripcion() {
		return codigoInscripcion;
	}

	public void setCodigoInscripcion(String codigoInscripcion) {
		this.codigoInscripcion = codigoInscripcion;
	}

	public String getCodigoReserva() {
		return codigoReserva;
	}

	/** Sets a booking code made from this registration's id, so no two registrations share one. */
	public void generarCodigoReserva() {
		codigoReserva = String.format("R%08d", idInscripcion);
	}
}
