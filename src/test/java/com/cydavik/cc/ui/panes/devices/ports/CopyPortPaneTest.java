/*
 * Builds a CopyPortPane on a client context with no server and checks that, with a target port
 * listed, checking and then unchecking the copy-name box leaves the OK button enabled. The context
 * is patched first with three things: a main pane allocated without its constructor, an image
 * holder, and a proxy for the application. The proxy returns a plain panel from getOptionComponent
 * and passes every other call on to the real application object.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CommandCenterAbstract;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.main.CommandCenterMainPane;
import com.cydavik.cc.ui.resources.CCImageHolder;
import com.cydavik.cc.ui.utils.list.SortedListModel;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Bulk Copy pane of a port, with no server: only the OK button's state is looked at.
 */
public class CopyPortPaneTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void okStaysEnabledAfterTheCopyNameBoxIsCheckedAndUnchecked() throws Exception {
		final CCContext ctx = FakeCommandCenter.clientContext();
		// Unsafe.allocateInstance creates the main pane without running its constructor, so none
		// of the main window is built.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		FakeCommandCenter.set(ctx, "pnlMain", unsafe.getClass().getMethod("allocateInstance", Class.class)
				.invoke(unsafe, CommandCenterMainPane.class));
		FakeCommandCenter.set(ctx, "imgHolder", new CCImageHolder(ctx));
		Field app = CCContext.class.getDeclaredField("ccAbstract");
		app.setAccessible(true);
		final Object application = app.get(ctx);
		final JPanel optionComponent = new JPanel();
		// The proxy implements only CommandCenterAbstract, and each call except getOptionComponent
		// goes to the original object with the same arguments.
		app.set(ctx, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CommandCenterAbstract.class },
				(proxy, method, args) -> "getOptionComponent".equals(method.getName())
						? optionComponent : method.invoke(application, args)));
		final boolean[] enabled = new boolean[1];
		// on the event thread, as a click is, so the pane's validation runs in the click's order
		SwingUtilities.invokeAndWait(() -> {
			try {
				CopyPortPane pane = new CopyPortPane(ctx);
				// the user has added a target port
				((SortedListModel) get(pane, "lstSelectedModel")).addElement(new PortPK(Integer.valueOf(2)));
				JCheckBox chkCopyName = (JCheckBox) get(pane, "chkCopyName");
				// doClick(0) presses the box with no visible delay, and the two clicks return it
				// to its starting state.
				chkCopyName.doClick(0);
				chkCopyName.doClick(0);
				enabled[0] = ((JButton) get(pane, "btnCopyPort")).isEnabled();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(enabled[0]);
	}

	private static Object get(Object target, String field) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(target);
	}
}
