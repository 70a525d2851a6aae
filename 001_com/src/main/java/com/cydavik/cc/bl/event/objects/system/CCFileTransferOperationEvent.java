package com.cydavik.cc.bl.event.objects.system;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a user exported (operation 1) or imported (operation 2) a file of the given
 * type (Categories, Nodes, Users, Devices, Power).
 */
public class CCFileTransferOperationEvent extends CCEvent {
	private static final long serialVersionUID = -1570452833664133430L;

	private String fileType;
	/**
	 * Plain int codes: 1 for export, 2 for import. Nothing restricts it to these two, so the
	 * constructor accepts any int.
	 */
	private int operation;
	private String userName;

	public CCFileTransferOperationEvent(String fileType, int operation, String userName) {
		this.fileType = fileType;
		this.operation = operation;
		this.userName = userName;
	}

	public String getFileType() {
		return fileType;
	}

	public int getOperation() {
		return operation;
	}

	public String getUserName() {
		return userName;
	}
}
