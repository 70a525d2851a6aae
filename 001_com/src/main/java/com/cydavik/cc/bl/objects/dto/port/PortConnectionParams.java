/*
 * Holds two raw maps, application properties and application parameters, which the constructor
 * takes together; there is no no-argument constructor.
 */
package com.cydavik.cc.bl.objects.dto.port;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Map;

/**
 * What a client needs to connect to a port: the application (applet) properties and parameters.
 */
public class PortConnectionParams extends DTOObject {

	private static final long serialVersionUID = 721455080675021518L;

	private Map applicationProperties;
	private Map applicationParams;

	/**
	 * Both maps are stored by reference, so later changes by the caller to either map are visible
	 * through the getters. Either map may be null.
	 */
	public PortConnectionParams(Map applicationProperties, Map applicationParams) {
		this.applicationProperties = applicationProperties;
		this.applicationParams = applicationParams;
	}

	public Map getApplicationProperties() {
		return this.applicationProperties;
	}

	public void setApplicationProperties(Map applicationProperties) {
		this.applicationProperties = applicationProperties;
	}

	public Map getApplicationParams() {
		return this.applicationParams;
	}

	public void setApplicationParams(Map applicationParams) {
		this.applicationParams = applicationParams;
	}
}
