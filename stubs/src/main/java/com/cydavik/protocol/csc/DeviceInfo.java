// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: what a device says about itself when a connection is made (name and value pairs as the device gave them).
package com.cydavik.protocol.csc;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map properties;

	public DeviceInfo(Map properties) {
		this.properties = properties == null ? new LinkedHashMap() : new LinkedHashMap(properties);
	}

	/** The value the device gave for name, or null. */
	public String getProperty(String name) {
		return (String) properties.get(name);
	}

	public Map getProperties() {
		return Collections.unmodifiableMap(properties);
	}

	public String toString() {
		return "DeviceInfo" + properties;
	}
}
