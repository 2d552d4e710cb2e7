/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): the one in-memory store of all its tables (static, so
 * shared by every portlet that the same class loader serves) and its seed data.
 */
package com.lorvotra.eventos.service;

import com.lorvotra.eventos.model.CodigoInscripcion;
import com.lorvotra.eventos.model.ConsumibleEvento;
import com.lorvotra.eventos.model.DatosFiscales;
import com.lorvotra.eventos.model.Evento;
import com.lorvotra.eventos.model.FormaPago;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.model.LineaInscripcion;
import com.lorvotra.eventos.model.ListaPrecios;
import com.lorvotra.eventos.model.Precio;
import com.lorvotra.eventos.model.RangoCodigoInscripcion;
import com.lorvotra.eventos.model.TipoEvento;
import com.lorvotra.eventos.model.TipoInscripcion;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every table is a static map that sembrar fills when this class loads, so all changes are lost
 * when the class loader goes away and each start begins again from the same seed rows, whereas a
 * Liferay service plug-in keeps its entities in the portal database.
 */
class Almacen {

	static final Tabla<TipoEvento> TIPOS_EVENTO = new Tabla<TipoEvento>("TipoEvento", TipoEvento::getIdTipoEvento);
	static final Tabla<Evento> EVENTOS = new Tabla<Evento>("Evento", Evento::getIdEvento);
	static final Tabla<TipoInscripcion> TIPOS_INSCRIPCION = new Tabla<TipoInscripcion>("TipoInscripcion", TipoInscripcion::getIdTipoInscripcion);
	static final Tabla<ListaPrecios> LISTAS_PRECIOS = new Tabla<ListaPrecios>("ListaPrecios", ListaPrecios::getIdListaPrecios);
	static final Tabla<Precio> PRECIOS = new Tabla<Precio>("Precio", Precio::getIdPrecio);
	static final Tabla<FormaPago> FORMAS_PAGO = new Tabla<FormaPago>("FormaPago", FormaPago::getIdFormaPago);
	static final Tabla<ConsumibleEvento> CONSUMIBLES = new Tabla<ConsumibleEvento>("ConsumibleEvento", ConsumibleEvento::getIdConsumibleEvento);
	static final Tabla<CodigoInscripcion> CODIGOS = new Tabla<CodigoInscripcion>("CodigoInscripcion", CodigoInscripcion::getIdCodigoInscripcion);
	static final Tabla<DatosFiscales> DATOS_FISCALES = new Tabla<DatosFiscales>("DatosFiscales", DatosFiscales::getIdDatosFiscales);
	static final Tabla<Inscripcion> INSCRIPCIONES = new Tabla<Inscripcion>("Inscripcion", Inscripcion::getIdInscripcion);
	static final Tabla<LineaInscripcion> LINEAS = new Tabla<LineaInscripcion>("LineaInscripcion", LineaInscripcion::getIdLineaInscripcion);

	/** New rows get ids from 1001 on, above every seed id. */
	private static final AtomicLong ultimoId = new AtomicLong(1000);

	static long nuevoId() {
		return ultimoId.incrementAndGet();
	}

	private static final long EFC = 190604;
	private static final long GRUPO_EFC = 190620;
	private static final long SOCIO = 103;

	static {
		sembrar();
	}

	private static void sembrar() {
		tipoEvento(5, 0, "Revistas");
		tipoEvento(6, 5, "EFC");
		tipoEvento(7, 5, "Cursos");

		Evento evento = evento(11, 6, "Suscripción EFC");
		evento.setDireccion("Calle Mayor 1");
		evento.setCP("28001");
		evento.setIdProvincia("28");
		evento.setIdMunicipio("079");
		evento(12, 7, "Curso de actualización");

		tipoInscripcion(21, 11, "Instituciones", false, 201751);
		tipoInscripcion(22, 11, "Profesionales", false, 201751);
		tipoInscripcion(23, 11, "Suscripción con código", true, 211306);
		tipoInscripcion(24, 12, "Asistente", false, 201751);

		formaPago(1, "Transferencia", "Transferencia bancaria a la cuenta ES00 0000 0000 0000 0000 0000, "
				+ "indicando en el concepto su nombre y apellidos.");
		formaPago(2, "Domiciliación", "Cargo en su cuenta bancaria: le pediremos los datos de la cuenta "
				+ "para domiciliar el pago.");
		listaPrecios(31, 21, 41, 60.0);
		listaPrecios(32, 22, 42, 30.0);
		listaPrecios(34, 24, 44, 0.0);

		ConsumibleEvento consumible = new ConsumibleEvento();
		consumible.setIdConsumibleEvento(51);
		consumible.setIdEvento(11);
		CONSUMIBLES.guardar(consumible);

		CodigoInscripcion codigo = new CodigoInscripcion();
		codigo.setIdCodigoInscripcion(61);
		codigo.setIdEvento(11);
		codigo.setLetras("SEMAP");
		codigo.setActivo(true);
		codigo.setFraseHash("frase-semap");
		codigo.setRangos(Arrays.asList(rango(1, true), rango(2, false)));
		codigo.setIdsTipoInscripcion(Arrays.asList(23L));
		CODIGOS.guardar(codigo);

		CodigoInscripcion curso = new CodigoInscripcion();
		curso.setIdCodigoInscripcion(62);
		curso.setIdEvento(12);
		curso.setLetras("CURSO");
		curso.setActivo(true);
		curso.setFraseHash("frase-curso");
		curso.setRangos(Arrays.asList(rango(1, true)));
		curso.setIdsTipoInscripcion(Arrays.asList(24L));
		CODIGOS.guardar(curso);

		inscripcion(71, 11, 22, true, 1, datosFiscales(81));
		inscripcion(72, 12, 24, false, 2, datosFiscales(82));
	}

