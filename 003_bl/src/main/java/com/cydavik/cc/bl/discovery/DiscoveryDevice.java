package com.cydavik.cc.bl.discovery;

import java.io.Serializable;

/**
 * A device found by a discovery strategy: the address and port it answered from, and the type
 * key of the verifier that recognised it. Two devices are the same when they are of the same
 * class and answered from the same address, so repeated answers are reported once.
 */
public abstract class DiscoveryDevice implements Serializable {

	private static final long serialVersionUID = -6634425006432125553L;

	private String address;
	private int port;
	private String typeKey;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// getClass, not instanceof, keeps equals symmetric. Devices of two subclasses with one
		// address stay distinct.
		if (obj == null || obj.getClass() != getClass()) return false;
		String other = ((DiscoveryDevice) obj).address;
		// Port and type key are ignored, so answers from one address on two ports count as one
		// device.
		return address == null ? other == null : address.equals(other);
	}

	@Override
	public int hashCode() {
		// Built from the same class and address as equals, with a null address counting as 0.
		// Calling setAddress on a device already in a HashSet strands its entry.
		return getClass().hashCode() * 31 + (address == null ? 0 : address.hashCode());
	}
}
