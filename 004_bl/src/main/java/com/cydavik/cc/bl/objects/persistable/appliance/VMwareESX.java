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
 * Implements a VMware ESX Server Appliance object
 */
public class VMwareESX extends VMwareServerAppliance {

	private static final long serialVersionUID = 7399119607061382754L;

	/*
	 * The following attributes only will be used on a create case.
	 * 
	 * Corresponds to a VMwareVirtualCenter object. This property
	 * contains the primary key of the virtual center manager object
	 * that owns this appliance.
	 */
	private VMwareVirtualCenterPK virtualCenterPK;

	private String virtualCenterObjectID;

	private ArrayList<VirtualDatastoreInfo> datastoresList;
	
	/*
	 * Corresponds to a VMwareVirtualMachine objects. Contains a list of the
	 * virtual machines that are hosted on this appliance.
	 * 
	 * Total list of live virtual machines present in this appliance.
	 */
	private List<VMwareVirtualMachine> virtualMachinesList = new ArrayList<VMwareVirtualMachine>();
	private boolean rebootSupported;
	private boolean inMaintenanceMode;

	public VMwareESX() {
		super();
	}
	/**
	 * Returns the primary key value.
	 */	
	public VMwareVirtualCenterPK getVirtualCenterPK() {
		return virtualCenterPK;
	}
	/**
	 * Assigns the primary key value to this appliance.
	 * 
	 * @param pk
	 *            Primary Key object for the owner VMware ESX Server Appliance
	 */
	public void setVirtualCenterPK(VMwareVirtualCenterPK pk) {
		this.virtualCenterPK = pk;
	}
	
    public ArrayList<VirtualDatastoreInfo> getDatastoresList() {
		return datastoresList;
	}
	
	public void setDatastoresList(
			ArrayList<VirtualDatastoreInfo> datastoresList) {
		this.datastoresList = datastoresList;
	}
	
	/**
	 * Returns the VM object for a given VM appliance object.
	 * 
	 * @param vm
	 *            Virtual machine object
	 * @return VM object
	 */
	public VMwareVirtualMachine getVirtualMachine(VMwareVirtualMachine vm) {
		// get total virtual machines list and check for null
		List<VMwareVirtualMachine> lstVMs = getVirtualMachinesList();
		// All lookups and removals below lock the list object itself, so callers that change the
		// list should lock the same object.
		VMwareVirtualMachine vmVirtualMachine = null;
		
		if (lstVMs == null || vm == null) {
			return null;
		}
		
		// synchronize block
		synchronized (lstVMs) {
			// search by object
			int indexMachine = lstVMs.indexOf(vm);
			if (indexMachine == -1) {
				return null;
			}
			vmVirtualMachine = lstVMs.get(indexMachine);			
		} // synchronize block ends 
		return vmVirtualMachine;
	}
	
	/**
	 * Returns the virtual machine object given its system id.
	 * Useful when searching for objects that already exists in the 
	 * database. We must search by PK in this case since we know nothing
	 * about other properties but the primary key.
	 * 
	 * @param subid
	 * 				The VM Sub Primary Key
	 * @return VM object
	 */	
	public VMwareVirtualMachine getVirtualMachineByID(Integer subid) {
		// get total virtual machines list and check for null
		List<VMwareVirtualMachine> lstVMs = getVirtualMachinesList();
		VMwareVirtualMachine vmVirtualMachine = null;
		
		if (lstVMs == null || subid == null) {
			return null;
		}
		
		// synchronize block
		synchronized (lstVMs) {
			for(VMwareVirtualMachine vmItem : lstVMs) {
				// Assumes every stored machine has a VMwareVirtualMachinePK as primary key; any
				// other key type throws ClassCastException.
				if (subid.equals(((VMwareVirtualMachinePK) vmItem.getPrimaryKey()).getSubID())) {
					vmVirtualMachine = vmItem;
					break;
				}
			}
		} // synchronize block ends 
		return vmVirtualMachine;
	}

	
	/**
	 * Returns the virtual machine object given its system generated object id.
	 * 
	 * @param vmOID
	 *            Virtual machine's system generated OID, not primary key
	 * @return VM object
	 */
	public VMwareVirtualMachine getVirtualMachineByOID(String vmOID) {
		// get total virtual machines list and check for null
		List<VMwareVirtualMachine> lstVMs = getVirtualMachinesList();
		VMwareVirtualMachine vmVirtualMachine = null;

		if (lstVMs == null || vmOID == null) {
			return null;
		}

		// synchronize block
		synchronized (lstVMs) {
			for (VMwareVirtualMachine vmItem : lstVMs) {
				if (vmOID.equals( vmItem.getObjectID() ) ) {
					vmVirtualMachine = vmItem;
					break;
				}
			}
		} // synchronize block ends
		return vmVirtualMachine;
	}	
	
