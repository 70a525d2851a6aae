/*
 * Holds one privilege row for a named group: eight boolean flags, each false until its setter is
 * called, with plain get and set access. Equality and hashing look only at the group name. Two
 * rows for one group with different flags are therefore equal, and a HashSet keeps the first one
 * added.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.users;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * Imported privileges of a user group, one flag per privilege.
 */
public class Permission extends BulkImportObject {

	private static final long serialVersionUID = -611451105233535083L;

	private String groupName;
	/**
	 * The flags are primitives, so there is no unset state: a flag that was never set reports
	 * false, and nothing here can tell it apart from an explicit false.
	 */
	private boolean setup;
	private boolean configUpgrade;
	private boolean devicePortNodeMnt;
	private boolean userMnt;
	private boolean userSecurity;
	private boolean oobAccess;
	private boolean ibaAccess;
	private boolean powerControl;

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean getSetup() {
		return this.setup;
	}

	public void setSetup(boolean setup) {
		this.setup = setup;
	}

	public boolean getConfigUpgrade() {
		return this.configUpgrade;
	}

	public void setConfigUpgrade(boolean configUpgrade) {
		this.configUpgrade = configUpgrade;
	}

	public boolean getDevicePortNodeMnt() {
		return this.devicePortNodeMnt;
	}

	public void setDevicePortNodeMnt(boolean devicePortNodeMnt) {
		this.devicePortNodeMnt = devicePortNodeMnt;
	}

	public boolean getUserMnt() {
		return this.userMnt;
	}

	public void setUserMnt(boolean userMnt) {
		this.userMnt = userMnt;
	}

	public boolean getUserSecurity() {
		return this.userSecurity;
	}

	public void setUserSecurity(boolean userSecurity) {
		this.userSecurity = userSecurity;
	}

	public boolean getOobAccess() {
		return this.oobAccess;
	}

	public void setOobAccess(boolean oobAccess) {
		this.oobAccess = oobAccess;
	}

	public boolean getIbaAccess() {
		return this.ibaAccess;
	}

	public void setIbaAccess(boolean ibaAccess) {
		this.ibaAccess = ibaAccess;
	}

	public boolean getPowerControl() {
		return this.powerControl;
	}

	public void setPowerControl(boolean powerControl) {
		this.powerControl = powerControl;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Permission)) {
			return false;
		}
		Permission other = (Permission) obj;
		// None of the eight flags, the command or the line number take part in equality.
		return (this.groupName == null ? other.groupName == null : this.groupName.equals(other.groupName));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// A null group name gives 527.
		result = 31 * result + (this.groupName == null ? 0 : this.groupName.hashCode());
		return result;
	}
}
