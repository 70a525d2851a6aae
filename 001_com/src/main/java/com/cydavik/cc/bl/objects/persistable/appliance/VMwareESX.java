/*
 * Models an ESX host as a server appliance that also owns a list of virtual machines, its
 * datastores, a link to a managing virtual center and two host flags. Lookups and removals on the
 * VM list lock on the list object itself. They match entries by the VM's own equals, by its
 * primary-key sub-ID or by its object ID. copyValuesFrom deep-copies datastores and VMs.
 * synchronize refreshes this host from a freshly read one while keeping local identity and
 * credentials, merges the VM lists, and reports local VMs the fresh host no longer has, removing
 * matched VMs from the argument's list as it goes.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds information about a VMware ESX server and its virtual machines.
 */
public class VMwareESX extends VMwareServerAppliance
{
	private static final long serialVersionUID = 7399119607061382754L;
	private VMwareVirtualCenterPK virtualCenterPK;
	private String virtualCenterObjectID;
	private ArrayList<VirtualDatastoreInfo> datastoresList;
	/**
	 * Starts as an empty list but may become null through setVirtualMachinesList, so the methods
	 * that use its contents check for null before locking on it.
	 */
	private List<VMwareVirtualMachine> virtualMachinesList = new ArrayList<VMwareVirtualMachine>();
	private boolean rebootSupported;
	private boolean inMaintenanceMode;

	public VMwareVirtualCenterPK getVirtualCenterPK() {
		return virtualCenterPK;
	}
	public void setVirtualCenterPK(VMwareVirtualCenterPK pk) {
		virtualCenterPK = pk;
	}

	public ArrayList<VirtualDatastoreInfo> getDatastoresList() {
		return datastoresList;
	}

	public void setDatastoresList(ArrayList<VirtualDatastoreInfo> datastoresList) {
		this.datastoresList = datastoresList;
	}

	/**
	 * Returns the stored instance that equals m under VMwareVirtualMachine's equals, not m itself,
	 * so callers get the object held in this list; null when either is null or no entry matches.
	 */
	public VMwareVirtualMachine getVirtualMachine(VMwareVirtualMachine m) {
		if (virtualMachinesList == null || m == null)
			return null;
		synchronized (virtualMachinesList) {
			int i = virtualMachinesList.indexOf(m);
			if (i == -1)
				return null;
			return virtualMachinesList.get(i);
		}
	}

	/**
	 * Scans in list order and returns the first VM whose primary-key sub-ID equals ID; the cast
	 * throws ClassCastException if a VM's primary key is not a VMwareVirtualMachinePK.
	 */
	public VMwareVirtualMachine getVirtualMachineByID(Integer ID) {
		if (virtualMachinesList == null || ID == null)
			return null;
		synchronized (virtualMachinesList) {
			for (VMwareVirtualMachine vm: virtualMachinesList) {
				Object key = ((VMwareVirtualMachinePK)vm.getPrimaryKey()).getSubID();
				if (ID.equals(key)) {
					return vm;
				}
			}
		}
		return null;
	}

	public VMwareVirtualMachine getVirtualMachineByOID(String OID) {
		if (virtualMachinesList == null || OID == null)
			return null;
		synchronized (virtualMachinesList) {
			for (VMwareVirtualMachine vm: virtualMachinesList) {
				if (OID.equals(vm.getObjectID())) {
					return vm;
				}
			}
		}
		return null;
	}


	public boolean removeVirtualMachine(VMwareVirtualMachine m) {
		if (virtualMachinesList == null || m == null)
			return false;
		synchronized (virtualMachinesList) {
			return virtualMachinesList.remove(m);
		}
	}

