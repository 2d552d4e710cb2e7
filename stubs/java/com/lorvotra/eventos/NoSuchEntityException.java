/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): thrown by the get...(id) methods of the services when no row has that id.
 */
package com.lorvotra.eventos;

import com.liferay.portal.kernel.exception.PortalException;

public class NoSuchEntityException extends PortalException {

	private static final long serialVersionUID = 1L;

	public NoSuchEntityException(String msg) {
		super(msg);
	}
}
