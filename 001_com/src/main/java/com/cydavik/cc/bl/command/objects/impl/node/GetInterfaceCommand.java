/*
 * Carries one interface key for a lookup. The key is fixed at construction, and no check is made,
 * so a null key passes through unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Gets an interface.
 */
public class GetInterfaceCommand extends AbstractCommand {

	private static final long serialVersionUID = 1254446442080230791L;

	private InterfacePK interfacePK;

	/**
	 * The reference is stored as given; the key object is neither copied nor validated.
	 */
	public GetInterfaceCommand(InterfacePK interfacePK) {
		this.interfacePK = interfacePK;
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}
}
