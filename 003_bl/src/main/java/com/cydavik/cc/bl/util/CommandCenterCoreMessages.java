/*
 * Looks up localized messages in a resource bundle and fills in parameters with MessageFormat. The
 * locale is either passed in or taken from the log4j MDC entry USER_LOCALE, which is per-thread
 * and defaults to Locale.US. getLocale(user) first tries the user's saved "userLocale" setting,
 * and setLocale updates both the MDC entry and RPResourceBundle's current locale. When the bundle
 * or key is missing, getString returns the key wrapped in exclamation marks, with any parameters
 * listed, instead of throwing.
 */
package com.cydavik.cc.bl.util;

import com.cydavik.protocol.resources.RPResourceBundle;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.MDC;

/**
 * Can deal with locale-specific Messages files.
 */
public class CommandCenterCoreMessages {

	private static final String BUNDLE_NAME = "com.cydavik.cc.bl.util.CommandCenterCoreMessages"; //$NON-NLS-1$
	private static final String LOCALE_KEY = "USER_LOCALE";
	private static final String COMMA = ",";
	private static final String UNDERSCORE = "_";

	private CommandCenterCoreMessages() {
		// utility class, no instances
	}

	public synchronized static Locale getLocale() {
		return getLocale(null);
	}

	/**
	 * Splits the "userLocale" setting on underscores: "en" gives a language only, "en_US" a
	 * language and country, and a third part adds the variant. With four or more parts userLocale
	 * stays null and the MDC locale is used. Any exception, such as a missing setting whose null
	 * value fails at split, is printed and also falls back to the MDC locale.
	 */
	public synchronized static Locale getLocale(final String user) {
        try {
            if (user != null) {
                Locale userLocale = null;
                final Collection<String> userSettings = new ArrayList<String>();
                userSettings.add("userLocale");
                final Map<String, String> userLocaleSettings = BeanHelper.getUserManager().getUserSettings(user,
                        userSettings);
                final String userLocaleString = userLocaleSettings.get("userLocale");
                final String localeSettings[] = userLocaleString.split(CommandCenterCoreMessages.UNDERSCORE);
                if (localeSettings.length == 1) {
                    userLocale = new Locale(localeSettings[0]);
                } else if (localeSettings.length == 2) {
                    userLocale = new Locale(localeSettings[0], localeSettings[1]);
                } else if (localeSettings.length == 3) {
                    userLocale = new Locale(localeSettings[0], localeSettings[1], localeSettings[2]);
                }
                if (userLocale != null) {
                    return userLocale;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

		// MDC values are per-thread, so the default is stored back and later calls on this thread
		// get Locale.US without recomputing it; a value that is not a Locale is overwritten the
		// same way.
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

    /**
     * Sets the context Locale and the current RPResourceBundle Locale. A null locale means Locale.US.
     *
     * @param locale
     */
	public synchronized static void setLocale(final Locale locale) {
		if (locale == null) {
			MDC.put(LOCALE_KEY, Locale.US);
            RPResourceBundle.setCurrentLocale(Locale.US, true);
        } else {
			MDC.put(LOCALE_KEY, locale);
            RPResourceBundle.setCurrentLocale(locale, true);
        }
	}

	public static String getString(final String key) {
		return getString(key, null, null);
	}

	public static String getString(final String key, final Locale locale) {
		return getString(key, null, locale);
	}

	/**
	 * A call with a single Locale argument binds to getString(key, Locale) instead, and an
	 * Integer[] such as the one CCTimerThread passes is used directly as the params array.
	 */
	public static String getString(final String key, final Object... params) {
		return getString(key, params, null);
	}

	public static String getString(final String key, final Object[] params, final Locale locale) {
		if (key == null) {
			return (null);
		}

		ResourceBundle myResources = null;
		try {
			// Without an explicit locale, getLocale() is called with no user, so only the thread's
			// MDC locale applies here.
			myResources = ResourceBundle.getBundle(BUNDLE_NAME, (locale != null) ? locale : getLocale(), CommandCenterCoreMessages.class
					.getClassLoader());
		} catch (final MissingResourceException ex) {
			try {
				// If the locale lookup fails, the base properties file is loaded from this class's
				// package; a missing file or a read error leaves myResources null.
				final InputStream in = CommandCenterCoreMessages.class
						.getResourceAsStream("CommandCenterCoreMessages.properties");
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
				// key is a String, so '!' + key is string concatenation: "X" yields "!X!".
				return ('!' + key + '!');
			} else {
				// With params {1, "a"} the result is "!X! [ 1, a ]", and String.valueOf prints a
				// null parameter as "null".
				final StringBuffer result = new StringBuffer('!' + key + "! [ ");
				for (int i = 0; i < params.length; i++) {
					if (i > 0) {
						result.append(", ");
					}
					result.append(String.valueOf(params[i]));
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
						// Placeholders such as {0} are filled from params; a pattern that
						// MessageFormat rejects returns the unformatted text.
						return MessageFormat.format(keyValue, params);
					} catch (final IllegalArgumentException ex) {
						// ignore exeption, and return the raw string
						return (keyValue);
					}
				}
			} catch (final MissingResourceException e) {
				// A key missing from the bundle produces the same marked text as a missing bundle.
				if ((params == null) || (params.length == 0)) {
					return ('!' + key + '!');
				} else {
					final StringBuffer result = new StringBuffer('!' + key + "! [ ");
					for (int i = 0; i < params.length; i++) {
						if (i > 0) {
							result.append(", ");
						}
						result.append(String.valueOf(params[i]));
					}
					result.append(" ]");
					return (result.toString());
				}
			}
		}
	}

}
