package com.lorvotra.efc;

import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.theme.ThemeDisplay;
import com.liferay.portal.model.User;
import com.lorvotra.efc.util.helper.RegistrarUsuario;
import com.lorvotra.efc.util.helper.Usuario;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;
import com.vaadin.server.Resource;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import stubs.portal.Portal;
import stubs.portal.Servicios;
import stubs.sakai.SakaiServer;

/**
 * What the tests run on (the tests extend it): the portal stand-in's services and data, the Sakai
 * stand-in on a free port (sakai.url points at it) and a mail outbox of their own. Helpers open a
 * portlet UI as the portal does and read what it shows or sends.
 */
public abstract class Entorno {

	public static final long EFC = 190604;
	public static final long LIVEMED = 10540;
	public static final long SOCIO = 103;
	public static final String SAKAI;
	private static final File BUZON;

	static {
		try {
			BUZON = Files.createTempDirectory("buzon").toFile();
			System.setProperty("portal.outbox", BUZON.getPath());
			Server sakai = SakaiServer.start(0);
			SAKAI = "http://127.0.0.1:" + ((ServerConnector) sakai.getConnectors()[0]).getLocalPort();
			System.setProperty("sakai.url", SAKAI);
			Servicios.registrar();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Makes the UI current and gives it the request the portal hands to a portlet (guest when userId is null). */
	public static VaadinRequest abrir(UI ui, long companyId, Long userId) throws Exception {
		UI.setCurrent(ui);
		final ThemeDisplay themeDisplay = Portal.themeDisplay(companyId, userId);
		return (VaadinRequest) Proxy.newProxyInstance(Entorno.class.getClassLoader(), new Class<?>[] {VaadinRequest.class},
			(proxy, metodo, args) -> args != null && WebKeys.THEME_DISPLAY.equals(args[0]) ? themeDisplay : null);
	}

	/** A new user of company 190604 made with the project's RegistrarUsuario; screen name and password "vieja". */
	public static User nuevoUsuario(String pantalla, String nombre) throws Exception {
		Usuario datos = new Usuario();
		datos.setFirstName(nombre);
		datos.setLastName("Soler");
		datos.setScreenName(pantalla);
		datos.setEmailAddress(pantalla + "@correo.example");
		datos.setPassword("vieja");
		datos.setMale(true);
		datos.setBirthdayMonth(4);
		datos.setNifNie("00000000T");
		datos.setDirPrivCalle("Calle Sol");
		datos.setDirPrivNumero("1");
		datos.setDirPrivCP("08001");
		datos.setDirPrivProvincia("08");
		datos.setDirPrivLocalidad("019");
		datos.setTelefonoMovil("600000000");
		datos.setProfesion("212");
		datos.setEspecialidad("2121");
		datos.setCentroNombre("CAP");
		datos.setCentroCalle("Calle Mar");
		datos.setCentroNumero("2");
		datos.setCentroCP("08002");
		datos.setCentroProvincia("08");
		datos.setCentroLocalidad("019");
		RegistrarUsuario registrar = new RegistrarUsuario();
		if (registrar.registrarUsuario(datos, EFC, new Locale("es", "ES")) != 1) {
			throw new AssertionError(registrar.getError());
		}
		return registrar.getUser();
	}

	/** A registration stored as the portlets store one. */
	public static Inscripcion inscripcion(User usuario, long idEvento, long idTipo, long idFormaPago, boolean efectiva) throws Exception {
		Inscripcion inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion();
		inscripcion.setCongresistaUserId(usuario.getUserId());
		inscripcion.setIdEvento(idEvento);
		inscripcion.setIdTipoInscripcion(idTipo);
		inscripcion.setIdFormaPago(idFormaPago);
		inscripcion.setEfectiva(efectiva);
		inscripcion.setFechaSolicitud(new java.util.Date());
		inscripcion.setCompanyId(EFC);
		return InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
	}

	/** The messages sent to this address, oldest first, each as its whole text. */
	public static List<String> correos(String para) throws Exception {
		List<String> correos = new ArrayList<String>();
		File[] ficheros = BUZON.listFiles();
		java.util.Arrays.sort(ficheros, (a, b) -> Long.compare(numero(a), numero(b)));
		for (File fichero : ficheros) {
			String texto = new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
			if (texto.split("\n")[1].contains(para)) {
				correos.add(texto);
			}
		}
		return correos;
	}

	private static long numero(File fichero) {
		String nombre = fichero.getName();
		return Long.parseLong(nombre.substring(nombre.lastIndexOf('-') + 1, nombre.indexOf('.')));
	}

	/** The verification code in the last message sent to this address. */
	public static String codigo(String para) throws Exception {
		List<String> correos = correos(para);
		Matcher m = Pattern.compile("<b>([A-Z0-9]{6})</b>").matcher(correos.get(correos.size() - 1));
		m.find();
		return m.group(1);
	}

	/** A field of the object or of its superclasses, whatever its access. */
	@SuppressWarnings("unchecked")
	public static <T> T campo(Object objeto, String nombre) throws Exception {
		for (Class<?> c = objeto.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(nombre);
				f.setAccessible(true);
				return (T) f.get(objeto);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(nombre);
	}

	/** The last resource the UI sent the browser to (Page.open). */
	public static Resource abierto(UI ui) throws Exception {
		java.util.LinkedList<?> abiertos = campo(ui.getPage(), "openList");
		return campo(abiertos.getLast(), "resource");
	}

	/** Every visible component under raiz, depth first. */
	public static List<Component> componentes(Component raiz) {
		List<Component> lista = new ArrayList<Component>();
		if (raiz != null && raiz.isVisible()) {
			lista.add(raiz);
			if (raiz instanceof HasComponents) {
				for (Component hijo : (HasComponents) raiz) {
					lista.addAll(componentes(hijo));
				}
			}
		}
		return lista;
	}

	public static Button boton(Component raiz, String caption) {
		for (Component c : componentes(raiz)) {
			if (c instanceof Button && caption.equals(c.getCaption())) {
				return (Button) c;
			}
		}
		throw new AssertionError("No button " + caption);
	}

	/** The captions and label texts shown under raiz, one per line. */
	public static String texto(Component raiz) {
		StringBuilder texto = new StringBuilder();
		for (Component c : componentes(raiz)) {
			if (c.getCaption() != null) {
				texto.append(c.getCaption()).append('\n');
			}
			if (c instanceof Label) {
				texto.append(((Label) c).getValue()).append('\n');
			}
		}
		return texto.toString();
	}
}
