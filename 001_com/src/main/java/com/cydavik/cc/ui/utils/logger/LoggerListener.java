package com.cydavik.cc.ui.utils.logger;

/**
 * The interface for <code>Logger</code>. most of the methods of 
 * <code>LoggerListener</code> are used in debug mode.<p>
 *
 * @see Logger
 * @see DefaultLoggerListener
 */

public interface LoggerListener {
	
	/**
	 * Print a <code>String</code>
	 * @param txt the message to be printed.
	 */
	public void printString(String txt);
	
	/**
	 * Print an Exception
	 * @param th the <code>Throwable</code> to print
	 */
	public void printException(Throwable th);
}
