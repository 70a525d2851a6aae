/*
 * Checks that a step added to a GuidedTask under a name is the one getPanel returns for that name.
 * The context is given a default font through FakeCommandCenter before the task is built.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import static org.junit.Assert.assertSame;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.FakeCommandCenter;

import java.awt.Font;

import org.junit.Test;

public class GuidedTaskTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void getPanelFindsAStepByItsName() throws Exception {
		CCContext ctx = FakeCommandCenter.clientContext();
		FakeCommandCenter.set(ctx, "defaultFont", new Font("Dialog", Font.PLAIN, 12));
		GuidedTask task = new GuidedTask("Users", new GuidedContext(null, ctx));
		GuidedPane pane = new GuidedPane();
		task.addStep("Add User", pane);

		assertSame(pane, task.getPanel("Add User"));
	}
}
