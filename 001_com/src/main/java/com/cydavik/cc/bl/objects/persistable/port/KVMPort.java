package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

import java.util.HashMap;

/**
 * Base of the KVM ports. A port of a dual video configuration is launched as PRIMARY_PORT or
 * SECONDARY_PORT: the primary knows its secondaries (port id to port name), a secondary knows its
 * primary's port id.
 */
public abstract class KVMPort extends Port {

	private static final long serialVersionUID = -1482675130986722581L;

	protected KVMPortPK primaryKey;
	protected String portLaunchType;
	protected String associatedPrimaryPortId;
	protected HashMap<String, String> secondaryPortsInfo = new HashMap<String, String>();

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Throws ClassCastException unless the key is a KVMPortPK or a subclass; a null key
		// passes.
		this.primaryKey = (KVMPortPK) primaryKey;
	}

	public String getPortLaunchType() {
		return portLaunchType;
	}

	public void setPortLaunchType(String portLaunchType) {
		this.portLaunchType = portLaunchType;
	}

	public String getAssociatedPrimaryPortId() {
		return associatedPrimaryPortId;
	}

	public void setAssociatedPrimaryPortId(String associatedPrimaryPortId) {
		this.associatedPrimaryPortId = associatedPrimaryPortId;
	}

	/**
	 * @return the secondary ports of a primary port, port id to port name; never null
	 */
	public HashMap<String, String> getSecondaryPortsInfo() {
		if (secondaryPortsInfo == null) {
			// objects stored before the field existed come back without a map
			secondaryPortsInfo = new HashMap<String, String>();
		}
		return secondaryPortsInfo;
	}

	/**
	 * A null map is replaced by an empty one. A given map is kept as passed, not copied, so the
	 * caller still shares it.
	 */
	public void setSecondaryPortsInfo(HashMap<String, String> secondaryPortsInfo) {
		this.secondaryPortsInfo = secondaryPortsInfo == null ? new HashMap<String, String>() : secondaryPortsInfo;
	}

	/**
	 * The source must be a KVMPort, or nothing is copied, not even the Port fields. Port fields
	 * are copied first, through the parent.
	 */
	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		if (src == null || !(src instanceof KVMPort)) {
			return;
		}
		super.copyValuesFrom(src, copyNulls);
		KVMPort s = (KVMPort) src;
		if (s.portLaunchType != null || copyNulls) {
			this.portLaunchType = s.portLaunchType;
		}
		if (s.associatedPrimaryPortId != null || copyNulls) {
			this.associatedPrimaryPortId = s.associatedPrimaryPortId;
		}
		// An empty secondary map counts as null here: it overwrites only with copyNulls. The copy
		// is a new HashMap, so later changes to the source map do not reach this port.
		if (!s.getSecondaryPortsInfo().isEmpty() || copyNulls) {
			this.secondaryPortsInfo = new HashMap<String, String>(s.getSecondaryPortsInfo());
		}
	}
}
