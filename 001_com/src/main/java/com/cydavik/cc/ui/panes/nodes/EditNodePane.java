package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.ui.CCContext;

/*
 * Pane to edit a node
 */
public class EditNodePane extends NodePane {
	private static final long serialVersionUID = 5806854301423905692L;

	/**
	 * Creates a new instance of EditNodePane
	 */
	public EditNodePane(CCContext ctx) {
		super(ctx);
	}

	@Override
	protected String getHelpURLPrefix() {
		// The returned prefix is followed by an anchor name to build a help page link for this
		// pane's fields.
		return "editNode.html#";
	}

	/**
	 * Tells the shared node pane it is editing an existing node rather than adding one.
	 */
	@Override
	public String getPaneAction() {
		// Action is edit.
		return "ACTION_EDIT";
	}
}
