// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: a message of a job.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class JobMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String jobId;
	private String startTime;
	private String endTime;
	private JobMessageLevelType level;
	private String message;
	private String trace;

	public JobMessage() {
	}

	public JobMessage(String jobId, String startTime, String endTime, JobMessageLevelType level, String message, String trace) {
		this.jobId = jobId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.level = level;
		this.message = message;
		this.trace = trace;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public JobMessageLevelType getLevel() {
		return level;
	}

	public void setLevel(JobMessageLevelType level) {
		this.level = level;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}
}
