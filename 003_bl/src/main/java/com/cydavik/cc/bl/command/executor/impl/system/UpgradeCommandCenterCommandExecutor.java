/*
 * Starts a command center upgrade from an uploaded package, but only while the configured system
 * mode is "maintenance". Inside one user transaction it marks the neighbor as inactive and applies
 * the EULA decision. It then copies the upload into the configured upgrade directory as
 * upgrade.zip, next to an upgrade.properties holding the main datasource's connection settings.
 * Finally it sets UPGRADE_STARTED and publishes an upgrade-started event; any failure rolls the
 * transaction back and rethrows. A nested SAX handler collects connection settings from datasource
 * XML elements.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.UpgradeCommandCenterCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.datasources.DatasourceInfo;
import com.cydavik.cc.bl.datasources.DatasourcesManager;
import com.cydavik.cc.bl.event.objects.system.CCImageUpgradeStartedEvent;
import com.cydavik.cc.bl.event.objects.ws.WSClientConfigurationEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpgradeCommandCenterCommandExecutor
		extends AbstractCommandExecutor {

	/**
	 * Configuration key whose value names the directory that receives upgrade.zip and
	 * upgrade.properties.
	 */
	private static final String PROP_UPGRADE_LOCATION = "UPGRADE_LOCATION";
	private static final String UPGRADE_FILE_NAME = "upgrade.zip";
	/**
	 * Image type reported in the upgrade-started event.
	 */
	private static final String IMAGE_TYPE = "RFP";
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		UpgradeCommandCenterCommand cmd = (UpgradeCommandCenterCommand) command;
		ConfigManager config = BeanHelper.getConfigManager();
		ClusterConfiguration clusterConfig = BeanHelper.getClusterConfiguration();
		String systemMode = config.getProperty("system.mode");
		
		// Refuses the upgrade before anything is written or any transaction begins; a null mode
		// also fails this check.
		if (!"maintenance".equals(systemMode))
			return new ErrorCommandResult(new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.UpgradeCommandCenterCommandExecutor.EXCEPTION_CAN_NOT_UPGRAGE_IF_NOT_IN_MAINTENANCE_MODE")));
				
		UploadFile upload = cmd.getUploadFile();
		File		uploadFile = upload.getUploadedFile();
	
		// Must be set, because new File(null) throws NullPointerException. The mkdirs result is
		// not checked, so a directory that cannot be created only shows up when the copy fails.
		String strFileDir =  config.getProperty(PROP_UPGRADE_LOCATION);
		String version = config.getProperty("CC_VERSION"); 
		
		File fileDir = new File(strFileDir);
		fileDir.mkdirs();
		
		try {
			// Everything up to commit runs in one bean-managed user transaction; rollback covers
			// transactional resources only, so files already written to the upgrade directory stay
			// on disk.
			this.ctx.getEJBSessionContext().getUserTransaction().begin();
			clusterConfig.setCurrentNeighborActivityStatus(false);
			
			String userName = ctx.getLoginID().getUsername();
			
			Boolean acceptEula = cmd.getAcceptEula();
			
			// Only act if a EULA decision was supplied with the upgrade.
			if(acceptEula != null) {
				// An accepted EULA is only recorded in the audit trail; nothing else changes.
				if(acceptEula) {
					auditTrailLogger.info(MessageCode.EULA_ACCEPTED, new Object[]{"", "", ""}, false);	
				} else {
					// Remove all NOC if the EULA is not accepted.		
					BeanHelper.getNOCManager().deleteAllWSClients(ctx);
					// Send an event to notify the removal of all the NOC clients.
					sendEvent(new WSClientConfigurationEvent());
				}
				
			}
			// Overwrites any earlier upgrade.zip; the properties file beside it is rewritten on
			// every run too.
			copyFile(uploadFile, new File(fileDir, UPGRADE_FILE_NAME));
			writeProps(new File(fileDir, "upgrade.properties"));
		
			// Reached only after both files were written without an exception.
			config.setProperty("UPGRADE_STARTED", "TRUE");
			
			sendEvent(new CCImageUpgradeStartedEvent(IMAGE_TYPE,version,userName));
		
			this.ctx.getEJBSessionContext().getUserTransaction().commit();
			
			// Logged after commit, so a commit that throws goes to the catch blocks and is never
			// audited as a started upgrade.
			auditTrailLogger.info(MessageCode.UPGRADE_CC_STARTED, null);
		} catch (UserInputRequiredException e) {
			// User-input requests are wrapped in ApplicationException after rollback; every other
			// exception is rethrown unchanged.
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw new ApplicationException(e);
		} catch (Exception e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
		
		return new SuccessCommandResult();
	}

	/**
	 * Streams the source into the target in 1024-byte chunks, writing only the sz bytes each read
	 * returned; an existing target is truncated and replaced.
	 */
	private void copyFile(File fromFile, File toFile) throws IOException {
		
		FileInputStream reader = new FileInputStream(fromFile);
		FileOutputStream writer = new FileOutputStream(toFile);
		
		int sz = -1;
		byte[] page = new byte[1024];
		
		while((sz = reader.read(page)) != -1) {
			writer.write(page,0,sz);
		}

		reader.close();
		writer.close();
	}
	
	/**
	 * Get the connection credentials from the main datasource and 
	 * write to file
	 * @param toFile
	 * @throws Exception
	 */
	private void writeProps(File toFile)
	throws Exception
	{
		final DatasourcesManager manager = BeanHelper.getDatasourcesManager();
		final DatasourceInfo info = manager.getMainDatasourceInfo();
		
		// Writes four key=value lines (ConnectionURL, DriverClass, Username, Password) in that
		// order, replacing any earlier file; values are concatenated as returned, so a null value
		// becomes the text null.
		PrintStream ps = new PrintStream(new FileOutputStream(toFile));
		ps.println("ConnectionURL=" + info.getConnectionUrl());
		ps.println("DriverClass=" + info.getDriverClass());
		ps.println("Username=" + info.getUsername());
		ps.println("Password=" + info.getPassword());
		ps.close();
	}
	
	/**
	 * SAX handler that keeps the text of the connection-url, user-name, password and driver-class
	 * elements, matched case-insensitively by qualified name.
	 */
	private class MySQL_DS_Parser extends DefaultHandler {
		
		private static final String ELEMENT_CONNECTION_URL = "connection-url";
		private static final String ELEMENT_USERNAME = "user-name";
		private static final String ELEMENT_PASSWORD = "password";
		private static final String ELEMENT_DRIVER_CLASS = "driver-class";
		
		private static final int STATE_UNKNOWN = -1;
		private static final int STATE_CONNECTION_URL = 0;
		private static final int STATE_USERNAME = 1;
		private static final int STATE_PASSWORD = 2;
		private static final int STATE_DRIVER_CLASS = 3;
		
		private String connectionURI;
		private String username;
		private String password;
		private String driverClass;
		/**
		 * Which field the next character data belongs to; STATE_UNKNOWN discards text.
		 */
		private int state = STATE_UNKNOWN;

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		@Override
		public void startElement(String uri, String localName, String qname,
				Attributes attribs) throws SAXException {
			if (qname.equalsIgnoreCase(ELEMENT_CONNECTION_URL)) {
				state = STATE_CONNECTION_URL;
			} else if (qname.equalsIgnoreCase(ELEMENT_USERNAME)) {
				state = STATE_USERNAME;
			} else if (qname.equalsIgnoreCase(ELEMENT_PASSWORD)) {
				state = STATE_PASSWORD;
			} else if (qname.equalsIgnoreCase(ELEMENT_DRIVER_CLASS)) {
				state = STATE_DRIVER_CLASS;
			} else {
				// Any other element resets the state, so text of unrelated elements is dropped.
				state = STATE_UNKNOWN;
			}
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
		 */
		@Override
		public void characters(char[] chars, int start, int length)
				throws SAXException {
			// Each callback assigns its chunk to the field rather than appending, so the field
			// holds the last chunk delivered for that element.
			switch (state) {
			case STATE_CONNECTION_URL:
				this.connectionURI = new String(chars, start, length);
				break;
			case STATE_USERNAME:
				this.username = new String(chars, start, length);
				break;
			case STATE_PASSWORD:
				this.password = new String(chars, start, length);
				break;
			case STATE_DRIVER_CLASS:
				this.driverClass = new String(chars, start, length);
				break;			
			}
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Reset on every end tag so whitespace between elements is not stored in the last
			// field.
			state = STATE_UNKNOWN;
		}

		/**
		 * @return the connectionURI
		 */
		public String getConnectionURI() {
			return connectionURI;
		}

		/**
		 * @return the password
		 */
		public String getPassword() {
			// A missing password reads as an empty string, while the other getters return null.
			if(password == null){
				return "";
			}
			return password;
		}

		/**
		 * @return the username
		 */
		public String getUsername() {
			return username;
		}
		
		public String getDriverClass(){
			return driverClass;
		}
		public boolean isValid(){
			// Password and driver class do not affect validity; for example, URL and username set
			// with no password gives true.
			if(connectionURI != null && username != null){
				return true;
			}else{
				return false;
			}
		}
	}

}
