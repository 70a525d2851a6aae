/*
 * Runs as a command-line program that writes one backup archive. First it validates the arguments,
 * then parses the datasource file and checks the requested parts against the known ones. Next it
 * dumps the database and writes the description to temporary files. Last it archives these
 * together with the schema scripts, and with the ear and the firmwares when their parts are
 * chosen. The temporary files are deleted whether or not the archive is written.
 */
package com.cydavik.cc.setup.backup;

import com.cydavik.cc.setup.SetupCommandCenter;
import com.cydavik.cc.setup.restore.CCBackup;
import com.cydavik.cc.setup.util.StringUtil;
import com.cydavik.cc.setup.util.archive.ArchiveMaker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * The backup tool: writes the backup archive that RestoreCommandCenter restores. The database that
 * the datasource file names (the server's postgresql-ds.xml, read by DatabaseDS) goes in as
 * db_backup.xml (BackupDatabase), with the schema scripts, the cc.ear for the cc_firmware part and
 * the device firmwares for the device_firmwares part, all described by ccbackup.xml (read by
 * CCBackup).
 */
public class BackupCommandCenter {
	private static final String FILE_DB_BACKUP = "db_backup.xml";
	private static final String FILE_CC_BACKUP = "ccbackup.xml";
	private static final String SCRIPTS_HOME = "/sg/jboss/ccscripts/";
	private static final String[] SCRIPTS = { "db_cydavik2_create.sql", "db_cydavik2_alter.sql" };
	private static final String EAR_NAME = "cc.ear";
	private static final String EAR_PATH = "/sg/jboss/server/cc/deploy/cc.ear";
	private static final String FIRMWARE_HOME = "/sg/firmware";

	public static void main(String[] args) throws Exception {
		// The backup file and the datasource file are required. With no parts named, the archive
		// still holds the description, the dump and the scripts, but no ear or firmwares.
		if (args.length < 2) {
			System.out.println("Usage: BackupCommandCenter [backup file] [datasource file] [part ...]"
					+ "\nParts: " + CCBackup.PART_DATA + " " + CCBackup.PART_LOGS + " " + CCBackup.PART_CC_FIRMWARE
					+ " " + CCBackup.PART_DEIVICE_FIRMWARE + " " + CCBackup.PART_APPLICATIONS);
			System.exit(-1);
		}
		// Checked before parsing so that a missing path gets its own message.
		if (!new File(args[1]).isFile()) {
			throw new Exception("No such datasource file " + args[1]);
		}
		DatabaseDS ds = new DatabaseDS();
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		// The parser refuses any DOCTYPE declaration, so a datasource file that has one fails here
		// with a SAXException and is reported as a wrong datasource file.
		saxFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try {
			saxFactory.newSAXParser().parse(new File(args[1]), ds);
		} catch (SAXException e) {
			throw new Exception("Wrong datasource file " + args[1] + ": " + e.getMessage());
		}
		if (!ds.isValid()) {
			throw new Exception("Wrong datasource file " + args[1] + ": no connection-url or user-name");
		}
		// The parts are all the arguments after the first two. A part named twice passes the check
		// and gives two part tags in ccbackup.xml.
		List parts = Arrays.asList(args).subList(2, args.length);
		List known = Arrays.asList(new String[] { CCBackup.PART_DATA, CCBackup.PART_LOGS, CCBackup.PART_CC_FIRMWARE,
				CCBackup.PART_DEIVICE_FIRMWARE, CCBackup.PART_APPLICATIONS });
		// An unknown part ends the run before any temporary file is created.
		for (int i = 0; i < parts.size(); i++) {
			if (!known.contains(parts.get(i))) {
				throw new Exception("Unknown part " + parts.get(i));
			}
		}

		// Both files are temporary and are removed in the finally block. Inside the archive they
		// get the fixed names FILE_DB_BACKUP and FILE_CC_BACKUP.
		File dump = File.createTempFile("db_backup", ".xml");
		File description = File.createTempFile("ccbackup", ".xml");
		try {
			// Each part flag tells BackupDatabase what to include. For example, with the arguments
			// "data logs", only the data and logs flags are true.
			BackupDatabase database = new BackupDatabase(dump.getPath(), ds, parts.contains(CCBackup.PART_DATA),
					parts.contains(CCBackup.PART_LOGS), parts.contains(CCBackup.PART_DEIVICE_FIRMWARE),
					parts.contains(CCBackup.PART_APPLICATIONS));
			String security = database.getSecurityConfiguration();
			String httpPort = database.getHttpPortConfiguration();
			database.makeXML();

			List firmwares = new ArrayList();
			// listFiles returns null when FIRMWARE_HOME is missing or not a directory. In that
			// case, as when the device firmware part is absent, the list stays empty.
			File[] files = new File(FIRMWARE_HOME).listFiles();
			if (parts.contains(CCBackup.PART_DEIVICE_FIRMWARE) && files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().endsWith(".rfp")) {
						firmwares.add(files[i]);
					}
				}
			}

			// Written as UTF-8 with autoflush. Firmware file names are escaped with xmlTransform,
			// because they come from the file system.
			PrintStream ps = new PrintStream(new FileOutputStream(description), true, "UTF8");
			ps.println("<ccbackup>");
			ps.println("<db file=\"" + FILE_DB_BACKUP + "\"/>");
			ps.println("<ear file=\"" + EAR_NAME + "\" path=\"" + EAR_PATH + "\"/>");
			for (int i = 0; i < SCRIPTS.length; i++) {
				ps.println("<script file=\"" + SCRIPTS[i] + "\" path=\"" + SCRIPTS_HOME + SCRIPTS[i] + "\"/>");
			}
			for (int i = 0; i < firmwares.size(); i++) {
				ps.println("<firmware file=\"" + StringUtil.xmlTransform(((File) firmwares.get(i)).getName()) + "\" path=\"" + FIRMWARE_HOME + "\"/>");
			}
			for (int i = 0; i < parts.size(); i++) {
				ps.println(CCBackup.createPartTag((String) parts.get(i)));
			}
			ps.println("<security value=\"" + security + "\"/>");
			ps.println("<http_port value=\"" + httpPort + "\"/>");
			ps.println("</ccbackup>");
			ps.close();

			// printString leaves the line open, so the "OK" below appears on the same line.
			SetupCommandCenter.printString("Writing backup archive " + args[0] + "...");
			ArchiveMaker archive = new ArchiveMaker(args[0]);
			// The first argument is the name of the entry inside the archive, and the second is
			// the file it is read from.
			archive.addFileToArchive(FILE_CC_BACKUP, description.getPath());
			archive.addFileToArchive(FILE_DB_BACKUP, dump.getPath());
			// The schema scripts are archived whatever parts are chosen, matching the script tags
			// written above.
			for (int i = 0; i < SCRIPTS.length; i++) {
				archive.addFileToArchive(SCRIPTS[i], SCRIPTS_HOME + SCRIPTS[i]);
			}
			if (parts.contains(CCBackup.PART_CC_FIRMWARE)) {
				archive.addFileToArchive(EAR_NAME, EAR_PATH);
			}
			// The list is empty unless the device firmware part was chosen and .rfp files were
			// found.
			archive.addFirmwaresToArchive(firmwares);
			archive.finish();
			SetupCommandCenter.printStringLn("OK");
		} finally {
			// This runs even when the dump or the archive step throws, so no temporary file is
			// left behind.
			dump.delete();
			description.delete();
		}
	}
}
