/*
 * Describes one kind of node interface by display name, short name and the names of the classes
 * that implement the interface and its key. The class names are plain strings; nothing here loads
 * or checks them. Equality follows the primary key, falling back to identity for a type without
 * one, and hashCode follows the same split.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;

/**
 * A kind of node interface: its display name and the classes of the interface and of its key.
 */
public class InterfaceType extends CCObject {

	private static final long serialVersionUID = 1843520731869014752L;

	protected InterfaceTypePK primaryKey;
	protected String name;
	protected String interfaceClassName;
	protected String interfacePKClassName;
	protected String interfaceShortName;

	public InterfaceType() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (InterfaceTypePK) primaryKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInterfaceClassName() {
		return interfaceClassName;
	}

	public void setInterfaceClassName(String interfaceClassName) {
		this.interfaceClassName = interfaceClassName;
	}

	public String getInterfacePKClassName() {
		return interfacePKClassName;
	}

	public void setInterfacePKClassName(String interfacePKClassName) {
		this.interfacePKClassName = interfacePKClassName;
	}

	public String getInterfaceShortName() {
		return interfaceShortName;
	}

	public void setInterfaceShortName(String interfaceShortName) {
		this.interfaceShortName = interfaceShortName;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A null or non-InterfaceType source is ignored; otherwise each field is copied when the
		// source value is set or copyNulls is true.
		if (object == null || !(object instanceof InterfaceType)) {
			return;
		}
		InterfaceType src = (InterfaceType) object;
		if (src.primaryKey != null || copyNulls) {
			this.primaryKey = src.primaryKey;
		}
		if (src.name != null || copyNulls) {
			this.name = src.name;
		}
		if (src.interfaceClassName != null || copyNulls) {
			this.interfaceClassName = src.interfaceClassName;
		}
		if (src.interfacePKClassName != null || copyNulls) {
			this.interfacePKClassName = src.interfacePKClassName;
		}
		if (src.interfaceShortName != null || copyNulls) {
			this.interfaceShortName = src.interfaceShortName;
		}
	}

	/**
	 * Two types are equal when their keys are equal; a type without a key equals only itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof InterfaceType) || primaryKey == null) {
			return false;
		}
		// When the other type has no key, InterfaceTypePK.equals receives null and returns false,
		// so a keyed type never equals a keyless one.
		return primaryKey.equals(((InterfaceType) o).primaryKey);
	}

	@Override
	public int hashCode() {
		// Keyless types hash by identity to match equals. Giving a type its key after adding it to
		// a HashSet changes its hash, so the set no longer finds it.
		return primaryKey == null ? System.identityHashCode(this) : primaryKey.hashCode();
	}

	@Override
	public String toString() {
		// Returns the name as is, which may be null.
		return name;
	}
}
