/*
 * Carries display data for one node interface: names, status and availability, address, device and
 * outlet, and three feature flags. Equality and hashing rest only on the key pk, so two instances
 * for the same key match even when their other fields differ. Hash-based collections therefore
 * keep one entry per key.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * What is shown about one interface of a node: name, type, node, state, address, device and outlet, and its power and media features.
 */
public class InterfaceDetails extends DTOObject {

	private static final long serialVersionUID = -386683349079692515L;

	/**
	 * The only field used by equals and hashCode. Changing it while the object sits in a HashSet,
	 * or serves as a HashMap key, leaves it in the wrong bucket.
	 */
	private InterfacePK pk;
	private String name;
	private String typeName;
	private String nodeName;
	/**
	 * Status and availability have separate types, and either may be null.
	 */
	private InterfaceStatus status;
	private InterfaceAvailability availability;
	private String ipAddress;
	private String deviceName;
	private String outletPortName;
	/**
	 * These three are plain booleans that default to false, so an instance that was never set
	 * reads as unsupported and disabled.
	 */
	private boolean gracefulShutdownSupported;
	private boolean virtualMediaSupported;
	private boolean virtualMediaEnabled;

	public InterfacePK getPk() {
		return this.pk;
	}

	public void setPk(InterfacePK pk) {
		this.pk = pk;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public InterfaceStatus getStatus() {
		return this.status;
	}

	public void setStatus(InterfaceStatus status) {
		this.status = status;
	}

	public InterfaceAvailability getAvailability() {
		return this.availability;
	}

	public void setAvailability(InterfaceAvailability availability) {
		this.availability = availability;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getDeviceName() {
		return this.deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getOutletPortName() {
		return this.outletPortName;
	}

	public void setOutletPortName(String outletPortName) {
		this.outletPortName = outletPortName;
	}

	public boolean isGracefulShutdownSupported() {
		return this.gracefulShutdownSupported;
	}

	public void setGracefulShutdownSupported(boolean gracefulShutdownSupported) {
		this.gracefulShutdownSupported = gracefulShutdownSupported;
	}

	public boolean isVirtualMediaSupported() {
		return this.virtualMediaSupported;
	}

	public void setVirtualMediaSupported(boolean virtualMediaSupported) {
		this.virtualMediaSupported = virtualMediaSupported;
	}

	public boolean isVirtualMediaEnabled() {
		return this.virtualMediaEnabled;
	}

	public void setVirtualMediaEnabled(boolean virtualMediaEnabled) {
		this.virtualMediaEnabled = virtualMediaEnabled;
	}

	/**
	 * The instanceof check lets subclass instances match, and a null pk equals only another null
	 * pk.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InterfaceDetails)) {
			return false;
		}
		InterfaceDetails other = (InterfaceDetails) obj;
		return (this.pk == null ? other.pk == null : this.pk.equals(other.pk));
	}

	@Override
	public int hashCode() {
		// Follows equals by hashing pk alone; with pk null the result is 31*17 = 527.
		int result = 17;
		result = 31 * result + (this.pk == null ? 0 : this.pk.hashCode());
		return result;
	}
}
