/*
 * Registers a portal user for an event in four ways: from an invitation code with a saved
 * registration record, with a paid registration record, and two variants that only add the user to
 * an organization and send mail without saving a record. Every public entry point first calls
 * estaInscrito, which also writes the shared duplicada flag, so getDuplicada reports on the most
 * recent call only. Invitation codes are resolved by their first five characters to a
 * CodigoInscripcion, whose first TipoInscripcion supplies the registration type and organization.
 * The tipoEmail value given at construction picks which confirmation mail, if any, is sent.
 */
package com.lorvotra.efc.util.helper;

import com.lorvotra.eventos.model.CodigoInscripcion;
import com.lorvotra.eventos.model.Evento;
import com.lorvotra.eventos.model.FormaPago;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.model.TipoInscripcion;
import com.lorvotra.eventos.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.eventos.service.EventoLocalServiceUtil;
import com.lorvotra.eventos.service.FormaPagoLocalServiceUtil;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;
import com.lorvotra.eventos.service.TipoEventoLocalServiceUtil;
import com.lorvotra.eventos.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.OrganizationLocalServiceUtil;
import com.prodrug.service.MunicipioLocalServiceUtil;
import com.prodrug.service.ProvinciaLocalServiceUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RealizarInscripcion {
	/**
	 * Set by every estaInscrito call: true only when that check found an existing registration,
	 * false otherwise and on lookup errors.
	 */
	boolean duplicada = false;
	/**
	 * Mail modes compared against tipoEmail; a value matching none of the branches below sends no
	 * mail.
	 */
	public static final int congreso = 0;
	public static final int livemed = 1;
	public static final int efc = 2;
	private static final String NOMBRE_DEFECTO_LIVEMED_ORG = "RegistradosLiveMed";
	/**
	 * Fixed for the life of the object; selects the mail branch in each registration method.
	 */
	int tipoEmail;
	public RealizarInscripcion(int tipoEmail){
		this.tipoEmail = tipoEmail;
	}
	
	/**
	 * Returns the saved registration, or null when the user already has one for the code's event
	 * or when any exception is thrown inside the try block.
	 */
	public Inscripcion realizarInscripcion(User usuario, long companyId, long groupId, String codigoInvitacion) {
		
		Inscripcion insRealizada = null;
		// Uppercased so lookups and the stored code do not depend on the case the user typed.
		codigoInvitacion = codigoInvitacion.toUpperCase();
		// Becomes -1 when no code matches or the code is shorter than five characters; the
		// duplicate check and the record then use -1.
		long idEvento = getIdEvento(codigoInvitacion);
		CodigoInscripcion codigoInscripcion = getCodigoInscripcion(codigoInvitacion); 
		
		// An existing registration skips every step, leaving insRealizada null as the result.
		if (!estaInscrito(usuario.getUserId(), idEvento,companyId)) {
			try {
				long idOrganizacion = 0;
				Inscripcion inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion();
				inscripcion.setCodigoInscripcion(codigoInvitacion.toUpperCase()); 
				inscripcion.setIdEvento(idEvento);
				inscripcion.setCongresistaUserId(usuario.getUserId());
				// Only the first type is used; with no types the record keeps its default type and
				// idOrganizacion stays 0.
				List<TipoInscripcion> listaTipoInscripcion = codigoInscripcion.getTipoInscripcions();
				if (listaTipoInscripcion != null && listaTipoInscripcion.size()>0) {
					inscripcion.setIdTipoInscripcion(listaTipoInscripcion.get(0).getIdTipoInscripcion());
					idOrganizacion = listaTipoInscripcion.get(0).getIdOrganizacionNoShow();
				}
				// A code registration is stored as effective with attendance confirmed but unpaid,
				// no-show and without certificate right.
				inscripcion.setPagada(false);
				inscripcion.setEfectiva(true);
				inscripcion.setAsistenciaConfirmada(true);
				inscripcion.setCancelada(false);
				inscripcion.setNoShow(true);
				inscripcion.setWithDerechoCertificado(false);
				inscripcion.setCompanyId(companyId);
				inscripcion.setGroupId(groupId);
				// Generated before saving; the mail step reads it back with getCodigoReserva.
				inscripcion.generarCodigoReserva();
				
				// One instant is shared by the modification, request and attendance-confirmation
				// dates.
				Date date = new Date();
				inscripcion.setFechaModificacion(date);
				inscripcion.setFechaSolicitud(date);
				inscripcion.setFechaConfirmacionAsistencia(date);
				insRealizada = InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
				
				// Mail fields default to empty text; fecha is never filled, so the mail always
				// receives "".
				String curso = "";
				String programa = ""; 
				String fecha = "";
				String lugar = "";
				String ciudad ="";
				// A failed lookup keeps the fields already set and leaves the rest empty; for
				// example, if the municipality lookup fails, curso, programa and lugar are filled
				// but ciudad stays "".
				try {					
					Evento evento = EventoLocalServiceUtil.getEvento(idEvento);
					curso = evento.getNombre();
					programa = TipoEventoLocalServiceUtil.getTipoEvento(evento.getIdTipoEvento()).getNombre();
					
					lugar = evento.getDireccion();
					// Builds postal code, municipality and province, e.g. CP "12345", municipality
					// M and province P give "12345 M, P".
					ciudad = evento.getCP() + " " + MunicipioLocalServiceUtil.getMunicipio(evento.getIdProvincia(), evento.getIdMunicipio()).getNombreMunicipio() + ", " +
							ProvinciaLocalServiceUtil.getProvincia(evento.getIdProvincia()).getNombreProvincia();
					
				} catch (PortalException e2) {				
				} catch (SystemException e2) {			
				}
				
				// Only the livemed mode sends mail here; a null segundoApellido attribute becomes
				// "".
				if(tipoEmail == livemed){
					EnviarEmail enviar = new EnviarEmail(usuario.getFirstName(),usuario.getLastName(),usuario.getEmailAddress());	
					enviar.enviarEmailConfirmacionInscripcionLivemed(curso,programa,Objects.toString(usuario.getExpandoBridge().getAttribute("segundoApellido"), ""),inscripcion.getCodigoReserva(),fecha,lugar,ciudad,true);
				}
				// Runs after the save, with organization id 0 when the code had no types.
				AnadirOrganizacion anadir = new AnadirOrganizacion();
				anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacion);
				
			} catch (Exception e) {
			// Any failure is printed and reported to the caller as null.
			e.printStackTrace();
			return null;
			}
		}
		return insRealizada;
	}
	
	/**
	 * Saves no registration record; it only adds the user to the organization with the fixed
	 * default name and sends the livemed mail.
	 */
	public void realizarInscripcionNormal(User usuario, long companyId, long groupId, long idEvento,long idTipoInscripcion) {
		if (!estaInscrito(usuario.getUserId(), idEvento,companyId)) {
			try {
				long idOrganizacion = 0;
				

				try {
					// If the named organization is not found, the error is printed and the user is
					// still passed on with id 0.
					idOrganizacion = OrganizationLocalServiceUtil.getOrganization(
							companyId,NOMBRE_DEFECTO_LIVEMED_ORG).getOrganizationId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				EnviarEmail enviar = new EnviarEmail(usuario.getFirstName(),usuario.getLastName(),usuario.getEmailAddress());
				AnadirOrganizacion anadir = new AnadirOrganizacion();
				anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacion);
				if(tipoEmail == livemed){
					enviar.enviarEmailConfirmacionInscripcionLivemedNormal(Objects.toString(usuario.getExpandoBridge().getAttribute("segundoApellido"), ""));
				}
				
			} catch (PortalException e1) {
			} catch (SystemException e1) {
			}
			
			}
	}
	
	/**
	 * The event checked for duplicates comes from the code's first five characters, not from
	 * idEvent; no registration record is saved.
	 */
	public void realizarInscripcionNormalCodigo(User usuario, long companyId, long groupId, long idEvent,long idTipoInscripcion, String codigoInvitacion) {
		codigoInvitacion = codigoInvitacion.toUpperCase();
		long idEvento = getIdEvento(codigoInvitacion);
		CodigoInscripcion codigoInscripcion = getCodigoInscripcion(codigoInvitacion); 
		if (!estaInscrito(usuario.getUserId(), idEvento,companyId)) { 
			try {
				long idOrganizacion = 0;
				try {
					
					// A null code or an empty type list leaves idOrganizacion at 0; exceptions
					// here are printed and the method continues.
					List<TipoInscripcion> listaTipoInscripcion = codigoInscripcion.getTipoInscripcions();
					if (listaTipoInscripcion != null && listaTipoInscripcion.size()>0) {
						idOrganizacion = listaTipoInscripcion.get(0).getIdOrganizacionNoShow();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				EnviarEmail enviar = new EnviarEmail(usuario.getFirstName(),usuario.getLastName(),usuario.getEmailAddress());
				AnadirOrganizacion anadir = new AnadirOrganizacion();
				anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacion);
				if(tipoEmail == livemed){
					enviar.enviarEmailConfirmacionInscripcionLivemedNormalCodigo(Objects.toString(usuario.getExpandoBridge().getAttribute("segundoApellido"), ""));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			}
	}
	
	/**
	 * Creates a pending paid registration and returns it; returns null when the user is already
	 * registered or a portal or system exception occurs, while other runtime exceptions reach the
	 * caller.
	 */
	public Inscripcion realizarInscripcion(User usuario, long companyId, long groupId, long idEvento, long idDatosFiscales, long idTipoInscripcion, double precioTotal, long idFormaPago){

		Inscripcion insRealizada;
		if (!estaInscrito(usuario.getUserId(), idEvento,companyId)) {
			try {
				// If this lookup throws, the method returns null before any record is created.
				long idOrganizacion = TipoInscripcionLocalServiceUtil.getTipoInscripcion(idTipoInscripcion).getIdOrganizacionNoShow();
			
				Inscripcion inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion();
				inscripcion.setIdEvento(idEvento);
				inscripcion.setCongresistaUserId(usuario.getUserId());
				inscripcion.setIdTipoInscripcion(idTipoInscripcion);
				inscripcion.setPrecioEfectivo(precioTotal);
				inscripcion.setIdFormaPago(idFormaPago);
				Date date = new Date();
				inscripcion.setFechaSolicitud(date);
				inscripcion.setFechaModificacion(date);
				
				// A paid registration starts not effective, unpaid and with attendance
				// unconfirmed, unlike the code path.
				inscripcion.setEfectiva(false);
				inscripcion.setPagada(false);
				inscripcion.setAsistenciaConfirmada(false);
				inscripcion.setCancelada(false);
				inscripcion.setIdDatosFiscales(idDatosFiscales);
				inscripcion.setNoShow(true);
				inscripcion.setWithDerechoCertificado(false);
				inscripcion.setCompanyId(companyId);
				inscripcion.setGroupId(groupId);
				
				insRealizada = InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
				FormaPago formaPago = FormaPagoLocalServiceUtil.getFormaPago(idFormaPago);
				 
				EnviarEmail enviar = new EnviarEmail(usuario.getFirstName(),usuario.getLastName(),usuario.getEmailAddress());
				AnadirOrganizacion anadir = new AnadirOrganizacion();
				anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacion);
				
				if(tipoEmail == livemed){
					// Locale.ROOT fixes the decimal point, so 12.5 is shown as "12.50€" whatever
					// the server locale.
					enviar.enviarEmailConfirmacionInscripcionPagoLivemed(String.format(Locale.ROOT, "%.2f€", precioTotal),formaPago.getNombre(),formaPago.getDescripcion());
				} else if(tipoEmail == congreso){
					enviar.enviarEmailConfirmacionInscripcionPagoCongresos(String.format(Locale.ROOT, "%.2f€", precioTotal),formaPago.getNombre(),formaPago.getDescripcion());
				}
			} catch (PortalException e) {
				return null;
			} catch (SystemException e) {
				return null;
			}
		}else 
			return null;
	return insRealizada;
	}
	
	/**
	 * Looks up by the first five characters with the true flag and keeps the first match, e.g.
	 * "ABCDE123" is looked up as "ABCDE"; returns null when nothing matches or the code has fewer
	 * than five characters.
	 */
	private CodigoInscripcion getCodigoInscripcion(String codigoInvitacion) {
		CodigoInscripcion codigo = null;
		try {
			codigo = CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(
					codigoInvitacion.substring(0, 5), true).get(0);
		} catch (SystemException e) {
		} catch (IndexOutOfBoundsException e) {}
		return codigo;
	}

	/**
	 * Same lookup as getCodigoInscripcion, returning the event id of the first match or -1 on no
	 * match or a short code.
	 */
	private long getIdEvento(String codigoInvitacion) {
		try {
			CodigoInscripcion codigo = CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(codigoInvitacion.substring(0,5), true).get(0);
			return codigo.getIdEvento();
		} catch (SystemException e) {
		} catch (IndexOutOfBoundsException e) {}
		return -1;
	}

	/**
	 * Any non-empty result from the lookup, called with false as its flag argument, counts as
	 * registered; every exception counts as not registered.
	 */
	private boolean estaInscrito(long idUsuario, long idEvento,long idCompañia) {
		try {
			List<Inscripcion> lista = InscripcionLocalServiceUtil
					.getInscripcionesCanceladasUsuarioCongresista(idUsuario, idEvento,false,idCompañia);
			if (lista.size() > 0) {
				duplicada = true;
				return true;
			}
			duplicada = false;
			return false;
		} catch (SystemException e) {
			duplicada = false;
			return false;
		} catch (Exception e) {
			duplicada = false;
			return false;
		}
	}
	
	public boolean getDuplicada() {
		return duplicada;
	}	
	
}
