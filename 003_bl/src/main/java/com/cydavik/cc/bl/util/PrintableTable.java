/*
 * Formats rows of strings as padded plain-text columns. Each column's width is the longest value
 * seen so far in the header or in any added row. toString pads every cell to that width and
 * follows it with the column delimiter.
 */
package com.cydavik.cc.bl.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class for printing a table that consists of columns and rows. 
 *
 */

public class PrintableTable {
	/**
	 * Despite the names, these hold 1, 2, 4 and 8 spaces. printSpaces uses them as chunks.
	 */
	protected static final String SPICES_2 = " ";
	protected static final String SPICES_4 = "  ";
	protected static final String SPICES_8 = "    ";
	protected static final String SPICES_16 = "        ";
	
	protected String[] columnNames; 
	/**
	 * Widths only ever grow, whether from the constructor or from addRow.
	 */
	protected int[] maxColumnLength;	
	protected ArrayList rows = new ArrayList();
	protected String columnDelimeter = SPICES_8;
	protected String rowDelimeter = "\r\n";
	protected String tableEmptyInfo;
	protected boolean printTableHeader = true;
	
	
	/**
	 * The column names seed the widths, so a column is never narrower than its header.
	 */
	public PrintableTable(String[] columnNames, String tableEmptyInfo) {
		if (columnNames == null) {
			throw new IllegalArgumentException("Column names can not be null");
		}
		
		this.columnNames = columnNames;
		this.maxColumnLength = new int[columnNames.length];
		setMaxColumnLength(columnNames);
		this.tableEmptyInfo = tableEmptyInfo;
	}
	
	public void addRow(String[] row) {
		// Every row must have one cell per column. Individual cells may be null.
		if (row == null || row.length != columnNames.length) {
			throw new IllegalArgumentException("Row can not be null or with length not equals to table columns length");
		}
		setMaxColumnLength(row);
		rows.add(row);
	}
	
	protected void setMaxColumnLength(String[] columnValue) {
		for (int i = 0; i < columnValue.length; i++) {
			// A null cell leaves the width unchanged.
			if (columnValue[i] != null) {
				this.maxColumnLength[i] = Math.max(columnValue[i].length(), this.maxColumnLength[i]);
			}
		}
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// A table with no rows prints only tableEmptyInfo, or "" if it is null, and no header.
		if (rows.isEmpty()) {
			if (tableEmptyInfo != null) {
				buf.append(tableEmptyInfo);
			}
		} else {
			if (printTableHeader) {
				for (int i = 0; i < columnNames.length; i++) {
					printRow(buf, columnNames[i], i);
				}
				
				// Two row delimiters after the header leave a blank line before the data.
				buf.append(rowDelimeter);
				buf.append(rowDelimeter);
			}
			Iterator iterator = rows.iterator();
			while( iterator.hasNext() ) {
				String[] row = (String[])iterator.next();
				for (int i = 0; i < row.length; i++) {
					printRow(buf, row[i], i);
				} 
				// No delimiter is written after the last row.
				if (iterator.hasNext()) {
					buf.append(rowDelimeter);
				}
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * Despite the names, this writes a single cell, and rowIndex is the column index. A null cell
	 * becomes spaces across the full width. Every cell, including the last, is followed by
	 * columnDelimeter.
	 */
	protected void printRow(StringBuffer buf, String row, int rowIndex) {
		int emptyCharsToWrite;
		if (row != null) {
			buf.append(row);
			emptyCharsToWrite = maxColumnLength[rowIndex] - row.length();			
		} else {
			emptyCharsToWrite = maxColumnLength[rowIndex];
		}
		if (emptyCharsToWrite > 0) {
			printSpaces(buf, emptyCharsToWrite);
		}
		buf.append(columnDelimeter);
	}
	
	protected void printSpaces(StringBuffer buf, int numberOfSpaces) {
		while (numberOfSpaces > 0) {
			// The chunks are chosen by strict comparison. For 8 spaces: 4, then 2, then 1, then 1
			// from the else branch, totalling 8.
			if (numberOfSpaces > SPICES_16.length()) {
				buf.append(SPICES_16);
				numberOfSpaces -= SPICES_16.length();
			} else if (numberOfSpaces > SPICES_8.length()) {
				buf.append(SPICES_8);
				numberOfSpaces -= SPICES_8.length();
			} else if (numberOfSpaces > SPICES_4.length()) {
				buf.append(SPICES_4);
				numberOfSpaces -= SPICES_4.length();
			} else if (numberOfSpaces > SPICES_2.length()) {
				buf.append(SPICES_2);
				numberOfSpaces -= SPICES_2.length();
			} else {
				buf.append(" ");
				numberOfSpaces--;
			}
		}
	}

	public boolean isPrintTableHeader() {
		return printTableHeader;
	}

	public void setPrintTableHeader(boolean b) {
		this.printTableHeader = b;
	}

}
