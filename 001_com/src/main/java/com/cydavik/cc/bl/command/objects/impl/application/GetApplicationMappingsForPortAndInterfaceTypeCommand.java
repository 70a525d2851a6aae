/*
 * Command that pairs an interface type with a port type for a mapping lookup. Both are typed
 * objects rather than names, and both are stored by the constructor and returned by the getters.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.port.PortType;

/**
 * Gets the application mappings for an interface type and a port type.
 */
public class GetApplicationMappingsForPortAndInterfaceTypeCommand extends AbstractCommand {

	private static final long serialVersionUID = 363433312179554563L;

	protected InterfaceType interfaceType;
	protected PortType portType;

	/**
	 * Argument order is interface type first, then port type, the reverse of the class name.
	 */
	public GetApplicationMappingsForPortAndInterfaceTypeCommand(InterfaceType interfaceType, PortType portType) {
		super();
		this.interfaceType = interfaceType;
		this.portType = portType;
	}

	public InterfaceType getInterfaceType() {
		return interfaceType;
	}

	public PortType getPortType() {
		return portType;
	}
}
