/*
 * Shows a welcome message to a signed-in user once registration is done. It reads the user and
 * company from the portal's theme display, takes the first inscription returned for the user and
 * looks up its inscription type. If that type requires a registration code, the inscription is
 * marked effective and saved, and the user is moved from one organization to another. Otherwise
 * the message asks for payment. Any exception is shown as its message in a plain label, and a
 * guest user gets no content at all.
 */
package com.lorvotra.efc.deprecated.registrobienvenida;

import com.lorvotra.efc.util.helper.AnadirOrganizacion;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.model.TipoInscripcion;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;
import com.lorvotra.eventos.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.model.User;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.server.VaadinRequest;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;

import java.util.Date;
import java.util.List;

@SuppressWarnings("serial")
public class PortletRegistroBienvenidaEFCUI extends UI {

	User usuario;
	long companyId;

	/**
	 * The user is removed from the first organization and added to the second when a code-based
	 * registration completes.
	 */
	private static final long idOrganizacionRegistrados = 201751;
	private static final long idOrganizacionFinal = 211306;

	@Override
	public void init(VaadinRequest request) {
		//generamos THEME_DISPLAY
		ThemeDisplay themeDisplay = (ThemeDisplay) request
				.getAttribute(WebKeys.THEME_DISPLAY);
		usuario = themeDisplay.getUser(); 
		companyId = themeDisplay.getCompanyId();

		// The default (guest) user skips everything, so setContent is never called for it.
		if (!usuario.getDefaultUser()) {

			try {
				// The name is escaped because it is concatenated into a label rendered in HTML
				// content mode.
				String nombre = HtmlUtil.escape(usuario.getFirstName());

				String genero = "Bienvenido";
				if(usuario.isFemale())
				{
					genero = "Bienvenida";
				}

				Label label = new Label();

				//Obtenemos el tipo de inscripción de la primera inscripción del usuario
				List<Inscripcion> inscripciones = InscripcionLocalServiceUtil.
						getInscripcionesCongresista(usuario.getUserId(), companyId);
				// An empty list makes get(0) throw IndexOutOfBoundsException, which is not a
				// StringIndexOutOfBoundsException, so the general catch shows its message.
				Inscripcion inscripcionActiva = inscripciones.get(0);
				TipoInscripcion tipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcion(inscripcionActiva.getIdTipoInscripcion());

				if(tipoInscripcion.getCodigoInscripcionRequerido())
				{
					// Dated only when it becomes effective, so a later visit keeps the date.
					if(!inscripcionActiva.getEfectiva())
					{
						inscripcionActiva.setFechaEfectiva(new Date());
					}
					inscripcionActiva.setEfectiva(true);
					// The update runs on every visit, but after the first one only the effective
					// flag is rewritten, since the date is set only while it is still false.
					InscripcionLocalServiceUtil.updateInscripcion(inscripcionActiva);

					//Se dan de alta en la organización final
					AnadirOrganizacion anadir = new AnadirOrganizacion();
					// Removal runs before addition, so an exception from the addition leaves the
					// user in neither organization.
					anadir.eliminarOrganizacion(usuario.getUserId(), idOrganizacionRegistrados);
					anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacionFinal);

					label.setValue("<p class='texto'>¡Enhorabuena "+nombre+"!</p>"
							+"<p class='texto'> Tu proceso de registro ha "
							+ "sido completado. Te confirmamos también tu suscripción a la revista EFC. </p>"

							+"<p class='texto'>"+genero+" una vez más,</p>"
							+ "<p class='texto'>Revista EFC</p>");

				} else {
					label.setValue("<p class='texto'>¡Enhorabuena "+nombre+"!</p>"
							+"<p class='texto'> Tu proceso de registro ha "
							+ "sido completado. Te confirmamos también tu solicitud de suscripción a la revista EFC. </p>"
							+"<p class='texto'>Para hacerla efectiva recuerda hacer el pago de la manera elegida.</p>"

							+"<p class='texto'>"+genero+" una vez más,</p>"
							+ "<p class='texto'>Revista EFC</p>");
				}
				label.setContentMode(ContentMode.HTML);
				setContent(label);

			}  catch(StringIndexOutOfBoundsException ViewNotFoundException) {
				Label label = new Label(ViewNotFoundException.getMessage());
				setContent(label);
			} catch (Exception e) {
				Label label = new Label(e.getMessage());
				setContent(label);
			}
		}
	}
}
