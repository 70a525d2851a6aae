package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.ui.CCContext;

/**
 * New node GUI.
 */
public class AddNodePane extends NodePane {
	private static final long serialVersionUID = -1952899318382892906L;

	/**
	 * Creates a new instance of AddNodePane.
	 */
	public AddNodePane(CCContext ctx) {
		super(ctx);
	}

	@Override
	protected String getHelpURLPrefix() {
		// The returned prefix is followed by an anchor name to build a help page link for this
		// pane's fields.
		return "addNode.html#";
	}

	/**
	 * Tells the shared node pane it is creating a node rather than editing one.
	 */
	@Override
	public String getPaneAction() {
		// Add a new node
		return "ACTION_ADD";
	}
}
