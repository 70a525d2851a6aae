/*
 * A user-owned query command that looks up one custom view by its name for a given user, with a
 * flag that chooses appliance views. The owner username is the uid of userPK. setOwnerUsername
 * replaces userPK with a new key built from the name, so it and setUserPK overwrite each other.
 */
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class GetCustomViewByNameCommand extends AbstractCommand implements UserOwned {

	private UserPK userPK;
	private String viewName;
	private boolean isApplianceView;
	
	private static final long serialVersionUID = -3549075885350580443L;

	public GetCustomViewByNameCommand(UserPK userPK, String viewName, boolean isApplianceView) {
		super();
		this.userPK = userPK;
		this.viewName = viewName;
		this.isApplianceView = isApplianceView;
	}

	@Override
	public String getOwnerUsername() {
		// This yields null when userPK is null, so callers have to handle a missing owner.
		return userPK == null? null : userPK.getUid();
	}

	@Override
	public void setOwnerUsername(String owner) {
		this.userPK = new UserPK(owner);
	}

	public boolean getIsApplianceView() {
		return isApplianceView;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public void setIsApplianceView(boolean isApplianceView) {
		this.isApplianceView = isApplianceView;
	}

	public void setUserPK(UserPK userPK) {
		this.userPK = userPK;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}
}
