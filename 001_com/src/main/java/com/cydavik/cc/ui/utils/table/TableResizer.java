/*
 * Static helper that sets each column's preferred width from the preferred widths of the
 * components its renderers produce, so a table can be sized to its content without hand-set
 * widths.
 */
package com.cydavik.cc.ui.utils.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Sizes table columns to their content.
 */
public class TableResizer {

    /** Space added to each column besides the widest content. */
    private static final int COLUMN_MARGIN = 6;

    /**
     * The class has only static methods and no instances.
     */
    private TableResizer() {
    }

    /**
     * Sets the preferred width of every column to the width of its widest cell, and of its
     * header too when includeColumnHeaderWidth is true.
     */
    public static void autoResizeTable(JTable table, boolean includeColumnHeaderWidth) {
        if (table == null) {
            return;
        }
        TableColumnModel columnModel = table.getColumnModel();
        int totalWidth = 0;
        for (int col = 0; col < columnModel.getColumnCount(); col++) {
            // Each width is the widest content plus COLUMN_MARGIN, then held between the column's
            // minimum and maximum widths. A widest cell of 80 and a header of 95 give 101; with a
            // maximum of 90, the column gets 90.
            int width = getColumnWidth(table, col, includeColumnHeaderWidth) + COLUMN_MARGIN;
            TableColumn column = columnModel.getColumn(col);
            width = Math.max(width, column.getMinWidth());
            width = Math.min(width, column.getMaxWidth());
            column.setPreferredWidth(width);
            totalWidth += width;
        }
        // With auto-resize off, the table does not shrink columns to fit, so the viewport is
        // widened to the sum of the widths and keeps its height.
        if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            table.setPreferredScrollableViewportSize(new java.awt.Dimension(totalWidth,
                    table.getPreferredScrollableViewportSize().height));
        }
        // revalidate and repaint make the new widths take effect on screen.
        table.revalidate();
        table.repaint();
    }

    /**
     * The header renderer is the column's own, else the header's default, and it is called with
     * row -1 as for header cells. prepareRenderer configures each cell's component as painting
     * does, so the measured widths match what is drawn. There is one renderer call per cell, so
     * the cost grows with rows times columns.
     */
    private static int getColumnWidth(JTable table, int col, boolean includeColumnHeaderWidth) {
        int width = 0;
        TableColumn column = table.getColumnModel().getColumn(col);
        if (includeColumnHeaderWidth) {
            TableCellRenderer headerRenderer = column.getHeaderRenderer();
            JTableHeader header = table.getTableHeader();
            if (headerRenderer == null && header != null) {
                headerRenderer = header.getDefaultRenderer();
            }
            if (headerRenderer != null) {
                Component comp = headerRenderer.getTableCellRendererComponent(table,
                        column.getHeaderValue(), false, false, -1, col);
                width = comp.getPreferredSize().width;
            }
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            TableCellRenderer renderer = table.getCellRenderer(row, col);
            Component comp = table.prepareRenderer(renderer, row, col);
            width = Math.max(width, comp.getPreferredSize().width);
        }
        return width;
    }
}
