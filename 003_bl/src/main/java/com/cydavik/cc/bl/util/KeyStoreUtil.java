/*
 * Edits one keystore file in place by alias. Each of the four operations loads the whole store
 * from the configured path with the password, changes one entry in memory, then writes the whole
 * store back to the same file. No store is cached between calls, so a setter change takes effect
 * on the next operation.
 */
package com.cydavik.cc.bl.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Simple helper to add and remove certificates and keys in a keystore file.
 */
public class KeyStoreUtil {
	/**
	 * Path that every operation both reads and overwrites; the file must already exist.
	 */
	private String keyStoreFile;
	/**
	 * Checks the store's integrity on load and store, and in storeKeyByAlias also protects the
	 * private key entry.
	 */
	private String keyStorePassword;
	private String keyStoreType;
	private String certificateFactoryType;
	public KeyStoreUtil(String keyStoreFile, String keyStorePassword) {
		super();
		this.keyStoreFile = keyStoreFile;
		this.keyStorePassword = keyStorePassword;
		// Defaults, also used by the four-argument constructor when it is given null.
		keyStoreType = "JKS";
		certificateFactoryType = "X.509";
	}
	
	public KeyStoreUtil(String keyStoreFile, String keyStorePassword,String keyStoreType, String certificateFactoryType) {
		super();
		this.keyStoreFile = keyStoreFile;
		this.keyStorePassword = keyStorePassword;
		if(keyStoreType != null) {
			this.keyStoreType = keyStoreType;
		} else {
			this.keyStoreType = "JKS";
		}
		if(certificateFactoryType != null) {
			this.certificateFactoryType = certificateFactoryType;
		} else {
			this.certificateFactoryType = "X.509";
		}
	}

	/**
	 * Reads the file, removes the alias, then rewrites the file; load or store failures propagate
	 * as the declared Exception.
	 */
	public void deleteCertificateByAlias(String certificateAlias) throws Exception {
//		GET the keystore
		KeyStore trustStore = KeyStore.getInstance(keyStoreType);
		File trustFile = new File(keyStoreFile);
		try (FileInputStream in = new FileInputStream(trustFile)) {
			// A missing file throws here, before anything is written.
			trustStore.load(in, keyStorePassword.toCharArray());
		}
		trustStore.deleteEntry(certificateAlias);
//		save keystore to file
		try (FileOutputStream out = new FileOutputStream(trustFile)) {
			trustStore.store(out, keyStorePassword.toCharArray());
		}
	}	
	
	public void storeCertificateByAlias(Certificate newCertificate, String certificateAlias) throws Exception {
//		GET the keystore
		KeyStore trustStore = KeyStore.getInstance(keyStoreType);
		File trustFile = new File(keyStoreFile);
		try (FileInputStream in = new FileInputStream(trustFile)) {
			trustStore.load(in, keyStorePassword.toCharArray());
		}
		// An existing trusted-certificate entry under this alias is replaced; an alias holding a
		// key entry makes KeyStore throw instead.
		trustStore.setCertificateEntry(certificateAlias, newCertificate);
//		save new cert on file
		try (FileOutputStream out = new FileOutputStream(trustFile)) {
			trustStore.store(out, keyStorePassword.toCharArray());
		}
	}

	public void storeKeyByAlias(PrivateKey newKey, String keyAlias, Certificate[] certificateChain) throws Exception {
//		GET the keystore
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		File keyFile = new File(keyStoreFile);
		try (FileInputStream in = new FileInputStream(keyFile)) {
			keyStore.load(in, keyStorePassword.toCharArray());
		}
		// The key entry reuses the store password as its own; for a private key the chain is
		// required and should start with the certificate for that key.
		keyStore.setKeyEntry(keyAlias, newKey, keyStorePassword.toCharArray(), certificateChain);
//		save new key on file
		try (FileOutputStream out = new FileOutputStream(keyFile)) {
			keyStore.store(out, keyStorePassword.toCharArray());
		}
	}	
	
	public void deleteKeyByAlias(String keyAlias) throws Exception {
//		GET the keystore
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		File keyFile = new File(keyStoreFile);
		try (FileInputStream in = new FileInputStream(keyFile)) {
			keyStore.load(in, keyStorePassword.toCharArray());
		}
		// deleteEntry removes any kind of entry, so this behaves exactly like
		// deleteCertificateByAlias.
		keyStore.deleteEntry(keyAlias);
//		save new file
		try (FileOutputStream out = new FileOutputStream(keyFile)) {
			keyStore.store(out, keyStorePassword.toCharArray());
		}
	}	

	/** 
	 * Getters and Setters
	 */
	
	public String getKeyStoreFile() {
		return keyStoreFile;
	}
	
	public void setKeyStoreFile(String keyStoreFile) {
		this.keyStoreFile = keyStoreFile;
	}
	public String getKeyStorePassword() {
		return keyStorePassword;
	}
	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}
	public String getKeyStoreType() {
		return keyStoreType;
	}
	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}
	public String getCertificateFactoryType() {
		return certificateFactoryType;
	}
	public void setCertificateFactoryType(String certificateFactoryType) {
		this.certificateFactoryType = certificateFactoryType;
	}	
	
	/**
	 * Test Code
	 * 
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		
		// Passing null for both types selects the JKS and X.509 defaults.
		KeyStoreUtil test = new KeyStoreUtil("/data/vendor/jboss/server/cc/conf/webservices.jks","changeit",null,null);
		test.deleteCertificateByAlias("tomcat4");
		
	}


}
