/*
 * Accepts an uploaded backup package by reading the FileName from the package's leading XML header
 * and running an external extraction program on the upload. The result is accepted only if the
 * program exits with 0 and the named file resolves inside the extract folder. An accepted backup
 * must yield backup info from its file name and a version above the minimum. It is then passed to
 * FileHelper.invokeRSYNCWithCluster and audited, and the refreshed backup list is returned.
 * Rejections return an ErrorCommandResult, deleting the extracted file where the path check allows
 * it.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.UploadCommandCenterBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.UploadCommandCenterBackupCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.BackupInfo;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Level;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UploadCommandCenterBackupCommandExecutor 
	extends AbstractCommandExecutor {

	/**
	 * Only directory in which an extracted backup is accepted or deleted.
	 */
	private static final String FILE_EXTRACT_FOLDER = "/sg/jboss/ccbackup";
	
	/**
	 * Backups at or below this version are rejected, using compareVersions.
	 */
	private static final String LEAST_ALLOWED_BACKUP_VERSION = "2.3";
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		UploadCommandCenterBackupCommand uccbCmd = (UploadCommandCenterBackupCommand)cmd;
		
		UploadFile uploadFile = uccbCmd.getUploadedFile();
		// The name is read before extraction runs, from the XML at the start of the upload; it is
		// null if the header is missing or unparsable.
		String expectedFileName = this.getExpectedFileName(uploadFile.getUploadedFile());
		// Blocks until the external program exits; its exit code is the result.
		int processResult = this.extractRFPFile(uploadFile.getUploadedFile());
		// Null names skip the path check, which would otherwise reach new File(null) and throw.
		boolean inExtractFolder = expectedFileName != null && isInsideExtractFolder(expectedFileName);
		if( processResult == 0 && inExtractFolder ){
			File backupFile = new File(expectedFileName);
			BackupInfo backupInfo = BackupListManager.getInfoFromFile(backupFile.getName(), true);
  
			// Numeric comparison of the dot-separated parts: any version at or before "2.3" is
			// rejected, e.g. "2.3" fails while "2.10" passes.
			if ( backupInfo != null && compareVersions(LEAST_ALLOWED_BACKUP_VERSION, backupInfo.getVersion()) >= 0 ) {
				// Backup version not allowed. Remove the uploaded file and report the issue.
				uploadFile.getUploadedFile().delete();
				// Both the upload and the extracted file are removed for a rejected version.
				backupFile.delete();
				return new ErrorCommandResult(new Exception("Backup with version "+ backupInfo.getVersion() +" not supported!"));
			}
			
			// Null info is tested after the version check, which skips null info itself.
			if( backupInfo == null ){
				//error can not read info from filename?
				return new ErrorCommandResult(new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.UploadCommandCenterBackupCommandExecutor.ERROR_INVALID_FILE_FORMAT", new String[]{uploadFile.getFileName()})));
			}
			// try send a copy to all cluster's members.
			FileHelper.invokeRSYNCWithCluster(UploadCommandCenterBackupCommandExecutor.this);
			if (auditTrailLogger.isEnabledFor(Level.INFO)) {
				auditTrailLogger.info(MessageCode.BACKUP_UPLOADED, new Object[] {uploadFile.getFileName()});
			}
			
			UploadCommandCenterBackupCommandResult result = new UploadCommandCenterBackupCommandResult();
			// Returns the full list after this upload, not just the new entry.
			Collection backupInfos = BackupListManager.getBackupsList();
			result.setBackupInfos(backupInfos);
			return result;
		}else{
			// Deletion happens only for names that passed the folder check, so a header naming a
			// path elsewhere never causes a file outside the folder to be removed.
			if( inExtractFolder && new File(expectedFileName).exists() ){
				new File(expectedFileName).delete();
			}
			return new ErrorCommandResult(new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.UploadCommandCenterBackupCommandExecutor.ERROR_INVALID_RFP_FORMAT", new String[]{uploadFile.getFileName()})));
		}
	}
	
	/**
	 * Canonical paths resolve .. segments and symbolic links before the prefix test. The appended
	 * separator stops a sibling such as /sg/jboss/ccbackup2/x, or the folder itself, from
	 * matching. A relative name is resolved against the process working directory.
	 */
	private static boolean isInsideExtractFolder(String fileName) throws IOException {
		String basePath = new File(FILE_EXTRACT_FOLDER).getCanonicalPath();
		String filePath = new File(fileName).getCanonicalPath();
		return filePath.startsWith(basePath + File.separator);
	}
	
	/**
	 * Compares two dot-separated versions part by part using the leading digits of each part;
	 * missing parts count as zero.
	 */
	private static int compareVersions(String first, String second) {
		String[] firstParts = first.split("\\.");
		String[] secondParts = second.split("\\.");
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
			String a = versionPart(firstParts, i);
			String b = versionPart(secondParts, i);
			// Parts are digit strings without leading zeros, so a longer part is the larger number
			// and equal lengths compare as text. For example, "3" vs "10" gives 1 - 2 = -1 without
			// parsing, so large parts cannot overflow.
			if (a.length() != b.length()) return a.length() - b.length();
			int diff = a.compareTo(b);
			if (diff != 0) return diff;
		}
		return 0;
	}
	
	private static String versionPart(String[] parts, int index) {
		if (index >= parts.length) return "";
		// Keeps only the leading digits and drops leading zeros; for example, "07b" becomes "7"
		// and "0" becomes "", which equals a missing part.
		return parts[index].replaceAll("\\D.*", "").replaceFirst("^0+", "");
	}
	
	private String getExpectedFileName(File rfpFile) throws Exception{
		String rfpXml = getXmlFromRFP(rfpFile);
		if( rfpXml == null ) return null;
		
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		saxFactory.setValidating(false);// the package itself is validated by derfp
		// External entities are disabled, so parsing reads only the header text itself.
		saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = saxFactory.newSAXParser();
		RfpDefaultHandler handler = new RfpDefaultHandler();
		try{
			// Converts the text back to bytes with the platform default charset.
			parser.parse(new ByteArrayInputStream(rfpXml.getBytes()), handler);
		}catch(SAXException e){
			return null;
		}
		// Null when no FileName element was found; if there are several, the last one wins.
		return handler.name;
	}
	
	private String getXmlFromRFP(File rfpFile) throws Exception{
		final StringBuffer returnBuffer = new StringBuffer(8192);
		final Reader rfpFileReader = new FileReader(rfpFile);
		final char[] buffer = new char[8192];
		int readLength = -1;
		boolean startTagReaded = false;
		
		while(( readLength = rfpFileReader.read(buffer)) != -1){
			returnBuffer.append(buffer, 0, readLength);
			// This check waits until more text than the tag's length is buffered. It then requires
			// the start tag anywhere in the text so far; without it the file is treated as having
			// no header.
			if( !startTagReaded && returnBuffer.length() > "<Cydavik_File_Package>".length() ){
				if( returnBuffer.indexOf("<Cydavik_File_Package>") == -1 ) return null;
				startTagReaded = true;
			}
			// Searched over the whole buffer after each read, so a closing tag split across two
			// reads is still found, and everything after it is cut off. Without a closing tag the
			// whole file is returned.
			int endIndex = returnBuffer.indexOf("</Cydavik_File_Package>");
			if( endIndex > 0 ){
				 returnBuffer.delete(endIndex + "</Cydavik_File_Package>".length(), returnBuffer.length());
				 break;
			}
		}
		return returnBuffer.toString();
	}
	
	private int extractRFPFile(File rfpFile) throws Exception{
		// Runs the program at a fixed path with the upload's absolute path and two further fixed
		// file paths as arguments.
		final String[] cmdArr = new String[]{ "/usr/local/bin/derfp", rfpFile.getAbsolutePath(), "/usr/local/bin/RFPRSAKEY.PEM", "/usr/local/bin/RFPRC4KEY_CC.TXT" };
		final Process proc = Runtime.getRuntime().exec(cmdArr);
		return proc.waitFor();
	}
	
	/**
	 * This class reads the name of the rfp file from the rfp xml. 
	 *
	 */
	private class RfpDefaultHandler extends DefaultHandler{
		private static final String FILE_NAME_ELEMENT = "FileName";
		private String name = null;
		/**
		 * Non-null only while inside a FileName element; chunks are appended, since SAX may split
		 * one text node across several characters calls.
		 */
		private StringBuffer nameBuffer = null;
		
		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		@Override
		public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
		    // Element names must match exactly, case included.
		    if( qName.equals(FILE_NAME_ELEMENT) ){
		    	nameBuffer = new StringBuffer(32);
		    }
		}
		
		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
		 */
		@Override
		public void characters(char ch[], int start, int length) throws SAXException {
		    if( nameBuffer != null ){
		    	nameBuffer.append(ch, start, length);
		    }
		}
		
		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		@Override
		public void endElement (String uri, String localName, String qName) throws SAXException {
			// Only a closed element sets name, so an unclosed FileName leaves it null.
			if( qName.equals(FILE_NAME_ELEMENT) && nameBuffer != null ){
				name = nameBuffer.toString();
				nameBuffer = null;
			}
		}
	}
}
