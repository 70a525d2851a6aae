/*
 * Adapts the shared custom view pane to the nodes view. It supplies the help page and title,
 * reports that it is not an appliance view, and forwards the chosen custom view and its on/off
 * flag to the main panel's nodes pane.
 */
package com.cydavik.cc.ui.panes.nodes.customviews;

import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.common.view.CustomViewPane;

/**
 * A custom view pane for nodes
 */
public class NodesCustomViewPane extends CustomViewPane {
	private static final long serialVersionUID = 0L;

	public NodesCustomViewPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	protected String getHelpPage() {
		return "nodesCustomView.html";
	}

	@Override
	protected boolean isApplianceView() {
		return false;
	}

	@Override
	public String getTitle() {
		return resource.getString("main_node_custom_view");
	}

	@Override
	protected void setUseCustomView(boolean useIt) {
		pnlMain.getNodesPane().setUseCustomView(useIt);
	}

	@Override
	protected void setCustomView(CategoryCustomView view) {
		pnlMain.getNodesPane().setCustomView(view);
		// Validation runs only after the nodes pane has received the new view, so its outcome
		// reflects that view.
		validatorController.performValidation();
	}

}
