package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>A VMware Virtual Center appliance. It contains information regarding the
 * ESX servers managed by the Virtual Center, plus the discovered interfaces
 * for the appliance.</p>
 */
public class VMwareVirtualCenter extends VMwareServerAppliance {

	private static final long serialVersionUID = 345000519908490633L;

	// List of ESX servers in this Virtual Center server
	protected List<VMwareESX> esxServersList = new ArrayList<VMwareESX>();

	/**
	 * <p>Returns the virtual machine in this VirtualCenter server whose ID is vmID.</p>
	 * 
	 * @param esxID The Commandcenter ESX object ID.
	 * @param vmID The Commandcenter virtual machine object ID.
	 * @return The virtual machine object or null if it is not found.
	 */
	public VMwareVirtualMachine getVirtualMachineByID(Integer esxID, Integer vmID) {
		VMwareESX esxServer = this.getESXServerByID(esxID);
		if (esxServer != null) {
			return esxServer.getVirtualMachineByID(vmID);
		}
		
		return null;
	}

	/**
	 * <p>Will return the new (synchronized) parent of a virtual machine, based
	 * on how its old parent and itself are related.</p>
	 * 
	 * @param oldVm The old (pre-synchronized) version of the virtual machine.
	 * @param oldEsxID The commandcenter ESX server ID to indicate the old parent of the virtual machine.
	 * @return The new (after synchronized) parent of the virtual machine.
	 */
	public VMwareESX getNewESXParentByVirtualMachine(VMwareVirtualMachine oldVm, Integer oldEsxID) {
		// Any null input means no search is done, and null is returned as for "not found".
		if (this.esxServersList == null || oldVm == null || oldEsxID == null) {
			return null;
		}
		
		// Iteration holds the list's monitor, as the other methods here do, so changes made
		// through these methods cannot happen during the scan.
		synchronized (esxServersList) {
			for (Iterator iterator = this.esxServersList.iterator(); iterator.hasNext();) {
				VMwareESX esx = (VMwareESX) iterator.next();
				
				// skip the old parent
				if (esx.getPrimaryKey() != null && oldEsxID.equals(((VMwareESXPK) esx.getPrimaryKey()).getSubID())) { 
					continue; 
				}
				
				VMwareVirtualMachine vm = esx.getVirtualMachine(oldVm);
				if (vm != null) {
					return esx;
				}
			}
		}
		
		return null;
	}

	/**
	 * <p>Returns the list of all virtual machines in this VirtualCenter server.</p>
	 * 
	 * @return List of all virtual machines in this VirtualCenter server.
	 */
	public List getAllVirtualMachines() {
		List lstVMs = new ArrayList();
		
		if (this.esxServersList != null) {
			synchronized (this.esxServersList) {
				for (Iterator iterator = this.esxServersList.iterator(); iterator.hasNext();) {
					VMwareESX esxServer = (VMwareESX) iterator.next();
					// Each ESX server's virtual machines are added as the same objects, not
					// copies, so the returned list is new but its elements are shared.
					lstVMs.addAll(esxServer.getVirtualMachinesList());
				}
			}
		}
		
		return lstVMs;
	}

	/**
	 * <p>Returns the total number of virtual machines in this VirtualCenter server.</p>
	 * 
	 * @return The count of the virtual machines in this VirtualCenter server.
	 */
	public int getVirtualMachinesCount() {
		if (this.esxServersList != null) {
			synchronized (this.esxServersList) {
				// The count is the sum over the ESX servers; an empty list gives 0, as a null list
				// does.
				int count = 0;
				for (Iterator iterator = this.esxServersList.iterator(); iterator.hasNext();) {
					VMwareESX esxServer = (VMwareESX) iterator.next();
					count += esxServer.getVirtualMachinesCount();
				}
				
				return count;
			}
		}
		
		return 0;
	}

	/**
	 * <p>Returns the ESX server object that corresponds to the specified value; that is,
	 * if the serial number of the serverObject is #123456789, then this will return
	 * the ESX server whose serial number is #123456789 in this VirtualCenter.
	 * If this VirtualCenter doesn't contain an ESX server with this serial number,
	 * then null is returned.</p>
	 * 
	 * @param esxServer The ESX server object that we are looking for.
	 * @return The reference to the ESX server if it is present in this VirtualCenter,
	 * 	or null otherwise.
	 */
	public VMwareESX getESXServer(VMwareESX esxServer) {
		if (this.esxServersList != null) {
			synchronized (this.esxServersList) {
				// Matching relies on VMwareESX.equals, not on the CommandCenter ID; the stored
				// element is returned, not the argument.
				int index = this.esxServersList.indexOf(esxServer);
				if (index == -1) {
					return null;
				}
				
				return (VMwareESX) this.esxServersList.get(index);
			}
		}
		
		return null;
	}

