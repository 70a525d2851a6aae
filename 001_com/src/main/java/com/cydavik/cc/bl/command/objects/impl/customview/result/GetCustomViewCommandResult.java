/*
 * A result that holds only the found view, with no user key or appliance flag, unlike the by-name
 * and default-view results. The view is set in the constructor and has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.customview.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;

/**
 * The custom view found by its key.
 */
public class GetCustomViewCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 468462985661614663L;

	protected CategoryCustomView customView;

	public GetCustomViewCommandResult(CategoryCustomView customView) {
		super();
		this.customView = customView;
	}

	public CategoryCustomView getCustomView() {
		return customView;
	}
}
