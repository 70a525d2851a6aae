package com.cydavik.cc.db.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.util.TestDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console upload tool stores a firmware or an access application file in the database named
 * by its properties file, taking ids from T_SEQUENCE, and switches to an update when the file or
 * application is already there.
 */
public class ConsoleUploadStarterTest {

	private static TestDatabase db;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void createDatabase() throws Exception {
		db = TestDatabase.create(
				"CREATE TABLE t_sequence (sequence_name VARCHAR(64), sequence_value INTEGER)",
				"INSERT INTO t_sequence VALUES ('T_FIRMWARE', 5), ('T_ACCESS_APPLICATION', 12)",
				"CREATE TABLE t_firmware (firmware_id INTEGER PRIMARY KEY, file_name VARCHAR(255), upload_date TIMESTAMP, firmware BYTEA, title VARCHAR(255),"
						+ " version VARCHAR(64), device_class VARCHAR(128), publisher VARCHAR(255), description TEXT, auto_restart BOOLEAN NOT NULL DEFAULT false,"
						+ " appliance_type_name VARCHAR(128))",
				"CREATE TABLE t_appliance_type (appliance_type_class_name VARCHAR(150), appliance_type_name VARCHAR(128))",
				"INSERT INTO t_appliance_type VALUES ('com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2', 'Dominion KX2')",
				"CREATE TABLE t_access_application_types (access_application_type_id INTEGER, type_name VARCHAR(64))",
				"INSERT INTO t_access_application_types VALUES (1, 'Jar(InternalFrame)'), (2, 'Jar(Frame)')",
				"CREATE TABLE t_access_application_template (access_application_template_id INTEGER, template_name VARCHAR(64))",
				"INSERT INTO t_access_application_template VALUES (3, 'KVM template')",
				"CREATE TABLE t_access_application (access_application_id INTEGER PRIMARY KEY, application_name VARCHAR(64),"
						+ " uploader_user_name VARCHAR(64), upload_date TIMESTAMP, company_creator VARCHAR(64), application_description VARCHAR(255),"
						+ " application_version VARCHAR(64), is_default BOOLEAN, access_application_template_id INTEGER,"
						+ " access_application_type_id INTEGER, is_in_band BOOLEAN, application BYTEA)");
	}

	@AfterClass
	public static void dropDatabase() throws Exception {
		if (db != null) {
			db.drop();
		}
	}

	/** The tool loads its properties file into the system properties. */
	@After
	public void clearToolProperties() {
		for (String key : new String[] { "host", "db", "user", "password" }) {
			System.clearProperty(key);
		}
	}

	@Test
	public void firmwareIsStoredUnderTheNextIdWithItsHeaderDetailsThenReplaced() throws Exception {
		byte[] content = ("<Cydavik_File_Package>\n<Title>Dominion KX2 Firmware</Title>\n<Version>2.1.0.5.3</Version>\n<DeviceClass>Dominion KX2</DeviceClass>\n"
				+ "<Publisher>Acme</Publisher>\n<Description>KX2 release</Description>\n<AutoRestart>true</AutoRestart>\n</Cydavik_File_Package>\u0001\u0002\u0003").getBytes("ISO-8859-1");
		File firmware = file("kx2-2.1.rfp", content);
		ConsoleUploadStarter.main(new String[] { firmware.getPath(), properties(), "-f" });
		assertEquals(5, db.value("SELECT firmware_id FROM t_firmware WHERE file_name = ?", firmware.getAbsolutePath()));
		assertArrayEquals(content, (byte[]) db.value("SELECT firmware FROM t_firmware WHERE firmware_id = 5"));
		assertEquals("Dominion KX2 Firmware|2.1.0.5.3|Dominion KX2|Acme|KX2 release|true|Dominion KX2", db.value("SELECT title || '|' || version || '|'"
				+ " || device_class || '|' || publisher || '|' || description || '|' || auto_restart || '|' || appliance_type_name FROM t_firmware WHERE firmware_id = 5"));
		assertEquals(6, db.value("SELECT sequence_value FROM t_sequence WHERE sequence_name = 'T_FIRMWARE'"));

		Files.write(firmware.toPath(), new byte[] { 9, 9 });
		ConsoleUploadStarter.main(new String[] { firmware.getPath(), properties(), "-f" });
		assertArrayEquals(new byte[] { 9, 9 }, (byte[]) db.value("SELECT firmware FROM t_firmware WHERE firmware_id = 5"));
		assertEquals(1L, db.value("SELECT count(*) FROM t_firmware"));
		assertEquals(6, db.value("SELECT sequence_value FROM t_sequence WHERE sequence_name = 'T_FIRMWARE'"));
	}

