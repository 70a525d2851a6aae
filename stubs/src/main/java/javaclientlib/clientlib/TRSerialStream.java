// Stand-in for the KX/KSX device client library (javaclientlib), which no registry serves: a serial port stream over a device connection, whose subclasses receive the port's data in serialIn. Streaming needs the real device, so opening and sending fail with an IOException.
package javaclientlib.clientlib;

import java.io.IOException;

public abstract class TRSerialStream {
	private final TRConnection connection;

	protected TRSerialStream(TRConnection connection) {
		this.connection = connection;
	}

	/** Called with the data that the port sends. */
	public abstract void serialIn(int length, byte[] data);

	/** Opens the stream to the port named portal. */
	public boolean connectSerialStream(String portal, String portalName) throws IOException {
		throw new IOException("Serial stream " + portalName + " not available: the device client library is not present");
	}

	/** Sends data to the port. */
	public boolean serialOut(int length, byte[] data) throws Exception {
		throw new IOException("Serial stream not available: the device client library is not present");
	}

	public void stopSerialStream() {
	}
}
