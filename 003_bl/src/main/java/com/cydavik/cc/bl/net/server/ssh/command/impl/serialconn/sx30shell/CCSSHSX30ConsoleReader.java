package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is responsible for reading the input data directly from the 
 * serial port, managing the J2SSH communication channels.
 * 
 * This runnable constantly transfers the data from the serial input stream
 * to J2SSH client. User input should never be processed within this runnable.
 * 
 * If the user enters the command processing mode, this runnable should be
 * paused to avoid having raw data being transferred to J2SSH client.
 *
 */
public class CCSSHSX30ConsoleReader implements Runnable {
	private InputStream input;
	private OutputStream output;

	private boolean stop;

	private boolean pause;
	
	private Object consoleReaderMonitor = new Object();
	
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public CCSSHSX30ConsoleReader(InputStream input, OutputStream output) {
		this.input = input;
		this.output = output;
	}

	public void run() {
		int temp = -1;

		try {
			// The stop flag is only checked between reads, so a thread blocked in read() leaves
			// the loop only when a byte arrives, the stream ends or read() throws.
			while (!stop && (temp = input.read()) != -1) {
				// While paused, the byte already read is dropped rather than written, and the
				// thread blocks until resume() notifies the monitor.
				if (pause) {
					synchronized (consoleReaderMonitor) { // wait for pause condition to release
						try {
							if (pause) { // re-check under the monitor so a resume() is not missed
								consoleReaderMonitor.wait();
							}
						} catch (InterruptedException e) {
						}
					}
				} else {
					output.write(temp); // transfer serial directly to the client
				}
			}
		} catch (IOException e) {
			// After stop() the failing read is expected, so only unexpected stream errors are
			// logged.
			if (! stop) {
				if (this.logger.isEnabledFor(Level.WARN)) {
					this.logger.warn(CommandCenterJbossMessages.getString(
							"SSHServer.ERR_IN_COMMUNICATION", new String[] { e
									.getMessage() }), e);
				}
			} 
		}
	}
	
	public void stop() {
		synchronized (this.consoleReaderMonitor) {
			this.stop = true;
		}
	}

	public void pause() {
		synchronized (this.consoleReaderMonitor) {
			this.pause = true;
		}
	}
	
	/**
	 * Clears the flag and wakes the paused reader under the same monitor it waits on, so the
	 * wake-up is not lost between the flag check and wait().
	 */
	public synchronized void resume() {
		synchronized (this.consoleReaderMonitor) {
			this.pause = false;
			this.consoleReaderMonitor.notifyAll();
		}
	}

	public Object getConsoleReaderMonitor() {
		return this.consoleReaderMonitor;
	}
}
