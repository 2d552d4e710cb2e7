/*
 * Stand-in written for this project (used to build and run the portlets here) for the exception of
 * the provinces/municipalities/professions service plug-in: no municipality with the given ids.
 */
package com.prodrug;

import com.liferay.portal.kernel.exception.PortalException;

public class NoSuchMunicipioException extends PortalException {

	private static final long serialVersionUID = 1L;

	public NoSuchMunicipioException(String msg) {
		super(msg);
	}
}
