package com.cydavik.cc.bl.os;

import java.io.ByteArrayOutputStream;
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
			// Both streams are drained while the command runs, so a full pipe buffer does not
			// block it; waiting stays interruptible by the caller's timeout.
			ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
			ByteArrayOutputStream errBuf = new ByteArrayOutputStream();
			Thread outReader = drain(stdout, outBuf);
			Thread errReader = drain(stderr, errBuf);
			p.waitFor();
			outReader.join();
			errReader.join();
			
			// stdout takes priority, and stderr is used only when stdout is empty.
			if (outBuf.size() >0) {
				result = new String(outBuf.toByteArray());
			} else {
				errorMsg = new String(errBuf.toByteArray());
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
		} catch (RuntimeException e)
		{
			errorMsg  = e.toString();
			if (p != null) {
				p.destroy();
			}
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
	
	private static Thread drain (final InputStream in, final ByteArrayOutputStream out) {
		Thread t = new Thread() {
			public void run () {
				byte [] buf = new byte [4096];
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} catch (IOException e) {
					// stream closed when the process is destroyed
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}
}
