package com.cydavik.cc.ui.panes.actions;

import com.cydavik.cc.ui.panes.CCPane;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Implements the action of hidding a given pane
 */
@SuppressWarnings("serial")
public class HideAction extends AbstractAction {

	/** the component to hide */
	protected Component component;

	/**
	 * Default Constructor
	 * @param component -- component
	 * @param name -- name of the action, will be visible on the button where this action is associated
	 */
	public HideAction(Component component, String name) {
		super(name);
		this.component = component;
	}

	/**
	 * Action implementation
	 */
	public void actionPerformed(ActionEvent ae) {
		// With no target component, the window containing the event source is hidden, so the
		// source must be a JComponent inside a top-level container.
		if (component == null) {
			((JComponent) ae.getSource()).getTopLevelAncestor().setVisible(false);
			return;
		}

		// Only panes, dialogs and frames are handled; any other component type leaves the action
		// with no effect.
		if( component instanceof CCPane ) {
			((CCPane)component).hidePane();
		} else if( component instanceof JDialog ) {
			((JDialog)component).setVisible(false);
		} else if( component instanceof JFrame ) {
			((JFrame)component).setVisible(false);
		}
	}
}
