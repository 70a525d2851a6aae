// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the answer to GetJobMessages.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class GetJobMessagesResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String[] errors;
	private JobMessage[] jobMessages;

	public GetJobMessagesResponse() {
	}

	public GetJobMessagesResponse(String[] errors, JobMessage[] jobMessages) {
		this.errors = errors;
		this.jobMessages = jobMessages;
	}

	public String[] getErrors() {
		return errors;
	}

	public void setErrors(String[] errors) {
		this.errors = errors;
	}

	public JobMessage[] getJobMessages() {
		return jobMessages;
	}

	public void setJobMessages(JobMessage[] jobMessages) {
		this.jobMessages = jobMessages;
	}
}
