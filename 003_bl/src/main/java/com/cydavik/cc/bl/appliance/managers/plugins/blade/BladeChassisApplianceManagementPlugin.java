package com.cydavik.cc.bl.appliance.managers.plugins.blade;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.NoSuchPowerStripException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.event.objects.appliance.InternalApplianceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.appliance.RemovedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

public class BladeChassisApplianceManagementPlugin extends AbstractApplianceManagementPlugin {

	private Boolean shouldEnableBladeServersOnAdd = Boolean.FALSE;
	
	/**
	 * Called before adding a new appliance to the database and associating it with other resources 
	 * @param appliance
	 * @return An identifier uniquely identifying the appliance to be created
	 * @throws ApplianceManagerException
	 */
	@Override
	public AppliancePK addApplianceStart(Appliance appliance) throws ApplianceManagerException {
		return null;
	}
	
	/**
	 * Called before adding a new appliance to the database and associating it with other resources 
	 * @param appliance
	 * @return An identifier uniquely identifying the appliance to be created
	 * @throws ApplianceManagerException
	 */
	public AppliancePK addApplianceStart(Appliance appliance, RDMAction parentAction) throws ApplianceManagerException {
		if ( logger.isEnabledFor(Level.DEBUG) ){
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_ADD_APPLIANCE_BEGIN") );  //$NON-NLS-1$
        }
		AppliancePK bladeChassisPk = null;
		
		try{
			BladeChassis bChassis = (BladeChassis) appliance;
			RdmBladeChassisHelper helper = new RdmBladeChassisHelper(bChassis, parentAction);			
			// Servers found while adding a chassis are never enabled here. Only the sync path uses
			// the configurable flag.
			helper.setShouldEnableBladeServersOnAdd(false);
			
			BladeChassis readed = helper.getBladeChassisDataFromParentAppliance();
			
			/* Update blade chassis data with received values, and automatically discovered app type -> building the BladeChassis object to be saved later*/
			bChassis.copyValuesFrom(readed, readed.getCopyNullValues());

			ApplianceType applianceType = getManager().getApplianceTypeByAppliance( bChassis );
			bChassis.setApplianceTypeKey((ApplianceTypePK)applianceType.getPrimaryKey());
			Sequence seq = getSequence();
			Integer id = new Integer( seq.getNextSequenceNumber( DBUtil.getApplianceTable() ) );
			BladeChassisPK pk = new BladeChassisPK(id);
			bChassis.setPrimaryKey(pk);
			bChassis.setIsSynchronized(Boolean.TRUE);
			getDatabaseOperations().addAppliance((AppliancePK)bChassis.getPrimaryKey(), bChassis);
			
			if(bChassis.getConnectedTo() != null)
				getManager().assosiateAppliaceToPortInDB( bChassis.getConnectedTo(), pk);
			
			getManager().fireAppliaceSecurityCacheUpdate();
			
			// Set before the blade servers are added, but any failure there still rolls back and
			// throws, so the caller never receives a key for a half-added chassis.
			bladeChassisPk = pk;
            
            helper.addBladeServers(pk, parentAction);			
            
		} catch (ApplianceManagerException e){
			// Any failure marks the whole transaction for rollback, so the chassis row, the port
			// association and the servers are undone together.
			getSessionCtx().setRollbackOnly();
			throw e;
		} catch (Exception e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e);
		}finally {
            if ( logger.isEnabledFor( Level.DEBUG ) ) {
                logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_ADD_APPLIANCE_END") );  //$NON-NLS-1$
            }
        }
		
