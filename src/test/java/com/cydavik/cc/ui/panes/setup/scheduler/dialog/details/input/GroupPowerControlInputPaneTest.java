/*
 * Builds a GroupPowerControlInputPane whose task cache lists group 5 holding only interface 1. It
 * then loads a saved power-cycle task for that group that names interfaces 1 and 2. setCommand's
 * returned collection has one element, and the command read back from the pane holds interface 1
 * alone.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.resources.CCImageHolder;

import java.awt.Image;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Editing a scheduled group power-control task. */
public class GroupPowerControlInputPaneTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** One of the task's two interfaces has left the group since the task was saved. */
	@Test
	public void reportsAnInterfaceNoLongerInTheGroup() throws Exception {
		CCContext ctx = FakeCommandCenter.clientContext();
		FakeCommandCenter.set(ctx, "imgHolder", new CCImageHolder(ctx) {
			public Image getImage(String name) {
				return null;
			}
		});
		InterfaceDetails kept = new InterfaceDetails();
		kept.setPk(new IPMIPowerControlInterfacePK(Integer.valueOf(1)));
		final Map groups = new HashMap();
		groups.put(new NodeGroupData(new NodeGroupPK(Integer.valueOf(5)), "rack"), Collections.singletonList(kept));
		GroupPowerControlInputPane pane = new GroupPowerControlInputPane(ctx, new TaskManagerCache(ctx) {
			public Map getGroupDataToPowerInterfaces() {
				return groups;
			}
		});
		// fillInFields is private, so it is called by reflection, and it runs before setCommand so
		// that the pane holds the cache's groups when the task is set.
		Method fill = GroupPowerControlInputPane.class.getDeclaredMethod("fillInFields");
		fill.setAccessible(true);
		fill.invoke(pane);

		// Interface 1 is still in group 5, but the cache no longer lists interface 2 under it, so
		// exactly one interface is reported.
		assertEquals(1, pane.setCommand(new SetInterfacesPowerStatusCommand(
				Arrays.asList(kept.getPk(), new IPMIPowerControlInterfacePK(Integer.valueOf(2))),
				PowerControlOperation.POWER_CYCLE, Integer.valueOf(0), new NodeGroupPK(Integer.valueOf(5)))).size());
		assertEquals(Arrays.asList(kept.getPk()),
				((SetInterfacesPowerStatusCommand) pane.getCommand()).getInterfacePKs());
	}
}
