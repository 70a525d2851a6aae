// Stand-in for the KX/KSX device client library (javaclientlib), which no registry serves: a serial port stream over a device connection, whose subclasses receive in serialIn what the port's target sends; the port is a serial console of the stand-in device (com.cydavik.protocol.standin.Console).
package javaclientlib.clientlib;

import com.cydavik.protocol.standin.Console;

import java.io.IOException;
import java.util.List;

public abstract class TRSerialStream {
	private final TRConnection connection;
	private Console console;
	private final Console.Listener listener = new Console.Listener() {
		public void received(byte[] bytes, int length) {
			serialIn(length, bytes);
		}

		public void usersChanged(List<String> users, int masterIndex) {
		}
	};

	protected TRSerialStream(TRConnection connection) {
		this.connection = connection;
	}

	/** Called with the data that the port sends. */
	public abstract void serialIn(int length, byte[] data);

	/** Opens the stream to the port that portal names (its id, or a path such as "//*[@id=P1]"), taking write access. */
	public boolean connectSerialStream(String portal, String portalName) throws IOException {
		if (connection == null || !connection.getAuthenticated())
			throw new IOException("Serial stream " + portalName + ": not logged in to a device");
		String portId = portal.startsWith("/") ? connection.getDevice().portIdAt(portal) : portal;
		Console c = portId == null ? null : connection.getDevice().console(portId);
		if (c == null)
			throw new IOException("Serial stream " + portalName + ": no such port on " + connection.getDevice().getAddress());
		c.attach(listener, connection.getUser());
		c.takeWriteAccess(listener);
		console = c;
		return true;
	}

	/** Sends data to the port. */
	public boolean serialOut(int length, byte[] data) throws Exception {
		if (console == null)
			throw new IOException("Serial stream not open");
		console.write(listener, data, length);
		return true;
	}

	public void stopSerialStream() {
		if (console != null)
			console.detach(listener);
		console = null;
	}
}
