/*
 * Extends the VMware appliance data with a disk's file system path, total size and free space, and
 * merges these after the VMware fields in copyValuesFrom.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * A virtual disk of a virtual machine: its path, size and free space in bytes.
 */
public class VirtualDiskInfo extends VMwareAppliance {

	private static final long serialVersionUID = 208611318800140160L;

	private String fileSystemPath;
	/**
	 * Long objects, so null marks an unset size, which a merge keeps unless copyNulls is true.
	 */
	private Long sizeOfDrive;
	private Long freeSpaceOnDrive;

	public String getFileSystemPath() {
		return this.fileSystemPath;
	}

	public void setFileSystemPath(String fileSystemPath) {
		this.fileSystemPath = fileSystemPath;
	}

	public Long getSizeOfDrive() {
		return this.sizeOfDrive;
	}

	public void setSizeOfDrive(Long sizeOfDrive) {
		this.sizeOfDrive = sizeOfDrive;
	}

	public Long getFreeSpaceOnDrive() {
		return this.freeSpaceOnDrive;
	}

	public void setFreeSpaceOnDrive(Long freeSpaceOnDrive) {
		this.freeSpaceOnDrive = freeSpaceOnDrive;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// VMwareAppliance's merge, and through it VirtualAppliance's, runs first, so the VMware
		// ids and operating system are updated before the disk fields.
		super.copyValuesFrom(object, copyNulls);
		if (!(object instanceof VirtualDiskInfo)) {
			return;
		}
		VirtualDiskInfo other = (VirtualDiskInfo) object;
		if (other.fileSystemPath != null || copyNulls) {
			this.fileSystemPath = other.fileSystemPath;
		}
		if (other.sizeOfDrive != null || copyNulls) {
			this.sizeOfDrive = other.sizeOfDrive;
		}
		if (other.freeSpaceOnDrive != null || copyNulls) {
			this.freeSpaceOnDrive = other.freeSpaceOnDrive;
		}
	}
}
