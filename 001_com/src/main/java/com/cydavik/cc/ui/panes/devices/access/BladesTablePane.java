/*
 * Reuses ConfigurePortsTablePane unchanged to display a BladesTable, adding no behavior of its
 * own.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.BladesTable;

public class BladesTablePane extends ConfigurePortsTablePane {
	static final long serialVersionUID = 0;

	public BladesTablePane( CCContext ctx, BladesTable bladesTable ) {
		super( ctx, bladesTable );
	}

}
