// Stand-in for the CC-NOC common library (com.cydavik.ccnoc.common.java), which no registry serves: a key manager over a key store type whose client and server key aliases are chosen by KeyChoosers set with init.
package com.cydavik.ccnoc.common.java.net.ssl;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

public class KeyChooserX509KeyManager extends X509ExtendedKeyManager {
	private static String clientKeyStoreType;
	private static KeyChooser clientChooser;
	private static String serverKeyStoreType;
	private static KeyChooser serverChooser;

	private final X509KeyManager clientKeys;
	private final X509KeyManager serverKeys;

	/** Sets the key store types (as registered with the JCA) and the choosers of client and server keys. */
	public static synchronized void init(String clientKeyStoreType, KeyChooser clientChooser, String serverKeyStoreType,
			KeyChooser serverChooser) {
		KeyChooserX509KeyManager.clientKeyStoreType = clientKeyStoreType;
		KeyChooserX509KeyManager.clientChooser = clientChooser;
		KeyChooserX509KeyManager.serverKeyStoreType = serverKeyStoreType;
		KeyChooserX509KeyManager.serverChooser = serverChooser;
	}

	/** A key manager on the key stores set with init, loaded now. */
	public static synchronized KeyChooserX509KeyManager getInstance() throws GeneralSecurityException {
		if (clientKeyStoreType == null && serverKeyStoreType == null)
			throw new IllegalStateException("KeyChooserX509KeyManager.init has not been called");
		return new KeyChooserX509KeyManager(keyManager(clientKeyStoreType), keyManager(serverKeyStoreType));
	}

	private KeyChooserX509KeyManager(X509KeyManager clientKeys, X509KeyManager serverKeys) {
		this.clientKeys = clientKeys;
		this.serverKeys = serverKeys;
	}

	private static X509KeyManager keyManager(String keyStoreType) throws GeneralSecurityException {
		if (keyStoreType == null)
			return null;
		KeyStore ks = KeyStore.getInstance(keyStoreType);
		try {
			ks.load(null, null);
		} catch (java.io.IOException e) {
			throw new GeneralSecurityException("Cannot load the key store " + keyStoreType + ": " + e.getMessage(), e);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password());
		KeyManager[] kms = kmf.getKeyManagers();
		for (int i = 0; i < kms.length; i++)
			if (kms[i] instanceof X509KeyManager)
				return (X509KeyManager) kms[i];
		throw new GeneralSecurityException("No X509 key manager for the key store " + keyStoreType);
	}

	private static char[] password() {
		String p = System.getProperty("javax.net.ssl.keyStorePassword");
		return p == null ? new char[0] : p.toCharArray();
	}

	private static X509KeyManager either(X509KeyManager first, X509KeyManager second) {
		return first != null ? first : second;
	}

	public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
		X509KeyManager km = either(clientKeys, serverKeys);
		if (clientChooser != null)
			return clientChooser.chooseKeyAlias(km, keyTypes, issuers, socket);
		return km.chooseClientAlias(keyTypes, issuers, socket);
	}

	public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
		return chooseClientAlias(keyTypes, issuers, null);
	}

	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		X509KeyManager km = either(serverKeys, clientKeys);
		if (serverChooser != null)
			return serverChooser.chooseKeyAlias(km, new String[] { keyType }, issuers, socket);
		return km.chooseServerAlias(keyType, issuers, socket);
	}

	public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
		return chooseServerAlias(keyType, issuers, null);
	}

	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return either(clientKeys, serverKeys).getClientAliases(keyType, issuers);
	}

	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return either(serverKeys, clientKeys).getServerAliases(keyType, issuers);
	}

	public X509Certificate[] getCertificateChain(String alias) {
		X509Certificate[] chain = clientKeys == null ? null : clientKeys.getCertificateChain(alias);
		return chain != null || serverKeys == null ? chain : serverKeys.getCertificateChain(alias);
	}

	public PrivateKey getPrivateKey(String alias) {
		PrivateKey key = clientKeys == null ? null : clientKeys.getPrivateKey(alias);
		return key != null || serverKeys == null ? key : serverKeys.getPrivateKey(alias);
	}
}
