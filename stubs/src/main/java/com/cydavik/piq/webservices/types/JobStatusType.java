// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the status of a job.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class JobStatusType implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final JobStatusType COMPLETED = new JobStatusType("COMPLETED");

	private final String value;

	protected JobStatusType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object other) {
		return other instanceof JobStatusType && value.equals(((JobStatusType) other).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
