/*
 * A user-owned query command that fetches one custom view by its CategoryCustomViewPK for a given
 * user, with a flag that chooses appliance views. The owner username is read from the uid of
 * userPK. Setting the username replaces userPK with a new UserPK built from the given name, so
 * setOwnerUsername and setUserPK overwrite the same field.
 */
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class GetCustomViewCommand extends AbstractCommand implements UserOwned {
	private static final long serialVersionUID = 6540863429417427880L;

	private UserPK userPK;
	private CategoryCustomViewPK viewPK;
	private boolean isApplianceView;
	
	public GetCustomViewCommand(UserPK userPK, CategoryCustomViewPK viewPK,
			boolean isApplianceView) {
		super();
		this.userPK = userPK;
		this.viewPK = viewPK;
		this.isApplianceView = isApplianceView;
	}

	@Override
	public String getOwnerUsername() {
		// This returns null when no user key is set.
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

	public CategoryCustomViewPK getViewPK() {
		return viewPK;
	}

	public void setViewPK(CategoryCustomViewPK viewPK) {
		this.viewPK = viewPK;
	}
}
