// Stands in for the Sakai LMS server (a plain stand-in so the portlets can run here): answers the
// SOAP calls of SakaiServices (SakaiLogin.jws, SakaiPortalLogin.jws, SakaiScript.jws) from memory
// and serves the /portal/site/... page that PortletFormacionUI opens. Listens on 127.0.0.1 only.
// Settings sakai.adminId, sakai.adminPassword and sakai.portalSecret; start() sets the last two for
// SakaiServices, which reads them.
package stubs.sakai;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SakaiServer {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	static class User {
		String id, firstName, lastName, email, type, password;

		User(String id, String firstName, String lastName, String email, String type, String password) {
			this.id = id;
			this.firstName = firstName;
			this.lastName = lastName;
			this.email = email;
			this.type = type;
			this.password = password;
		}
	}

	private static final String adminId = System.getProperty("sakai.adminId", "adminws");
	private static final String adminPass = System.getProperty("sakai.adminPassword", "ADMIN_PASSWORD_PLACEHOLDER");
	private static final String portalSecret = System.getProperty("sakai.portalSecret", "PORTAL_SECRET_PLACEHOLDER");

	private static final Map<String, User> users = new ConcurrentHashMap<String, User>();
	// site id -> (user id -> role)
	private static final Map<String, Map<String, String>> sites = new ConcurrentHashMap<String, Map<String, String>>();
	// session id -> user id
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	static {
		String[] siteIds = { "4e91c642-27a7-4988-ac2b-51ace6758b41", "ab2a0199-cebd-493c-a037-eafac64d20fb",
				"d16aab83-c568-4064-8a0d-f62696764c7d", "66542999-d578-4347-973b-31189d12e842",
				"d4e7ffab-d4cf-414c-ad10-4a73b40ad949", "11413b02-61d9-4531-b9e3-9ea1c0ede804" };
		for (String siteId : siteIds)
			sites.put(siteId, new ConcurrentHashMap<String, String>());
		users.put("socio@portal.example", new User("socio@portal.example", "Ana", "Martín", "socio@portal.example", "EFC", "socio"));
		users.put("medico@portal.example", new User("medico@portal.example", "Médico", "LiveMed", "medico@portal.example", "LiveMed", "medico"));
		sites.get("4e91c642-27a7-4988-ac2b-51ace6758b41").put("socio@portal.example", "Student");
		sites.get("ab2a0199-cebd-493c-a037-eafac64d20fb").put("socio@portal.example", "Student");
		sites.get("d4e7ffab-d4cf-414c-ad10-4a73b40ad949").put("medico@portal.example", "Student");
	}

	public static Server start(int port) throws Exception {
		System.setProperty("sakai.adminPassword", adminPass);
		System.setProperty("sakai.portalSecret", portalSecret);
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new SoapServlet()), "/sakai-axis/*");
		context.addServlet(new ServletHolder(new SiteServlet()), "/portal/site/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	private static String newSession(String userId) {
		String id = UUID.randomUUID().toString();
		sessions.put(id, userId);
		return id;
	}

	// Answers the call, or throws IllegalArgumentException for a refused login (sent as a SOAP fault).
	static String answer(String service, String op, List<String> a) {
		// Axis answers an unknown service or operation with a SOAP fault, but this stub returns
		// both as an ordinary string result, so only refused logins and malformed requests produce
		// a fault.
		if (service.equals("SakaiLogin.jws") && op.equals("login")) {
			if (adminId.equals(a.get(0)) && adminPass.equals(a.get(1)))
				return newSession(adminId);
			User u = users.get(a.get(0));
			if (u != null && u.password != null && u.password.equals(a.get(1)))
				return newSession(u.id);
			throw new IllegalArgumentException("login failed for " + a.get(0));
		}
		if (service.equals("SakaiPortalLogin.jws") && op.equals("login")) {
			if (!portalSecret.equals(a.get(1)))
				throw new IllegalArgumentException("wrong portal secret");
			if (!users.containsKey(a.get(0)))
				throw new IllegalArgumentException("unknown user " + a.get(0));
			return newSession(a.get(0));
		}
		if (!service.equals("SakaiScript.jws"))
			return "unknown service " + service;
		if (!sessions.containsKey(a.get(0)))
			return "unknown session";
		if (!adminId.equals(sessions.get(a.get(0))))
			return "session is not an admin session";
		if (op.equals("addNewUser")) {
			if (users.containsKey(a.get(1)))
				return "user already exists " + a.get(1);
			users.put(a.get(1), new User(a.get(1), a.get(2), a.get(3), a.get(4), a.get(5), a.get(6)));
			return "success";
		}
		String userId = op.equals("addMemberToSiteWithRole") ? a.get(2) : a.get(1);
		User u = users.get(userId);
		if (u == null)
			return "unknown user " + userId;
		if (op.equals("addMemberToSiteWithRole")) {
			Map<String, String> members = sites.get(a.get(1));
			if (members == null)
				return "unknown site " + a.get(1);
			members.put(userId, a.get(3));
		} else if (op.equals("changeUserEmail")) {
			// the e-mail is also the user's id: move the user, its sites and sessions to the new one
			u.id = u.email = a.get(2);
			users.put(u.id, users.remove(userId));
			for (Map<String, String> members : sites.values())
				if (members.containsKey(userId))
					members.put(u.id, members.remove(userId));
			sessions.replaceAll((sesion, id) -> id.equals(userId) ? u.id : id);
		} else if (op.equals("changeUserName")) {
			u.firstName = a.get(2);
			u.lastName = a.get(3);
		} else if (op.equals("changeUserPassword")) {
			u.password = a.get(2);
		} else {
			return "unknown operation " + op;
		}
		return "success";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	static class SoapServlet extends HttpServlet {
		@Override
		protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String service = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
			String op = "";
			String body;
			try {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				Document doc = f.newDocumentBuilder().parse(req.getInputStream());
				Element call = firstElement(doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
				op = call.getLocalName();
				List<String> args = new ArrayList<String>();
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element)
						args.add(n.getTextContent());
				String ret = answer(service, op, args);
				body = "<ns1:" + op + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\""
						+ " xmlns:ns1=\"http://DefaultNamespace\"><" + op + "Return xsi:type=\"xsd:string\">" + esc(ret)
						+ "</" + op + "Return></ns1:" + op + "Response>";
			} catch (Exception e) {
				resp.setStatus(500);
				body = "<soapenv:Fault><faultcode>soapenv:Server.userException</faultcode><faultstring>"
						+ esc(op + ": " + e.getMessage()) + "</faultstring></soapenv:Fault>";
			}
			resp.setContentType("text/xml; charset=utf-8");
			resp.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope"
					+ " xmlns:soapenv=\"" + SOAP_NS + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" + body
					+ "</soapenv:Body></soapenv:Envelope>");
		}

		private static Element firstElement(Node parent) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					return (Element) n;
			throw new IllegalArgumentException("empty SOAP body");
		}
	}

	static class SiteServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String path = req.getPathInfo() == null ? "" : req.getPathInfo();
			String siteId = path.split("/").length > 1 ? path.split("/")[1] : "";
			String userId = sessions.get(String.valueOf(req.getParameter("sakai.session")));
			User u = userId == null ? null : users.get(userId);
			Map<String, String> members = sites.get(siteId);
			resp.setContentType("text/html; charset=utf-8");
			if (u == null || members == null || !members.containsKey(u.id)) {
				resp.setStatus(403);
				resp.getWriter().write(u == null ? "Unknown session" : members == null ? "Unknown site " + esc(siteId)
						: "User " + esc(u.id) + " is not a member of site " + esc(siteId));
				return;
			}
			// The Sakai portal would render the site with its tools, but this stub serves only a
			// short page naming the site, the user and the user's role.
			resp.getWriter().write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sakai</title></head><body>"
					+ "<h1>Site " + esc(siteId) + "</h1><p>User " + esc(u.id) + " (" + esc(u.firstName) + " "
					+ esc(u.lastName) + "), role " + esc(members.get(u.id)) + "</p><p>Path " + esc(path)
					+ "</p></body></html>");
		}
	}
}
