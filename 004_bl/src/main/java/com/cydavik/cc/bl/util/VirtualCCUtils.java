package com.cydavik.cc.bl.util;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Utilities to help in identifying virtual CC deployment.
 */
public final class VirtualCCUtils {
	private static final String CC_SG_CONF_FILE = "/sg/etc/CC-SG.conf";
	private static final String CC_SG_CONF_TOKEN = "=";
	
	/**
	 * Check if this is Virtual CC deployment.
	 * @return TRUE if yes, FALSE if it is Hardware CC deployment.
	 */
	public static boolean isVirtualCC() {
		// Stays false if the file is missing, cannot be read, or has no matching line.
		boolean isVirtualCC = false;
		try {
			FileInputStream fs = new FileInputStream( CC_SG_CONF_FILE );
			DataInputStream in = new DataInputStream(fs);
			// Reads until available() reports no more bytes.
			while ( in.available() != 0 ) {
				// StringTokenizer drops empty tokens, so "a==b" still counts as two tokens. A line
				// with no '=' or more than one value is ignored.
				StringTokenizer st = new StringTokenizer(in.readLine(), CC_SG_CONF_TOKEN);
				if ( st.countTokens() == 2 ) {
					String param = st.nextToken();
					String value = st.nextToken();
					// Key and value are compared case-insensitively. A match is never reset by
					// later lines.
					if ( param.equalsIgnoreCase( "VirtualCCSG" ) && value.equalsIgnoreCase( "true" ) ) {
						isVirtualCC = true;
					}
				}
			}
			in.close();
			fs.close();
		}
		catch ( FileNotFoundException e ) {
			System.out.println( CC_SG_CONF_FILE + " does not exist" );
		}
		catch ( IOException e ) {
			e.printStackTrace();
		}
		return (isVirtualCC);
	}
}
