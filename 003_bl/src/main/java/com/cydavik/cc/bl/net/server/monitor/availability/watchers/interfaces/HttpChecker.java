/*
 * Decides whether a node's web-facing management interface is reachable by fetching one URL and
 * reporting up when any content comes back. The constructor picks that URL once from the
 * interface's concrete type. Each checkStatus call then runs getUrlContents, which loops over GET
 * requests, follows up to three redirects itself, and hands ftp URLs to the JDK's FTP connection
 * instead. configureHttpClient writes the isFtpProtocol field that getUrlContents reads right
 * after it, so the two must run in that order, and every call on one checker shares that field.
 * HTTPS hosts are reached through TrustySSLSocketFactory, whose MockTrustManager accepts a lone
 * server certificate that is within its validity dates.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.log4j.Level;

import sun.net.ftp.FtpLoginException;
import sun.net.www.protocol.ftp.FtpURLConnection;

/**
 * Monitors HTTP interfaces by connecting to their default address. Returns
 * InterfaceStatus.STATUS_UP if the URL is reached and its contents downloaded,
 * otherwise returns InterfaceStatus.STATUS_DOWN.
 */
public class HttpChecker implements InterfaceChecker

{
	private LogUtil log = MonitorLog.getInstance(HttpChecker.class);

	/**
	 * Counts redirects followed, not requests: after three followed redirects, a fourth 3xx
	 * response to a new URL makes getUrlContents throw.
	 */
	private int MAX_REDIRECTS = 3;

	/**
	 * Both timeouts are in milliseconds, and configureHttpClient applies them again on every loop
	 * pass.
	 */
	private int CONNECT_TIMEOUT = 10000;
	private int READ_TIMEOUT = 10000;

	/**
	 * One factory serves every https request this checker makes, so its lazily built SSL context
	 * is created once per checker.
	 */
	private SecureProtocolSocketFactory trustyFactory;

	/**
	 * Fixed at construction; each checkStatus starts from this URL even if an earlier run was
	 * redirected, because getUrlContents follows redirects in a local variable.
	 */
	private URL intfaceCheckUrl;
	/**
	 * Set by configureHttpClient and read by getUrlContents in the same loop pass.
	 */
	private boolean isFtpProtocol = false;

	/**
	 * Throws BaseUncheckedException when the interface type is not one the URL builder handles or
	 * its address gives a malformed URL, so an unsupported interface fails here rather than at
	 * check time.
	 */
	public HttpChecker(Interface intface) {
		trustyFactory = new TrustySSLSocketFactory();
		intfaceCheckUrl = getInterfaceCheckUrl(intface);

	}

	private URL getInterfaceCheckUrl(Interface intface) {

		try {
			// RILO Kvm address
			if (intface instanceof RILOKVMInterface) {
				return new URL("http://" + ((RILOKVMInterface) intface).getHostAddress() + "/");
			}

			// RILO power control address
			else if (intface instanceof RILOPowerControlInterface) {
				return new URL("http://" + ((RILOPowerControlInterface) intface).getHostAddress() + "/");
			}

			// ILO2 power control interface
			else if (intface instanceof IntegrityILO2PowerControlInterface) {
				return new URL("http://" + ((IntegrityILO2PowerControlInterface) intface).getHostAddress() + "/");
			}

			// DRAC Kvm interface
			else if (intface instanceof DRACKVMInterface) {
				return new URL("http://" + ((DRACKVMInterface) intface).getHostAddress() + "/");

			}

			// DRAC power control interface
			else if (intface instanceof DRACPowerControlInterface) {
				return new URL("http://" + ((DRACPowerControlInterface) intface).getHostAddress() + "/");

			}

			// RSA Kvm interface
			else if (intface instanceof RSAKVMInterface) {
				return new URL("http://" + ((RSAKVMInterface) intface).getHostAddress() + "/");
			}

			// RSA power control interface
			else if (intface instanceof RSAPowerControlInterface) {
				return new URL("http://" + ((RSAPowerControlInterface) intface).getHostAddress() + "/");
			}

			else if (intface instanceof WebBrowserInterface) {
				WebBrowserInterface webInterface = (WebBrowserInterface) intface;
				String address = webInterface.getHostAddress(true);

				int indexDoubleDash = address.indexOf("//");
				int indexDash = -1;
				if (indexDoubleDash > -1)
					// We look after "//" so add 2 to search position
					indexDash = address.indexOf('/', indexDoubleDash + 2);
				else
					indexDash = address.indexOf('/');

				// append "/" if absolute path has not been specified
				return new URL(address + (indexDash > -1 ? "" : "/"));
			}

			else if (intface instanceof VIWebInterface) {
				VIWebInterface viWebInterface = (VIWebInterface) intface;

				String protocol = (viWebInterface.getTcpPort() != null) ? "https://" : "http://";
				String port = (viWebInterface.getTcpPort() != null) ? ":" + viWebInterface.getTcpPort() : "";

				return new URL(protocol + viWebInterface.getHostAddress() + port + "/");
			}

			// Don't know what to check in this interface
			else {
				throw new BaseUncheckedException("This checker cannot handle interface " + intface);
			}
		} catch (MalformedURLException e) {
			// Wrapped unchecked, so constructor callers see a BaseUncheckedException rather than a
			// checked exception.
			throw new BaseUncheckedException(e);
		}
	}

