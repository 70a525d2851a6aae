// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: a job on the Power IQ, found by its id.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class Job implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private JobStatusType status;

	public Job() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public JobStatusType getStatus() {
		return status;
	}

	public void setStatus(JobStatusType status) {
		this.status = status;
	}
}
