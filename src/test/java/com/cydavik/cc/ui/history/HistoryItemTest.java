package com.cydavik.cc.ui.history;

import static org.junit.Assert.assertEquals;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * A history entry keeps the field values of the pane it was made for, and going back to it writes
 * them into the pane again.
 */
public class HistoryItemTest {

	static {
		// Headless so the Swing components can be built where no display is present.
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void aSelectedTabThatScrollsIsKeptAndRestored() {
		// As in the user group pane: a tabbed pane whose selected tab is a scroll pane.
		JTextField name = new JTextField("Rack A");
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("General", new JScrollPane(name));
		JPanel pane = new JPanel();
		pane.add(tabs);

		// The entry is taken while the field reads "Rack A", so the later edit is what restoring
		// has to undo.
		HistoryItem item = new HistoryItem(pane, 0, "Rack");
		name.setText("Rack B");
		// The returned panel is not used; the restore is checked through the same field.
		item.getRestoredPanel();
		assertEquals("Rack A", name.getText());
	}
}