	/**
	 * Removes a non-live virtual machine from this appliance.
	 * 
	 * @param vm
	 *            Virtual machine object to remove
	 * @return true if removing virtual machine succeded. False otherwise.
	 */
	public boolean removeVirtualMachine(VMwareVirtualMachine vm) {
		// get total virtual machines list and check for null
		List<VMwareVirtualMachine> lstVMs = getVirtualMachinesList();
		boolean removeSucceded = false;

		if (lstVMs == null || vm == null) {
			return false;
		}

		// synchronize block
		synchronized (lstVMs) {
			// Removes only the first element that equals vm.
			removeSucceded = lstVMs.remove(vm);
		} // synchronize block ends

		return removeSucceded;
	}
	
	/**
	 * Removes a virtual machine given its system id.
	 * 
	 * @param subid
	 *            Virtual machine's sub-primary key object to remove
	 * @return true if removing virtual machine succeded. False otherwise.
	 */
	public boolean removeVirtualMachineByID(Integer subid) {
		// get total virtual machines list and check for null
		List<VMwareVirtualMachine> lstVMs = getVirtualMachinesList();
		boolean removeSucceded = false;

		if (lstVMs == null || subid == null) {
			return false;
		}

		// synchronize block
		synchronized (lstVMs) {
			// Stops after the first machine with a matching sub ID, so duplicates beyond it stay
			// in the list.
			for (int i = 0; i < lstVMs.size(); i++) {
				VMwareVirtualMachine item = lstVMs.get(i);
				if (subid.equals(((VMwareVirtualMachinePK) item.getPrimaryKey()).getSubID())) {
					lstVMs.remove(i);
					return true;
				}
			}
		} // synchronize block ends

		return removeSucceded;
	}	
	
	/**
	 * Removes a list of non-live virtual machines from this appliance.
	 * 
	 * @param vms
	 *            Collection of non-live virtual machines to remove
	 * @return true if removing virtual machine succeded. False otherwise.
	 */
	public boolean removeVirtualMachines(Collection vms) {
		// get total virtual machines list and check for null
		List<VMwareVirtualMachine> lstVMs = getVirtualMachinesList();
		boolean removeSucceded = false;

		// nothing to be removed
		if (lstVMs == null || vms == null || vms.isEmpty() ) {
			return false;
		}

		// synchronize block
		synchronized (lstVMs) {
			// bulk operation
			removeSucceded = lstVMs.removeAll(vms);
		} // synchronize block ends

		return removeSucceded;

	}	
	// add live virtual machine
	
	/**
	 * Adds a live virtual machine to this appliance.
	 * 
	 * @param vm
	 *            Live virtual machine to add
	 */
	public void addVirtualMachine(VMwareVirtualMachine vm) {
		// ensure not null, create dinamically when first item
		if( this.virtualMachinesList == null && vm != null ) { 
			// When the list is null and vm is null, nothing is created and the synchronized
			// statement below throws NullPointerException.
			this.virtualMachinesList = new ArrayList<VMwareVirtualMachine>();		
		}

		// sync collection
		synchronized(this.virtualMachinesList) {	
			// Null and duplicate entries are accepted.
			this.virtualMachinesList.add(vm);
		}
	}

	/**
	 * Determines if a particular collection of virtual machines objects is
	 * empty.
	 * 
	 * @return true if list is empty, false otherwise.
	 */
	public boolean getVirtualMachinesListEmpty() {
		
		// empty if null
		if (this.virtualMachinesList == null) {
			return true;
		}
		
		// synch collection
		boolean isEmpty = true;
		synchronized (this.virtualMachinesList) {
			isEmpty = this.virtualMachinesList.isEmpty();
		}
		
		return isEmpty;
	}

	/**
	 * Returns the list of virtual machines.
	 * 
	 * @return List object containing the list of VM objects
	 */
	public List getVirtualMachinesList() {
		// Returns the live list, not a copy, so changes made through it affect this appliance.
		return this.virtualMachinesList;
	}

	public void setVirtualMachinesList(List<VMwareVirtualMachine> value) {
		this.virtualMachinesList = value;
	}

	public String getVirtualCenterObjectID() {
		return virtualCenterObjectID;
	}
	
	public void setVirtualCenterObjectID(String virtualCenterObjectID) {
		this.virtualCenterObjectID = virtualCenterObjectID;
	}
	
	/**
	 * Return the number of virtual machines in this object.
	 */
	public int getVirtualMachinesCount() {
		int dblCount = 0;

		// Reads the size without the list lock used elsewhere.
		if (getVirtualMachinesList() != null) {
			dblCount = getVirtualMachinesList().size();
		}
		return dblCount;
	}
	
	/** Whether this host supports reboot. */
	public boolean getRebootSupported() {
		return rebootSupported;
	}

