// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the answer to a power control request: the job that carries it out.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class EdmEntityPowerControlResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private Result result;
	private String[] errors;
	private Job job;

	public EdmEntityPowerControlResponse() {
	}

	public EdmEntityPowerControlResponse(Result result, String[] errors, Job job) {
		this.result = result;
		this.errors = errors;
		this.job = job;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String[] getErrors() {
		return errors;
	}

	public void setErrors(String[] errors) {
		this.errors = errors;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}
}
