/*
 * Reads a PEM-style text file and prints its Base64 body as a single line. It drops the first
 * line, joins the trimmed remaining lines, then cuts off the final line's text.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class Test {
	public static void main(String[] args) {
		try {
			FileInputStream fileInputStream = new FileInputStream("/home/jdoe/Personal/test.pk8");
			// ISO-8859-1 maps every byte to one char, so no byte value makes decoding fail.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "ISO-8859-1"));
			StringBuffer keyB64String = new StringBuffer();
			String line = null;
			String lastLine = null;
			// skip the header line; the footer line is cut off below
			bufferedReader.readLine();
			while ((line = bufferedReader.readLine()) != null) {
				// Trimming strips leading and trailing whitespace, including a stray carriage
				// return, so the joined Base64 has no gaps.
				keyB64String.append(line.trim());
				lastLine = line.trim();
			}
			
			// For lines "AAA", "BBB", "-----END-----", the buffer is "AAABBB-----END-----",
			// indexOf gives 6, and the delete leaves "AAABBB".
			int lastIndex = keyB64String.indexOf(lastLine);
			keyB64String.delete(lastIndex, keyB64String.length());
			
			System.out.println(keyB64String.toString());
		} catch(FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
