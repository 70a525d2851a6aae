/*
 * Holds one table row for an LDAP group: a freshly created UserGroup carrying its name and
 * description, the policies chosen for it, a selected flag and whether it was already imported.
 * The ad reference id is read from and written to the wrapped UserGroup, so setUserGroup also
 * replaces that id.
 */
package com.cydavik.cc.ui.panes.setup.security.ldap;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;

import java.util.ArrayList;
import java.util.List;

public class RemoteGroupData {
	private Boolean selected;
	private UserGroup userGroup;
	private List policies;
	private boolean imported;

	public RemoteGroupData(String name, String description) {
		userGroup = new UserGroup();
		userGroup.setName(name);
		userGroup.setDescription(description);
		// Policies start empty, so validation blocks the import until one is chosen; setPolicies
		// may store null, which the dialog treats as empty.
		policies = new ArrayList();
		// Starts as FALSE; setSelected also accepts null, which isSelected then returns unchanged.
		selected = Boolean.FALSE;
	}

	public List getPolicies() {
		return policies;
	}

	public void setPolicies(List policies) {
		this.policies = policies;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}

	public Boolean isSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public boolean getImported() {
		return this.imported;
	}

	public void setImported(boolean imported) {
		this.imported = imported;
	}

	public String getAdRefId() {
		return userGroup.getAdRefId();
	}

	public void setAdRefId(String adRefId) {
		userGroup.setAdRefId(adRefId);
	}
}
