/*
 * Bundles a user key, that user's raw collection of views and a flag that says which kind of view
 * they are. All three are set once in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.customview.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;

/**
 * The custom views of a user, either the appliance views or the node views.
 */
public class GetAllCustomViewsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 926496666673902716L;

	protected UserPK userPK;
	protected Collection customViews;
	/**
	 * Exposed through getIsApplianceViews rather than an is-prefixed getter, so bean tools name
	 * this property isApplianceViews.
	 */
	protected boolean applianceViews;

	public GetAllCustomViewsCommandResult(UserPK userPK, Collection customViews, boolean applianceViews) {
		super();
		this.userPK = userPK;
		this.customViews = customViews;
		this.applianceViews = applianceViews;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public Collection getCustomViews() {
		return customViews;
	}

	public boolean getIsApplianceViews() {
		return applianceViews;
	}
}
