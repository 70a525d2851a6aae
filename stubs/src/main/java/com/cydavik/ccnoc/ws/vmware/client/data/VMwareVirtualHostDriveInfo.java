// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: a disk of a virtual machine.
package com.cydavik.ccnoc.ws.vmware.client.data;

public class VMwareVirtualHostDriveInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String objectId;
	private String fileSystemPath;
	private Long sizeOfDrive;
	private Long freeSpaceOnDrive;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getFileSystemPath() {
		return fileSystemPath;
	}

	public void setFileSystemPath(String fileSystemPath) {
		this.fileSystemPath = fileSystemPath;
	}

	public Long getSizeOfDrive() {
		return sizeOfDrive;
	}

	public void setSizeOfDrive(Long sizeOfDrive) {
		this.sizeOfDrive = sizeOfDrive;
	}

	public Long getFreeSpaceOnDrive() {
		return freeSpaceOnDrive;
	}

	public void setFreeSpaceOnDrive(Long freeSpaceOnDrive) {
		this.freeSpaceOnDrive = freeSpaceOnDrive;
	}
}
