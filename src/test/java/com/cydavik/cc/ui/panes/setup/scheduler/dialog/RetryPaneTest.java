/*
 * Builds a RetryPane on a fake client context, collects its JSpinner children in component order,
 * and checks what each spinner would step to next, for a new task's default and after a retry
 * count is set.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.ui.connection.FakeCommandCenter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.Before;
import org.junit.Test;

/**
 * Stepping the retry spinners of a task, new or edited, with their arrow buttons.
 */
public class RetryPaneTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private RetryPane pane;
	private List<JSpinner> spinners = new ArrayList<JSpinner>();

	@Before
	public void setUp() throws Exception {
		pane = new RetryPane(FakeCommandCenter.clientContext());
		// Index 0 is used as the retry count spinner and index 1 as the interval spinner, so these
		// tests depend on the order in which the pane adds its components.
		for (Component c : pane.getComponents())
			if (c instanceof JSpinner)
				spinners.add((JSpinner) c);
	}

	@Test
	public void stepsTheIntervalOfANewTask() {
		// the default 5 minutes steps up to 6
		assertEquals(6, ((Number) spinners.get(1).getNextValue()).intValue());
	}

	@Test
	public void stepsTheCountOfAnEditedTask() {
		pane.setRetryCount(Integer.valueOf(7));
		// getNextValue only reports the value one step up; it does not change the spinner.
		assertEquals(8, ((Number) spinners.get(0).getNextValue()).intValue());
	}
}
