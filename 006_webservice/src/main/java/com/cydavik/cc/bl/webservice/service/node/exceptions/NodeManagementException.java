package com.cydavik.cc.bl.webservice.service.node.exceptions;

/**
 * Fault of the node management web service: a code naming the failure and a message, both sent in the
 * fault detail.
 */
public class NodeManagementException extends Exception {

	private static final long serialVersionUID = 1L;

	private String code;
	private String message;

	/**
	 * This constructor stores the message both in Throwable and in the shadowing field, and
	 * getMessage returns that field.
	 */
	public NodeManagementException(String code, String message) {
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
