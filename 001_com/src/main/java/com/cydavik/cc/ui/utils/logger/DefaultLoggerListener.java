/*
 * Sends logged text to standard output and exception stack traces to standard error.
 */
package com.cydavik.cc.ui.utils.logger;

public class DefaultLoggerListener implements LoggerListener {
		
	public void printException(Throwable th) {
		th.printStackTrace();
	}
	
	public void printString(String txt) {
		System.out.println(txt);
	}
	
}
