/*
 * Registers a VMware virtual center together with its ESX servers and their virtual machines. When
 * the center is added, one sequence hands out numbers to the center and to every server and
 * machine, the whole tree is stored, and ports are added for the machines. When the center is
 * updated, only servers and machines without a primary key get new sub-IDs. These continue from
 * the highest sub-ID remembered for that center in a static map or, if none is remembered, from a
 * scan of the tree. Any failure marks the session transaction rollback-only.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.virtualization;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions.VMwareApplianceAction;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions.VirtualCenterAction;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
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
 * 
 * VMware Virtual Center management plugin
 *
 */
public class VirtualCenterManagementPlugin extends VMwareApplianceManagementPlugin {

    /**
     * Shared by every instance in the JVM and kept only in memory, holding the last sub-ID handed
     * out for each center. It is filled by addApplianceStart and read and advanced by
     * updateAppliance. After a restart the map is empty, so updates fall back to
     * getVirtualApplianceMaxSubID.
     */
    private static Hashtable<VirtualAppliancePK, Integer> vcMaxSubIDMap = new Hashtable<VirtualAppliancePK, Integer>();
	
	/**
	 * Creates an action to be used by this plugin for the operations it supports
	 * @param appliance the appliance
	 * @return an action to be used by this plugin for the operations it supports
	 */
	@Override
	public VMwareApplianceAction createAction(VirtualAppliance appliance) throws ApplianceManagerException {
		// A new action is built around the given appliance on each call. addApplianceStart uses it
		// to read the firmware version.
		return new VirtualCenterAction(appliance);
	}
	
	/**
	 * Gets a primary key for the appliance
	 * @param applianceId the unique appliance id
	 * @return a primary key for the appliance
	 */
	@Override
	protected VMwareAppliancePK createAppliancePK(Integer applianceId) {
		return new VMwareVirtualCenterPK(applianceId);
	}
		
