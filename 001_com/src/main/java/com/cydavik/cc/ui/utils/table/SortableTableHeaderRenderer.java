/*
 * Header renderer that draws each header through another renderer, then sets the JLabel's icon: an
 * ArrowIcon for the column the sorter reports as sorting, and no icon for the rest. The delegate
 * is the one given, else the header's default renderer, else a plain centred label with the look
 * and feel's header border.
 */
package com.cydavik.cc.ui.utils.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer for tables sorted through a {@link SortableTableHeaderMouseListener}: the
 * column that was sorted last shows an arrow pointing in the sort direction.
 */
public class SortableTableHeaderRenderer implements TableCellRenderer {

    private final SortableTableHeaderMouseListener sorter;
    private final TableCellRenderer delegate;

    public SortableTableHeaderRenderer(SortableTableHeaderMouseListener sorter) {
        this(sorter, null);
    }

    public SortableTableHeaderRenderer(SortableTableHeaderMouseListener sorter, TableCellRenderer delegate) {
        this.sorter = sorter;
        this.delegate = delegate;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        TableCellRenderer renderer = delegate;
        if (renderer == null && table != null && table.getTableHeader() != null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        // If this renderer is itself the header default, delegating to it would call back into
        // this method without end, so a new plain renderer is used instead.
        if (renderer == null || renderer == this) {
            DefaultTableCellRenderer plain = new DefaultTableCellRenderer();
            plain.setHorizontalAlignment(JLabel.CENTER);
            plain.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            renderer = plain;
        }
        Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (c instanceof JLabel) {
            JLabel label = (JLabel) c;
            // The text sits left of the icon, which puts the arrow after the title.
            label.setHorizontalTextPosition(JLabel.LEFT);
            // column is the index this method received, compared as it is with getSortingColumn().
            // The icon is cleared otherwise because a shared delegate component would keep the
            // arrow from a column painted earlier. The arrow is as high as the label's font, at
            // full size (priority 0).
            if (sorter != null && column == sorter.getSortingColumn()) {
                label.setIcon(new ArrowIcon(sorter.isDescendingSort(), label.getFont().getSize(), 0));
            } else {
                label.setIcon(null);
            }
        }
        return c;
    }
}
