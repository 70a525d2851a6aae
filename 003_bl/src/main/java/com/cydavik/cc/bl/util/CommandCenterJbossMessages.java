/*
 * Uses the same lookup and fallback scheme as CommandCenterCoreMessages, but for the
 * CommandCenterJbossMessages bundle. The locale always comes from the thread's MDC entry, and
 * setLocale changes only that entry.
 */
package com.cydavik.cc.bl.util;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.MDC;

/**
 * Can deal with locale-specific Messages files from CommandCenterJbossMessages.properties.
 */
public class CommandCenterJbossMessages {

	private static final String BUNDLE_NAME = "com.cydavik.cc.bl.util.CommandCenterJbossMessages"; //$NON-NLS-1$
	private static final String LOCALE_KEY = "USER_LOCALE";

	private CommandCenterJbossMessages() {
		// utility class, no instances
	}

	public synchronized static Locale getLocale() {
			
		// Shares the USER_LOCALE MDC key with CommandCenterCoreMessages, so a locale set through
		// either class is seen by both on the same thread.
		final Object o = MDC.get(LOCALE_KEY);
		Locale locale = null;
		if ((o == null) || !(o instanceof Locale)) {
			
			locale = Locale.US;
			MDC.put(LOCALE_KEY, locale);
			
		}
		else {
			locale = (Locale) o;
		}
		return locale;
	}

	public synchronized static void setLocale(final Locale locale) {
		if (locale == null) {
			MDC.put(LOCALE_KEY, Locale.US);
		}
		else {
			MDC.put(LOCALE_KEY, locale);
		}
	}

	public static String getString(final String key) {
		return getString(key, null);
	}


	public static String getString(final String key, final Object[] params) {
		if (key == null) {
			return (null);
		}

		ResourceBundle myResources = null;
		try {
			// The class loader and fallback stream come from CommandCenterCoreMessages, which is
			// in the same package, so the relative file name resolves in this package.
			myResources = ResourceBundle.getBundle(BUNDLE_NAME, getLocale(), CommandCenterCoreMessages.class
					.getClassLoader());
		} catch (final MissingResourceException ex) {
			try {
				final InputStream in = CommandCenterCoreMessages.class
						.getResourceAsStream("CommandCenterJbossMessages.properties");
				if (in != null) {
					myResources = new PropertyResourceBundle(in);
				} else {
					myResources = null;
				}
			} catch (final Exception e) {
				myResources = null;
			}
		}

		if (myResources == null) {
			if ((params == null) || (params.length == 0)) {
				return ('!' + key + '!');
			} else {
				final StringBuffer result = new StringBuffer('!' + key + "! [ ");
				for (int i = 0; i < params.length; i++) {
					if (i > 0) {
						result.append(", ");
					}
					// toString() is called directly, so every parameter must be non-null; the
					// output reads like "!X! [ 1, a ]".
					result.append(params[i].toString());
				}
				result.append(" ]");
				return (result.toString());
			}
		} else {
			try {
				final String keyValue = myResources.getString(key);
				if ((params == null) || (params.length == 0)) {
					return (keyValue);
				} else {
					try {
						// A pattern that MessageFormat rejects returns the raw text.
						return MessageFormat.format(keyValue, params);
					} catch (final IllegalArgumentException ex) {
						// ignore exeption, and return the raw string
						return (keyValue);
					}
				}
			} catch (final MissingResourceException e) {
				// A missing key produces the same marked text as a missing bundle.
				if ((params == null) || (params.length == 0)) {
					return ('!' + key + '!');
				} else {
					final StringBuffer result = new StringBuffer('!' + key + "! [ ");
					for (int i = 0; i < params.length; i++) {
						if (i > 0) {
							result.append(", ");
						}
						result.append(params[i].toString());
					}
					result.append(" ]");
					return (result.toString());
				}
			}
		}
	}

}
