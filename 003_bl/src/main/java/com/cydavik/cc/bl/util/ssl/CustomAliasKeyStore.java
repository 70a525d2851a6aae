/*
 * Loads a key store of the given type and keeps the private key and X.509 chain stored under one
 * alias, which the getters then return. load must succeed before the getters are useful; until
 * then they return null.
 */
package com.cydavik.cc.bl.util.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * The key and certificate chain of one alias of a key store, for CustomAliasX509KeyManager.
 */
public class CustomAliasKeyStore {

    private final String type;
    private final String alias;
    private PrivateKey privateKey;
    private X509Certificate[] certificateChain;

    public CustomAliasKeyStore(String type, String alias) {
        this.type = type;
        this.alias = alias;
    }

    /**
     * Reads the key store and keeps the key and chain of the alias (the key is protected by the
     * store password).
     */
    public void load(InputStream in, String password) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance(type);
        char[] pass = password == null ? null : password.toCharArray();
        try {
            ks.load(in, pass);
        } finally {
            // The stream is closed even when loading fails, so callers must not reuse it.
            in.close();
        }
        Key key = ks.getKey(alias, pass);
        // Also rejects a missing alias, for which getKey returns null, and an entry holding a
        // secret key.
        if (!(key instanceof PrivateKey)) {
            throw new GeneralSecurityException("No private key for alias " + alias);
        }
        Certificate[] chain = ks.getCertificateChain(alias);
        if (chain == null) {
            throw new GeneralSecurityException("No certificate chain for alias " + alias);
        }
        X509Certificate[] x509 = new X509Certificate[chain.length];
        for (int i = 0; i < chain.length; i++) {
            // A certificate that is not X.509 makes this cast throw ClassCastException.
            x509[i] = (X509Certificate) chain[i];
        }
        // Both fields are set only after every check passes, so a failed load leaves any earlier
        // values in place.
        this.privateKey = (PrivateKey) key;
        this.certificateChain = x509;
    }

    public String getAlias() {
        return alias;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public X509Certificate[] getCertificateChain() {
        // Returns a copy, so callers cannot change the kept array.
        return certificateChain == null ? null : certificateChain.clone();
    }
}
