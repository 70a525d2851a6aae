/*
 * String holder for a certificate-exchange reply, pairing a server certificate with a port. It is
 * filled by its constructor or setters.
 */
package com.cydavik.cc.bl.webservice.service.security.objects;

public class CertificatesExchangeResponseObject {

	private String serverCertificate;
	/**
	 * Kept as text. Nothing here parses it or checks its range.
	 */
	private String port;
	
	public CertificatesExchangeResponseObject() {	
	}

	public CertificatesExchangeResponseObject(String serverCertificate,
			String port) {
		this.serverCertificate = serverCertificate;
		this.port = port;
	}

	public String getServerCertificate() {
		return serverCertificate;
	}

	public void setServerCertificate(String serverCertificate) {
		this.serverCertificate = serverCertificate;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
	
	
	
}
