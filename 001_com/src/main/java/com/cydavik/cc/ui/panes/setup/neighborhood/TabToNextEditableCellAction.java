/*
 * Keyboard action for a JTable that moves the selection to the next or previous editable cell in
 * row-major order, skipping read-only cells. With a cell selected, it searches from there; with
 * none, it picks the first editable cell, or the last one for shift-tab. When the search runs off
 * either end of the table, the selection is cleared and focus leaves the table for the
 * neighbouring component in the focus cycle root's traversal policy. The index helpers return null
 * to mean that there is no further cell, and selectCell turns that null into the focus move.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

public class TabToNextEditableCellAction extends AbstractAction {
    
    /**
     * Used only to find the focus cycle root whose traversal policy decides where focus goes once
     * it leaves the table.
     */
    protected Container currentPane;
    protected boolean isShiftTab;

    public TabToNextEditableCellAction(Container currentPane, boolean isShiftTab){
        this.currentPane = currentPane;
        this.isShiftTab = isShiftTab;
    }

    public void actionPerformed(ActionEvent e) {
        JTable table = (JTable) e.getSource();
        int lastColumn = table.getColumnCount() -1;
        int lastRow = table.getRowCount() -1;
        int originalRow = table.getSelectedRow();
        int originalColumn = table.getSelectedColumn();
        // getSelectedRow and getSelectedColumn return -1 when nothing is selected, which sends
        // control to the first-cell or last-cell search below.
        if (originalRow != -1 && originalColumn != -1){
            if (isShiftTab){
                int[] next = getPreviousEditableCellIndeces(originalRow, originalColumn, lastRow, lastColumn, table);
                selectCell(next, table, isShiftTab);
                return;
            } 
            int[] next = getNextEditableCellIndeces(originalRow, originalColumn, lastRow, lastColumn, table);
            selectCell(next, table, isShiftTab);
            return;
        } 
        if (isShiftTab){
            int[] next = getLastEditableCellIndeces(lastRow, lastColumn, table);
            selectCell(next, table, isShiftTab);
            return;
        }
        int[] next = getFirstEditableCellIndeces(lastRow, lastColumn, table);
        selectCell(next, table, isShiftTab);
    }

    /**
     * Steps one cell right, wrapping to column 0 of the next row; past the last cell it returns
     * null instead of wrapping to the top. With maxRow 1 and maxColumn 2, (0,2) gives (1,0) and
     * (1,2) gives null.
     */
    protected int[] getNextCellIndeces(int row, int column, int maxRow, int maxColumn){
        int nextRow = row;
        int nextColumn = column;
        if (column == maxColumn) {
            nextColumn = 0;
            if (row == maxRow) return null;
            nextRow++;
        } else {
            nextColumn++;
        }
        return new int[]{nextRow, nextColumn};
    }
    
    /**
     * Mirror of getNextCellIndeces: steps left, wrapping to maxColumn of the previous row, and
     * returns null before cell (0,0).
     */
    protected int[] getPreviousCellIndeces(int row, int column, int maxRow, int maxColumn){
        int nextRow = row;
        int nextColumn = column;
        if (column == 0) {
            nextColumn = maxColumn;
            if (row == 0) return null;
            nextRow--;
        } else {
            nextColumn--;
        }
        return new int[]{nextRow, nextColumn};
    }
    
    protected int[] getFirstEditableCellIndeces(int maxRow, int maxColumn, JTable table) {
        // maxRow is -1 for a table with no rows, so there is nothing to select.
        if (maxRow < 0) return null;
        int nextRow = 0;
        int nextColumn = 0;
        do {
            if (table.isCellEditable(nextRow, nextColumn)){
                return new int[]{nextRow, nextColumn};
            } 
            int[] next = getNextCellIndeces(nextRow, nextColumn, maxRow, maxColumn);
            if (next == null) return null;
            nextRow = next[0];
            nextColumn = next[1];
        } while (!(nextColumn == 0  && nextRow == 0));

        return null;
    }
    
    protected int[] getLastEditableCellIndeces(int maxRow, int maxColumn, JTable table) {
        if (maxRow < 0) return null;
        int nextRow = maxRow;
        int nextColumn = maxColumn;
        do {
            if (table.isCellEditable(nextRow, nextColumn)){
                return new int[]{nextRow, nextColumn};
            } 
            int[] next = getPreviousCellIndeces(nextRow, nextColumn, maxRow, maxColumn);
            if (next == null) return null;
            nextRow = next[0];
            nextColumn = next[1];
        } while (!(nextColumn == maxColumn && nextRow == maxRow));

        return null;
    }
    
    protected int[] getNextEditableCellIndeces(int row, int column, int maxRow, int maxColumn, JTable table) {
        int[] next = getNextCellIndeces(row, column, maxRow, maxColumn);
        if (next == null) return null;
        int nextRow = next[0];
        int nextColumn = next[1];
        // Scanning stops at the end of the table instead of wrapping around, so with no editable
        // cell after the current one the result is null and focus leaves the table.
        while (!(nextColumn == column && nextRow == row)) {
            if (table.isCellEditable(nextRow, nextColumn)){
                return new int[]{nextRow, nextColumn};
            } 
            next = getNextCellIndeces(nextRow, nextColumn, maxRow, maxColumn);
            if (next == null) return null;
            nextRow = next[0];
            nextColumn = next[1];
        }

        return null;
    }
    
    protected int[] getPreviousEditableCellIndeces(int row, int column, int maxRow, int maxColumn, JTable table) {
        int[] next = getPreviousCellIndeces(row, column, maxRow, maxColumn);
        if (next == null) return null;
        int nextRow = next[0];
        int nextColumn = next[1];
        while (!(nextColumn == column  && nextRow == row)) {
            if (table.isCellEditable(nextRow, nextColumn)){
                return new int[]{nextRow, nextColumn};
            } 
            next = getPreviousCellIndeces(nextRow, nextColumn, maxRow, maxColumn);
            if (next == null) return null;
            nextRow = next[0];
            nextColumn = next[1];
        }

        return null;
    }

    protected void selectCell(int [] next, JTable table, boolean isShiftTab){
        if (next == null) {
            table.clearSelection();
            // Shift-tab hands focus to the component before the table, and plain tab to the one
            // after it.
            if (isShiftTab) {
            currentPane.getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentBefore(currentPane.getFocusCycleRootAncestor(), table).requestFocus();
            } else {
                currentPane.getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentAfter(currentPane.getFocusCycleRootAncestor(), table).requestFocus();
            }
        } else {
            // Stopping the active editor first commits its value to the model before the selection
            // moves.
            if (table.isEditing()) table.getCellEditor().stopCellEditing();
            table.changeSelection(next[0], next[1], false, false);
        }
    }

}
