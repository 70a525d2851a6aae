/*
 * Collects JDBC connection settings from an XML document as a SAX handler. startElement picks a
 * state from the element name, matched without regard to case, and clears that field. characters
 * appends text to the field the state names, and endElement returns to the unknown state. A
 * setting read twice keeps only its last value, and isValid requires only the URL and the user
 * name.
 */
package com.cydavik.cc.setup.backup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class DatabaseDS extends DefaultHandler {
	private static final String ELEMENT_DRIVER_CLASS = "driver-class"; 
	
	private static final String ELEMENT_CONNECTION_URL = "connection-url";
	private static final String ELEMENT_USERNAME = "user-name";
	private static final String ELEMENT_PASSWORD = "password";

	private static final int STATE_UNKNOWN = -1;
	private static final int STATE_CONNECTION_URL = 0;
	private static final int STATE_USERNAME = 1;
	private static final int STATE_PASSWORD = 2;
	private static final int STATE_DRIVER_CLASS = 3;

	private String driverClass;
	private String connectionURI;
	private String username;
	private String password;
	/**
	 * Set only by startElement and reset by every end tag, so whitespace between elements, or text
	 * that follows a nested child's end tag, is added to no field.
	 */
	private int state = STATE_UNKNOWN;

	public void startElement(String uri, String localName, String qname, Attributes attribs) throws SAXException {
		if (qname.equalsIgnoreCase(ELEMENT_CONNECTION_URL)) {
			state = STATE_CONNECTION_URL;
			connectionURI = null;
		} else if (qname.equalsIgnoreCase(ELEMENT_USERNAME)) {
			state = STATE_USERNAME;
			username = null;
		} else if (qname.equalsIgnoreCase(ELEMENT_PASSWORD)) {
			state = STATE_PASSWORD;
			password = null;
		} else if (qname.equalsIgnoreCase(ELEMENT_DRIVER_CLASS)) {
			state = STATE_DRIVER_CLASS;
			driverClass = null;
		} else {
			state = STATE_UNKNOWN;
		}
	}

	public void characters(char[] chars, int start, int length) throws SAXException {
		switch (state) {
		case STATE_CONNECTION_URL:
			// Joins all characters() chunks, so a value the parser hands over in several
			// chunks is kept whole.
			connectionURI = append(connectionURI, chars, start, length);
			break;
		case STATE_USERNAME:
			username = append(username, chars, start, length);
			break;
		case STATE_PASSWORD:
			password = append(password, chars, start, length);
			break;
		case STATE_DRIVER_CLASS:
			driverClass = append(driverClass, chars, start, length);
			break;
		}
	}

	private static String append(String prev, char[] chars, int start, int length) {
		String text = new String(chars, start, length);
		return prev == null ? text : prev + text;
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		state = STATE_UNKNOWN;
	}

	public String getConnectionURI() {
		return connectionURI;
	}

	public String getPassword() {
		// A missing password element yields an empty string, while the other getters return null
		// for missing values.
		if (password == null) {
			return "";
		}
		return password;
	}

	public String getUsername() {
		return username;
	}

	public boolean isValid() {
		return connectionURI != null && username != null;
	}

	public String getDriverClass() {
		return driverClass;
	}
}
