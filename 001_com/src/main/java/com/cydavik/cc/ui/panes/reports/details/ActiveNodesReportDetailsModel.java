/*
 * Adds an interface-name column at position 1 to the columns the base model reports, shifting
 * every later column right by one in both values and labels. The interface name is read from the
 * ActiveNodesTableModel under the sorter.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.reports.ActiveNodesTableModel;
import com.cydavik.cc.ui.utils.table.TableSorter;

import javax.swing.JTable;

/**
 * Model used in Active Nodes Report Details Generator dialog
 */
public class ActiveNodesReportDetailsModel extends DefaultReportDetailsModel {

    private CCContext context;

    public ActiveNodesReportDetailsModel(CCContext context) {
        super();
        this.context = context;
    }

    public ActiveNodesReportDetailsModel(JTable dataTable, CCContext context) {
        super(dataTable);
        this.context = context;
    }

    @Override
    public String getValueAtAsString(int rowIndex, int columnIndex) {
        // Requires tableModel to be a TableSorter wrapping an ActiveNodesTableModel, or the casts
        // fail. The row index is passed through unchanged.
        if (columnIndex == 1) {
            return ((ActiveNodesTableModel) ((TableSorter)tableModel).getTableModel()).getInterfaceName(rowIndex);
        }

        // Shifts past the inserted column: column 3 here reads base column 2.
        if (columnIndex > 1) {
            return super.getValueAtAsString(rowIndex, columnIndex - 1);
        }

        return super.getValueAtAsString(rowIndex, columnIndex);
    }

    public String getItemLabel(int modelIndex) {
        if (modelIndex == 1) {
            return context.getResourceBundle().getString("th_interface");
        }

        // Same shift as for values, so each label stays aligned with its data.
        if (modelIndex > 1) {
            return super.getItemLabel(modelIndex - 1);
        }

        return super.getItemLabel(modelIndex);
    }

    public int getItemCount() {
        // One more than the base count, which accounts for the inserted interface column.
        return super.getItemCount() + 1;
    }
}
