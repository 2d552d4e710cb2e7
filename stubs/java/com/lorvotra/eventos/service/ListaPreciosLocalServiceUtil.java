/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): the payment methods of a price list.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.FormaPago;
import com.lorvotra.eventos.model.ListaPrecios;

import java.util.ArrayList;
import java.util.List;

public class ListaPreciosLocalServiceUtil {

	/** The payment methods the price list offers; none if there is no such list. */
	public static List<FormaPago> getFormasPago(long idListaPrecios) throws SystemException {
		List<FormaPago> formas = new ArrayList<FormaPago>();
		ListaPrecios lista = Almacen.LISTAS_PRECIOS.fetch(idListaPrecios);
		if (lista != null) {
			for (long id : lista.getIdsFormaPago()) {
				FormaPago forma = Almacen.FORMAS_PAGO.fetch(id);
				if (forma != null) {
					formas.add(forma);
				}
			}
		}
		return formas;
	}
}
