/*
 * Key for a port type, built from one string holding a class name. Equality and hash depend only
 * on that string, so two separately created keys with the same name are equal.
 */
package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a port type: the class name of the port objects of that type.
 */
public class PortTypePK extends CCObjectPK {

	private static final long serialVersionUID = -1052841110962466493L;

	private String portClassName;

	public PortTypePK() {
	}

	public PortTypePK(String portClassName) {
		this.portClassName = portClassName;
	}

	public String getPortClassName() {
		return portClassName;
	}

	public void setPortClassName(String portClassName) {
		this.portClassName = portClassName;
	}

	public boolean equals(Object obj) {
		// Any PortTypePK, subclasses included, is compared by name alone.
		if (!(obj instanceof PortTypePK)) {
			return false;
		}
		String other = ((PortTypePK) obj).portClassName;
		// A null name equals only another null name, and hashCode gives 0 for it, which keeps the
		// two consistent.
		if (portClassName == null) {
			return other == null;
		}
		return portClassName.equals(other);
	}

	public int hashCode() {
		return portClassName == null ? 0 : portClassName.hashCode();
	}

	public String toString() {
		return "PortTypePK : " + portClassName;
	}
}
