package com.cydavik.cc.bl.file.rfp.exceptions;

import com.cydavik.cc.bl.file.exceptions.FileException;

/**
 * Loader failures are reported as a FileException, so callers catching FileException also receive
 * these.
 */
public class RFPLoaderException extends FileException {
    private static final long serialVersionUID = 3257007652805882417L;

    /**
     * @param message  detail message
     */
    public RFPLoaderException(String message) {
		super(message);
	}

	/**
     * @param message detail message
     * @param throwable throwable object
     */
    public RFPLoaderException(String message, Throwable throwable) {
		super(message, throwable);
	}

    /**
     * @param throwable throwable object
     */
    public RFPLoaderException(Throwable throwable) {
		super(throwable);
	}

}
