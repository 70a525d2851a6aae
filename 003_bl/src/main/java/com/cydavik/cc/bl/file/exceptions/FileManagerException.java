package com.cydavik.cc.bl.file.exceptions;

/**
 * Failure of the file manager itself (e.g. a query it runs).
 */
public class FileManagerException extends FileException {

	private static final long serialVersionUID = 665554710232349148L;

	/**
	 * For failures of the manager's own operations, such as a query it runs.
	 */
	public FileManagerException(String message) {
		super(message);
	}

	public FileManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileManagerException(Throwable cause) {
		super(cause);
	}
}
