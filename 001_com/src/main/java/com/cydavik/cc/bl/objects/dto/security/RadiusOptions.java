/*
 * Converts RADIUS settings between three string fields and a map keyed by the RADIUS_SERVER_NAME,
 * RADIUS_PORT_NUMBER and SHARED_KEY constants; passing the result of getOptions to the map
 * constructor rebuilds the same field values.
 */
package com.cydavik.cc.bl.objects.dto.security;

import java.util.HashMap;
import java.util.Map;

/**
 * The options of a RADIUS module: server, port and shared key.
 */
public class RadiusOptions extends SecurityOptions {

	private static final long serialVersionUID = -505945304500387899L;

	public static final String RADIUS_SERVER_NAME = "radiusServerName";
	public static final String RADIUS_PORT_NUMBER = "radiusPortNumber";
	public static final String SHARED_KEY = "sharedKey";

	private String radiusServer;
	private String radiusPortNumber;
	private String radiusSharedKey;

	public RadiusOptions() {
	}

	public String getRadiusServer() {
		return this.radiusServer;
	}

	public void setRadiusServer(String radiusServer) {
		this.radiusServer = radiusServer;
	}

	public String getRadiusPortNumber() {
		return this.radiusPortNumber;
	}

	public void setRadiusPortNumber(String radiusPortNumber) {
		this.radiusPortNumber = radiusPortNumber;
	}

	public String getRadiusSharedKey() {
		return this.radiusSharedKey;
	}

	public void setRadiusSharedKey(String radiusSharedKey) {
		this.radiusSharedKey = radiusSharedKey;
	}

	public RadiusOptions(Map options) {
		setOptions(options);
	}

	@Override
	public void setOptions(Map options) {
		// A key missing from the map resets its field to null, other keys are ignored, and a value
		// that is not a String throws ClassCastException.
		this.radiusServer = (String) options.get(RADIUS_SERVER_NAME);
		this.radiusPortNumber = (String) options.get(RADIUS_PORT_NUMBER);
		this.radiusSharedKey = (String) options.get(SHARED_KEY);
	}

	@Override
	public Map getOptions() {
		// A new HashMap is built on each call, so editing the result leaves the fields unchanged;
		// all three keys are present even when their value is null.
		Map result = new HashMap();
		result.put(RADIUS_SERVER_NAME, this.radiusServer);
		result.put(RADIUS_PORT_NUMBER, this.radiusPortNumber);
		result.put(SHARED_KEY, this.radiusSharedKey);
		return result;
	}
}
