/*
 * Tests the registrations manager opened by user 102 in company 190604: abrirGestor reaches its
 * GestorVisual and result table through private fields, the helpers type into filters and pick
 * combo values as the browser would, and each test checks rows, the detail panel, the save or an
 * export. Filters combine, so within a test each step starts from the filters left by the step
 * before.
 */
package com.lorvotra.efc.gestorinscripciones.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.liferay.portal.model.User;
import com.lorvotra.efc.Entorno;
import com.lorvotra.eventos.model.Inscripcion;
import com.lorvotra.eventos.service.InscripcionLocalServiceUtil;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.server.ConnectorResource;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.StreamResource;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/** The registrations manager: filters, detail and save, CSV and Excel export. */
public class GestorInscripcionesTest extends Entorno {

	private PortletGestorInscripcionesEFCUI ui;
	private GestorVisual gestor;
	private Table tabla;

	/**
	 * The tests need fields the UI keeps private, so gestorVisual and its tableP are read by
	 * reflection through campo.
	 */
	private void abrirGestor() throws Exception {
		ui = new PortletGestorInscripcionesEFCUI();
		ui.init(abrir(ui, EFC, 102L));
		gestor = campo(ui, "gestorVisual");
		tabla = campo(gestor, "tableP");
	}

	/** Types into a filter field as the browser does. */
	private void escribir(String filtro, String texto) throws Exception {
		AbstractTextField campo = campo(gestor, filtro);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("curText", texto);
		variables.put("c", texto.length());
		// curText and c are the variables a Vaadin text field receives from the browser while
		// typing, the text and the cursor position; passing them raises a text change event, which
		// setValue would not, with the cursor after the last character.
		campo.changeVariables(campo, variables);
	}

	/**
	 * Reads one column, in table order, for the rows that pass the current filters; the cast
	 * assumes the column holds strings.
	 */
	private List<String> columna(String columna) {
		List<String> valores = new ArrayList<String>();
		for (Object id : tabla.getItemIds()) {
			valores.add((String) tabla.getItem(id).getItemProperty(columna).getValue());
		}
		return valores;
	}

	private void elegir(String combo, Object valor) throws Exception {
		ComboBox comboBox = campo(gestor, combo);
		// Setting the value fires the combo's value change listeners just as a user's choice does,
		// so the filter applies at once.
		comboBox.setValue(valor);
	}

	@Test
	public void filtros() throws Exception {
		User marta = nuevoUsuario("marta", "Marta");
		// Marta gets two registrations, event 11 with payment 2 and event 12 with payment 0; the
		// column below shows payment 2 as Domiciliación and payment 0 as an empty cell.
		inscripcion(marta, 11, 22, 2, false);
		inscripcion(marta, 12, 24, 0, false);
		abrirGestor();

		escribir("filtroNombText", "marta");
		assertEquals("[Domiciliación, ]", columna("FormaPago").toString());
		elegir("formaPagoFiltro", "Domiciliación");
		// The Curso column joins the event type and the event name, here for event 11 only.
		assertEquals("[EFC Suscripción EFC]", columna("Curso").toString());
		elegir("formaPagoFiltro", "Todos");

		escribir("filtroNombText", "ana");
		elegir("tipoEventoFiltro", 7L);
		assertEquals("[Cursos Curso de actualización]", columna("Curso").toString());
		ComboBox eventos = campo(gestor, "eventoFiltro");
		assertEquals("[Todos, 12]", eventos.getItemIds().toString());
		elegir("tipoEventoFiltro", 6L);
		assertEquals("[Todos, 11]", eventos.getItemIds().toString());
		elegir("eventoFiltro", 11L);
		assertEquals("[Ana]", columna("Nombre").toString());
		// Ana's registration in event 11 is effective, so asking for non-effective ones leaves the
		// table empty.
		elegir("efectivaFiltro", "NO");
		assertTrue(columna("Nombre").isEmpty());
	}

	/** Clicks the first row shown, as the browser does. */
	private void pulsarFila() {
		// Takes the first row shown; with an empty table next() throws NoSuchElementException, so
		// the filters set before a call must match at least one row.
		Object fila = tabla.getItemIds().iterator().next();
		// Each item click listener is called directly with an event for that row, no property id
		// and default mouse details.
		for (Object escucha : tabla.getListeners(ItemClickEvent.class)) {
			((ItemClickEvent.ItemClickListener) escucha).itemClick(
				new ItemClickEvent(tabla, tabla.getItem(fila), fila, null, new MouseEventDetails()));
		}
	}

