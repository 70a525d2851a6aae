/*
 * Holds one triple of appliance type, interface type and port type as a value object. The
 * constructor fills all three fields, and setters can replace each one later. The equals and
 * hashCode methods both compare exactly these three fields, so instances work as keys in
 * hash-based sets and maps. That holds only as long as no setter runs while an instance is stored
 * in one.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.port.PortType;

/**
 * A combination of interface type, port type and appliance type that an application can serve.
 */
public class InterfaceToPortAndApplianceMapping extends DTOObject {

	private static final long serialVersionUID = -206959899648627723L;

	private ApplianceType applianceType;
	private InterfaceType interfaceType;
	private PortType portType;

	public InterfaceToPortAndApplianceMapping(ApplianceType applianceType, InterfaceType interfaceType, PortType portType) {
		this.applianceType = applianceType;
		this.interfaceType = interfaceType;
		this.portType = portType;
	}

	public ApplianceType getApplianceType() {
		return this.applianceType;
	}

	public void setApplianceType(ApplianceType applianceType) {
		this.applianceType = applianceType;
	}

	public InterfaceType getInterfaceType() {
		return this.interfaceType;
	}

	public void setInterfaceType(InterfaceType interfaceType) {
		this.interfaceType = interfaceType;
	}

	public PortType getPortType() {
		return this.portType;
	}

	public void setPortType(PortType portType) {
		this.portType = portType;
	}

	/**
	 * A null field matches only a null field in the other object. A null argument fails the
	 * instanceof test and returns false. Because the test uses instanceof, a subclass instance can
	 * equal a base instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InterfaceToPortAndApplianceMapping)) {
			return false;
		}
		InterfaceToPortAndApplianceMapping other = (InterfaceToPortAndApplianceMapping) obj;
		return (this.applianceType == null ? other.applianceType == null : this.applianceType.equals(other.applianceType))
				&& (this.interfaceType == null ? other.interfaceType == null : this.interfaceType.equals(other.interfaceType))
				&& (this.portType == null ? other.portType == null : this.portType.equals(other.portType));
	}

	@Override
	public int hashCode() {
		// Standard 17/31 accumulation, counting a null field as 0. With all three fields null, the
		// result is 17*31+0=527, then 527*31=16337, then 16337*31=506447.
		int result = 17;
		result = 31 * result + (this.applianceType == null ? 0 : this.applianceType.hashCode());
		result = 31 * result + (this.interfaceType == null ? 0 : this.interfaceType.hashCode());
		result = 31 * result + (this.portType == null ? 0 : this.portType.hashCode());
		return result;
	}
}