	public void setRebootSupported(boolean rebootSupported) {
		this.rebootSupported = rebootSupported;
	}

	/** Whether this host is in maintenance mode. */
	public boolean getInMaintenanceMode() {
		return inMaintenanceMode;
	}

	public void setInMaintenanceMode(boolean inMaintenanceMode) {
		this.inMaintenanceMode = inMaintenanceMode;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof VMwareESX))
			return false;
		VMwareESX other = (VMwareESX) obj;
		// Two ESX objects are equal if any one of the resolved IP, object ID or unique user ID
		// matches. Comparing real IPs may start a DNS lookup on either object.
		if (null != other) {
			String ipAddress2 = other.getRealIpAddress();
			String objectID2 = other.getObjectID();
			String uniqueUserID2 = other.getUniqueUserID();

			if (ipAddress2 != null && ipAddress2.equals(getRealIpAddress()))
				return true;
			if (objectID2 != null && objectID2.equals(getObjectID()))
				return true;
			if (uniqueUserID2 != null && uniqueUserID2.equals(getUniqueUserID()))
				return true;
		}
		return false;
	}

	public void copyVirtualValuesFrom(CCObject objIn, boolean copyNulls) {
		if (!(objIn instanceof VMwareESX)) {
			return;
		}
		// super here skips this class's override, so only the parent's fields and the fields below
		// are copied; virtualCenterPK and the VM list are not.
		super.copyValuesFrom(objIn, copyNulls);
		
		VMwareESX src = (VMwareESX) objIn;
		
		if (src.virtualCenterObjectID != null || copyNulls) {
			this.virtualCenterObjectID = src.virtualCenterObjectID;
		}

		if (src.datastoresList == null) {
			if (copyNulls) {
				this.datastoresList = null;
			}
		}
		else {
			// Datastores are deep-copied into new objects, each copied with copyNulls true
			// whatever the flag given here.
			this.datastoresList = new ArrayList<VirtualDatastoreInfo>();
			
			for (VirtualDatastoreInfo vdi : src.datastoresList) {
				VirtualDatastoreInfo srcVdi = (VirtualDatastoreInfo) vdi;
				VirtualDatastoreInfo dstVdi = new VirtualDatastoreInfo();
				dstVdi.copyValuesFrom(srcVdi, true);
				this.datastoresList.add(dstVdi);
			}
		}
		// The primitive flags are always copied, whatever copyNulls says.
		this.rebootSupported = src.rebootSupported;
		this.inMaintenanceMode = src.inMaintenanceMode;
	}
	
	@Override
	public void copyValuesFrom(CCObject objIn, boolean copyNulls) {
		if (!(objIn instanceof VMwareESX)) {
			return;
		}
		// The parent copy is run twice, once here and again inside copyVirtualValuesFrom; both
		// runs use the same source and flag.
		super.copyValuesFrom(objIn, copyNulls);
		
		copyVirtualValuesFrom(objIn, copyNulls);
		
		VMwareESX src = (VMwareESX) objIn;
		
		if (src.virtualCenterPK != null || copyNulls) {
			this.virtualCenterPK = src.virtualCenterPK;
		}

		if (src.virtualMachinesList == null) {
			if (copyNulls) {
				// Assigns null; reached only when the source list is null.
				this.virtualMachinesList = src.virtualMachinesList;
			}
		}
		else {
			// Virtual machines are rebuilt as new objects, each copied with copyNulls true, so
			// this list never shares elements with the source.
			this.virtualMachinesList = new ArrayList<VMwareVirtualMachine>();
			for (VMwareVirtualMachine vvm : src.virtualMachinesList) {
				VMwareVirtualMachine srcVvm = (VMwareVirtualMachine) vvm;
				VMwareVirtualMachine dstVvm = new VMwareVirtualMachine();
				dstVvm.copyValuesFrom(srcVvm, true);
				this.virtualMachinesList.add(dstVvm);
			}
		}
	}
	
	/**
	 * Synchronizes an existing list of virtual machines that belongs to a VMwareESX
	 * server with the virtual machines that are live inside this ESX Server.
	 * This method is useful whenever we have made changes to the virtual machines
	 * in an ESX server, such as a VM add, VM deleted, VM renamed, etc.
	 * We need to perform the proper changes to the existing list.
	 * 
	 * The primary key, configured flag, device id and connection settings of this
	 * appliance are kept.
	 * It returns all the non-live virtual machine objects that have no live match.
	 * Removing them can be done using the removeVirtualMachines method on the 
	 * class.
	 * 
	 * If addMissingVms is set, any live virtual machine objects that do not have a matching
	 * non-live virtual machine will be added to the non-live list.
	 *  
	 * @param staleServer VMwareESX server object containing the set of live virtual machines
	 * @param addMissingVms whether live virtual machines without a match are added
	 *
	 */
	@Override
	public List<VMwareAppliance> synchronize(VMwareServerAppliance staleServer, boolean addMissingVms) {
		
		if (! (staleServer instanceof VMwareESX)) {
			return Collections.emptyList();
		}
		VMwareESX server = (VMwareESX) staleServer;

		ArrayList<VMwareAppliance> lstMissingVirtualMachines = new ArrayList<VMwareAppliance>();
		
		// do synchronization work, check server is not null
		if (server != null) {
			// These identity, connection and credential values are saved before the copy and put
			// back after it, because copyVirtualValuesFrom with copyNulls true would overwrite
			// them with the source's values.
			boolean myconfigured = this.getConfigured();
			AppliancePK mypk = (AppliancePK) this.getPrimaryKey();
			String mydeviceId = this.getDeviceID();
			String ipAddress = this.ipAddress;
			String protocol = this.protocol;
			Integer tcpPortNumber = this.tcpPortNumber;
			String serviceAccountName = this.serviceAccountName;
			String accessUsername = this.accessUsername;
			String accessPassword = this.accessPassword;
			boolean ssoEnabled = this.singleSignOnEnabled;
			String summaryServiceAccountName = this.summaryServiceAccountName;
			String summaryUsername = this.summaryUsername;
			String summaryPassword = this.summaryPassword;
			
			// copy server properties to this
			this.copyVirtualValuesFrom(server, true);
			
			// restore primary id of this appliance
			this.setPrimaryKey(mypk);
			this.setConfigured(myconfigured);
			this.setDeviceID(mydeviceId);
			
			//keep interface specific data
			this.setIpAddress(ipAddress);
			this.setProtocol(protocol);
			this.setTcpPortNumber(tcpPortNumber);
			this.setServiceAccountName(serviceAccountName);
			this.setAccessUsername(accessUsername);
			this.setAccessPassword(accessPassword);
			this.setSingleSignOnEnabled(ssoEnabled);
			this.setSummaryServiceAccountName(summaryServiceAccountName);
			this.setSummaryUsername(summaryUsername);
			this.setSummaryPassword(summaryPassword);
			
			// check lists are not null, do synchronization
			if (this.virtualMachinesList != null && server.getVirtualMachinesList() != null) {

				// iterate over this list's virtual machines and check against new list
				Iterator thisIterator = this.virtualMachinesList.iterator();
				// Matching uses VMwareVirtualMachine.equals through getVirtualMachine. Each
				// matched live VM is removed from server's list, so afterwards that list holds
				// only unmatched live VMs. The server object passed in is changed by this call.
				for (; thisIterator.hasNext();) {
					VMwareVirtualMachine thisVirtualMachine = (VMwareVirtualMachine) thisIterator
							.next();

					// check this collection item against the other collection
					VMwareVirtualMachine newVirtualMachine = server
							.getVirtualMachine(thisVirtualMachine);

					// item found, remove
					if (newVirtualMachine != null) {
						// synchronize the found virtual machine
						thisVirtualMachine.synchronize(newVirtualMachine);
						// remove newVirtualMachine from the other collection
						server.removeVirtualMachine(newVirtualMachine);
					} // item found
					else {
						// add to missing virtual machines
						lstMissingVirtualMachines.add(thisVirtualMachine);
					}
				} // iterate over this list's virtual machines

				// add all new items from the other collection into this collection
				if (addMissingVms) {
					// Appends the live machine objects themselves, so they end up shared between
					// this list and server's list.
					this.virtualMachinesList.addAll(server.getVirtualMachinesList());
				}

			} // check lists are not null
			
			//  do special case in which virtual machines list are null
			else if( this.virtualMachinesList == null ) { 
				// If only the server list is null, nothing is synchronized and the returned list
				// is empty. If this list is null, the server's list object itself is adopted, not
				// copied.
				if (addMissingVms) {
					this.virtualMachinesList = server.getVirtualMachinesList();
				}
			}
		}
		
		return lstMissingVirtualMachines;
	}

	/**
	 * Returns the virtual machine of this appliance that equals the given
	 * virtual machine object, or null if there is none.
	 */	
	public VMwareVirtualMachine contains(VMwareVirtualMachine other) {
		// get total virtual machines list and check for null
		List<VMwareVirtualMachine> lstVMs = getVirtualMachinesList();
		VMwareVirtualMachine vmVirtualMachine = null;

		if (lstVMs == null) {
			return null;
		}
		
		// synchronized block
		synchronized (lstVMs) {
			// search by object
			int indexObject = lstVMs.indexOf(other);
			if (indexObject == -1) {
				return null;
			}
			vmVirtualMachine = lstVMs.get(indexObject);			
		} // synchronize block ends 

		return vmVirtualMachine;
	}	
}
