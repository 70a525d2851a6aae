// Stand-in for the web server of a device: it serves the files that the device's entry in devices.xml names (<file path="..."/>), each a blank placeholder (an empty jar with its manifest), over HTTPS at the device's address and HTTPS port, with the key of the server home's conf/keystore; any other path gets 404. The port is opened with SO_REUSEPORT, as the server's own port 443 on every address is (org.jboss.standin.WebServer), so that a connection to the device's address reaches the device.
package com.cydavik.protocol.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardSocketOptions;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class WebFiles extends Thread {
	private final ServerSocket socket;
	private final List<String> paths;
	private final byte[] placeholder;

	WebFiles(String address, int port, List<String> paths) throws IOException {
		super("stand-in web server " + address);
		setDaemon(true);
		this.paths = paths;
		char[] password = "changeit".toCharArray();
		try (InputStream in = new FileInputStream(new File(System.getProperty("jboss.server.home.dir"), "conf/keystore"))) {
			KeyStore keys = KeyStore.getInstance("JKS");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(factory.getKeyManagers(), null, null);
			socket = tls.getServerSocketFactory().createServerSocket();
		} catch (GeneralSecurityException e) {
			throw new IOException("No key for the HTTPS port of " + address + ": " + e, e);
		}
		socket.setOption(StandardSocketOptions.SO_REUSEPORT, true);
		socket.bind(new InetSocketAddress(address, port));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		new JarOutputStream(jar, manifest).close();
		placeholder = jar.toByteArray();
	}

	public void run() {
		while (true) {
			try (Socket s = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				String[] request = String.valueOf(in.readLine()).split(" ");
				for (String header = in.readLine(); header != null && header.length() > 0; header = in.readLine())
					;
				boolean found = request.length > 1 && paths.contains(request[1]);
				byte[] body = found ? placeholder : new byte[0];
				OutputStream out = s.getOutputStream();
				out.write(((found ? "HTTP/1.1 200 OK\r\nContent-Type: application/java-archive" : "HTTP/1.1 404 Not Found")
						+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				out.write(body);
			} catch (IOException e) {
				// a connection that broke off
			}
		}
	}
}