	@Override
	public InterfaceStatus checkStatus() {
		try {
			String urlContents = getUrlContents(intfaceCheckUrl, null);

			return (urlContents != null) ? InterfaceStatus.STATUS_UP : InterfaceStatus.STATUS_DOWN;
		} catch (HttpException e) {
			if (log.isEnabledFor(Level.DEBUG)) {
				log.debug(e);
			}
			return InterfaceStatus.STATUS_DOWN;
		} catch (IOException e) {
			if (log.isEnabledFor(Level.DEBUG)) {
				log.debug(e);
			}
			return InterfaceStatus.STATUS_DOWN;
		}
	}

	/**
	 * Reconfigures the client for the given URL on each loop pass, which lets a redirect move to
	 * another host, port or scheme. The https scheme is bound to trustyFactory with 443 as its
	 * default port. For ftp only the flag is set and the host configuration is left untouched. Any
	 * other scheme is passed to the client by name.
	 */
	private void configureHttpClient(HttpClient client, URL url) {

		client.setConnectionTimeout(CONNECT_TIMEOUT);
		client.setTimeout(READ_TIMEOUT);

		isFtpProtocol = false;

		if (url.getProtocol().equals("https")) {
			Protocol trustyHttps = null;
			trustyHttps = new Protocol("https", trustyFactory, 443);

			client.getHostConfiguration().setHost(url.getHost(), url.getPort(), trustyHttps);
		} else if (url.getProtocol().equals("ftp")) {
			isFtpProtocol = true;
		} else {
			client.getHostConfiguration().setHost(url.getHost(), url.getPort(), url.getProtocol());

		}
	}

	/**
	 * Returns the body of the final response, or for ftp a fixed "Success" or null. Statuses 300
	 * to 399 are redirects, resolved against the current URL. 200 and 401 end the loop, and any
	 * other status throws HttpException. A non-null path overrides the URL's own path and query on
	 * every request, redirects included. The finally block releases the connection on every exit.
	 */
	public String getUrlContents(URL host, String path) throws HttpException, IOException {
		// Create an instance of HttpClient.
		HttpClient httpClent = new HttpClient();

		// Create a method instance.
		GetMethod getMethod = new GetMethod();

		int redirects = 0;
		URL url = host;
		try {
			int status = 0;
			do {
				if (log.isEnabledFor(Level.DEBUG)) {
					log.debug("Requesting: " + url);
				}

				configureHttpClient(httpClent, url);

				// if FTP protocol, try to open FTP connection
				if (isFtpProtocol) {
					try {
						// For ftp the probe is opening the connection and fetching its content;
						// the content itself is never inspected.
						FtpURLConnection ftp = (FtpURLConnection) url.openConnection();
						Object content = ftp.getContent();

						return "Success";

					} catch (FtpLoginException ex) {
						// ignore login exception since it can be that target
						// device doesn't like
						// anonymous FTP connections, but still is alive and
						// reached. Things
						// like wrong file path are reported as IOException
						return "Success";
					} catch (IOException wrongPathEx) {
						return null;
					}
				} else {
					// Execute the method.
					getMethod.recycle();

					// One method object is recycled across passes, so path and query are set again
					// here. If no path was given and the URL path is empty, neither is set on this
					// pass.
					if (path != null) {
						getMethod.setPath(path);
					} else if (url.getPath().length() > 0) {
						getMethod.setPath(url.getPath());
						getMethod.setQueryString(url.getQuery());
					}

					// This loop handles redirects itself, so each hop gets its own client setup
					// and counts against MAX_REDIRECTS.
					getMethod.setFollowRedirects(false);

					getMethod.setRequestHeader(new Header("Accept-Language", "en-us,en;q=0.5"));

					status = httpClent.executeMethod(getMethod);

					// Covers 300 up to 399.
					if ((status >= HttpStatus.SC_MULTIPLE_CHOICES && status < HttpStatus.SC_BAD_REQUEST)) {
						Header locationHeader = getMethod.getResponseHeader("location");
						if (locationHeader == null) {
							throw new HttpException("Missing location header in redirect response, status: " + status);
						}

						String location = locationHeader.getValue();
						try {
							URL tempUrl = new URL(url, location);

							// Comparing the resolved URL with the current one stops a redirect
							// that points back at itself from looping. That response's own body is
							// returned as the result.
							if (url.equals(tempUrl)) {
								// The location redirect is the same as the orig
								// request,
								// we probably got a "Moved Permanently", stop
								// redirecting
								// and return the contents
								return getMethod.getResponseBodyAsString();
							} else {
								url = tempUrl;

								if (log.isEnabledFor(Level.DEBUG)) {
									log.debug("Redirecting to: " + url);
								}
							}
						} catch (MalformedURLException e) {
							throw new HttpException("Malformed URL: " + location + " returned for redirect, status: "
									+ status);
						}
					} else if (status != HttpStatus.SC_OK && status != HttpStatus.SC_UNAUTHORIZED) {
						// The message names the starting URL, not the redirect target that failed.
						throw new HttpException("Cannot request URL " + host + " status returned: " + status);
					}

					// 200 OK, 401 Authentication needed: done; 3xx: follow the redirect
					if (status == HttpStatus.SC_OK || status == HttpStatus.SC_UNAUTHORIZED) {
						break;
					}

					// The post-increment compares the count before this redirect. The first three
					// redirects pass (0, 1 and 2 are below 3) and send the loop round again with
					// the new url. A fourth redirect to a new URL sees 3 >= 3 and breaks with
					// redirects at 4.
					if (redirects++ >= MAX_REDIRECTS) {
						break;
					}
				}
			} while (true);

			// still redirecting after the maximum number of redirects
			if (redirects > MAX_REDIRECTS) {
				// Reached only through the redirect-limit break; a break on 200 or 401 leaves
				// redirects at 3 or below.
				throw new HttpException("Cannot request URL " + host + " maximum number of redirects reached");
			}

			return getMethod.getResponseBodyAsString();
		} finally {
			// Release the connection.
			getMethod.releaseConnection();
		}
	}

