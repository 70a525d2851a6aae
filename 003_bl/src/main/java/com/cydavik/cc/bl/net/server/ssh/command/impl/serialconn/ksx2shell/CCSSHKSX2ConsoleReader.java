/*
 * Copies bytes one at a time from an input stream to an output stream on its own thread, until
 * stop() is called or the input ends. pause() and resume() share consoleReaderMonitor with the
 * loop in run(): while paused, the loop blocks on that monitor until resume() clears the flag and
 * notifies it.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSSHKSX2ConsoleReader implements Runnable {

	private InputStream input;
	private OutputStream output;
	private boolean stop;
	private boolean pause;
	private Object consoleReaderMonitor = new Object();
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	
    public CCSSHKSX2ConsoleReader(InputStream input, OutputStream output) {
		super();
		this.input = input;
		this.output = output;
	}

	public void run() {
        int b = -1;
        try {
        	// The stop flag is checked only between reads, so a thread blocked in read() ends only
        	// once a byte arrives, the stream ends or read() throws.
        	while( !stop && ((b = this.input.read()) != -1) ) {
            	if(pause) {
                	synchronized(consoleReaderMonitor) {
                	    try {
                	    	// Without this second check under the lock, a resume() that lands
                	    	// between the unsynchronized check and wait() would be missed, and the
                	    	// thread would block indefinitely.
                	    	if(pause) { // re-check under the monitor so a resume() is not missed
                	    		consoleReaderMonitor.wait();
                	    	}
                	    }
                	    catch (InterruptedException ie) {
                	    }
                	}
                	continue;
                }
                output.write(b);
            }
        } catch (IOException ignored) {
            // An IOException raised after stop() is expected while the streams are torn down, so
            // only failures during normal running are logged.
            if( !stop ) {
            	if(logger.isEnabledFor(Level.WARN)) {
            		logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[] {ignored.getMessage()}), ignored);
            	}
            }
        }
    }

	public void stop() {
		synchronized(consoleReaderMonitor) {
			this.stop = true;
		}
	}

	public void pause() {
		synchronized(consoleReaderMonitor) {
			this.pause = true;
		}
	}
	
	public synchronized void resume() {
		synchronized(consoleReaderMonitor) {
			this.pause = false;
			// The flag is cleared before notifyAll, so the reader wakes and finds pause false.
			consoleReaderMonitor.notifyAll();
		}
	}

	public Object getConsoleReaderMonitor() {
		return consoleReaderMonitor;
	}
	
}
