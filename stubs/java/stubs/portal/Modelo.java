/*
 * Liferay portal stand-in: the portal's models (User, Contact, Organization, Company, Layout,
 * ExpandoBridge) as plain property bags behind the portal-service interfaces. A getter or "is"
 * method reads the property of its name, a setter writes it; the few members that join models
 * (a user's contact, organizations and custom attributes, an organization's parent) are answered
 * from Datos. Not the portal: only what the portlets and ThemeDisplay call.
 */
package stubs.portal;

import com.liferay.portal.model.Contact;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portlet.expando.model.ExpandoBridge;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class Modelo implements InvocationHandler, Serializable {

	private static final long serialVersionUID = 1L;

	final Map<String, Object> valores = new HashMap<String, Object>();

	public static <T> T crear(Class<T> tipo, Object... propiedades) {
		Modelo modelo = new Modelo();
		for (int i = 0; i < propiedades.length; i += 2) {
			modelo.valores.put((String) propiedades[i], propiedades[i + 1]);
		}
		return tipo.cast(Proxy.newProxyInstance(Modelo.class.getClassLoader(), new Class<?>[] {tipo}, modelo));
	}

	static Map<String, Object> valores(Object modelo) {
		return ((Modelo) Proxy.getInvocationHandler(modelo)).valores;
	}

	@Override
	public synchronized Object invoke(Object proxy, Method metodo, Object[] args) {
		String nombre = metodo.getName();
		int n = args == null ? 0 : args.length;
		// Equality and hash code go by proxy identity, so two models built with the same ids are
		// not equal, while Liferay's models compare and hash by primary key.
		if (nombre.equals("equals")) {
			return proxy == args[0];
		}
		if (nombre.equals("hashCode")) {
			return System.identityHashCode(proxy);
		}
		if (nombre.equals("toString")) {
			return valores.toString();
		}
		if (proxy instanceof User) {
			Contact contacto = (Contact) valores.get("contact");
			if (nombre.equals("getBirthday")) {
				return contacto.getBirthday();
			}
			if (nombre.equals("isMale")) {
				return contacto.isMale();
			}
			if (nombre.equals("isFemale")) {
				return !contacto.isMale();
			}
			if (nombre.equals("getOrganizations")) {
				return Datos.organizacionesDe((Long) valores.get("userId"));
			}
			if (nombre.equals("setExpandoBridgeAttributes") && n == 1 && args[0] instanceof ServiceContext) {
				Map<String, Object> atributos = valores((ExpandoBridge) valores.get("expandoBridge"));
				atributos.putAll(((ServiceContext) args[0]).getExpandoBridgeAttributes());
				return null;
			}
		}
		if (proxy instanceof ExpandoBridge && nombre.equals("getAttribute")) {
			Object valor = valores.get(args[0]);
			if (valor == null) {
				return args[0].equals("isTelefonoMovilSmartphone") ? (Object) Boolean.FALSE : "";
			}
			return valor;
		}
		if (proxy instanceof ExpandoBridge && nombre.equals("setAttribute")) {
			valores.put((String) args[0], args[1]);
			return null;
		}
		if (nombre.equals("getParentOrganization")) {
			return Datos.organizacion((Long) valores.get("parentOrganizationId"));
		}
		if (nombre.startsWith("set") && n == 1) {
			valores.put(propiedad(nombre, 3), args[0]);
			return null;
		}
		Object valor = null;
		if (nombre.startsWith("get") && n == 0) {
			valor = valores.get(propiedad(nombre, 3));
		} else if (nombre.startsWith("is") && n == 0) {
			valor = valores.get(propiedad(nombre, 2));
		}
		Class<?> tipo = metodo.getReturnType();
		if (valor == null && tipo.isPrimitive()) {
			return tipo == boolean.class ? (Object) false : tipo == int.class ? (Object) 0 : tipo == double.class ? (Object) 0.0 : (Object) 0L;
		}
		return valor;
	}

	private static String propiedad(String nombre, int desde) {
		return Character.toLowerCase(nombre.charAt(desde)) + nombre.substring(desde + 1);
	}
}