	/**
	 * Wraps the first X509 trust manager from a default-algorithm TrustManagerFactory built over
	 * the given keystore. With a null keystore, as TrustySSLSocketFactory passes, the JSSE factory
	 * uses the platform's default trust store. Client checks and accepted issuers go straight to
	 * that manager.
	 */
	public static class MockTrustManager implements X509TrustManager {
		private X509TrustManager standardTrustManager = null;

		public MockTrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {

			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(keystore);

			TrustManager[] trustmanagers = factory.getTrustManagers();
			if (trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("No trust manager found");
			}

			this.standardTrustManager = (X509TrustManager) trustmanagers[0];
		}

		public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
			this.standardTrustManager.checkClientTrusted(certificates, authType);
		}

		public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
			// A chain of exactly one certificate passes if the current time is within its validity
			// period; its issuer is not checked. A null chain or a longer one goes through the
			// standard checks.
			if ((certificates != null) && (certificates.length == 1)) {
				certificates[0].checkValidity();
			} else {
				this.standardTrustManager.checkServerTrusted(certificates, authType);
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			return this.standardTrustManager.getAcceptedIssuers();
		}
	}

	/**
	 * This class allows the connection to a https server to succeed when the
	 * server presents a single (e.g. self-signed) certificate, as long as that
	 * certificate is within its validity period. Keep in mind that this
	 * weakens the security of the https protocol since it opens the door to
	 * man-in-the-middle attacks.
	 */
	private static class TrustySSLSocketFactory implements SecureProtocolSocketFactory {
		/**
		 * Built by getSSLContext on first use, then kept for every later socket.
		 */
		private SSLContext sslcontext;

		/**
		 * Any failure, such as no trust manager being found, surfaces as a RuntimeException from
		 * the first socket creation.
		 */
		private static SSLContext createEasySSLContext() {
			try {
				SSLContext context = SSLContext.getInstance("SSL");

				context.init(null, new TrustManager[] { new MockTrustManager(null) }, null);

				return context;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		private SSLContext getSSLContext() {
			if (this.sslcontext == null) {
				this.sslcontext = createEasySSLContext();
			}
			return this.sslcontext;
		}

		public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException,
		UnknownHostException {
			return getSSLContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
		}

		public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
			return getSSLContext().getSocketFactory().createSocket(host, port);
		}

		/**
		 * The connection parameters are not used; the call goes to the four-argument overload.
		 */
		public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort,
				org.apache.commons.httpclient.params.HttpConnectionParams params) throws IOException, UnknownHostException {
			return createSocket(host, port, clientHost, clientPort);
		}

		/**
		 * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		 * socket also closes the underlying one.
		 */
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
		UnknownHostException {
			return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		}
	}

	@Override
	public InterfaceStatus getInitialStatus() {
		return InterfaceStatus.STATUS_UNKNOWN;
	}

	/**
	 * Runs one check against a sample web browser interface that has a full https URL and no TCP
	 * port; the result is discarded.
	 */
	public static void main(String[] args) {
		WebBrowserInterface wbi = new WebBrowserInterface();
		wbi.setHostAddress("https://192.168.60.44/cgi-bin/webcgi/login");
		wbi.setTcpPort(null);
		wbi.setBladeChassisAdminInterface(true);

		new HttpChecker(wbi).checkStatus();
	}

}
