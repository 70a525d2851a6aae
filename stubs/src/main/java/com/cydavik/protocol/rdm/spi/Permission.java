// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: a device permission by name, equal to another with the same name.
package com.cydavik.protocol.rdm.spi;

import java.io.Serializable;

public class Permission implements com.cydavik.protocol.rdm.Permission, Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String accessType;

	public Permission(String name) {
		this(name, null);
	}

	public Permission(String name, String accessType) {
		this.name = name;
		this.accessType = accessType;
	}

	public String getName() {
		return name;
	}

	public String getAccessType() {
		return accessType;
	}

	public boolean equals(Object other) {
		return other instanceof com.cydavik.protocol.rdm.Permission
				&& (name == null ? ((com.cydavik.protocol.rdm.Permission) other).getName() == null
						: name.equals(((com.cydavik.protocol.rdm.Permission) other).getName()));
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
