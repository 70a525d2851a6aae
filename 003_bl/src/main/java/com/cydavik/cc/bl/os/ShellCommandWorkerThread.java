package com.cydavik.cc.bl.os;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Worker thread that invokes shell script execution in child processes.
 * Once the operation finishes - this thread notifies the waiter on its locker.
 * This is done after operation is processed successfully or with errors.
 *
 */
public class ShellCommandWorkerThread extends Thread {
	/**
	 * The array is shared with the caller, and clear() nulls it in place.
	 */
	private String[] command = null;
	private Object parent = null;
	private String result = null;
	private String errorMsg = null;
	private Object locker = new Object();
	
	public ShellCommandWorkerThread (String[] command, Object parent) {
		this.command = command;
		this.parent  = parent;
	}
	
	public void run () {
		Process p = null;
		
		try {
			// Runtime.exec runs the array directly, with no shell, so the first element must be an
			// executable path.
			p = Runtime.getRuntime().exec(command);
			InputStream stdout = p.getInputStream();
			InputStream stderr = p.getErrorStream();
			// Output is read only after exit; a command that fills the pipe buffer before exiting
			// blocks here until the caller's timeout interrupts it.
			p.waitFor();
			
			// available() after exit reports only what is buffered; stdout takes priority, and
			// stderr is read only when stdout is empty.
			if (stdout.available() >0) {
				byte [] bytes = new byte [stdout.available()];
				stdout.read(bytes);
				result = new String(bytes);
			} else {
				byte [] bytes = new byte [stderr.available()];
				stderr.read(bytes);
				errorMsg = new String(bytes);
				if ("".equals(errorMsg)) {
					errorMsg = null;
					// A command with no output on either stream counts as success and yields "ok".
					result = "ok";
				}
			}
		    
		    // release subprocess
		    p.destroy();
		    
		} catch (IOException e)
		{
			errorMsg  = e.getMessage();
		} catch (InterruptedException e)
		{
			// Reached when the caller interrupts after its timeout; result stays null.
			if (p != null) {
				p.destroy();
			}
		}
		
		// notify the waiting caller about operation results.
		// Notification should be sent even if the exception occurs. 
		// The error message is already stored in error msg variable
		// and should be hanled by the caller 
		synchronized (locker)
		{
			// notify without a state flag; the caller relies on its timeout if this happens before
			// it waits.
			locker.notify();
		}
	}
	
	public String getResult () {
		return result;
	}
	
	public String getErrorMessage () {
		if ("".equals(errorMsg)) {
			return null;
		} else {
			return errorMsg;
		}
	}
	
	/**
	 * Remove all possible references to null. To prevent memory leak
	 */
	public void clear () {
		// Throws NullPointerException if called twice, because command is already null after the
		// first call.
		for (int i=0; i< command.length; i++) {
			command[i]	= null;
		}
		command = null;
	}
	
	public Object getLocker () {
		return locker;
	}
}
