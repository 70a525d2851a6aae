/*
 * Marks a deleted custom view; the view key and the appliance-view flag go unchanged to the shared
 * base.
 */
package com.cydavik.cc.bl.event.objects.customview;

import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;

/**
 * Raised after a custom view was deleted.
 */
public class DeleteCustomViewEvent extends CustomViewEvent {
	private static final long serialVersionUID = 5689700492860625228L;

	public DeleteCustomViewEvent(CategoryCustomViewPK viewPk, boolean applianceView) {
		super(viewPk, applianceView);
	}
}
