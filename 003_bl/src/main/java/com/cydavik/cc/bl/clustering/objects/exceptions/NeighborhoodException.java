/*
 * Application exception for neighborhood handling, with constructors for a message, a cause, or
 * both.
 */
package com.cydavik.cc.bl.clustering.objects.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * This class represent the exception that has been thrown by Neighborhood Related components.
 * {@link com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood}
 */
public class NeighborhoodException extends ApplicationException {
	private static final long serialVersionUID = 0L;
	
	public NeighborhoodException(String message) {
		super(message);
	}
	
	public NeighborhoodException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
	public NeighborhoodException(Throwable throwable) {
		super(throwable);
	}
	
	/**
	 * Avoids double wrapping: a NeighborhoodException comes back as the same instance, and any
	 * other exception becomes the cause of a new one.
	 */
	public static NeighborhoodException wrapException(Exception e) {
		return ((e instanceof NeighborhoodException) ? ((NeighborhoodException) e)
        : new NeighborhoodException(e));
	}
}
