/*
 * A user-owned command that carries a CategoryCustomView to add, the owning user's key and a flag
 * for appliance views. The owner username is taken from userPK. Setting the username replaces
 * userPK with a new UserPK built from that name, so setOwnerUsername and setUserPK overwrite the
 * same field.
 */
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class AddCustomViewCommand extends AbstractCommand implements UserOwned {

	private UserPK userPK;
	private CategoryCustomView view;
	private boolean isApplianceView;
	
	private static final long serialVersionUID = -3628351183667427259L;

	public AddCustomViewCommand(UserPK userPK, CategoryCustomView view, boolean isApplianceView) {
		super();
		this.userPK = userPK;
		this.view = view;
		this.isApplianceView = isApplianceView;
	}

	@Override
	public String getOwnerUsername() {
		// This returns null when no user key is set; otherwise it returns the key's uid.
		return userPK == null? null : userPK.getUid();
	}

	@Override
	public void setOwnerUsername(String owner) {
		// This replaces the whole key rather than editing it, so a key object passed in earlier is
		// left unchanged.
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
