// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the result message of a call.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class Result implements Serializable {
	private static final long serialVersionUID = 1L;

	private String message;

	public Result() {
	}

	public Result(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
