package com.cydavik.cc.bl.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the server's SSL connections to appliances, directories and other servers.
 * These present their own (usually self-signed) certificates, which no public authority vouches
 * for, so any presented certificate chain is accepted; a connection without a certificate is
 * refused.
 */
public class CCX509TrustManager implements X509TrustManager {

	/**
	 * Shared, since an empty array cannot be changed; no issuer names are offered to peers.
	 */
	private static final X509Certificate[] NO_ISSUERS = new X509Certificate[0];

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		requireChain(chain);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		requireChain(chain);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return NO_ISSUERS;
	}

	/**
	 * This is the only check: a null or empty chain is refused, and neither authType nor the
	 * certificates are examined.
	 */
	private static void requireChain(X509Certificate[] chain) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("No certificate presented");
		}
	}
}
