package com.cydavik.cc.bl.appliance.protocol.connection;

import com.cydavik.protocol.rdm.Connection;

import java.io.IOException;
import java.util.TimerTask;

/**
 * wraps a connection to hold additional information such as its idle timeout task
 * 
 */
public class ConnectionWrapper {
	private Connection connection;
	private TimerTask task;

	public ConnectionWrapper(Connection c) {
		connection = c;
		// One timeout task per wrapper; a TimerTask can be scheduled only once, so a wrapper is
		// pooled only once.
		task = new IdleConnectionTimeoutTask();
	}

	/**
	 * @return the connection
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * @return the task
	 */
	public TimerTask getTask() {
		return task;
	}

	/**
	 * 
	 * TimerTask that gets triggered on timeout to close the connection.
	 */
	public class IdleConnectionTimeoutTask extends TimerTask {

		@Override
		public void run() {
			try {
				// Clearing the field afterwards makes getConnection return null, which the pool
				// treats as an unusable entry.
				connection.close();
				connection = null;
			} catch (IOException e) {
				//don't interrupt this daemon thread, just let the connection die. 
			}
		}

	}

	/** 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Assumes the connection is still set; after the idle task has run the field is null.
		return connection.toString() + connection.getDeviceInfo().toString();
	}
	
}
