package com.cydavik.cc.ui.resources;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class CCResourceBundle{
	private static final String MESSAGE_RESOURCE_LOCATION = "com.cydavik.cc.ui.resources.CCResource";
	private ResourceBundle resource;
	private Locale locale = null;
	private static final String STRINGS_DELIMITER = ",";

	/**
	 * Loads the message resource bundle.
	 * 
	 * @param loc
	 *            the locale
	 */
	public CCResourceBundle(Locale loc) {
		locale = loc;
		try{
			// Falls back from the requested locale to the default bundle, then to null.
			this.resource = ResourceBundle.getBundle(MESSAGE_RESOURCE_LOCATION, loc);
		} catch (MissingResourceException localeEx){
			localeEx.printStackTrace();
			try{
				this.resource = ResourceBundle.getBundle(MESSAGE_RESOURCE_LOCATION);
			} catch (MissingResourceException defaultLocaleEx){
				defaultLocaleEx.printStackTrace();
				this.resource = null;
			}
		}
	}

	/**
	 * Gets formatted message from resource bundle.
	 * 
	 * @param key
	 *            the key to look up
	 * @param args
	 *            the arguments to be used as parameters for formatting
	 * @return the formatted message
	 */
	public String getMessage(String key, Object[] args) {
		// Null is returned only for a null key; every other failure yields the "key=" text.
		if (key == null)
			return null;

		String message = null;
		// A missing bundle, missing key or bad pattern all give "key=<key>", so a gap shows on
		// screen instead of throwing.
		if (this.resource == null)
			message = "key=" + key;
		else {
			try {
				String keyValue = this.resource.getString(key);
				// Without args the text is returned as stored, so MessageFormat quote handling
				// applies only when args are given.
				if (args == null || args.length == 0) {
					message = keyValue;
				} else {
					try {
						message = MessageFormat.format(keyValue, args);
					} catch (IllegalArgumentException e) {
						message = "key=" + key;
					}
				}
			} catch (MissingResourceException e) {
				message = "key=" + key;
			}
		}
		return message;
	}

	/**
	 * Gets string from resource bundle.
	 * 
	 * @param key
	 *            the key to look up
	 * @return the String
	 */
	public String getString(String key) {
		return getMessage(key, null);
	}

	/**
	 * Gets string array from resource bundle.
	 * 
	 * @param key
	 *            the key to look up
	 * @return the String array
	 */
	public String[] getStringArray(String key) {
		String multiValue = getString(key);
		// Since getString never returns null for a non-null key, a missing key gives
		// {"key=<key>"}.
		if (multiValue != null) {
			StringTokenizer tokenizer = new StringTokenizer(multiValue,
					STRINGS_DELIMITER);
			int count = tokenizer.countTokens();
			if (count > 0) {
				String[] returns = new String[count];
				int i = 0;
				while (tokenizer.hasMoreTokens()) {
					// Items are trimmed: "a, b" gives {"a", "b"}.
					returns[i] = tokenizer.nextToken().trim();
					i++;
				}

				return returns;
			} else {
				// An empty value or one holding only commas has no tokens and comes back as a
				// one-element array with the raw value.
				String[] returns = new String[1];
				returns[0] = multiValue;
				return returns;
			}
		}
		return null;
	}
	
	public Locale getLocale(){
		return locale;
	}
}
