/*
 * Holds the key of one interface as the only input of a bookmark URL request. The constructor sets
 * it and the getter reads it back; no setter exists, so the key stays fixed.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Gets the bookmark URL of an interface.
 */
public class GetInterfaceBookmarkURLCommand extends AbstractCommand {

	/**
	 * Java serialization checks this id, so a changed value makes streams written with the old
	 * class fail to read.
	 */
	private static final long serialVersionUID = 878995275856482583L;

	private InterfacePK interfacePK;

	public GetInterfaceBookmarkURLCommand(InterfacePK interfacePK) {
		this.interfacePK = interfacePK;
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}
}
