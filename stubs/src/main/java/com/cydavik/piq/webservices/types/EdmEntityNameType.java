// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the kind of entity a query looks for.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class EdmEntityNameType implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final EdmEntityNameType Device = new EdmEntityNameType("Device");

	private final String value;

	protected EdmEntityNameType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object other) {
		return other instanceof EdmEntityNameType && value.equals(((EdmEntityNameType) other).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
