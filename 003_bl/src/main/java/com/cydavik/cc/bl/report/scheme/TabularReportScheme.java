/*
 * Holds one table of a report: a header, optional column names, row data as strings, and
 * per-column header and cell style arrays. All arrays are stored and returned as the same
 * references that were passed in.
 */
package com.cydavik.cc.bl.report.scheme;

import java.io.Serializable;

/**
 *         TabularReportScheme - scheme for tabular report
 */

public class TabularReportScheme implements Serializable, ReportScheme {

    private static final long serialVersionUID = -6073161921321935L;

    private String header;

    private String[] columnsNames;

    private String[][] mainDataTable;
    
    private String[] columnHeaderStyles;
    
    private String[] columnStyles;

    /**
     * Column names are checked only against the first row, and only when names and a non-empty
     * table are both given: three names with a four-cell first row throws. Null names or an empty
     * table pass, and style arrays are not checked.
     */
    public TabularReportScheme(String header, String[] columnsNames,
            String[][] mainDataTable, String[] columnHeaderStyles, String[] columnStyles) throws Exception {
        if ((columnsNames != null) && (mainDataTable != null)
                && (mainDataTable.length > 0)
                && (columnsNames.length != mainDataTable[0].length)) {
            throw new Exception(
                    "There should be name for each column or no names at all!");
        }
        this.header = header;
        this.columnsNames = columnsNames;
        this.mainDataTable = mainDataTable;
        this.columnHeaderStyles = columnHeaderStyles;
        this.columnStyles = columnStyles;
    }

    public String getHeader() {
        return this.header;
    }

    public String[][] getMainDataTable() {
        return this.mainDataTable;
    }

    public String[] getColumnsNames() {
        return this.columnsNames;
    }

    public String[] getColumnStyles() {
		return this.columnStyles;
	}

	public String[] getColumnHeaderStyles() {
		return this.columnHeaderStyles;
	}
}
