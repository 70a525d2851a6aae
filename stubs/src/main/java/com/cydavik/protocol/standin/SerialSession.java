// Stand-in for a serial-port (SXP) connection of the device protocol library (com.cydavik.protocol.sxp) to a port of a stand-in device, made on a session of the device (referral): the console streams of the port, the commands about write access, break and history, and what the device reports back (users and write access, write lock, break acknowledged).
package com.cydavik.protocol.standin;

import com.cydavik.protocol.sxp.CommandProcessor;
import com.cydavik.protocol.sxp.Connection;
import com.cydavik.protocol.sxp.ResponseListener;
import com.cydavik.protocol.sxp.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class SerialSession implements Connection, CommandProcessor, UserInfo, Console.Listener {
	private final Device device;
	private final RdmSession session;
	private final Console console;
	private final ConsoleInput input = new ConsoleInput();
	private final OutputStream output = new OutputStream() {
		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			check();
			byte[] bytes = new byte[len];
			System.arraycopy(b, off, bytes, 0, len);
			console.write(SerialSession.this, bytes, len);
		}
	};
	private final List<ResponseListener> listeners = new ArrayList<ResponseListener>();
	private List<String> users;
	private int masterIndex;
	private boolean closed;

	public SerialSession(Device device, RdmSession session, Console console) {
		this.device = device;
		this.session = session;
		this.console = console;
		console.attach(this, getUserName());
	}

	public void addResponseListener(ResponseListener listener) {
		List<String> u;
		int m;
		synchronized (this) {
			listeners.add(listener);
			u = users;
			m = masterIndex;
		}
		if (u != null)
			listener.userListRecieved(new ArrayList<String>(u), m);
	}

	public CommandProcessor getCommandProcessor() {
		return this;
	}

	public UserInfo getUserInfo() {
		return this;
	}

	public String getUserName() {
		return session.getUser();
	}

	public String getPortName() {
		return device.portName(console.getPortId());
	}

	public InputStream getConsoleInput() throws IOException {
		check();
		return input;
	}

	public OutputStream getConsoleOutput() throws IOException {
		check();
		return output;
	}

	public void setSoTimeout(int timeout) throws IOException {
		input.setTimeout(timeout);
	}

	public void close() throws IOException {
		synchronized (this) {
			if (closed)
				return;
			closed = true;
		}
		console.detach(this);
		input.close();
	}

	private synchronized void check() throws IOException {
		if (closed)
			throw new IOException("The serial connection to " + device.getAddress() + " is closed");
	}

	private synchronized List<ResponseListener> listeners() {
		return new ArrayList<ResponseListener>(listeners);
	}

	// ---- what the port sends

	public void received(byte[] bytes, int length) {
		input.add(bytes, length);
	}

	public void usersChanged(List<String> names, int master) {
		synchronized (this) {
			users = names;
			masterIndex = master;
		}
		for (ResponseListener l : listeners())
			l.userListRecieved(new ArrayList<String>(names), master);
	}

	// ---- commands

	public void getWriteAccess() {
		if (!console.takeWriteAccess(this))
			for (ResponseListener l : listeners())
				l.getWriteAccessFailed(device.getAddress(), console.getMasterName());
	}

	public void getWriteLock() {
		boolean locked = console.lock(this);
		for (ResponseListener l : listeners())
			l.getWriteLock(locked);
	}

	public void writeUnlock() {
		console.unlock(this);
	}

	public void sendBreak() {
		for (ResponseListener l : listeners())
			l.sendBreakAck();
	}

	public void getHistory() {
		console.replayHistory(this);
	}

	public void clearHistory() {
		console.clearHistory();
	}

	/** The answer to the device's keep-alive (1506). */
	public void send1508() {
	}
}
