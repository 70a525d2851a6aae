/*
 * Reads a text status file line by line and keeps the quoted values of the 'CC_SN' and 'Platform'
 * entries; the getters return them only after parse has run.
 */
package com.cydavik.cc.bl.command.executor.impl.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class StatusInfoFileParser
{
	
		private File statusFile;
	
		private String ccSerialNumber;
	
		private String platform;
	
		public StatusInfoFileParser(String statusFileName)
		{
			statusFile = new File(statusFileName);
		}

		public void parse() throws IOException
		{
			BufferedReader reader = new BufferedReader(new FileReader(statusFile));
			
			String line = null;
			String value;
			
			// Each trimmed line is checked against both keys, so a later matching line overwrites
			// an earlier value, and a field stays null if no line matches.
			while((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.startsWith("'CC_SN'")) 
				{
					value = extractValue(line);
					ccSerialNumber = value;
				}
				if (line.startsWith("'Platform'")) 
				{
					platform = extractValue(line);
				}
			}
		}
		
		
		/**
		 * Extracts the value of line. Search for the first pointer and takes all characters between the 
		 * next two pointers --> '
		 * @param line - line of text to be parsed
		 * @return value
		 */
		private String extractValue(String line) 
		{
			// Example: "'Platform' => 'x86'," gives x86, taken between the first quote after =>
			// and the next quote; null if either quote or => is missing.
			int indexOfPointer = line.indexOf("=>");
			
			if (indexOfPointer < 0) 
				return (null);
			
			int startIndex = line.indexOf("'", indexOfPointer);
			
			if (startIndex < 0)
				return (null);
			
			int endIndex = line.indexOf("'", startIndex + 1);
			
			if (endIndex < 0)
				return (null);
			
			return (line.substring(startIndex + 1, endIndex));
		}

		public String getCcSerialNumber()
		{
			return (ccSerialNumber);
		}
		
		public String getPlatform()
		{
			return (platform);
		}
	
		
		
}
