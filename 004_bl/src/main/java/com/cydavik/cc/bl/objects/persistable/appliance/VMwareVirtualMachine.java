package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * <p>A VMware virtual machine in the CommandCenter system.</p>
 */
public class VMwareVirtualMachine extends VMwareAppliance {
	
	private static final long serialVersionUID = 5040863223396863788L;

	// The operational state of a VMware virtual machine:
	// Not running:	Virtual machine is powered-off
	// Not responding: Virtualized operating system is not responding. 
	// Running: Virtual machine is running
	// Suspended: Virtual machine has been suspended
	// Unknown: Status of virtual machine cannot be ascertained
	//
	protected String osStatus;

	// The VMWare Tools status of a virtual machine
	// 1 - nt-currentGuest - The installed version of the VMware Tools is current
	// 2 - nt-needUpgrade - An upgrade to the guest operating system's VMWare Tools is available
	// 3 - nt-notInstalled - VMWare Tools have never been installed
	// 4 - nt-unmanaged - The version of the VMware Tools installed is more current than the version available on the host.
	protected int vmWareToolsStatus;
	
	// State of a virtual machine.
	// 1 running, 2 suspended, 3 poweredOff
	protected int virtualMachineStatus;

	// Size of virtual machine memory in megabytes (MB) 
	protected Integer virtualMemorySize;
	
	// Date when this virtual machine was suspended last time. If the machine
	// is not suspended, then this value is NULL
	protected Calendar suspendedDate;

	// The hostname of this virtual machine, or null if there isn't any.
	protected String virtualHostName;
	
	// The datastore(s) for this virtual machine
	protected ArrayList<VirtualDatastoreInfo> datastoresList;
	
	// The virtual disks that are present in this virtual machine
	protected ArrayList<VirtualDiskInfo> virtualDisksList;


	/**
	 * <p>Returns the state of the virtual machine.</p>
	 * 
	 * @return State of the virtual machine.
	 */
	public String getOsStatus() {
		return osStatus;
	}

	/**
	 * <p>Sets the state of the virtual machine.</p>
	 * 
	 * @param osStatus State of the virtual machine.
	 */
	public void setOsStatus(String osStatus) {
		this.osStatus = osStatus;
	}

	/**
	 * @return the vmWareToolsStatus
	 */
	public int getVmWareToolsStatus() {
		return vmWareToolsStatus;
	}

	/**
	 * @param vmWareToolsStatus the vmWareToolsStatus to set
	 */
	public void setVmWareToolsStatus(int vmWareToolsStatus) {
		this.vmWareToolsStatus = vmWareToolsStatus;
	}

	/**
	 * @return the virtualMachineStatus
	 */
	public int getVirtualMachineStatus() {
		return virtualMachineStatus;
	}

	/**
	 * @param virtualMachineStatus the virtualMachineStatus to set
	 */
	public void setVirtualMachineStatus(int virtualMachineStatus) {
		this.virtualMachineStatus = virtualMachineStatus;
	}

	/**
	 * <p>Returns the date when the VM was last suspended. If the machine is
	 * not suspended, then this value is NULL.</p>
	 * 
	 * @return Date when the VM was last suspended.
	 */
	public Calendar getSuspendedDate() {
		return suspendedDate;
	}

	/**
	 * <p>Sets the date when the VM was last suspended. If the machine is
	 * not suspended, then this value is NULL.</p>
	 * 
	 * @param suspendedDate Date when the VM was last suspended.
	 */
	public void setSuspendedDate(Calendar suspendedDate) {
		this.suspendedDate = suspendedDate;
	}

	/**
	 * <p>Return the hostname of this virtual machine, or null
	 * if there isn't one.</p>
	 * 
	 * @return The hostname of this virtual machine, or null if there isn't any.
	 */
	public String getVirtualHostName() {
		return virtualHostName;
	}

	/**
	 * <p>Sets the hostname of this virtual machine (or use null if there isn't
	 * one.</p>
	 * 
	 * @param virtualHostName The hostname of this virtual machine.
	 */
	public void setVirtualHostName(String virtualHostName) {
		this.virtualHostName = virtualHostName;
	}

	/**
	 * @return the datastoresList
	 */
	public ArrayList<VirtualDatastoreInfo> getDatastoresList() {
		return datastoresList;
	}

	/**
	 * @param datastoresList the datastoresList to set
	 */
	public void setDatastoresList(ArrayList<VirtualDatastoreInfo> datastoresList) {
		this.datastoresList = datastoresList;
	}

	/**
	 * @return the virtualDisksList
	 */
	public ArrayList<VirtualDiskInfo> getVirtualDisksList() {
		return virtualDisksList;
	}

	/**
	 * @param virtualDisksList the virtualDisksList to set
	 */
	public void setVirtualDisksList(ArrayList<VirtualDiskInfo> virtualDisksList) {
		this.virtualDisksList = virtualDisksList;
	}

