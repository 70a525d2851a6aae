// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: holds the locale in which the library's messages are given.
package com.cydavik.protocol.resources;

import java.util.Locale;

public class RPResourceBundle {
	private static Locale currentLocale = Locale.getDefault();

	private RPResourceBundle() {
	}

	/** Sets the locale of the messages; with setDefault the JVM's default locale is left as it is here. */
	public static synchronized void setCurrentLocale(Locale locale, boolean setDefault) {
		currentLocale = locale == null ? Locale.getDefault() : locale;
	}

	public static synchronized Locale getCurrentLocale() {
		return currentLocale;
	}
}
