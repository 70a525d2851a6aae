package com.cydavik.cc.setup.util;

/**
 * String helpers of the setup tools.
 */
public class StringUtil {

	/**
	 * Escapes the characters that are markup in XML text and attribute values, so "a<b & c"
	 * becomes "a&lt;b &amp; c". Null stays null.
	 */
	public static String xmlTransform(String value) {
		if (value == null) {
			return null;
		}
		// The 16 spare characters leave room for a few entities before the buffer grows. Each '&'
		// adds four characters, each '"' five.
		StringBuffer sb = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each input character is looked at once, so text that is already escaped is escaped
			// again: "&lt;" becomes "&amp;lt;".
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
