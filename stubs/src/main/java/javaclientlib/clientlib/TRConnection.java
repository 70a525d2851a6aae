// Stand-in for the KX/KSX device client library (javaclientlib), which no registry serves: a connection to a device. Connecting needs the real device, so connect fails with an IOException and the connection stays unconnected.
package javaclientlib.clientlib;

import javaclientlib.tr.TRLIB_COMM;
import javaclientlib.tr.TRLIB_REFERRAL_COMM;

import java.io.IOException;

public class TRConnection {
	private boolean connected;
	private boolean authenticated;

	/** Connects by comm and logs in with the user name and password, or with the referral when they are null. */
	public void connect(TRLIB_COMM comm, String username, String password, TRLIB_REFERRAL_COMM referral) throws IOException {
		throw new IOException("Connection to the device at port " + (comm == null ? "?" : String.valueOf(comm.getIpPort()))
				+ " not available: the device client library is not present");
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean getAuthenticated() {
		return authenticated;
	}

	public void disConnect() {
		connected = false;
		authenticated = false;
	}
}