    /**
     * Generate the primary keys and add appliance to the database inside a transaction.  
     */
	@Override
    public AppliancePK addApplianceStart(Appliance appliance) throws ApplianceManagerException {
		try
        {
			Sequence sequence;
			Integer sn;
			VMwareVirtualCenterPK virtualCenterPK;
            VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)appliance;
            
            VirtualCenterAction virtualMachineAction = (VirtualCenterAction)createAction(virtualCenter);
            
            // Store ApplianceType ID
            ApplianceType applianceType = getManager().getApplianceTypeByAppliance(virtualCenter);
            // The type key is set before the insert so it is stored with the record.
            virtualCenter.setApplianceTypeKey((ApplianceTypePK)applianceType.getPrimaryKey());
            
			// get the firmware version
            String firmwareVersion = virtualMachineAction.getFirmwareVersion();
            if (firmwareVersion!=null)
            	virtualCenter.setFirmwareVersion(firmwareVersion);
            
            Date lastSyncDate = new Date();
			sequence = getSequence();
					
			// The center, each ESX server and each virtual machine all draw from the same
			// appliance-table sequence, so they share one numbering space. For example, if the
			// center gets 100 and has two servers with one machine each, the servers get 101 and
			// 103, the machines 102 and 104, and 104 is what ends up remembered.
			sn = new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceTable()));
			virtualCenterPK = (VMwareVirtualCenterPK)createAppliancePK(sn);
			virtualCenter.setPrimaryKey(virtualCenterPK);
			
            // The name is suffixed with an underscore and the id (e.g. "vc1_100") and the password
            // is encrypted, but only for the insert. Both are put back afterwards so the caller's
            // object keeps its original values.
            String originalVirtualCenterName = virtualCenter.getName();
            // make vc appliance name unique by appending the id
            
            virtualCenter.setName(originalVirtualCenterName+"_"+sn.toString());
    		virtualCenter.setIsSynchronized(Boolean.TRUE);
    		virtualCenter.setLastSynchronizationDate(lastSyncDate);
            
    		// encrypt after primary key has been set.
            virtualCenter.setAccessPassword(cryptAccessPassword(virtualCenter.getAccessPassword()));
			
			Iterator<VMwareESX> esxIterator = virtualCenter.getEsxServersList().iterator();
			while (esxIterator.hasNext())
            {
	        	VMwareESX esxServer = esxIterator.next();

				sn = new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceTable()));
	    		// A server key carries the center's id plus its own sub-ID, and its device ID
	    		// joins the two, e.g. "100:101".
	    		VMwareESXPK esxServerPK = new VMwareESXPK(virtualCenterPK.getId());
				esxServerPK.setSubID(sn);
	        	
				esxServer.setPrimaryKey(esxServerPK);
	        	esxServer.setDeviceID(String.valueOf(virtualCenterPK.getId()+":"+sn));
	        	esxServer.setConfigured(true);
	        	esxServer.setLastSynchronizationDate(lastSyncDate);

	        	Iterator<VMwareVirtualMachine> virtualMachineIterator = esxServer.getVirtualMachinesList().iterator();
	        	while (virtualMachineIterator.hasNext())
	            {
	            	VMwareVirtualMachine virtualMachine = virtualMachineIterator.next();
	            	
	    			sn = new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceTable()));
	    			// A machine key carries the center's id, its server's sub-ID and its own
	    			// sub-ID. Its device ID is the server key's id, which is the center's id, e.g.
	    			// "100".
	    			VMwareVirtualMachinePK virtualMachinePK = new VMwareVirtualMachinePK(virtualCenterPK.getId());
	    			virtualMachinePK.setEsxID(esxServerPK.getSubID());
	    			virtualMachinePK.setSubID(sn);

	                virtualMachine.setPrimaryKey(virtualMachinePK);
	                virtualMachine.setDeviceID(String.valueOf(esxServerPK.getId()));
	            }
            }
			
        	// add appliance to the database
        	getDatabaseOperations().addAppliance((AppliancePK)virtualCenter.getPrimaryKey(), virtualCenter);
        	
			// Ports are added only after the center row exists, for the machines on every server.
			Iterator<VMwareESX> esxServerIterator = virtualCenter.getEsxServersList().iterator();
			while (esxServerIterator.hasNext())
            {
	        	VMwareESX esxServer = esxServerIterator.next();
	            // add ports to the database
            	addVirtualMachinesPorts(esxServer.getVirtualMachinesList(), virtualCenter);
            }

            // restore the decrypted password
            virtualCenter.setAccessPassword(decryptAccessPassword(virtualCenter.getAccessPassword()));
            
            // restore the original name
            virtualCenter.setName(originalVirtualCenterName);    		

            // sn is the last number drawn, which is the center's own id when there are no servers
            // or machines. Later updates continue counting from it.
            vcMaxSubIDMap.put((VirtualAppliancePK)appliance.getPrimaryKey(), sn);
            return virtualCenterPK;
        }
        catch (ApplianceManagerException e)
        {
        	// Marks the container transaction for rollback so the partial insert is undone. An
        	// ApplianceManagerException is rethrown unchanged, while any other exception is
        	// wrapped.
        	getSessionCtx().setRollbackOnly();
            throw e;
        }
        catch (Exception ex)
        {
        	getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(ex);
        }
        finally
        {
            // Runs in finally, so the debug line is logged on success and on failure alike.
            if (logger.isEnabledFor(Level.DEBUG))
            {
                logger.debug(CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_ADD_APPLIANCE_END"));
            }
        }
    }

	/**
	 * Update an appliance.
	 * @param updatedAppliance the appliance to update
	 * @param refreshSecurity whether to refresh the security of the appliance(s)
	 * @throws ApplianceManagerException if error occurs during update.
	 */
	@Override
    public void updateAppliance(Appliance updatedAppliance, boolean refreshSecurity) throws ApplianceManagerException {
    	try {			
        	VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)updatedAppliance;
        	VMwareVirtualCenterPK virtualCenterPK;
        	// The map has no entry if this center was neither added nor updated since it was
        	// filled in this JVM. In that case the highest sub-ID is recomputed from the tree.
        	Integer sn = vcMaxSubIDMap.get((VirtualAppliancePK)updatedAppliance.getPrimaryKey());
        	if (sn == null) {
                // get the maximum subID for each of the appliances
        		sn = this.getVirtualApplianceMaxSubID(updatedAppliance);
        	}
        	
        	virtualCenterPK = (VMwareVirtualCenterPK)virtualCenter.getPrimaryKey();        	

            Date lastSyncDate = new Date();
    		virtualCenter.setLastSynchronizationDate(lastSyncDate);

        	if (virtualCenter.getEsxServersList() != null) {
    			Iterator<VMwareESX> esxServerIterator = virtualCenter.getEsxServersList().iterator();
    			while (esxServerIterator.hasNext())
                {
    	        	VMwareESX esxServer = esxServerIterator.next();

    	        	VMwareESXPK esxServerPK = null;
    	        	// esxServers, that are already in DB
    	        	if (esxServer.getPrimaryKey() != null) {
    	        		// A server that already has a key keeps it, and its sub-ID is used as-is
    	        		// for its new machines.
    	        		esxServerPK = (VMwareESXPK)esxServer.getPrimaryKey();
    	        	}
    	        	else {
        				// new ESX servers to be added
    	    			esxServerPK = new VMwareESXPK(virtualCenterPK.getId());
    	    			// New servers take the next counter value rather than a sequence number.
    	    			// For example, with 104 remembered, the first new server gets 105 and
    	    			// device ID "100:105".
    	    			esxServerPK.setSubID(++sn);
    	    			
    	        		esxServer.setPrimaryKey(esxServerPK);
    	        		esxServer.setDeviceID(String.valueOf(virtualCenterPK.getId()+":"+sn));    	        		
    	        		esxServer.setConfigured(true);
    	        	}
    	        	esxServer.setLastSynchronizationDate(lastSyncDate);
    	        	
    	        	// Collects only the machines keyed in this pass, so ports are added for new
    	        	// machines and not again for existing ones.
    	        	ArrayList<VMwareVirtualMachine> newVMList = new ArrayList<VMwareVirtualMachine>();
    	        	if (esxServer.getVirtualMachinesList() != null) {    	        	
    		        	Iterator<VMwareVirtualMachine> virtualMachineIterator = esxServer.getVirtualMachinesList().iterator();
    		        	while (virtualMachineIterator.hasNext())
    		            {
    		            	VMwareVirtualMachine virtualMachine = virtualMachineIterator.next();

    	    	        	VMwareVirtualMachinePK virtualMachinePK = null;
    	    	        	// virtual machines, that are already in DB
    	    	        	if (virtualMachine.getPrimaryKey() != null) {
    	    	        		virtualMachinePK = (VMwareVirtualMachinePK)virtualMachine.getPrimaryKey();
    	    	        	}
    	    	        	else {
   	            				// new virtual machines to be added
   	    		    			virtualMachinePK = new VMwareVirtualMachinePK(virtualCenterPK.getId());
   	    		    			// The machine is tied to its server's sub-ID whether that server
   	    		    			// is new or already stored.
   	    		    			virtualMachinePK.setEsxID(esxServerPK.getSubID());
   	    		    			virtualMachinePK.setSubID(++sn);
   	    		    			
   	    		    			virtualMachine.setPrimaryKey(virtualMachinePK);
   		                        virtualMachine.setDeviceID(String.valueOf(esxServerPK.getId()));
   		                        
   		                        newVMList.add(virtualMachine);
   	    	    	        }
    		            }
    	        	}

    		        // Servers with no new machines add no ports.
    		        if (newVMList.size() > 0) {
						// add ports
		            	addVirtualMachinesPorts(newVMList, virtualCenter);
    	        	}
    			}
        	}
        	
        	// Stores the advanced counter; it is unchanged when nothing new was keyed.
        	vcMaxSubIDMap.put((VirtualAppliancePK)updatedAppliance.getPrimaryKey(), sn);    		
		}
		catch (Exception e) {
			// Every exception here is wrapped, including ApplianceManagerException. The
			// transaction is marked rollback-only and the parent update is skipped.
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e);
		}
    	// Runs only after all new keys are assigned, so the parent update sees the complete keyed
    	// tree.
    	super.updateAppliance(updatedAppliance, refreshSecurity);
    }
    
    /**
     * Returns the highest number in use for the center: it starts at 1, takes the center's own id
     * if the center has a key, and then the largest sub-ID of any keyed server or machine. Null
     * sub-IDs and servers with no machine list are skipped. For a center 100 with server 101 and
     * machines 102 and 104, it returns 104.
     */
    public Integer getVirtualApplianceMaxSubID(Appliance app) {
    	VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)app;
    	Integer sn = new Integer(1);
    	
    	try {
    		if (app.getPrimaryKey() != null) {
    			sn = ((VMwareAppliancePK)(app.getPrimaryKey())).getId();
    		}
        	
    		Iterator<VMwareESX> esxServerIterator = virtualCenter.getEsxServersList().iterator();
    		while (esxServerIterator.hasNext())
            {
    	    	VMwareESX esxServer = esxServerIterator.next();
    	    	
    	    	if (esxServer.getPrimaryKey() != null) {
    	        	Integer tempSN = ((VMwareESXPK)(esxServer.getPrimaryKey())).getSubID();
    	        	if (tempSN != null && tempSN > sn) {
    	        		sn = tempSN;
    	        	}
    	    	}
    	    	if (esxServer.getVirtualMachinesList() == null)
    	    		continue;
    	    	Iterator<VMwareVirtualMachine> virtualMachineIterator = esxServer.getVirtualMachinesList().iterator();
            	
            	while (virtualMachineIterator.hasNext())
                {
                	VMwareVirtualMachine virtualMachine = virtualMachineIterator.next();
                	if (virtualMachine.getPrimaryKey() != null) {
	                	Integer tempSN = ((VMwareVirtualMachinePK)virtualMachine.getPrimaryKey()).getSubID();
	                	
	                	if (tempSN != null && tempSN > sn)
	                		sn = tempSN;
                	}
                }    	    	
            }    		
		}
		catch (Exception e) {}
    	
    	return sn;
    }
}
