/*
 * Holds one portal user's profile as plain fields and moves it into and out of the portal's user
 * model. crearServiceContext copies the extra fields, under fixed attribute names, into the
 * expando attributes of a new ServiceContext. cargarUsuario fills the fields back from a loaded
 * User, taking core values from its getters and the rest from its expando bridge. Both methods use
 * the same 31 attribute names, so a name changed in one must also change in the other. The getters
 * and setters only read and write fields, with no checks, so each field keeps its blank or fixed
 * default until set.
 */
package com.lorvotra.efc.util.helper;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.StringPool;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ServiceContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Usuario {

	//General
	boolean 	male = false;
	/**
	 * Carried as the Boolean attribute isTelefonoMovilSmartphone, the only value in the attribute
	 * map that is not a String.
	 */
	boolean isTelefonoMovilSmartphone = false;
	String 	firstName = StringPool.BLANK;
	String 	lastName = StringPool.BLANK;
	/**
	 * The birthday parts default to 1 January 1960; cargarUsuario overwrites them from the user's
	 * birthday, or with 1 January 1950 if reading the birthday fails.
	 */
	int 	birthdayMonth = 1;
	int 	birthdayDay = 1;
	int 	birthdayYear = 1960;
	String 	segundoApellido = StringPool.BLANK;
	String telefonoMovil = StringPool.BLANK;
	String telefonoFijo = StringPool.BLANK;
	String nifNie = StringPool.BLANK;
	
	//Centro
	String centroNombre = StringPool.BLANK;
	String centroCalle = StringPool.BLANK;
	String centroNumero = StringPool.BLANK;
	String centroBloque = StringPool.BLANK;
	String centroEscalera = StringPool.BLANK;
	String centroPiso = StringPool.BLANK;
	String centroLetraNumero = StringPool.BLANK;
	String centroCP = StringPool.BLANK;
	String centroProvincia = StringPool.BLANK;
	String centroLocalidad = StringPool.BLANK;
	
	//User Params
	String screenName = StringPool.BLANK;
	String emailAddress = StringPool.BLANK;
	/**
	 * cargarUsuario fills this from the passwordEnClaro attribute, while crearServiceContext
	 * writes that attribute as an empty string rather than this value.
	 */
	String password = StringPool.BLANK;
	
	//Residencia
	String dirPrivCalle = StringPool.BLANK;
	String dirPrivNumero = StringPool.BLANK;
	String dirPrivBloque = StringPool.BLANK;
	String dirPrivEscalera = StringPool.BLANK;
	String dirPrivPiso = StringPool.BLANK;
	String dirPrivLetraNumero = StringPool.BLANK;
	String dirPrivCP = StringPool.BLANK;
	String dirPrivProvincia = StringPool.BLANK;
	String dirPrivLocalidad = StringPool.BLANK;
	String dirPrivPais = StringPool.BLANK;
	
	// Profesional
	String profesion = StringPool.BLANK;
	String cargo = StringPool.BLANK;
	String numeroColegiado = StringPool.BLANK;
	String especialidad = StringPool.BLANK;
	/**
	 * Upper-cased when written by crearServiceContext but read back by cargarUsuario as stored, so
	 * after a round trip it holds the upper-case form.
	 */
	String codigoInvitacion = StringPool.BLANK;
	
	//Common
	long companyId = 0;
	
	public boolean isMale() {
		return male;
	}
	public void setMale(boolean male) {
		this.male = male;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public int getBirthdayMonth() {
		return birthdayMonth;
	}
	public void setBirthdayMonth(int birthdayMonth) {
		this.birthdayMonth = birthdayMonth;
	}
	public int getBirthdayDay() {
		return birthdayDay;
	}
	public void setBirthdayDay(int birthdayDay) {
		this.birthdayDay = birthdayDay;
	}
	public int getBirthdayYear() {
		return birthdayYear;
	}
	public void setBirthdayYear(int birthdayYear) {
		this.birthdayYear = birthdayYear;
	}
	public String getSegundoApellido() {
		return segundoApellido;
	}
	public void setSegundoApellido(String segundoApellido) {
		this.segundoApellido = segundoApellido;
	}
	public String getNifNie() {
		return nifNie;
	}
	public String getTelefonoMovil() {
		return telefonoMovil;
	}
	public void setTelefonoMovil(String telefonoMovil) {
		this.telefonoMovil = telefonoMovil;
	}
	public String getTelefonoFijo() {
		return telefonoFijo;
	}
	public void setTelefonoFijo(String telefonoFijo) {
		this.telefonoFijo = telefonoFijo;
	}
	public String getCentroNombre() {
		return centroNombre;
	}
	public void setCentroNombre(String centroNombre) {
		this.centroNombre = centroNombre;
	}
	public String getCentroCalle() {
		return centroCalle;
	}
	public void setCentroCalle(String centroCalle) {
		this.centroCalle = centroCalle;
	}
	public String getCentroNumero() {
		return centroNumero;
	}
	public void setCentroNumero(String centroNumero) {
		this.centroNumero = centroNumero;
	}
	public String getCentroBloque() {
		return centroBloque;
	}
	public void setCentroBloque(String centroBloque) {
		this.centroBloque = centroBloque;
	}
	public String getCentroEscalera() {
		return centroEscalera;
	}
	public void setCentroEscalera(String centroEscalera) {
		this.centroEscalera = centroEscalera;
	}
	public String getCentroPiso() {
		return centroPiso;
	}
	public void setCentroPiso(String centroPiso) {
		this.centroPiso = centroPiso;
	}
	public String getCentroLetraNumero() {
		return centroLetraNumero;
	}
	public void setCentroLetraNumero(String centroLetraNumero) {
		this.centroLetraNumero = centroLetraNumero;
	}
	public String getCentroCP() {
		return centroCP;
	}
	public void setCentroCP(String centroCP) {
		this.centroCP = centroCP;
	}
	public String getCentroProvincia() {
		return centroProvincia;
	}
	public void setCentroProvincia(String centroProvincia) {
		this.centroProvincia = centroProvincia;
	}
	public String getCentroLocalidad() {
		return centroLocalidad;
	}
	public void setCentroLocalidad(String centroLocalidad) {
		this.centroLocalidad = centroLocalidad;
	}
	public String getScreenName() {
		return screenName;
	}
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setNifNie(String nifNie) {
		this.nifNie = nifNie;
	}		
	
	public String getDirPrivCalle() {
		return dirPrivCalle;
	}
	public void setDirPrivCalle(String dirPrivCalle) {
		this.dirPrivCalle = dirPrivCalle;
	}
	public String getDirPrivNumero() {
		return dirPrivNumero;
	}
	public void setDirPrivNumero(String dirPrivNumero) {
		this.dirPrivNumero = dirPrivNumero;
	}
	public String getDirPrivBloque() {
		return dirPrivBloque;
	}
	public void setDirPrivBloque(String dirPrivBloque) {
		this.dirPrivBloque = dirPrivBloque;
	}
	public String getDirPrivEscalera() {
		return dirPrivEscalera;
	}
	public void setDirPrivEscalera(String dirPrivEscalera) {
		this.dirPrivEscalera = dirPrivEscalera;
	}
	public String getDirPrivPiso() {
		return dirPrivPiso;
	}
	public void setDirPrivPiso(String dirPrivPiso) {
		this.dirPrivPiso = dirPrivPiso;
	}
	public String getDirPrivLetraNumero() {
		return dirPrivLetraNumero;
	}
	public void setDirPrivLetraNumero(String dirPrivLetraNumero) {
		this.dirPrivLetraNumero = dirPrivLetraNumero;
	}
	public String getDirPrivCP() {
		return dirPrivCP;
	}
	public void setDirPrivCP(String dirPrivCP) {
		this.dirPrivCP = dirPrivCP;
	}
	public String getDirPrivProvincia() {
		return dirPrivProvincia;
	}
	public void setDirPrivProvincia(String dirPrivProvincia) {
		this.dirPrivProvincia = dirPrivProvincia;
	}
	public String getDirPrivLocalidad() {
		return dirPrivLocalidad;
	}
	public void setDirPrivLocalidad(String dirPrivLocalidad) {
		this.dirPrivLocalidad = dirPrivLocalidad;
	}
	
	public String getDirPrivPais() {
		return dirPrivPais;
	}
	public void setDirPrivPais(String dirPrivPais) {
		this.dirPrivPais = dirPrivPais;
	}
	public String getProfesion() {
		return profesion;
	}
	public void setProfesion(String profesion) {
		this.profesion = profesion;
	}
	
	public String getEspecialidad() {
		return especialidad;
	}
	public void setEspecialidad(String especialidad) {
		this.especialidad = especialidad;
	}
	public String getNumeroColegiado() {
		return numeroColegiado;
	}
	
	public String getCargo() {
		return cargo;
	}
	public void setCargo(String cargo) {
		this.cargo = cargo;
	}
	public void setNumeroColegiado(String numeroColegiado) {
		this.numeroColegiado = numeroColegiado;
	}
	public long getCompanyId() {
		return companyId;
	}
	/**
	 * Only stored and returned here; neither crearServiceContext nor cargarUsuario reads or writes
	 * it.
	 */
	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}
	public boolean getIsTelefonoMovilSmartphone() {
		return isTelefonoMovilSmartphone;
	}
	public void setIsTelefonoMovilSmartphone(boolean isTelefonoMovilSmartphone) {
		this.isTelefonoMovilSmartphone = isTelefonoMovilSmartphone;
	}
	/**
	 * Builds a fresh ServiceContext whose expando attributes hold the profile fields, so the
	 * portal can store them with the user. firstName, lastName, the birthday parts, male,
	 * screenName, emailAddress, password and companyId are not added to the map, because they are
	 * not expando attributes.
	 */
	public ServiceContext crearServiceContext(){
		ServiceContext serviceContext = new ServiceContext();
		Map<String, Serializable> mapa = new HashMap<String, Serializable>();		
		// Each name is used by its index in the puts below, so a name added, removed or moved here
		// must keep its put line at the same index, or a value lands under the wrong attribute.
		String[] expandos =  {
				"segundoApellido",
				"nifNie",
				"telefonoMovil",
				"telefonoFijo",
				"centroNombre",
				"centroCalle",
				"centroNumero",
				"centroBloque",
				"centroEscalera",
				"centroPiso",
				"centroLetraNumero",
				"centroCP",
				"centroProvincia",
				"centroLocalidad",
				"passwordEnClaro",
				"dirPrivCalle",
				"dirPrivNumero",
				"dirPrivBloque",
				"dirPrivEscalera",
				"dirPrivPiso",
				"dirPrivLetraNumero",
				"dirPrivCP",
				"dirPrivProvincia",
				"dirPrivLocalidad",
				"dirPrivPais",
				"profesion",
				"especialidad",
				"numeroColegiado",
				"cargo",
				"codigoInvitacion",
				"isTelefonoMovilSmartphone"
				};
		
		// Calling toString on a String returns the same text, but a field set to null through its
		// setter makes this line throw NullPointerException.
		mapa.put(expandos[0], segundoApellido.toString());
		mapa.put(expandos[1], nifNie.toString());
		mapa.put(expandos[2], telefonoMovil.toString());
		mapa.put(expandos[3], telefonoFijo.toString());
		mapa.put(expandos[4], centroNombre.toString());
		mapa.put(expandos[5], centroCalle.toString());
		mapa.put(expandos[6], centroNumero.toString());
		mapa.put(expandos[7], centroBloque.toString());
		mapa.put(expandos[8], centroEscalera.toString());
		mapa.put(expandos[9], centroPiso.toString());
		mapa.put(expandos[10], centroLetraNumero.toString());
		mapa.put(expandos[11], centroCP.toString());
		mapa.put(expandos[12], centroProvincia.toString());
		mapa.put(expandos[13], centroLocalidad.toString());
		// The password is kept by the portal alone, never in an attribute.
		mapa.put(expandos[14], "");
		mapa.put(expandos[15], dirPrivCalle.toString());
		mapa.put(expandos[16], dirPrivNumero.toString());
		mapa.put(expandos[17], dirPrivBloque.toString());
		mapa.put(expandos[18], dirPrivEscalera.toString());
		mapa.put(expandos[19], dirPrivPiso.toString());
		mapa.put(expandos[20], dirPrivLetraNumero.toString());
		mapa.put(expandos[21], dirPrivCP.toString());
		mapa.put(expandos[22], dirPrivProvincia.toString());
		mapa.put(expandos[23], dirPrivLocalidad.toString());
		mapa.put(expandos[24], dirPrivPais.toString());
		mapa.put(expandos[25], profesion.toString());
		mapa.put(expandos[26], especialidad.toString());
		mapa.put(expandos[27], numeroColegiado.toString());
		mapa.put(expandos[28], cargo.toString());
		// The invitation code is upper-cased before storing, so "ab12" is saved as "AB12";
		// toUpperCase without an argument uses the JVM's default locale.
		mapa.put(expandos[29], codigoInvitacion.toString().toUpperCase());
		// The primitive boolean is autoboxed to Boolean, which is Serializable, so it fits the
		// map's value type; cargarUsuario casts it back to Boolean.
		mapa.put(expandos[30], isTelefonoMovilSmartphone);
		
		// The attribute map replaces any expando attributes on this context, and since the context
		// is new, it holds exactly these 31 entries.
		serviceContext.setExpandoBridgeAttributes(mapa);

		return serviceContext;
	}
	
	public void setCodigoInvitacion(String codigo) {
		codigoInvitacion = codigo;
	}

	public String getCodigoInvitacion() {
		return  codigoInvitacion;
	}
	
	/**
	 * Overwrites this object's fields from the given User. male and the birthday text are read
	 * inside the try, because those getters may throw. The birthday is parsed from the Date's text
	 * form into month, day and year. Every other field comes from a getter or from an expando
	 * attribute with the same name as the field, except password, which comes from
	 * passwordEnClaro.
	 */
	public void cargarUsuario(User user) {
		
		
		// Fallback used when isMale or getBirthday throws; it parses to month 1, day 1, year 1950.
		String fecha = "Sun Jan 01 00:00:00 GMT 1950";
		try {
			
			// If isMale throws, getBirthday is never reached and both male and the birthday text
			// keep their earlier values; if only getBirthday throws, male is already updated.
			this.male = user.isMale();
			fecha = user.getBirthday().toString();
			
		} catch (PortalException e) {
			e.printStackTrace();
		} catch (SystemException e) {
			e.printStackTrace();
		}
		
		// Read outside the try because these getters do not declare the checked exceptions caught
		// above.
		this.firstName = user.getFirstName();
		this.lastName = user.getLastName();
		

		// Date.toString() format: "EEE MMM dd HH:mm:ss zzz yyyy"; the zone name may be longer than three
		// letters, so the year is read from the end.
		String mes = fecha.substring(4, 7);
		// Maps the three-letter English month abbreviation to 1 through 12. Text matching none of
		// them leaves birthdayMonth at its earlier value instead of failing. Example: "Tue Mar 05
		// 00:00:00 CET 1985" gives "Mar" and so 3.
		if(mes.equals("Jan"))
			birthdayMonth = 1;
		else if(mes.equals("Feb"))
			birthdayMonth = 2;
		else if(mes.equals("Mar"))
			birthdayMonth = 3;
		else if(mes.equals("Apr"))
			birthdayMonth = 4;
		else if(mes.equals("May"))
			birthdayMonth = 5;
		else if(mes.equals("Jun"))
			birthdayMonth = 6;
		else if(mes.equals("Jul"))
			birthdayMonth = 7;
		else if(mes.equals("Aug"))
			birthdayMonth = 8;
		else if(mes.equals("Sep"))
			birthdayMonth = 9;
		else if(mes.equals("Oct"))
			birthdayMonth = 10;
		else if(mes.equals("Nov"))
			birthdayMonth = 11;
		else if(mes.equals("Dec"))
			birthdayMonth = 12;
		
			
		// Characters 8 and 9 hold the two-digit day of the month; in the example above, "05"
		// parses to 5.
		birthdayDay = Integer.parseInt(fecha.substring(8, 10));
		// The last four characters are the year; in the example above, "1985" parses to 1985,
		// whatever the length of the zone name.
		birthdayYear = Integer.parseInt(fecha.substring(fecha.length() - 4));   
		
		
		// An attribute with no value returns null, and calling toString on null throws
		// NullPointerException, which leaves the later fields unchanged.
		this.segundoApellido = user.getExpandoBridge().getAttribute("segundoApellido").toString();
		      
		this.telefonoMovil = user.getExpandoBridge().getAttribute("telefonoMovil").toString();
		this.telefonoFijo = user.getExpandoBridge().getAttribute("telefonoFijo").toString();
		// Unlike the String attributes, this one is cast to Boolean and unboxed, so a null value
		// throws NullPointerException and a non-Boolean value throws ClassCastException.
		this.isTelefonoMovilSmartphone = (Boolean) user.getExpandoBridge().getAttribute("isTelefonoMovilSmartphone");
		this.nifNie = user.getExpandoBridge().getAttribute("nifNie").toString();
		    
		this.centroNombre = user.getExpandoBridge().getAttribute("centroNombre").toString();
		this.centroCalle = user.getExpandoBridge().getAttribute("centroCalle").toString();
		this.centroNumero = user.getExpandoBridge().getAttribute("centroNumero").toString();
		this.centroBloque = user.getExpandoBridge().getAttribute("centroBloque").toString();
		this.centroEscalera = user.getExpandoBridge().getAttribute("centroEscalera").toString();
		this.centroPiso = user.getExpandoBridge().getAttribute("centroPiso").toString();		
		this.centroLetraNumero = user.getExpandoBridge().getAttribute("centroLetraNumero").toString();
		this.centroCP = user.getExpandoBridge().getAttribute("centroCP").toString();
		this.centroProvincia = user.getExpandoBridge().getAttribute("centroProvincia").toString();
		this.centroLocalidad = user.getExpandoBridge().getAttribute("centroLocalidad").toString();
		
		this.screenName = user.getScreenName();
		this.emailAddress = user.getEmailAddress();
		// Takes the password from the expando attribute, not from the User's own password.
		this.password = user.getExpandoBridge().getAttribute("passwordEnClaro").toString();

		this.dirPrivCalle = user.getExpandoBridge().getAttribute("dirPrivCalle").toString();		
		this.dirPrivNumero = user.getExpandoBridge().getAttribute("dirPrivNumero").toString();
		this.dirPrivBloque = user.getExpandoBridge().getAttribute("dirPrivBloque").toString();
		this.dirPrivEscalera = user.getExpandoBridge().getAttribute("dirPrivEscalera").toString();
		this.dirPrivPiso = user.getExpandoBridge().getAttribute("dirPrivPiso").toString();
		this.dirPrivLetraNumero = user.getExpandoBridge().getAttribute("dirPrivLetraNumero").toString();
		this.dirPrivCP = user.getExpandoBridge().getAttribute("dirPrivCP").toString();
		this.dirPrivProvincia =user.getExpandoBridge().getAttribute("dirPrivProvincia").toString();
		this.dirPrivLocalidad = user.getExpandoBridge().getAttribute("dirPrivLocalidad").toString();
		this.dirPrivPais = user.getExpandoBridge().getAttribute("dirPrivPais").toString();
		
		this.profesion = user.getExpandoBridge().getAttribute("profesion").toString();
		this.cargo = user.getExpandoBridge().getAttribute("cargo").toString();
		this.numeroColegiado = user.getExpandoBridge().getAttribute("numeroColegiado").toString();
		this.especialidad = user.getExpandoBridge().getAttribute("especialidad").toString();
		// Stored as read, with no upper-casing; crearServiceContext upper-cases it again when it
		// writes it back.
		this.codigoInvitacion = user.getExpandoBridge().getAttribute("codigoInvitacion").toString();
		
	}
	
}
