package com.cydavik.cc.ui.panes;

import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Stores error messages and serves them to tables.
 * 
 */
public class ErrorTableModel extends AbstractTableModel {
    /**
     * Raw list holding only ErrorMessage instances; get() and getValueAt() cast without checking.
     */
    private List lstErrors;

    private CCResourceBundle resource;

    /**
     * Creates the and initializes a new ErrorTableModel instance.
     */
    public ErrorTableModel(CCContext ctx) {
        this.resource = ctx.getResourceBundle();
        lstErrors = new ArrayList();
    }

    /**
     * Clears this model.
     */
    public void clear() {
        lstErrors.clear();
    }

    /**
     * Adds an error message to this model.
     * 
     * @param message
     *            The error message to add.
     */
    public void add(ErrorMessage message) {
        lstErrors.add(message);
    }

    /**
     * Gets the error message on particular row in the table as an
     * ErrorMessage object
     * 
     * @param row
     *            Row of the message
     * 
     * @return ErrorMessage instance
     */
    public ErrorMessage get(int row) {
        return (ErrorMessage) lstErrors.get(row);
    }

    /**
     * Returns 3 columns
     * 
     * @return 3 hardcoded columns
     */
    public int getColumnCount() {
        return 3;
    }

    /**
     * Returns the list size
     * 
     * @return List size
     */
    public int getRowCount() {
        // Guarded for null although the constructor always creates the list.
        if (lstErrors == null) {
            return 0;
        }
        return lstErrors.size();
    }

    /**
     * Retrieves the value for the table cell on <code>row</code> and
     * <code>col</code>
     * 
     * @return Value at <code>row</code>, <code>col</code>
     */
    public Object getValueAt(int row, int col) {
        // An out-of-range row throws IndexOutOfBoundsException from the list.
        ErrorMessage message = (ErrorMessage) lstErrors.get(row);
        switch (col) {
            case 0:
                // Severity 0 is shown as a warning and 1 as an error; any other value is shown as
                // unknown.
                switch (message.getSeverity()) {
                    case 0:
                        return resource.getString("msg_warning");
                    case 1:
                        return resource.getString("msg_error");
                    default:
                        return resource.getString("tf_unknown");
                }
            case 1:
                // The line number is converted to text, so sorting on this column is by string,
                // for example "10" before "9".
                return String.valueOf(message.getLine());
            case 2:
                return message.getMessage();
            default:
                return null;
        }
    }

    /**
     * Gets the column name by column index
     * 
     * @param col
     *            Column index
     * 
     * @return Column name
     */
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return resource.getString("th_severity");
            case 1:
                return resource.getString("th_line_number");
            case 2:
                return resource.getString("th_error_description");
            default:
                return null;
        }
    }

    /**
     * Stops editing of the table
     * 
     * @param rowIndex
     *            Row index of the cell
     * @param columnIndex
     *            Column index of the cell
     * 
     * @return false
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Accepts a new value for a cell; the stored messages are left unchanged.
     * 
     * @param value
     *            The new value
     * @param rowIndex
     *            Row index to modify
     * @param columnIndex
     *            columnIndex to modify
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Only a local variable changes; the stored list and the table are never updated and no
        // change event is fired.
        ErrorMessage message;
        switch (columnIndex) {
            case 0:
            default:
                break;
            case 1: // Line number
                message = (ErrorMessage) lstErrors.get(rowIndex);
                if (value instanceof ErrorMessage) {
                    message = (ErrorMessage) value;
                } else {
                    message = null;
                }
                break;
        }
    }
}
