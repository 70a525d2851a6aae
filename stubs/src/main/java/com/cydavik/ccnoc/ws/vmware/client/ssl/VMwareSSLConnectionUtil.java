// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: keeps the certificates of trusted VMware servers in a key store file.
package com.cydavik.ccnoc.ws.vmware.client.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

public class VMwareSSLConnectionUtil {
	public static final String ALIAS_ALREADY_EXISTS_IN_KEYSTORE = "ALIAS_ALREADY_EXISTS_IN_KEYSTORE";
	public static final String CERT_ALREADY_EXISTS_IN_KEYSTORE = "CERT_ALREADY_EXISTS_IN_KEYSTORE";
	public static final String KEYSTORE_ERROR = "KEYSTORE_ERROR";

	private final String keystorePath;
	private final char[] password;

	public VMwareSSLConnectionUtil(String keystorePath, String password) {
		this.keystorePath = keystorePath;
		this.password = password == null ? new char[0] : password.toCharArray();
	}

	/** Creates the key store file, empty, if it does not exist. */
	public synchronized void initKeystore() throws VMwareSSLCertStorageException {
		if (!new File(keystorePath).exists())
			save(load());
	}

	/** Adds cert under alias; refuses an alias or a certificate that is already there. */
	public synchronized void add(X509Certificate cert, String alias) throws VMwareSSLCertStorageException {
		KeyStore ks = load();
		try {
			if (ks.containsAlias(alias))
				throw new VMwareSSLCertStorageException(ALIAS_ALREADY_EXISTS_IN_KEYSTORE, "The key store already has the alias " + alias);
			if (ks.getCertificateAlias(cert) != null)
				throw new VMwareSSLCertStorageException(CERT_ALREADY_EXISTS_IN_KEYSTORE, "The key store already has this certificate as " + ks.getCertificateAlias(cert));
			ks.setCertificateEntry(alias, cert);
		} catch (GeneralSecurityException e) {
			throw new VMwareSSLCertStorageException(KEYSTORE_ERROR, "Cannot add the certificate " + alias + ": " + e.getMessage(), e);
		}
		save(ks);
	}

	private KeyStore load() throws VMwareSSLCertStorageException {
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			File file = new File(keystorePath);
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					ks.load(in, password);
				} finally {
					in.close();
				}
			} else {
				ks.load(null, password);
			}
			return ks;
		} catch (IOException e) {
			throw new VMwareSSLCertStorageException(KEYSTORE_ERROR, "Cannot read the key store " + keystorePath + ": " + e.getMessage(), e);
		} catch (GeneralSecurityException e) {
			throw new VMwareSSLCertStorageException(KEYSTORE_ERROR, "Cannot read the key store " + keystorePath + ": " + e.getMessage(), e);
		}
	}

	private void save(KeyStore ks) throws VMwareSSLCertStorageException {
		try {
			OutputStream out = new FileOutputStream(keystorePath);
			try {
				ks.store(out, password);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new VMwareSSLCertStorageException(KEYSTORE_ERROR, "Cannot write the key store " + keystorePath + ": " + e.getMessage(), e);
		} catch (GeneralSecurityException e) {
			throw new VMwareSSLCertStorageException(KEYSTORE_ERROR, "Cannot write the key store " + keystorePath + ": " + e.getMessage(), e);
		}
	}
}
