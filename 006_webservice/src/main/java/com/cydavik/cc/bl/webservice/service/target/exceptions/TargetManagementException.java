package com.cydavik.cc.bl.webservice.service.target.exceptions;

/**
 * Fault of the target management web service: a code naming the failure and a message, both sent in the
 * fault detail.
 */
public class TargetManagementException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The code and message go into the fault detail; neither is checked, so both may be null.
	 */
	private String code;
	private String message;

	public TargetManagementException(String code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
