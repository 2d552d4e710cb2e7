package com.lorvotra.efc.registroyperfil.ui.controller;

import com.lorvotra.efc.registroyperfil.ui.view.GeneralStep;
import com.lorvotra.efc.registroyperfil.ui.view.PortletRegistroSpaEditoresUI;
import com.lorvotra.efc.registroyperfil.ui.view.RegistroWizard;
import com.lorvotra.efc.registroyperfil.ui.view.ResumenAceptacion;
import com.lorvotra.efc.util.helper.AnadirOrganizacion;
import com.lorvotra.efc.util.helper.EnviarEmail;
import com.lorvotra.efc.util.helper.RegistrarUsuario;
import com.lorvotra.efc.util.helper.SakaiServices;
import com.lorvotra.efc.util.helper.Usuario;
import com.lorvotra.eventos.model.ConsumibleEvento;
import com.lorvotra.eventos.model.DatosFiscales;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.model.LineaInscripcion;
import com.lorvotra.eventos.model.ListaPrecios;
import com.lorvotra.eventos.model.Precio;
import com.lorvotra.eventos.service.ConsumibleEventoLocalServiceUtil;
import com.lorvotra.eventos.service.DatosFiscalesLocalServiceUtil;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;
import com.lorvotra.eventos.service.LineaInscripcionLocalServiceUtil;
import com.lorvotra.eventos.service.PrecioLocalServiceUtil;
import com.lorvotra.eventos.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.Contact;
import com.liferay.portal.model.User;
import com.liferay.portal.service.OrganizationLocalServiceUtil;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;

