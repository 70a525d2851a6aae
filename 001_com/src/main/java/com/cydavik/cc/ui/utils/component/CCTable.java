/*
 * Extends the Swing table with a row height based on the font, header tooltips and rules for
 * ending edits. Every constructor sets the terminateEditOnFocusLost client property, which makes
 * Swing stop editing when focus leaves the table. tableChanged keeps the current header object in
 * place across model changes. ToolTipHeader is installed through setHeaderToolTip and maps the
 * hovered view column to its model column to choose a tooltip.
 */
package com.cydavik.cc.ui.utils.component;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CCTable extends JTable {
    private static final String TABLE_FONT = "Table.font";
    private static final String CELL_RENDERER_PROPERTY = "cellRenderer";

    public CCTable() {
    	super();
    	
    	putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    public CCTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        putClientProperty("terminateEditOnFocusLost", java.lang.Boolean.TRUE);
    }

    public CCTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        putClientProperty("terminateEditOnFocusLost", java.lang.Boolean.TRUE);
    }

    public CCTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        putClientProperty("terminateEditOnFocusLost", java.lang.Boolean.TRUE);
    }

    public CCTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        putClientProperty("terminateEditOnFocusLost", java.lang.Boolean.TRUE);
    }

    public CCTable(TableModel dm) {
        super(dm);
        putClientProperty("terminateEditOnFocusLost", java.lang.Boolean.TRUE);
    }

    public CCTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        putClientProperty("terminateEditOnFocusLost", java.lang.Boolean.TRUE);
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        return (super.getToolTipLocation(event));
    }

    @Override
    public int getRowHeight() {
        // The height is computed each time from the font rather than stored: 5 pixels plus the
        // table font size, or plus the size of the look-and-feel Table.font when the table has no
        // font. For example, a 12-point font gives 17. A value passed to setRowHeight is not used
        // by this method.
        Font font = getFont();
        int fontSize = 5;
        if (font != null)
            fontSize += getFont().getSize();
        else
            fontSize += UIManager.getFont(TABLE_FONT).getSize();
        return fontSize;
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
        // When the event's from and to indices are equal, any active editor is stopped, so its
        // value is committed before the superclass handles the move.
        if (e.getFromIndex() == e.getToIndex()) {
            TableCellEditor editor = this.getCellEditor();
            if (editor != null)
                editor.stopCellEditing();
        }
        super.columnMoved(e);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
    	// The header is captured before the superclass processes the model change and is set again
    	// afterwards, so the header in place before the event is still the one in place after it,
    	// including a ToolTipHeader.
    	JTableHeader tableHeader = this.getTableHeader();
    	super.tableChanged(e);
    	this.setTableHeader(tableHeader);
    }
    
    @Override
    public void columnAdded(TableColumnModelEvent e) {        
        super.columnAdded(e);
        if (this.getColumnModel() != null) {
        }
    }

    /**
     * Set the initial size of each checkbox column correctly.
     */
    private class CCTableColumnPropertyChangeListener implements PropertyChangeListener {
        private int columnIndex;
        
        /**
         * Fixes the minimum, current and maximum width of a checkbox-rendered column to the width
         * of its header text plus 10 pixels. For example, a 40-pixel name gives 50, so the column
         * cannot be resized. Only cellRenderer property changes trigger it.
         */
        public CCTableColumnPropertyChangeListener(int columnIndex) {
            this.columnIndex = columnIndex;
        }
        
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (CELL_RENDERER_PROPERTY.equals(evt.getPropertyName()) && CCTable.this.getColumnModel() != null && CCTable.this.getModel() != null) {
                if (CCTable.this.getColumnModel().getColumn(columnIndex).getCellRenderer() instanceof JCheckBox) {
                    FontMetrics fm = CCTable.this.getFontMetrics(CCTable.this.getFont());
                    int columnNameWidth = fm.stringWidth(CCTable.this.getModel().getColumnName(columnIndex)) + 10;
                    CCTable.this.getColumnModel().getColumn(columnIndex).setMinWidth(columnNameWidth);
                    CCTable.this.getColumnModel().getColumn(columnIndex).setWidth(columnNameWidth);
                    CCTable.this.getColumnModel().getColumn(columnIndex).setMaxWidth(columnNameWidth);
                }
            }
        }
        
    }

    class ToolTipHeader extends JTableHeader {
        private String[] tooltips;

        public ToolTipHeader(TableColumnModel model, String[] tooltips) {
            super(model);
            this.tooltips = tooltips;
        }

        @Override
        public String getToolTipText(MouseEvent e) {
            java.awt.Point p = e.getPoint();
            int col = columnAtPoint(p);
            // columnAtPoint returns -1 when the point is outside every column, and then no tooltip
            // is shown.
            if (col < 0)
                return null;
            // Tooltips are indexed by model column, so they follow columns the user drags. When
            // the array is null or too short, the column's header value is cast to String and
            // shown instead.
            int modelCol = getTable().convertColumnIndexToModel(col);
            if (tooltips != null && tooltips.length > modelCol)
                return tooltips[modelCol];
            else
                return (String) columnModel.getColumn(col).getHeaderValue();
        }
    }

    /**
     * Replaces the current header with a ToolTipHeader over the given column model. The
     * one-argument form passes null, so every column shows its header value as its tooltip.
     */
    public void setHeaderToolTip(TableColumnModel model, String[] tooltips) {
        setTableHeader(new ToolTipHeader(model, tooltips));
    }

    public void setHeaderToolTip(TableColumnModel model) {
        setTableHeader(new ToolTipHeader(model, null));
    }
}
