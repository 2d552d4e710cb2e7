package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.model.User;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.Locale;

/**
 * This UI is the application entry point. A UI may either represent a browser
 * window (or tab) or some part of a html page where a Vaadin application is
 * embedded.
 *
 * The UI is initialized using {@link #init(VaadinRequest)}. This method is
 * intended to be optionally overridden to add component to the user interface
 * and initialize non-component functionality.
 */
@Theme("liferay")

public class PortletRegistroSpaEditoresUI extends UI {
  private RegistroWizard vistaRegistro;
  private Controlador controlador;
  private VerticalLayout vl;
  private PortletRegistroSpaEditoresUI registroSpaEditoresUI;

  DatosSuscripcion datosSuscripcion;

  long companyId;
  long groupId;
  Locale locale;
  User usuario;
  public long idEvento;

  public static final long idEventoEfc = 11L;
  public static final long idInstituciones = 21L;
  public static final long idProfesionales = 22L;

  @Override
  public void init(VaadinRequest request) {

    final ThemeDisplay themeDisplay = (ThemeDisplay) request
        .getAttribute(WebKeys.THEME_DISPLAY);
    companyId = themeDisplay.getCompanyId();
    usuario = themeDisplay.getUser();
    locale = themeDisplay.getLocale();
    groupId = themeDisplay.getLayout().getGroupId();
    vl = new VerticalLayout();
    registroSpaEditoresUI = this;

    if (usuario.getDefaultUser()) {
      datosSuscripcion = new DatosSuscripcion();
      Button open = new Button("Comenzar", new Button.ClickListener() {
        @Override
        public void buttonClick(Button.ClickEvent event) {
          if (datosSuscripcion.avanza()) {
            long idTipoInscripcion = datosSuscripcion.getIdTipoInscripcion();

            vistaRegistro = new RegistroWizard(registroSpaEditoresUI,
                companyId, datosSuscripcion.getIdTipoInscripcion(),
                datosSuscripcion.getConCodigoSuscripcion());
            controlador = new Controlador(vistaRegistro, companyId, locale,
                groupId, idTipoInscripcion,
                datosSuscripcion.getConCodigoSuscripcion(),
                datosSuscripcion.getCodigoSuscripcion());

            if (idTipoInscripcion == idInstituciones) {
              controlador.setNumEjemplares(datosSuscripcion.getNumEjemplares());
            }
            vistaRegistro.cargaControlador(controlador);
          }
        }
      });

      vl.addComponent(datosSuscripcion.getPanel());
      vl.addComponent(open);

    } else {
      vl.addComponent(new Label("Ya estás registrado en el curso EFC"));
    }
    setContent(vl);
  }

  public void showPrincipal() {
    vl.setVisible(true);
    setContent(vl);
  }

}
