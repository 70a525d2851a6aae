/*
 * A user-owned query command that asks for a user's default custom view, split by an
 * appliance-view flag; it carries no view key or name. The owner username and userPK share one
 * field, so setOwnerUsername and setUserPK each overwrite what the other set.
 */
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class GetDefaultCustomViewCommand extends AbstractCommand implements UserOwned {

	private UserPK userPK;
	private boolean isApplianceView;
	
	private static final long serialVersionUID = 4162433118756400434L;

	public GetDefaultCustomViewCommand(UserPK userPK, boolean isApplianceView) {
		super();
		this.userPK = userPK;
		this.isApplianceView = isApplianceView;
	}

	@Override
	public String getOwnerUsername() {
		// This returns null when userPK is null.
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
}
