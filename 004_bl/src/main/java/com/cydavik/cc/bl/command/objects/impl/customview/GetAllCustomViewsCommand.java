/*
 * A user-owned query command for all of one user's custom views, with a flag that chooses
 * appliance views. The owner name is read from the userPK key and written into it.
 */
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class GetAllCustomViewsCommand extends AbstractCommand implements UserOwned {

	private UserPK userPK;
	private boolean isApplianceViews;
	
	private static final long serialVersionUID = -5530957097762903182L;

	public GetAllCustomViewsCommand(UserPK userPK, boolean isApplianceViews) {
		super();
		this.userPK = userPK;
		this.isApplianceViews = isApplianceViews;
	}

	@Override
	public String getOwnerUsername() {
		return userPK == null? null : userPK.getUid();
	}

	@Override
	public void setOwnerUsername(String owner) {
		// This builds a new UserPK from the name, so getUserPK returns that new key afterwards.
		// The class has no setUserPK, so this is the only way to change the key after
		// construction.
		this.userPK = new UserPK(owner);
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public boolean getIsApplianceViews() {
		return isApplianceViews;
	}

	public void setIsApplianceViews(boolean isApplianceViews) {
		this.isApplianceViews = isApplianceViews;
	}

}
