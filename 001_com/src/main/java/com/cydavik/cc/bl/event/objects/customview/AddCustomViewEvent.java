/*
 * Marks a newly added custom view, passing the view key and the appliance-view flag unchanged to
 * the shared base.
 */
package com.cydavik.cc.bl.event.objects.customview;

import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;

/**
 * Raised after a custom view was added.
 */
public class AddCustomViewEvent extends CustomViewEvent {
	private static final long serialVersionUID = -7032035429785556495L;

	public AddCustomViewEvent(CategoryCustomViewPK viewPk, boolean applianceView) {
		super(viewPk, applianceView);
	}
}