public class ControladorRegistroEfc implements Button.ClickListener,
		WizardProgressListener {

	private static final long serialVersionUID = 1L;
	RegistroWizard wizard;
	GeneralStep paso;
	Contact contact;
	long companyId;
	long groupId;
	Locale locale;
	Usuario usuario;
	com.vaadin.ui.Window sub;
	long idTipoInscripcion;
	int numEjemplares;
	double precioTotal;
	
	// Las organizaciones registrados congresistas
	private static final String organizacion_registrados = "Registrados";
	private static final String organizacion_volumen_1 = "Volumen 1";
	private static final String organizacion_volumen_2 = "Volumen 2";
	
	// Textos finales del formulario
	private static final String finRegistroBien = "Gracias por completar el formulario de registro "+
							"y suscripción a EFC. Por favor, accede a tu buzón de email y sigue "+
							"las instrucciones para finalizar el proceso de registro.";
	private static final String finRegistroMal = "Error durante el proceso de "+
							"registro, vuelve a intentarlo pasados unos minutos";

	boolean conCodigo;
	String codigoInscripcion;
	
	public ControladorRegistroEfc(RegistroWizard vistaRegistro, long companyId,
			Locale locale, long groupId, long idTipoInscripcion, boolean conCodigo, String codigoInscripcion) {
		super();
		this.wizard = vistaRegistro;
		this.companyId=companyId;
		this.paso = vistaRegistro.getDatosPersonales();
		this.locale=locale;
		this.groupId=groupId;
		this.idTipoInscripcion=idTipoInscripcion;
		numEjemplares=1;
		this.conCodigo=conCodigo;
		this.codigoInscripcion=codigoInscripcion;
	}

	/**
	 * Controla cuando se pulsan los botones siguiente, anterior o finalizar.
	 */
	@Override
	public void buttonClick(Button.ClickEvent e) {
		// se elige a que wizard se avanza teniendo en cuenta si se va a dar de
		// alta un organismo
		if (e.getButton().getCaption().equals("Siguiente")) {
			// A failed validation makes the wizard step back so the current step stays as it was,
			// and paso is reset to the step returned.
			if (paso.onAdvance() == false)
				// se vuelve al paso anterior tal y como estaba , porque no cumple
				// lo validaciones
				paso = wizard.retrocede();
			else {
				// si estamos en datos personales y somos una institución se avanza
				if (paso.getEsInstitucion())
					wizard.avanza();
				
				// se toma el paso que queda activo
				paso = wizard.dameActivo();
				
			}
		} else if (e.getButton().getCaption().equals("Anterior")) {
			// A refused back move is undone by advancing again.
			if (paso.onBack() == false)
				// se vuelve al paso ya que no cumple lo validaciones
				paso = wizard.avanza();
			else 
				paso = wizard.dameActivo();
			
		}

		// si clicas este boton se muestra un aviso
		if (e.getButton().getCaption().equals("Finalizar")) {
			Notification.show("Has pulsado cancelar",
					Notification.Type.WARNING_MESSAGE);
		}
	}

	/*
	 * En el momento que se hace active una step.
	 */
	@Override
	public void activeStepChanged(WizardStepActivationEvent event) {

	}

	/*
	 * En el momento que cambia un step.
	 */
	@Override
	public void stepSetChanged(WizardStepSetChangedEvent event) {

	}

	/*
	 * Una vez llega al final. El usuario decide finalizar
	 */
	@Override
	public void wizardCompleted(WizardCompletedEvent event) {
		// Obtenemos los datos del usuario
		usuario = new Usuario();
		usuario.setCompanyId(companyId);
		usuario.setMale(wizard.getDatosPersonales().getMale());
		usuario.setFirstName(wizard.getDatosPersonales().getFirstName());
		usuario.setLastName(wizard.getDatosPersonales().getLastName());
		usuario.setSegundoApellido(wizard.getDatosPersonales().getSegundoApellido());
		usuario.setDirPrivCalle(wizard.getDatosPersonales().getDirPrivCalle());
		usuario.setDirPrivNumero(wizard.getDatosPersonales().getDirPrivNumero());
		usuario.setDirPrivCP(wizard.getDatosPersonales().getDirPrivCP());
		usuario.setDirPrivLocalidad(wizard.getDatosPersonales().getDirPrivLocalidad());
		usuario.setDirPrivProvincia(wizard.getDatosPersonales().getDirPrivProvincia());
		usuario.setDirPrivPais(wizard.getDatosPersonales().getDirPrivPais());
		usuario.setTelefonoMovil(wizard.getDatosPersonales().getTelefonoMovil());
		usuario.setTelefonoFijo(wizard.getDatosPersonales().getTelefonoFijo());
		usuario.setDirPrivBloque(wizard.getDatosPersonales().getDirPrivBloque());
		usuario.setDirPrivEscalera(wizard.getDatosPersonales().getDirPrivEscalera());
		usuario.setDirPrivPiso(wizard.getDatosPersonales().getDirPrivPiso());
		usuario.setDirPrivLetraNumero(wizard.getDatosPersonales().getDirPrivLetraNumero());
	
		// Registration type 21 skips NIF, birthday, professional data and the smartphone flag, so
		// these stay unset on the Usuario.
		if(idTipoInscripcion!=PortletRegistroSpaEditoresUI.idInstituciones) {
			usuario.setNifNie(wizard.getDatosPersonales().getNifNie());
			usuario.setBirthdayDay(wizard.getDatosPersonales().getBirthdayDay());
			usuario.setBirthdayMonth(wizard.getDatosPersonales().getBirthdayMonth());
			usuario.setBirthdayYear(wizard.getDatosPersonales().getBirthdayYear());			
			usuario.setProfesion(wizard.getDatosProfesionales().getProfesion());
			usuario.setEspecialidad(wizard.getDatosProfesionales().getEspecialidad());
			usuario.setCargo(wizard.getDatosProfesionales().getCargo());
			usuario.setNumeroColegiado(wizard.getDatosProfesionales().getNumeroColegiado());
			usuario.setCentroNombre(wizard.getDatosProfesionales().getCentroNombre());
			usuario.setCentroCalle(wizard.getDatosProfesionales().getCentroCalle());
			usuario.setCentroNumero(wizard.getDatosProfesionales().getCentroNumero());
			usuario.setCentroBloque(wizard.getDatosProfesionales().getCentroBloque());
			usuario.setCentroEscalera(wizard.getDatosProfesionales().getCentroEscalera());
			usuario.setCentroPiso(wizard.getDatosProfesionales().getCentroPiso());
			usuario.setCentroLetraNumero(wizard.getDatosProfesionales().getCentroLetraNumero());
			usuario.setCentroCP(wizard.getDatosProfesionales().getCentroCP());
			usuario.setCentroProvincia(wizard.getDatosProfesionales().getCentroProvincia());
			usuario.setCentroLocalidad(wizard.getDatosProfesionales().getCentroLocalidad());
			usuario.setIsTelefonoMovilSmartphone(wizard.getDatosPersonales().getIsTelefonoMovilSmartphone());
		}
		
		if(conCodigo) {
			usuario.setCodigoInvitacion(codigoInscripcion);
		}

		usuario.setScreenName(wizard.getDatosAcceso().getScreenName());
		usuario.setEmailAddress(wizard.getDatosAcceso().getEmailAddress());
		usuario.setPassword(wizard.getDatosAcceso().getPassword());
		// The window is created before registration so both finish methods can use it.
		sub = new com.vaadin.ui.Window();
		VerticalLayout vl = new VerticalLayout();
		vl.setSpacing(true);
		vl.setMargin(true);
		RegistrarUsuario registrar = new RegistrarUsuario();
		int resultado = registrar.registrarUsuario(usuario, companyId, locale);
		
		// Only result 1 creates fiscal data, organization membership, the inscription and emails;
		// result 0 just shows the summary, -2 and -3 send the user back to the access step, and -1
		// shows the error window.
		if(resultado==1) {
			try {
				
				// Creamos y guardamos los datos fiscales del usuario:
				// En caso de no ser invitado:
				DatosFiscales datosFiscales = DatosFiscalesLocalServiceUtil.crearNuevosDatosFiscales();
				// Fiscal data is only filled and saved without a code; with a code the new record
				// is never saved or linked to the inscription, which stores the code instead.
				if (conCodigo==false){
					datosFiscales.setNombreORazonSocial(wizard
							.getDatosFiscales().getFirstName());
					datosFiscales
							.setNifNieCif(wizard.getDatosFiscales().getNifNie());					
					datosFiscales.setCalle(wizard.getDatosFiscales()
							.getDirPrivCalle());
					datosFiscales.setNumero(wizard.getDatosFiscales()
							.getDirPrivNumero());					
					datosFiscales.setBloque(wizard.getDatosFiscales()
							.getDirPrivBloque());
					datosFiscales.setEscalera(wizard.getDatosFiscales()
							.getDirPrivEscalera());					
					datosFiscales.setPiso(wizard.getDatosFiscales()
							.getDirPrivPiso());
					datosFiscales.setLetraNumero(wizard.getDatosFiscales()
							.getDirPrivLetraNumero());			
					datosFiscales.setCp(wizard.getDatosFiscales()
							.getDirPrivCP());
					datosFiscales.setProvincia(wizard.getDatosFiscales()
							.getDirPrivProvincia());
					datosFiscales.setLocalidad(wizard.getDatosFiscales()
							.getDirPrivLocalidad());
					datosFiscales.setPais(wizard.getDatosFiscales()
							.getDirPrivPais());
					datosFiscales.setCompanyId(companyId);
					datosFiscales.setGroupId(groupId);
					// The same type 21 also leaves both surnames out of the fiscal data.
					if (idTipoInscripcion!=PortletRegistroSpaEditoresUI.idInstituciones){
						datosFiscales.setPrimerApellido(wizard.getDatosFiscales().getLastName());
						datosFiscales.setSegundoApellido(wizard.getDatosFiscales().getSegundoApellido());				
					}
					datosFiscales = DatosFiscalesLocalServiceUtil.updateDatosFiscales(datosFiscales);											
				}				
				
				// Usuario dado de alta por el helper de registro
				com.liferay.portal.model.User user = registrar.getUser();
				AnadirOrganizacion anadir = new AnadirOrganizacion();
				
				// Se añade usuario sin código a organización registrados-congresistas				
				if(!conCodigo) {
					// getOrganization throws PortalException when no organization has this exact
					// name, and that ends in the error window after the portal user already
					// exists.
					long idOrganizacionRegistrados = OrganizationLocalServiceUtil.getOrganization(companyId, organizacion_registrados).getOrganizationId();
					anadir.anadirOrganizacion(user.getUserId(), idOrganizacionRegistrados);					
				} 
				// Usuario con código
				else {
										
					// Con código SEMAP se añade a las organizaciones de los volúmenes:					
					if(codigoInscripcion.contains("SEMAP")) {
						// A code counts as SEMAP whenever it contains that text anywhere, and only
						// these users get both volume organizations and the Sakai account.
						long idOrganizacionVolumen2 = OrganizationLocalServiceUtil. getOrganization(companyId, organizacion_volumen_2).getOrganizationId();
						long idOrganizacionVolumen1 = OrganizationLocalServiceUtil.getOrganization(companyId, organizacion_volumen_1).getOrganizationId();
						anadir.anadirOrganizacion(user.getUserId(), idOrganizacionVolumen1);					
						anadir.anadirOrganizacion(user.getUserId(), idOrganizacionVolumen2);
						
						// Dar de alta al usuario en Sakai
						sakai(user);
					}
					
				}
				
				// Creamos y guardamos la nueva inscripcion
				Inscripcion inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion();
				inscripcion.setCongresistaUserId(user.getUserId());
				inscripcion.setIdTipoInscripcion(idTipoInscripcion);
				inscripcion.setPrecioEfectivo(precioTotal);
				if(!conCodigo) {
					// Registrations without a code always go to event 11, stay not effective and
					// take the payment method chosen in the fiscal step; with a code they use the
					// portlet's event and become effective at once.
					inscripcion.setIdEvento(PortletRegistroSpaEditoresUI.idEventoEfc);
					inscripcion.setIdFormaPago(wizard.getDatosFiscales().getIdFormaPago());
					inscripcion.setEfectiva(false);					
				} else {
					inscripcion.setIdEvento(wizard.getSubWindow().idEvento);
					inscripcion.setEfectiva(true);
					Date fechaActual = new Date();
					inscripcion.setFechaEfectiva(fechaActual);
				}		
				inscripcion.setFechaSolicitud(new Date());
				inscripcion.setFechaModificacion(new Date());
				inscripcion.setPagada(false);
				inscripcion.setAsistenciaConfirmada(false);
				inscripcion.setCancelada(false);
				if(!conCodigo) {					
					// datosFiscales can only be read here because both this branch and the save
					// above depend on the same !conCodigo condition.
					inscripcion.setIdDatosFiscales(datosFiscales.getIdDatosFiscales());					
				} else {
					inscripcion.setCodigoInscripcion(codigoInscripcion);
				}
				inscripcion.setNoShow(false);
				inscripcion.setWithDerechoCertificado(false);
				inscripcion.setCompanyId(companyId);
				inscripcion.setGroupId(groupId);
				inscripcion = InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
				
				// Creamos y guardamos la nueva linea inscripción
				if(!conCodigo) {
					LineaInscripcion lineaInscripcion = LineaInscripcionLocalServiceUtil.crearNuevoLineaInscripcion();
					lineaInscripcion.setIdInscripcion(inscripcion.getIdInscripcion());					
					lineaInscripcion.setIdListaPrecios(wizard.getDatosFiscales().getIdListaPrecios());
					
					// Obtenemos el id del consumible para esta inscripcion
					ConsumibleEvento consumible = ConsumibleEventoLocalServiceUtil.getConsumibleEventos(
							PortletRegistroSpaEditoresUI.idEventoEfc).get(0);
					lineaInscripcion.setIdConsumibleEvento(consumible.getIdConsumibleEvento());				
					lineaInscripcion.setCantidad(numEjemplares);
					lineaInscripcion.setImporte(precioTotal);
					lineaInscripcion.setCompanyId(companyId);
					lineaInscripcion.setGroupId(groupId);
					LineaInscripcionLocalServiceUtil.updateLineaInscripcion(lineaInscripcion);
					
					// Enviar email de aviso de nuevo registro
					EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
					enviar.enviarEmailNuevoRegistroEfc(user.getLastName(), user.getFirstName(), user.getEmailAddress());
					
				}				
				
				// Enviamos email de confirmacion de registro			
				EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());				
				// The confirmation email goes to every user registered with result 1, with or
				// without a code.
				enviar.enviarEmailConfirmacionRegistroEfc();
								
				// Finalizar el proceso de registro sin errores
                Label mensajeFinal = new Label(finRegistroBien);
                vl.addComponent(mensajeFinal);
                vl.setComponentAlignment(mensajeFinal, Alignment.MIDDLE_CENTER);
                				
                // mensajeFinal was added to vl, but vl is never shown; the visible content comes
                // from finalizarFormulario.
                finalizarCorrectamenteFormulario();
			
			} catch (SystemException e) {
				
				finalizarFormularioIncorrecto();
				
			} catch (PortalException e) {				
				finalizarFormularioIncorrecto();				
			}
		}
		
		// Mostrar problema con screenname ya reservado
		else if(resultado==-3){
			wizard.retrocede();
			wizard.getDatosAcceso().mostrarErrorScreenReservado();
		}
		
		// Mostrar mensaje de problema con el email
		else if(resultado==-2){
			wizard.retrocede();
			wizard.getDatosAcceso().mostrarErrorRaroEmail();
		}
		
		// Finalizar el proceso de registro con errores
		else if(resultado==-1){
			finalizarFormularioIncorrecto();
		}
		
		// Finalizar el proceso de registro sin errores
		else if(resultado==0){			
			finalizarCorrectamenteFormulario();
		}

	}		
	
	private void finalizarCorrectamenteFormulario() {
	
		finalizarFormulario();
		
	}


	private void finalizarFormularioIncorrecto() {
		// Hides the wizard's sub window and shows the error message in a separate modal window of
		// 400 px.
		sub.setContent(new Label(finRegistroMal));
		wizard.getSubWindow().setVisible(false);
		sub.setModal(true);
		sub.setWidth("400px");
		// Add it to the root component
		UI.getCurrent().addWindow(sub);	
		
	}
	
	/**
	 * Mostramos ventana de resumen de la aceptacion del usuario.
	 */
	private void finalizarFormulario() {

		// primero se oculta el sub window
		sub.setVisible(false);

		// Contenido que se visualiza en el wizard principal
		VerticalLayout vl = new VerticalLayout();
		ResumenAceptacion resumen = new ResumenAceptacion("Resumen", false);		
		
		// Cargar los datos del resumen
		if(!conCodigo) {		
			resumen.setTipoInscripcion(wizard.getResumenAceptacion().getTipoI());
			resumen.setPrecioTotal(wizard.getResumenAceptacion().getPrecioTotal());
			resumen.setFormaPago(wizard.getResumenAceptacion().getFormaP());
			resumen.setDescripcionFormaPago(wizard.getResumenAceptacion().getDescripcionFormaP());		
			resumen.setVisibleFormaPago(wizard.getResumenAceptacion().getVisibleFormaPago());			
		} else {
			resumen.setTipoInscripcion("Con código");
			resumen.setPrecioTotal("Gratis");
			resumen.setVisibleFormaPago(false);
		}
		// PANEL CON EL MENSAJE FINAL
		// Mostramos un label con el mensaje final
		Label label = new Label();

		label.setValue("Sus datos se han recibido correctamente. Gracias");
		label.setContentMode(ContentMode.HTML);

		// One column and two rows: the summary panel above, the message below.
		GridLayout gr = new GridLayout(1, 2);
		gr.setSpacing(true);
		gr.setMargin(true);

		gr.addComponent(resumen.getPanel());
		gr.setComponentAlignment(resumen.getPanel(), Alignment.MIDDLE_CENTER);

		gr.addComponent(label);
		gr.setComponentAlignment(label, Alignment.MIDDLE_CENTER);

		// Panel general que se visualiza con el mensaje y resumen
		vl.addComponent(gr);
		vl.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);

		vl.setSpacing(true);
		vl.setMargin(true);

		wizard.getSubWindow().setContent(vl);
	}

	@Override
	public void wizardCancelled(WizardCancelledEvent event) {
		// se vuelve a mostrar el layout principal
		wizard.getSubWindow().showPrincipal();

	}

	/**
	 * @return ArrayList datos personales del usuario.
	 */
	public ArrayList<String> dameDatosPersonales() {		
		return wizard.getDatosPersonales().getDatosPersonales();
	}

	/**
	 * @return long groupId
	 * Return id del grupo
	 */
	public long getGroupId() {		
		return groupId;
	}

	/**
	 * @param numEjemplares
	 * Establece numero de ejemplares elegido por el usuario
	 */
	public void setNumEjemplares(int numEjemplares) {
		this.numEjemplares = numEjemplares;	
	}

	public long getIdTipoInscripcion() {
		return idTipoInscripcion;
	}
	
	/**
	 * @return nombre de tipo inscripcion seleccionado
	 */
	public String getTipoInscripcionNombre() {
		String nombre = "";
		try {
			nombre = TipoInscripcionLocalServiceUtil.getTipoInscripcion(idTipoInscripcion).getNombre();
		} catch (PortalException e) {
			// On failure the error is printed and an empty name is returned.
			e.printStackTrace();
		} catch (SystemException e) {
			e.printStackTrace();
		}
		return nombre;
	}
	
	/**
	 * @return Precio total por el precio unidad * numero de ejemplares
	 */
	public String getPrecioTotal() {
		
		if(conCodigo) {
			// Registrations with a code are free, so the stored total is reset to 0 even if an
			// earlier call had priced them.
			precioTotal = 0;
			return "Gratis";			
		}
		
		try {
			// Only the first price list of the registration type, and below only its first price,
			// is used; an empty list throws IndexOutOfBoundsException, which neither catch block
			// handles.
			ListaPrecios listaPrecios = TipoInscripcionLocalServiceUtil.getListasPrecios(idTipoInscripcion).get(0);
	
			Precio precio = PrecioLocalServiceUtil.getPrecios(listaPrecios.getIdListaPrecios()).get(0);
			
			// Also caches the total in precioTotal, which wizardCompleted writes to the
			// inscription and its line, so this getter has to run before completion for the stored
			// amount to match the unit price times numEjemplares (for example 30.0 * 2 = 60.0).
			precioTotal = precio.getPrecioNeto() * numEjemplares;
			
			// Two decimals: 12.5 becomes "12.50 €", 15.0 "15.00 €" and 12.25 "12.25 €".
			return String.format(Locale.ROOT, "%.2f €", precio.getPrecioNeto() * numEjemplares);
			
		} catch (NumberFormatException e) {
			// On failure precioTotal is set to -1, and that value is what a later wizardCompleted
			// would store as the effective price.
			precioTotal = -1;
			return "-";
		} catch (SystemException e) {
			precioTotal = -1;
			return "-";
		}
	}

	/**
	 * @param formaPagoNombre
	 * @param formaPagoDescripcion
	 * Muestra forma de pago seleccionada en el resumen
	 */
	public void mostrarFormaPagoResumen(String formaPagoNombre,
			String formaPagoDescripcion) {
		wizard.getResumenAceptacion().setFormaPago(formaPagoNombre);
		wizard.getResumenAceptacion().setDescripcionFormaPago(formaPagoDescripcion);
	}

	/**
	 * @return boolean True si el usuario es socio
	 * False si por el contrario no lo es
	 */
	public boolean esSocio() {
		// Always false; no member check is made here.
		return false;
	}

	/**
	 * @return boolean True si el usuario es invitado
	 * False si por el contrario no lo es
	 */
	public boolean esInvitado() {
		return conCodigo;
	}

	public void setIdTipoInscripcion(long idTipoInscripcion) {
		this.idTipoInscripcion = idTipoInscripcion;	
	}

	public void rellenarFormaPago() {
		wizard.getDatosFiscales().rellenarFormaPago();
	}

	public void cargarDatosResumenAceptacion() {
		if(conCodigo) {
			wizard.getResumenAceptacion().setTipoInscripcion("Con código");
			wizard.getResumenAceptacion().setPrecioTotal("Gratis");
		}
		else {
			wizard.getResumenAceptacion().setTipoInscripcion(getTipoInscripcionNombre());
			wizard.getResumenAceptacion().setPrecioTotal(getPrecioTotal());
		}		
	}

	public void setNuevoEmail(String email) {
		wizard.getVerificacionEmail().setNuevoEmail(email);		
	}
	
	/**
	 * @param user
	 * Dar de alta a un usuario en ciertos cursos de Sakai
	 */
	public void sakai(User user){
		SakaiServices sakaiServices = new SakaiServices();
		String adminSession = sakaiServices.adminLogin();
		// The Sakai account uses the email as id and also as email, and the password typed in the
		// wizard, read from the field usuario set in wizardCompleted.
		sakaiServices.createUser(adminSession, user.getEmailAddress(), user.getFirstName(), user.getLastName(), user.getEmailAddress(), "EFC", usuario.getPassword());
		sakaiServices.addUsertoCourse(adminSession, "4e91c642-27a7-4988-ac2b-51ace6758b41", user.getEmailAddress(), "Student");
		sakaiServices.addUsertoCourse(adminSession, "ab2a0199-cebd-493c-a037-eafac64d20fb", user.getEmailAddress(), "Student");
	
	}
	
}