	/**
	 * @return the virtualMemorySize
	 */
	public Integer getVirtualMemorySize() {
		return virtualMemorySize;
	}

	/**
	 * @param virtualMemorySize the virtualMemorySize to set
	 */
	public void setVirtualMemorySize(Integer virtualMemorySize) {
		this.virtualMemorySize = virtualMemorySize;
	}

	/**
	 * <p>Copies the values from another VMware Virtual Machine object.</p>
	 * 
	 * @param o Object to copy the values from.
	 * @param copyNull If true, then NULL values are copied, otherwise
	 * 	they are ignored.
	 */
	@Override
	public void copyValuesFrom(CCObject o, boolean copyNull) {
		if (!(o instanceof VMwareVirtualMachine)) {
			return;
		}
		
		super.copyValuesFrom(o, copyNull);

		VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) o;
		// These three fields are always copied, so a null osStatus in the source replaces the
		// current one even when copyNull is false.
		this.osStatus = virtualMachine.osStatus;
		this.vmWareToolsStatus = virtualMachine.vmWareToolsStatus;
		this.virtualMachineStatus = virtualMachine.virtualMachineStatus;

		if (virtualMachine.virtualMemorySize != null || copyNull) {
			this.virtualMemorySize = virtualMachine.virtualMemorySize;
		}
		if (virtualMachine.suspendedDate != null || copyNull) {
			this.suspendedDate = virtualMachine.suspendedDate;
		}

		// With copyNull false a null source list keeps the current one; otherwise each datastore
		// entry is copied into a new object.
		if (virtualMachine.datastoresList == null && copyNull) {
			this.datastoresList = null;
		}
		else if (virtualMachine.datastoresList != null) {
			this.datastoresList = new ArrayList<VirtualDatastoreInfo>();
			for (Iterator iterator = virtualMachine.datastoresList.iterator(); iterator.hasNext();) {
				VirtualDatastoreInfo sourceDatastoreInfo = (VirtualDatastoreInfo) iterator.next();
				
				VirtualDatastoreInfo targetDatastoreInfo = new VirtualDatastoreInfo();				
				targetDatastoreInfo.copyValuesFrom(sourceDatastoreInfo, true);
				
				this.datastoresList.add(targetDatastoreInfo);
			}
		}
		
		// The disk list follows the same rule: a null source is kept out unless copyNull is set,
		// and entries are never shared.
		if (virtualMachine.virtualDisksList == null && copyNull) {
			this.virtualDisksList = null;
		}
		else if (virtualMachine.virtualDisksList != null) {
			this.virtualDisksList = new ArrayList<VirtualDiskInfo>();
			for (Iterator iterator = virtualMachine.virtualDisksList.iterator(); iterator.hasNext();) {
				VirtualDiskInfo sourceDiskInfo = (VirtualDiskInfo) iterator.next();
				
				VirtualDiskInfo targetDiskInfo = new VirtualDiskInfo();
				targetDiskInfo.copyValuesFrom(sourceDiskInfo, true);
				
				this.virtualDisksList.add(targetDiskInfo);
			}
		}
		
		if (virtualMachine.virtualHostName != null || copyNull) {
			this.virtualHostName = virtualMachine.virtualHostName;
		}
	}

	/**
	 * <p>Two VMware virtual machines are equal if they have the sames values in
	 * their objectID, uuid or realIpAddress fields.</p>
	 * 
	 * @param o Object to compare for equality recognition.
	 * @return True if the two objects are equal, otherwise false.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VMwareVirtualMachine)) {
			return false;
		}
		
		VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) o;
		if (virtualMachine != null) {
			String objectID = virtualMachine.getObjectID();
			String uuid = virtualMachine.getUniqueUserID();
			String realIpAddress = virtualMachine.getRealIpAddress();
			
			// Any one matching identifier is enough, checked as object ID, then unique user ID,
			// then real IP address; only the argument's values are checked for null.
			if (objectID != null && objectID.equals(this.getObjectID())) {
				return true;
			}
			else if (uuid != null && uuid.equals(this.getUniqueUserID())) {
				return true;
			}
			else if (realIpAddress != null && realIpAddress.equals(this.getRealIpAddress())) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * <p>This will synchronize the information that this virtual machine object 
	 * contains with the one in the second parameter.</p>
	 * 
	 * @param virtualMachine Values to use to synchronize the contents of this virtual machine object.
	 */
	public void synchronize(VMwareVirtualMachine virtualMachine) {
		if (virtualMachine != null) {
			// The following fields should not be updated by the synchronization
			AppliancePK appliancePK = (AppliancePK) this.getPrimaryKey();
			String deviceID = this.getDeviceID();
			String virtualHostName = this.virtualHostName;
			
			// Copy the contents of the parameter to this object
			this.copyValuesFrom(virtualMachine, true);
			
			// Now update the fields that should not be updated
			this.setPrimaryKey(appliancePK);
			this.setDeviceID(deviceID);
			this.setVirtualHostName(virtualHostName);
		}
	}
}
