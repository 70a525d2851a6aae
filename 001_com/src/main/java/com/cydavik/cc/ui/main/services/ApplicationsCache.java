/*
 * Keeps one CCApplicationClassLoader per Integer key in a map, built from archives that are
 * downloaded over HTTP or HTTPS into a ccsg folder under the user's home and revalidated with
 * If-Modified-Since on each download. initApplicationsCache subscribes the instance to server
 * events, and an upload event for an application then drops that application's cached loader.
 * getClassLoader and clearCacheEntry are synchronized on the instance, so event delivery and
 * callers take turns on the map. getClassLoader overwrites entries of the caller's URL array with
 * local file URLs.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.application.ApplicationEvent;
import com.cydavik.cc.bl.event.objects.application.UploadApplicationEvent;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.util.StringUtil;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.menu.controller.application.CCApplicationClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.httpclient.util.DateParseException;
import org.apache.commons.httpclient.util.DateParser;

public class ApplicationsCache implements EventerListener {
	public static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";
	public static final String LAST_MODIFIED_HEADER = "Last-Modified";
	public static final String CCSG_FOLDER = "ccsg";
	/**
	 * Loaders for this application id are keyed by appliance id instead (see getClassLoader), so
	 * an upload of it cannot name one entry and clears the whole map.
	 */
	public static final Integer APPLICATION_RSC_ID = 13;

	private CCContext ctx;
	/**
	 * Raw map from Integer key (application id, or appliance id for id 13) to
	 * CCApplicationClassLoader.
	 */
	private Map cachedApplications;
	private String userHomeFolder = null;
	private String applicationsCacheFolder = null;

	public ApplicationsCache(CCContext ctx) {
		this.ctx = ctx;
		this.cachedApplications = new HashMap();
		this.userHomeFolder = System.getProperty("user.home");
		// For a home of /home/u this gives /home/u/ccsg on Unix.
		this.applicationsCacheFolder = userHomeFolder + File.separator
				+ CCSG_FOLDER ;
	}

	/**
	 * Until this is called, uploads do not invalidate entries and stale loaders keep being
	 * returned.
	 */
	public void initApplicationsCache() {
		this.ctx.getAccess().addEventerListener(this);
	}

	public void clearApplicationsCache() {
		this.ctx.getAccess().removeEventerListener(this);
		// Only the in-memory loaders go; the jar files on disk stay and are revalidated on the
		// next download.
		this.cachedApplications.clear();
	}

	public void eventReceived(CCEvent event) {
		if (event instanceof ApplicationEvent) {
			ApplicationEvent applicationEvent = (ApplicationEvent) event;
			ApplicationPK applicationPk = applicationEvent.getApplicationPk();
			// Only UploadApplicationEvent changes the cache; every other event is ignored.
			if (applicationEvent instanceof UploadApplicationEvent) {
				clearCacheEntry(applicationPk);
			}
		}
	}

	private synchronized void clearCacheEntry(ApplicationPK applicationPk) {
		Integer applicationId = applicationPk.getId();

		if (APPLICATION_RSC_ID.equals(applicationId)) {
			/*
			 * This application is cached under appliance ids.
			 */
			this.cachedApplications.clear();
			return;
		}

		if (this.cachedApplications.get(applicationId) != null) {
			this.cachedApplications.remove(applicationId);
		}
	}

	/**
	 * Parses the id with new Integer, so a non-numeric string throws NumberFormatException. A
	 * cached loader is returned as is; otherwise each archive is downloaded and the loader is
	 * built from whatever URLs result.
	 */
	public synchronized CCApplicationClassLoader getClassLoader(
			String applicationIdStr, URL[] archive, Integer applianceId) {
		Integer applicationId = new Integer(applicationIdStr);

		// Example: id "13" with appliance 7 uses key 7 and files named 7_0.jar, 7_1.jar; with a
		// null appliance the key stays 13.
		if (applicationId.equals(APPLICATION_RSC_ID) && applianceId != null) {
			/*
			 * This application is cached and stored under the appliance id.
			 */
			applicationId = applianceId;
			applicationIdStr = applianceId.toString();
		}

		CCApplicationClassLoader loader = (CCApplicationClassLoader) this.cachedApplications
				.get(applicationId);

		if (loader == null) {
			// Cleared only when a download attempt ends without a local file; an exception for one
			// entry is printed and leaves that entry's remote URL and this flag as they were.
			boolean complete = true;
			for (int i = 0; i < archive.length; i++) {
				try {
					File archiveFile = downloadClasspathEntry(applicationIdStr,
							archive[i], i);
					if (archiveFile.exists()) {
						// Writes into the caller's array, so the loader loads this entry from the
						// local copy.
						archive[i] = archiveFile.toURL();
					} else {
						complete = false;
					}
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Parent is the loader of this class, so application classes can see the client's own
			// classes.
			loader = new CCApplicationClassLoader(archive, getClass()
					.getClassLoader());
			if (complete) {
				// An incomplete loader is still returned but not stored, so the next call retries
				// the downloads.
				this.cachedApplications.put(applicationId, loader);
			}
		}

		return loader;
	}

	/**
	 * Try to download an archive file. If the file is already cached, then
	 * send an If-Modified-Since header with the file's last modified time. If
	 * the server returns the file, then update the cached file. If the server
	 * returns a Not Modified HTTP code then use the cached file.
	 */
	private File downloadClasspathEntry(String applicationIdStr, URL appURL,
			int index) throws NoSuchAlgorithmException, KeyManagementException,
			FileNotFoundException, IOException {

		this.ctx.getLog().debug("[ApplicationsCache][downloadClasspathEntry] request application URL:" + appURL);
		HttpClient httpClent = new HttpClient();
		GetMethod getMethod = new GetMethod();
		
		
		if (appURL.getProtocol().equals("https")) {
			// A port of -1 means the URL gave none, so 443 is used. HTTPS connections go through
			// TrustySSLSocketFactory.
			httpClent.getHostConfiguration().setHost(appURL.getHost(), appURL.getPort()==-1?443:appURL.getPort(), new Protocol("https",
					new TrustySSLSocketFactory(), (appURL.getPort()==-1)?443:appURL.getPort()));
		} else {
			httpClent.getHostConfiguration().setHost(appURL.getHost(), appURL.getPort(), appURL.getProtocol());
		}

		// Only the path and query are sent; any user info or fragment in the URL is dropped.
		getMethod.setPath(appURL.getPath());
		getMethod.setQueryString(appURL.getQuery());

		File cacheFolder = new File(applicationsCacheFolder);
		if (!cacheFolder.exists()) {
			// mkdir creates only the last folder; if it fails, opening the output file on a 200
			// response throws FileNotFoundException.
			cacheFolder.mkdir();
			this.ctx.getLog().debug("[ApplicationsCache][downloadClasspathEntry] create cache dir:" + applicationsCacheFolder);
		}

		// The file is tied to the archive only by key and position, e.g. key "42", index 1 gives
		// 42_1.jar.
		File archiveFile = new File(applicationsCacheFolder, applicationIdStr
				+ "_" + index + ".jar");
		this.ctx.getLog().debug("[ApplicationsCache][downloadClasspathEntry] archive file:" + archiveFile.getAbsolutePath());

		if (archiveFile.exists()) {
			// The file's mtime is set from the server's Last-Modified after a download, so this
			// date echoes the server's own time.
			getMethod.setRequestHeader(IF_MODIFIED_SINCE_HEADER, StringUtil
					.toHttpDate(archiveFile.lastModified()));
		}

		int status = httpClent.executeMethod(getMethod);
		this.ctx.getLog().debug("[ApplicationsCache][downloadClasspathEntry] HTTP response status:" + status);
		// On 200 the body overwrites the cached file; if streaming fails, the partial file is
		// deleted so a truncated jar is never revalidated as current later.
		if (status == HttpURLConnection.HTTP_OK) {
			FileOutputStream fos = new FileOutputStream(archiveFile);
			boolean complete = false;
			try {
				InputStream is = getMethod.getResponseBodyAsStream();

				byte[] reading = new byte[0xFFFF];
				int size = 0;
				while ((size = is.read(reading)) >= 0) {
					fos.write(reading, 0, size);
				}
				complete = true;
			} finally {
				fos.close();
				if (!complete) {
					archiveFile.delete();
				}
			}

			Header lastModified = getMethod
					.getResponseHeader(LAST_MODIFIED_HEADER);

			// Without the header, or if it cannot be parsed, the mtime stays at the local write
			// time.
			if (lastModified != null) {
				try {
					Date lastModifiedDate = DateParser.parseDate(lastModified
							.getValue());
					archiveFile.setLastModified(lastModifiedDate.getTime());
				} catch (DateParseException e) {
				}
			}
			
			this.ctx.getLog().debug("[ApplicationsCache][downloadClasspathEntry] Update the cached application file.");
		} else if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
			this.ctx.getLog().debug("[ApplicationsCache][downloadClasspathEntry] Use the cached application file");
		} else {
			this.ctx.getLog().debug("[ApplicationsCache][downloadClasspathEntry] Server returned erro code:" + status);
		}

		// Returns the connection to the client before the file is handed back.
		getMethod.releaseConnection();
		
		return archiveFile;
	}

	private static class MockTrustManager implements X509TrustManager {
		private X509TrustManager standardTrustManager = null;

		public MockTrustManager(KeyStore keystore)
				throws NoSuchAlgorithmException, KeyStoreException {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(keystore);

			TrustManager[] trustmanagers = factory.getTrustManagers();

			if (trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("No trust manager found");
			}

			this.standardTrustManager = (X509TrustManager) trustmanagers[0];
		}

		public void checkClientTrusted(X509Certificate[] certificates,
				String authType) throws CertificateException {
			this.standardTrustManager.checkClientTrusted(certificates, authType);
		}

		public void checkServerTrusted(X509Certificate[] certificates,
				String authType) throws CertificateException {
			if (certificates != null && certificates.length == 1) {
				certificates[0].checkValidity();
			} else {
				this.standardTrustManager.checkServerTrusted(certificates,
						authType);
			}

		}

		public X509Certificate[] getAcceptedIssuers() {
			return this.standardTrustManager.getAcceptedIssuers();
		}
	}

	/**
	 * Socket factory for the https Protocol built in downloadClasspathEntry; each factory lazily
	 * makes one SSLContext, and every socket it returns passes through verifyHost.
	 */
	private static class TrustySSLSocketFactory implements
			SecureProtocolSocketFactory {
		private SSLContext sslcontext;

		private static SSLContext createEasySSLContext() {
			try {
				SSLContext context = SSLContext.getInstance("SSL");
				try {
					// Null arguments select the installed providers' default key managers, trust
					// managers and random source.
					context.init(null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return context;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Enabling HTTPS endpoint identification makes the handshake check the server certificate
		 * against the host name; non-SSL sockets pass through unchanged.
		 */
		private static Socket verifyHost(Socket socket) {
			if (socket instanceof SSLSocket) {
				SSLParameters params = ((SSLSocket) socket).getSSLParameters();
				params.setEndpointIdentificationAlgorithm("HTTPS");
				((SSLSocket) socket).setSSLParameters(params);
			}
			return socket;
		}

		private SSLContext getSSLContext() {
			if (this.sslcontext == null) {
				this.sslcontext = createEasySSLContext();
			}
			return this.sslcontext;
		}

		/**
		 * @see SecureProtocolSocketFactory#createSocket(java.lang.String,int,java.net.InetAddress,int)
		 */
		public Socket createSocket(final String host, final int port,
				final InetAddress clientHost, final int clientPort)
				throws IOException, UnknownHostException {
			return verifyHost(getSSLContext().getSocketFactory().createSocket(host, port,
					clientHost, clientPort));
		}

		public Socket createSocket(final String host, final int port, final InetAddress clientHost, final int clientPort,
				final org.apache.commons.httpclient.params.HttpConnectionParams params) throws IOException {
			// The connection params, such as a connect timeout, are not applied to the socket.
			return createSocket(host, port, clientHost, clientPort);
		}

		/**
		 * @see SecureProtocolSocketFactory#createSocket(java.lang.String,int)
		 */
		public Socket createSocket(String host, int port) throws IOException,
				UnknownHostException {
			return verifyHost(getSSLContext().getSocketFactory().createSocket(host, port));
		}

		/**
		 * @see SecureProtocolSocketFactory#createSocket(java.net.Socket,java.lang.String,int,boolean)
		 */
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return verifyHost(getSSLContext().getSocketFactory().createSocket(socket,
					host, port, autoClose));
		}
	}
}
