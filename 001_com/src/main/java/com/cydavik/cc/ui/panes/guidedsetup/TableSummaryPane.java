/*
 * Summary step that shows one scrollable table, built once in the constructor from the subclass's
 * getTabeleModel through getTable, under a fixed localized title; reload and reset do nothing.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.CCTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public abstract class TableSummaryPane extends SummaryPane {

    public TableSummaryPane(CCContext ctx) {
        super(ctx);

        setLayout(new GridBagLayout());

        // getTable and getTabeleModel run inside this constructor, before any subclass field
        // initializers or constructor body, so overrides cannot rely on subclass fields yet.
        JTable table = getTable();
        JScrollPane jspTable = new JScrollPane(table);
        // The small 100x50 preferred size only sets a starting size; the weights of 1.0 and BOTH
        // fill let the table grow into the space available.
        jspTable.setPreferredSize(new Dimension(100, 50));
        add(jspTable, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

    }

    public void reload() {

    }

    protected JTable getTable() {
        return new CCTable(getTabeleModel());
    }

    protected abstract TableModel getTabeleModel();

    public String getTitle() {
        return resource.getString("hdr_guided_setup_group_summary");
    }

    public String getInvitationMessage() {
        return null;
    }

    public void reset() {

    }
}
