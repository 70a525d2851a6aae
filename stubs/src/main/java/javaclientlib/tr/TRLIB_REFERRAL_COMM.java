// Stand-in for the KX/KSX device client library (javaclientlib), which no registry serves: the session referral that a connection logs in with instead of a user name and password.
package javaclientlib.tr;

import java.io.Serializable;

public class TRLIB_REFERRAL_COMM implements Serializable {
	private static final long serialVersionUID = 1L;

	private int version;
	private byte[] sessionID;
	private byte[] sessionKey;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public byte[] getSessionID() {
		return sessionID;
	}

	public void setSessionID(byte[] sessionID) {
		this.sessionID = sessionID;
	}

	public byte[] getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(byte[] sessionKey) {
		this.sessionKey = sessionKey;
	}
}
