/*
 * Panel that puts the given ports table in a scroll pane filling a single grid cell.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.CCTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ConfigurePortsTablePane extends JPanel {

	static final long serialVersionUID = 0L;

	protected CCContext ctx;

	protected CCTable table;

	public ConfigurePortsTablePane(CCContext ctx, CCTable table) {
		this.ctx = ctx;
		this.table = table;

		init();
	}

	protected void init() {

		setLayout(new GridBagLayout());

		JScrollPane jspTblOutlets = new JScrollPane(this.table);
		// A preferred size of 150 by 120 pixels, with BOTH fill and weights of 1, lets the table
		// grow with the panel.
		jspTblOutlets.setPreferredSize(new Dimension(150, 120));
		add(jspTblOutlets, new GridBagConstraints(0, 0, 2, 1, 1, 1,
		         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		         new Insets(2, 2, 2, 2), 0, 0));

	}
}
