// Stand-in for the CC-NOC common library (com.cydavik.ccnoc.common.java), which no registry serves: the SSLContext behind SSLContextProvider: TLS with KeyChooserX509KeyManager's keys and the default trust, set up at first use unless init was called.
package com.cydavik.ccnoc.common.java.security;

import com.cydavik.ccnoc.common.java.net.ssl.KeyChooserX509KeyManager;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class KeyChooserSSLContext extends SSLContextSpi {
	private SSLContext context;

	protected synchronized void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws KeyManagementException {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(km != null ? km : new KeyManager[] { KeyChooserX509KeyManager.getInstance() },
					tm != null ? tm : defaultTrust(), random);
			context = ctx;
		} catch (KeyManagementException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new KeyManagementException(e.getMessage(), e);
		}
	}

	private static TrustManager[] defaultTrust() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		return tmf.getTrustManagers();
	}

	private synchronized SSLContext context() {
		if (context == null) {
			try {
				engineInit(null, null, null);
			} catch (KeyManagementException e) {
				throw new IllegalStateException("Cannot set up the KeyChooserKeyDynamicDefaultTrust context: " + e.getMessage(), e);
			}
		}
		return context;
	}

	protected SSLSocketFactory engineGetSocketFactory() {
		return context().getSocketFactory();
	}

	protected SSLServerSocketFactory engineGetServerSocketFactory() {
		return context().getServerSocketFactory();
	}

	protected SSLEngine engineCreateSSLEngine() {
		return context().createSSLEngine();
	}

	protected SSLEngine engineCreateSSLEngine(String host, int port) {
		return context().createSSLEngine(host, port);
	}

	protected SSLSessionContext engineGetServerSessionContext() {
		return context().getServerSessionContext();
	}

	protected SSLSessionContext engineGetClientSessionContext() {
		return context().getClientSessionContext();
	}
}
