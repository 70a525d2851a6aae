/*
 * Names the interface to delete by its InterfacePK only; the key is stored without a null check
 * and returned unchanged, and no node key is carried alongside.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Deletes a node interface.
 */
public class DeleteInterfaceCommand extends AbstractCommand {

	private static final long serialVersionUID = -2010353059652786737L;

	private InterfacePK interfacePK;

	public DeleteInterfaceCommand(InterfacePK interfacePK) {
		this.interfacePK = interfacePK;
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}
}
