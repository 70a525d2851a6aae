package com.cydavik.cc.ui.utils.table;

import com.cydavik.cc.ui.utils.comparator.HierComparator;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model in sorted order, without touching that
 * model. Clicking a column header cycles the column through ascending, descending and unsorted
 * (shift-click goes the other way, ctrl-click adds the column to the sort keys instead of
 * replacing them). View rows are mapped back to model rows with {@link #modelIndex(int)}.
 */
public class TableSorter extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    /**
     * Returned for any column that is not a sort key and compared by identity. It is never stored
     * in sortingColumns.
     */
    private static final Directive EMPTY_DIRECTIVE = new Directive(-1, NOT_SORTED);

    /** Orders values by their own compareTo; values that cannot be compared fall back to text. */
    public static final Comparator COMPARABLE_COMAPRATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            try {
                return ((Comparable) o1).compareTo(o2);
            } catch (ClassCastException e) {
                return LEXICAL_COMPARATOR.compare(o1, o2);
            }
        }
    };

    /** Orders values by their text. */
    public static final Comparator LEXICAL_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            return o1.toString().compareTo(o2.toString());
        }
    };

    /** Orders text the way a reader expects: case-insensitive, with numbers compared as numbers. */
    public static final Comparator HEAR_COMPARATOR = new HierComparator();

    protected TableModel tableModel;
    protected Row[] viewToModel;
    private int[] modelToView;

    private JTableHeader tableHeader;
    private MouseListener mouseListener;
    private TableModelListener tableModelListener;
    private Map columnComparators = new HashMap();
    private List sortingColumns = new ArrayList();
    private Set nonSortableColumns = new HashSet();

    public TableSorter() {
        this.mouseListener = new MouseHandler();
        this.tableModelListener = new TableModelHandler();
    }

    public TableSorter(TableModel tableModel) {
        this();
        setTableModel(tableModel);
    }

    public TableSorter(TableModel tableModel, JTableHeader tableHeader) {
        this();
        setTableHeader(tableHeader);
        setTableModel(tableModel);
    }

    /**
     * Drops the cached row order; it is rebuilt on the next access.
     */
    public void clearSortingState() {
        // Both mappings are rebuilt lazily by getViewToModel and getModelToView.
        viewToModel = null;
        modelToView = null;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel tableModel) {
        // The listener moves to the new model, so events from the old one no longer reach this
        // sorter.
        if (this.tableModel != null) {
            this.tableModel.removeTableModelListener(tableModelListener);
        }
        this.tableModel = tableModel;
        if (this.tableModel != null) {
            this.tableModel.addTableModelListener(tableModelListener);
        }
        clearSortingState();
        // The new model may have different columns, so listeners are told the structure changed.
        fireTableStructureChanged();
    }

    public JTableHeader getTableHeader() {
        return tableHeader;
    }

    /**
     * Makes the header clickable for sorting and lets it show the sort arrows.
     */
    public void setTableHeader(JTableHeader tableHeader) {
        if (this.tableHeader != null) {
            this.tableHeader.removeMouseListener(mouseListener);
            // A detached header gets its original default renderer back.
            TableCellRenderer defaultRenderer = this.tableHeader.getDefaultRenderer();
            if (defaultRenderer instanceof SortableHeaderRenderer) {
                this.tableHeader.setDefaultRenderer(((SortableHeaderRenderer) defaultRenderer).tableCellRenderer);
            }
        }
        this.tableHeader = tableHeader;
        if (this.tableHeader != null) {
            this.tableHeader.addMouseListener(mouseListener);
            TableCellRenderer defaultRenderer = this.tableHeader.getDefaultRenderer();
            // An existing sort renderer is not wrapped a second time.
            if (!(defaultRenderer instanceof SortableHeaderRenderer)) {
                this.tableHeader.setDefaultRenderer(new SortableHeaderRenderer(defaultRenderer));
            }
        }
    }

    public boolean isSorting() {
        return sortingColumns.size() != 0;
    }

    /**
     * The list order is the sort priority: the first directive is the primary key.
     */
    private Directive getDirective(int column) {
        for (int i = 0; i < sortingColumns.size(); i++) {
            Directive directive = (Directive) sortingColumns.get(i);
            if (directive.column == column) {
                return directive;
            }
        }
        return EMPTY_DIRECTIVE;
    }

    public int getSortingStatus(int column) {
        return getDirective(column).direction;
    }

    /**
     * Re-sorts the view after the sort keys or the underlying rows changed.
     */
    public void sortingStatusChanged() {
        clearSortingState();
        fireTableDataChanged();
        if (tableHeader != null) {
            tableHeader.repaint();
        }
    }

    public void setSortingStatus(int column, int status) {
        // Clearing a column is always allowed, even for non-sortable columns, so a key can still
        // be removed.
        if (status != NOT_SORTED && !isSortable(column)) {
            return;
        }
        Directive directive = getDirective(column);
        if (directive != EMPTY_DIRECTIVE) {
            // Removing and re-adding moves the column to the end of the list, which makes it the
            // lowest-priority key.
            sortingColumns.remove(directive);
        }
        if (status != NOT_SORTED) {
            sortingColumns.add(new Directive(column, status));
        }
        sortingStatusChanged();
    }

    /**
     * Columns (model indexes) whose header clicks do not sort.
     */
    public void setNonSortableColumns(Collection columns) {
        // Always a new set, so later changes to the caller's collection have no effect. Elements
        // must be Integers to match isSortable's lookup.
        nonSortableColumns = new HashSet();
        if (columns != null) {
            nonSortableColumns.addAll(columns);
        }
    }

    public boolean isSortable(int column) {
        return !nonSortableColumns.contains(Integer.valueOf(column));
    }

    protected Icon getHeaderRendererIcon(int column, int size) {
        Directive directive = getDirective(column);
        if (directive == EMPTY_DIRECTIVE) {
            return null;
        }
        // The arrow's priority is the column's position among the sort keys, so each lower key
        // draws a smaller arrow.
        return new ArrowIcon(directive.direction == DESCENDING, size, sortingColumns.indexOf(directive));
    }

    public void cancelSorting() {
        sortingColumns.clear();
        sortingStatusChanged();
    }

    public void setColumnComparator(Class type, Comparator comparator) {
        if (comparator == null) {
            columnComparators.remove(type);
        } else {
            columnComparators.put(type, comparator);
        }
    }

    /**
     * The lookup is by the exact declared column class; a comparator registered for a subclass or
     * superclass is not found. Comparable types then use compareTo, and everything else compares
     * by text.
     */
    protected Comparator getComparator(int column) {
        Class columnType = tableModel.getColumnClass(column);
        Comparator comparator = (Comparator) columnComparators.get(columnType);
        if (comparator != null) {
            return comparator;
        }
        if (columnType != null && Comparable.class.isAssignableFrom(columnType)) {
            return COMPARABLE_COMAPRATOR;
        }
        return LEXICAL_COMPARATOR;
    }

    /**
     * The rows in view order; built on demand and dropped whenever the data or the sort keys
     * change.
     */
    protected Row[] getViewToModel() {
        if (viewToModel == null) {
            int tableModelRowCount = tableModel.getRowCount();
            viewToModel = new Row[tableModelRowCount];
            for (int row = 0; row < tableModelRowCount; row++) {
                // Every Row refers back to this sorter, so comparisons always use the current keys
                // and comparators.
                viewToModel[row] = new Row(row, this);
            }
            if (isSorting()) {
                // Arrays.sort is stable, so rows with equal keys keep their model order.
                Arrays.sort(viewToModel);
            }
        }
        return viewToModel;
    }

    /**
     * The model row shown at the given view row; no row (a negative index, as a table without
     * selection gives) stays as it is.
     */
    public int modelIndex(int viewIndex) {
        // Built from tableModel directly, so a model must be set before any non-negative index is
        // mapped.
        return viewIndex < 0 ? viewIndex : getViewToModel()[viewIndex].modelIndex;
    }

    private int[] getModelToView() {
        if (modelToView == null) {
            Row[] rows = getViewToModel();
            modelToView = new int[rows.length];
            for (int i = 0; i < rows.length; i++) {
                // This is the inverse of viewToModel: view order [2, 0, 1] gives modelToView [1,
                // 2, 0].
                modelToView[rows[i].modelIndex] = i;
            }
        }
        return modelToView;
    }

    /**
     * The view row that shows the given model row.
     */
    public int viewIndex(int modelIndex) {
        // There is no range check; an index outside the model throws
        // ArrayIndexOutOfBoundsException.
        return getModelToView()[modelIndex];
    }

    // TableModel interface methods

    public int getRowCount() {
        return (tableModel == null) ? 0 : tableModel.getRowCount();
    }

    public int getColumnCount() {
        return (tableModel == null) ? 0 : tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        // Only the row is mapped. Columns are the same in this model and the underlying one.
        return tableModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object aValue, int row, int column) {
        tableModel.setValueAt(aValue, modelIndex(row), column);
    }

    // Helper classes

    /**
     * One model row; rows compare by the current sort keys of their sorter.
     */
    public static class Row implements Comparable {
        public int modelIndex;
        protected TableSorter sorter;

        public Row(int index, TableSorter sorter) {
            this.modelIndex = index;
            this.sorter = sorter;
        }

        /**
         * Keys are compared in priority order and the first difference decides. Null sorts first
         * when ascending and, after negation, last when descending. Values are read from the model
         * on every comparison.
         */
        public int compareTo(Object o) {
            int row1 = modelIndex;
            int row2 = ((Row) o).modelIndex;

            for (Iterator it = sorter.sortingColumns.iterator(); it.hasNext();) {
                Directive directive = (Directive) it.next();
                int column = directive.column;
                Object o1 = sorter.tableModel.getValueAt(row1, column);
                Object o2 = sorter.tableModel.getValueAt(row2, column);

                int comparison = 0;
                // Define null less than everything, except null.
                if (o1 == null && o2 == null) {
                    comparison = 0;
                } else if (o1 == null) {
                    comparison = -1;
                } else if (o2 == null) {
                    comparison = 1;
                } else {
                    comparison = sorter.getComparator(column).compare(o1, o2);
                }
                if (comparison != 0) {
                    return directive.direction == DESCENDING ? -comparison : comparison;
                }
            }
            return 0;
        }
    }

    private class TableModelHandler implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            // If we're not sorting by anything, just pass the event along.
            if (!isSorting()) {
                // Row counts may still have changed, so the identity mapping is rebuilt too.
                clearSortingState();
                fireTableChanged(e);
                return;
            }

            // If the table structure has changed, cancel the sorting; the sorting columns may
            // have been either moved or deleted from the model.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                // cancelSorting already fires a data change; the original structure event is then
                // passed on as well.
                cancelSorting();
                fireTableChanged(e);
                return;
            }

            // A single cell changed in a column that is not a sort key: the order stays, so
            // only that row is repainted.
            int column = e.getColumn();
            // The fast path needs an existing mapping (modelToView set) and a row inside it;
            // otherwise it falls through to a full rebuild.
            if (e.getFirstRow() == e.getLastRow()
                    && column != TableModelEvent.ALL_COLUMNS
                    && getSortingStatus(column) == NOT_SORTED
                    && modelToView != null
                    && e.getType() == TableModelEvent.UPDATE
                    && e.getFirstRow() >= 0 && e.getFirstRow() < modelToView.length) {
                int viewIndex = getModelToView()[e.getFirstRow()];
                fireTableChanged(new TableModelEvent(TableSorter.this, viewIndex, viewIndex, column, e.getType()));
                return;
            }

            // Something else: rebuild the order.
            clearSortingState();
            fireTableDataChanged();
        }
    }

    private class MouseHandler extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            JTableHeader h = (JTableHeader) e.getSource();
            TableColumnModel columnModel = h.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            // -1 means the click was past the last column.
            if (viewColumn == -1) {
                return;
            }
            int column = columnModel.getColumn(viewColumn).getModelIndex();
            if (column != -1 && isSortable(column)) {
                // The status is read before the keys are cleared, so the cycle continues from this
                // column's current state.
                int status = getSortingStatus(column);
                // A plain click replaces all keys. With ctrl, the other keys stay and this column
                // is re-added as the lowest-priority key.
                if (!e.isControlDown()) {
                    sortingColumns.clear();
                }
                // Cycle the sorting states through {NOT_SORTED, ASCENDING, DESCENDING} or
                // {NOT_SORTED, DESCENDING, ASCENDING} depending on whether shift is pressed.
                status = status + (e.isShiftDown() ? -1 : 1);
                // Adding 4 keeps the operand positive for -2. Without shift: 0→1, 1→-1, -1→0. With
                // shift: 0→-1, -1→1, 1→0.
                status = (status + 4) % 3 - 1; // signed mod, returning {-1, 0, 1}
                setSortingStatus(column, status);
            }
        }
    }

    private class SortableHeaderRenderer implements TableCellRenderer {
        private TableCellRenderer tableCellRenderer;

        public SortableHeaderRenderer(TableCellRenderer tableCellRenderer) {
            this.tableCellRenderer = tableCellRenderer;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component c = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (c instanceof JLabel) {
                JLabel l = (JLabel) c;
                l.setHorizontalTextPosition(JLabel.LEFT);
                // Directives hold model indexes, so the view column is converted before the icon
                // is looked up.
                int modelColumn = table == null ? column : table.convertColumnIndexToModel(column);
                l.setIcon(getHeaderRendererIcon(modelColumn, l.getFont().getSize()));
            }
            return c;
        }
    }

    /**
     * One sort key: a model column index and its direction, ASCENDING or DESCENDING.
     */
    private static class Directive {
        private int column;
        private int direction;

        public Directive(int column, int direction) {
            this.column = column;
            this.direction = direction;
        }
    }
}
