// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the level of a job message.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class JobMessageLevelType implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final JobMessageLevelType DEBUG = new JobMessageLevelType("DEBUG");
	public static final JobMessageLevelType INFO = new JobMessageLevelType("INFO");
	public static final JobMessageLevelType WARN = new JobMessageLevelType("WARN");
	public static final JobMessageLevelType ERROR = new JobMessageLevelType("ERROR");

	private final String value;

	protected JobMessageLevelType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object other) {
		return other instanceof JobMessageLevelType && value.equals(((JobMessageLevelType) other).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
