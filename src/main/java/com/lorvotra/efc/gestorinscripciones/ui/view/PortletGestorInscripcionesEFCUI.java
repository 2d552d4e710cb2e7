package com.lorvotra.efc.gestorinscripciones.ui.view;

import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import java.util.List;

/**
 * The Application's "main" class
 */
@SuppressWarnings("serial")
@Theme("liferay")
public class PortletGestorInscripcionesEFCUI extends UI 
{
	long companyId;
	GestorVisual gestorVisual;
	final static long idTipoEventoPadre=5;
	
	/**
	 * Builds the whole view on each UI initialisation; the company comes from the portal theme
	 * display, so this only works inside a portlet request that carries that attribute.
	 */
	public void init(VaadinRequest request) 
	{
		// Consigue el theme para obtener la compañía
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
		companyId = themeDisplay.getCompanyId();		
		
		Window window = new Window();
		gestorVisual = new GestorVisual();
		gestorVisual.cargarParaCredencial(this, window);
		// Order matters: the manager must be loaded and configured before the table is filled
		// below.
		gestorVisual.propiedadesGestor(idTipoEventoPadre);		
		
		try 
		{
			// La metemos en el gestorVisual dentro de una tabla (cargada con los componentes adecuados)
			List<Inscripcion> lista = InscripcionLocalServiceUtil.getAllInscripciones(companyId);
			gestorVisual.rellenarTabla(lista);		
		} 
		catch (SystemException e) 
		{
			// On a service failure the manager is still shown, with an empty table, and says why.
			e.printStackTrace();
			Notification.show("No se han podido cargar las inscripciones", e.getMessage(), Notification.Type.ERROR_MESSAGE);
		}
		// Se carga el gestor en esta clase (es el repositorio)
		this.setContent(gestorVisual);		
	}
}
