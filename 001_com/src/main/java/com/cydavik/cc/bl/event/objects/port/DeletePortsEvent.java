package com.cydavik.cc.bl.event.objects.port;

import java.util.Collection;

/**
 * Raised when ports were deleted or disabled; the collection holds their keys. The flag
 * tells whether they are already gone from the database.
 */
public class DeletePortsEvent extends PortsEvent {
	private static final long serialVersionUID = -6504834241948031470L;

	private Collection portNames;
	private boolean deletedFromDatabase;

	/**
	 * ports holds keys and portNames holds names; nothing ties their sizes or order together, and
	 * neither is copied.
	 */
	public DeletePortsEvent(Collection ports, Collection portNames, boolean deletedFromDatabase) {
		super(ports);
		this.portNames = portNames;
		this.deletedFromDatabase = deletedFromDatabase;
	}

	public Collection getPortNames() {
		return portNames;
	}

	public boolean isDeletedFromDatabase() {
		return deletedFromDatabase;
	}
}