		return bladeChassisPk;
	}
	

	@Override
	public void synchronizeApplianceFromDBToDevice(AppliancePK appliancePK)
			throws ApplianceManagerException {
		// Nothing to do
	}

	@Override
	public void synchronizeApplianceFromDeviceToDB(
			ApplianceSynchronizationData syncData)
			throws ApplianceManagerException {
		// No impl
	}
	
	/**
	 * Reads the chassis state from its parent appliance and pushes changes into the database.
	 * Appliances that are not blade chassis, and chassis without a parent or a device ID, are
	 * silently skipped.
	 */
	public void synchronizeApplianceFromDeviceToDB(AppliancePK appliancePK, RDMAction parentAction) throws ApplianceManagerException {
		
		Appliance appliance = getManager().getAppliance(ctx, appliancePK);
		if(!(appliance instanceof BladeChassis))
			return;
		
		BladeChassis chassis = (BladeChassis)appliance;
		if(chassis.getParentAppliancePk() == null || chassis.getDeviceID() == null)
			return;
		
		boolean syncPortSecurityCache = false;
		boolean syncApplianceSecurityCache = false;
		try{
			RdmBladeChassisHelper helper = new RdmBladeChassisHelper(chassis, parentAction);
			helper.setShouldEnableBladeServersOnAdd(this.shouldEnableBladeServersOnAdd);
			
			String oldName = chassis.getName();
			if(helper.syncBladeChassis(chassis)){
				String newName = chassis.getName();
				// A name changed on the device may clash with another appliance, so it is made
				// unique before being stored. A chassis with no previous name keeps the device
				// name as it is.
				if(oldName != null && !oldName.equals(newName)){
					String uniqueName = getUniqueBladeChassisName(newName);
					chassis.setName(uniqueName);
				}
					
				// Passing false skips the cache refresh here. The refresh happens once at the end
				// of the method instead.
				updateAppliance(chassis, false);
				syncApplianceSecurityCache = true;
			}
			
			int intStatus = helper.getRDMChassisStatus();
			// a status of 1 means the chassis is available
			InternalApplianceAvailabilityChangedEvent event =  
				new InternalApplianceAvailabilityChangedEvent((AppliancePK)chassis.getPrimaryKey(), intStatus == 1);
			getManager().sendEvent( event );
			
			// Sync the blade servers and the ports
			syncPortSecurityCache = helper.syncBladeServers((BladeChassisPK)chassis.getPrimaryKey());
		
		}catch(NoSuchPowerStripException e){
			// The parent reports no such chassis, so it is removed from the database and listeners
			// learn that the parent lost a child. The event is built from the in-memory chassis,
			// which still holds the parent key and port after the delete.
			deleteAppliance((AppliancePK)chassis.getPrimaryKey());
			getManager().sendEvent(new RemovedChildApplianceEvent(chassis.getParentAppliancePk(),
					(AppliancePK)chassis.getPrimaryKey(), chassis.getConnectedTo()));
			
			syncApplianceSecurityCache = true;
		}catch(Exception e){
			throw (e instanceof ApplianceManagerException ? (ApplianceManagerException) e : new ApplianceManagerException(e));
		}
		
		// The security cache refresh and the update event run only when the chassis, its servers
		// or its ports changed, or the chassis was removed.
		if(syncPortSecurityCache || syncApplianceSecurityCache){
			getManager().fireAppliaceSecurityCacheUpdate();
			getManager().sendEvent(new UpdateApplianceEvent(appliancePK));
		}
	}

	@Override
	public void synchronizePortFromDBToDevice(AppliancePK appliancePK,
			PortPK portPK) throws ApplianceManagerException {
		// Port changes are carried out by the plugin of the appliance that owns the port this
		// chassis is connected to. A chassis with no connection, or with a port that cannot be
		// found, does nothing.
		BladeChassis chassis = (BladeChassis)getAppliance(appliancePK);
		PortPK connectedToPortPk = chassis.getConnectedTo();
		if(connectedToPortPk == null)
			return;
		
		Port port = getManager().getPort(null, connectedToPortPk);
		if(port == null)
			return;

		AppliancePK appliancePk = port.getAppliancePK();
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance()
				.getApplianceManagementPlugin(appliancePk);
		// Plugins from the factory must be given this context before use.
		handler.init(this.ctx, this.sessionCtx, this.manager);
		handler.synchronizePortFromDBToDevice(appliancePk, portPK);
	}

	
	public void setShouldEnableBladeServersOnAdd(Boolean shouldEnableBladeServersOnAdd) {
		this.shouldEnableBladeServersOnAdd = shouldEnableBladeServersOnAdd;
	}

	/**
	 * Called to retrieve an appliance and all it's ports and sensors from the database
	 * @param appliancePK
	 * @return the appliance including ports and sensors
	 * @throws ApplianceManagerException
	 */
	@Override
	public Appliance getAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
		if ( logger.isEnabledFor(Level.DEBUG) ){
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_GET_APPLIANCE_BEGIN") );  //$NON-NLS-1$
        }
		try{
			return getDatabaseOperations().getAppliance(appliancePK);
		}finally {
            if ( logger.isEnabledFor( Level.DEBUG ) ) {
                logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_GET_APPLIANCE_END") );  //$NON-NLS-1$
            }
        }		
	}
	
	/**
	 * Called to retrieve an Appliance without any knowledge about access data required
	 * Every exception thrown that does not extend ApplianceTransientException is interpreted
	 * as as an error not related with the devices connectivity. 
	 * 
	 * This method will mainly be used to populate lists and UI elements where the connectivity 
	 * state of the device is irrelevant
	 *  
	 * @param appliancePK
	 * @return
	 * @throws ApplianceManagerException
	 */
	@Override
	public Appliance getApplianceWithoutAccessData(AppliancePK appliancePK) throws ApplianceManagerException{
		if ( logger.isEnabledFor( Level.DEBUG ) ) {
            logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_BEGIN") );  //$NON-NLS-1$
        }
		try {
			return getAppliance(appliancePK);
		} finally {
			if ( logger.isEnabledFor( Level.DEBUG ) ) {
	            logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_END") );  //$NON-NLS-1$
	        }
		}
	}

	/**
	 * Deletes an appliance from the database
	 * @param appliancePK
	 * @throws ApplianceManagerException
	 */
	@Override
	public void deleteAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
		if ( logger.isEnabledFor( Level.DEBUG ) ) {
            logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_DELETE_APPLIANCE_BEGIN") );  //$NON-NLS-1$
        }
		try{
		    getDatabaseOperations().deleteAppliance(appliancePK);
		} catch (ApplianceManagerException e){
			getSessionCtx().setRollbackOnly();
			throw e;
		}finally {
            if ( logger.isEnabledFor( Level.DEBUG ) ) {
                logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_DELETE_APPLIANCE_END") );  //$NON-NLS-1$
            }
        }
	}

	@Override
	public void updateAppliance(Appliance updatedAppliance, boolean refreshSecurity) throws ApplianceManagerException {
		if ( logger.isEnabledFor(Level.DEBUG) ){
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_BEGIN") );  //$NON-NLS-1$
        }
		try {
			BladeChassis bladeChassis = (BladeChassis)updatedAppliance;
			ApplianceType applianceType = getManager().getApplianceTypeByAppliance( bladeChassis );
			bladeChassis.setApplianceTypeKey((ApplianceTypePK)applianceType.getPrimaryKey());
			BladeChassis storedAppliance = (BladeChassis)getAppliance( (AppliancePK) updatedAppliance.getPrimaryKey());
			String oldName = storedAppliance.getName();
			String newName = bladeChassis.getName();
			
			
			// The parent is told about the rename before the stored copy is overwritten, because
			// oldName comes from the stored chassis. Blank names and unchanged names are not sent.
			if(newName != null && newName.trim().length() != 0 && !(newName.equals(oldName))){
				PortPK bcConnectionPk = storedAppliance.getConnectedTo();
				if (bcConnectionPk != null) {
					Port bcConnection =  getManager().getPort(getCommandExecutorContext(), bcConnectionPk);
					// Assumes a connected port always resolves. A null port here fails with an
					// exception, which rolls back the update.
					Appliance appliance = getManager().getAppliance(getCommandExecutorContext(), bcConnection.getAppliancePK());
					AppliancePluginFactory pluginFactory = AppliancePluginFactory.getInstance();
					ApplianceManagementPlugin handler = pluginFactory.getApplianceManagementPlugin(appliance);
					handler.init(this.ctx, this.sessionCtx, this.manager);
					handler.updateChildApplianceName(bcConnection.getAppliancePK(), storedAppliance.getDeviceID(), newName);
				}
			}
			
			// Changes are merged onto the stored entity so that fields it holds are kept where the
			// incoming object has none (unless it asks for nulls to be copied, as a disconnect does), and the
			// merged entity is what gets saved.
			storedAppliance.copyValuesFrom(updatedAppliance, updatedAppliance.getCopyNullValues());
			bladeChassis = storedAppliance;
			
			getDatabaseOperations().updateAppliance((AppliancePK)bladeChassis.getPrimaryKey(), bladeChassis);
			// Existing port links are cleared and rebuilt from the merged connection. That way a
			// moved or removed connection leaves no stale association. The association is checked
			// before it is written.
			getManager().removePortAssosiationForApplianceInDB((AppliancePK)bladeChassis.getPrimaryKey());
			if(bladeChassis.getConnectedTo() != null){
				getManager().checkApplianceAssociations(null, bladeChassis.getConnectedTo(), (AppliancePK)bladeChassis.getPrimaryKey());
				getManager().assosiateAppliaceToPortInDB(bladeChassis.getConnectedTo(), (AppliancePK)bladeChassis.getPrimaryKey());
			}
			
			if(refreshSecurity)
				getManager().fireAppliaceSecurityCacheUpdate();
	
			HashMap<String, String> oldNameToNewName = new HashMap<String, String>();
			// Users whose blade chassis category holds the old name are switched to the new one.
			// The condition is the same as for the parent notification.
			if(newName != null && newName.trim().length() != 0 && !(newName.equals(oldName))){ 
				// then change the bladechassis category string in associated users 
				oldNameToNewName.put(oldName, newName);
				getManager().updateBladeChassisCategory(getCommandExecutorContext(), oldNameToNewName);
			}
		} catch (ApplianceManagerException e){
			getSessionCtx().setRollbackOnly();
			throw e;
		} catch (Exception e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e);
		}finally {
            if ( logger.isEnabledFor( Level.DEBUG ) ) {
                logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_END") );  //$NON-NLS-1$
            }
        }
	}

	@Override
	public String getPortConnectionURL( Appliance appliance, Port port, Interface iface, String ccHostAddress, 
	        ApplianceAccessPoint point, Application application, String osName, String browserName, boolean proxyMode, boolean observer ) 
	    throws ApplianceManagerException {
		//NOP	
		return null;
	}
	

	/**
	 * Builds a name no other appliance uses, for a chassis whose name changed on the device. A
	 * name that is not taken comes back unchanged. If it is taken, "(n)" is appended, where n is
	 * one more than the highest suffix found. For example, "rack" with existing "rack" and
	 * "rack(3)" gives "rack(4)". The result never exceeds 32 characters as long as originalName
	 * does not.
	 */
	public String getUniqueBladeChassisName(String originalName) throws ApplianceManagerException{
		/* 
		 * A chassis name may not contain more than 32 characters, so simply appending (2), (3), ... etc
		 * can push the name over the limit and force it to be truncated. A truncated name could then
		 * collide with the name of an unrelated chassis.
		 * 
		 * So we need to check if the bladechassis is truncated when appending a '(x)'.
		 * 
		 * Here's the list of things we need to do:
		 * 1) Assume that the originalName parameter does not exceed the length limit.
		 * 2) Get all the existing appliance names.
		 * 3) Find the highest multiplicity already used for this name, including names that were truncated.
		 * 4) Append the next multiplicity, truncating the name so that the result fits the limit.
		 */
		
		int maxDeviceNameLength = 32;
		String uniqueName = originalName;
		int index = 0;
		int currentIndex = 0;
		String currentName = null;
		String strippedName = originalName;
		
		//Look at the least significant '(' if the name ended with ')'
		int multiplicityStartIndex = originalName.lastIndexOf('(');
		if(multiplicityStartIndex != -1){
			if(originalName.charAt(originalName.length()-1) == ')')
				strippedName = strippedName.substring(0, multiplicityStartIndex); //get the string before the (x)
		}
		
		Collection allDeviceNames = getManager().getAllApplianceNames();
		Iterator nameIt = allDeviceNames.iterator();
		while(nameIt.hasNext()){
			currentName = (String)nameIt.next();
			// An exact match only proves the name is taken, so it counts as multiplicity 1 and the
			// first suffix becomes "(2)". It must not lower an index already raised by a suffixed
			// name seen earlier.
			if(currentName.equals(originalName)){
				//if there is an exact match and we haven't set original index, exact match has index == 1
				if(index < 1)
					index = 1; //The specified originalName is changed, because the same name already exists
				continue;
			}
			
			if(currentName.startsWith(originalName)){
				// Equal names were skipped above, so currentName is strictly longer than
				// originalName here and the charAt index is in range.
				if(currentName.charAt(originalName.length()) == '(' && currentName.charAt(currentName.length()-1) == ')'){
					//means multiplicity exist, for eg "asdfg(2)"
					//get the number in this bracket, and compare with the index we have now
					try{
						// Only the digits between the brackets are parsed. Names like "abc(x)"
						// fail to parse and are ignored instead of aborting the search.
						currentIndex = Integer.parseInt(currentName.substring(originalName.length()+1, currentName.length()-1));
					}catch(NumberFormatException e){
						continue;// this index is not valid. Skip this name entirely.
					}
					if(index < currentIndex)
						index = currentIndex;
				}
				continue; //this name has been handled, go on with the next one
			}
			
			// Only names at exactly the limit can be results of an earlier truncation, where the
			// base was shortened to make room for "(n)". Those do not start with originalName and
			// need this separate check.
			if(currentName.length() == maxDeviceNameLength){
				//Check if there is any existing name that has been transformed already
				//truncate it off the '(' and fit it
				//Here, we'll use the assumption that it's impossible NOT to append anything to the truncated bladechassis,
				//otherwise the truncated name could be already taken.
				multiplicityStartIndex = currentName.lastIndexOf('(');
				if(multiplicityStartIndex != -1){
					if(currentName.charAt(currentName.length()-1) == ')'){
						String subName = currentName.substring(0, multiplicityStartIndex);//truncate it off the '('
						// The truncated base is a prefix of originalName, so this name may be an
						// earlier suffixed copy of the same chassis name and its number has to
						// count.
						if(originalName.startsWith(subName)){ //we could possibly have this chassis's name as the original name
							//if so, find out the number in between the '(' and ')'
							try{
								currentIndex = Integer.parseInt(currentName.substring(multiplicityStartIndex+1, currentName.length()-1));
							}catch(NumberFormatException e){
								continue; //not a valid number
							}
							if(index < currentIndex)
								index = currentIndex;
						}
					}
				}
			}
		}
		
		//if need to append multiplicity
		if(index > 0){
			String newMultiplicity = "(" + (index + 1) + ")";
			// Counts how many characters the suffix pushes past the limit, and the base is cut by
			// that many. For example, a 31-character name with index 1 gets "(2)", so 31 + 3 - 32
			// = 2 characters are dropped and the result is exactly 32.
			int extraCharsCount = originalName.length() + newMultiplicity.length() - maxDeviceNameLength;
			if(extraCharsCount > 0)
				uniqueName = originalName.substring(0, originalName.length() - extraCharsCount) + newMultiplicity;
			else
				uniqueName = originalName + newMultiplicity;
		}
		return uniqueName;
	}
}
