package com.cydavik.cc.ui.utils.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Gives each column header its own tooltip. Add it to a table header as a mouse motion listener
 * and register the texts with {@link #setToolTip(TableColumn, String)}.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter {

    /** The column the mouse was last over. */
    private TableColumn curCol;

    /**
     * Keyed by the TableColumn object, so a tip follows its column when it is moved. An entry
     * stays until it is set to null.
     */
    private Map tips = new HashMap();

    /**
     * Sets the tooltip of a column; a null text removes it.
     */
    public void setToolTip(TableColumn col, String tooltip) {
        if (col == null) {
            return;
        }
        if (tooltip == null) {
            tips.remove(col);
        } else {
            tips.put(col, tooltip);
        }
    }

    public String getToolTip(TableColumn col) {
        return (String) tips.get(col);
    }

    public void mouseMoved(MouseEvent evt) {
        JTableHeader header = (JTableHeader) evt.getSource();
        TableColumnModel colModel = header.getColumnModel();
        // The index is -1 past the last column. col then stays null, and HashMap returns null for
        // it, which clears the tooltip.
        int vColIndex = colModel.getColumnIndexAtX(evt.getX());
        TableColumn col = null;
        if (vColIndex >= 0) {
            col = colModel.getColumn(vColIndex);
        }
        // The text is only reset when the mouse enters a different column. A tip changed for the
        // current column shows only after the mouse leaves that column and comes back.
        if (col != curCol) {
            header.setToolTipText((String) tips.get(col));
            curCol = col;
        }
    }
}