	/**
	 * Uses an index loop rather than a for-each so the matched entry can be removed without a
	 * ConcurrentModificationException; only the first match is removed, and the method returns at
	 * once.
	 */
	public boolean removeVirtualMachineByID(Integer ID) {
		if (virtualMachinesList == null || ID == null)
			return false;
		synchronized (virtualMachinesList) {
			for (int i = 0; i < virtualMachinesList.size(); i++) {
				VMwareVirtualMachine vm = virtualMachinesList.get(i);
				Object key = ((VMwareVirtualMachinePK)vm.getPrimaryKey()).getSubID();
				if (ID.equals(key)) {
					virtualMachinesList.remove(i);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes every entry equal to any element of col; returns false without touching the list for
	 * a null or empty collection, otherwise reports whether anything was removed.
	 */
	public boolean removeVirtualMachines(@SuppressWarnings("rawtypes") Collection col) {
	    if (virtualMachinesList == null || col == null || col.isEmpty())
	        return false;
        synchronized (virtualMachinesList) {
            return virtualMachinesList.removeAll(col);
        }
	}
	
	/**
	 * Recreates the list when it has been set to null, so adding a VM after
	 * setVirtualMachinesList(null) still works.
	 */
	public void addVirtualMachine(VMwareVirtualMachine m) {
	    if (virtualMachinesList == null && m != null) {
	        virtualMachinesList = new ArrayList<VMwareVirtualMachine>();
	    }
	    synchronized (virtualMachinesList) {
	        virtualMachinesList.add(m);
	    }
	}
	
	public boolean getVirtualMachinesListEmpty() {
	    if (virtualMachinesList == null)
	        return true;
	    synchronized (virtualMachinesList) {
            return virtualMachinesList.isEmpty();
	    }
	}
	
	/**
	 * Returns the live list, not a copy; callers that iterate it while other threads use this
	 * object should lock on the returned list, as the methods above do.
	 */
	@SuppressWarnings("rawtypes")
	public List<VMwareVirtualMachine> getVirtualMachinesList() {
		return virtualMachinesList;
	}

	/**
	 * Replaces the list reference; the other methods lock on the list object, so after this call
	 * they lock on the new list.
	 */
	public void setVirtualMachinesList(
			List<VMwareVirtualMachine> virtualMachinesList) {
		this.virtualMachinesList = virtualMachinesList;
	}

	public String getVirtualCenterObjectID() {
		return virtualCenterObjectID;
	}

	public void setVirtualCenterObjectID(String virtualCenterObjectID) {
		this.virtualCenterObjectID = virtualCenterObjectID;
	}

	/**
	 * @return the number of virtual machines on the ESX server
	 */
	public int getVirtualMachinesCount() {
		// Reads the size without locking the list, unlike the lookup and removal methods.
		if (virtualMachinesList != null) {
			return virtualMachinesList.size();
		}
		return 0;
	}

	public boolean getRebootSupported() {
		return rebootSupported;
	}

	public void setRebootSupported(boolean rebootSupported) {
		this.rebootSupported = rebootSupported;
	}

	public boolean getInMaintenanceMode() {
		return inMaintenanceMode;
	}

	public void setInMaintenanceMode(boolean inMaintenanceMode) {
		this.inMaintenanceMode = inMaintenanceMode;
	}

    @Override
	public boolean equals(Object o) {

		boolean propertyValueIsEqual = false;
		if (!(o instanceof VMwareESX)) {
			return propertyValueIsEqual;
		}

		VMwareESX esxServer = (VMwareESX) o;
		if (esxServer == null) {
			return propertyValueIsEqual;
		}

		String ipAddressOrHostname = esxServer.getIpAddressOrHostname();
		String objectID = esxServer.getObjectID();
		String uniqueUserID = esxServer.getUniqueUserID();

		// Two servers are equal when any one identifier of the argument is non-null and matches
		// this one, checked as host address first, then object ID, then unique user ID; for
		// example, hosts with different addresses but the same object ID compare equal.
		if (ipAddressOrHostname != null
				&& ipAddressOrHostname.equals(this.getIpAddressOrHostname())) {
			propertyValueIsEqual = true;
		} else if (objectID != null && objectID.equals(this.getObjectID())) {
			propertyValueIsEqual = true;
		} else if (uniqueUserID != null
				&& uniqueUserID.equals(this.getUniqueUserID())) {
			propertyValueIsEqual = true;
		}

		return propertyValueIsEqual;
	}

	
	/**
	 * Copies non-null values from the specified CCObject. For nulls, the old
	 * value is retained unless createNew is set.
	 */
	public void copyVirtualValuesFrom(CCObject o, boolean createNew) {
		if (o instanceof VMwareESX == false) {
			return;
		}

		// Runs the server-appliance copy first, then adds the ESX-only values except
		// virtualCenterPK and the VM list; synchronize relies on this so the local VM list and
		// virtual center key survive its call with createNew true.
		super.copyValuesFrom(o, createNew);
		VMwareESX e = (VMwareESX)o;
		if (e.virtualCenterObjectID != null || createNew) {
			virtualCenterObjectID = e.virtualCenterObjectID;
		}
		if (e.datastoresList == null) {
			if (createNew) {
				datastoresList = null;
			}
		} else {
			// Builds new VirtualDatastoreInfo objects rather than sharing the source's, so later
			// edits to either host's datastores do not affect the other.
			datastoresList = new ArrayList<>();
			for (VirtualDatastoreInfo info: e.datastoresList) {
				VirtualDatastoreInfo newInfo = new VirtualDatastoreInfo();
				newInfo.copyValuesFrom(info, true);
				datastoresList.add(newInfo);
			}
		}
		// These primitive flags have no null state, so they are copied regardless of createNew.
		rebootSupported = e.rebootSupported;
		inMaintenanceMode = e.inMaintenanceMode;
	}

	/**
	 * Copies non-null values from the specified CCObject. For nulls, the old
	 * value is retained unless createNew is set.
	 */
	@Override
	public void copyValuesFrom(CCObject o, boolean createNew) {
		if (o instanceof VMwareESX == false) {
			return;
		}

		// The superclass copy runs here and again inside copyVirtualValuesFrom, so it is applied
		// twice with the same arguments.
		super.copyValuesFrom(o, createNew);
		copyVirtualValuesFrom(o, createNew);
		VMwareESX e = (VMwareESX)o;
		if (e.virtualCenterPK != null || createNew)
			this.virtualCenterPK = e.virtualCenterPK;

        // Deep-copies each VM into a new VMwareVirtualMachine with createNew true, so this host
        // never shares VM objects with the source; a null source list clears this one only when
        // createNew is set.
        if (e.virtualMachinesList != null) {
            virtualMachinesList = new ArrayList<VMwareVirtualMachine>();
            for (VMwareVirtualMachine oldVM: e.virtualMachinesList) {
                VMwareVirtualMachine newVM = new VMwareVirtualMachine();
                newVM.copyValuesFrom(oldVM, true);
                virtualMachinesList.add(newVM);
            }
        } else if (createNew)
            this.virtualMachinesList = e.virtualMachinesList;
	}

	/**
	 * Synchronizes the attribute values between the current object and the
	 * specified virtual server. The primary key and ID are not updated.
	 *
	 * @return The list of virtual machines existing in the current object that
	 * 		   are not present in the specified virtual server object.
	 */
	@Override
	public List<VMwareAppliance> synchronize(VMwareServerAppliance virtualServer, boolean addVM) {
		if (virtualServer instanceof VMwareESX ==  false) {
			return Collections.emptyList();
		}

		VMwareESX esxServer = (VMwareESX) virtualServer;
		ArrayList<VMwareAppliance> lstMissingVirtualMachines = new ArrayList<VMwareAppliance>();

		if (esxServer != null) {
		    // Identity, configuration and credentials are captured first so that the copy with
		    // createNew true, which takes the fresh server's values even when null, cannot
		    // overwrite them.
		    boolean configured = this.getConfigured();
		    AppliancePK pk = (AppliancePK) this.getPrimaryKey();
            String id = this.getDeviceID();

            // save the network and auth names
		    String ipAddr = this.ipAddress;
		    String protocol = this.protocol;
		    Integer port = this.tcpPortNumber;
		    String servAc = this.serviceAccountName;
		    String user = this.accessUsername;
		    String password = this.accessPassword;
		    boolean sso = this.singleSignOnEnabled;
		    String summaryServiceAccountName = this.summaryServiceAccountName;
		    String summaryUsername = this.summaryUsername;
		    String summaryPassword = this.summaryPassword;

		    this.copyVirtualValuesFrom(esxServer, true);

            // restore the saved data
		    this.setPrimaryKey(pk);
		    this.setConfigured(configured);
            this.setDeviceID(id);
            this.setIpAddress(ipAddr);
            this.setProtocol(protocol);
            this.setTcpPortNumber(port);
            this.setServiceAccountName(servAc);
            this.setAccessUsername(user);
            this.setAccessPassword(password);
            this.setSingleSignOnEnabled(sso);
            // The summary values are restored after setServiceAccountName, setAccessUsername and
            // setAccessPassword because those setters also overwrite the summary fields; reversing
            // the order would lose separately stored summary credentials.
            this.setSummaryServiceAccountName(summaryServiceAccountName);
            this.setSummaryUsername(summaryUsername);
            this.setSummaryPassword(summaryPassword);

			// Each local VM found on the fresh server is updated from it and then removed from the
			// fresh server's list, so after the loop that list holds only VMs new to this host.
			// Example: local A and B with fresh B and C gives B updated and A returned as missing,
			// and with addVM the local list becomes A, B, C. Missing VMs are reported but kept
			// locally.
			if (virtualMachinesList != null
					&& esxServer.getVirtualMachinesList() != null) {
				for (VMwareVirtualMachine virtualMachine : virtualMachinesList) {
					VMwareVirtualMachine serverVirtualMachine = esxServer.getVirtualMachine(virtualMachine);
					if (serverVirtualMachine != null) {
						virtualMachine.synchronize(serverVirtualMachine);
						esxServer.removeVirtualMachine(serverVirtualMachine);
					} else {
						lstMissingVirtualMachines.add(virtualMachine);
					}
				}
				if (addVM) {
				    virtualMachinesList.addAll(esxServer.getVirtualMachinesList());
				}
			} else {
			    // there were no VMs
			    if (virtualMachinesList == null && addVM) {
			        // When this host had no list, it adopts the fresh server's list object itself
			        // rather than a copy.
			        virtualMachinesList = esxServer.getVirtualMachinesList();
			    }
			}
		}

		return lstMissingVirtualMachines;
	}

	/**
	 * Same lookup as getVirtualMachine but without the null check on the argument; a null argument
	 * yields null either way, since indexOf finds no entry or a null one.
	 */
	public VMwareVirtualMachine contains(VMwareVirtualMachine virtualMachine) {
		if (virtualMachinesList == null)
			return null;
		synchronized (virtualMachinesList) {
			int i = virtualMachinesList.indexOf(virtualMachine);
			if (i == -1)
				return null;
			return virtualMachinesList.get(i);
		}
	}

}
