/*
 * Key manager that ignores the key type, issuers, socket and requested alias, and always answers
 * with the one alias, certificate chain and private key held by the CustomAliasKeyStore given at
 * construction. Client and server alias lookups both return a one-element array of that same
 * alias, so the SSL engine can only ever pick the store's entry.
 */
package com.cydavik.cc.bl.util.ssl;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

/**
 * User can add his own KeyStore and this class use it instead of standard.
* Closely related to CustomAliasKeyStore.   
 */
public class CustomAliasX509KeyManager extends X509ExtendedKeyManager {

	private final X509KeyManager manager;
    private final CustomAliasKeyStore store;
    
    /**
     * The key store supplies every answer in this class, so it must already hold its alias, chain
     * and key when a handshake asks for them.
     */
    public CustomAliasX509KeyManager(X509KeyManager parent, CustomAliasKeyStore ks) {
        manager = parent;
        store = ks;
    }

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return new String[] { store.getAlias() };
	}
	
	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
        return new String[] { store.getAlias() };
	}
	
    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        // The alias argument is not compared with the store's alias; any alias, even an unknown
        // one, gets the store's chain.
        return store.getCertificateChain();
    }
    
	@Override
	public PrivateKey getPrivateKey(String alias) {
        // Like the chain, the key comes from the store whatever alias is passed.
        return store.getPrivateKey();
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers,
			Socket socket) {
		return store.getAlias();
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers,
			Socket socket) {
		return store.getAlias();
	}
}
