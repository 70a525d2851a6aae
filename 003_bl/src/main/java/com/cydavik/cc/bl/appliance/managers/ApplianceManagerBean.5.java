package com.cydavik.cc.bl.appliance.managers;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnPortDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ApplianceManagerBean implements SessionBean, ApplianceManager {
    
	private SessionContext sessionContext;
	
	private Logger logger;
	
	private ApplianceDatabaseHelper databaseOperations;

	public String getApplianceModel(CommandExecutorContext ctx, AppliancePK appliancePk) throws ApplianceManagerException {
		if ( !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.VIEW,new Date() ) 
				&& !this.hasUserHavePermissionOnAppliance(ctx,new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.CONTROL,new Date())){
	    	throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_GET_ALL_APPLIANCE_BACKUP"));
	    }

		try {
			QueryManager qm = BeanHelper.getQueryManager();
			Map<String,Object> queryParams = new HashMap<String,Object>();
			queryParams.put("id", appliancePk.getId());
			QueryResult result = qm.executeQuery("GET_APPLIANCE_MODEL", queryParams);
			if (result == null || result.getResultRows().isEmpty()) {
				return null;
			}
		
			for (Iterator i = result.getResultRows().iterator(); i.hasNext();) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				String applianceModel = (String) row.getColumnValue("model");
				return applianceModel;
			}
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
		
		return null;
	}
	
	public Collection getAllApplianceBackups(CommandExecutorContext ctx, AppliancePK appliancePk) throws ApplianceManagerException {
		if ( !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.VIEW,new Date() ) 
				&& !this.hasUserHavePermissionOnAppliance(ctx,new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.CONTROL,new Date())){
	    	throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_GET_ALL_APPLIANCE_BACKUP"));
	    }

		try {
			Collection allBackups = new ArrayList();
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("appliance_id", appliancePk.getId());
			
			QueryResult result = qm.executeQuery("GET_ALL_APPLIANCE_BACKUP", queryParams);
			if (result == null || result.getResultRows().isEmpty()) {
				return allBackups;
			}
		
			for (Iterator i = result.getResultRows().iterator(); i.hasNext();) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				ApplianceBackup appBackup = new ApplianceBackup();
				ApplianceBackupPK applianceBackupPk = new ApplianceBackupPK((Integer) row.getColumnValue("id"));
				appBackup.setPrimaryKey(applianceBackupPk);
				appBackup.setAppliancePK(appliancePk);
				appBackup.setCreationTime((Date) row.getColumnValue("backupDate"));
				appBackup.setDescription((String) row.getColumnValue("description"));
				appBackup.setName((String) row.getColumnValue("name"));
				appBackup.setFileSize(((Integer)row.getColumnValue("file_size")).longValue());
				appBackup.setFirmwareVersion((String) row.getColumnValue("firmware_version"));
				
				allBackups.add(appBackup);
			}
			
			return allBackups;
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}
	
	public Collection getAllApplianceBackupsForSameModel(CommandExecutorContext ctx, AppliancePK appliancePk, String applianceFirmwareVersion ) throws ApplianceManagerException {
		if ( !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.VIEW,new Date() ) 
				&& !this.hasUserHavePermissionOnAppliance(ctx,new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.CONTROL,new Date())){
	    	throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_GET_ALL_APPLIANCE_BACKUP"));
	    }

		try {
			String applianceModel = getApplianceModel(ctx, appliancePk);
			Collection allBackups = new ArrayList();
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("appliance_model", applianceModel);
			queryParams.put("appliance_id", appliancePk.getId());
			queryParams.put("appliance_firmware_version", applianceFirmwareVersion);
			
			QueryResult result = qm.executeQuery("GET_ALL_APPLIANCE_BACKUPS_FOR_SAME_MODEL", queryParams);
			if (result == null || result.getResultRows().isEmpty()) {
				return allBackups;
			}
		
			for (Iterator i = result.getResultRows().iterator(); i.hasNext();) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				ApplianceBackup appBackup = new ApplianceBackup();
				ApplianceBackupPK applianceBackupPk = new ApplianceBackupPK((Integer) row.getColumnValue("id"));
				appBackup.setPrimaryKey(applianceBackupPk);
				appBackup.setAppliancePK(getAppliancePK((Integer) row.getColumnValue("appliance_id")));
				appBackup.setCreationTime((Date) row.getColumnValue("backupDate"));
				appBackup.setDescription((String) row.getColumnValue("description"));
				appBackup.setName((String) row.getColumnValue("name"));
				appBackup.setFileSize(((Integer)row.getColumnValue("file_size")).longValue());
				appBackup.setFirmwareVersion((String) row.getColumnValue("firmware_version"));
				
				allBackups.add(appBackup);
			}
			
			return allBackups;
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}

	public ApplianceBackup getApplianceBackup(CommandExecutorContext ctx, ApplianceBackupPK applianceBackupPk) throws ApplianceManagerException {
		try {
			ApplianceBackup appBackup = null;
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map<String,Object> queryParams = new HashMap<String,Object>();
			queryParams.put("appliance_configuration_backup_id", applianceBackupPk.getId());
			QueryResult result = qm.executeQuery("GET_APPLIANCE_BACKUP", queryParams);
			if (result == null || result.getResultRows().isEmpty()) {
				return appBackup;
			}
		
			for (Iterator i = result.getResultRows().iterator(); i.hasNext();) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				appBackup = new ApplianceBackup();
				ApplianceBackupPK pk = new ApplianceBackupPK((Integer) row.getColumnValue("id"));
				AppliancePK appliancePk = getAppliancePK((Integer)row.getColumnValue("appliance_id"));
				appBackup.setPrimaryKey(pk);
				appBackup.setAppliancePK(appliancePk);
				appBackup.setCreationTime((Date) row.getColumnValue("backupDate"));
				appBackup.setDescription((String) row.getColumnValue("description"));
				appBackup.setName((String) row.getColumnValue("name"));
				appBackup.setFileSize(((Integer)row.getColumnValue("file_size")).longValue());
				appBackup.setFirmwareVersion((String) row.getColumnValue("firmware_version"));
				return appBackup; // expect 1 result
			}
			
			throw new ApplianceManagerException("Appliance backup not found");
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}
	
	public void copyApplianceConfiguration(CommandExecutorContext ctx, AppliancePK masterAppliancePK, AppliancePK slaveAppliancePK) throws ApplianceManagerException, EJBException {
		if (masterAppliancePK instanceof PowerStripPK) {
			throw new UnsupportedDeviceOperationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_COPY_APPLIANCE_CONFIG_NOT_SUPPORTED"));
		}
		
		Appliance masterAppliance = getAppliance(ctx, masterAppliancePK);
		Appliance slaveAppliance = getAppliance(ctx, slaveAppliancePK);
		
		if (!masterAppliance.compare(slaveAppliance)) {
			throw new UnsupportedDeviceOperationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCES_IS_NOT_SAME_TYPE"));
		}
		
		String backupName = masterAppliance.getName() + " - " + new java.util.Date().toString();
        ApplianceBackupPK applianceBackupPk = backupAppliance(ctx, masterAppliancePK, backupName, null, false, false);
        
        restoreAppliance(ctx, slaveAppliancePK, applianceBackupPk, null);
        deleteBackup(applianceBackupPk);
        
        if (logger.isEnabledFor(Level.INFO)) {
        	String message = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.COPY_SUCCESSFUL",new Object[] { masterAppliance.getName(), slaveAppliance.getName()});
			logger.log(Level.INFO, message);
        }
	}

	public Port getPort(CommandExecutorContext ctx, PortPK portPK) throws ApplianceManagerException {
		return getPort(ctx, portPK, false);
	}

	public List getPorts(List portPks, Comparator comparator) throws ApplianceManagerException {
		return databaseOperations.getPorts(portPks, comparator);
	}
	

	/**
	 * Has additional parameter for checkSecurity
	 */
	public Port getPort(CommandExecutorContext ctx, PortPK portPK, boolean checkSecurity) throws ApplianceManagerException {
		try{
			if (checkSecurity){
				if ( !this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK, PolicyPriority.VIEW, new Date()) 
					&& !this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK, PolicyPriority.CONTROL, new Date())){
					throw new PermissionOnPortDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_CONNECTION"));
				}	
			}
			
			Port port = null;
			try {
				port = databaseOperations.getPort(portPK);
			} catch (BeanNotFoundException e) {
			}

			if (port == null) {
				throw new PortNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.management.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT", new Integer[] {portPK.getId()}));
			}

			return port;
		}
		finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_CONNECTED_TO_APPLIANCE_IN_DB_END"));
			}
		}
	}
	
	public boolean isPortExist(PortPK portPK) throws ApplianceManagerException {
		return databaseOperations.isPortExistant(portPK);
	}
	
	public boolean isApplianceExistant(AppliancePK appliancePk) throws ApplianceManagerException{
		return databaseOperations.isApplianceExistant(appliancePk);
	}
	
	public String getPortConnectionURL(CommandExecutorContext ctx, PortPK portPK, Interface iface, String ccHostAddress, 
			String osName, String browserName, ApplianceAccessPoint accessPoint) throws ApplianceManagerException {

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_BEGIN"));
		}

		try {
			boolean useAccessPoint = (portPK == null);
			Appliance appliance = null;
			Appliance parentAppliance = null;
			Port port = null;
			ApplicationPK appPK = null;

			if (!useAccessPoint){
				assurePortManagementIsStarted(portPK);
				
				if (portPK instanceof PowerSupplyPortPK) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));
				}
				
				port = getPort(ctx, portPK, true);
				appliance = getAppliance(ctx, port.getAppliancePK());
				
				Appliance attachedAppliance = getApplianceConnectedToPort((PortPK) port.getPrimaryKey());
				if (attachedAppliance instanceof PowerStrip){
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_CANNOT_CONNECT_DIRECTLY_TO_POWERSTRIP"));
				}
			}
			else
			{
				if ( !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),accessPoint.getAppliancePK(),PolicyPriority.VIEW,new Date() ) 
						&& !this.hasUserHavePermissionOnAppliance(ctx,new UserPK(ctx.getLoggedUserName()),accessPoint.getAppliancePK(),PolicyPriority.CONTROL,new Date())){
					throw new PermissionOnPortDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_CONNECTION"));
				}
				
				assureApplianceManagementIsStated(accessPoint.getAppliancePK());
				appliance = getAppliance(ctx, accessPoint.getAppliancePK());
			}

			// A blade chassis connected to a port is handled through the appliance owning that port
			if (appliance  instanceof BladeChassis) {
				PortPK connectedToPortPK = ((BladeChassis)appliance).getConnectedTo();
				if (connectedToPortPK != null) {
					Port connectedToPort = getPort(ctx,connectedToPortPK);
					parentAppliance = getAppliance(ctx,connectedToPort.getAppliancePK());
				}
			}

			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)(parentAppliance == null ? appliance.getPrimaryKey() : parentAppliance.getPrimaryKey()));
			handler.init(ctx, sessionContext, this);
			try
			{ 				
				boolean proxyMode = isPortConnectionProxyed(ctx.getRemoteAddr());

				ApplicationManager applicationManager = BeanHelper.getApplicationManager();				
				if (!useAccessPoint){
					appPK = ((ApplicationInterface)iface).getApplicationPK();
				}else{
					PortTypePK portTypePK = accessPoint.getPortTypePK();
					if (portTypePK == null) {
						throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_RETRIVE_PORT_TYPE_FROM_APPLIANCE_ACCESS_POINT"));
					}
					appPK = handler.getAutoDetectApplicationPK(portTypePK, osName, browserName);
				}
				if (appPK == null) {
					appPK = handler.getAutoDetectApplicationPK(port, osName, browserName);
				}
				Application application = applicationManager.findApplicationByPK(ctx,appPK);
				boolean observer = false;
				if (portPK != null){					
					observer = !this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK, PolicyPriority.CONTROL, new Date());
				} 
				String url = handler.getPortConnectionURL((parentAppliance == null? appliance : parentAppliance), port, iface, ccHostAddress, 
						accessPoint,application, osName, browserName, proxyMode, observer);

				if (appPK != null){
					// Attach the application id.
					if (url.indexOf("?") <= 0 ){
						url += "?ApplicationId=" + appPK.getId().intValue();
					}
					else{
						url += "&ApplicationId=" + appPK.getId().intValue();
					}
				}
				
				if (ctx.getSession() != null
						&& ctx.getSession().getSessionID() != null) {
					try {
						url = ctx.getSession().getSessionID().encodeURL(url);
					} catch (SessionManagerException e) {
						if (logger.isEnabledFor(Level.WARN)) {
							logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_EXCEPTION"), e);					
						}
					}		
				}
				
				return url;
			}
			finally {
				handler.destroy();
			}
		} catch (ApplicationManagerException ex) {
			throw new ApplianceManagerException(ex);
		}
		finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_END"));				
			}
		}
		
	}

	
	public ApplicationPK getAutoDetectApplicationPK(Port port, String osName, String browserName) throws ApplianceManagerException {

		ApplianceManagementPlugin handler = null;
		try {
			Appliance appliance = this.getAppliance(null, port.getAppliancePK());			
			handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)appliance.getPrimaryKey());
			handler.init(null, sessionContext, this);
		
			ApplicationPK appPK = handler.getAutoDetectApplicationPK(port, osName, browserName);
			return appPK;
		}
		finally {
			if (handler != null) {
				handler.destroy();
			}
		}
	}


}
