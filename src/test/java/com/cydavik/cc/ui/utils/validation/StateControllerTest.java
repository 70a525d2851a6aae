package com.cydavik.cc.ui.utils.validation;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * A button that waits for the user's confirmation before its state is saved (NetworkSetupPane's
 * Update button), wired by the state controller of its pane.
 */
public class StateControllerTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void buttonWaitingForConfirmationStillRunsItsListener() {
		final int[] runs = new int[1];
		JButton btnUpdate = new JButton("Update");
		btnUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runs[0]++;
			}
		});
		btnUpdate.putClientProperty("WAIT_USER_CONFIRMATION_BEFORE_SAVE", Boolean.TRUE);
		btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		JPanel pane = new JPanel();
		pane.add(btnUpdate);

		// The state is saved before the click, as the pane does once it is wired.
		new StateController(pane, null).saveState();
		// doClick(0) fires the listeners at once, with no pressed delay.
		btnUpdate.doClick(0);

		// The listener must run, and exactly once.
		assertEquals(1, runs[0]);
	}
}
