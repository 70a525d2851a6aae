// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the power state of an outlet.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class PowerStateType implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final PowerStateType ON = new PowerStateType("ON");
	public static final PowerStateType OFF = new PowerStateType("OFF");

	private final String value;

	protected PowerStateType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object other) {
		return other instanceof PowerStateType && value.equals(((PowerStateType) other).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
