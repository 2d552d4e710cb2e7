/*
 * Adds a user to a portal organization or removes them from one, by id or by turning an invitation
 * code into the organization of its registration type.
 */
package com.lorvotra.efc.util.helper;

import com.lorvotra.eventos.model.CodigoInscripcion;
import com.lorvotra.eventos.model.TipoInscripcion;
import com.lorvotra.eventos.service.CodigoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.service.UserLocalServiceUtil;

import java.util.List;

public class AnadirOrganizacion {
	
	
	public void anadirOrganizacion(long idUser, long idOrga) throws PortalException, SystemException{
		// Organization 0 stands for none found, so no membership is made.
		if(idOrga != 0)
			UserLocalServiceUtil.addOrganizationUsers(idOrga, new long[]{idUser});
	}
	
	
	public long anadirOrganizacion(long idUser, String codigoInvitacion) throws PortalException, SystemException{
		
		// Only the first five characters, upper-cased, are looked up; a shorter code is looked up
		// whole and so matches no stored code.
		String codigo = codigoInvitacion.substring(0, Math.min(5, codigoInvitacion.length())).toUpperCase();
		
		long idOrganizacion;
		
		try{
			
			List<CodigoInscripcion> listaCodigos= CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(codigo, true);
			
			// No stored active code gives no organization.
			if(listaCodigos.isEmpty())
				return 0;
			
			CodigoInscripcion codigoInscripcion = listaCodigos.get(0);
			
			List<TipoInscripcion> listaTipoInscripcion = codigoInscripcion.getTipoInscripcions();
			
			// With one type, that type's organization is used. With two, the first type that
			// requires a code wins, checked in list order. Any other count gives 0.
			if(listaTipoInscripcion.size()==1){
				idOrganizacion = listaTipoInscripcion.get(0).getIdOrganizacionNoShow();
				
			}else if(listaTipoInscripcion.size()==2){
				if(listaTipoInscripcion.get(0).getCodigoInscripcionRequerido()){
					idOrganizacion = listaTipoInscripcion.get(0).getIdOrganizacionNoShow();
					
				}else if(listaTipoInscripcion.get(1).getCodigoInscripcionRequerido()){
					idOrganizacion = listaTipoInscripcion.get(1).getIdOrganizacionNoShow();
					
				}else{
					idOrganizacion = 0;
				}
			}else{
				idOrganizacion = 0;
			}

			
		}catch(SystemException e){
			// A service failure is logged and the organization falls back to 0.
			idOrganizacion = 0;
			e.printStackTrace();
		}
		
		
		// The user is added only when an organization was found. The id is returned so the
		// caller can see which organization was used, 0 for none.
		anadirOrganizacion(idUser, idOrganizacion);
		
		return idOrganizacion;
	}
	
	
	public void eliminarOrganizacion(long idUser, long idOrga) throws PortalException, SystemException{
		UserLocalServiceUtil.unsetOrganizationUsers(idOrga, new long[]{idUser});

	}
	
	
}
