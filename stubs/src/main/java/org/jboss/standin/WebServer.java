// Stand-in for JBoss 4.2's Tomcat web server (jboss.web:service=WebServer): an embedded Jetty serving the web application from its folder (WEB-INF/web.xml, the JSP pages through Jetty's Jasper) under its context root, on port 80, and with TLS on 443 and 9443 (the web services' port) with the key of the server home's conf/keystore (made at the first start), 443 opened with SO_REUSEPORT so that a stand-in device can serve HTTPS on its own address's port 443 (com.cydavik.protocol.standin.WebFiles); the JAX-RPC servlets get the EJB endpoint delegate.
package org.jboss.standin;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.StandardSocketOptions;
import java.net.URL;
import java.nio.channels.ServerSocketChannel;

import org.apache.log4j.Logger;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebServer implements WebServerMBean {

	public static final String NAME = "jboss.web:service=WebServer";

	private static final Logger log = Logger.getLogger(WebServer.class);

	private static final String JAXRPC_SERVLET = "com.sun.xml.rpc.server.http.JAXRPCServlet";

	private Server server;

	/** Serves the web application folder warDir under contextPath. */
	void start(URL warDir, String contextPath, File keystore, File tmpDir) throws Exception {
		server = new Server();
		HttpConfiguration http = new HttpConfiguration();
		http.setSendServerVersion(false);
		ServerConnector plain = new ServerConnector(server, new HttpConnectionFactory(http));
		// The ports are fixed in this stub, unlike JBoss 4.2, whose Tomcat takes its connectors
		// and their ports from server.xml.
		plain.setPort(80);
		// the admin client's command stream stays open as long as it is logged in
		plain.setIdleTimeout(0);
		server.addConnector(plain);
		// Tomcat makes no key store, and a missing one keeps its TLS connector from starting; this
		// stub makes one with keytool, or otherwise leaves only port 80 open.
		if (!keystore.isFile())
			makeKeystore(keystore);
		if (keystore.isFile()) {
			SslContextFactory.Server ssl = new SslContextFactory.Server();
			ssl.setKeyStorePath(keystore.getPath());
			ssl.setKeyStorePassword("changeit");
			HttpConfiguration https = new HttpConfiguration(http);
			https.addCustomizer(new SecureRequestCustomizer());
			// 443: the admin client with SSL; 9443: the web services (WS_PORT)
			for (int port : new int[] { 443, 9443 }) {
				ServerConnector secure = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"),
						new HttpConnectionFactory(https));
				secure.setPort(port);
				secure.setIdleTimeout(0);
				if (port == 443) {
					// shared with the stand-in devices' HTTPS ports, which have their own addresses
					ServerSocketChannel channel = ServerSocketChannel.open();
					channel.setOption(StandardSocketOptions.SO_REUSEPORT, true);
					secure.open(channel.bind(new InetSocketAddress(port)));
				}
				server.addConnector(secure);
			}
		} else
			log.warn("No " + keystore + ": ports 443 and 9443 (TLS) stay closed");
		WebAppContext webapp = new WebAppContext() {
			// after web.xml is read, before the servlets start
			protected void startWebapp() throws Exception {
				for (ServletHolder h : getServletHandler().getServlets())
					if (JAXRPC_SERVLET.equals(h.getClassName()) && h.getInitParameter("delegate") == null)
						h.setInitParameter("delegate", EjbEndpointDelegate.class.getName());
				// Jasper's classes outside the context's temp folder, whose files and empty folders the
				// upload servlet's session cleanup deletes (as Tomcat keeps them in its work folder)
				ServletHolder jsp = getServletHandler().getServlet("jsp");
				File scratch = new File(tmpDir.getParentFile(), "work/jsp");
				if (jsp != null && scratch.mkdirs() | scratch.isDirectory())
					jsp.setInitParameter("scratchdir", scratch.getPath());
				// the JSP pages: Jasper's initializer (what Tomcat starts), before the jsp servlet of Jetty's webdefault.xml
				new JettyJasperInitializer().onStartup(null, getServletContext());
				super.startWebapp();
			}
		};
		webapp.setContextPath(contextPath);
		webapp.setResourceBase(warDir.toString());
		webapp.setParentLoaderPriority(true);
		webapp.setTempDirectory(tmpDir);
		webapp.setThrowUnavailableOnStartupException(false);
		server.setHandler(webapp);
		server.start();
		StringBuilder ports = new StringBuilder();
		for (Connector c : server.getConnectors())
			ports.append(' ').append(((ServerConnector) c).getLocalPort());
		log.info("Web application " + contextPath + " (" + warDir + ") served on port(s)" + ports);
	}

	/** At the first start, a self-signed key for TLS (as the JBoss of an appliance has its own), made with the JDK's keytool. */
	private static void makeKeystore(File keystore) {
		keystore.getParentFile().mkdirs();
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		try {
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "tomcat", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "3650", "-dname", "CN=localhost", "-keystore", keystore.getPath(), "-storetype", "JKS",
					"-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0)
				log.warn("keytool could not make " + keystore + ": " + out.trim());
			else
				log.info("Made the TLS key store " + keystore);
		} catch (Exception e) {
			log.warn("keytool could not make " + keystore + ": " + e);
		}
	}

	public void stopConnectors() throws Exception {
		for (Connector c : server.getConnectors())
			c.stop();
		log.info("Web server connectors stopped");
	}

	void stop() throws Exception {
		if (server != null)
			server.stop();
	}
}
