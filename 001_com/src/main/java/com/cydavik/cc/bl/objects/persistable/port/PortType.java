package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * A kind of port: its display name, the class of its port objects (which is also its key) and the
 * class of their keys.
 */
public class PortType extends CCObject {

	private static final long serialVersionUID = -8251939012456721180L;

	protected PortTypePK primaryKey;
	protected String name;
	protected String portClass;
	protected String portPKClass;

	public PortType() {
	}

	public PortType(PortTypePK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Throws ClassCastException unless the key is a PortTypePK; a null key passes.
	 */
	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (PortTypePK) primaryKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the port class name; when none was set, the one the key holds
	 */
	public String getPortClass() {
		if (portClass == null && primaryKey != null) {
			return primaryKey.getPortClassName();
		}
		return portClass;
	}

	public void setPortClass(String portClass) {
		this.portClass = portClass;
	}

	public String getPortPKClass() {
		return portPKClass;
	}

	public void setPortPKClass(String portPKClass) {
		this.portPKClass = portPKClass;
	}

	/**
	 * Fields are read directly, not through getPortClass. A source whose class name comes only
	 * from its key therefore passes a null portClass, and that overwrites this one only with
	 * copyNulls.
	 */
	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (object == null || !(object instanceof PortType)) {
			return;
		}
		PortType src = (PortType) object;
		if (src.primaryKey != null || copyNulls) {
			this.primaryKey = src.primaryKey;
		}
		if (src.name != null || copyNulls) {
			this.name = src.name;
		}
		if (src.portClass != null || copyNulls) {
			this.portClass = src.portClass;
		}
		if (src.portPKClass != null || copyNulls) {
			this.portPKClass = src.portPKClass;
		}
	}

	/**
	 * Two port types are equal when their keys are equal; a type without a key equals only itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PortType) || primaryKey == null) {
			return false;
		}
		return primaryKey.equals(((PortType) o).primaryKey);
	}

	/**
	 * A keyless type hashes by identity, matching equals. Setting a key later changes the hash, so
	 * a type kept in a HashSet must not gain or change its key there.
	 */
	@Override
	public int hashCode() {
		return primaryKey == null ? System.identityHashCode(this) : primaryKey.hashCode();
	}
}
