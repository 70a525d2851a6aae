/*
 * Carries the key of the interface for which a connection id is requested. The key is set once and
 * never changed.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Gets a connection id for a web browser interface.
 */
public class GetWebBrowserInterfaceConnectionIDCommand extends AbstractCommand {

	private static final long serialVersionUID = 1019855457601908555L;

	private InterfacePK interfacePK;

	/**
	 * The key is kept by reference without validation.
	 */
	public GetWebBrowserInterfaceConnectionIDCommand(InterfacePK interfacePK) {
		this.interfacePK = interfacePK;
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}
}