	private static void tipoEvento(long id, long idPadre, String nombre) {
		TipoEvento tipo = new TipoEvento();
		tipo.setIdTipoEvento(id);
		tipo.setIdTipoEventoPadre(idPadre);
		tipo.setNombre(nombre);
		TIPOS_EVENTO.guardar(tipo);
	}

	private static Evento evento(long id, long idTipoEvento, String nombre) {
		Evento evento = new Evento();
		evento.setIdEvento(id);
		evento.setIdTipoEvento(idTipoEvento);
		evento.setNombre(nombre);
		return EVENTOS.guardar(evento);
	}

	private static void tipoInscripcion(long id, long idEvento, String nombre, boolean conCodigo, long idOrganizacion) {
		TipoInscripcion tipo = new TipoInscripcion();
		tipo.setIdTipoInscripcion(id);
		tipo.setIdEvento(idEvento);
		tipo.setNombre(nombre);
		tipo.setCodigoInscripcionRequerido(conCodigo);
		tipo.setIdOrganizacionNoShow(idOrganizacion);
		TIPOS_INSCRIPCION.guardar(tipo);
	}

	private static void formaPago(long id, String nombre, String descripcion) {
		FormaPago forma = new FormaPago();
		forma.setIdFormaPago(id);
		forma.setNombre(nombre);
		forma.setDescripcion(descripcion);
		FORMAS_PAGO.guardar(forma);
	}

	/** A price list of the type offering payment methods 1 and 2, with one price. */
	private static void listaPrecios(long id, long idTipoInscripcion, long idPrecio, double precioNeto) {
		ListaPrecios lista = new ListaPrecios();
		lista.setIdListaPrecios(id);
		lista.setIdTipoInscripcion(idTipoInscripcion);
		lista.setIdsFormaPago(Arrays.asList(1L, 2L));
		LISTAS_PRECIOS.guardar(lista);
		Precio precio = new Precio();
		precio.setIdPrecio(idPrecio);
		precio.setIdListaPrecios(id);
		precio.setPrecioNeto(precioNeto);
		PRECIOS.guardar(precio);
	}

	private static RangoCodigoInscripcion rango(int numero, boolean unico) {
		RangoCodigoInscripcion rango = new RangoCodigoInscripcion();
		rango.setNumero(numero);
		rango.setUnico(unico);
		return rango;
	}

	/** The member's fiscal data. */
	private static long datosFiscales(long id) {
		DatosFiscales datos = new DatosFiscales();
		datos.setIdDatosFiscales(id);
		datos.setNombreORazonSocial("Ana");
		datos.setPrimerApellido("Martín");
		datos.setSegundoApellido("López");
		datos.setNifNieCif("12345678Z");
		datos.setCalle("Calle de Alcalá");
		datos.setNumero("10");
		datos.setCp("28001");
		datos.setProvincia("28");
		datos.setLocalidad("079");
		datos.setPais("España");
		datos.setCompanyId(EFC);
		datos.setGroupId(GRUPO_EFC);
		DATOS_FISCALES.guardar(datos);
		return id;
	}

	/** A registration of the member; a paid one is also effective, an unpaid one is neither. */
	private static void inscripcion(long id, long idEvento, long idTipoInscripcion, boolean pagada, long idFormaPago,
			long idDatosFiscales) {
		Inscripcion inscripcion = new Inscripcion();
		inscripcion.setIdInscripcion(id);
		inscripcion.setIdEvento(idEvento);
		inscripcion.setIdTipoInscripcion(idTipoInscripcion);
		inscripcion.setCongresistaUserId(SOCIO);
		inscripcion.setCompanyId(EFC);
		inscripcion.setGroupId(GRUPO_EFC);
		inscripcion.setEfectiva(pagada);
		inscripcion.setPagada(pagada);
		inscripcion.setIdFormaPago(idFormaPago);
		inscripcion.setIdDatosFiscales(idDatosFiscales);
		inscripcion.setFechaSolicitud(new Date());
		inscripcion.setFechaModificacion(new Date());
		INSCRIPCIONES.guardar(inscripcion);
	}
}
