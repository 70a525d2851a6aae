/*
 * Paints and sizes a table header whose columns can sit under stacked group cells. paint walks the
 * columns left to right and asks the header for each column's groups. It draws each group once, at
 * the column where the group first appears, then draws the column's own cell in the space left
 * below its groups. getPreferredSize sums the preferred column widths and takes its height from
 * getHeaderHeight, which adds up the renderer heights of a column and its groups. Minimum and
 * maximum sizes equal the preferred one, and both painting and sizing cast the header to
 * GroupableTableHeader.
 */
package com.cydavik.cc.ui.utils.groupheader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Paints a {@link GroupableTableHeader}: group titles above, column headers below; a column in
 * no group takes the full header height.
 */
public class GroupableTableHeaderUI extends BasicTableHeaderUI {

    public void paint(Graphics g, JComponent c) {
        // A null clip means the whole header is painted. Otherwise cells outside the clip are
        // skipped, but their rectangles are still computed so that later cells land in the right
        // place.
        Rectangle clipBounds = g.getClipBounds();
        TableColumnModel columnModel = header.getColumnModel();
        if (columnModel == null || columnModel.getColumnCount() == 0) {
            return;
        }
        GroupableTableHeader gheader = (GroupableTableHeader) header;
        gheader.setColumnMargin();
        Dimension size = header.getSize();
        Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);
        // Holds the rectangle of each group already seen, keyed by group. A group spanning several
        // columns is painted only at its first column; the later columns reuse its rectangle just
        // to step their y down by its height.
        Map painted = new HashMap();

        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            TableColumn aColumn = columnModel.getColumn(column);
            // Each column starts at the top at full height; only x carries over from the previous
            // column.
            cellRect.y = 0;
            cellRect.height = size.height;
            cellRect.width = aColumn.getWidth();
            List groups = gheader.getColumnGroups(aColumn);
            // Groups are stacked top-down in the order the list gives them. With a header 40 high
            // and one group 20 high, the column cell gets y 20 and height 20; a column with no
            // groups keeps y 0 and the full 40.
            for (Iterator it = groups.iterator(); it.hasNext();) {
                ColumnGroup cGroup = (ColumnGroup) it.next();
                Rectangle groupRect = (Rectangle) painted.get(cGroup);
                if (groupRect == null) {
                    groupRect = new Rectangle(cellRect);
                    // The group's width and height come from the group itself, measured against
                    // the table, not from this column's width.
                    Dimension d = cGroup.getSize(header.getTable());
                    groupRect.width = d.width;
                    groupRect.height = d.height;
                    painted.put(cGroup, groupRect);
                    if (clipBounds == null || groupRect.intersects(clipBounds)) {
                        paintCell(g, groupRect, cGroup);
                    }
                }
                cellRect.y += groupRect.height;
                cellRect.height = size.height - cellRect.y;
            }
            if (clipBounds == null || cellRect.intersects(clipBounds)) {
                paintCell(g, cellRect, column);
            }
            cellRect.x += aColumn.getWidth();
        }
    }

    private TableCellRenderer columnRenderer(TableColumn aColumn) {
        TableCellRenderer renderer = aColumn.getHeaderRenderer();
        if (renderer == null) {
            renderer = header.getDefaultRenderer();
        }
        return renderer;
    }

    /**
     * Draws a column's own header cell with its header renderer or the header default; row -1
     * marks the header row in the renderer call.
     */
    private void paintCell(Graphics g, Rectangle cellRect, int columnIndex) {
        TableColumn aColumn = header.getColumnModel().getColumn(columnIndex);
        TableCellRenderer renderer = columnRenderer(aColumn);
        Component component = renderer.getTableCellRendererComponent(header.getTable(),
                aColumn.getHeaderValue(), false, false, -1, columnIndex);
        rendererPane.add(component);
        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y,
                cellRect.width, cellRect.height, true);
    }

    /**
     * Works like the column version, but the renderer comes from the group, and the column
     * argument is -1 because a group belongs to no single column.
     */
    private void paintCell(Graphics g, Rectangle cellRect, ColumnGroup cGroup) {
        TableCellRenderer renderer = cGroup.getRenderer(header);
        Component component = renderer.getTableCellRendererComponent(header.getTable(),
                cGroup.getHeaderValue(), false, false, -1, -1);
        rendererPane.add(component);
        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y,
                cellRect.width, cellRect.height, true);
    }

    /**
     * The tallest column wins. A column needs its own renderer height plus the height of each of
     * its groups, and at least its renderer height times getDepth() + 1, so a renderer 16 high
     * with depth 2 needs at least 48. Without a table the groups are not measured.
     */
    private int getHeaderHeight() {
        int height = 0;
        TableColumnModel columnModel = header.getColumnModel();
        JTable table = header.getTable();
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            TableColumn aColumn = columnModel.getColumn(column);
            Component comp = columnRenderer(aColumn).getTableCellRendererComponent(table,
                    aColumn.getHeaderValue(), false, false, -1, column);
            int cHeight = comp.getPreferredSize().height;
            int rowHeight = cHeight;
            List groups = ((GroupableTableHeader) header).getColumnGroups(aColumn);
            if (table != null) {
                for (Iterator it = groups.iterator(); it.hasNext();) {
                    cHeight += ((ColumnGroup) it.next()).getSize(table).height;
                }
            }
            height = Math.max(height, cHeight);
            height = Math.max(height, rowHeight * (((GroupableTableHeader) header).getDepth() + 1));
        }
        return height;
    }

    /**
     * width arrives as a long so that summing many preferred widths cannot overflow int. One
     * column margin per column is added and the result is clamped to Integer.MAX_VALUE; three
     * columns of 100 with margin 1 give 303.
     */
    private Dimension createHeaderSize(long width) {
        TableColumnModel columnModel = header.getColumnModel();
        width += columnModel.getColumnMargin() * columnModel.getColumnCount();
        if (width > Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE;
        }
        return new Dimension((int) width, getHeaderHeight());
    }

    public Dimension getPreferredSize(JComponent c) {
        long width = 0;
        TableColumnModel columnModel = header.getColumnModel();
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            width += columnModel.getColumn(column).getPreferredWidth();
        }
        return createHeaderSize(width);
    }

    /**
     * Minimum and maximum equal the preferred size, so layouts give the header exactly that size.
     */
    public Dimension getMinimumSize(JComponent c) {
        return getPreferredSize(c);
    }

    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }

    /** The header this UI paints. */
    protected JTableHeader getHeader() {
        return header;
    }
}