	@Test
	public void detalleYGuardar() throws Exception {
		User pedro = nuevoUsuario("pedro", "Pedro");
		Inscripcion inscripcion = inscripcion(pedro, 11, 22, 1, false);
		new com.lorvotra.efc.util.helper.AnadirOrganizacion().anadirOrganizacion(pedro.getUserId(), 201751);
		abrirGestor();
		escribir("filtroNombText", "pedro");
		pulsarFila();
		assertTrue(texto(gestor).contains("pedro@correo.example"));
		assertTrue(texto(gestor).contains("00000000T"));
		Button guardar = campo(gestor, "guardar");
		// Save stays disabled until a checkbox in the detail changes.
		assertFalse(guardar.isEnabled());
		((CheckBox) campo(gestor, "pagadaCheck")).setValue(true);
		((CheckBox) campo(gestor, "efectivaCheck")).setValue(true);
		guardar.click();

		Inscripcion guardada = InscripcionLocalServiceUtil.fetchInscripcion(inscripcion.getIdInscripcion());
		// After the save the stored registration is paid, effective and not cancelled, and the
		// table's Efectiva column is redrawn as SI.
		assertTrue(guardada.getPagada() && guardada.getEfectiva() && !guardada.getCancelada());
		assertEquals("[SI]", columna("Efectiva").toString());
		// Making the registration effective moves Pedro from organization 201751 to exactly
		// 211306, the same change the welcome page makes in BienvenidaTest.
		assertEquals(211306L, pedro.getOrganizations().get(0).getOrganizationId());
		assertEquals(1, pedro.getOrganizations().size());

		escribir("filtroNombText", "ana");
		elegir("efectivaFiltro", "SI");
		pulsarFila();
		// The fiscal address label joins street and number, a <br/> tag, then post code, town and
		// province.
		assertEquals("Calle de Alcalá Nº10 <br/>28001 Madrid Madrid", ((Label) campo(gestor, "direccionFiscalesText")).getValue());
		assertEquals("Transferencia", ((Label) campo(gestor, "formaPagoText")).getValue());
	}

	@Test
	public void exportarCsvConLosFiltrosDelMomento() throws Exception {
		abrirGestor();
		Button exportar = campo(gestor, "exportarCSVButton");
		// The resource is taken once, before any filter changes; each later read returns rows for
		// the filters set at that moment, so the file is built when it is read.
		ConnectorResource csv = (ConnectorResource) ((FileDownloader) exportar.getExtensions().iterator().next()).getFileDownloadResource();
		escribir("filtroNombText", "ana");
		List<String> lineas = lineas(csv);
		// Ana has two registrations, 71 and 72; fields are quoted and comma separated, starting
		// with id, course, first name, both surnames and e-mail.
		assertEquals(2, lineas.size());
		assertTrue(lineas.get(0).startsWith("\"71\",\"EFC Suscripción EFC\",\"Ana\",\"Martín\",\"López\",\"socio@portal.example\""));
		elegir("efectivaFiltro", "NO");
		// With only non-effective registrations asked for, just 72 remains.
		assertEquals(1, lineas(csv).size());
		assertTrue(lineas(csv).get(0).startsWith("\"72\""));
		// The browser must ask again on the next click, not reuse the file it got.
		assertEquals(0, csv.getStream().getCacheTime());
	}

	private static List<String> lineas(ConnectorResource recurso) throws Exception {
		List<String> lineas = new ArrayList<String>();
		// Each call asks the resource for a new stream, so every read reflects the current
		// filters.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(recurso.getStream().getStream(), StandardCharsets.UTF_8))) {
			for (String linea = in.readLine(); linea != null; linea = in.readLine()) {
				lineas.add(linea);
			}
		}
		return lineas;
	}

	@Test
	public void exportarExcelLoQueSeVe() throws Exception {
		abrirGestor();
		escribir("filtroNombText", "ana");
		((Button) campo(gestor, "exportarExcelButton")).click();
		// The Excel button sends the browser to a StreamResource through Page.open, so the file is
		// read from the last opened resource.
		StreamResource xls = (StreamResource) abierto(ui);
		assertEquals("Inscripciones.xls", xls.getFilename());
		try (HSSFWorkbook libro = new HSSFWorkbook(xls.getStreamSource().getStream())) {
			Sheet hoja = libro.getSheetAt(0);
			Row cabecera = hoja.getRow(0);
			assertEquals("Nombre", cabecera.getCell(0).getStringCellValue());
			// POI gives getLastCellNum as the last index plus one, so 16 means sixteen columns;
			// getLastRowNum is zero-based, so 2 means the header and Ana's two rows.
			assertEquals(16, cabecera.getLastCellNum());
			assertEquals(2, hoja.getLastRowNum());
			// Column 3 of the first data row holds the e-mail.
			assertEquals("socio@portal.example", hoja.getRow(1).getCell(3).getStringCellValue());
		}
	}
}
