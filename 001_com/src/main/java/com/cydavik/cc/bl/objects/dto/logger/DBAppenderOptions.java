package com.cydavik.cc.bl.objects.dto.logger;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Map;

/**
 * The options of the database log appender, by option name.
 */
public class DBAppenderOptions extends DTOObject {

	private static final long serialVersionUID = 83764082054509430L;

	/**
	 * Starts null, unlike SysLogAppenderOptions, which starts with an empty map.
	 */
	private Map options;

	public Map getOptions() {
		return this.options;
	}

	public void setOptions(Map options) {
		this.options = options;
	}
}
