/*
 * Carries one virtual server appliance together with the key of the node it belongs to and a count
 * of configured child devices, as a plain data transfer object with getters and setters and no
 * logic of its own.
 */
package com.cydavik.cc.bl.objects.dto.virtualization;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * A virtual server with its node and the number of its configured child devices.
 */
public class VirtualServerInfo extends DTOObject {

	private static final long serialVersionUID = 932971518843766076L;

	private VMwareServerAppliance vmWareServerAppliance;
	private NodePK nodePK;
	/**
	 * Primitive int, so an unset count reads as 0 rather than null.
	 */
	private int configuredChildDevices;

	public VMwareServerAppliance getVmWareServerAppliance() {
		return this.vmWareServerAppliance;
	}

	public void setVmWareServerAppliance(VMwareServerAppliance vmWareServerAppliance) {
		this.vmWareServerAppliance = vmWareServerAppliance;
	}

	public NodePK getNodePK() {
		return this.nodePK;
	}

	public void setNodePK(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public int getConfiguredChildDevices() {
		return this.configuredChildDevices;
	}

	public void setConfiguredChildDevices(int configuredChildDevices) {
		this.configuredChildDevices = configuredChildDevices;
	}
}
