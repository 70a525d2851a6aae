package com.cydavik.cc.bl.multiplexing.util;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.MDC;

/**
 * Uses the ResourceBundle search algorithm with additional functionality.
 * If specified resource bundle with specified local is not found, a properties
 * file CommandCenterWebMessages.properties is looked up in the same package.
 * If this also doesn't have such a key, function returns key surrounded with
 * ! symbols, and additional information.
 */
public class CommandCenterWebMessages {
    /**
     * The bundle is looked up under com.cydavik.cc.bl.util, while the fallback properties file is
     * read relative to this class's package; the two locations differ.
     */
    private static final String BUNDLE_NAME =
        "com.cydavik.cc.bl.util.CommandCenterWebMessages";

    private static final String LOCALE_KEY = "USER_LOCALE";

    private CommandCenterWebMessages() {
        // To make sure instantiation is not possible.
    }

    /**
     * The locale is kept in the log4j MDC, so it is per thread; a thread with no Locale stored
     * gets Locale.US, which is also stored for later calls.
     */
    public synchronized static Locale getLocale() {
        Locale locale = null;
        Object valueInMDC = MDC.get(LOCALE_KEY);
        if (valueInMDC != null && valueInMDC instanceof Locale) {
            locale = (Locale) valueInMDC;
        } else {
            locale = Locale.US;
            MDC.put(LOCALE_KEY, locale);
        }
        return locale;
    }

    /**
     * A null locale resets the thread to Locale.US rather than clearing the entry.
     */
    public synchronized static void setLocale(Locale locale) {
        if (locale == null) {
            MDC.put(LOCALE_KEY, Locale.US);
        } else {
            MDC.put(LOCALE_KEY, locale);
        }
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    /**
     * Returns null for a null key; otherwise never throws for a missing bundle or key and returns
     * "!key!" instead, with the parameters appended when given, e.g. "!a.b! [ 1, x ]".
     */
    public static String getString(String key, Object[] paramArray) {
        if (key == null) {
            return null;
        }

        ResourceBundle myResources = null;
        try {
            myResources =
                ResourceBundle.getBundle(BUNDLE_NAME, getLocale(),
                    CommandCenterWebMessages.class.getClassLoader());
        } catch (MissingResourceException ex) {
            // Reached only when no bundle matches the locale; the fallback file is read with no
            // locale suffix.
            try {
                InputStream in =
                    CommandCenterWebMessages.class
                        .getResourceAsStream("CommandCenterWebMessages.properties");
                if (in != null) {
                    myResources = new PropertyResourceBundle(in);
                } else {
                    myResources = null;
                }
            } catch (Exception e) {
                // Ignore
                myResources = null;
            }
        }
        if (myResources != null) {
            try {
                String keyValue = myResources.getString(key);
                if (paramArray == null || paramArray.length == 0) {
                    return keyValue;
                } else {
                    try {
                        // A pattern MessageFormat rejects falls through to the unformatted text
                        // below.
                        return MessageFormat.format(keyValue, paramArray);
                    } catch (IllegalArgumentException ex) {
                        // Ignore, return the message we have.
                    }
                    return keyValue;
                }
            } catch (MissingResourceException mex) {
                if (paramArray == null || paramArray.length == 0) {
                    return '!' + key + '!';
                } else {
                    StringBuffer result =
                        new StringBuffer('!' + key + "! [ ");
                    for (int i = 0; i < paramArray.length; i++) {
                        if (i > 0) {
                            result.append(", ");
                        }
                        // A null parameter throws NullPointerException here, as it does in the
                        // branch below.
                        result.append(paramArray[i].toString());
                    }
                    result.append(" ]");

                    return result.toString();
                }
            }
        } else {
            if (paramArray == null || paramArray.length == 0) {
                return '!' + key + '!';
            } else {
                StringBuffer result = new StringBuffer('!' + key + "! [ ");
                for (int i = 0; i < paramArray.length; i++) {
                    if (i > 0) {
                        result.append(", ");
                    }
                    result.append(paramArray[i].toString());
                }
                result.append(" ]");
                return result.toString();
            }
        }
    }

}
