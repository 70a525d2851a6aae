// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the request for a job's state.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class GetJob implements Serializable {
	private static final long serialVersionUID = 1L;

	private Job job;

	public GetJob() {
	}

	public GetJob(Job job) {
		this.job = job;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}
}
