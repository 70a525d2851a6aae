// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the library's logging set-up, read from the file named by the system property RPLoggerConfiguration (a properties file whose "level" is a java.util.logging level).
package com.cydavik.protocol.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;

public final class Logger {
	public static final String CONFIGURATION_PROPERTY = "RPLoggerConfiguration";

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.cydavik.protocol");

	private Logger() {
	}

	/** Applies the configuration file, or the default level INFO when there is none or it cannot be read. */
	public static synchronized void reloadLoggerConfiguration() {
		Level level = Level.INFO;
		String path = System.getProperty(CONFIGURATION_PROPERTY);
		if (path != null && path.trim().length() > 0) {
			Properties props = new Properties();
			InputStream in = null;
			try {
				in = new FileInputStream(path.trim());
				props.load(in);
				String name = props.getProperty("level");
				if (name != null)
					level = Level.parse(name.trim());
			} catch (IOException e) {
				LOG.warning("Cannot read the protocol logger configuration " + path + ": " + e);
			} catch (IllegalArgumentException e) {
				LOG.warning("Bad level in the protocol logger configuration " + path + ": " + e.getMessage());
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException ignored) {
					}
			}
		}
		LOG.setLevel(level);
	}
}
