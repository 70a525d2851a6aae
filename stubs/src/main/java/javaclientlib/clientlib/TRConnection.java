// Stand-in for the KX/KSX device client library (javaclientlib), which no registry serves: a connection to a stand-in device (com.cydavik.protocol.standin.Devices) found by the address and port of comm, logged in with a user name and password of the device or with a session the device opened (referral: its id and the Base64 form of its key).
package javaclientlib.clientlib;

import com.cydavik.protocol.standin.Device;
import com.cydavik.protocol.standin.Devices;
import com.cydavik.protocol.standin.RdmSession;

import javaclientlib.tr.TRLIB_COMM;
import javaclientlib.tr.TRLIB_REFERRAL_COMM;

import java.io.IOException;

public class TRConnection {
	private boolean connected;
	private boolean authenticated;
	private Device device;
	private String user;

	/** Connects by comm and logs in with the user name and password, or with the referral when they are null. */
	public void connect(TRLIB_COMM comm, String username, String password, TRLIB_REFERRAL_COMM referral) throws IOException {
		int ip = comm.getIpAddress();
		String host = ((ip >>> 24) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
		Device d = Devices.connect(host, comm.getIpPort());
		connected = true;
		device = d;
		if (username != null) {
			if (!d.hasAccount(username, password))
				throw new IOException("Authentication failed for user " + username + " on " + host);
			user = username;
		} else {
			RdmSession s = referral == null || referral.getSessionID() == null ? null
					: d.referral(new String(referral.getSessionID()), referral.getSessionKey() == null ? null : new String(referral.getSessionKey()));
			if (s == null)
				throw new IOException("Referral refused by " + host + ": no such open session");
			user = s.getUser();
		}
		authenticated = true;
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

	Device getDevice() {
		return device;
	}

	String getUser() {
		return user;
	}
}
