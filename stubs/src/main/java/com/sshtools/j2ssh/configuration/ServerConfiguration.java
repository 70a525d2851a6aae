// Stand-in for the server configuration of the older J2SSH layout, which no registry serves: the served j2ssh-daemon's ServerConfiguration read from XML, whose port and authentication banner (a file name) can also be set, as in the older layout.
package com.sshtools.j2ssh.configuration;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ServerConfiguration extends com.sshtools.daemon.configuration.ServerConfiguration {
	private Integer port;
	private String authenticationBanner;

	public ServerConfiguration(InputStream in) throws SAXException, ParserConfigurationException, IOException {
		super(in);
	}

	/** Overrides the port read from the XML. */
	public void setPort(int port) {
		this.port = Integer.valueOf(port);
	}

	public int getPort() {
		return (port != null) ? port.intValue() : super.getPort();
	}

	/** Overrides the banner read from the XML; an empty name means no banner. */
	public void setAuthenticationBanner(String authenticationBanner) {
		this.authenticationBanner = authenticationBanner;
	}

	public String getAuthenticationBanner() {
		return (authenticationBanner != null) ? authenticationBanner : super.getAuthenticationBanner();
	}
}
