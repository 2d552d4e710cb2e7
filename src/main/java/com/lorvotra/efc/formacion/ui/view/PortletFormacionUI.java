/*
 * Builds a panel that gives the signed-in user access to online training. init first resolves
 * course organization ids for the current company: one parent organization for one company id, and
 * PREP, AAP, MP and four MP sub-program organizations for the other. It then scans the user's
 * organizations to set course flags and pick a Sakai site path. Finally it fills a vertical layout
 * with one of four outcomes: a button for the EFC course, a button for the other courses, an
 * invitation to enroll, or a login prompt. Each button asks SakaiServices for a login suffix on
 * click and opens the resulting URL in the same window.
 */
package com.lorvotra.efc.formacion.ui.view;

import com.lorvotra.efc.util.helper.SakaiServices;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.model.Organization;
import com.liferay.portal.model.User;
import com.liferay.portal.service.OrganizationLocalServiceUtil;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.List;

@SuppressWarnings("serial")
@Theme("liferay")
public class PortletFormacionUI extends UI {

	private VerticalLayout vl;
	private PortletFormacionUI formacionUI;
	/**
	 * The base URL comes from the "sakai.url" system property. Each button prefixes it to a site
	 * path and the portalLogin result.
	 */
	private String sakaiNombreDominio = System.getProperty("sakai.url", "http://elearning.example");

	private static final String organizacion_cursos_efc = "CursosEFC";
	private static final String organizacion_cursos_prep = "ProgramaPREP";
	private static final String organizacion_cursos_aap_2015 = "ProgramaAAP2015";
	private static final String organizacion_cursos_mp = "ProgramaMP";

	private static final String ORGANIZACION_CURSOS_MP_DIGESTIVO = "ProgramaMPDigestivoA";
	private static final String ORGANIZACION_CURSOS_MP_ENFERMEDADES_INFECCIOSAS = "ProgramaMPEnfermedadesInfecciosasA";
	private static final String ORGANIZACION_CURSOS_MP_MEDICO_LEGAL = "ProgramaMPMedicoLegalA";
	private static final String ORGANIZACION_CURSOS_MP_URGENCIAS = "ProgramaMPUrgenciasA";
	private static final String ORGANIZACION_CURSOS_MP_NEFROUROLOGIA = "ProgramaMPNefrourologiaA";
	private static final String ORGANIZACION_CURSOS_MP_SALUD_MENTAL = "ProgramaMPSaludMentalA";
	private static final String ORGANIZACION_CURSOS_MP_DOLOR = "ProgramaMPDolorA";
	private static final String ORGANIZACION_CURSOS_MP_GERIATRICA = "ProgramaMPGeriatricaA";
	private static final String ORGANIZACION_CURSOS_MP_CARDIOLOGIA = "ProgramaMPCardiologiaA";
	private static final String ORGANIZACION_CURSOS_MP_MUJER = "ProgramaMPMujerA";

	private static final long companyIdLiveMed = 10540;
	private static final long companyIdLiveMedDesarrollo = 10540;
	private static final long companyIdEFC = 190604; 
	private static final long companyIdEFCDesarrollo = 190604;

	User usuario;
	/**
	 * These paths are appended to sakaiNombreDominio. vol2_1 is used only by the EFC button, and
	 * the others go through siteCursoSakai.
	 */
	private String vol2_1 = "/portal/site/ab2a0199-cebd-493c-a037-eafac64d20fb/page/95013a84-51a4-4e50-a16e-0606ce50c0ff";
	private String AAP2015 = "/portal/site/d16aab83-c568-4064-8a0d-f62696764c7d";
	private String MP2015 = "/portal/site/66542999-d578-4347-973b-31189d12e842/page/97d0e311-f7a7-4a6d-bc01-664a6760871f";
	
	private String MP2015_DIGESTIVO = "/portal/site/d4e7ffab-d4cf-414c-ad10-4a73b40ad949";
	private String MP2015_ENFERMEDADES_INFECCIOSAS = "/portal/site/d4e7ffab-d4cf-414c-ad10-4a73b40ad949";
	private String MP2015_MEDICO_LEGAL = "/portal/site/d4e7ffab-d4cf-414c-ad10-4a73b40ad949";
	private String MP2015_URGENCIAS = "/portal/site/d4e7ffab-d4cf-414c-ad10-4a73b40ad949";
	private String PREP2015 = "/portal/site/11413b02-61d9-4531-b9e3-9ea1c0ede804";
	private String sakaiHome = "/portal";
	/**
	 * Set during the organization scan, and a later match overwrites an earlier one. Example: a
	 * user in a PREP child organization and in the Digestivo organization ends up with
	 * MP2015_DIGESTIVO, because that check runs later in the loop.
	 */
	private String siteCursoSakai;
	private long companyId;

	/**
	 * These ids stay -999 when the company branch that looks them up is not taken. A comparison
	 * then matches only an organization whose id or parent id is -999.
	 */
	private long idOrganizacionCursosEFC = -999;
	private long idOrganizacionCursosPREP = -999;
	private long idOrganizacionCursosAAP15 = -999;
	private long idOrganizacionCursosMP = -999;
	
