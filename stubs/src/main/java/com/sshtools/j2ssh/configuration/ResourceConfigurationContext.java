// Stand-in for the resource-based server set-up of the older J2SSH layout (ConfigurationLoader.setServerConfigurationResource, setPlatformConfigurationResource, setServerPort, getServerConfiguration), which no registry serves: a context for the served ConfigurationLoader.initialize(boolean, ConfigurationContext) that reads the served j2ssh-daemon's server and platform configurations from class-path resources beside a given class.
package com.sshtools.j2ssh.configuration;

import com.sshtools.daemon.configuration.PlatformConfiguration;

import java.io.IOException;
import java.io.InputStream;

public class ResourceConfigurationContext implements ConfigurationContext {
	private final Class base;
	private String serverResource;
	private String platformResource;
	private int serverPort = -1;
	private ServerConfiguration serverConfiguration;
	private PlatformConfiguration platformConfiguration;

	/** Resource names are resolved as base.getResourceAsStream(name) does. */
	public ResourceConfigurationContext(Class base) {
		this.base = base;
	}

	public void setServerConfigurationResource(String serverResource) {
		this.serverResource = serverResource;
	}

	public void setPlatformConfigurationResource(String platformResource) {
		this.platformResource = platformResource;
	}

	/** The port the server listens on, in place of the one in the server resource. */
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
		if (serverConfiguration != null && serverPort > 0)
			serverConfiguration.setPort(serverPort);
	}

	/** (Re)reads both resources; a resource that is named but missing or invalid fails. */
	public synchronized void initialize() throws ConfigurationException {
		try {
			if (serverResource != null) {
				InputStream in = open(serverResource);
				try {
					serverConfiguration = new ServerConfiguration(in);
				} finally {
					in.close();
				}
				if (serverPort > 0)
					serverConfiguration.setPort(serverPort);
			}
			if (platformResource != null) {
				InputStream in = open(platformResource);
				try {
					// the served class has only a protected constructor
					platformConfiguration = new PlatformConfiguration(in) {
					};
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			throw new ConfigurationException(e.getMessage());
		}
	}

	private InputStream open(String resource) throws IOException {
		InputStream in = base.getResourceAsStream(resource);
		if (in == null)
			throw new IOException("Configuration resource " + resource + " not found beside " + base.getName());
		return in;
	}

	public ServerConfiguration getServerConfiguration() {
		return serverConfiguration;
	}

	public boolean isConfigurationAvailable(Class cls) {
		// The served daemon's ServerConfiguration class and this layout's subclass are both
		// answered with the one instance read from the server resource.
		if (cls == com.sshtools.daemon.configuration.ServerConfiguration.class || cls == ServerConfiguration.class)
			return serverConfiguration != null;
		if (cls == PlatformConfiguration.class)
			return platformConfiguration != null;
		return false;
	}

	public Object getConfiguration(Class cls) throws ConfigurationException {
		if (!isConfigurationAvailable(cls))
			throw new ConfigurationException(cls.getName() + " configuration not available");
		return (cls == PlatformConfiguration.class) ? platformConfiguration : serverConfiguration;
	}
}
