/*
 * Returns one view found by name, together with the user key and an appliance flag. It has the
 * same shape as GetDefaultCustomViewCommandResult, so callers can handle both lookups the same
 * way. The fields are protected, so subclasses can set them directly.
 */
package com.cydavik.cc.bl.command.objects.impl.customview.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * The custom view of a user found by its name; null when there is none.
 */
public class GetCustomViewByNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1069662175443477729L;

	protected UserPK userPK;
	protected CategoryCustomView view;
	/**
	 * Exposed through getIsApplianceView, so bean tools see this property as isApplianceView.
	 */
	protected boolean applianceView;

	public GetCustomViewByNameCommandResult(UserPK userPK, CategoryCustomView view, boolean applianceView) {
		super();
		this.userPK = userPK;
		this.view = view;
		this.applianceView = applianceView;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public CategoryCustomView getView() {
		return view;
	}

	public boolean getIsApplianceView() {
		return applianceView;
	}
}
