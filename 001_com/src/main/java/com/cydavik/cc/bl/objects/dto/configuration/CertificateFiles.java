/*
 * Holds the raw bytes of a certificate bundle as four separate arrays, each set and read on its
 * own with no checks.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The files of a certificate: certificate, private key, certificate authority file and password.
 */
public class CertificateFiles extends DTOObject {

	private static final long serialVersionUID = 641473434865723784L;

	/**
	 * Getters and setters pass array references through, so changing an array after setting it
	 * changes what this object holds.
	 */
	private byte[] certificate;
	private byte[] privateKey;
	private byte[] authorityFile;
	private byte[] password;

	public byte[] getCertificate() {
		return this.certificate;
	}

	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	public byte[] getPrivateKey() {
		return this.privateKey;
	}

	public void setPrivateKey(byte[] privateKey) {
		this.privateKey = privateKey;
	}

	public byte[] getAuthorityFile() {
		return this.authorityFile;
	}

	public void setAuthorityFile(byte[] authorityFile) {
		this.authorityFile = authorityFile;
	}

	public byte[] getPassword() {
		return this.password;
	}

	public void setPassword(byte[] password) {
		this.password = password;
	}
}
