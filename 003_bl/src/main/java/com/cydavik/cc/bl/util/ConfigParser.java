/*
 * Converts a line-oriented text configuration into an XML string. parse reads one line at a time
 * and tests it against every label independently, so a single line can emit several elements.
 * makeTag copies the trimmed text after a label, and makeTagFromPattern emits one element per
 * IP-shaped match. All output goes into the shared static buffer xml, which init resets. Some
 * elements span lines: Account opens at "Administrator" and closes at "infos:", and Device opens
 * at "Device:" and closes at "Application name:".
 */
package com.cydavik.cc.bl.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * this class is responsible for parsing the old configuration file 
 * for converting it to an xml. 
 *
 */
public class ConfigParser {
	
	/**
	 * <p>constants that support the conversion to an xml 
	 * from service processor unit network config file</p>
	 * 
	 * <p>the upper cases constants listed make the different type of tag entries
	 * more evident and easy to change.</p>
	 */
	
	public static final String NETWORK_CONFIGURATION = "Network Configuration";
	/**
	 * Labels searched for in each line; matching is case-sensitive and a label may appear anywhere
	 * in the line.
	 */
	public static final String ADDRESS_IP = "Address ip:";
	public static final String SUBNET_MASK = "Subnet mask:";
	public static final String GATEWAY = "Gateway:";
	public static final String PORT_ADDRESS = "Port Address:";
	public static final String UNIT_NAME = "Unit name:";
	public static final String CONFIGURED_ACCOUNTS = "Configured accounts:";
	public static final String ADMINISTRATOR = "Administrator";
	public static final String LOGIN = "login";
	public static final String INFOS = "infos:";
	public static final String IP_BASED = "IP Based";
	public static final String APPLICATION_INFORMATION = "Application Information:";
	public static final String DEVICE = "Device:";
	public static final String BAUD_RATE = "Baud rate:";
	public static final String PARITY_BITS = "Parity Bits:";
	public static final String PARITY_CHECK = "Parity Check:";
	public static final String X_ON_X_OFF = "X on/ X off:";
	public static final String HW_FLOW = "H/W Flow:";
	public static final String SYSTEM_NAME = "System name:";
	public static final String APPLICATION_NAME = "Application name:";
	public static final String IP_PATTERN = "\\d+\\p{Punct}\\d+\\p{Punct}\\d+\\p{Punct}\\d+";
	public static final String ANY_WORD_VALUE = "\\w+";
	public static final String ANY_DIGIT_VALUE = "\\d+";
	
	/**
	 * Tags written around each value; the entries that end in a space open a tag whose attribute
	 * is appended next and then closed with XML_CLOSE_TAG.
	 */
	public static final String XML_CONFIGURATION = "<Config>";
	public static final String XML_CONFIGURATION_CLOSE = "</Config>";
	public static final String XML_ADDRESS_IP = "<IPAddress>";
	public static final String XML_ADDRESS_IP_CLOSE = "</IPAddress>";
	public static final String XML_SUBNET_MASK = "<SubnetMask>";
	public static final String XML_SUBNET_MASK_CLOSE = "</SubnetMask>";
	public static final String XML_GATEWAY = "<Gateway>";
	public static final String XML_GATEWAY_CLOSE = "</Gateway>";
	public static final String XML_PORT_ADDRESS= "<PortAddress>";
	public static final String XML_PORT_ADDRESS_CLOSE = "</PortAddress>";
	public static final String XML_UNIT_NAME = "<UnitName>";
	public static final String XML_UNIT_NAME_CLOSE = "</UnitName>";
	public static final String XML_CONFIGURED_ACCOUNTS = "<ConfiguredAccounts>";
	public static final String XML_CONFIGURED_ACCOUNTS_CLOSE = "</ConfiguredAccounts>";
	public static final String XML_ACCOUNT = "<Account ";
	public static final String XML_ACCOUNT_CLOSE = "</Account>";
	public static final String XML_ADMINISTRATOR = "<Administrator>";
	public static final String XML_ADMINISTRATOR_CLOSE = "</Administrator>";
	public static final String XML_LOGIN = "<Login>";
	public static final String XML_LOGIN_CLOSE = "</Login>";
	public static final String XML_INFOS = "<Infos>";
	public static final String XML_INFOS_CLOSE = "</Infos>";
	public static final String XML_APPLICATION_INFORMATION = "<ApplicationInformation>";
	public static final String XML_APPLICATION_INFORMATION_CLOSE = "</ApplicationInformation>";
	public static final String XML_DEVICE = "<Device ";
	public static final String XML_DEVICE_CLOSE = "</Device>";
	public static final String XML_BAUD_RATE = "<BaudRate>";
	public static final String XML_BAUD_RATE_CLOSE = "</BaudRate>";
	public static final String XML_PARITY_BITS = "<ParityBits>";
	public static final String XML_PARITY_BITS_CLOSE = "</ParityBits>";
	public static final String XML_PARITY_CHECK = "<ParityCheck>";
	public static final String XML_PARITY_CHECK_CLOSE = "</ParityCheck>";
	public static final String XML_X_ON_X_OFF = "<XonXoff>";
	public static final String XML_X_ON_X_OFF_CLOSE = "</XonXoff>";
	public static final String XML_HW_FLOW = "<HWFlow>";
	public static final String XML_HW_FLOW_CLOSE = "</HWFlow>";
	public static final String XML_SYSTEM_NAME = "<SystemName>";
	public static final String XML_SYSTEM_NAME_CLOSE = "</SystemName>";
	public static final String XML_APPLICATION_NAME = "<ApplicationName>";
	public static final String XML_APPLICATION_NAME_CLOSE = "</ApplicationName>";
	public static final String XML_CLOSE_TAG = ">";
	