	/**
	 * <p>Returns the ESX server whose CC ID is esxID.</p>
	 * 
	 * @param esxID Commandcenter ESX ID.
	 * @return The reference to the ESX server with this commandcenter ID.
	 */
	public VMwareESX getESXServerByID(Integer esxID) {
		if (this.esxServersList != null) {
			synchronized (this.esxServersList) {
				for (Iterator iterator = this.esxServersList.iterator(); iterator.hasNext();) {
					VMwareESX esxServer = (VMwareESX) iterator.next();
					VMwareESXPK esxServerPK = (VMwareESXPK) esxServer.getPrimaryKey();
					// Servers without a primary key are skipped, and a null esxID matches nothing.
					if (esxServerPK != null && esxID != null && esxID.equals(esxServerPK.getSubID())) {
						return esxServer;
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * <p>Removes the specified ESX server object object from this Virtual Center
	 * server. That is, if the serial number of the serverObject is #123456789,
	 * then this will remove the ESX server whose serial number is #123456789.</p>
	 * 
	 * @param esxServer The ESX to remove from this VirtualCenter.
	 * @return True if this ESX has been successfully removed, otherwise false.
	 */
	public boolean removeESXServer(VMwareESX esxServer) {
		if (this.esxServersList != null) {
			synchronized (this.esxServersList) {
				// Removal also uses VMwareESX.equals, so it takes out the first equal element,
				// which need not be the same instance.
				return this.esxServersList.remove(esxServer);
			}
		}
		
		return false;
	}

	/**
	 * <p>Removes the ESX server whose CC ID is esxID.</p>
	 * 
	 * @param esxID The Commandcenter ID of the ESX sever to remove.
	 * @return True if this ESX has been successfully removed, otherwise false.
	 */
	public boolean removeESXServerByID(Integer esxID) {
		if (this.esxServersList != null) {
			synchronized (this.esxServersList) {
				for (int i = 0; i < this.esxServersList.size(); i++) {
					VMwareESX esxServer = (VMwareESX) this.esxServersList.get(i);
					// Unlike getESXServerByID, this unboxes esxID and the primary key without a
					// null check, so both must be set.
					if (esxID.equals(((VMwareESXPK) esxServer.getPrimaryKey()).getSubID())) {
						this.esxServersList.remove(i);
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * 
	 * <p>Removes the ESX servers in the collection from this Virtual Center
	 * server.</p>
	 * 
	 * @param esxes ESX servers to remove from this Virtual Center.
	 * @return True if this ESX has been successfully removed, otherwise false.
	 */
	public boolean removeESXServers(Collection esxes) {
		// A null or empty collection returns false without locking the list.
		if (this.esxServersList == null || esxes == null || esxes.isEmpty()) {
			return false;
		}
		synchronized (this.esxServersList) {
			return this.esxServersList.removeAll(esxes);
		}
	}

	/**
	 * <p>Removes the virtual machine whose CommandCenter ID is vmID.</p>
	 * 
	 * @param esxID The Commandcenter ID of the ESX server whose VM we are removing.
	 * @param vmID The Commandcenter ID of the VM to remove.
	 * @return True if the virtual machine was successfully removed.
	 */
	public boolean removeVirtualMachineByID(Integer esxID, Integer vmID) {
		if (this.esxServersList != null) {
			synchronized (this.esxServersList) {
				for (int i = 0; i < this.esxServersList.size(); i++) {
					VMwareESX esxServer = (VMwareESX) this.esxServersList.get(i);
					// Only the ESX server whose CommandCenter ID is esxID is asked to remove the VM
					// with this vmID.
					VMwareESXPK esxServerPK = (VMwareESXPK) esxServer.getPrimaryKey();
					if (esxServerPK != null && esxID != null && esxID.equals(esxServerPK.getSubID())) {
						return esxServer.removeVirtualMachineByID(vmID);
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * <p>Adds an ESX Server to this VirtualCenter server.</p>
	 * 
	 * @param esxServer The ESX Server that we want to add.
	 */
	public void addESXServer(VMwareESX esxServer) {
		// The list may have been set to null by setEsxServersList or copyValuesFrom, so it is
		// recreated here before adding.
		if (this.esxServersList == null) {
			this.esxServersList = new ArrayList<VMwareESX>();
		}
		
		synchronized (this.esxServersList) {		
			this.esxServersList.add(esxServer);
		}
	}

	/**
	 * <p>Returns true if this virtual center server doesn't contain a list of
	 * ESX servers.</p> 
	 * 
	 * @return True if this virtual center server doesn't contain a list of
	 * 	ESX servers, otherwise false.
	 */
	public boolean getEsxServersListEmpty() {
		// Unlike the other methods, this one does not check for null and fails if the list has
		// been set to null.
		synchronized (this.esxServersList) {
			return this.esxServersList.isEmpty();
		}
	}

	/**
	 * <p>Returns the list of ESX servers attached to this VMware VirtualCenter server.</p>
	 * 
	 * @return The list of ESX servers attached to this VirtualCenter server.
	 */
	public List getEsxServersList() {
		// The live list is returned, so callers that change it bypass the locking used by the
		// methods of this class.
		return esxServersList;
	}

	/**
	 * <p>Sets the list of ESX servers attached to this VMware VirtualCenter server.</p>
	 * 
	 * @param esxServersList The list of ESX servers attached to this VirtualCenter server.
	 */
	public void setEsxServersList(List<VMwareESX> esxServersList) {
		this.esxServersList = esxServersList;
	}

	/**
	 * <p>Two VirtualCenter servers are equal if they have the sames values in
	 * their realIpAddress fields.</p>
	 * 
	 * @param o Object to compare for equality recognition.
	 * @return True if the two objects are equal, otherwise false.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VMwareVirtualCenter)) {
			return false;
		}
		
		VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) o;
		// Only the argument's real IP address is checked for null; two Virtual Centers without one
		// are never equal, even to themselves.
		if (virtualCenter != null) {
			String realIpAddress = virtualCenter.getRealIpAddress();
			if (realIpAddress != null) {
				return realIpAddress.equals(this.getRealIpAddress());
			}
		}
		
		return false;
	}

	/**
	 * <p>Copies the values from another VMware Virtual Center object.</p>
	 * 
	 * @param o Object to copy the values from.
	 * @param copyNull If true, then NULL values are copied, otherwise
	 * 	they are ignored.
	 */
	@Override
	public void copyValuesFrom(CCObject o, boolean copyNull) {
		if (!(o instanceof VMwareVirtualCenter)) {
			return;
		}
		
		super.copyValuesFrom(o, copyNull);

		VMwareVirtualCenter virtualCenterObject = (VMwareVirtualCenter) o;
		// The ESX list is rebuilt with new ESX objects copied in full, so this Virtual Center
		// never shares ESX instances with the source.
		if (virtualCenterObject.esxServersList == null && copyNull) {
			this.esxServersList = null;
		}
		else if (virtualCenterObject.esxServersList != null) {
			this.esxServersList = new ArrayList();
			for (Iterator iterator = virtualCenterObject.esxServersList.iterator(); iterator.hasNext();) {
				VMwareESX oldESXServer = (VMwareESX) iterator.next();

				VMwareESX newESXServer = new VMwareESX();
				newESXServer.copyValuesFrom(oldESXServer, true);
				
				this.esxServersList.add(newESXServer);
			}
		}
	}

	/**
	 * <p>Copies only the values handled by the parent class from another VMware
	 * Virtual Center object; the list of ESX servers is not copied.</p>
	 * 
	 * @param o Object to copy the values from.
	 * @param copyNull If true, then NULL values are copied, otherwise
	 * 	they are ignored.
	 */
	public void copyVirtualValuesFrom(CCObject o, boolean copyNull) {
		if (!(o instanceof VMwareVirtualCenter)) {
			return;
		}
		
		// This skips the ESX list copy in copyValuesFrom of this class and runs only the parent's
		// copy.
		super.copyValuesFrom(o, copyNull);
	}

	/**
	 * <p>Will merge this instance of the VirtualCenter object with another instance of the same
	 * device. This is used by the data synchronization to apply the new changes to the existing
	 * devices, or insert the devices from the import file that don't exist.</p>
	 * 
	 * @param virtualServer The result of the data synchronization of a device. This is only a
	 *  skeleton of the entire VirtualCenter object.
	 * @param syncAll True if the objects that are in the device but they are not in the data
	 *  synchronization file are going to be added, otherwise they are deleted. 
	 * @return The list of components that are missing from the device. Examples: missing
	 * 	virtual machine, missing ESX server. 
	 */
	@Override
	public List<VMwareAppliance> synchronize(VMwareServerAppliance virtualServer, boolean syncAll) {
		if (!(virtualServer instanceof VMwareVirtualCenter)) {
			return Collections.EMPTY_LIST;
		}
		VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) virtualServer;
		
		ArrayList<VMwareAppliance> lstMissingAppliances = new ArrayList<VMwareAppliance>();
		// The instanceof test above already excludes null, so this branch is always taken.
		if (virtualCenter != null) {
            // Fields that cannot(not to be mixed up with "should not") be overridden by data synchronization
			boolean configured = this.getConfigured();
			AppliancePK appliancePK = (AppliancePK) this.getPrimaryKey();
			String deviceID = this.getDeviceID();
			
			String ipAddress = this.ipAddress;
			String protocol = this.protocol;
			Integer tcpPortNumber = this.tcpPortNumber;

			String serviceAccountName = this.serviceAccountName;			
			String username = this.accessUsername;
			String password = this.accessPassword;
			boolean singleSignOnEnabled = this.singleSignOnEnabled;

			String summaryServiceAccountName = this.summaryServiceAccountName;			
			String summaryUsername = this.summaryUsername;
			String summaryPassword = this.summaryPassword;

			// Copy the data synchronization information in the current appliance
			this.copyVirtualValuesFrom(virtualCenter, true);
			
			// Update the unsynchronized values
			this.setPrimaryKey(appliancePK);
			this.setConfigured(configured);
			this.setDeviceID(deviceID);
			
			this.setIpAddress(ipAddress);
			this.setProtocol(protocol);
			this.setTcpPortNumber(tcpPortNumber);
			
			// Credentials are restored through setters that also reset the summary values, so the
			// summary fields are restored after them to keep their own saved values.
			this.setServiceAccountName(serviceAccountName);
			this.setAccessUsername(username);
			this.setAccessPassword(password);
			this.setSingleSignOnEnabled(singleSignOnEnabled);

			this.setSummaryServiceAccountName(summaryServiceAccountName);
			this.setSummaryUsername(summaryUsername);
			this.setSummaryPassword(summaryPassword);

			// Synchronize all the ESX servers
			if (this.esxServersList != null && virtualCenter.getEsxServersList() != null) {
				for (Iterator iterator = this.esxServersList.iterator(); iterator.hasNext();) {
					VMwareESX oldESXServer = (VMwareESX) iterator.next();
					
					// Find the ESX server in the parameter appliance
					VMwareESX newESXServer = virtualCenter.getESXServer(oldESXServer);
					if (newESXServer != null) {
						// Synchronize the ESX server
						List lstMissingVirtualMachines = oldESXServer.synchronize(newESXServer, syncAll);
						lstMissingAppliances.addAll(lstMissingVirtualMachines);

						// Once we've been synchronized we remove it from the parameter list
						// this will give us a new ESX server list that can be used to
						// append esxServersList (if syncAll is true)
						virtualCenter.removeESXServer(newESXServer);
					}
					else {
						// There is no ESX server to synchronize with this ESX in the parameter
						// appliance, so this is missing
						lstMissingAppliances.add(oldESXServer);
					}
				}			
				
				// If we've been asked to synchronize everything add all the ESX servers
				// that exist in the parameter appliance but don't exist in this one
				if (syncAll) {
					// The new servers are added as the same instances held by the parameter, not
					// as copies.
					this.esxServersList.addAll(virtualCenter.getEsxServersList());
				}
			}
			else if (this.esxServersList == null && syncAll) {
				// With no list of its own, this Virtual Center takes the parameter's list instance
				// itself.
				this.esxServersList = virtualCenter.getEsxServersList();
			}
		}
		return lstMissingAppliances;
	}

	/**
	 * <p>Returns the ESX server object that corresponds to the specified value; that is,
	 * if the serial number of the serverObject is #123456789, then this will return
	 * the ESX server whose serial number is #123456789 in this VirtualCenter.
	 * If this VirtualCenter doesn't contain an ESX server with this serial number,
	 * then null is returned.</p>
	 * 
	 * @param esxServer The ESX server object that we are looking for.
	 * @return The reference to the ESX server if it is present in this VirtualCenter,
	 * 	or null otherwise.
	 */
	public VMwareESX contains(VMwareESX esxServer) {
		if (this.esxServersList != null) {
			synchronized (this.esxServersList) {
				// This is the same lookup as getESXServer, by VMwareESX.equals.
				int index = this.esxServersList.indexOf(esxServer);
				if (index == -1) {
					return null;
				}
				
				return (VMwareESX) this.esxServersList.get(index);
			}
		}
		
		return null;
	}

	/**
	 * <p>Will check if this Virtual Center contains a virtual machine. If that is the case then
	 * this will return the ESX server object that contains it.</p>
	 * 
	 * @param virtualMachine The virtual machine that we are looking for.
	 * @return The component for which this virtualMachine is child, or null otherwise.
	 * 	The appliance could be a VMwareESX object.
	 */
	public VMwareESX contains(VMwareVirtualMachine virtualMachine) {
		if (this.esxServersList != null) {
			synchronized (this.esxServersList) {
				for (Iterator iterator = this.esxServersList.iterator(); iterator.hasNext();) {
					VMwareESX esxServer = (VMwareESX) iterator.next();
					// The first ESX server whose contains call finds the virtual machine is
					// returned, even if a later server also holds it.
					if (esxServer.contains(virtualMachine) != null) {
						return esxServer;
					}
				}
			}
		}
		
		return null;
	}
}
