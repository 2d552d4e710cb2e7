/*
 * Stand-in written for this project (used to build and run the portlets here) for the Excel export
 * of the Vaadin 7 table-export add-on: writes the table's visible columns and the rows its container
 * shows to an .xls workbook (Apache POI) and sends it to the browser as a download.
 */
package com.vaadin.addon.tableexport;

import com.vaadin.data.Property;
import com.vaadin.server.DownloadStream;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Table;
import com.vaadin.ui.UI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelExport {

	private static final String MIME_EXCEL = "application/vnd.ms-excel";

	private final Table table;
	private String exportFileName = "export.xls";

	public ExcelExport(Table table) {
		this.table = table;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	/**
	 * Crea el libro con la cabecera y las filas que muestra ahora el contenedor (con sus filtros)
	 * y lo abre en la página del UI de la tabla como descarga.
	 */
	public void export() {
		byte[] datos;
		try {
			datos = crearLibro();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		UI ui = table.getUI() != null ? table.getUI() : UI.getCurrent();
		ui.getPage().open(crearRecurso(datos, exportFileName), null, false);
	}

	private byte[] crearLibro() throws IOException {
		List<Object> columnas = new ArrayList<Object>();
		for (Object id : table.getVisibleColumns()) {
			if (!table.isColumnCollapsed(id))
				columnas.add(id);
		}

		HSSFWorkbook libro = new HSSFWorkbook();
		Sheet hoja = libro.createSheet();

		Row cabecera = hoja.createRow(0);
		for (int c = 0; c < columnas.size(); c++) {
			String titulo = table.getColumnHeader(columnas.get(c));
			if (titulo == null)
				titulo = String.valueOf(columnas.get(c));
			cabecera.createCell(c).setCellValue(titulo);
		}

		int r = 1;
		for (Object itemId : table.getItemIds()) {
			Row fila = hoja.createRow(r++);
			for (int c = 0; c < columnas.size(); c++) {
				Property<?> propiedad = table.getContainerProperty(itemId, columnas.get(c));
				Object valor = propiedad == null ? null : propiedad.getValue();
				if (valor instanceof Number)
					fila.createCell(c).setCellValue(((Number) valor).doubleValue());
				else if (valor != null)
					fila.createCell(c).setCellValue(valor.toString());
			}
		}

		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		libro.write(salida);
		libro.close();
		return salida.toByteArray();
	}

	/** Recurso .xls servido como adjunto con el nombre dado. */
	private static StreamResource crearRecurso(final byte[] datos, String nombre) {
		StreamResource.StreamSource origen = new StreamResource.StreamSource() {
			private static final long serialVersionUID = 1L;

			public InputStream getStream() {
				return new ByteArrayInputStream(datos);
			}
		};
		StreamResource recurso = new StreamResource(origen, nombre) {
			private static final long serialVersionUID = 1L;

			@Override
			public DownloadStream getStream() {
				DownloadStream stream = super.getStream();
				stream.setParameter(DownloadStream.CONTENT_DISPOSITION,
						"attachment; " + DownloadStream.getContentDispositionFilename(getFilename()));
				return stream;
			}
		};
		recurso.setMIMEType(MIME_EXCEL);
		return recurso;
	}
}
