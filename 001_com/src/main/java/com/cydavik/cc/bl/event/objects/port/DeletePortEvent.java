package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when a port was deleted or disabled; the flag tells whether it is already gone
 * from the database.
 */
public class DeletePortEvent extends PortEvent {
	private static final long serialVersionUID = 5685991731496167523L;

	private boolean deletedFromDatabase;

	/**
	 * When the flag is false the port may still be in the database, as when it was only disabled.
	 */
	public DeletePortEvent(PortPK portPK, boolean deletedFromDatabase) {
		super(portPK);
		this.deletedFromDatabase = deletedFromDatabase;
	}

	public boolean isDeletedFromDatabase() {
		return deletedFromDatabase;
	}
}
