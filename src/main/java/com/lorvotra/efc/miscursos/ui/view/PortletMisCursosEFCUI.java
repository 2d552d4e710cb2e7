package com.lorvotra.efc.miscursos.ui.view;

import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.model.User;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;

import java.util.List;

/**
 * "main" de la app
 */
@SuppressWarnings("serial")
public class PortletMisCursosEFCUI extends UI 
{
	GestorVisual gestorVisual;
	/** Para la compañía */
	long companyId;
	/** Para el grupo */
	long groupId;	
	User usuario;
	
	public void init(VaadinRequest request) 
	{
		// Consigue el theme para obtener compañía, usuario y grupo
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
		companyId = themeDisplay.getCompanyId();
		usuario = themeDisplay.getUser();
		// The group is that of the current page layout, not of the user.
		groupId = themeDisplay.getLayout().getGroupId();

		// Solamente si no es el usuario por defecto, sino no lo mostramos
		if (!usuario.getDefaultUser())
		{
			gestorVisual = new GestorVisual(usuario, companyId, groupId);
			// Se carga el gestor en esta clase (es el repositorio)
			this.setContent(gestorVisual);
			// Properties are set after setContent; this still works because the table only has to
			// be configured before it is filled.
			gestorVisual.propiedadesGestor();
			
			try 
			{
				// La metemos en el gestorVisual dentro de una tabla (cargada con los componentes adecuados)
				List<Inscripcion> listaInscripciones = InscripcionLocalServiceUtil.getInscripcionesCongresista(usuario.getUserId(), companyId);
				gestorVisual.rellenarTabla(listaInscripciones);
			} 
			catch (SystemException e) 
			{
				// On a service error the table stays configured but empty, and the user is told why.
				e.printStackTrace();
				Notification.show("No se han podido cargar tus inscripciones", e.getMessage(), Notification.Type.ERROR_MESSAGE);
			}
			
		}
	}
	
}
