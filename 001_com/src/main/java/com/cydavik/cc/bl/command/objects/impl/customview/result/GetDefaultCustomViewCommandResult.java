/*
 * Has the same three-part shape as GetCustomViewByNameCommandResult (user key, view and appliance
 * flag), so a default lookup and a named lookup can be handled by the same caller code. Nothing
 * here is validated.
 */
package com.cydavik.cc.bl.command.objects.impl.customview.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * The default custom view of a user; null when the user has none.
 */
public class GetDefaultCustomViewCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3495426593399516615L;

	protected UserPK userPK;
	protected CategoryCustomView view;
	/**
	 * Exposed through getIsApplianceView, so bean tools see this property as isApplianceView, the
	 * same as in the by-name result.
	 */
	protected boolean applianceView;

	public GetDefaultCustomViewCommandResult(UserPK userPK, CategoryCustomView view, boolean applianceView) {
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
