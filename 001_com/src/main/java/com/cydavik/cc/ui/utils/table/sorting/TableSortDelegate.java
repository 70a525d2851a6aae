package com.cydavik.cc.ui.utils.table.sorting;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Makes a table whose model is {@link Sortable} sortable by clicking its header. One column is
 * sorted at a time; a click sorts it ascending, the next click descending. The header shows the
 * direction with an arrow. The model itself reorders its rows, so no index conversion is needed.
 */
public class TableSortDelegate {

    private final JTable table;
    /**
     * -1 means no column is sorted. sortedColumn is a model index, so moving columns in the view
     * does not change which column it names.
     */
    private int sortedColumn = -1;
    private int direction = Directive.NOT_SORTED;

    public TableSortDelegate(JTable table) {
        this.table = table;
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            header.addMouseListener(new HeaderMouseListener());
            TableCellRenderer renderer = header.getDefaultRenderer();
            // A header that is already wrapped keeps its renderer, so arrow renderers never nest
            // around each other.
            if (!(renderer instanceof ArrowHeaderRenderer)) {
                header.setDefaultRenderer(new ArrowHeaderRenderer(renderer));
            }
        }
    }

    /**
     * Sets the sort state of a column (model index). NOT_SORTED only clears the arrow and leaves
     * the rows as they are; ASCENDING or DESCENDING sorts the model.
     */
    public void setSortingStatus(int column, int status) {
        if (status == Directive.NOT_SORTED) {
            // Only one column is tracked, so clearing a column that is not the sorted one changes
            // nothing.
            if (column == sortedColumn) {
                sortedColumn = -1;
                direction = Directive.NOT_SORTED;
            }
        } else {
            sortedColumn = column;
            direction = status;
            sort();
        }
        repaintHeader();
    }

    public int getSortingStatus(int column) {
        return column == sortedColumn ? direction : Directive.NOT_SORTED;
    }

    /**
     * Forgets the sort state (the rows stay in their current order).
     */
    public void cancelSorting() {
        sortedColumn = -1;
        direction = Directive.NOT_SORTED;
        repaintHeader();
    }

    private void sort() {
        // With a model that is not Sortable, only the arrow state changes and the rows stay as
        // they are.
        if (table.getModel() instanceof Sortable && sortedColumn >= 0) {
            // Stop the edit before the model moves rows, so the edited value is committed to the
            // row it was typed into.
            if (table.isEditing() && table.getCellEditor() != null) {
                table.getCellEditor().stopCellEditing();
            }
            ((Sortable) table.getModel()).sort(new Directive(sortedColumn, direction));
        }
    }

    private void repaintHeader() {
        if (table.getTableHeader() != null) {
            table.getTableHeader().repaint();
        }
    }

    private class HeaderMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() != MouseEvent.BUTTON1 || !table.isEnabled()) {
                return;
            }
            TableColumnModel columnModel = table.getColumnModel();
            // This is -1 for a click past the last column, which is ignored.
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            if (viewColumn < 0) {
                return;
            }
            // The user may have reordered the columns, so the view index is turned into the model
            // index that sortedColumn holds.
            int column = columnModel.getColumn(viewColumn).getModelIndex();
            // Clicks on column 2 give ascending, then descending, then ascending again. A click
            // never returns a column to NOT_SORTED, and a click on another column always starts
            // ascending.
            int status = (column == sortedColumn && direction == Directive.ASCENDING)
                    ? Directive.DESCENDING : Directive.ASCENDING;
            setSortingStatus(column, status);
        }
    }

    private class ArrowHeaderRenderer implements TableCellRenderer {
        private final TableCellRenderer delegate;

        ArrowHeaderRenderer(TableCellRenderer delegate) {
            this.delegate = delegate;
        }

        public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component c = delegate.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
            if (c instanceof JLabel) {
                JLabel label = (JLabel) c;
                // sortedColumn is a model index, so the view column is converted before comparing.
                // Without a table, the index is used as it is.
                int modelColumn = tbl == null ? column : tbl.convertColumnIndexToModel(column);
                // The text sits left of the icon, so the arrow is drawn after the column name.
                label.setHorizontalTextPosition(JLabel.LEFT);
                if (modelColumn == sortedColumn && direction != Directive.NOT_SORTED) {
                    // The arrow is scaled to the header font size.
                    label.setIcon(new SortableArrowIcon(direction == Directive.DESCENDING,
                            label.getFont().getSize(), 0));
                } else {
                    // The delegate usually reuses one component for every column, so the icon must
                    // be cleared or an arrow would stay on unsorted columns.
                    label.setIcon(null);
                }
            }
            return c;
        }
    }
}
