/*
 * Builds the inputs a restore reads and checks what comes out of them: a zip holding ccbackup.xml
 * is parsed into CCBackup, a script goes through RestoreCommandCenter's statement splitter, and a
 * dump is written from a throwaway PostgreSQL database made by TestDatabase. For a dump, a
 * cc-ds.xml file is parsed by the backup tool's package-private DatabaseDS handler, BackupDatabase
 * is built reflectively from it, and makeXML writes the file that the test then parses. The last
 * test runs RestoreDatabaseCurrentVersion with a broken script and checks the old database
 * survives. Each database test drops its database in a finally block.
 */
package com.cydavik.cc.setup.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.util.TestDatabase;
import com.cydavik.cc.setup.backup.BackupDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * What the restore reads from a backup: the archive's description (ccbackup.xml, read by
 * CCBackup), the SQL scripts (split into statements) and the database dump written by the
 * backup tool, from which the restore takes the archive version.
 */
public class BackupArchiveTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void backupDescriptionIsReadFromTheArchive() throws Exception {
		// Entries with file and path attributes fill maps keyed by the file name, and the part tag
		// comes from CCBackup.createPartTag so it matches whatever markup CCBackup expects for
		// PART_DATA.
		CCBackup backup = readDescription("<ccbackup><db file=\"db_backup.xml\"/><ear file=\"cc.ear\" path=\"/sg/deploy/cc.ear\"/>"
				+ "<script file=\"a.sh\" path=\"/sg/a.sh\"/><script file=\"b.sh\" path=\"/sg/b.sh\"/>"
				+ "<config file=\"jre_download_page.html\" path=\"/sg/web/jre.html\"/><firmware file=\"kx2.rfp\" path=\"/sg/firmware\"/>"
				+ CCBackup.createPartTag(CCBackup.PART_DATA) + "<security value=\"AES_256\"/><http_port value=\"8080\"/></ccbackup>");

		assertTrue(backup.isValid());
		assertEquals("db_backup.xml", backup.getDb());
		assertEquals("/sg/deploy/cc.ear", backup.getEarPath());
		assertEquals(Map.of("a.sh", "/sg/a.sh", "b.sh", "/sg/b.sh"), backup.getScripts());
		assertEquals(Map.of("jre_download_page.html", "/sg/web/jre.html"), backup.getConfigFiles());
		assertEquals(Map.of("kx2.rfp", "/sg/firmware"), backup.getFirmwares());
		assertEquals("AES_256", backup.getSecurityConfiguration());
		assertEquals("8080", backup.getHttpPort());

