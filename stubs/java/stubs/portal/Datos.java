/*
 * Liferay portal stand-in: the portal's data in memory (companies, users with their contacts and
 * custom attributes, organizations and memberships), seeded with the organizations and users
 * that the portlets' fixed ids and names need. Not the portal's database.
 */
package stubs.portal;

import com.liferay.portal.model.Company;
import com.liferay.portal.model.Contact;
import com.liferay.portal.model.Organization;
import com.liferay.portal.model.User;
import com.liferay.portlet.expando.model.ExpandoBridge;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Datos {

	public static final long EFC = 190604;
	public static final long LIVEMED = 10540;

	static final Map<Long, Company> empresas = new LinkedHashMap<Long, Company>();
	static final Map<Long, User> usuarios = new LinkedHashMap<Long, User>();
	static final Map<Long, Organization> organizaciones = new LinkedHashMap<Long, Organization>();
	static final Map<Long, Set<Long>> miembros = new LinkedHashMap<Long, Set<Long>>();
	private static long siguienteId = 1000;

	static {
		empresa(EFC, 190620);
		empresa(LIVEMED, 10560);

		organizacion(EFC, 201751, "Registrados", 0);
		organizacion(EFC, 211306, "SuscriptoresEFC", 0);
		organizacion(EFC, 300001, "CursosEFC", 0);
		organizacion(EFC, 300002, "Volumen 1", 300001);
		organizacion(EFC, 300003, "Volumen 2", 300001);
		organizacion(LIVEMED, 400001, "RegistradosLiveMed", 0);
		organizacion(LIVEMED, 400002, "ProgramaPREP", 0);
		organizacion(LIVEMED, 400003, "PREP2015", 400002);
		organizacion(LIVEMED, 400004, "ProgramaAAP2015", 0);
		organizacion(LIVEMED, 400005, "AAP2015Curso", 400004);
		organizacion(LIVEMED, 400006, "AAP2015Grupo", 400005);
		organizacion(LIVEMED, 400007, "ProgramaMP", 0);
		organizacion(LIVEMED, 400008, "ProgramaMPDigestivoA", 400007);
		organizacion(LIVEMED, 400009, "ProgramaMPEnfermedadesInfecciosasA", 400007);
		organizacion(LIVEMED, 400010, "ProgramaMPMedicoLegalA", 400007);
		organizacion(LIVEMED, 400011, "ProgramaMPUrgenciasA", 400007);

		usuario(EFC, 101, "", "", "", "", true, null, 1970, true);
		usuario(LIVEMED, 201, "", "", "", "", true, null, 1970, true);
		usuario(EFC, 102, "admin", "admin@portal.example", "admin", "Administrador", false, "Portal", 1975, true);
		User socio = usuario(EFC, 103, "socio", "socio@portal.example", "socio", "Ana", false, "Martín", 1985, false);
		User medico = usuario(LIVEMED, 202, "medico", "medico@portal.example", "medico", "Luis", false, "Pérez", 1980, true);
		miembros.get(103L).add(300002L);
		miembros.get(103L).add(201751L);
		miembros.get(202L).add(400011L);
		Object[] atributos = {"segundoApellido", "López", "nifNie", "12345678Z", "telefonoMovil", "600123456",
			"telefonoFijo", "910000000", "isTelefonoMovilSmartphone", true, "centroNombre", "Hospital General",
			"centroCalle", "Calle del Hospital", "centroNumero", "10", "centroBloque", "", "centroEscalera", "",
			"centroPiso", "", "centroLetraNumero", "", "centroCP", "28002", "centroProvincia", "28",
			"centroLocalidad", "079", "dirPrivCalle", "Calle Mayor", "dirPrivNumero", "5", "dirPrivBloque", "",
			"dirPrivEscalera", "", "dirPrivPiso", "2", "dirPrivLetraNumero", "B", "dirPrivCP", "28001",
			"dirPrivProvincia", "28", "dirPrivLocalidad", "079", "dirPrivPais", "España", "profesion", "212",
			"especialidad", "2121", "numeroColegiado", "282812345", "cargo", "Enfermera", "codigoInvitacion", ""};
		for (User usuario : new User[] {socio, medico}) {
			for (int i = 0; i < atributos.length; i += 2) {
				usuario.getExpandoBridge().setAttribute((String) atributos[i], (java.io.Serializable) atributos[i + 1]);
			}
			usuario.getExpandoBridge().setAttribute("passwordEnClaro", usuario.getPassword());
		}
	}

	static synchronized long nuevoId() {
		return siguienteId++;
	}

	private static void empresa(long companyId, long groupId) {
		empresas.put(companyId, Modelo.crear(Company.class, "companyId", companyId, "groupId", groupId));
	}

	private static void organizacion(long companyId, long id, String nombre, long padre) {
		organizaciones.put(id, Modelo.crear(Organization.class, "companyId", companyId, "organizationId", id,
			"name", nombre, "parentOrganizationId", padre));
	}

	static synchronized User usuario(long companyId, long userId, String screenName, String email, String password,
			String nombre, boolean defecto, String apellido, int anyo, boolean hombre) {
		Calendar nacimiento = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		nacimiento.clear();
		nacimiento.set(anyo, Calendar.MARCH, 14);
		Contact contacto = Modelo.crear(Contact.class, "contactId", userId + 1, "companyId", companyId,
			"male", hombre, "birthday", nacimiento.getTime());
		User usuario = Modelo.crear(User.class, "companyId", companyId, "userId", userId, "contactId", userId + 1,
			"screenName", screenName, "emailAddress", email, "password", password, "firstName", nombre,
			"lastName", apellido == null ? "" : apellido, "defaultUser", defecto, "contact", contacto,
			"expandoBridge", Modelo.crear(ExpandoBridge.class), "createDate", new Date());
		usuarios.put(userId, usuario);
		miembros.put(userId, new HashSet<Long>());
		return usuario;
	}

	/**
	 * Matches the stored value's text without regard to case and skips the company's default user,
	 * and gives null when nothing matches, whereas Liferay's getUserByScreenName and
	 * getUserByEmailAddress throw NoSuchUserException.
	 */
	static synchronized User buscar(long companyId, String campo, String valor) {
		for (User usuario : usuarios.values()) {
			if (usuario.getCompanyId() == companyId && !usuario.getDefaultUser()
					&& valor.equalsIgnoreCase(String.valueOf(Modelo.valores(usuario).get(campo)))) {
				return usuario;
			}
		}
		return null;
	}

	static User usuarioPorDefecto(long companyId) {
		for (User usuario : usuarios.values()) {
			if (usuario.getCompanyId() == companyId && usuario.getDefaultUser()) {
				return usuario;
			}
		}
		return null;
	}

	static Organization organizacion(long id) {
		return organizaciones.get(id);
	}

	static synchronized List<Organization> organizacionesDe(long userId) {
		List<Organization> lista = new ArrayList<Organization>();
		for (long id : miembros.get(userId)) {
			if (organizaciones.containsKey(id)) {
				lista.add(organizaciones.get(id));
			}
		}
		return lista;
	}
}
