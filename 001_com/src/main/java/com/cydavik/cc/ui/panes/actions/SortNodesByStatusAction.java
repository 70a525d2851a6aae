package com.cydavik.cc.ui.panes.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Performs the sort by status operation
 */
@SuppressWarnings("serial")
public class SortNodesByStatusAction extends BaseAction {

	/**
	 * Custom Constructor
	 * @param ctx -- context
	 */
	public SortNodesByStatusAction(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Perfroms the sort
	 */
	@Override
	public void invokeAction() {
		// Sort key 1 is the one used for sorting by status.
		ctx.getMainPane().getNodesPane().setSort(1);
	}
}
