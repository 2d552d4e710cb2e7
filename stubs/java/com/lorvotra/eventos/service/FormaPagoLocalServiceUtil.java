/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): payment methods.
 */
package com.lorvotra.eventos.service;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.eventos.model.FormaPago;

public class FormaPagoLocalServiceUtil {

	public static FormaPago getFormaPago(long idFormaPago) throws PortalException, SystemException {
		return Almacen.FORMAS_PAGO.get(idFormaPago);
	}
}