	/** The refusal ends the tool's process, so it runs in a JVM of its own. */
	@Test
	public void firmwareWithoutAHeaderIsRefusedAndAddsNoRow() throws Exception {
		File firmware = file("no-header.rfp", new byte[] { 1, 2, 3 });
		Process tool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				ConsoleUploadStarter.class.getName(), firmware.getPath(), properties(), "-f").redirectErrorStream(true).start();
		String output = new String(tool.getInputStream().readAllBytes(), "ISO-8859-1");
		assertNotEquals(0, tool.waitFor());
		assertTrue(output, output.contains("Program terminated!"));
		assertNull(db.value("SELECT firmware_id FROM t_firmware WHERE file_name = ?", firmware.getAbsolutePath()));
	}

	@Test
	public void applicationJarIsStoredWithItsManifestValuesThenUpdated() throws Exception {
		File jar = jar("rc.jar", "2.1");
		ConsoleUploadStarter.main(new String[] { jar.getPath(), properties(), "-a", "Remote Console", "KVM template", "2", "true" });
		String row = "SELECT access_application_id || '|' || application_version || '|' || company_creator || '|' || is_default || '|'"
				+ " || access_application_template_id || '|' || access_application_type_id || '|' || is_in_band FROM t_access_application WHERE application_name = ?";
		assertEquals("12|2.1|Acme Labs|false|3|2|true", db.value(row, "Remote Console"));
		assertArrayEquals(Files.readAllBytes(jar.toPath()), (byte[]) db.value("SELECT application FROM t_access_application WHERE access_application_id = 12"));
		assertEquals(13, db.value("SELECT sequence_value FROM t_sequence WHERE sequence_name = 'T_ACCESS_APPLICATION'"));

		// the same name again updates version and binary; unknown template and type are stored as NULL
		ConsoleUploadStarter.main(new String[] { jar("rc.jar", "2.2").getPath(), properties(), "-a", "Remote Console", "KVM template", "2", "true" });
		assertEquals("12|2.2|Acme Labs|false|3|2|true", db.value(row, "Remote Console"));
		ConsoleUploadStarter.main(new String[] { file("viewer.ocx", new byte[] { 7 }).getPath(), properties(), "-a", "Viewer", "Acme", "1.0", "No such template", "9", "false" });
		assertEquals(13, db.value("SELECT access_application_id FROM t_access_application WHERE application_name = 'Viewer' AND application_version = '1.0' AND company_creator = 'Acme' AND NOT is_in_band"));
		assertNull(db.value("SELECT coalesce(access_application_template_id, access_application_type_id) FROM t_access_application WHERE access_application_id = 13"));
	}

	@Test
	public void updatingAnApplicationLeavesAnotherThatItsNameMatchesAsAPattern() throws Exception {
		db.execute("INSERT INTO t_access_application (access_application_id, application_name, application_version, application)"
				+ " VALUES (50, 'SSHxviewer', '1.0', '\\x01'), (51, 'SSH_viewer', '1.0', '\\x02')");
		ConsoleUploadStarter.main(new String[] { file("ssh.ocx", new byte[] { 3 }).getPath(), properties(), "-a", "SSH_viewer", "Acme", "2.0", "KVM template", "1", "true" });
		assertArrayEquals(new byte[] { 3 }, (byte[]) db.value("SELECT application FROM t_access_application WHERE access_application_id = 51"));
		assertEquals("1.0", db.value("SELECT application_version FROM t_access_application WHERE access_application_id = 50"));
		assertArrayEquals(new byte[] { 1 }, (byte[]) db.value("SELECT application FROM t_access_application WHERE access_application_id = 50"));
	}

	private String properties() throws Exception {
		File props = new File(dir.getRoot(), "db.properties");
		Files.write(props.toPath(), ("host=" + db.getHost() + "\ndb=" + db.getName() + "\nuser=" + db.getUser() + "\npassword=" + db.getPassword() + "\n").getBytes("ISO-8859-1"));
		return props.getPath();
	}

	private File file(String name, byte[] content) throws Exception {
		File file = new File(dir.getRoot(), name);
		Files.write(file.toPath(), content);
		return file;
	}

	private File jar(String name, String version) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Application-Version", version);
		manifest.getMainAttributes().putValue("Company", "Acme Labs");
		File file = new File(dir.getRoot(), name);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest)) {
			out.putNextEntry(new ZipEntry("Viewer.class"));
			out.write(new byte[] { (byte) 0xCA, (byte) 0xFE });
		}
		return file;
	}
}
