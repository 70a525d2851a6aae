package com.cydavik.cc.bl.event.objects.customview;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;

/**
 * Custom view events carry the view key and whether it is an appliance view.
 */
public abstract class CustomViewEvent extends CCEvent {
	private static final long serialVersionUID = -6624505153961473276L;

	private CategoryCustomViewPK viewPk;
	private boolean applianceView;

	/**
	 * Protected, so only subclasses can be built; the key is stored without a null check.
	 */
	protected CustomViewEvent(CategoryCustomViewPK viewPk, boolean applianceView) {
		this.viewPk = viewPk;
		this.applianceView = applianceView;
	}

	public CategoryCustomViewPK getViewPk() {
		return viewPk;
	}

	public boolean isApplianceView() {
		return applianceView;
	}
}
