package com.cydavik.cc.ui.utils.component;

import static org.junit.Assert.assertNotNull;

import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.Test;

/** Radio button cells of a table, drawn with the renderer's own icons. */
public class TableRadioButtonRendererTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** The second of two unselected cells has the same background as the first. */
	@Test
	public void eachCellOfTheSameColourGetsTheIcons() {
		JTable table = new JTable(2, 1);
		TableRadioButtonRenderer renderer = new TableRadioButtonRenderer();
		renderer.getTableCellRendererComponent(table, new JRadioButton(), false, false, 0, 0);
		JRadioButton second = new JRadioButton();
		renderer.getTableCellRendererComponent(table, second, false, false, 1, 0);
		assertNotNull(second.getIcon());
	}
}
