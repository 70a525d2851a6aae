/*
 * A user-owned command that carries a CategoryCustomView to update for a given user, plus a flag
 * for appliance views. The owner username is taken from userPK. setOwnerUsername replaces userPK
 * with a new key built from the name, so it and setUserPK overwrite the same field.
 */
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class UpdateCustomViewCommand extends AbstractCommand implements UserOwned {

	private UserPK userPK;
	/**
	 * The view is held by reference, so changes made to it after construction are seen by whoever
	 * calls getView.
	 */
	private CategoryCustomView view;
	private boolean isApplianceView;
	
	private static final long serialVersionUID = -4230440085788943138L;

	public UpdateCustomViewCommand(UserPK userPK, CategoryCustomView view, boolean isApplianceView) {
		super();
		this.userPK = userPK;
		this.view = view;
		this.isApplianceView = isApplianceView;
	}

	@Override
	public String getOwnerUsername() {
		// This returns null rather than throwing when userPK is null.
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

	public CategoryCustomView getView() {
		return view;
	}

	public void setView(CategoryCustomView view) {
		this.view = view;
	}
}
