/*
 * Stores syslog settings in one raw map keyed by option name and offers typed accessors for four
 * fixed keys on top of it. The typed accessors and getOptions/setOptions share the same map, so a
 * change made through one is seen through the other.
 */
package com.cydavik.cc.bl.objects.dto.logger;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.HashMap;
import java.util.Map;

/**
 * The options of a syslog appender, kept by their log4j names (SyslogHost, Threshold, Facility, FacilityPrinting).
 */
public class SysLogAppenderOptions extends DTOObject {

	private static final long serialVersionUID = -489361236293405539L;

	/**
	 * Starts as an empty HashMap, but setOptions can replace it with any map, including null.
	 */
	private Map options = new HashMap();

	public Map getOptions() {
		return this.options;
	}

	public void setOptions(Map options) {
		this.options = options;
	}

	/**
	 * Returns null when the map is missing or the key is absent.
	 */
	private Object option(String name) {
		return this.options == null ? null : this.options.get(name);
	}

	/**
	 * Recreates the map if setOptions left it null, so the typed setters never fail on a null map.
	 */
	private void putOption(String name, Object value) {
		if (this.options == null) {
			this.options = new HashMap();
		}
		this.options.put(name, value);
	}

	public String getSyslogHost() {
		// The cast throws ClassCastException if the map holds a non-String under this key, for
		// example one put in through setOptions.
		return (String) option("SyslogHost");
	}

	public void setSyslogHost(String syslogHost) {
		putOption("SyslogHost", syslogHost);
	}

	public String getThreshold() {
		return (String) option("Threshold");
	}

	public void setThreshold(String threshold) {
		putOption("Threshold", threshold);
	}

	public String getFacility() {
		return (String) option("Facility");
	}

	public void setFacility(String facility) {
		putOption("Facility", facility);
	}

	public String getFacilityPrinting() {
		return (String) option("FacilityPrinting");
	}

	public void setFacilityPrinting(String facilityPrinting) {
		putOption("FacilityPrinting", facilityPrinting);
	}
}
