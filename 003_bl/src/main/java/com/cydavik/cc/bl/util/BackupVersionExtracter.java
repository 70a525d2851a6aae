package com.cydavik.cc.bl.util;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the Command Center version of a backup from its database dump, for backups whose
 * ccbackup.xml carries no version: the backup jar's ccbackup.xml names the dump (db element, file
 * attribute), and the version is the CC_VERSION row of the t_config table in that dump.
 */
public class BackupVersionExtracter {

	/** Where the backups are kept (the same folder as BackupListManager's). */
	public static final String BACKUPS_FOLDER = "/sg/jboss/ccbackup";

	private static final String CC_BACKUP_ENTRY = "ccbackup.xml";
	private static final String CONFIG_TABLE = "t_config";
	private static final String NAME_COLUMN = "config_name";
	private static final String VALUE_COLUMN = "config_value";
	private static final String VERSION_NAME = "CC_VERSION";

	private BackupVersionExtracter() {
	}

	/**
	 * The version of the named backup file of the backups folder, or null when it cannot be found.
	 */
	public static String getVersion(String backupFileName) {
		JarFile jar = null;
		try {
			// The name is taken relative to the backups folder. Any failure from here on yields
			// null rather than an exception.
			jar = new JarFile(new File(BACKUPS_FOLDER, backupFileName));
			ZipEntry descriptor = jar.getEntry(CC_BACKUP_ENTRY);
			if (descriptor == null) {
				return null;
			}
			final String[] dbEntry = new String[1];
			parse(jar.getInputStream(descriptor), new DefaultHandler() {
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					if ("db".equals(qName)) {
						// With several db elements, the file attribute of the last one wins.
						dbEntry[0] = attributes.getValue("file");
					}
				}
			});
			// A missing attribute, or a dump entry that is not in the jar, means no version rather
			// than an error.
			if (dbEntry[0] == null || jar.getEntry(dbEntry[0]) == null) {
				return null;
			}
			VersionHandler handler = new VersionHandler();
			parse(jar.getInputStream(jar.getEntry(dbEntry[0])), handler);
			// Null when the dump has no CC_VERSION row in t_config.
			return handler.version;
		} catch (Exception e) {
			return null;
		} finally {
			if (jar != null) {
				try {
					jar.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	private static void parse(InputStream in, DefaultHandler handler) throws Exception {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// the backup is external input: no external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.newSAXParser().parse(new InputSource(in), handler);
		} finally {
			// Closes the entry stream here, even when parsing fails.
			in.close();
		}
	}

	/**
	 * Dump layout: table (name) / row / column (name) with the value as text.
	 */
	private static class VersionHandler extends DefaultHandler {
		private boolean inConfigTable;
		private String column;
		private StringBuffer text = new StringBuffer();
		private Map row = new HashMap();
		String version;

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if ("table".equals(qName)) {
				// The table name is compared ignoring case. Any other table switches collection
				// off until its end tag.
				inConfigTable = CONFIG_TABLE.equalsIgnoreCase(attributes.getValue("name"));
			} else if (inConfigTable && "row".equals(qName)) {
				// Each row starts empty, so a column from the previous row cannot match.
				row.clear();
			} else if (inConfigTable && "column".equals(qName)) {
				column = attributes.getValue("name");
				text.setLength(0);
			}
		}

		public void characters(char[] ch, int start, int length) {
			// Text is collected only inside a column element, so whitespace between elements is
			// not kept.
			if (column != null) {
				text.append(ch, start, length);
			}
		}

		public void endElement(String uri, String localName, String qName) {
			if ("table".equals(qName)) {
				inConfigTable = false;
			} else if (inConfigTable && "column".equals(qName) && column != null) {
				// Column names are lowercased, so CONFIG_NAME matches too. The value text is
				// trimmed.
				row.put(column.toLowerCase(), text.toString().trim());
				column = null;
			} else if (inConfigTable && "row".equals(qName) && version == null
					&& VERSION_NAME.equals(row.get(NAME_COLUMN))) {
				// Only the first CC_VERSION row counts, and its name must match exactly, case
				// included.
				String value = (String) row.get(VALUE_COLUMN);
				if (value == null) {
					// the first other column holds the value
					for (Object key : row.keySet()) {
						if (!NAME_COLUMN.equals(key)) {
							value = (String) row.get(key);
							break;
						}
					}
				}
				version = value;
			}
		}
	}
}
