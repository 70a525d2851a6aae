package com.cydavik.cc.bl.objects.dto;

import java.io.Serializable;

/**
 * Base class of the data transfer objects exchanged between client and server.
 */
public abstract class DTOObject implements Serializable {

	/**
	 * Fixed so that client and server agree on this class; each subclass declares its own
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 3832906554924382264L;

}
