/*
 * Liferay portal stand-in: a plain stand-in for the portal that runs here, on 127.0.0.1. It reads
 * WEB-INF/portlet.xml and serves each portlet's UI with Vaadin's VaadinServlet at /<portlet-name>/,
 * giving every request a ThemeDisplay (attribute THEME_DISPLAY) with the company, the signed-in
 * user or else the company's guest, locale es_ES and a layout. "/" lists the portlets and signs in
 * and out against the stand-in's users. It registers the portal services (Servicios) and starts
 * the Sakai stand-in. Settings (system properties): portal.port (8080), portal.companyId (190604),
 * portal.outbox (target/outbox), portal.portletXml (src/main/webapp/WEB-INF/portlet.xml),
 * sakai.port (8081). Not the portal: no pages, themes, permissions or database.
 */
package stubs.portal;

import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.model.Company;
import com.liferay.portal.model.Layout;
import com.liferay.portal.model.User;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.server.VaadinServlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Portal {

	static final String USUARIO = "stubs.portal.userId";

	public static void main(String[] args) throws Exception {
		Servicios.registrar();
		Server sakai = stubs.sakai.SakaiServer.start(Integer.getInteger("sakai.port", 8081));
		int puertoSakai = ((ServerConnector) sakai.getConnectors()[0]).getLocalPort();
		System.setProperty("sakai.url", "http://127.0.0.1:" + puertoSakai);

		Server servidor = new Server();
		ServerConnector conector = new ServerConnector(servidor);
		conector.setHost("127.0.0.1");
		conector.setPort(Integer.getInteger("portal.port", 8080));
		servidor.addConnector(conector);
		ServletContextHandler contexto = new ServletContextHandler(ServletContextHandler.SESSIONS);
		final Map<String, String> portlets = portlets(contexto);
		contexto.addFilter(new FilterHolder(new Filter() {
			public void init(FilterConfig config) {
			}

			public void doFilter(ServletRequest peticion, ServletResponse respuesta, FilterChain cadena) throws IOException, ServletException {
				HttpServletRequest http = (HttpServletRequest) peticion;
				try {
					peticion.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay(companyId(), (Long) http.getSession().getAttribute(USUARIO)));
				} catch (Exception e) {
					throw new ServletException(e);
				}
				cadena.doFilter(peticion, respuesta);
			}

			public void destroy() {
			}
		}), "/*", java.util.EnumSet.of(DispatcherType.REQUEST));
		contexto.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest peticion, HttpServletResponse respuesta) throws IOException {
				portada(peticion, respuesta, portlets);
			}
		}), "/");
		servidor.setHandler(contexto);
		servidor.start();
		System.out.println("Portal stand-in: http://127.0.0.1:" + conector.getLocalPort() + "/ (company " + companyId()
			+ ", Sakai stand-in " + System.getProperty("sakai.url") + ", mail outbox "
			+ new File(System.getProperty("portal.outbox", "target/outbox")).getAbsolutePath() + ")");
		servidor.join();
	}

	static long companyId() {
		return Long.getLong("portal.companyId", Datos.EFC);
	}

	/** The ThemeDisplay that the portal hands to a portlet for this user, or the guest when null. */
	public static ThemeDisplay themeDisplay(long companyId, Long userId) throws Exception {
		Servicios.registrar();
		Company empresa = Datos.empresas.get(companyId);
		User usuario = userId == null ? Datos.usuarioPorDefecto(companyId) : Datos.usuarios.get(userId);
		ThemeDisplay themeDisplay = new ThemeDisplay();
		themeDisplay.setCompany(empresa);
		themeDisplay.setUser(usuario);
		themeDisplay.setRealUser(usuario);
		themeDisplay.setSignedIn(!usuario.getDefaultUser());
		// The locale is es_ES for every user and request, whereas Liferay takes the ThemeDisplay
		// locale from the user's or the request's language.
		themeDisplay.setLocale(new Locale("es", "ES"));
		// Only plid, groupId and companyId are set on this layout, so its other getters return
		// null, zero or false, where Liferay passes the stored page that the portlet sits on.
		themeDisplay.setLayout(Modelo.crear(Layout.class, "plid", empresa.getGroupId() + 1, "groupId", empresa.getGroupId(),
			"companyId", companyId));
		return themeDisplay;
	}

	/** Serves each portlet of portlet.xml with VaadinServlet; returns portlet name to display name. */
	private static Map<String, String> portlets(ServletContextHandler contexto) throws Exception {
		File fichero = new File(System.getProperty("portal.portletXml", "src/main/webapp/WEB-INF/portlet.xml"));
		NodeList lista = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fichero).getElementsByTagName("portlet");
		Map<String, String> portlets = new LinkedHashMap<String, String>();
		for (int i = 0; i < lista.getLength(); i++) {
			Element portlet = (Element) lista.item(i);
			String nombre = texto(portlet, "portlet-name");
			ServletHolder vaadin = new ServletHolder(nombre, VaadinServlet.class);
			NodeList parametros = portlet.getElementsByTagName("init-param");
			for (int j = 0; j < parametros.getLength(); j++) {
				Element parametro = (Element) parametros.item(j);
				vaadin.setInitParameter(texto(parametro, "name"), texto(parametro, "value"));
			}
			contexto.addServlet(vaadin, "/" + nombre + "/*");
			if (i == 0) {
				contexto.addServlet(vaadin, "/VAADIN/*");
			}
			portlets.put(nombre, texto(portlet, "display-name"));
		}
		return portlets;
	}

	private static String texto(Element elemento, String etiqueta) {
		NodeList lista = elemento.getElementsByTagName(etiqueta);
		return lista.getLength() == 0 ? "" : lista.item(0).getTextContent().trim();
	}

	/** "/" lists the portlets; "/login" and "/logout" sign in and out. */
	private static void portada(HttpServletRequest peticion, HttpServletResponse respuesta, Map<String, String> portlets) throws IOException {
		String mensaje = "";
		if (peticion.getRequestURI().equals("/logout")) {
			peticion.getSession().invalidate();
			respuesta.sendRedirect("/");
			return;
		}
		if (peticion.getRequestURI().equals("/login") && peticion.getMethod().equals("POST")) {
			String login = String.valueOf(peticion.getParameter("login"));
			User usuario = Datos.buscar(companyId(), login.contains("@") ? "emailAddress" : "screenName", login);
			if (usuario != null && usuario.getPassword().equals(peticion.getParameter("password"))) {
				peticion.getSession().invalidate();
				peticion.getSession().setAttribute(USUARIO, usuario.getUserId());
				respuesta.sendRedirect("/");
				return;
			}
			mensaje = "<p style='color:#ff0000'>Usuario o contraseña incorrectos</p>";
		} else if (!peticion.getRequestURI().equals("/")) {
			respuesta.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		Long userId = (Long) peticion.getSession().getAttribute(USUARIO);
		respuesta.setContentType("text/html; charset=UTF-8");
		PrintWriter salida = respuesta.getWriter();
		salida.println("<!DOCTYPE html><html><head><meta charset='UTF-8'><title>Portal stand-in</title></head><body>");
		salida.println("<h1>Portal stand-in, company " + companyId() + "</h1><ul>");
		for (Map.Entry<String, String> portlet : portlets.entrySet()) {
			salida.println("<li><a href='/" + portlet.getKey() + "/'>" + HtmlUtil.escape(portlet.getValue()) + "</a></li>");
		}
		salida.println("</ul>" + mensaje);
		if (userId == null) {
			salida.println("<form method='post' action='/login'>Usuario o e-mail <input name='login'> Contraseña "
				+ "<input type='password' name='password'> <button>Iniciar sesión</button></form>");
		} else {
			User usuario = Datos.usuarios.get(userId);
			salida.println("<p>Sesión iniciada: " + HtmlUtil.escape(usuario.getScreenName() + " <" + usuario.getEmailAddress() + ">")
				+ " <a href='/logout'>Cerrar sesión</a></p>");
		}
		salida.println("</body></html>");
	}
}
