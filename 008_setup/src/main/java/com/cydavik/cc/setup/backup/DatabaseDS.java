package com.cydavik.cc.setup.backup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that picks the connection settings up from the text of the driver-class,
 * connection-url, user-name and password elements, matched without regard to case.
 */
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
	private int state = STATE_UNKNOWN;

	public void startElement(String uri, String localName, String qname, Attributes attribs) throws SAXException {
		if (qname.equalsIgnoreCase(ELEMENT_CONNECTION_URL)) {
			state = STATE_CONNECTION_URL;
		} else if (qname.equalsIgnoreCase(ELEMENT_USERNAME)) {
			state = STATE_USERNAME;
		} else if (qname.equalsIgnoreCase(ELEMENT_PASSWORD)) {
			state = STATE_PASSWORD;
		} else if (qname.equalsIgnoreCase(ELEMENT_DRIVER_CLASS)) {
			state = STATE_DRIVER_CLASS;
		} else {
			state = STATE_UNKNOWN;
		}
	}

	public void characters(char[] chars, int start, int length) throws SAXException {
		switch (state) {
		case STATE_CONNECTION_URL:
			// Keeps only the last characters() chunk, so a value the parser hands over in several
			// chunks would be cut short.
			connectionURI = new String(chars, start, length);
			break;
		case STATE_USERNAME:
			username = new String(chars, start, length);
			break;
		case STATE_PASSWORD:
			password = new String(chars, start, length);
			break;
		case STATE_DRIVER_CLASS:
			driverClass = new String(chars, start, length);
			break;
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Resetting on every end tag makes text after a closing element, such as whitespace, be
		// ignored.
		state = STATE_UNKNOWN;
	}

	public String getConnectionURI() {
		return connectionURI;
	}

	public String getPassword() {
		if (password == null) {
			// A missing password becomes empty, so the connection can be tried with no password.
			return "";
		}
		return password;
	}

	public String getUsername() {
		return username;
	}

	public boolean isValid() {
		// The driver class and password are not required here.
		return connectionURI != null && username != null;
	}

	public String getDriverClass() {
		return driverClass;
	}
}
