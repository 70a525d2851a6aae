package com.cydavik.cc.bl.util;

/**
 * SQL helper class 
 */
public class SQLUtil {
	public static final char SQL_ESCAPE = '\'';
	
	/**
	 * This method escapes a constant from illegal char's
	 * @param constant The string to be checked
	 * @return  String without illegal char's
	 */
	public static String escapeConstant(String constant){
		// If the result ends in an odd run of backslashes, one more is added so the run is even.
		// For example, ab\ becomes ab\\, and the final backslash cannot pair with a following
		// quote.
		String escaped = escapeConstant(constant,SQL_ESCAPE);
		StringBuffer escapedBuffer = new StringBuffer(escaped);
		int index = escapedBuffer.length() - 1;
		int endBackslashCount = 0;
		while ((index >= 0) && (escapedBuffer.charAt(index) == '\\')) {
			endBackslashCount++;
			index--;
		}
		if ((endBackslashCount % 2) == 1) {
			escapedBuffer.append('\\');
		}
	
		return escapedBuffer.toString();
	}
	
	/**
	 * This method escapes a constant from illegal char's
	 * @param constant The string to be checked
	 * @param escape The escape char
	 * @return  String without illegal char's
	 */
	public static String escapeConstant(String constant, char escape) {
		StringBuffer esc = new StringBuffer();
		int len = constant.length();
		for(int i=0; i<len; i++) {
			char chr = constant.charAt(i);
			if(chr == escape) {
				// do double escape
				esc.append(chr);
			}
			esc.append(chr);
		}
		return new String(esc);
	}
	
	/**
	 * This method unescapes a constant with default sql escape char
	 * @param constant The string to be checked
	 * @return  String without escape char's
	 */
	@SuppressWarnings("unused")
	private static String unescapeConstant(String constant) {
		return(unescapeConstant(constant, SQL_ESCAPE));
	}
	
	/**
	 * This method unescapes a constant
	 * @param constant The string to be checked
	 * @param escape   The escape char
	 * @return  String without escape char's
	 */
	private static String unescapeConstant(String constant, char escape) {
		StringBuffer org = new StringBuffer();
		int len = constant.length();
		boolean esc = false;
		for(int i=0; i<len; i++) {
			char chr = constant.charAt(i);
			if((! esc) && (chr == escape)) {
				esc = true;
			} else {
				org.append(chr);
				esc = false;
			}
		}
		return new String(org);
	}
}
