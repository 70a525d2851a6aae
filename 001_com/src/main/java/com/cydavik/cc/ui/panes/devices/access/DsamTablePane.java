/*
 * A port configuration table pane for a DsamTable; it only hands the context and table to
 * ConfigurePortsTablePane.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.DsamTable;

public class DsamTablePane extends ConfigurePortsTablePane {

    static final long serialVersionUID = 0L;

    public DsamTablePane(CCContext ctx, DsamTable dsamTable) {
        super(ctx, dsamTable);
    }
}
