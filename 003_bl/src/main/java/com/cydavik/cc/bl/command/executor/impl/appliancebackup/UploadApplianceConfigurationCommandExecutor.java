package com.cydavik.cc.bl.command.executor.impl.appliancebackup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.UploadApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Command Executor to upload a CC appliance configuration file and save it in the DB
 */
public class UploadApplianceConfigurationCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Validates the upload against the appliance and stores its configuration in one transaction.
	 * Uploaded and extracted files are removed whether or not the upload succeeds.
	 */
	@Override
	public CommandResult executeImpl(final Command cmd) throws Exception {
		final UploadApplianceConfigurationCommand baCmd = (UploadApplianceConfigurationCommand) cmd;
		final AppliancePK appliancePk = baCmd.getAppliancePk();
		final ApplianceManager appManager = BeanHelper.getApplianceManager();
		// This runs before the transaction starts, so if it throws, there is nothing to roll back.
		appManager.allowBackupAppliance(ctx, appliancePk, false, false);
		final File uploadedFile = baCmd.getFile();
		String expectedFileName = null;
		try {
			// Everything below runs in one user transaction. Any exception after this point rolls
			// back the stored backup, so a rejected file leaves nothing in the DB.
			this.ctx.getEJBSessionContext().getUserTransaction().begin();
			
			RfpDefaultHandler rfpDefaultHandler = getRfpInfo(baCmd.getFile());
			// The file name comes from inside the uploaded file. It is later opened and deleted
			// relative to the working directory, so it may not contain any directory part.
			if (rfpDefaultHandler == null || !isPlainFileName(rfpDefaultHandler.getFileName())) {
				throw new Exception(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.impl.appliancebackup.UploadApplianceConfigurationCommandExecutor.ERROR_INVALID_RFP_FORMAT", 
						new String[] {baCmd.getFile().getName()}));
			}
			// The match is exact and case-sensitive. A missing Title element gives null and is
			// rejected.
			if (!"CommandCenter Appliance Backup File".equals(rfpDefaultHandler.getTitle())) {
				throw new Exception(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.impl.appliancebackup.UploadApplianceConfigurationCommandExecutor.ERROR_BACKUP_NOT_GENERATED_BY_CC", 
						new String[] {baCmd.getFile().getName()}));
			}
			
			Appliance appliance = appManager.getAppliance(ctx, appliancePk);
			ApplianceType type = appManager.getApplianceTypeByAppliance(appliance);
			// The backup's DeviceClass must equal the appliance type name exactly, so a backup
			// from one appliance type cannot be loaded onto another.
			if (!type.getName().equals(rfpDefaultHandler.getDeviceClass())) {
				throw new Exception(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.impl.appliancebackup.UploadApplianceConfigurationCommandExecutor.ERROR_WRONG_DEVICE_TYPE", 
						new String[] {baCmd.getFile().getName(), type.getName()}));
			}
			
			// Any non-zero exit code from the external program is treated as an invalid file.
			final int processResult = extractRFPFile(baCmd.getFile());
			// Set only once the extraction has run (it writes this file, and the name passed the
			// plain-name check), so the finally block deletes only what the extraction wrote.
			expectedFileName = rfpDefaultHandler.getFileName();
			if (processResult != 0) {
				throw new Exception(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.impl.appliancebackup.UploadApplianceConfigurationCommandExecutor.ERROR_INVALID_RFP_FORMAT", 
						new String[] {baCmd.getFile().getName()}));
			}
			// Upload file into database
			appManager.uploadApplianceBackup(ctx, appliancePk, rfpDefaultHandler.getName(), rfpDefaultHandler.getDescription(), rfpDefaultHandler.getVersion(), new File(expectedFileName));
			this.ctx.getEJBSessionContext().getUserTransaction().commit();
		} catch (final Exception e) {
			// The original exception is rethrown after the rollback, so callers see the validation
			// message, not a transaction error.
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} finally {
			// Clean up temporary files from filesystem
			if ((expectedFileName != null) && (new File(expectedFileName).exists())) new File(expectedFileName).delete();
			// The uploaded file is deleted on success too; callers must not expect it to remain.
			if (uploadedFile.exists()) uploadedFile.delete();
		}
		return new SuccessCommandResult();
	}

	/**
	 * Checks that the given name is a single file name without any directory part.
	 */
	private static boolean isPlainFileName(final String fileName) {
		// Only one bare name passes. "cfg.bin" is accepted; "", ".", "..", "a/b" and "..\\x" are
		// all rejected.
		return fileName != null && fileName.length() > 0
				&& !".".equals(fileName) && !"..".equals(fileName)
				&& fileName.indexOf('/') == -1 && fileName.indexOf('\\') == -1
				&& new File(fileName).getName().equals(fileName);
	}

	/**
	 * Extracts the RFP information such as the title, description, device class, etc from the file.
	 * 
	 * @param rfpFile - the RFP file
	 * @return RfpDefaultHandler - the handler that contains all the RFP information
	 * @throws Exception - thrown if there was an error processing the file
	 */
	private RfpDefaultHandler getRfpInfo(final File rfpFile) throws Exception {
		final String rfpXml = getXmlFromRFP(rfpFile);
		// A null return means the package start tag was missing. The caller reports this as an
		// invalid RFP format.
		if (rfpXml == null) return null;
		final SAXParserFactory saxFactory  = SAXParserFactory.newInstance();
		// Only the package header is parsed here, so no DTD or schema validation is applied.
		saxFactory.setValidating(false);
		// the XML comes from an uploaded file, so external entities are not resolved
		saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// A new parser is built for each call, so nothing is shared between concurrent uploads.
		final SAXParser parser = saxFactory.newSAXParser();
		final RfpDefaultHandler handler = new RfpDefaultHandler();
		try {
			// Only the header text returned by getXmlFromRFP is parsed, never the whole file.
			// Bytes use the platform default charset.
			parser.parse(new ByteArrayInputStream(rfpXml.getBytes()), handler);
		} catch (final SAXException e) {
			// Malformed XML is reported as a null handler and not as an exception, so it gets the
			// same invalid-format message.
			return null;
		}
		return handler;

	}

	/**
	 * Reads the RFP file up to the end of the Cydavik_File_Package element, which contains
	 * the information required for processing.
	 * @param rfpFile - the RFP file
	 * @return the xml up to the end of the Cydavik_File_Package element, or null if the start tag is missing
	 * @throws Exception - thrown if there is an error reading the file
	 */
    private String getXmlFromRFP(final File rfpFile) throws Exception {
		// Reading stops at the package end tag, so a large file is only read as far as its header.
		final StringBuffer returnBuffer = new StringBuffer(8192);
		final Reader rfpFileReader = new FileReader(rfpFile);
		try {
			final char[] buffer = new char[8192];
			int readLength = -1;
			boolean startTagReaded = false;
			while ((readLength = rfpFileReader.read(buffer)) != -1) {
				// read enough data now to parse for tags
				returnBuffer.append(buffer, 0, readLength);
				// if we don't have enough information yet, keep reading, make sure we have a start tag
				if (!startTagReaded && returnBuffer.length()>"<Cydavik_File_Package>".length()) { 
					if (returnBuffer.indexOf("<Cydavik_File_Package>") == -1)
						return null; 
					startTagReaded = true;
				}
				// The buffer is searched again after every chunk, so an end tag split across two
				// 8192-char reads is still found.
				final int endIndex = returnBuffer.indexOf("</Cydavik_File_Package>");
				// A match at index 0 cannot happen once the start tag has been found ahead of it,
				// so only matches after the start count.
				if (endIndex > 0) {
					// This keeps everything up to and including the end tag. If the tag starts at
					// 100, characters 0..122 remain. If the end tag never appears, the whole file
					// is returned.
					returnBuffer.delete(endIndex+"</Cydavik_File_Package>".length(), returnBuffer.length());
					break;
				}
			}
		} finally {
			// The reader is closed even when the method returns early on a missing start tag.
			rfpFileReader.close();
		}
		return returnBuffer.toString();
	}

	/**
	 * Runs an external program out of /usr/local/bin to process and unpack the RFP file.
	 * 
	 * @param rfpFile - the RFP file
	 * @return int - the return code of the RFP file processing
	 * @throws Exception thrown if there is an error running the external program to extract the RFP file
	 */
	private int extractRFPFile(final File rfpFile) throws Exception {
		// The command is passed as an argument array, so the file path is never split or
		// interpreted by a shell. The program and key paths are fixed.
		final String[] cmdArr = new String[] { "/usr/local/bin/derfp",  rfpFile.getAbsolutePath(), 
				"/usr/local/bin/RFPRSAKEY.PEM", "/usr/local/bin/RFPRC4KEY_CC.TXT", };
		final Process proc = Runtime.getRuntime().exec(cmdArr);
		// This blocks until the external program exits. Its output streams are not read.
		return proc.waitFor();
	}

	/**
	 * This handler is used to parse through the XML produced by CC to obtain information
	 * about a particular appliance backup
	 * @see org.xml.sax.helpers.DefaultHandler
	 */
	private class RfpDefaultHandler extends DefaultHandler {

		private static final String TITLE_ELEMENT = "Title";
		private static final String NAME_ELEMENT = "Name";
		private static final String DESCRIPTION_ELEMENT = "Description";
		private static final String DEVICE_CLASS_ELEMENT = "DeviceClass";
		private static final String VERSION_ELEMENT = "Version";
		private static final String FILE_NAME_ELEMENT = "FileName";

		private String title = null;
		private StringBuffer titleBuffer = null;
		private String name = null;
		private StringBuffer nameBuffer = null;
		private String description = null;
		private StringBuffer descriptionBuffer = null;
		private String deviceClass = null;
		private StringBuffer deviceClassBuffer = null;
		private String version = null;
		private StringBuffer versionBuffer = null;
		private String fileName = null;
		private StringBuffer fileNameBuffer = null;

		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
		throws SAXException {
			// Opening an element starts a fresh buffer, so any text left from an earlier element
			// of that name is discarded.
			if (qName.equals(TITLE_ELEMENT)) {
				titleBuffer = new StringBuffer(32);
			} else if (qName.equals(NAME_ELEMENT)) {
				nameBuffer = new StringBuffer(32);
			} else if (qName.equals(DESCRIPTION_ELEMENT)) {
				descriptionBuffer = new StringBuffer(132);
			} else if (qName.equals(DEVICE_CLASS_ELEMENT)) {
				deviceClassBuffer = new StringBuffer(32);
			} else if (qName.equals(VERSION_ELEMENT)) {
				versionBuffer = new StringBuffer(32);
			} else if (qName.equals(FILE_NAME_ELEMENT)) {
				fileNameBuffer = new StringBuffer(32);
			}
		}

		@Override
		public void characters(final char[] ch, final int start, final int length)
		throws SAXException {
			// A SAX parser may deliver one element's text in several calls, so the text is
			// appended. Only the first open buffer in this order receives it.
			if (titleBuffer != null) {
				titleBuffer.append(ch, start, length);
			} else if (nameBuffer != null) {
				nameBuffer.append(ch, start, length);
			} else if (descriptionBuffer != null) {
				descriptionBuffer.append(ch, start, length);
			} else if (deviceClassBuffer != null) {
				deviceClassBuffer.append(ch, start, length);
			} else if (versionBuffer != null) {
				versionBuffer.append(ch, start, length);
			} else if (fileNameBuffer != null) {
				fileNameBuffer.append(ch, start, length);
			}
		}
		@Override
		public void endElement(final String uri, final String localName, final String qName)
		throws SAXException {
			// The buffer is set back to null on close, so text between elements is not added to
			// the last value.
			if (qName.equals(TITLE_ELEMENT) && titleBuffer != null) {
				title = titleBuffer.toString();
				titleBuffer = null;
			} else if (qName.equals(NAME_ELEMENT) && nameBuffer != null) {
				name = nameBuffer.toString();
				nameBuffer = null;
			} else if (qName.equals(DESCRIPTION_ELEMENT) && descriptionBuffer != null) {
				description = descriptionBuffer.toString();
				descriptionBuffer = null;
			} else if (qName.equals(DEVICE_CLASS_ELEMENT) && deviceClassBuffer != null) {
				deviceClass = deviceClassBuffer.toString();
				deviceClassBuffer = null;
			} else if (qName.equals(VERSION_ELEMENT) && versionBuffer != null) {
				version = versionBuffer.toString();
				versionBuffer = null;
			} else if (qName.equals(FILE_NAME_ELEMENT) && fileNameBuffer != null) {
				fileName = fileNameBuffer.toString();
				fileNameBuffer = null;
			}
		}

		public String getTitle() {
			return title;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getDeviceClass() {
			return deviceClass;
		}

		public String getVersion() {
			return version;
		}

		/**
		 * This value is null if the FileName element was missing.
		 */
		public String getFileName() {
			return fileName;
		}
	}
}
