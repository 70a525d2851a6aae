/*
 * EJB session bean that carries out the FileManager operations. Firmware and appliance
 * configuration requests each load a model from the supplied XML, take its definition, build a
 * file object from it and run its process step, wrapping any processing failure in FileException.
 * Firmware version checks run a named query. The logger is created when the container sets the
 * session context or activates the bean, and is cleared on passivation.
 */
package com.cydavik.cc.bl.file;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.file.builder.ConfigFile;
import com.cydavik.cc.bl.file.builder.ConfigFileBuilder;
import com.cydavik.cc.bl.file.builder.RFPFile;
import com.cydavik.cc.bl.file.builder.RFPFileBuilder;
import com.cydavik.cc.bl.file.config.ConfigFileDefinition;
import com.cydavik.cc.bl.file.config.ConfigFileLoader;
import com.cydavik.cc.bl.file.config.ConfigFileModel;
import com.cydavik.cc.bl.file.config.ConfigFileResult;
import com.cydavik.cc.bl.file.exceptions.FileException;
import com.cydavik.cc.bl.file.exceptions.FileManagerException;
import com.cydavik.cc.bl.file.objects.RFPFileResult;
import com.cydavik.cc.bl.file.rfp.RFPFileDefinition;
import com.cydavik.cc.bl.file.rfp.RFPFileLoader;
import com.cydavik.cc.bl.file.rfp.RFPFileModel;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

public class FileManagerBean implements SessionBean {
	
	private static final long serialVersionUID = 3618986689159181880L;
	
	private SessionContext mySessionCtx;
	protected Logger logger;

	public RFPFileResult generateFirmwareFromXML(CommandExecutorContext ctx,
			byte[] data) throws FileException {
		
		// Loading and building happen outside the try, so failures there are not wrapped by the
		// catch below and propagate as thrown.
		RFPFileModel model = new RFPFileLoader()
				.getRFPFileModel(data);
		RFPFileDefinition definition = model.getDefinition();

		// build
		RFPFile rfpFile = RFPFileBuilder.newRFPFile(definition);

		// process
		try {
		    return rfpFile.process();
		}
		catch(Exception ex) {
		    throw new FileException(ex);
		}
	}

    public ConfigFileResult generateApplianceConfigFromXML(CommandExecutorContext ctx,
            DominionSXPK appliancePk, String data) throws FileException {
        
        ConfigFileModel model = new ConfigFileLoader().getConfigFileModel(data);
        ConfigFileDefinition definition = model.getDefinition();

        // build
        ConfigFile configFile = ConfigFileBuilder.newConfigFile(definition);

        // process
        try {
            return configFile.process(appliancePk);
        } catch (Exception ex) {
            throw new FileException(ex);
        }

    }
	

    /**
     * Returns true when no stored firmware shares the device class, or when the first returned
     * row's version differs from aFirmware's version, ignoring case. Both compared strings get the
     * same device-class prefix, so only the version decides: stored "2.1a" against "2.1A" gives
     * false.
     */
    public boolean isNewFirmwareVersion(CommandExecutorContext ctx, Firmware aFirmware) throws FileManagerException {
        this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.file.FileManagerBean.LOG_IS_NEW_FIRMWARE_VERSION_BEGIN"));
        try{
            boolean isNew = true;
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            queryParams.put("deviceClass", aFirmware.getDeviceClass());
            QueryResult qr =  qm.executeQuery("FIRMWARE_EXISTS", queryParams);
            if(qr.getResultRows().isEmpty())
                return isNew;
            Iterator i = qr.getResultRows().iterator();
            // Only the first row is examined; later rows for the same device class are not
            // compared.
            if(i.hasNext()){
                QueryResultRow row = (QueryResultRow)i.next();
                String version = (String)row.getColumnValue("version");
                String newStingVersion = aFirmware.getDeviceClass() + version;
                String oldStringVersion = aFirmware.getDeviceClass() + aFirmware.getVersion();
                if(newStingVersion.equalsIgnoreCase(oldStringVersion))
                    isNew = false;
            }
            return isNew;
        }catch(QueryException qex){
            // Marks the container transaction for rollback before converting the query failure to
            // FileManagerException.
            this.mySessionCtx.setRollbackOnly();
            throw new FileManagerException(qex);
        }
    }

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}
	/**
	 * The container calls this before any business method, which is what makes the logger ready
	 * for isNewFirmwareVersion.
	 */
	public void setSessionContext(SessionContext ctx) {
		this.mySessionCtx = ctx;
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}
	public void ejbCreate() throws CreateException {
	}
	public void ejbActivate() {
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}
	/**
	 * Dropped on passivation and rebuilt in ejbActivate.
	 */
	public void ejbPassivate() {
		logger=null;
	}
	public void ejbRemove() {
	}
}
