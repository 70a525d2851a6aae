package com.cydavik.cc.bl.appliance.managers.plugins.virtualization;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions.ESXAction;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions.VMwareApplianceAction;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VirtualAppliancePK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * ESX server plugin implementation
 * 
 *
 */
public class ESXManagementPlugin extends VMwareApplianceManagementPlugin {
	
	//The list of max subID of each esxserver
	private static Hashtable<VirtualAppliancePK, Integer> vcMaxSubIDMap = new Hashtable<VirtualAppliancePK, Integer>();

	/**
	 * Create the vendor specific virtual appliance action.
	 */
	@Override
	public VMwareApplianceAction createAction(final VirtualAppliance appliance) throws ApplianceManagerException {
		return new ESXAction(appliance);
	}
	
	@Override
	protected VMwareAppliancePK createAppliancePK(Integer id) {
		return new VMwareESXPK(id);
	}
	
	/**
	 * Adds a Esx Server. The virtual machines are added too. The network configuration is added too.
	 * 
	 */
	@Override	
	public AppliancePK  addApplianceStart(final Appliance appliance) throws ApplianceManagerException {		

		if ( logger.isEnabledFor(Level.DEBUG) ) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_ADD_APPLIANCE_BEGIN"));
		}
		
		try {
		
			final VMwareESX esxServer = (VMwareESX) appliance;
			
			final ESXAction esxAction = (ESXAction) this.createAction(esxServer);
				
			//Set the applianceTypeKey
			final ApplianceType applianceType = this.getManager().getApplianceTypeByAppliance(esxServer);			
			esxServer.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());
			