	private long idOrganizacionCursosMPDigestivo = -999;
	private long idOrganizacionCursosMPEnfermedadesInfecciosas = -999;
	private long idOrganizacionCursosMPMedicoLegal = -999;
	private long idOrganizacionCursosMPUrgencias = -999;

	@Override
	public void init(VaadinRequest request) {

		boolean inCourseEFC = false;
		boolean inCoursePREP = false;
		boolean inCourseAAP = false;
		boolean inCourseMP = false;

		try{

			//generamos THEME_DISPLAY
			ThemeDisplay themeDisplay = (ThemeDisplay) request
				.getAttribute(WebKeys.THEME_DISPLAY);
			this.usuario = themeDisplay.getUser(); 
			this.companyId = themeDisplay.getCompanyId();
			System.out.println(themeDisplay.getCompanyId());

			System.out.println("************************ 2 **********************");

			// Each lookup is by organization name within the user's company. If one throws
			// PortalException, init jumps to its catch and no content is set.
			if (companyId == companyIdEFC || companyId == companyIdEFCDesarrollo) {
				idOrganizacionCursosEFC = OrganizationLocalServiceUtil
						.getOrganization(
								usuario.getCompanyId(),organizacion_cursos_efc).getOrganizationId();

				System.out.println("************************ 2.0.1 **********************");

			}
			System.out.println("************************ 2.1 **********************");
			if (companyId == companyIdLiveMed || companyId == companyIdLiveMedDesarrollo) {
				idOrganizacionCursosPREP = OrganizationLocalServiceUtil
						.getOrganization(
								usuario.getCompanyId(),organizacion_cursos_prep).getOrganizationId();
				System.out.println("************************ 2.2 **********************");

				idOrganizacionCursosAAP15 = OrganizationLocalServiceUtil
						.getOrganization(
								usuario.getCompanyId(),organizacion_cursos_aap_2015).getOrganizationId();

				System.out.println("********* 2.3 Curso MP Padre ***********");

				idOrganizacionCursosMP = OrganizationLocalServiceUtil
						.getOrganization(
								usuario.getCompanyId(),organizacion_cursos_mp).getOrganizationId();

				System.out.println("******** 2.4 Curso Digestivo ***********");

				idOrganizacionCursosMPDigestivo = OrganizationLocalServiceUtil
						.getOrganization(
								usuario.getCompanyId(),ORGANIZACION_CURSOS_MP_DIGESTIVO).getOrganizationId();
				idOrganizacionCursosMPEnfermedadesInfecciosas = OrganizationLocalServiceUtil
						.getOrganization(
								usuario.getCompanyId(),ORGANIZACION_CURSOS_MP_ENFERMEDADES_INFECCIOSAS).getOrganizationId();
				idOrganizacionCursosMPMedicoLegal = OrganizationLocalServiceUtil
						.getOrganization(
								usuario.getCompanyId(),ORGANIZACION_CURSOS_MP_MEDICO_LEGAL).getOrganizationId();
				idOrganizacionCursosMPUrgencias = OrganizationLocalServiceUtil
						.getOrganization(
								usuario.getCompanyId(),ORGANIZACION_CURSOS_MP_URGENCIAS).getOrganizationId();

			}

			// The scan below reads only the flags and ids set above. It runs before the guest
			// check, so it also runs for the default user.
			List<Organization> organizations = this.usuario.getOrganizations();

			System.out.println("************************ 3 **********************");

			for (int i = 0; i < organizations.size(); i++) {

				// EFC membership means the organization's direct parent is the EFC course
				// organization.
				if (organizations.get(i)
						.getParentOrganizationId() == idOrganizacionCursosEFC) {
					inCourseEFC = true;
					System.out.println("************************ 3.1 **********************");

				}

				// PREP membership is also decided by the direct parent, and it selects the PREP
				// site.
				if (organizations.get(i)
						.getParentOrganizationId() == idOrganizacionCursosPREP) {
					inCoursePREP = true;
					siteCursoSakai = PREP2015;
					System.out.println("************************ 3.2 **********************");


				}

				// AAP membership is decided by the grandparent. Navigating up can throw for an
				// organization without a parent, so the exception is caught and the loop
				// continues.
				try {
					if (organizations.get(i)
							.getParentOrganization().
							getParentOrganizationId() == idOrganizacionCursosAAP15) {
						inCourseAAP = true;
						siteCursoSakai = AAP2015;
						System.out.println("************************ 3.3 **********************");
					}
				}catch(Exception e){
					System.out.println("************************ 3.3.1 **********************");
				}

				// MP sub-programs are matched on the organization's own id, not its parent. The
				// four current MP site paths are identical, so any of them yields the same URL.
				try {
					if (organizations.get(i)
							.getOrganizationId() == idOrganizacionCursosMPDigestivo) {
						inCourseMP = true;
						siteCursoSakai = MP2015_DIGESTIVO;
						System.out.println("************************ 3.4 **********************");
					}
				}catch(Exception e){
					System.out.println("************************ 3.4.1 **********************");
				}

				try {
					if (organizations.get(i)
							.getOrganizationId() == idOrganizacionCursosMPEnfermedadesInfecciosas) {
						inCourseMP = true;
						siteCursoSakai = MP2015_ENFERMEDADES_INFECCIOSAS;
						System.out.println("************************ 3.5 **********************");
					}
				}catch(Exception e){
					System.out.println("************************ 3.5.1 **********************");
				}

				try {
					if (organizations.get(i)
							.getOrganizationId() == idOrganizacionCursosMPMedicoLegal) {
						inCourseMP = true;
						siteCursoSakai = MP2015_MEDICO_LEGAL;
						System.out.println("************************ 3.6 **********************");
					}
				}catch(Exception e){
					System.out.println("************************ 3.6.1 **********************");
				}

				try {
					if (organizations.get(i)
							.getOrganizationId() == idOrganizacionCursosMPUrgencias) {
						inCourseMP = true;
						siteCursoSakai = MP2015_URGENCIAS;
						System.out.println("************************ 3.7 **********************");
					}
				}catch(Exception e){
					System.out.println("************************ 3.7.1 **********************");
				}


			}

			System.out.println("************************ 4 **********************");


			vl = new VerticalLayout();
			formacionUI = this;

			// Only a signed-in user gets course content, and the default user gets the login link.
			if (!this.usuario.getDefaultUser()) {

				System.out.println("************************ 5 **********************");

				// EFC takes precedence: a user flagged for EFC and another course only sees the
				// EFC button.
				if (inCourseEFC) {
					System.out.println("************************ 5.1 **********************");

					vl.addComponent(new Label("Accede a la acreditación y contenidos de este número. <br/> &nbsp",
							ContentMode.HTML));

					Button send = new Button("Ir a Formación",
							new Button.ClickListener() {
						public void buttonClick(Button.ClickEvent event) {

							System.out.println("************************ 5.1.2 **********************");

							SakaiServices sakaiServices = new SakaiServices();

							// portalLogin runs at click time, not at init. For example, if it
							// returns "?x", the URL becomes sakaiNombreDominio + vol2_1 + "?x".
							String ret = sakaiServices.portalLogin(usuario.getEmailAddress());

							String goTo = sakaiNombreDominio + vol2_1 + ret;

							// "_self" replaces the current page instead of opening a new window.
							getUI().getPage().open(
									goTo, "_self",
									false);

						}
					});

					vl.addComponent(send);
				} else if (inCoursePREP || inCourseAAP || inCourseMP) {
					System.out.println("************************ 5.2.1 **********************");

					vl.addComponent(new Label(
							"Accede al site de formación online. <br/> &nbsp",
							ContentMode.HTML));

					Button send = new Button("Ir a Formación",
							new Button.ClickListener() {
						public void buttonClick(Button.ClickEvent event) {

							System.out.println("************************ 5.2.2 **********************");

							SakaiServices sakaiServices = new SakaiServices();

							String ret = sakaiServices.portalLogin(usuario.getEmailAddress());

							// siteCursoSakai is read when the button is clicked, which is after
							// init has finished setting it.
							String goTo = sakaiNombreDominio + siteCursoSakai + ret;

							getUI().getPage().open(
									goTo, "_self",
									false);

						}
					});

					vl.addComponent(send);
				} else {

					System.out.println("************************ 6 **********************");

					// If the company matches neither pair of ids, the layout stays empty but is
					// still set as content.
					if (companyId == companyIdLiveMed || companyId == companyIdLiveMedDesarrollo) {

						System.out.println("************************ 6.1 **********************");

						vl.addComponent(new Label("No estás inscrito a ningún programa de formación activo. "
								+ "Formaliza tu inscripción en el botón de \"Nueva Inscripción\".",
								ContentMode.HTML));

					//Invitamos a inscribirse si es EFC
					} else if (companyId == companyIdEFC || companyId == companyIdEFCDesarrollo) {

						System.out.println("************************ 6.2 **********************");

						vl.addComponent(new Label("No estás suscrito a ningún programa de formación. "
								+ "Formaliza tu <a href='http://portal.example/formulario'>suscripción</a>.",
								ContentMode.HTML));
					}
				}

			} else {

				System.out.println("************************ 7 **********************");

				vl.addComponent(new Label(
						"No has iniciado sesión. Pincha  <a href='http://portal.example/c/portal/login'>aquí</a>",
						ContentMode.HTML));

			}
			setContent(vl);
		} catch (PortalException e) {
			System.out.println("************************ 8 **********************");
			e.printStackTrace();
		} catch (SystemException e) {
			System.out.println("************************ 9 **********************");
			e.printStackTrace();
		}
	}

	/**
	 * Requires init to have reached the layout creation. Otherwise vl is null and this throws
	 * NullPointerException.
	 */
	public void showPrincipal() {
		vl.setVisible(true);
		setContent(vl);
	}
}
