/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.core.MapAbcException: the checked
 * exception of the SDK's services (here thrown by the geocoder when its place data can't be read).
 */
package com.mapabc.mapapi.core;

public class MapAbcException extends Exception {

	private static final long serialVersionUID = 1L;

	public MapAbcException(String message, Throwable cause) {
		super(message, cause);
	}
}
