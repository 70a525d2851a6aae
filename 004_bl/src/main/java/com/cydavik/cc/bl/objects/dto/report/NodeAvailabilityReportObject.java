/*
 * Serializable data holder for one interface row of the node availability report. Each field has a
 * plain setter and getter with no checks, and any field not set stays null.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;

/**
 * A row of the node availability report: node, interface and the interface's status and availability.
 */
public class NodeAvailabilityReportObject extends DTOObject {

	private static final long serialVersionUID = 1104936056318457490L;

	/**
	 * Node and interface are identified only by name strings. The row holds no reference to a node
	 * or interface object.
	 */
	private String nodeName;
	private String interfaceName;
	/**
	 * The interface type is free text. Status and availability use their own types,
	 * InterfaceStatus and InterfaceAvailability.
	 */
	private String interfaceType;
	private InterfaceStatus interfaceStatus;
	private InterfaceAvailability interfaceAvailability;

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getInterfaceName() {
		return this.interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceType() {
		return this.interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public InterfaceStatus getInterfaceStatus() {
		return this.interfaceStatus;
	}

	public void setInterfaceStatus(InterfaceStatus interfaceStatus) {
		this.interfaceStatus = interfaceStatus;
	}

	public InterfaceAvailability getInterfaceAvailability() {
		return this.interfaceAvailability;
	}

	public void setInterfaceAvailability(InterfaceAvailability interfaceAvailability) {
		this.interfaceAvailability = interfaceAvailability;
	}
}
