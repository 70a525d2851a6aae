package com.cydavik.cc.bl.net.server.ssh;

import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.user.objects.CCLoginType;

import java.net.Socket;

/**
 * Request details of an SSH client, taken from its socket when it connects; CCSSHAuthentication
 * hands them to the session at login.
 */
public class CCSSHRequestContext implements CCRequestContext {

	private static final long serialVersionUID = 1L;

	private long accessTime;
	private String remoteHost;
	private String remoteAddr;
	private String serverNodeName;

	public CCSSHRequestContext(Socket socket) {
		// Set once when the client connects; later access does not change it.
		accessTime = System.currentTimeMillis();
		// getHostName may do a reverse DNS lookup, which can be slow at connect time.
		remoteHost = socket.getInetAddress().getHostName();
		remoteAddr = socket.getInetAddress().getHostAddress();
		// The local address the client reached, in text form, serves as the node name.
		serverNodeName = socket.getLocalAddress().getHostAddress();
	}

	public long getAccessTime() {
		return accessTime;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public String getServerNodeName() {
		return serverNodeName;
	}

	/**
	 * Always the default login type, as for the communication server's clients.
	 */
	public CCLoginType getLoginType() {
		return CCLoginType.getDefault();
	}
}
