package com.cydavik.cc.bl.appliance.managers;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.PowerIQPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.ESXManagementPlugin;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.net.server.monitor.sync.RetryableApplianceJobScheduler;
import com.cydavik.cc.bl.net.server.monitor.sync.concrete.SynchronizeApplianceJob;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupItemPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ApplianceManagerBean implements SessionBean,
        ApplianceManager {

    private SessionContext sessionContext;

    /** Configured logger object for logging */
    private Logger logger = null;

    /** Configured logger object for audit trail logging */
    private AuditTrailLogger auditTrailLogger = null;
    
    private ApplianceDatabaseHelper databaseOperations = null;
    
	public void setPower(CommandExecutorContext ctx, PowerIQPK piqPK,
	        String externalKey, PowerControlOperation operation) throws ApplianceManagerException {
		// find the PIQ appliance
		AppliancePK appliancePK = getAppliancePK(piqPK.getId());
		if (appliancePK == null) {
			throw new ApplianceManagerException(
			        CommandCenterCoreMessages
			                .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_REMOTEPROXY"));
		}

		Appliance appliance = getAppliance(ctx, appliancePK);
		// A PK that resolves to an appliance of another type is reported the same way as a missing
		// one.
		if (appliance == null || !(appliance instanceof PowerIQ)) {
			throw new ApplianceManagerException(
			        CommandCenterCoreMessages
			                .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_REMOTEPROXY"));
		}

		PowerIQ piq = (PowerIQ) appliance;
		if (logger.isDebugEnabled()) {
			logger
					.debug("ApplianceManagerBean.setPower(): Set power status to " + operation.toString()
							+ " for PIQ IT device with external key:"
							+ externalKey + " from PIQ IP: "
							+ piq.getIpAddress());
		}

		PowerIQPlugin handler = new PowerIQPlugin();
		// Every plugin is initialised per call and destroyed in finally, so it is released even
		// when the operation throws.
		handler.init(ctx, sessionContext, this);
		try {
			handler.setPower(piq, externalKey, operation);
		} finally {
			handler.destroy();
		}
	}
	
	public void rebootVirtualServer(CommandExecutorContext ctx,
			AppliancePK appliancePK, boolean isForced) throws ApplianceManagerException {
		// The caller must pass a VMwareESXPK; any other AppliancePK subtype causes a
		// ClassCastException.
		VMwareESXPK vmWareESXPK = (VMwareESXPK) appliancePK;

		// find the ESX virtual server
		VMwareESX esx = null;
		VMwareVirtualCenter parent = null;
		// no sub id: the appliance itself is the ESX server
		if (vmWareESXPK.getSubID() == null) {
			Appliance appliance = getAppliance(ctx, appliancePK);
			if (appliance == null || !(appliance instanceof VMwareESX)) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_VIRTUAL_SERVER"));
			}
			esx = (VMwareESX) appliance;
		} else {
			// find the virtual center
			AppliancePK parentAppliancePK = getAppliancePK(appliancePK.getId());
			// This PK is only checked for null and is not used further. The lookup below uses the
			// original appliancePK.
			if (parentAppliancePK == null) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));
			}

			Appliance appliance = getAppliance(ctx, appliancePK);
			if (appliance == null || !(appliance instanceof VMwareVirtualCenter)) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));
			}

			// find the ESX
			parent = (VMwareVirtualCenter) appliance;
			esx = parent.getESXServerByID(vmWareESXPK.getSubID());
			if (esx == null) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_VIRTUAL_SERVER"));
			}
		}

		ESXManagementPlugin handler = new ESXManagementPlugin();
		handler.init(ctx, sessionContext, this);
		try {
			// parent stays null when the ESX appliance was addressed directly.
			handler.rebootAppliance(esx, parent, isForced);
		} finally {
			handler.destroy();
		}
	}
	
    public ApplianceBackupPK backupAppliance(CommandExecutorContext ctx, AppliancePK appliancePk, 
    		String name, String description, boolean checkIsBackupAllowed, boolean overrideBackup) throws ApplianceManagerException {
        
    	if (!databaseOperations.isApplianceExistant(appliancePk)) {
            throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.MISSING_DEVICE_FOR_BACKUP"));
        }
        // Backup, upload and restore all require CONTROL priority for the logged-in user,
        // evaluated at the current time.
        if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePk, PolicyPriority.CONTROL, new Date())) {
            throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_BACKUP"));
        }
        
        // Run after the existence and permission checks, so those failures are reported first.
        assureApplianceManagementIsStated(appliancePk);
        
        ApplianceBackupPK applianceBackupPK = null;
        
        try {
            if (checkIsBackupAllowed){
                // Runs only when the caller asks for it; overrideBackup is passed through to
                // allowBackupAppliance unchanged.
                allowBackupAppliance(ctx, appliancePk, overrideBackup, true);
            }
            
        	// Get the generated appliance backup pk and create backup entry in database
        	Sequence sequence = BeanHelper.getSequence();
        	// The key is taken from the sequence before the insert, and the same id becomes the
        	// returned ApplianceBackupPK. If the plugin backup fails after the INSERT, no row is
        	// removed here, so the database entry remains.
        	Integer id = new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceBackupTable()));
        	
        	// Create backup in database
        	QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            // getAppliance's result is dereferenced below without a null check. The row therefore
            // relies on the existence check above still holding.
            Appliance appliance = getAppliance(ctx, appliancePk);
            
            queryParams.put("id", id);
            queryParams.put("name", name);
            queryParams.put("description", description);
            queryParams.put("backupDate", new Timestamp(System.currentTimeMillis()));
            queryParams.put("appliance_id", appliancePk.getId());
            // A created backup records the firmware currently reported by the appliance. An
            // uploaded backup instead records the firmwareVersion given by the caller.
            queryParams.put("firmware_version", appliance.getFirmwareVersion());

            qm.executeQuery("INSERT_BACKUP_APPLIANCE", queryParams);
            applianceBackupPK = new ApplianceBackupPK(id);
            
            ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
            handler.init(ctx, sessionContext, this);
            try {
                handler.backupAppliance(appliance, applianceBackupPK);
            } finally {
                handler.destroy();
            }
            
            /* Log this event in the audit trail log */
            if (auditTrailLogger.isEnabledFor(Level.INFO)) {
            	// RDM appliances are logged as name/IP; all others are logged by name alone.
            	String applianceData = (appliance instanceof RDMAppliance) ? 
            			appliance.getName() + "/" + ((RDMAppliance) appliance).getIpAddress()
            			:
            			appliance.getName();
            	
                auditTrailLogger.info(MessageCode.DEVICE_CONFIGURATION_BACKUP,
                					  new String[] {applianceData});
            }
        	        	
            return applianceBackupPK;
        } catch (QueryException e) {
            throw new ApplianceManagerException(e);
        } 
    }
    
    public ApplianceBackupPK uploadApplianceBackup(CommandExecutorContext ctx, AppliancePK appliancePk, 
    		String backupName, String description, String firmwareVersion, File file) throws ApplianceManagerException {
        
    	if (!databaseOperations.isApplianceExistant(appliancePk)) {
            throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.MISSING_DEVICE_FOR_BACKUP"));
        }
        if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePk, PolicyPriority.CONTROL, new Date())) {
            throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_BACKUP"));
        }
                
        assureApplianceManagementIsStated(appliancePk);
        
        ApplianceBackupPK applianceBackupPK = null;
        
        try {            
        	// Get the generated appliance backup pk and create backup entry in database
        	Sequence sequence = BeanHelper.getSequence();
        	Integer id = new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceBackupTable()));
        	
        	// Create backup in database
        	QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            Appliance appliance = getAppliance(ctx, appliancePk);
            
            queryParams.put("id", id);
            queryParams.put("name", backupName);
            queryParams.put("description", description);
            queryParams.put("backupDate", new Timestamp(System.currentTimeMillis()));
            queryParams.put("appliance_id", appliancePk.getId());
            queryParams.put("firmware_version", firmwareVersion);

            qm.executeQuery("INSERT_BACKUP_APPLIANCE", queryParams);
            applianceBackupPK = new ApplianceBackupPK(id);

            ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
            handler.init(ctx, sessionContext, this);
            try {
                handler.uploadApplianceBackup(appliance, applianceBackupPK, file);
            } finally {
                handler.destroy();
            }
            
            /* Log this event in the audit trail log */
            if (auditTrailLogger.isEnabledFor(Level.INFO)) {
            	String applianceData = (appliance instanceof RDMAppliance) ? 
            			appliance.getName() + "/" + ((RDMAppliance) appliance).getIpAddress()
            			:
            			appliance.getName();
            	
                auditTrailLogger.info(MessageCode.DEVICE_CONFIGURATION_UPLOAD,
                					  new String[] {applianceData});
            }
        	        	
            return applianceBackupPK;
        } catch (QueryException e) {
            throw new ApplianceManagerException(e);
        } 
    }

    
    public void restoreAppliance(CommandExecutorContext ctx, AppliancePK appliancePk, 
    		ApplianceBackupPK applianceBackupPK, Map backupOptions) throws ApplianceManagerException {
    	// wait while an appliance sync is pending
    	RetryableApplianceJobScheduler scheduler = RetryableApplianceJobScheduler.getInstance();
		// Polls every 400 ms until no SynchronizeApplianceJob is queued for this appliance, so the
		// restore does not run alongside a sync. There is no upper bound, so a job that never
		// clears blocks this call indefinitely.
		while( scheduler.areJobsPendingForAppliance(appliancePk, SynchronizeApplianceJob.class) ){
			try {
				Thread.yield();
				Thread.sleep(400);
			} catch (InterruptedException e) { /* ignore it */	}
		}
		
		if (!databaseOperations.isApplianceExistant(appliancePk)) {
			throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.MISSING_DEVICE_FOR_RESTORE"));
		}
		
		if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePk, PolicyPriority.CONTROL, new Date())) {
			throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_RESTORE"));
		}
		
		assureApplianceManagementIsStated(appliancePk);
		
		// before restoring the appliance check whether any 
		// other CC user is connected (and prohibit this otherwise)
		checkConnectedUsersForAppliance(ctx, appliancePk);
		
		// check whether the CC database may be updated
		checkDatabaseUpdateAllowed();
		
		// wait 10 seconds before restoring
		try {
			// Fixed 10 second pause between the checks and the plugin restore; an interrupt only
			// shortens it and is logged at debug level.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			logger.debug(e);
		}
		Appliance appliance = getAppliance(ctx, appliancePk);
		
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
		handler.init(ctx, sessionContext, this);
		try {
			handler.restoreAppliance(appliance, applianceBackupPK, backupOptions);
			
			// Log this event in the audit trail log
			Collection backups = null;
			
			// kxii specific
			if (appliance != null && 
					(appliance instanceof DominionKX2_101 ||
					 appliance instanceof DominionKX2 ||
					 appliance instanceof DominionKSX2)) {
				
				// KX2, KX2-101 and KSX2 appliances look up backups for the same model and firmware
				// version; all other appliances search every backup of the appliance. The audit
				// entry is written only if the restored backup's key is found in that list, so a
				// restore of a backup outside the list is not logged.
				backups = getAllApplianceBackupsForSameModel( ctx, appliancePk, appliance.getFirmwareVersion() );
			}
			else {
				backups = this.getAllApplianceBackups(ctx, appliancePk);
			}
			
			// Returns early when no backups are found; the finally block still destroys the
			// handler.
			if (backups == null || backups.size() == 0) {
				return;
			}
			
			for (Iterator it = backups.iterator(); it.hasNext(); ) {
				ApplianceBackup backup = (ApplianceBackup)it.next();	
	        	
				if (applianceBackupPK.equals(backup.getPrimaryKey())) {
					String applianceData = (appliance instanceof RDMAppliance) ? 
	            			appliance.getName() + "/" + ((RDMAppliance) appliance).getIpAddress()
	            			:
	            			appliance.getName();
	            	
		            auditTrailLogger.info(MessageCode.DEVICE_CONFIGURATION_RESTORE,
		            		new Object[] { applianceData, backup.getName() });
	            }
			}
		} finally {
			handler.destroy();
		}
	}

	private void checkDatabaseUpdateAllowed()
			throws ApplianceManagerException {
		ConfigManager conf = BeanHelper.getConfigManager();
		try {
			// Writes a probe property purely to learn whether the configuration database accepts
			// updates. Either failure type is rethrown as ApplianceManagerException so the restore
			// is stopped before the plugin runs.
			conf.setProperty("testUpdateStatement", "test");
		} catch (ConfigManagerException e) {
			throw new ApplianceManagerException(e);
		} catch (EJBException e) {
			throw new ApplianceManagerException(e);
		}
	}
    
    public File getApplianceBackupItemFile(ApplianceBackupItemPK backupPK) throws ApplianceManagerException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            
            Integer backupId = backupPK.getId();
            queryParams.put("id", backupId);

            QueryResult qr = qm.executeQuery("GET_BACKUP_ITEM_FILE", queryParams);
            
            // A null result and an empty result both raise the same not-found error, carrying the
            // backup id. Only the first row is read even if more are returned.
            if((qr == null) || qr.getResultRows().isEmpty()) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BAKUP_FILE_NOT_FOUND", new Integer[]{backupId}));
            }
            QueryResultRow row = (QueryResultRow)qr.getResultRows().iterator().next();  
  
            // The "backup" column is cast to File here and to byte[] in
            // getApplianceBackupItemFileByBackupId. Each query must return the type its caller
            // expects, or a ClassCastException follows.
            File application = (File)row.getColumnValue("backup");
            return application;
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }
    
    public Map getApplianceBackupItemFileOptions(ApplianceBackupPK backupPK) throws ApplianceManagerException {
    	try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            
            Integer backupId = backupPK.getId();
            queryParams.put("id", backupId);

            QueryResult qr = qm.executeQuery("GET_BACKUP_ITEM_FILE2", queryParams);
            
            if((qr == null) || qr.getResultRows().isEmpty()) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BAKUP_FILE_NOT_FOUND", new Integer[]{backupId}));
            }
            QueryResultRow row = (QueryResultRow)qr.getResultRows().iterator().next();  
  
            File application = (File)row.getColumnValue("backup");
            // May return null, as described at processBackupFile, rather than throwing.
            return processBackupFile(application);
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }
    
    
    public byte[] getApplianceBackupItemFileByBackupId(ApplianceBackupPK backupPK) throws ApplianceManagerException {
    	try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            
            Integer backupId = backupPK.getId();
            queryParams.put("id", backupId);

            QueryResult qr = qm.executeQuery("GET_BACKUP_ITEM_FILE3", queryParams);
            
            if((qr == null) || qr.getResultRows().isEmpty()) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BAKUP_FILE_NOT_FOUND", new Integer[]{backupId}));
            }
            QueryResultRow row = (QueryResultRow)qr.getResultRows().iterator().next();  
  
            byte[] application = (byte[])row.getColumnValue("backup");
            return application; 
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }
    
    public String getApplianceBackupAccessItem(ApplianceBackupPK backupPK) throws ApplianceManagerException {
    	try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            
            Integer backupId = backupPK.getId();
            queryParams.put("id", backupId);

            QueryResult qr = qm.executeQuery("GET_BACKUP_ACCESS_ITEM", queryParams);
            
            if((qr == null) || qr.getResultRows().isEmpty()) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BAKUP_FILE_NOT_FOUND", new Integer[]{backupId}));
            }
            QueryResultRow row = (QueryResultRow)qr.getResultRows().iterator().next();  
  
            // Returns the access_data column as stored; a null column value is returned as null.
            String access_data = (String)row.getColumnValue("access_data");
            return access_data; 
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }
    
    /**
     * Turns a stored backup file into a map from each RP element's rpid attribute to the
     * concatenated text of its Select children, each rewrapped in a Select tag. Returns null, not
     * an empty map, when the file is null, cannot be read or parsed, or holds no RP element.
     */
    private Map processBackupFile(File backupFile) {
    	Map backupOptions = new HashMap();
    	
    	if (backupFile == null) {
    		return null;
    	}
    	
    	// read the bytes from the file into StringBuffer
    	StringBuffer buffer = new StringBuffer();
    	try (FileInputStream fis = new FileInputStream(backupFile)) {
    		int bytesRead;
    		byte[] buf = new byte[2048];
    		while ((bytesRead = fis.read(buf) ) != -1) {
    			// Each chunk is built from the whole 2048-byte buffer and trimmed, whatever
    			// bytesRead was. On a short last read, bytes left over from the previous read can
    			// be appended again, and whitespace at chunk edges is dropped.
    			buffer.append(new String(buf).trim());
    		}
    	} catch (IOException ioe) {
    		return null;
    	}
    	
    	// find the ending of the XML root element and trim the rest of the stream
    	String buffStr = new String(buffer);
    	int xmlTagIndex = buffStr.indexOf("</Cydavik_File_Package>");
    	// Keeps text only up to and including the closing root tag, so any bytes after it do not
    	// break the parse. If the tag is absent, indexOf gives -1 and the substring is taken from
    	// 0 to the tag length minus one, not the whole buffer.
    	String trimmedBuffer  = buffStr.substring(0, xmlTagIndex + "</Cydavik_File_Package>".length());
    	
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder builder = null;
    	Document document = null;
    	
    	try {
    		// do not resolve external entities or DTDs
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		builder = factory.newDocumentBuilder();
    		document = builder.parse(new InputSource(new StringReader(trimmedBuffer)));
    	} catch (ParserConfigurationException pce) {
    		return null;
    	} catch (IOException ioe) {
    		return null;
    	} catch(SAXException saxe){
    		return null;
    	}
    	
    	// find all occurences of element with tag match "RP"
    	NodeList nodeList = document.getElementsByTagName("RP");
    	if (nodeList.getLength() == 0) {
    		return null;
    	}
    	
    	Element element = null, element2 = null;
    	String rpid     = null;
    	StringBuffer rpContent = null;
    	NodeList nodeList2 = null;
    	// process all options now
    	for (int k = 0; k < nodeList.getLength(); k ++) {
    		// process the xml element now
    		// 1. get the rpid attribute
    		// 2. get a super element string for all Select elements
    		element = (Element)nodeList.item(k);
    		rpid = element.getAttribute("rpid");
    		rpContent = new StringBuffer();
    		// getElementsByTagName searches all descendants, so Select elements nested at any
    		// depth under this RP are collected, in document order.
    		nodeList2 = element.getElementsByTagName("Select");
    		for (int q = 0; q < nodeList2.getLength(); q++) {
    			element2 = (Element)nodeList2.item(q);
    			rpContent.append("<Select>");
    			// getTextContent keeps only the text of the Select, so any child markup inside it
    			// is flattened to text before being rewrapped.
    			rpContent.append(element2.getTextContent());
    			rpContent.append("</Select>");
    		}
    		
    		// A repeated rpid overwrites the earlier entry, so the last RP with that rpid wins. An
    		// RP without the attribute is stored under the empty-string key, since getAttribute
    		// returns "" for a missing attribute.
    		backupOptions.put(rpid, rpContent.toString());
    	}

    	return backupOptions;
    }
}
