/*
 * A user-owned command that names a custom view to delete by its CategoryCustomViewPK, together
 * with the owning user's key and an appliance-view flag. The owner username comes from the uid of
 * userPK. setOwnerUsername swaps in a new UserPK built from the given name, so it and setUserPK
 * write the same field.
 */
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class DeleteCustomViewCommand extends AbstractCommand implements UserOwned {

	private UserPK userPK;
	private CategoryCustomViewPK viewPK;
	private boolean isApplianceView;
	/**
	 * The constructor does not set this field, so it stays null unless setViewName is called.
	 */
	private String viewName;
	
	private static final long serialVersionUID = 4569722119614335043L;

	public DeleteCustomViewCommand(UserPK userPK, CategoryCustomViewPK viewPK, boolean isApplianceView) {
		this.userPK = userPK;
		this.viewPK = viewPK;
		this.isApplianceView = isApplianceView;
	}

	@Override
	public String getOwnerUsername() {
		// A missing userPK gives a null username here instead of an exception.
		return userPK == null? null : userPK.getUid();
	}

	@Override
	public void setOwnerUsername(String owner) {
		// The earlier key object is not modified; only the field now points to the new key.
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

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

}
