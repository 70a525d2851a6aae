package com.cydavik.cc.ui.panes.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Perfroms the sorting by name event
 */
@SuppressWarnings("serial")
public class SortNodesByNameAction extends BaseAction {

	/**
	 * Default Constructor
	 * @param ctx -- context
	 */
	public SortNodesByNameAction(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Sorts the nodes pane by node name
	 */
	@Override
	public void invokeAction() {
		// Sort key 0 is the one used for sorting by name.
		ctx.getMainPane().getNodesPane().setSort(0);
	}
}