	/**
	 * Output under construction, shared by all calls and written by the helpers. Each parse resets
	 * it through init, and parse is synchronized on the class so concurrent calls do not
	 * interleave.
	 */
	static StringBuffer xml = null;
	/**
	 * Attribute prefixes written after XML_ACCOUNT and XML_DEVICE.
	 */
	static final String administratorAttribute = "Administrator=";
	static final String deviceAttribute = "Id="; 
	/**
	 * Parses the input string (reading line by line)
	 * looking for the tags and values that make the matching xml node. 
	 * 
	 * @param config - input string with the tags and values to parse.
	 * @return xml - String with the valid xml to be parsed.
	 * @throws IOException - when the input String cannot be read.
	 */
	public synchronized static String parse(String config) throws IOException {
		// Must run before anything is appended, because it replaces the previous call's buffer
		// with one holding only the XML declaration.
		init();
		xml.append(XML_CONFIGURATION);
		
		StringReader sr = new StringReader(config);
		BufferedReader in = new BufferedReader(sr);
		
		String lineItem;
		// An empty input yields just the declaration followed by <Config></Config>.
		while((lineItem = in.readLine()) != null)
		{
			int startIndex = 0;
			int endIndex = 0;
			
			// The checks are not chained with else, so their order here sets the order of elements
			// when one line carries several labels.
			if (lineItem.lastIndexOf(ADDRESS_IP) != -1)
			{
				makeTagFromPattern(XML_ADDRESS_IP, XML_ADDRESS_IP_CLOSE, lineItem, IP_PATTERN, ADDRESS_IP);
			}  
			if (lineItem.lastIndexOf(SUBNET_MASK)!= -1)
			{
				makeTagFromPattern(XML_SUBNET_MASK, XML_SUBNET_MASK_CLOSE, lineItem, IP_PATTERN, SUBNET_MASK);
			}
			if (lineItem.lastIndexOf(GATEWAY) != -1)
			{
				makeTagFromPattern(XML_GATEWAY, XML_GATEWAY_CLOSE, lineItem, IP_PATTERN, GATEWAY);
			}
			if (lineItem.lastIndexOf(PORT_ADDRESS) != -1)
			{
				makeTag(XML_PORT_ADDRESS, XML_PORT_ADDRESS_CLOSE, lineItem, PORT_ADDRESS);
			}
			if (lineItem.lastIndexOf(UNIT_NAME) != -1)
			{
				makeTag(XML_UNIT_NAME, XML_UNIT_NAME_CLOSE, lineItem, UNIT_NAME);
			}
			// An account is built from up to three labels, on one line or on successive lines, and
			// the Account element stays open until a line with "infos:" closes it.
			if (lineItem.indexOf(ADMINISTRATOR) != -1 || lineItem.indexOf(LOGIN) != -1 
					|| lineItem.indexOf(INFOS) != -1)
			{
				String value = "";
				if (lineItem.indexOf(ADMINISTRATOR) != -1)
				{
					xml.append(XML_ACCOUNT);
					startIndex = lineItem.indexOf(ADMINISTRATOR);
					
					// The value ends one character before the first comma; with no comma, endIndex
					// is length + 1, so the value runs to the end of the line.
					if (lineItem.indexOf(",") != -1)
						endIndex = lineItem.indexOf(",");
					else
						endIndex = lineItem.length() + 1;
					value = lineItem.substring(startIndex+ADMINISTRATOR.length(), endIndex-1);
					// The value goes straight after "Administrator=" without quotes, and '>' then
					// closes the opening tag.
					xml.append(administratorAttribute + value + XML_CLOSE_TAG);
				}
				if (lineItem.indexOf(LOGIN) != -1)
				{
					startIndex = lineItem.indexOf(LOGIN);
					value = lineItem.substring(startIndex + LOGIN.length());
					// Uses the first and the last double quote after "login", so login "bob"
					// yields bob; with fewer than two quotes no Login element is written.
					startIndex = value.indexOf("\"");
					endIndex = value.lastIndexOf("\"");
					if (endIndex > startIndex) {
						value = value.substring(startIndex + 1, endIndex);
						xml.append(XML_LOGIN + value + XML_LOGIN_CLOSE);
					}
				}
				
				if (lineItem.indexOf(INFOS) != -1)
				{
					// Because this also closes Account, a line with "infos:" ends an account
					// opened on an earlier line.
					makeTag(XML_INFOS, XML_INFOS_CLOSE, lineItem, INFOS);
					xml.append(XML_ACCOUNT_CLOSE);
				}
			}
			
			if (lineItem.indexOf(APPLICATION_INFORMATION) != -1) {
				
			}
			
			if (lineItem.indexOf(DEVICE) != -1) {
				startIndex = lineItem.indexOf(DEVICE);
				// Everything after "Device:" becomes the quoted Id attribute, so "Device: COM1"
				// opens <Device Id="COM1">.
				String applicationItemLine = lineItem.substring(startIndex + DEVICE.length());
				xml.append(XML_DEVICE + deviceAttribute + '"' + applicationItemLine.trim() + '"' + XML_CLOSE_TAG);
				
			}
			
			if (lineItem.indexOf(BAUD_RATE) != -1) {
				// For example, "Baud rate: 9600" gives <BaudRate>9600</BaudRate>.
				makeTag(XML_BAUD_RATE, XML_BAUD_RATE_CLOSE, lineItem, BAUD_RATE);
			}
			
			if (lineItem.indexOf(PARITY_BITS) != -1) {
				makeTag(XML_PARITY_BITS, XML_PARITY_BITS_CLOSE, lineItem, PARITY_BITS);
			}
			
			if (lineItem.indexOf(PARITY_CHECK) != -1) {
				makeTag(XML_PARITY_CHECK, XML_PARITY_CHECK_CLOSE, lineItem, PARITY_CHECK);
			}
			
			if (lineItem.indexOf(X_ON_X_OFF) != -1) {
				makeTag(XML_X_ON_X_OFF, XML_X_ON_X_OFF_CLOSE, lineItem, X_ON_X_OFF);
				
			}
			
			if (lineItem.indexOf(HW_FLOW) != -1) {
				makeTag(XML_HW_FLOW, XML_HW_FLOW_CLOSE, lineItem, HW_FLOW);
			}
			
			if (lineItem.indexOf(SYSTEM_NAME) != -1) {
				makeTag(XML_SYSTEM_NAME, XML_SYSTEM_NAME_CLOSE, lineItem, SYSTEM_NAME);
				
			}
			
			if (lineItem.indexOf(APPLICATION_NAME) != -1) {
				makeTag(XML_APPLICATION_NAME, XML_APPLICATION_NAME_CLOSE, lineItem, APPLICATION_NAME);
				// Device is closed right after the application name, so this label ends each
				// device block.
				xml.append(XML_DEVICE_CLOSE);
			}
			
		}
		xml.append(XML_CONFIGURATION_CLOSE);
		return xml.toString();

	}
	
	private static void init(){
		xml = new StringBuffer("<?xml version=" + '"' + "1.0" + '"' + " encoding=" + '"' + "UTF-8" + '"' + "?>");
	}

	private static void makeTag(String startTag, String endTag, String lineItem, 
			String textProperty ) {
		
		// Keeps the whole trimmed remainder after the first occurrence of the label, including any
		// later text on the same line.
		int startIndex = lineItem.indexOf(textProperty);
		String v = lineItem.substring(startIndex+textProperty.length());

		xml.append(startTag + v.trim() + endTag);
	}
	
	private static void makeTagFromPattern(String startTag, String endTag, String lineItem, 
			String pattern, String textProperty ) {
		
		// The pattern runs only on the text after the label, and each match adds its own element,
		// so two addresses give two tags.
		int startIndex = lineItem.indexOf(textProperty);
		String v = lineItem.substring(startIndex+textProperty.length());
	 	Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(v);
        while (m.find()) {
            xml.append(startTag + m.group() + endTag);
        }
	}
}
