// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: storing a server certificate failed; the code says why (e.g. ALIAS_ALREADY_EXISTS_IN_KEYSTORE, CERT_ALREADY_EXISTS_IN_KEYSTORE).
package com.cydavik.ccnoc.ws.vmware.client.ssl;

public class VMwareSSLCertStorageException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String code;

	public VMwareSSLCertStorageException(String code, String message) {
		super(message);
		this.code = code;
	}

	public VMwareSSLCertStorageException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
