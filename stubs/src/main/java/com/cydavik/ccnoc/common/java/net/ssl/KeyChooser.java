// Stand-in for the CC-NOC common library (com.cydavik.ccnoc.common.java), which no registry serves: chooses which key alias an SSL connection uses.
package com.cydavik.ccnoc.common.java.net.ssl;

import java.net.Socket;
import java.security.Principal;

import javax.net.ssl.X509KeyManager;

public interface KeyChooser {
	/**
	 * @param keyManager the key manager that holds the keys
	 * @param socket the connection, or null when it does not matter
	 * @return the alias to use, or null for none
	 */
	String chooseKeyAlias(X509KeyManager keyManager, String[] keyTypes, Principal[] issuers, Socket socket);
}
