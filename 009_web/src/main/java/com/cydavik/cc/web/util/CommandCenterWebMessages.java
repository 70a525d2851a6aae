package com.cydavik.cc.web.util;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.MDC;

/**
 * Static lookup of localized messages. The locale lives per thread in the log4j MDC, so each
 * thread resolves messages in the locale last set for it.
 */
public class CommandCenterWebMessages {

	private static final String BUNDLE_NAME = "com.cydavik.cc.bl.util.CommandCenterWebMessages";
	private static final String LOCALE_KEY = "USER_LOCALE";

	private CommandCenterWebMessages() {
	}

	/**
	 * Return the locale to use for reading the messages depending on what is in the MDC.
	 *
	 * @return the locale stored in the MDC, or US if none is set
	 */
	public synchronized static Locale getLocale() {
		// Any value under this key that is not a Locale is treated as unset and replaced with US.
		Object locale = MDC.get(CommandCenterWebMessages.LOCALE_KEY);
		if (locale == null || !(locale instanceof Locale)) {
			locale = Locale.US;

			// The new value of locale just retrieved should be put into MDC,
			// otherwise we would have a different locale for each message often
			MDC.put(CommandCenterWebMessages.LOCALE_KEY, locale);
		}

		return (Locale) locale;
	}

	/**
	 * Set the locale used for the messages of the current thread.
	 *
	 * @param locale
	 *            Locale to be set for current user
	 */
	public synchronized static void setLocale(Locale locale) {
		// If we set to null we default to EN-US
		if (locale == null) {
			MDC.put(CommandCenterWebMessages.LOCALE_KEY, Locale.US);
		} else {
			MDC.put(CommandCenterWebMessages.LOCALE_KEY, locale);
		}
	}

	/**
	 * Retrieve a message from the message bundle.
	 *
	 * @param key
	 *            The key in the message bundle.
	 * @return The value corresponding to key pattern in the message bundle.
	 */
	public static String getString(final String key) {
		return CommandCenterWebMessages.getString(key, null);
	}

	/**
	 * Retrieve and format a message from the message bundle.
	 *
	 * @param key
	 *            The key in the message bundle.
	 * @param params
	 *            The parameters array to use in formatting the message.
	 * @return The parameterized value corresponding to key in the message bundle.
	 */
	public static String getString(final String key, final Object[] params) {
		// Avoid npe problems
		if (key == null) {
			// A null key yields null rather than the !key! marker.
			return null;
		}

		// Get the localized messages from the bundles for a given locale
		ResourceBundle myResources = null;
		try {
			myResources = ResourceBundle.getBundle(CommandCenterWebMessages.BUNDLE_NAME,
					CommandCenterWebMessages.getLocale(), CommandCenterWebMessages.class.getClassLoader());
		} catch (final MissingResourceException ex) {
			// if we could not locate a localized message bundle, use the default one
			try {
				// This fallback is resolved relative to this class's package, not by BUNDLE_NAME.
				// It only applies when a CommandCenterWebMessages.properties sits beside this
				// class.
				final InputStream in = CommandCenterWebMessages.class
						.getResourceAsStream("CommandCenterWebMessages.properties");
				if (in != null) {
					myResources = new PropertyResourceBundle(in);
				} else {
					myResources = null;
				}
			} catch (final Exception ex1) {
				// if that fails too there is no bundle to use
				myResources = null;
			}
		}

		if (myResources != null) {
			// Retrieve message from translated material
			try {
				final String keyValue = myResources.getString(key);

				// Format the value: assume that every value is parameterized (i.e. contains {0})
				if ((params == null) || (params.length == 0)) {
					return keyValue;
				}
				try {
					// Example: the value "Hello {0}" with params {"Bob"} gives "Hello Bob".
					return MessageFormat.format(keyValue, params);
				} catch (final IllegalArgumentException e) {
					// better to return passed value if formatting fails...
					return keyValue;
				}
			} catch (final MissingResourceException e) {
				// fall through to the key fallback below
			}

		}

		// Return key as fallback if we can't get the value
		if ((params == null) || (params.length == 0)) {
			// A missing key or bundle shows up as a marker, e.g. key "save" gives !save!.
			return '!' + key + '!';
		}
		// With params the marker lists them, e.g. key "save" and params {1, null} give !save! [ 1,
		// null ].
		final StringBuffer result = new StringBuffer('!' + key + "! [ ");
		for (int i = 0; i < params.length; i++) {
			if (i > 0) {
				result.append(", ");
			}
			result.append(String.valueOf(params[i]));
		}
		result.append(" ]");
		return result.toString();
	}

}
