// Stand-in for the CC-NOC common library (com.cydavik.ccnoc.common.java), which no registry serves: the key store behind DynamicDefaultKeyStoreProvider: each load reads the file named by javax.net.ssl.keyStore (type javax.net.ssl.keyStoreType, password javax.net.ssl.keyStorePassword), or starts empty when none is set.
package com.cydavik.ccnoc.common.java.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public class DynamicDefaultKeyStore extends KeyStoreSpi {
	private KeyStore delegate;

	private KeyStore store() {
		if (delegate == null)
			throw new IllegalStateException("The DynamicDefaultKeyStore has not been loaded");
		return delegate;
	}

	public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
		String path = System.getProperty("javax.net.ssl.keyStore");
		String type = System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType());
		String pass = System.getProperty("javax.net.ssl.keyStorePassword");
		try {
			KeyStore ks = KeyStore.getInstance(type);
			if (path == null || path.length() == 0 || "NONE".equals(path)) {
				ks.load(null, null);
			} else {
				InputStream in = new FileInputStream(path);
				try {
					ks.load(in, pass == null ? null : pass.toCharArray());
				} finally {
					in.close();
				}
			}
			delegate = ks;
		} catch (KeyStoreException e) {
			throw new IOException("Cannot open the default key store of type " + type + ": " + e.getMessage(), e);
		}
	}

	public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
		try {
			store().store(stream, password);
		} catch (KeyStoreException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
		try {
			String pass = System.getProperty("javax.net.ssl.keyStorePassword");
			char[] p = password != null && password.length > 0 ? password : (pass == null ? null : pass.toCharArray());
			return store().getKey(alias, p);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public Certificate[] engineGetCertificateChain(String alias) {
		return call(new Op() {
			Object run(KeyStore ks) throws GeneralSecurityException {
				return ks.getCertificateChain(alias);
			}
		}, Certificate[].class);
	}

	public Certificate engineGetCertificate(String alias) {
		return call(new Op() {
			Object run(KeyStore ks) throws GeneralSecurityException {
				return ks.getCertificate(alias);
			}
		}, Certificate.class);
	}

	public Date engineGetCreationDate(String alias) {
		return call(new Op() {
			Object run(KeyStore ks) throws GeneralSecurityException {
				return ks.getCreationDate(alias);
			}
		}, Date.class);
	}

	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
		store().setKeyEntry(alias, key, password, chain);
	}

	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		store().setKeyEntry(alias, key, chain);
	}

	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		store().setCertificateEntry(alias, cert);
	}

	public void engineDeleteEntry(String alias) throws KeyStoreException {
		store().deleteEntry(alias);
	}

	public Enumeration engineAliases() {
		return call(new Op() {
			Object run(KeyStore ks) throws GeneralSecurityException {
				return ks.aliases();
			}
		}, Enumeration.class);
	}

	public boolean engineContainsAlias(String alias) {
		return call(new Op() {
			Object run(KeyStore ks) throws GeneralSecurityException {
				return Boolean.valueOf(ks.containsAlias(alias));
			}
		}, Boolean.class).booleanValue();
	}

	public int engineSize() {
		return call(new Op() {
			Object run(KeyStore ks) throws GeneralSecurityException {
				return Integer.valueOf(ks.size());
			}
		}, Integer.class).intValue();
	}

	public boolean engineIsKeyEntry(String alias) {
		return call(new Op() {
			Object run(KeyStore ks) throws GeneralSecurityException {
				return Boolean.valueOf(ks.isKeyEntry(alias));
			}
		}, Boolean.class).booleanValue();
	}

	public boolean engineIsCertificateEntry(String alias) {
		return call(new Op() {
			Object run(KeyStore ks) throws GeneralSecurityException {
				return Boolean.valueOf(ks.isCertificateEntry(alias));
			}
		}, Boolean.class).booleanValue();
	}

	public String engineGetCertificateAlias(Certificate cert) {
		return call(new Op() {
			Object run(KeyStore ks) throws GeneralSecurityException {
				return ks.getCertificateAlias(cert);
			}
		}, String.class);
	}

	private abstract static class Op {
		abstract Object run(KeyStore ks) throws GeneralSecurityException;
	}

	private <T> T call(Op op, Class<T> type) {
		try {
			return type.cast(op.run(store()));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
