// Stand-in for the CC-NOC common library (com.cydavik.ccnoc.common.java), which no registry serves: a JCA provider of the SSLContext "KeyChooserKeyDynamicDefaultTrust": TLS whose keys come from KeyChooserX509KeyManager and whose trust is the JVM's default trust store, ready without init.
package com.cydavik.ccnoc.common.java.security;

import java.security.Provider;

public class SSLContextProvider extends Provider {
	private static final long serialVersionUID = 1L;

	public SSLContextProvider() {
		super("KeyChooserSSLContext", "1.0", "TLS with keys chosen by KeyChooserX509KeyManager and the default trust");
		put("SSLContext.KeyChooserKeyDynamicDefaultTrust", KeyChooserSSLContext.class.getName());
	}
}
