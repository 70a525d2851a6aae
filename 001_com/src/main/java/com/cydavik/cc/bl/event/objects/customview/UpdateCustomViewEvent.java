/*
 * Marks an updated custom view; the view key and the appliance-view flag go unchanged to the
 * shared base.
 */
package com.cydavik.cc.bl.event.objects.customview;

import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;

/**
 * Raised after a custom view was updated.
 */
public class UpdateCustomViewEvent extends CustomViewEvent {
	private static final long serialVersionUID = -4064901647466592527L;

	public UpdateCustomViewEvent(CategoryCustomViewPK viewPk, boolean applianceView) {
		super(viewPk, applianceView);
	}
}
