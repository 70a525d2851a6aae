/*
 * Describes one of two update requests, depending on which constructor is used. One form holds a
 * single interface, a port and a flag; the other holds a list of interfaces. The fields of the
 * unused form keep their Java defaults.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;

import java.util.List;

/**
 * Updates an interface (and optionally its port), or a list of interfaces.
 */
public class UpdateInterfaceCommand extends AbstractCommand {

	private static final long serialVersionUID = 2085472992127343927L;

	private Interface iface;
	private Port port;
	private boolean updateAssociatedPort;
	/**
	 * Raw List, so the element type is not checked by the compiler.
	 */
	private List listIfaces;

	/**
	 * In this form listIfaces stays null.
	 */
	public UpdateInterfaceCommand(Interface iface, Port port, boolean updateAssociatedPort) {
		this.iface = iface;
		this.port = port;
		this.updateAssociatedPort = updateAssociatedPort;
	}

	/**
	 * In this form getIface() and getPort() return null and isUpdateAssociatedPort() returns
	 * false, so readers must test which form they hold.
	 */
	public UpdateInterfaceCommand(List listIfaces) {
		this.listIfaces = listIfaces;
	}

	public Interface getIface() {
		return iface;
	}

	public Port getPort() {
		return port;
	}

	public boolean isUpdateAssociatedPort() {
		return updateAssociatedPort;
	}

	public List getListIfaces() {
		return listIfaces;
	}
}
