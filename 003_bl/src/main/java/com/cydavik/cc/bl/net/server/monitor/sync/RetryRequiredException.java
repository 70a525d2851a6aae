package com.cydavik.cc.bl.net.server.monitor.sync;

/**
 * An exception which indicates that the job has to be rescheduled
 */
public class RetryRequiredException extends Exception {

	private static final long serialVersionUID = 7123186177689697500L;

	public RetryRequiredException() {}
    
	
    /**
     * @param message Message to log
     * @param cause Original exception
     */
    public RetryRequiredException(String message, Throwable cause) {
		super(message, cause);
	}
	

    /**
     * @param message Message to log
     */
    public RetryRequiredException(String message) {
		super(message);
	}


    /**
     * @param cause Original exception
     */
    public RetryRequiredException(Throwable cause) {
		super(cause);
	}


}
