package com.cydavik.cc.bl.appliance.managers.plugins.rdm;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.lock.OperationNotAllowedException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceLockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceUnlockedEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupAccessItem;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupItem;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupItemPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;

public abstract class RDMApplianceManagementPlugin extends AbstractApplianceManagementPlugin {
	
	/** Resets an existing appliance device */
	@Override
	public void resetAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_RESET_APPLIANCE_BEGIN")); //$NON-NLS-1$
		// Kept null until creation succeeds, so the finally block destroys only an action that was
		// actually created.
		RDMAction action = null;
		try {
			RDMAppliance appliance = (RDMAppliance)getAppliance(appliancePK);
			action = createAction(appliance, true);
			action.resetAppliance(appliance);
		} catch(ApplicationException e) {
			// A failure from the device or the connection marks the whole transaction for rollback
			// before it is rethrown as ApplianceManagerException.
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} catch(IOException e){
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_RESET_APPLIANCE_END")); //$NON-NLS-1$
		}
	}
	
	/** This method gets the powerstrip status from the appliance. */
	@Override
	public PowerStripStatus getPowerStripStatus(PowerStrip powerStrip, Appliance appliance, Port port) throws ApplianceManagerException {
		Collection appliancePorts = null;
		// Ports of an external strip, or when there is no strip, are read from the appliance
		// itself. A managed strip's ports are read from the strip's own record.
		if (powerStrip == null || powerStrip.isExternal()) 
			appliancePorts = getManager().getAppliancePortsByStatus(getCommandExecutorContext(), (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.TRUE);
		else
			appliancePorts = getManager().getAppliancePortsByStatus(getCommandExecutorContext(), (AppliancePK)powerStrip.getPrimaryKey(), Boolean.FALSE, Boolean.TRUE);
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		try{
			Collection apps = new ArrayList();
			if(appliancePorts != null){
				Iterator it = appliancePorts.iterator();
				// With no logged context, no permission check is made and every enabled port is
				// returned.
				UserPK userPK = (ctx == null ? null : new UserPK(ctx.getLoggedUserName()));
				Date now = new Date();
				while(it.hasNext()){
					Port appliancePort = (Port)it.next();
					// A port is kept only if it is explicitly enabled (a null flag counts as
					// disabled) and the user holds VIEW or CONTROL on it at the moment captured in
					// now.
					if(appliancePort.getIsEnabled() != null && appliancePort.getIsEnabled() && (ctx == null || 
							getManager().hasUserHavePermissionOnPort(getCommandExecutorContext(), userPK, 
									(PortPK) appliancePort.getPrimaryKey(), PolicyPriority.VIEW, now) || 
							getManager().hasUserHavePermissionOnPort(getCommandExecutorContext(), userPK, 
									(PortPK) appliancePort.getPrimaryKey(), PolicyPriority.CONTROL, now)))
						apps.add(appliancePort);
				}
			}
			// The action is created only after filtering, so a permission lookup failure never
			// opens a device connection.
			action = createAction(appliance, true);
			return action.getPowerStripStatus(powerStrip, apps);
		} catch(ApplicationException e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} catch(IOException e){
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_END")); //$NON-NLS-1$
		}
	}
	
	/** This method sets the power of port. */
	@Override
	public void setPower(PowerStrip powerStrip, Appliance appliance, Port appliancePort, OutletPort port, PowerControlOperation newState) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SET_POWER_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		try{
			action = createAction(appliance, true);
			// The outlet is addressed on the device by its Cydavik port id, not by its primary
			// key.
			action.setPower(port.getCydavikPortId(), newState);
		} catch(ApplicationException e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} catch(IOException e){
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SET_POWER_END")); //$NON-NLS-1$
		}
	}

	/**
	 * Synchronized, so two calls from the same instance do not overlap. Names still differ only by
	 * millisecond, so two calls in the same millisecond produce the same name.
	 */
	synchronized protected String getNextFileName(){
		return "RDMManagementHandler_" + System.currentTimeMillis() + ".tmp"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/** This method backs up an appliance to the disk. */
	@Override
	public void backupAppliance(Appliance appliance, ApplianceBackupPK appBackupPK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		File outputFile = null;
		try {
			// Backup files are written to the JVM temp directory, not to the working directory.
			File curDir = new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
			
			String[] backupConfigFileNames = getBackupConfigFileNames(appliance.getFirmwareVersion());
			// A null file list means this firmware version has nothing to back up. The method then
			// returns without contacting the device or storing anything.
			if(backupConfigFileNames != null) {
				try{
					outputFile = new File(curDir, getNextFileName());
					action = createAction(appliance, true);
					ApplianceBackupItem backupItem = 
						action.getBackupConfig(appBackupPK, backupConfigFileNames, outputFile);
					
					// set access user & password, if any from the appliance
					ApplianceBackupAccessItem accessItem = new ApplianceBackupAccessItem();
					if (appliance instanceof RDMAppliance) {
						RDMAppliance rdmAppl = (RDMAppliance)appliance;
						accessItem.setAccessUser(rdmAppl.getAccessUsername());
						accessItem.setAccessPassword(cryptAccessPassword(rdmAppl.getAccessPassword()));
						accessItem.setAccessGeneratedUser(rdmAppl.getAccessGeneratedUsername());
						accessItem.setAccessGeneratedPassword(cryptAccessGeneratedPassword(rdmAppl.getAccessGeneratedPassword()));
					}
					
					getManager().addBackupApplianceItem(appBackupPK, backupItem, outputFile, accessItem);
				} finally {
					if(action != null)
						action.destroy();
					if(outputFile != null)
						outputFile.delete();
				}
			}
		} catch (Exception e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			// The inner finally has usually destroyed the action already. This second call also
			// runs it when the failure happened outside the inner try.
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_END")); //$NON-NLS-1$
		}
	}

	/** This method uploads the user given backup file to the server. */
	@Override
	public void uploadApplianceBackup(Appliance appliance, ApplianceBackupPK appBackupPK, File backupFile) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		try {
			String[] backupConfigFileNames = getBackupConfigFileNames(appliance.getFirmwareVersion());
			if(backupConfigFileNames != null) {
				try{
					action = createAction(appliance, true);
					// A null output file is passed because the backup content comes from the
					// user's file, which is stored as the item file below.
					ApplianceBackupItem backupItem = 
						action.getBackupConfig(appBackupPK, backupConfigFileNames, null);
					
					// set access user & password, if any from the appliance
					ApplianceBackupAccessItem accessItem = new ApplianceBackupAccessItem();
					if (appliance instanceof RDMAppliance) {
						RDMAppliance rdmAppl = (RDMAppliance)appliance;
						accessItem.setAccessUser(rdmAppl.getAccessUsername());
						accessItem.setAccessPassword(cryptAccessPassword(rdmAppl.getAccessPassword()));
						accessItem.setAccessGeneratedUser(rdmAppl.getAccessGeneratedUsername());
						accessItem.setAccessGeneratedPassword(cryptAccessGeneratedPassword(rdmAppl.getAccessGeneratedPassword()));
					}
					
					getManager().addBackupApplianceItem(appBackupPK, backupItem, backupFile, accessItem);
				} finally { 
					if(action != null)
						action.destroy();
				}
			}
		} catch (Exception e) {
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_END")); //$NON-NLS-1$
		}
	}
	
	/** This method restores an appliance to the given backup file. */
	@Override
	public void restoreAppliance(Appliance appliance, ApplianceBackupPK appBackupPK, Map backupOptions) 
												throws ApplianceManagerException 
	{
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_RESTORE_APPLIANCE_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		ApplianceOperationsRegister applianceChecker = ApplianceOperationsRegister.getInstance();
		AppliancePK appliancePK = (AppliancePK)appliance.getPrimaryKey();
		// Stays false unless every backup item was applied. The finally block reads it to decide
		// whether to copy the access credentials saved with the backup back onto the appliance.
		boolean isRestoreOperationSuccessful = false;
		try {
			// lock operations for appliance
			applianceChecker.registerApplianceOperation(appliancePK, ApplianceOperationsRegister.OPERATION_RESTORE_DEVICE_CONFIGURATION);
            BeanHelper.getEventProcessor().sendEventImmediately(new ApplianceLockedEvent(appliancePK));
            
		} catch (OperationNotAllowedException e) {
			throw new ApplianceManagerException(e);
		} catch (EventProcessorException e) {
			throw new ApplianceManagerException(e);
		}

		// Once the lock above is taken, every path from here on, success or failure, runs the
		// finally block, which completes the operation and sends ApplianceUnlockedEvent.
		try {
			Collection<ApplianceBackupItem> restoreItems = 
				getManager().getAllApplianceBackupsItems(appBackupPK);
			// Each backup item is restored through its own action, which is destroyed before the
			// next one is created. An empty item collection restores nothing but still counts as
			// successful.
			for(Iterator<ApplianceBackupItem> it = restoreItems.iterator(); it.hasNext(); ) {
				action = createAction(appliance, true);
				
				ApplianceBackupItem backupItem = (ApplianceBackupItem)it.next();
				File file = getManager().getApplianceBackupItemFile((ApplianceBackupItemPK)backupItem.getPrimaryKey());
				action.setBackupConfig(file, backupOptions);
				if(action != null)
					action.destroy();
			}
			isRestoreOperationSuccessful = true;
		} catch (Exception e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			// An EventProcessorException from the unlock event is only logged, so a delivery
			// failure cannot hide the exception that ended the restore.
			try {
				// unlock operations for appliance 
				applianceChecker.completeApplianceOperation(appliancePK, ApplianceOperationsRegister.OPERATION_RESTORE_DEVICE_CONFIGURATION);
				BeanHelper.getEventProcessor().sendEventImmediately(new ApplianceUnlockedEvent(appliancePK));
			} catch (EventProcessorException e) {
				logger.debug(e);
			}

			// Credentials are copied back only after a full restore and only for the three
			// Dominion types listed. Any failure here is logged and ignored, so the restore result
			// stands even if the credential update fails.
			try {
				if (isRestoreOperationSuccessful) {
					if (appliance instanceof DominionKX2
							|| appliance instanceof DominionKSX2
							|| appliance instanceof DominionKX2_101) {
						String access = getManager()
								.getApplianceBackupAccessItem(appBackupPK);
						ApplianceBackupAccessItem accessItem = new ApplianceBackupAccessItem();
						accessItem.setData(access);

						RDMAppliance rdmAppliance = (RDMAppliance) appliance;

						boolean isModified = false;

						// A user name is applied only together with its password, so a backup that
						// holds just one of the pair leaves the appliance's current credentials as
						// they are.
						if ((accessItem.getAccessUser() != null)
								&& (accessItem.getAccessPassword() != null)) {
							rdmAppliance.setAccessUsername(accessItem.getAccessUser());
							rdmAppliance.setAccessPassword(decryptAccessPassword(accessItem.getAccessPassword()));
							isModified = true;
						}

						if ((accessItem.getAccessGeneratedUser() != null)
								&& (accessItem.getAccessGeneratedPassword() != null)) {
							rdmAppliance.setAccessGeneratedUsername(accessItem
									.getAccessGeneratedUser());
							rdmAppliance
									.setAccessGeneratedPassword(decryptAccessGeneratedPassword(accessItem
											.getAccessGeneratedPassword()));
							isModified = true;
						}

						// The appliance is written back only when at least one credential pair was
						// taken from the backup.
						if (isModified)
							getManager().updateAppliance(ctx, appliance, false,
									true, false);
					}
				}
			} catch (Exception ex) {
				logger.debug(ex);
			}

			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_RESTORE_APPLIANCE_END")); //$NON-NLS-1$
		}
	}
	
	/** This method upgrades the appliance device with the given firmware. */
	@Override
	public void upgradeAppliance(Appliance appliance, Firmware firmware, ProgressListener progressListener) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_UPGRADE_APPLIANCE_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		
		try{
			action = createAction(appliance, true);
	    	action.upgradeAppliance(firmware.getFileName(), progressListener);
	    	// On success the action is destroyed here and then again in finally, so destroy must
	    	// tolerate being called twice.
	    	if(action != null)
	    		action.destroy();
    	}catch(Exception e){
    		getSessionCtx().setRollbackOnly();
    		throw new ApplianceManagerException(e.getMessage(), e);
    	}finally{
    		if(action != null)
    			action.destroy();
    		if (logger.isEnabledFor(Level.DEBUG))
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_UPGRADE_APPLIANCE_END")); //$NON-NLS-1$
    	}
    }
}
