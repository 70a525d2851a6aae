package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Map;

/**
 * The options of an authentication module, exchanged with the database as a map of option name to value.
 */
public abstract class SecurityOptions extends DTOObject {

	/**
	 * Kept for serialization; subclasses have their own.
	 */
	private static final long serialVersionUID = 360019124449749630L;

	/** Takes the options from the map (option name -> value). */
	public abstract void setOptions(Map options);

	/** The options as a map of option name to value. */
	public abstract Map getOptions();
}
