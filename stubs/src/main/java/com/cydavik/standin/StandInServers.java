// Stand-in for the other servers that this program talks to (virtualization hosts, Power IQ power managers, CC-NOCs): reads their first contents from the settings file servers.properties beside this class, each server named by the address and port the code dials.
package com.cydavik.standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

public final class StandInServers {
	private static Properties settings;

	private StandInServers() {
	}

	/** The settings of the server of this kind at address:port (keys without the address), or null if the file holds none. */
	public static synchronized TreeMap<String, String> get(String kind, String address, int port) {
		for (String server : addresses(kind)) {
			TreeMap<String, String> entries = entries(server);
			if (server.equals(address) && String.valueOf(port).equals(entries.get("port")))
				return entries;
		}
		return null;
	}

	/** The addresses of the servers of this kind. */
	public static synchronized List<String> addresses(String kind) {
		List<String> addresses = new ArrayList<String>();
		for (String key : settings().stringPropertyNames())
			if (key.endsWith(".kind") && kind.equals(settings.getProperty(key).trim()))
				addresses.add(key.substring(0, key.length() - ".kind".length()));
		return addresses;
	}

	/** The entries of the server at address, keyed without "address.". */
	public static synchronized TreeMap<String, String> entries(String address) {
		TreeMap<String, String> entries = new TreeMap<String, String>();
		for (String key : settings().stringPropertyNames())
			if (key.startsWith(address + "."))
				entries.put(key.substring(address.length() + 1), settings.getProperty(key).trim());
		return entries;
	}

	/** True if the user name and password are the ones the server's settings hold. */
	public static boolean accepts(TreeMap<String, String> server, String user, String password) {
		return server.get("user") != null && server.get("user").equals(user) && server.get("password") != null
				&& server.get("password").equals(password);
	}

	private static Properties settings() {
		if (settings == null) {
			InputStream in = StandInServers.class.getResourceAsStream("servers.properties");
			if (in == null)
				throw new IllegalStateException("The stand-in servers' settings com/cydavik/standin/servers.properties are not on the class path");
			Properties loaded = new Properties();
			try {
				try {
					loaded.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the stand-in servers' settings: " + e.getMessage(), e);
			}
			settings = loaded;
		}
		return settings;
	}
}
