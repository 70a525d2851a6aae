/*
 * KVM interface for a blade behind a chassis manager, adding the chassis TCP port and the blade
 * address targetIP to the in-band KVM interface. copyValuesFrom lets the parent copy first, then
 * these two fields.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.UCSKVMInterfacePK;

/**
 * KVM interface of a blade reached through its chassis manager: the chassis at hostAddress and
 * tcpPort, the blade at targetIP.
 */
public class UCSKVMInterface extends InBandKVMInterface {

	private static final long serialVersionUID = -4013926811762049577L;

	protected UCSKVMInterfacePK primaryKey;
	protected Integer tcpPort;
	protected String targetIP;

	public UCSKVMInterface() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (UCSKVMInterfacePK) primaryKey;
	}

	/**
	 * Overrides the parent's port accessor so the value lives in this class's own tcpPort field.
	 */
	@Override
	public Integer getTcpPort() {
		return tcpPort;
	}

	@Override
	public void setTcpPort(Integer tcpPort) {
		this.tcpPort = tcpPort;
	}

	public String getTargetIP() {
		return targetIP;
	}

	public void setTargetIP(String targetIP) {
		this.targetIP = targetIP;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (object == null || !(object instanceof UCSKVMInterface)) {
			return;
		}
		super.copyValuesFrom(object, copyNulls);
		UCSKVMInterface src = (UCSKVMInterface) object;
		// A null port or target in the source keeps this object's value unless copyNulls is true.
		if (src.tcpPort != null || copyNulls) {
			this.tcpPort = src.tcpPort;
		}
		if (src.targetIP != null || copyNulls) {
			this.targetIP = src.targetIP;
		}
	}
}
