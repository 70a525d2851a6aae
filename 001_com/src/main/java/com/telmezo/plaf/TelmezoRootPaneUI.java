/*
 * Replaces the Metal root pane's window-wide key bindings with a single one, where ENTER maps to
 * "enter". installKeyboardActions builds the input map and the action map, installs both as UI
 * maps, then loads the ENTER binding into the input map it has just installed.
 */
package com.telmezo.plaf;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ComponentInputMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentInputMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRootPaneUI;

public class TelmezoRootPaneUI extends MetalRootPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new TelmezoRootPaneUI();
	}

	@Override
	protected void installKeyboardActions(JRootPane root) {
		InputMap km = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, root);
		SwingUtilities.replaceUIInputMap(root,
				JComponent.WHEN_IN_FOCUSED_WINDOW, km);

		ActionMap am = getActionMap(root);
		SwingUtilities.replaceUIActionMap(root, am);

		updateDefaultButtonBindings(root, km);
	}

	private InputMap getInputMap(int condition, JComponent c) {
		if (condition == JComponent.WHEN_IN_FOCUSED_WINDOW) {
			// Only the focused-window condition gets a map; any other condition yields null.
			return createInputMap(condition, c);
		}
		return null;
	}

	private ComponentInputMap createInputMap(int condition, JComponent c) {
		// The focused-window condition needs a ComponentInputMap bound to this same component, so
		// the condition argument is not consulted.
		return new TelmezoRootPaneInputMap(c);
	}

	private ActionMap getActionMap(JComponent c) {
		ActionMap map = new ActionMapUIResource();
		map.put("enter", new EnterAction((JRootPane) c));
		return map;
	}

	private void updateDefaultButtonBindings(JRootPane root, InputMap im) {
		LookAndFeel.loadKeyBindings(im, new Object[] { "ENTER", "enter" });
	}

	// Clicks the focused button when ENTER is pressed
	private static class EnterAction extends AbstractAction {

		private JRootPane rootPane;

		public EnterAction(JRootPane rootPane) {
			this.rootPane = rootPane;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The focus owner comes from the current FocusManager. If it is not a JButton, such as
			// a text field, ENTER does nothing here.
			Component comp = FocusManager.getCurrentManager().getFocusOwner();
			if (comp instanceof JButton) {
				((JButton) comp).doClick();
			}
		}
	}

	private static class TelmezoRootPaneInputMap extends
			ComponentInputMapUIResource {
		public TelmezoRootPaneInputMap(JComponent c) {
			super(c);
		}
	}

}
