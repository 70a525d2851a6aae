/*
 * Reads a backup manifest as a SAX handler, taking everything from element attributes and ignoring
 * element text. The db and ear elements set single values, and script, firmware and config
 * elements add file-to-path entries to their maps. Part elements add their name to a set, and
 * security and http_port store their value attribute. Element names are compared case-sensitively
 * on the qualified name; a repeated single-value element or file key keeps the last one seen.
 * isValid requires a db file, an ear name and path, and at least one script.
 */
package com.cydavik.cc.setup.restore;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CCBackup extends DefaultHandler {
	private static final String ELEMENT_DB = "db";
	private static final String ELEMENT_SCRIPT = "script";
	private static final String ELEMENT_EAR = "ear";
	private static final String ELEMENT_FIRMWARE = "firmware";
	private static final String ELEMENT_CONFIG = "config";
	private static final String ELEMENT_SECURITY = "security";
	private static final String ELEMENT_HTTP_PORT = "http_port";

	private static final String ATTRIBUTE_FILE = "file";
	private static final String ATTRIBUTE_PATH = "path";
	private static final String ATTRIBUTE_VALUE = "value";
	private static final String ATTRIBUTE_KEY_LENGTH_VALUE = "keyLength";

	private static final String ELEMENT_PART = "part";
	
	public static final String PART_DATA = "data"; 
	public static final String PART_LOGS = "logs";
	public static final String PART_CC_FIRMWARE = "cc_firmware";
	public static final String PART_DEIVICE_FIRMWARE = "device_firmwares";
	public static final String PART_APPLICATIONS = "applications";
	
	private String db;
	private String earName;
	private String earPath;
	private String securityConfiguration;
	private String httpPort;
	private Map scripts;
	private Map firmwares;
	private Map configFiles;
	private Set parts = new HashSet();
	
	public CCBackup() {
		scripts = new HashMap();
		firmwares = new HashMap();
		configFiles = new HashMap();
	}
	
	/**
	 * Builds the element that startElement reads back through its name attribute, so a part
	 * written with this tag ends up in parts when the manifest is parsed.
	 */
	public static final String createPartTag(String partName) {
		return "<part name=\"" + partName + "\"/>"; 
	}
	
	public void startElement(String uri, String localName, String qname, Attributes attribs) throws SAXException {
		if (qname.equals(ELEMENT_DB)) {
			db = attribs.getValue(ATTRIBUTE_FILE);
		} else if (qname.equals(ELEMENT_SCRIPT)) {
			// A script without a file attribute is stored under a null key, which HashMap accepts.
			scripts.put(attribs.getValue(ATTRIBUTE_FILE), attribs.getValue(ATTRIBUTE_PATH));
		} else if (qname.equals(ELEMENT_FIRMWARE)) {
			firmwares.put(attribs.getValue(ATTRIBUTE_FILE), attribs.getValue(ATTRIBUTE_PATH));
		} else if (qname.equals(ELEMENT_EAR)) {
			earName = attribs.getValue(ATTRIBUTE_FILE);
			earPath = attribs.getValue(ATTRIBUTE_PATH);
		} else if (qname.equals(ELEMENT_PART)) {
			String partName = attribs.getValue("name");
			parts.add(partName);
		} else if (qname.equals(ELEMENT_CONFIG)) {
			configFiles.put(attribs.getValue(ATTRIBUTE_FILE), attribs.getValue(ATTRIBUTE_PATH));
		} else if (qname.equals(ELEMENT_SECURITY)) {
			securityConfiguration = attribs.getValue(ATTRIBUTE_VALUE);
		} else if (qname.equals(ELEMENT_HTTP_PORT)) {
			httpPort = attribs.getValue(ATTRIBUTE_VALUE);
		}
	}

	/**
	 * Firmware, config, part, security and port entries are optional for validity.
	 */
	public boolean isValid() {
		return db != null && earName != null && earPath != null && scripts.size() != 0;
	}
	
	public String getDb() {
		return db;
	}
	
	public String getEarName() {
		return earName;
	}
	
	public String getEarPath() {
		return earPath;
	}
	
	public Map getScripts() {
		return scripts;
	}
	
	public Map getFirmwares() {
		return firmwares;
	}
	
	public Map getConfigFiles() {
		return configFiles;
	}
	
	/**
	 * Parses a fixed file path as a standalone check and prints Ok when parsing finishes without
	 * an exception.
	 */
	public static void main(String[] args) throws Exception {
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		// reject DOCTYPE declarations to prevent external entity resolution
		saxFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		SAXParser saxParser = saxFactory.newSAXParser();
		CCBackup backup = new CCBackup();
		saxParser.parse(new File("/root/ccbackup.xml"), backup);
		System.out.println("Ok");
	}

	public String getSecurityConfiguration() {
		return securityConfiguration;
	}
	
	public String getHttpPort() {
		return httpPort;
	}
}
