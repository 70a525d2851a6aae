/*
 * Keeps four credential strings for a backup and turns them into one query-string style text and
 * back. getData writes the non-null values in a fixed key order, URL-encoding each value in UTF-8,
 * and setData clears all four fields and then parses such a text, so a string from getData
 * restores the same values.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The access credentials stored with a configuration backup; getData/setData give them as one string.
 */
public class ApplianceBackupAccessItem implements Serializable {

	private static final long serialVersionUID = -127319397409776761L;

	private String accessUser;
	private String accessPassword;
	private String accessGeneratedUser;
	private String accessGeneratedPassword;

	public String getAccessUser() {
		return this.accessUser;
	}

	public void setAccessUser(String accessUser) {
		this.accessUser = accessUser;
	}

	public String getAccessPassword() {
		return this.accessPassword;
	}

	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

	public String getAccessGeneratedUser() {
		return this.accessGeneratedUser;
	}

	public void setAccessGeneratedUser(String accessGeneratedUser) {
		this.accessGeneratedUser = accessGeneratedUser;
	}

	public String getAccessGeneratedPassword() {
		return this.accessGeneratedPassword;
	}

	public void setAccessGeneratedPassword(String accessGeneratedPassword) {
		this.accessGeneratedPassword = accessGeneratedPassword;
	}

	/**
	 * getData pairs values[i] with KEYS[i] and setData maps KEYS[0] to KEYS[3] onto fixed fields,
	 * so the array order must match the field order used in both methods.
	 */
	private static final String[] KEYS = { "accessUser", "accessPassword", "accessGeneratedUser", "accessGeneratedPassword" };

	/**
	 * The four values as "key=value" pairs joined by '&', each value URL-encoded; null values are
	 * left out.
	 */
	public String getData() {
		String[] values = { this.accessUser, this.accessPassword, this.accessGeneratedUser, this.accessGeneratedPassword };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < KEYS.length; i++) {
			if (values[i] == null) {
				continue;
			}
			// The separator goes before every pair but the first one written, so skipped nulls
			// leave no stray '&'; for example user "a b", a null password and generated user "x&y"
			// give accessUser=a+b&accessGeneratedUser=x%26y.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(KEYS[i]).append('=').append(encode(values[i]));
		}
		return sb.toString();
	}

	/**
	 * Reads the values written by getData; a value missing from the string becomes null.
	 */
	public void setData(String data) {
		this.accessUser = null;
		this.accessPassword = null;
		this.accessGeneratedUser = null;
		this.accessGeneratedPassword = null;
		if (data == null || data.length() == 0) {
			return;
		}
		// Encoded values contain no '&' or '=', so splitting on '&' and then at the first '='
		// separates keys from values; pairs without '=' and unknown keys are skipped, and a
		// repeated key keeps its last value.
		String[] pairs = data.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pairs[i].substring(0, eq);
			// URLDecoder throws IllegalArgumentException for a malformed escape such as a trailing
			// '%'.
			String value = decode(pairs[i].substring(eq + 1));
			if (KEYS[0].equals(key)) {
				this.accessUser = value;
			} else if (KEYS[1].equals(key)) {
				this.accessPassword = value;
			} else if (KEYS[2].equals(key)) {
				this.accessGeneratedUser = value;
			} else if (KEYS[3].equals(key)) {
				this.accessGeneratedPassword = value;
			}
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this checked exception is not expected;
			// it is rethrown unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
