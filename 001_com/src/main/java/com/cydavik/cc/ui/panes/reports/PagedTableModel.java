/*
 * Exposes one page of a wrapped TableModel by mapping page-relative row indexes to absolute ones.
 * A page size of -1 turns paging off and passes rows straight through. The model listens to the
 * wrapped model and re-fires its changes. Changing the page or the page size fires a full data
 * change so attached tables redraw.
 */
package com.cydavik.cc.ui.panes.reports;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A model with limited number of visible rows for paged tables.
 *
 */
public class PagedTableModel extends AbstractTableModel implements
	TableModelListener {

    private static final long serialVersionUID = -572956629857L;
    private TableModel tableModel;
    private int pageSize;
    private int currentPage;

    /**
     * Create a new model
     *
     * @param tableModel the nested model wich keeps all records
     * @param pageSize the page size
     * @param currentPage the current page
     */
    public PagedTableModel(TableModel tableModel, int pageSize, int currentPage) {
	this.tableModel = tableModel;
	this.pageSize = pageSize;
	this.currentPage = currentPage;
	tableModel.removeTableModelListener(this);
	tableModel.addTableModelListener(this);
    }

    public int getColumnCount() {
	return tableModel.getColumnCount();
    }

    public int getRowCount() {
	int rowCount = tableModel.getRowCount();
	if (this.pageSize == -1) {
	    return rowCount;
	}
	// Example: a page size of 10 on page 2 with 25 rows starts at 20; the next page would start at
	// 30, which is at least 25, so 5 rows show. A page past the end gives a negative count, which
	// is clamped to 0.
	int currentPageStartIndex = this.pageSize * this.currentPage;
	int nextPageStartIndex = currentPageStartIndex + this.pageSize;
	if (nextPageStartIndex >= rowCount) {
	    int rowsOnLastPage = rowCount - currentPageStartIndex;
	    return rowsOnLastPage < 0 ? 0 : rowsOnLastPage;
	} else {
	    return this.pageSize;
	}
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
	if (this.pageSize == -1) {
	    return tableModel.getValueAt(rowIndex, columnIndex);
	}
	// With a page size of 10, row 3 on page 2 maps to absolute row 23.
	int realRowIndex = this.pageSize * this.currentPage + rowIndex;
	return tableModel.getValueAt(realRowIndex, columnIndex);
    }

    @Override
    public String getColumnName(int column) {
	return tableModel.getColumnName(column);
    }

    public void setCurrentPage(int currentPage) {
	this.currentPage = currentPage;
	fireTableDataChanged();
    }

    public void setPageSize(int pageSize) {
	this.pageSize = pageSize;
	fireTableDataChanged();
    }

    public int getPageCount() {
	if (this.pageSize == -1) {
	    return 1;
	}
	int rowCount = tableModel.getRowCount();
	// Example: 25 rows at 10 per page give 2 full pages plus 1 partial page, so 3. Zero rows give
	// 0 pages.
	int fullPages = rowCount / this.pageSize;
	return rowCount % this.pageSize == 0 ? fullPages : fullPages + 1;
    }

    public void tableChanged(TableModelEvent e) {
	// pass on unpaged or structure events; row indexes of paged events do not match the page
	if (this.pageSize == -1 || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
	    fireTableChanged(e);
	} else {
	    fireTableDataChanged();
	}
    }

    public int getProxiedModelRowIndex(int rowIndex) {
	if (pageSize == -1) {
	    return rowIndex;
	}
	// Uses the same mapping as getValueAt, so callers can turn a page row, such as a selection,
	// into a wrapped-model index.
	return pageSize * currentPage + rowIndex;
    }

}
