/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): the consumables of events.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.ConsumibleEvento;

import java.util.List;

public class ConsumibleEventoLocalServiceUtil {

	public static List<ConsumibleEvento> getConsumibleEventos(long idEvento) throws SystemException {
		return Almacen.CONSUMIBLES.filtrar(c -> c.getIdEvento() == idEvento);
	}
}
