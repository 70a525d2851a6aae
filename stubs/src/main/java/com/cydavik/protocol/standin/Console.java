// Stand-in for the serial console behind a port of a stand-in device (what the serial-port libraries, com.cydavik.protocol.sxp and javaclientlib, connect to): the target on the port answers each byte written to it by echoing it, as a terminal line in echo mode does; the port keeps what its target sent (its history, first filled from the settings file) and the users connected to it, one of whom has write access.
package com.cydavik.protocol.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Console {

	/** One user's connection to the port: is given what the target sends and the changes of users. */
	public interface Listener {
		void received(byte[] bytes, int length);

		/** The names of the users connected, and which of them (from 1; 0 for none) has write access. */
		void usersChanged(List<String> users, int masterIndex);
	}

	private final String portId;
	private final ByteArrayOutputStream history = new ByteArrayOutputStream();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<String> users = new ArrayList<String>();
	private Listener master;
	private Listener lockedBy;

	Console(String portId, String firstLines) {
		this.portId = portId;
		if (firstLines != null) {
			byte[] b = firstLines.getBytes();
			history.write(b, 0, b.length);
		}
	}

	public String getPortId() {
		return portId;
	}

	/** Connects a user; the first user connected gets write access. */
	public void attach(Listener listener, String user) {
		synchronized (this) {
			listeners.add(listener);
			users.add(user);
			if (master == null)
				master = listener;
		}
		announce();
	}

	public void detach(Listener listener) {
		synchronized (this) {
			int i = listeners.indexOf(listener);
			if (i < 0)
				return;
			listeners.remove(i);
			users.remove(i);
			if (lockedBy == listener)
				lockedBy = null;
			if (master == listener)
				master = lockedBy != null ? lockedBy : (listeners.isEmpty() ? null : listeners.get(0));
		}
		announce();
	}

	/** Write access for listener; false when another user holds the write lock. */
	public boolean takeWriteAccess(Listener listener) {
		synchronized (this) {
			if (lockedBy != null && lockedBy != listener)
				return false;
			master = listener;
		}
		announce();
		return true;
	}

	/** Locks write access to listener, which must have it. */
	public synchronized boolean lock(Listener listener) {
		if (master != listener || (lockedBy != null && lockedBy != listener))
			return false;
		lockedBy = listener;
		return true;
	}

	public synchronized void unlock(Listener listener) {
		if (lockedBy == listener)
			lockedBy = null;
	}

	public synchronized boolean isMaster(Listener listener) {
		return master == listener;
	}

	public synchronized String getMasterName() {
		int i = listeners.indexOf(master);
		return i < 0 ? null : users.get(i);
	}

	/** Bytes from a user to the target; only the user with write access reaches it. The target echoes them. */
	public void write(Listener from, byte[] bytes, int length) {
		List<Listener> to;
		synchronized (this) {
			if (from != master || length <= 0)
				return;
			history.write(bytes, 0, length);
			to = new ArrayList<Listener>(listeners);
		}
		byte[] copy = new byte[length];
		System.arraycopy(bytes, 0, copy, 0, length);
		for (Listener l : to)
			l.received(copy, length);
	}

	/** Sends the port's history to listener. */
	public void replayHistory(Listener listener) {
		byte[] b;
		synchronized (this) {
			b = history.toByteArray();
		}
		if (b.length > 0)
			listener.received(b, b.length);
	}

	public synchronized void clearHistory() {
		history.reset();
	}

	private void announce() {
		List<Listener> to;
		List<String> names;
		int masterIndex;
		synchronized (this) {
			to = new ArrayList<Listener>(listeners);
			names = new ArrayList<String>(users);
			masterIndex = listeners.indexOf(master) + 1;
		}
		for (Listener l : to)
			l.usersChanged(names, masterIndex);
	}

	/** Tells listener the users now connected. */
	public void announceTo(Listener listener) {
		List<String> names;
		int masterIndex;
		synchronized (this) {
			names = new ArrayList<String>(users);
			masterIndex = listeners.indexOf(master) + 1;
		}
		listener.usersChanged(names, masterIndex);
	}
}