			//set the firmware version
			String firmwareVersion = esxAction.getFirmwareVersion();
			if(firmwareVersion != null){
				esxServer.setFirmwareVersion(firmwareVersion);
			}
			//Create a new Primary key. The Primary key is Created from the sequence table.
			final Sequence seq = this.getSequence();
			// The appliance and every virtual machine draw ids from the same appliance-table
			// sequence, so the last id drawn in the loop below is the highest subID and is what
			// gets cached afterwards.
			Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplianceTable()));
			final VMwareESXPK esxServerPK = (VMwareESXPK) this.createAppliancePK(id);
			esxServer.setPrimaryKey(esxServerPK);
			
			//Temporarily append the id to the name while the appliance is stored
			final String originalName = esxServer.getName();
			// Stored as "name_id" (for example "esx1_42"); the original name is put back after the
			// ports are added, so the object handed back to the caller keeps the name it came in
			// with.
			esxServer.setName(originalName + "_" + id.toString());
			
			//Set the isSynchronized to true.
			esxServer.setIsSynchronized(Boolean.TRUE);
				
			//Set the configured flag
			esxServer.setConfigured(true);

			//Set the date the last synchronization took place.
			esxServer.setLastSynchronizationDate(new Date());
			
			//Crypt password
			esxServer.setAccessPassword(this.cryptAccessPassword(esxServer.getAccessPassword()));

			// Go through the virtual machines of this esx server and set the esx server id as device id.			
			// In addition create a primary key from the sequence manager.

			Iterator iterator = esxServer.getVirtualMachinesList().iterator();
			while(iterator.hasNext()){
				
				final VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) iterator.next();
				
				//Create new Primarykey. The PK is created from the sequence table.
				id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplianceTable()));
				// A virtual machine key is the server's id plus its own subID, so every VM of this
				// server shares the server id and differs only by subID.
				final VMwareVirtualMachinePK virtualMachinePK = new VMwareVirtualMachinePK(esxServerPK.getId());
				virtualMachinePK.setSubID(id);

				virtualMachine.setPrimaryKey(virtualMachinePK);							
				// The device id is the server's numeric id as text, which links each VM row to its
				// server.
				virtualMachine.setDeviceID(String.valueOf(esxServerPK.getId()));				
			}				
			
			//add the appliance itself.
			this.getDatabaseOperations().addAppliance((AppliancePK) esxServer.getPrimaryKey(), esxServer);
			
			//add the virtual machines ports and set the network configurations of the esx server
			this.addVirtualMachinesPorts(esxServer.getVirtualMachinesList(), esxServer);
			
			//Decrypt password
			esxServer.setAccessPassword(this.decryptAccessPassword(esxServer.getAccessPassword()));
			// Restored only on success; if an exception is thrown the object keeps the encrypted
			// password and the suffixed name.
			esxServer.setName(originalName);
			
			//Add or update the max subID to the hashtable
			vcMaxSubIDMap.put((VirtualAppliancePK) appliance.getPrimaryKey(), id);
						
			return esxServerPK;
			
		} catch (ApplianceManagerException e) {
			// Rolling back the container transaction undoes the appliance row and any
			// sequence-driven inserts from this call before the error is rethrown.
			this.getSessionCtx().setRollbackOnly();
			throw e;
		} catch (Exception ex) {
			this.getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(ex);
		} finally {
			if ( logger.isEnabledFor(Level.DEBUG) ) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_ADD_APPLIANCE_END"));
			}
		}					
	}
	
	/**
	 *  Update the esx server in the db.
	 */
	@Override
	public void updateAppliance(final Appliance updatedAppliance, boolean refreshSecurity) throws ApplianceManagerException {

		try {
			//Add the new virtualMachinePk to all virtualMachines of the esx server
			final VMwareESX esxServer = (VMwareESX) updatedAppliance;
			
			//Get the max subID from the hastable
			Integer id = vcMaxSubIDMap.get((VirtualAppliancePK) updatedAppliance.getPrimaryKey());
			// The cache is static and in-memory, so it is empty after a restart or for a server
			// added elsewhere; the max is then rebuilt from the keys already on the virtual
			// machines.
			if(id == null){				
				//Get the max sub ID from the virtual machines
				id  = this.getVirtualApplianceMaxSubID(updatedAppliance);				
			}

			final VMwareESXPK esxServerPK = (VMwareESXPK) esxServer.getPrimaryKey();

			//Set the new last sync date
			final Date lastSyncDate = new Date();			
			esxServer.setLastSynchronizationDate(lastSyncDate);

			//Go through the virtual machines list. Check if it has a primaryKey. If it has no primary key (only if new machines are added) add new ones.
			if(esxServer.getVirtualMachinesList() != null){
				ArrayList<VMwareVirtualMachine> newVirtualMachines = new ArrayList<VMwareVirtualMachine>();

				Iterator it = esxServer.getVirtualMachinesList().iterator();

				while(it.hasNext()){

					final VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) it.next();
					VMwareVirtualMachinePK virtualMachinePK = null;

					if(virtualMachine.getPrimaryKey() != null){
						// If the virtual machine is an existing one then get the primary key. Don't add the object to the list.
						virtualMachinePK = (VMwareVirtualMachinePK) virtualMachine.getPrimaryKey();

					} else {

						//If virtualMachine has no primary key then create primary key and add the virtual machine to the list.
						virtualMachinePK = new VMwareVirtualMachinePK(esxServerPK.getId());
						// Pre-increment: with a max of 7, the first new VM gets 8, the next 9, and
						// the final value is cached below as the new max.
						virtualMachinePK.setSubID(++id);

						virtualMachine.setPrimaryKey(virtualMachinePK);						
						virtualMachine.setDeviceID(String.valueOf(esxServerPK.getId()));
						// Only VMs without a key are collected, so existing VMs are not added
						// again.
						newVirtualMachines.add(virtualMachine);
					}					
				}
				//Add all vms that have no PrimaryKey to the database.
				if(newVirtualMachines.size() > 0 ){
					// Runs only for new VMs; existing ones keep their ports and keys.
					this.addVirtualMachinesPorts(newVirtualMachines, esxServer);
				}				
			}	
			//Put the maxSubID in the vcMaxSubIDMap
			vcMaxSubIDMap.put((VirtualAppliancePK) updatedAppliance.getPrimaryKey(), id);

		} catch (Exception e){
			// Every failure, including an ApplianceManagerException, is wrapped in a new one here,
			// unlike in addApplianceStart.
			this.getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e);
		}
		
		//Call super
		super.updateAppliance(updatedAppliance, refreshSecurity);
	}
	
	/**
	 * Reboots the esx server. The parent appliance and the forced flag are passed on to the esx action.
	 */
	public void rebootAppliance(final Appliance appliance, final Appliance parent, boolean isForced) throws ApplianceManagerException {

		try {			
			final VMwareESX esxServer = (VMwareESX) appliance;			
			final ESXAction esxAction = (ESXAction) this.createAction(esxServer);
			esxAction.reboot(parent, isForced);				
			
		} catch (Exception e){
			this.getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * Returns the maximum subId for a given appliance plus the subAppliance objects if available 
	 * @param appliance Appliance for which to get the max subId
	 * @return maxSubId for the given Appliance with all available subAppliances
	 */
	public Integer getVirtualApplianceMaxSubID(Appliance appliance) {
		final VMwareESX esxServer = (VMwareESX) appliance;
		
		// Starting value used when the appliance has no primary key and no VM carries a subID.
		Integer id = new Integer(1);
		Integer vid;
		
		try {
			if(appliance.getPrimaryKey() != null){
				// The server's own id is the starting floor, so a returned subID is never below
				// it; without a key the floor is 1.
				id = ((VMwareAppliancePK) appliance.getPrimaryKey()).getId();
			}
			
			//Go through the virtual machines of the appliance and check the max SubID
			Iterator it = esxServer.getVirtualMachinesList().iterator();
			
			while(it.hasNext()){
				final VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) it.next();				
				if(virtualMachine.getPrimaryKey() != null){
					vid = ((VMwareVirtualMachinePK) virtualMachine.getPrimaryKey()).getSubID();
					
					// VMs with no key or a null subID are skipped, so new, unsaved VMs do not
					// affect the max.
					if(vid!=null && vid.intValue() > id.intValue()){
						id = vid;
					} 
				} 
			}		
		} catch (Exception ex){
			//Nothing to do here
		}
		// Any exception, such as a null VM list or a key of another type, ends the scan early and
		// returns the max found so far.
		return id;
	}

}
