package com.cydavik.cc.bl.discovery.exception;

/**
 * Unchecked failure of the discovery (bad parameters, unknown process id, wrapped causes).
 */
public class BaseUncheckedException extends com.cydavik.cc.bl.exceptions.BaseUncheckedException {

	private static final long serialVersionUID = 4680290185227937021L;

	public BaseUncheckedException() {
		super();
	}

	public BaseUncheckedException(String message) {
		super(message);
	}

	public BaseUncheckedException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseUncheckedException(Throwable cause) {
		super(cause);
	}
}
