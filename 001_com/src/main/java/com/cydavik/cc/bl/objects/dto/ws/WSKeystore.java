/*
 * Holds the parts of one web-service keystore as a data transfer object: the keystore type as
 * text, and the keystore file, certificate file, certificate key and password as raw byte arrays,
 * each set and read on its own.
 */
package com.cydavik.cc.bl.objects.dto.ws;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * A generated keystore for web services: type, keystore and certificate files, private key and password.
 */
public class WSKeystore extends DTOObject {

	private static final long serialVersionUID = -838831413225903429L;

	private String keystoreType;
	/**
	 * The byte arrays are stored and returned as the same array references, so a caller that
	 * changes an array after setting it also changes what this object holds.
	 */
	private byte[] keystoreFile;
	private byte[] certificateFile;
	private byte[] certificateKey;
	private byte[] password;

	public String getKeystoreType() {
		return this.keystoreType;
	}

	public void setKeystoreType(String keystoreType) {
		this.keystoreType = keystoreType;
	}

	public byte[] getKeystoreFile() {
		return this.keystoreFile;
	}

	public void setKeystoreFile(byte[] keystoreFile) {
		this.keystoreFile = keystoreFile;
	}

	public byte[] getCertificateFile() {
		return this.certificateFile;
	}

	public void setCertificateFile(byte[] certificateFile) {
		this.certificateFile = certificateFile;
	}

	public byte[] getCertificateKey() {
		return this.certificateKey;
	}

	public void setCertificateKey(byte[] certificateKey) {
		this.certificateKey = certificateKey;
	}

	public byte[] getPassword() {
		return this.password;
	}

	public void setPassword(byte[] password) {
		this.password = password;
	}
}
