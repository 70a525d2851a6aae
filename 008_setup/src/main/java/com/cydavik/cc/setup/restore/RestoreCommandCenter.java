/*
 * Restores the system from a backup archive read as a jar. The ccbackup.xml descriptor is parsed
 * into a CCBackup handler, then shell scripts apply the saved security configuration and HTTP
 * port, and the database XML dump, configuration files and optionally firmwares are extracted to
 * disk. A full restore (cc firmware) redeploys the ear and scripts and rebuilds the database
 * through RestoreDatabaseCurrentVersion; otherwise RestoreDatabaseOldVersion restores data using
 * SQL scripts from the local filesystem. restoreCC drives this order, and getBackupFile must run
 * first because the deploy steps read the shared backup field. SQL scripts are split into
 * statements by getStaments, which keeps dollar-quoted function bodies together.
 */
package com.cydavik.cc.setup.restore;

import com.cydavik.cc.setup.SetupCommandCenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RestoreCommandCenter {
	
	/**
	 * Relative path, so the dump lands in the process's working directory; VersionExtracter and
	 * the database restore read it from there, and cleanFiles deletes it.
	 */
	private static final String FILE_DB_BACKUP="db_backup.xml"; 
	/**
	 * Descriptor entry inside the archive; if it is missing, getBackupFile rejects the archive.
	 */
	private static final String FILE_CC_BACKUP="ccbackup.xml";
        private static final String MANAGE_SECURITY_CONFIGURATION_SCRIPT="/sg/jboss/ccscripts/manageSecurityConfiguration.sh";
        private static final String CHANGE_HTTP_PORT_SCRIPT="/sg/jboss/ccscripts/root-scripts/httpd_port.sh";
	
	/**
	 * Compared with archiveVersion only through String.compareTo, which is lexicographic: "3.10"
	 * sorts before "3.9".
	 */
	private String version;
	private String archiveVersion;
	private String fileName;
	/**
	 * Null until getBackupFile runs; every deploy helper dereferences it.
	 */
	private CCBackup backup;
	
	private boolean restoreData;
	private boolean restoreCcFirmware;
	private boolean restoreLog;
	private boolean restoreFirmware;
	private boolean restoreApplications;
	
	private static final String FIRMWARE_HOME="/sg/firmware/";
	private static final String UPLOAD_FIRMWRE_SCRIPT="/sg/jboss/ccscripts/upload_firmware.sh";
	
	/**
	 * Becomes true only after the chosen restore branch returns without throwing; cleanFiles uses
	 * it to pick its message.
	 */
	private boolean finalResult = false;
	
	/**
	 * Leaves every field null or false; main uses such an instance only for
	 * getStatementsFromFileSystem, which reads no fields.
	 */
	public RestoreCommandCenter() {
		
	}
	
	public RestoreCommandCenter(String fileName, String version, String arcVersion, boolean restoreData, boolean restoreCcFrimware, boolean restoreLog, 
									boolean restoreFirmware, boolean restoreApplications) {
		this.fileName = fileName;
		this.version = version;
		this.archiveVersion = arcVersion;
		this.restoreData = restoreData;
		this.restoreCcFirmware = restoreCcFrimware;
		this.restoreLog = restoreLog;
		this.restoreFirmware = restoreFirmware;
		this.restoreApplications = restoreApplications;
	}
	
	/**
	 * Ordering matters: the version check runs before anything is touched, and the descriptor is
	 * parsed before the scripts and extractions that read it. Only the branch inside try is
	 * covered by cleanFiles; an exception from an earlier step propagates without it.
	 */
	public void restoreCC() throws Exception {
            // Requires exact string equality: current "3.1" with archive "3.1.2" throws here
            // before any file is written.
            if (this.restoreCcFirmware && this.version.compareTo(this.archiveVersion)!=0) {
                throw new Exception("Cannnot restore cc firmware with diferent version. Current versio=" + this.version + ", archive version=" + this.archiveVersion);                         
            }
            getBackupFile();
            reconfigureSecurityConfiguration(backup.getSecurityConfiguration());
            changeHttpPort(backup.getHttpPort());
            // The dump is extracted for both branches, under the fixed name.
            extractFileToLocation(backup.getDb(), FILE_DB_BACKUP);
            deployConfigFiles();
            if (restoreFirmware) {
                deployFirmwares();
            }
		try {
			if (this.restoreCcFirmware) {
                                SetupCommandCenter.printStringTimestampLn("Starting full CommandCenter restore to "+this.archiveVersion);
				downgradeCC();
			} else {
                                SetupCommandCenter.printStringTimestampLn("Restoring CommandCenter database data");
				// The null check must come first to avoid calling compareTo on null; a value such
				// as "-1" sorts below "0" and also triggers extraction.
				if (this.archiveVersion==null || archiveVersion.compareTo("0")<0) {
                                    SetupCommandCenter.printString("Archive version UNKNOWN. Trying to extract archive version from the supplied backup...");
                                    // Reads CC_VERSION from the dump extracted above; the result
                                    // can be null when no version is found.
                                    this.archiveVersion = VersionExtracter.getVersion();
                                    SetupCommandCenter.printStringLn("OK. (Archive version is " + this.archiveVersion + ")");                                       
				}
				restoreData();
			}
			// Reached only when the branch returns normally.
			this.finalResult = true;
		} finally {
			// Runs on success and on failure, deleting the dump.
			cleanFiles();
		}
		// Skipped when the restore throws, since the exception leaves the method at the finally
		// block.
		scheduleReconfigureNTPD();
                SetupCommandCenter.printStringTimestampLn("Restoring CommandCenter finished");
	}
	
	/**
	 * Creates a marker file and hands it to the sg user. Failures are only printed, so the restore
	 * still reports completion; exit codes of the two commands are not inspected.
	 */
	private void scheduleReconfigureNTPD() {
            SetupCommandCenter.printStringTimestampLn("Scheduling ntpd reconfigure .. BEGIN ");
            Runtime runtime = Runtime.getRuntime();
            Process proc;
            try {
                proc = runtime.exec("/bin/touch /tmp/ntpd.reconfigure.jmxlistener");
                proc.waitFor();
                
                proc = runtime.exec("/bin/chown sg /tmp/ntpd.reconfigure.jmxlistener");
                proc.waitFor();
            } catch (Exception e) {
                SetupCommandCenter.printStringTimestampLn(e.toString());
            }
            SetupCommandCenter.printStringTimestampLn("Scheduling ntpd reconfigure .. END");
	}
        
	/**
	 * The descriptor's value is passed as the script's only argument. waitFor blocks until the
	 * script ends, but its exit code is not inspected, so OK is printed whatever the result.
	 */
	private void reconfigureSecurityConfiguration(String securityConfiguration) throws Exception {
            SetupCommandCenter.printStringTimestampLn("Setting security configuration to: " + securityConfiguration);
            Process proc = new ProcessBuilder(MANAGE_SECURITY_CONFIGURATION_SCRIPT, securityConfiguration).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            proc.waitFor();
            SetupCommandCenter.printStringTimestampLn("OK");
	}
	
	/**
	 * Exit 0 means success and 101 means the port is taken; no code throws, so the restore
	 * continues with the old port on failure.
	 */
	private void changeHttpPort(String portValue) throws Exception {
            SetupCommandCenter.printStringTimestampLn("Setting http port to: " + portValue);
            Process proc = new ProcessBuilder(CHANGE_HTTP_PORT_SCRIPT, portValue).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            int returnValue = proc.waitFor();
            if (returnValue==0) {
                SetupCommandCenter.printStringTimestampLn("OK");
            } else if (returnValue==101) {
                SetupCommandCenter.printStringTimestampLn("Http port not changed. Reason: port + " + portValue +" alredy in use");
            } else {
                SetupCommandCenter.printStringTimestampLn("Http port not changed. Reason: unknown");	
            }
	}
	
	/**
	 * The ear must be written before downgradeDB, because for 2.3 and 3.0 archives
	 * getStatementsFromFile reads the SQL scripts out of that extracted ear.
	 */
	private void downgradeCC() throws Exception {
            deployEarFile();
            deployScripts();
            downgradeDB();
	}

	/**
	 * Any of an unopenable archive, a missing descriptor or a descriptor that CCBackup reports
	 * invalid aborts the restore with a "Wrong backup file" message before anything is changed.
	 */
	private void getBackupFile() throws Exception {
            SetupCommandCenter.printString("Extracting backup file... ");
            JarFile backupJar;
            try {
                backupJar = new JarFile(fileName);
            } catch (IOException e) {
                throw new Exception("Wrong backup file. Can't open " + fileName + ": " + e.getMessage());
            }
            ZipEntry backupEntry =  backupJar.getEntry(FILE_CC_BACKUP);
            if (backupEntry == null) {
                throw new Exception("Wrong backup file. Can't find " + FILE_CC_BACKUP);
            }
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // The backup archive is external input; do not resolve external entities
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser saxParser = saxFactory.newSAXParser();
            backup = new CCBackup();		
            // CCBackup is itself the SAX handler, so its values are filled in while the stream is
            // parsed.
            saxParser.parse(backupJar.getInputStream(backupEntry), backup);
            if (!backup.isValid()) {
                throw new Exception("Wrong backup file. The file "+ FILE_CC_BACKUP+ " is invalid.");
            }
            backupJar.close();
            SetupCommandCenter.printStringLn("OK");
	}
	
	
	/**
	 * The ear goes to the path given in the descriptor, while the deploy command names a fixed
	 * path. exec is not waited on, so OK only means the command was launched.
	 */
	private void deployEarFile() throws Exception {
            SetupCommandCenter.printString("Copying cc.ear to deploy location... ");
            extractFileToLocation(backup.getEarName(), backup.getEarPath());
            SetupCommandCenter.printStringLn("OK");
            SetupCommandCenter.printString("Deploying cc.ear to /sg/jboss/server/cc/deploy location... ");
            Runtime.getRuntime().exec("/sg/deploycc /sg/jboss/server/cc/deploy/cc.ear"); 		
            SetupCommandCenter.printStringLn("OK");
	}

	/**
	 * Each map key is the entry name in the archive and each value the full destination path.
	 */
	private void deployScripts() throws Exception {
            SetupCommandCenter.printString("Copying CommandCenter scripts to deploy location... ");		
            Iterator ite = backup.getScripts().entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry entry = (Map.Entry)ite.next();
                extractFileToLocation((String)entry.getKey(), (String)entry.getValue());
            }
            SetupCommandCenter.printStringLn("OK");
	}
	
	/**
	 * Same key/value convention as the scripts. When restoreData is false, the four JRE template
	 * entries are skipped and the installed copies stay; for example, jre_download_page.html is
	 * then not overwritten.
	 */
	private void deployConfigFiles() throws Exception {
            SetupCommandCenter.printString("Copying CommandCenter configuration files to deploy location... ");		
            Iterator ite = backup.getConfigFiles().entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry entry = (Map.Entry)ite.next();
                if (!this.restoreData && entry != null && 
                 (
                         "customJreTemplate".equals((String)entry.getKey()) || 
                         "defaultJreTemplate".equals((String)entry.getKey()) || 
                         "jreDetectorParams.js".equals((String)entry.getKey()) || 
                         "jre_download_page.html".equals((String)entry.getKey())
                 ) ) {
                    continue;
                }
                
                extractFileToLocation((String)entry.getKey(), (String)entry.getValue());
            }
            SetupCommandCenter.printStringLn("OK");
	}
	
	/**
	 * File.delete just returns false when the dump was already removed by the restore, so repeated
	 * cleanup is harmless.
	 */
	private void cleanFiles() {
            if (!this.finalResult) {
                SetupCommandCenter.printStringLn("\n *** EXCEPTION - cleaning temp files... ");				
            }
            else {
                SetupCommandCenter.printString("SUCCESS - cleaning temp files... ");
            }
		
            new File(FILE_DB_BACKUP).delete();
            SetupCommandCenter.printStringLn("OK");
	}
	
	/**
	 * The SQL scripts come from the installed system's fixed paths, not from the archive, so the
	 * current schema is used to load older data.
	 */
	private void restoreData() throws Exception {
            List createQueries = getStatementsFromFileSystem("/sg/jboss/ccscripts/db_cydavik2_create.sql");
            List alterQueries = getStatementsFromFileSystem("/sg/jboss/ccscripts/db_cydavik2_alter.sql");		
            List sequenceQueries = getStatementsFromFileSystem("/sg/jboss/ccscripts/db_cydavik2_sequence_update.sql");		
		
		
            RestoreDatabaseAbstract restore = new RestoreDatabaseOldVersion(FILE_DB_BACKUP, createQueries, alterQueries, 
							sequenceQueries, this.restoreData, this.restoreCcFirmware, this.restoreLog, this.restoreFirmware, 
							this.restoreApplications,
							this.version, this.archiveVersion);
            restore.restoreDB();
            // Deleted here as well; the later delete in cleanFiles then finds nothing.
            new File(FILE_DB_BACKUP).delete();		
	}
	
	/**
	 * Reads the create and alter scripts that match the archive's version and passes no sequence
	 * script.
	 */
	private void downgradeDB() throws Exception {
		
		List createQueries = getStatementsFromFile("db_cydavik2_create.sql");
		List alterQueries = getStatementsFromFile("db_cydavik2_alter.sql");		
		
		RestoreDatabaseCurrentVersion restore = new RestoreDatabaseCurrentVersion(FILE_DB_BACKUP,createQueries, alterQueries, null, 
						this.restoreData, this.restoreCcFirmware, this.restoreLog, this.restoreFirmware, this.restoreApplications,
						this.version, this.archiveVersion);
		restore.restoreDB();			
		new File(FILE_DB_BACKUP).delete();	
	}
	
	/**
	 * Opens a new JarFile on each call and copies the entry in 1024-byte chunks. FileOutputStream
	 * creates or truncates the destination, so the parent directory must already exist.
	 */
	private void extractFileToLocation(String file, String location) throws Exception {
		JarFile backupJar = new JarFile(this.fileName);
		ZipEntry backupEntry =  backupJar.getEntry(file);
		if (backupEntry == null) {
			throw new Exception("Wrong backup file");
		}
		
		
		
		InputStream isJar = backupJar.getInputStream(backupEntry);
		
		
        FileOutputStream earOutput = new FileOutputStream(location);
        												    
        byte[] readPage = new byte[1024];
        int szRead = -1;
        
		
		while ((szRead = isJar.read(readPage)) != -1 )
        { 
        	earOutput.write(readPage, 0, szRead);         	
        }
		isJar.close();
		earOutput.close();
		backupJar.close();		
	}

	private void deployFirmwares() throws Exception {
            // Firmwares are only restored from archives of version 3.0 or later
            if (this.archiveVersion.compareTo("3.0")>=0) {
                SetupCommandCenter.printString("Cleaning deploy firmware location... ");							
                File firmwarePath = new File(FIRMWARE_HOME);
                // File.list returns null when FIRMWARE_HOME is not a readable directory, so that
                // directory must exist here.
                String[] names = firmwarePath.list(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".rfp");
                    }
                });
																		
                if (names.length > 0) {
                    for (int i=0; i < names.length; ++i) {
                        new File(firmwarePath, names[i]).delete();
                    }
                }
                SetupCommandCenter.printStringLn("OK");
				
                SetupCommandCenter.printString("Copying CommandCenter firmwares to deploy location... ");		
                Iterator ite = backup.getFirmwares().entrySet().iterator();
                while (ite.hasNext()) {
                    Map.Entry entry = (Map.Entry)ite.next();
                    // The map value is a directory: key "a.rfp" with value "/sg/firmware" is
                    // written to "/sg/firmware/a.rfp".
                    extractFileToLocation((String)entry.getKey(), (String)entry.getValue() + "/" + (String)entry.getKey());
                }
                SetupCommandCenter.printStringLn("OK");
            }			
	}
	
	/**
	 * Archives whose version starts with "2.3" or "3.0" keep the scripts under META-INF in the ear
	 * extracted by deployEarFile. Other versions keep them at the backup archive root. The prefix
	 * test also matches, for example, "3.05".
	 */
	private List getStatementsFromFile(String statementFileName) throws Exception {
		InputStreamReader inr = null;
		if (this.archiveVersion.startsWith("2.3") || this.archiveVersion.startsWith("3.0")) {
	        String file = "META-INF/" + statementFileName;
			String ear = backup.getEarPath();
			JarFile backupCcEarFile = new JarFile(ear);
			ZipEntry backupEntry =  backupCcEarFile.getEntry(file);
			if (backupEntry == null) {
				throw new Exception("Wrong backup v3.0.x file ear[" + ear + "] file[" + file + "]");
			}						
			inr = new InputStreamReader(backupCcEarFile.getInputStream(backupEntry));
		} else {
			JarFile backupJarFile = new JarFile(this.fileName);
			ZipEntry backupEntry =  backupJarFile.getEntry(statementFileName);
			if (backupEntry == null) {
				throw new Exception("Wrong backup v3.1.x file ear[" + fileName + "] file[" + statementFileName + "]");
			}			
			inr = new InputStreamReader(backupJarFile.getInputStream(backupEntry));
		} 
		
		return getStaments(inr);
		
	}	

	/**
	 * A null path or a missing file both throw; otherwise the file is split by getStaments.
	 */
	private List getStatementsFromFileSystem(String path) throws Exception {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				InputStreamReader inr = new FileReader(path);		

				return getStaments(inr);
			} else {
				throw new Exception("No sql file found " + path);
			}			
		} else {
			throw new Exception("No sql file found " + path);
		}
	}	
	
	
	/**
	 * Splits SQL text into statements. Lines whose trimmed text starts with # or -- are dropped,
	 * text from a # after column 0 is cut off, and blank lines are skipped. A statement ends on a
	 * line with ';' past index 0 outside a dollar block, and its lines are joined with CRLF. For
	 * example, "CREATE TABLE t (" then "id int);" gives "CREATE TABLE t (\r\nid int);\r\n".
	 * Trailing text with no ';' is not returned.
	 */
	public List getStaments(InputStreamReader inr) throws Exception {
		boolean isInFunctionBody = false;
		boolean isInAsBlock = false;
		int lastIndex = -1;

		
		List statements = new ArrayList();
		BufferedReader br = new BufferedReader(inr);
		
		StringBuffer allData = new StringBuffer();
		String line = null;
		while ( (line = br.readLine()) != null) {
			// Ignore comments
			if (line.trim().startsWith("#") || line.trim().startsWith("--")) continue;
			if (line.indexOf("#") > 0) {
				line = line.substring(0, line.indexOf("#"));
			}
			if (line.trim().length() == 0) continue;
			
			// Reset so that, when a function began on an earlier line, the AS search scans this
			// line from its start.
			lastIndex = 0;
			if (!isInFunctionBody) {
				// Returns the offset just past "FUNCTION" in the line, or -1.
				lastIndex = isFunctionStarting(line);
				isInFunctionBody = lastIndex != -1;
			} 
			
			if (isInFunctionBody && !isInAsBlock) {
				lastIndex = checkStartAsBlock(line,lastIndex);
		        isInAsBlock = lastIndex != -1;
			}			

			
			if (isInAsBlock) {
				line = line.replaceAll("'","'");
				// Only text from the opening marker's position onward is searched, so the opener
				// itself is not mistaken for the close.
				isInAsBlock = !checkEndAsBlock(line.substring(lastIndex));	
		        if (!isInAsBlock) isInFunctionBody = false;
			}
			allData.append(line + "\r\n");
			// While inside a dollar block, semicolons in the body do not end the statement.
			if ((line.indexOf(";") > 0) && !isInAsBlock) {
				statements.add(allData.toString());
				allData.setLength(0);
			}
		}

		return statements;
	}	

	/**
	 * Returns the index in str of the opening marker's second character, or -1 when no " AS"
	 * followed by $$ or $_$ occurs after startIndex. For "f() RETURNS int AS $$ SELECT 1 $$
	 * LANGUAGE sql;" it points at the second '$' of the opener, so checkEndAsBlock then finds the
	 * closing $$ on the same line.
	 */
	private int checkStartAsBlock(String str, int startIndex) {
		
		String tmp = new String(str);
		tmp = tmp.substring(startIndex);
		int index = tmp.indexOf(" AS");
		if (index != -1) {
			tmp = tmp.substring(index+3, tmp.length()).trim();
			if (tmp.startsWith("$$") || tmp.startsWith("$_$")) {
				tmp = tmp.substring(1);
				if (tmp.length() == 0) {
					return str.length();
				} else {
					return str.lastIndexOf(tmp);
				}
			}
		}

		return -1;
	}
	
	/**
	 * Scans for "$$", or for "$_$" when no "$$" follows. The character after a marker's first
	 * character is '$' or '_', never a quote, so this returns true as soon as either marker occurs
	 * and false when neither does.
	 */
	private boolean checkEndAsBlock(String str) {
		int index = 0;
		int _indx = 0;
		for (; index < str.length() ;index++) {
			_indx = index;
			index = str.indexOf("$$", _indx);
			if (index == -1) {
				index = str.indexOf("$_$", _indx);
			}
			if (index == -1) {
				return false;
			} else {
				if (index == str.length()-1) {
					return true;
				}
				index++;
				if (str.charAt(index) != '\'') {
					return true;
				}
			}
		}		
		return false;
	}
	/**
	 * Drops "CREATE" and the line's last character from the trimmed line, then checks for
	 * FUNCTION. For "CREATE FUNCTION f() RETURNS int AS $$" it returns 15, the index of " f()". A
	 * line starting "CREATE OR REPLACE FUNCTION" or "CREATE TABLE" gives -1.
	 */
	private int isFunctionStarting(String str) {
		String tmp = new String(str);
		tmp = tmp.trim();
		
		if (tmp.startsWith("CREATE")) {
			tmp = tmp.substring(6, tmp.length()-1).trim();
			if (tmp.startsWith("FUNCTION")) {
				return str.indexOf(tmp.substring(8));				
			}
		}		
		return -1;
	}
	
	/**
	 * SAX handler that, inside the t_config table, waits for a config_name column whose text is
	 * CC_VERSION. It takes the first non-blank text of a following element as the version: column
	 * config_name "CC_VERSION" followed by column config_value "3.1" yields "3.1".
	 */
	static class VersionExtracter extends DefaultHandler {
		
		boolean read=false;
		StringBuffer buffer = new StringBuffer();
		boolean processTable;
		boolean processColumn;
		boolean columnProcessed;
		boolean proceed = true;
		private String name;
		/**
		 * Static and never reset, so a value found by an earlier call survives into later calls;
		 * getVersion is synchronized because of this shared state.
		 */
		private static String value;
		
		/**
		 * get CC_VERSION value from db backup xml
		 */
		public static synchronized String getVersion() {
                    DefaultHandler handler = new VersionExtracter();
                    // Parse errors are only printed, so getVersion then returns whatever value
                    // already holds, possibly null.
                    parseXml(FILE_DB_BACKUP, handler, false);
                    return value;
		}
		
		private static void parseXml(String path, DefaultHandler handler, boolean validating) {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    factory.setValidating(false);

                    // Parse the file
                    try {
                            // The backup is external input; do not resolve external entities
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                            factory.newSAXParser().parse(new File(path), handler);                  
                    } catch (SAXException e) {
                            e.printStackTrace();
                    } catch (IOException e) {
                            e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                    }
		}
		
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    // Once a version is captured, columnProcessed stops characters from buffering
                    // any more text.
                    if (value != null) {
                            columnProcessed = true;
                    }
                    
                    // name is set only after CC_VERSION was matched, so the text buffered since
                    // then is the candidate version.
                    if (name != null) {
                            String tmp = buffer.toString().trim();
                            if (!tmp.trim().equals("")) {
                                    value = tmp;
                            }
                    }
                    
                    // The buffer holds the text gathered since the previous start tag, trimmed of
                    // the whitespace between elements.
                    if ("CC_VERSION".equals(buffer.toString().trim())) {
                            name = "CC_VERSION";
                    } else {
                            // processColumn is left on after a CC_VERSION match, so the next
                            // element's text is also buffered.
                            processColumn = false;
                    }
                    // Cleared so each element's text is judged on its own.
                    buffer.setLength(0);
                    
                    if ("table".equals(qName)) {
                            String tmpName = attributes.getValue("name");
                            if ("t_config".equals(tmpName)) {
                                    processTable = true;
                            }
                    }
                    
                    if (processTable && "column".equals(qName)) {
                            String tmpName = attributes.getValue("name");
                            if ("config_name".equals(tmpName)) {
                                    processColumn = true;
                            }
                    }
		}
		
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
                    if ("table".equals(qName) && "t_config".equals(qName)) {
                            processTable = false;
                    }
		}
		
		/**
		 * Text can arrive in several chunks for one element, so it is appended rather than
		 * assigned.
		 */
		public void characters(char[] ch, int start, int length)  throws SAXException{
                    if (columnProcessed){
                            return;
                    }
                    if (processColumn) {
                            this.buffer.append(ch,start,length);
                    }
		}
		
	}
	
    /**
     * Removes dots and parses the remaining characters, so "3.1.2" gives 312 and "3.10" gives 310,
     * the same as "3.1.0". Different dot counts change the magnitude: "3.1" gives 31 but "3.0.5"
     * gives 305. A null version gives null, and non-digits throw NumberFormatException.
     */
    protected static Integer getVersionAsNumber(String version) {
        if (version!=null) {
            StringBuffer digitValue = new StringBuffer();
            char[] ch = version.toCharArray();
            for (int i=0; i<ch.length; i++) {
                if (ch[i] != '.') {
                    digitValue.append(ch[i]);
                }
            }
            return new Integer(digitValue.toString());
        }        
        return null;
    }	
    
    public static void main(String[] args) throws Exception {
		// The restore: the values that RestoreCommandCenterCommandExecutor writes to restore.monitorcc, in order
		if (args.length > 0) {
			// Any count other than eight exits with -1. Boolean.parseBoolean treats anything but
			// "true" in any case as false.
			if (args.length != 8) {
				System.out.println("Usage: RestoreCommandCenter [backup file] [current version] [archive version] [data] [cc_firmware] [logs] [device_firmwares] [applications]");
				System.exit(-1);
			}
			new RestoreCommandCenter(args[0], args[1], args[2], Boolean.parseBoolean(args[3]), Boolean.parseBoolean(args[4]),
					Boolean.parseBoolean(args[5]), Boolean.parseBoolean(args[6]), Boolean.parseBoolean(args[7])).restoreCC();
			return;
		}
		RestoreCommandCenter rcc = new RestoreCommandCenter();
		List createQueries = rcc.getStatementsFromFileSystem("/work/workspace/CommandCenter_Build/sql/db_cydavik2_create.sql");
		
		
		Class.forName("org.postgresql.Driver");
		
		Connection con = null;
		try {
			con = DriverManager.getConnection("jdbc:postgresql://10.0.0.199/db_cydavik2_test", "ccuser", "<db-password>");
						
			Statement stat = con.createStatement();
			
			Iterator ite = createQueries.iterator();
			while (ite.hasNext()) {
				String query = (String)ite.next();
				// Statements starting with "use" or "--" are skipped rather than sent to the
				// database.
				if (query.trim().startsWith("use")) {
                                    SetupCommandCenter.printStringTimestampLn("Ignorign statement... " + query);
                                    continue;
				}
				if (query.trim().startsWith("--")) {
                                    SetupCommandCenter.printStringTimestampLn("Ignorign statement... " + query);
                                    continue;
				}
				// The trailing ';' that getStaments keeps is stripped before execution.
				int index = query.lastIndexOf(";");
				if (index != -1) {
					query = query.substring(0, index);
				}
				// Quotes in the function body are doubled, then both dollar markers become single
				// quotes, turning the body into a quoted literal: AS $$ SELECT 'a' $$ becomes AS '
				// SELECT ''a'' '.
				if (query.startsWith("CREATE FUNCTION") && !query.startsWith("CREATE FUNCTION plpgsql_call_handler")) {
					query = query.replaceAll("\'", "\'\'");
					query = query.replaceAll("\\$\\_\\$", "\'");
					query = query.replaceAll("\\$\\$", "\'");
				}
				stat.execute(query);
			}			
		} catch (Exception e) {
			if ( con != null) try{
				con.close();
			} catch(SQLException sqle){
				// ignore
			}
			con = null;
		}
		
		
	}
}
