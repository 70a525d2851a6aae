/*
 * Chooses which client key alias to use on an SSL connection, based on the remote peer. The
 * socket's IP text and host name are passed to DBUtil, and the alias it finds is returned, or null
 * when no row matches.
 */
package com.cydavik.cc.noc.ssl;

import com.cydavik.cc.noc.ssl.util.DBUtil;
import com.cydavik.ccnoc.common.java.net.ssl.KeyChooser;

import java.net.InetAddress;
import java.net.Socket;
import java.security.Principal;

import javax.net.ssl.X509KeyManager;

public class NOCKeyChooser implements KeyChooser {

	public String chooseKeyAlias(X509KeyManager keyManager, String[] keyTypes, Principal[] issuers,
			Socket socket) {
		InetAddress inetAddress = socket.getInetAddress();
		String nocIP = inetAddress.getHostAddress();
		// Resolving the host name may need a reverse DNS lookup, which can be slow or fall back to
		// the IP text.
		String nocHostName = inetAddress.getHostName();
		String keyAlias = DBUtil.getNOCKeyAliasByIP(nocIP, nocHostName);
		if(keyAlias != null) {
			System.out.println("NOCKeyChooser chose the key alias " + keyAlias + "for NOC "+nocIP);
			return keyAlias;
		}
		else {
			System.out.println("NOCKeyChooser cannot find a key alias for NOC with ip: "+nocIP);
			return null;
		}
	}

	public static void main(String[] args) throws Exception {
		
	}

}
