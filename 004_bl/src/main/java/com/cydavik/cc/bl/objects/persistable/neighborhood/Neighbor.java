/*
 * Persistable record of one neighbor entry: a NeighborPK identity, a short name, primary and
 * backup addresses each with a separate _v6 counterpart, an active flag, version, cluster state,
 * position and a self flag. copyValuesFrom merges another Neighbor into this one field by field.
 * equals and hashCode rest on the primary key alone, so two instances with the same key are equal
 * whatever their other fields hold.
 */
package com.cydavik.cc.bl.objects.persistable.neighborhood;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.neighborhood.pk.NeighborPK;

public class Neighbor extends CCObject {

	// serialVersionUID
	private static final long serialVersionUID = 0L;

	private NeighborPK primaryKey;

	// Short Name
	private String shortName;

	private String address;

	/**
	 * Boolean wrappers are used rather than primitives so that null can mean "not set", which lets
	 * copyValuesFrom skip these flags when copyNulls is false.
	 */
	private Boolean isActive;

	private String version;

	private String clusterState;

	private String backupAddress;

	private Integer position;

	private Boolean isSelf;
	private String address_v6;
	private String backupAddress_v6;

	/**
	 * Does nothing for null or non-Neighbor input, and copies no parent fields. A non-null source
	 * value always overwrites; a null one overwrites only when copyNulls is true. Example: with a
	 * source address of null, a shortName of "a" and copyNulls false, shortName becomes "a" and
	 * address keeps its value. The primary key is merged too, so this call can change the identity
	 * that equals and hashCode use.
	 */
	public void copyValuesFrom(final CCObject object, final boolean copyNulls) {

		if (object != null && object instanceof Neighbor) {
			final Neighbor neighbor = (Neighbor) object;

			if (neighbor.primaryKey != null || copyNulls)
				this.primaryKey = neighbor.primaryKey;

			if (neighbor.shortName != null || copyNulls)
				this.shortName = neighbor.shortName;

			if (neighbor.address != null || copyNulls)
				this.address = neighbor.address;

			if (neighbor.isActive != null || copyNulls)
				this.isActive = neighbor.isActive;
			
			if (neighbor.version != null || copyNulls)
				this.version = neighbor.version;

			if (neighbor.clusterState != null || copyNulls)
				this.clusterState = neighbor.clusterState;
			
			if (neighbor.backupAddress != null || copyNulls)
				this.backupAddress = neighbor.backupAddress;
			if (neighbor.address_v6 != null || copyNulls)
				this.address_v6 = neighbor.address_v6;
			if (neighbor.backupAddress_v6 != null || copyNulls)
				this.backupAddress_v6 = neighbor.backupAddress_v6;

			if (neighbor.position != null || copyNulls)
				this.position = neighbor.position;

			if (neighbor.isSelf != null || copyNulls)
				this.isSelf = neighbor.isSelf;
		}
	}
	
	/**
	 * The same instance is always equal. Otherwise a Neighbor with a null key equals no other
	 * instance, even another keyless one. With a key set, the result is whatever NeighborPK.equals
	 * gives for the other object's key.
	 */
	public boolean equals(final Object o) {
		if (!(o instanceof Neighbor)) {
			return false;
		} else if (this == o) {
			return true;
		} else {
			if (this.primaryKey == null)
				return false;
			return this.primaryKey.equals(((Neighbor) o).getPrimaryKey());
		}
	}

	/**
	 * Derived from the key alone, to match equals; every keyless neighbor hashes to 0.
	 */
	public int hashCode() {
		return (null == this.primaryKey) ? 0 : this.primaryKey.hashCode();
	}

	/**
	 * @return the primaryKey
	 */
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * @param primaryKey the primaryKey to set
	 */
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		// Accepts any CCObjectPK but casts it, so passing a key that is not a NeighborPK throws
		// ClassCastException. Passing null stores null.
		this.primaryKey = (NeighborPK) primaryKey;
	}

	/**
	 * @return the shortName
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * @param shortName the shortName to set
	 */
	public void setShortName(final String shortName) {
		this.shortName = shortName;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(final String address) {
		this.address = address;
	}

	/**
	 * @return the isActive
	 */
	public Boolean getIsActive() {
		return isActive;
	}

	/**
	 * @param isActive the isActive to set
	 */
	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(final String version) {
		this.version = version;
	}

	/**
	 * @return the clusterState
	 */
	public String getClusterState() {
		return clusterState;
	}

	/**
	 * @param clusterState the clusterState to set
	 */
	public void setClusterState(final String clusterState) {
		this.clusterState = clusterState;
	}

	/**
	 * @return the backupAddress
	 */
	public String getBackupAddress() {
		return backupAddress;
	}


	
	/**
	 * @param backupAddress the backupAddress to set
	 */
	public void setBackupAddress(final String backupAddress) {
		this.backupAddress = backupAddress;
	}

	/**
	 * @return the position
	 */
	public Integer getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(final Integer position) {
		this.position = position;
	}

	/**
	 * @return the isSelf
	 */
	public Boolean getIsSelf() {
		return isSelf;
	}

	/**
	 * @param isSelf the isSelf to set
	 */
	public void setIsSelf(final Boolean isSelf) {
		this.isSelf = isSelf;
	}

	public String getAddress_v6() {
		return this.address_v6;
	}

	public void setAddress_v6(String address_v6) {
		this.address_v6 = address_v6;
	}

	public String getBackupAddress_v6() {
		return this.backupAddress_v6;
	}

	public void setBackupAddress_v6(String backupAddress_v6) {
		this.backupAddress_v6 = backupAddress_v6;
	}
}