		assertFalse("a backup without scripts is refused", readDescription("<ccbackup><db file=\"db_backup.xml\"/><ear file=\"cc.ear\" path=\"/sg/cc.ear\"/></ccbackup>").isValid());
	}

	@Test
	public void sqlScriptIsSplitIntoStatements() throws Exception {
		String script = "-- tables\n"
				+ "CREATE TABLE t_config (config_name VARCHAR(64), # the key\n"
				+ "  config_value VARCHAR(255));\n"
				+ "# data\n"
				+ "INSERT INTO t_config VALUES ('CC_VERSION', '5.2.0');\n"
				+ "CREATE FUNCTION one() RETURNS integer AS $$\n"
				+ "BEGIN\n"
				+ "  RETURN 1;\n"
				+ "END;\n"
				+ "$$ LANGUAGE plpgsql;\n";
		// The splitter takes a Reader and returns a raw List, so each element is compared as the
		// statement text.
		List statements = new RestoreCommandCenter().getStaments(new InputStreamReader(new ByteArrayInputStream(script.getBytes("UTF-8")), "UTF-8"));

		// Both comment lines are dropped, so the six code lines give three statements.
		assertEquals(3, statements.size());
		// A # starts a comment in mid-line: "config_name VARCHAR(64), # the key" keeps
		// "config_name VARCHAR(64), " and then \r\n, the separator every kept line gets.
		assertEquals("CREATE TABLE t_config (config_name VARCHAR(64), \r\n  config_value VARCHAR(255));\r\n", statements.get(0));
		assertEquals("INSERT INTO t_config VALUES ('CC_VERSION', '5.2.0');\r\n", statements.get(1));
		// The "END;" inside the dollar-quoted body does not end the statement; only "$$ LANGUAGE
		// plpgsql;" does.
		assertEquals("CREATE FUNCTION one() RETURNS integer AS $$\r\nBEGIN\r\n  RETURN 1;\r\nEND;\r\n$$ LANGUAGE plpgsql;\r\n", statements.get(2));
	}

	/** The restore extracts the dump as db_backup.xml into its working directory and reads it there. */
	@Test
	public void databaseDumpCarriesTheVersionThatTheRestoreReads() throws Exception {
		// t_log is there to be left out of the dump, the t_node name holds markup characters to
		// test escaping, and its NULL description tests the null marker.
		TestDatabase db = TestDatabase.create(
				"CREATE TABLE t_config (config_name VARCHAR(64), config_value VARCHAR(255))",
				"INSERT INTO t_config VALUES ('SECURE_CONFIGURATION', 'true'), ('AES_CONFIGURATION', 'true'),"
						+ " ('AES_CONFIGURATION_KEY_LENGTH', '256'), ('http.port', '8080'), ('CC_VERSION', '5.2.0')",
				"CREATE TABLE t_node (node_id INTEGER, name VARCHAR(64), description VARCHAR(64))",
				"INSERT INTO t_node VALUES (1, 'db <&> \"web\"', NULL)",
				"CREATE TABLE t_log (message VARCHAR(64))", "INSERT INTO t_log VALUES ('login')");
		// Deleted in finally, so a later run never finds a stale dump in the working directory.
		File dump = new File("db_backup.xml");
		try {
			File dsXml = dir.newFile("cc-ds.xml");
			try (FileOutputStream out = new FileOutputStream(dsXml)) {
				out.write(("<datasources><local-tx-datasource><connection-url>jdbc:postgresql://" + db.getHost() + ":5432/" + db.getName()
						+ "</connection-url><driver-class>org.postgresql.Driver</driver-class><user-name>" + db.getUser()
						+ "</user-name><password>" + db.getPassword() + "</password></local-tx-datasource></datasources>").getBytes("UTF-8"));
			}
			// the datasource reader is package-private to the backup tool
			Constructor<?> dsReader = Class.forName("com.cydavik.cc.setup.backup.DatabaseDS").getDeclaredConstructor();
			dsReader.setAccessible(true);
			// DatabaseDS must parse cc-ds.xml before BackupDatabase receives it, since the handler
			// only holds what the parse gave it.
			DefaultHandler ds = (DefaultHandler) dsReader.newInstance();
			SAXParserFactory.newInstance().newSAXParser().parse(dsXml, ds);
			// getConstructors()[0] takes the first public constructor, so the arguments follow
			// that constructor's order.
			BackupDatabase backup = (BackupDatabase) BackupDatabase.class.getConstructors()[0].newInstance(dump.getPath(), ds, true, false, false, false);
			// The value follows from the t_config rows: AES_CONFIGURATION true with key length 256
			// gives "AES_256", and the http.port row gives "8080".
			assertEquals("AES_256", backup.getSecurityConfiguration());
			assertEquals("8080", backup.getHttpPortConfiguration());
			backup.makeXML();

			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dump).getDocumentElement();
			assertEquals(db.getName(), root.getAttribute("name"));
			NodeList tables = root.getElementsByTagName("table");
			// Only t_config and t_node are expected, and item(1) is taken as t_node, so t_config
			// must come first.
			assertEquals("the log is left out", 2, tables.getLength());
			NodeList node = ((Element) tables.item(1)).getElementsByTagName("column");
			// Column 1 is name; the parser decodes the escaped text back to the raw value.
			assertEquals("db <&> \"web\"", node.item(1).getTextContent());
			assertEquals("true", ((Element) node.item(2)).getAttribute("null"));
			// The version comes from the CC_VERSION row of t_config as written into the dump.
			assertEquals("5.2.0", RestoreCommandCenter.VersionExtracter.getVersion());
		} finally {
			dump.delete();
			db.drop();
		}
	}

	/** A datasource password holding markup characters goes whole into the dump's db element. */
	@Test
	public void datasourcePasswordWithMarkupGoesWholeIntoTheDump() throws Exception {
		TestDatabase db = TestDatabase.create("CREATE TABLE t_config (config_name VARCHAR(64), config_value VARCHAR(255))");
		// This dump goes in the temporary folder, since no version is read from it.
		File dump = new File(dir.getRoot(), "db_backup.xml");
		try {
			// The redirect driver ignores the URL's user and password and always opens
			// TestDatabase.connect(), so the fixed address in cc-ds.xml reaches the test database.
			db.redirect("jdbc:postgresql://cc-ds/");
			File dsXml = dir.newFile("cc-ds.xml");
			try (FileOutputStream out = new FileOutputStream(dsXml)) {
				// After SAX decoding the password is a&b"c, holding both an ampersand and a double
				// quote.
				out.write(("<datasources><local-tx-datasource><connection-url>jdbc:postgresql://cc-ds/db_cydavik2</connection-url>"
						+ "<driver-class>org.postgresql.Driver</driver-class><user-name>ccuser</user-name>"
						+ "<password>a&amp;b\"c</password></local-tx-datasource></datasources>").getBytes("UTF-8"));
			}
			Constructor<?> dsReader = Class.forName("com.cydavik.cc.setup.backup.DatabaseDS").getDeclaredConstructor();
			dsReader.setAccessible(true);
			DefaultHandler ds = (DefaultHandler) dsReader.newInstance();
			SAXParserFactory.newInstance().newSAXParser().parse(dsXml, ds);
			((BackupDatabase) BackupDatabase.class.getConstructors()[0].newInstance(dump.getPath(), ds, true, false, false, false)).makeXML();

			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dump).getDocumentElement();
			// getAttribute returns the decoded value, so this equals the raw password only if the
			// dump escaped & and " inside the attribute.
			assertEquals("a&b\"c", root.getAttribute("pass"));
		} finally {
			// drop() also removes the redirect driver and registers the real PostgreSQL driver
			// again.
			db.drop();
		}
	}

	/** A restore that fails after renaming the database puts the previous one back under its name. */
	@Test
	public void failedRestoreLeavesThePreviousDatabase() throws Exception {
		TestDatabase db = TestDatabase.create("CREATE TABLE t_node (node_id INTEGER)", "INSERT INTO t_node VALUES (7)");
		try {
			File dump = dir.newFile("db_backup.xml");
			try (FileOutputStream out = new FileOutputStream(dump)) {
				// A null password is written as an empty pass attribute.
				out.write(("<db name=\"" + db.getName() + "\" url=\"jdbc:postgresql://" + db.getHost() + ":5432/" + db.getName()
						+ "\" user=\"" + db.getUser() + "\" pass=\"" + (db.getPassword() == null ? "" : db.getPassword()) + "\"></db>").getBytes("UTF-8"));
			}
			// The second create script "CREATE TABLE t_broken (" is unterminated, so the restore
			// fails while running it.
			RestoreDatabaseAbstract restore = new RestoreDatabaseCurrentVersion(dump.getPath(), List.of("CREATE TABLE t_node (node_id INTEGER)",
					"CREATE TABLE t_broken ("), List.of(), null, true, false, true, false, false, "5.2.0", "5.2.0");
			try {
				restore.restoreDB();
				fail("the broken create script is not reported");
			} catch (SAXException expected) {
			}
			// The row inserted at creation, 7, shows the previous database is back under its name.
			assertEquals(7, db.value("SELECT node_id FROM t_node"));
			// count(*) is a PostgreSQL bigint, read as Long, hence 0L; no database named with the
			// _temp suffix may remain.
			assertEquals(0L, db.value("SELECT count(*) FROM pg_database WHERE datname = ?", db.getName() + "_temp"));
		} finally {
			// Runs before drop(), because execute connects through the test database, which must
			// still exist.
			db.execute("DROP DATABASE IF EXISTS " + db.getName() + "_temp WITH (FORCE)");
			db.drop();
		}
	}

	/** Reads the description from a backup archive the way RestoreCommandCenter.getBackupFile does. */
	private CCBackup readDescription(String xml) throws Exception {
		// newFile() makes a new, uniquely named empty file for the archive.
		File archive = dir.newFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			zip.putNextEntry(new ZipEntry("ccbackup.xml"));
			zip.write(xml.getBytes("UTF-8"));
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Entity references to outside resources are not loaded while parsing the description.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		CCBackup backup = new CCBackup();
		try (JarFile jar = new JarFile(archive)) {
			// CCBackup is itself the SAX handler and fills its own fields during the parse; only
			// the ccbackup.xml entry is read.
			factory.newSAXParser().parse(jar.getInputStream(jar.getEntry("ccbackup.xml")), backup);
		}
		return backup;
	}
}
