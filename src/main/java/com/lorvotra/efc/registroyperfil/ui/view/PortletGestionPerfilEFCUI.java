/*
 * Lets a signed-in portal user edit their own profile in three tabs (personal, professional and
 * access data) and save it with one button. init reads the company, locale and user from the
 * portal's theme display, fills each tab from a Usuario loaded from that user, and registers this
 * UI as listener of both the tab sheet and the save button. selectedTabChange keeps the user on a
 * tab until its onAdvance check passes, using the shared actual field. buttonClick checks all
 * three tabs again, writes the changes to the portal user, its contact and its custom attributes,
 * and sends the name and password to Sakai under one admin session.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.util.helper.SakaiServices;
import com.lorvotra.efc.util.helper.Usuario;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.model.Contact;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ContactLocalServiceUtil;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Button.ClickEvent;
import com.vaadin.ui.Button.ClickListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Notification.Type;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TabSheet.SelectedTabChangeEvent;
import com.vaadin.ui.TabSheet.SelectedTabChangeListener;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Theme("liferay")

public class PortletGestionPerfilEFCUI extends UI
	implements ClickListener, SelectedTabChangeListener {

  private TabSheet tab;
  private Button guardar;

  long companyId;
  String lenguaje;
  ThemeDisplay themeDisplay;

  private User user;

  private DatosPersonales datosPersonales;
  private DatosProfesionales datosProfesionales;
  private DatosAcceso datosAcceso;

  Window subwindow;
  Window ventanaCambiarEmail;

  /**
   * Tab whose data was last accepted; selectedTabChange judges the tab being left by this tab's
   * position and sends the user back to it when its check fails.
   */
  Component actual;
  private VerticalLayout resultados;

  @Override
  public void init(VaadinRequest request) {
    // The portal puts the theme display into the request, and every portal value used below
    // (company, locale, user) is read from it.
    themeDisplay = (ThemeDisplay) request
        .getAttribute(WebKeys.THEME_DISPLAY);

    companyId = themeDisplay.getCompanyId();
    Locale locale = themeDisplay.getLocale();
    lenguaje = LanguageUtil.getLanguageId(locale);
    user = themeDisplay.getUser();

    // Both modal windows start hidden and are attached to the UI up front; ventanaCambiarEmail is
    // handed to the access tab below together with this UI and the user.
    subwindow = new Window();
    subwindow.setModal(true);
    subwindow.setVisible(false);
    ventanaCambiarEmail = new Window();
    ventanaCambiarEmail.setModal(true);
    ventanaCambiarEmail.setVisible(false);
    addWindow(subwindow);
    addWindow(ventanaCambiarEmail);

    VerticalLayout vl = new VerticalLayout();
    vl.setSpacing(true);
    vl.setMargin(true);
    resultados = new VerticalLayout();

    tab = new TabSheet();
    guardar = new Button("Guardar cambios");
    guardar.addClickListener(this);

    tab.setWidth("750px");

    // One Usuario built from the portal user feeds all three tabs, so each tab opens with the
    // stored values.
    Usuario usuario = new Usuario();
    usuario.cargarUsuario(user);

    datosPersonales = new DatosPersonales("Datos personales", false, false);
    datosPersonales.cargarDatos(usuario);

    datosProfesionales = new DatosProfesionales("Datos profesionales", false);
    datosProfesionales.cargarDatos(usuario);

    datosAcceso = new DatosAcceso(false, "Datos de acceso", companyId);
    datosAcceso.cargarVentanaCambiarEmail(ventanaCambiarEmail, this, user);
    datosAcceso.cargarDatos(usuario);

    // Tabs are added in the order personal, professional, access, and selectedTabChange relies on
    // these being positions 0, 1 and 2.
    tab.addTab(datosPersonales.getLayout(), datosPersonales.getCaption());
    tab.addTab(datosProfesionales.getLayout(), datosProfesionales.getCaption());
    tab.addTab(datosAcceso.getLayout(), datosAcceso.getCaption());
    tab.addSelectedTabChangeListener(this);

    // The first added tab is the selected one, so actual starts as the personal tab; it must be
    // set before any tab change because selectedTabChange reads it.
    actual = tab.getSelectedTab();

    vl.addComponent(tab);
    vl.setComponentAlignment(tab, Alignment.MIDDLE_CENTER);
    vl.addComponent(guardar);
    vl.setComponentAlignment(guardar, Alignment.MIDDLE_CENTER);
    vl.addComponent(resultados);
    vl.setComponentAlignment(resultados, Alignment.MIDDLE_CENTER);
    setContent(vl);
  }

  /**
   * Saves only when every tab passes its onAdvance check, and otherwise writes nothing; the Sakai
   * admin session opened here serves both Sakai calls below.
   */
  @Override
  public void buttonClick(ClickEvent event) {

    resultados.removeAllComponents();

    if (datosPersonales.onAdvance() && datosProfesionales.onAdvance()
        && datosAcceso.onAdvance()) {
      SakaiServices sakaiServices = new SakaiServices();
      String idSession = sakaiServices.adminLogin();

      try {

        // The e-mail and the screen name are checked before anything is changed, so one in use
        // changes nothing.
        if (datosAcceso.getEmailCambiado()) {
          // The new address is assigned only inside the catch branches, that is when the lookup
          // throws; a returned user stops the save with a warning, and a null return leaves the
          // address as it was.
          try {
            if (UserLocalServiceUtil.getUserByEmailAddress(companyId,
                datosAcceso.getEmailAddress()) != null) {
              Notification.show("La dirección de correo elegida ya está en uso",
                  "", Type.WARNING_MESSAGE);
              return;
            }
          } catch (SystemException e) {
            user.setEmailAddress(datosAcceso.getEmailAddress());
          } catch (Exception e) {
            user.setEmailAddress(datosAcceso.getEmailAddress());
          }
        }

        // Same rule as the e-mail: the new screen name is assigned only when the lookup throws.
        if (datosAcceso.getScreenCambiado()) {
          try {
            if (UserLocalServiceUtil.getUserByScreenName(companyId,
                datosAcceso.getScreenName()) != null) {
              Notification.show("El nombre de usuario elegido ya está en uso",
                  "", Type.WARNING_MESSAGE);
              return;
            }
          } catch (SystemException e) {
            user.setScreenName(datosAcceso.getScreenName());
          } catch (Exception e) {
            user.setScreenName(datosAcceso.getScreenName());
          }
        }

        // The plain password is set with the encrypted flag off, sent to Sakai keyed by the user's
        // current e-mail (already the new one if it was just assigned), and both password fields
        // are then emptied.
        if (datosAcceso.getPasswordCambiado()) {
          user.setPasswordEncrypted(false);
          user.setPassword(datosAcceso.getPassword());
          sakaiServices.changePasswordSakai(idSession, user.getEmailAddress(),
              datosAcceso.getPassword());
          datosAcceso.contrasena.setValue("");
          datosAcceso.contrasenaR.setValue("");
        }

        // Replaces the user's custom attributes with the full set built from the tabs.
        user.setExpandoBridgeAttributes(crearServiceContext());

        user.setFirstName(datosPersonales.getFirstName());
        user.setLastName(datosPersonales.getLastName());

        // Sakai finds the account by the user's current e-mail, so this call has to come after any
        // e-mail assignment above.
        sakaiServices.changeUserNameSakai(idSession, user.getEmailAddress(),
            datosPersonales.getFirstName(), datosPersonales.getLastName());

        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        // Day, month and year are joined with slashes and parsed as dd/MM/yyyy; for example 5, 3
        // and 1980 give "5/3/1980", which is 5 March 1980. A ParseException goes to the generic
        // catch below, so neither updateContact nor updateUser runs.
        date = formatoDelTexto.parse(datosPersonales.getBirthdayDay() + "/"
            + datosPersonales.getBirthdayMonthGestion() + "/"
            + datosPersonales.getBirthdayYear());
        Contact contacto = user.getContact();
        contacto.setMale(datosPersonales.getMale());
        contacto.setBirthday(date);

        // The contact is saved first and its id copied back to the user before updateUser saves
        // the user itself.
        ContactLocalServiceUtil.updateContact(contacto);

        user.setContactId(contacto.getContactId());
        UserLocalServiceUtil.updateUser(user);

        Notification.show("Se ha actualizado correctamente",
            Type.WARNING_MESSAGE);
        // Brings the view back to the personal tab after a successful save.
        tab.setSelectedTab(datosPersonales.getLayout());
      } catch (SystemException e) {
        Notification.show("Se ha producido un error al realizar los cambios",
            e.toString(), Type.ERROR_MESSAGE);

      } catch (Exception e) {
        Notification.show("Se ha producido un error al realizar los cambios",
            e.toString(), Type.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Builds a ServiceContext whose expando map holds one value for each of the 30 attribute names.
   * Most values come from the personal and professional tabs, but nifNie is copied from the user's
   * stored attributes, so this screen never changes it.
   */
  public ServiceContext crearServiceContext() {

    ServiceContext serviceContext = new ServiceContext();
    Map<String, Serializable> mapa = new HashMap<String, Serializable>();

    String[] expandos = { "segundoApellido", "nifNie", "telefonoMovil",
        "telefonoFijo", "centroNombre", "centroCalle", "centroNumero",
        "centroBloque", "centroEscalera", "centroPiso", "centroLetraNumero",
        "centroCP", "centroProvincia", "centroLocalidad", "passwordEnClaro",
        "dirPrivCalle", "dirPrivNumero", "dirPrivBloque", "dirPrivEscalera",
        "dirPrivPiso", "dirPrivLetraNumero", "dirPrivCP", "dirPrivProvincia",
        "dirPrivLocalidad", "dirPrivPais", "profesion", "especialidad",
        "numeroColegiado", "cargo", "isTelefonoMovilSmartphone" };

    // Each put uses a fixed array index, so reordering or inserting a name in expandos would pair
    // values with the wrong attribute.
    mapa.put(expandos[0], datosPersonales.getSegundoApellido());
    mapa.put(expandos[1], user.getExpandoBridge().getAttribute(expandos[1]));
    mapa.put(expandos[2], datosPersonales.getTelefonoMovil());
    mapa.put(expandos[3], datosPersonales.getTelefonoFijo());
    mapa.put(expandos[4], datosProfesionales.getCentroNombre());
    mapa.put(expandos[5], datosProfesionales.getCentroCalle());
    mapa.put(expandos[6], datosProfesionales.getCentroNumero());
    mapa.put(expandos[7], datosProfesionales.getCentroBloque());
    mapa.put(expandos[8], datosProfesionales.getCentroEscalera());
    mapa.put(expandos[9], datosProfesionales.getCentroPiso());
    mapa.put(expandos[10], datosProfesionales.getCentroLetraNumero());
    mapa.put(expandos[11], datosProfesionales.getCentroCP());
    mapa.put(expandos[12], datosProfesionales.getCentroProvincia());
    mapa.put(expandos[13], datosProfesionales.getCentroLocalidad());
    // The password is kept by the portal alone, never in an attribute.
    mapa.put(expandos[14], "");
    mapa.put(expandos[15], datosPersonales.getDirPrivCalle());
    mapa.put(expandos[16], datosPersonales.getDirPrivNumero());
    mapa.put(expandos[17], datosPersonales.getDirPrivBloque());
    mapa.put(expandos[18], datosPersonales.getDirPrivEscalera());
    mapa.put(expandos[19], datosPersonales.getDirPrivPiso());
    mapa.put(expandos[20], datosPersonales.getDirPrivLetraNumero());
    mapa.put(expandos[21], datosPersonales.getDirPrivCP());
    mapa.put(expandos[22], datosPersonales.getDirPrivProvincia());
    mapa.put(expandos[23], datosPersonales.getDirPrivLocalidad());
    mapa.put(expandos[24], datosPersonales.getDirPrivPais());
    mapa.put(expandos[25], datosProfesionales.getProfesion());
    mapa.put(expandos[26], datosProfesionales.getEspecialidad());
    mapa.put(expandos[27], datosProfesionales.getNumeroColegiado());
    mapa.put(expandos[28], datosProfesionales.getCargo());
    mapa.put(expandos[29], datosPersonales.getIsTelefonoMovilSmartphone());

    serviceContext.setExpandoBridgeAttributes(mapa);
    return serviceContext;
  }

  /** Controlador de los avances. */
  @Override
  public void selectedTabChange(SelectedTabChangeEvent event) {
    // The tab being left is found from the position of actual, not from the newly selected tab. If
    // that tab's check fails, the selection is forced back to it; otherwise the new tab becomes
    // actual. For example, leaving position 1 with invalid professional data returns the user to
    // the professional tab.
    if (tab.getTabPosition(tab.getTab(actual)) == 0) {
      if (!datosPersonales.onAdvance())
        tab.setSelectedTab(actual);
      else
        actual = tab.getSelectedTab();
    } else if (tab.getTabPosition(tab.getTab(actual)) == 1) {
      if (!datosProfesionales.onAdvance())
        tab.setSelectedTab(actual);
      else
        actual = tab.getSelectedTab();
    } else if (tab.getTabPosition(tab.getTab(actual)) == 2) {
      if (!datosAcceso.onAdvance())
        tab.setSelectedTab(actual);
      else
        actual = tab.getSelectedTab();
    }
  }
}
