/*
 * Tests the "my courses" portlet: for member 103 its table, reached through private fields, lists
 * that user's registrations by name, effective and paid, and for a guest the portlet sets no
 * content.
 */
package com.lorvotra.efc.miscursos.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvotra.efc.Entorno;
import com.vaadin.ui.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** "My courses": the signed-in user's registrations; nothing for a guest. */
public class MisCursosTest extends Entorno {

	@Test
	public void inscripcionesDelUsuario() throws Exception {
		PortletMisCursosEFCUI ui = new PortletMisCursosEFCUI();
		ui.init(abrir(ui, EFC, SOCIO));
		Table tabla = campo(campo(ui, "gestorVisual"), "tableP");
		List<List<Object>> filas = new ArrayList<List<Object>>();
		for (Object id : tabla.getItemIds()) {
			filas.add(Arrays.asList(tabla.getItem(id).getItemProperty("Nombre").getValue(),
				tabla.getItem(id).getItemProperty("Efectiva").getValue(), tabla.getItem(id).getItemProperty("Pagada").getValue()));
		}
		// Rows come in table order: the effective, paid subscription first, then the course that
		// is neither.
		assertEquals("[[Suscripción EFC, SI, SI], [Curso de actualización, NO, NO]]", filas.toString());

		PortletMisCursosEFCUI invitado = new PortletMisCursosEFCUI();
		invitado.init(abrir(invitado, EFC, null));
		// A guest gets no content at all, not an empty table.
		assertNull(invitado.getContent());
	}
}
