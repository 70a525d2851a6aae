// Stand-in for the CC-NOC common library (com.cydavik.ccnoc.common.java), which no registry serves: a JCA provider of the key store type "DynamicDefaultKeyStore", which is the JVM's default key store file (javax.net.ssl.keyStore, keyStoreType, keyStorePassword) read anew at each load.
package com.cydavik.ccnoc.common.java.security;

import java.security.Provider;

public class DynamicDefaultKeyStoreProvider extends Provider {
	private static final long serialVersionUID = 1L;

	public DynamicDefaultKeyStoreProvider() {
		super("DynamicDefaultKeyStore", "1.0", "The JVM's default key store, read anew at each load");
		put("KeyStore.DynamicDefaultKeyStore", DynamicDefaultKeyStore.class.getName());
	}
}
