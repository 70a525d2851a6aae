/*
 * Renders a TableModel as a static HTML table inside a JLabel; getHtml is static and can also be
 * used without a label.
 */
package com.cydavik.cc.ui.utils.table;

import javax.swing.JLabel;
import javax.swing.table.TableModel;

public class HtmlTable extends JLabel {

    public HtmlTable() {
    }

    public void setModel(TableModel tableModel) {
        // The model is not kept, so the label shows a snapshot and later model changes appear only
        // after setModel is called again.
        setText("<html>" + getHtml(tableModel));
    }

    public static String getHtml(TableModel tableModel) {
	StringBuffer contentBuffer = new StringBuffer();
	StringBuffer headerBuffer = new StringBuffer();

	int columnCount = tableModel.getColumnCount();
	int rowCount = tableModel.getRowCount();

	// A header row comes first, with each column name bold and underlined, then one row per model
	// row; cells go through StringBuffer.append(Object), so a null value appears as the text null.
	headerBuffer.append("<TR>");
	for (int column = 0; column < columnCount; column++) {
	    headerBuffer.append("<TD>");
	    headerBuffer.append("<B><U>" + tableModel.getColumnName(column) + "</U></B>");
	    headerBuffer.append("</TD>");
	}
	headerBuffer.append("</TR>");
	for (int row = 0; row < rowCount; row++) {

	    contentBuffer.append("<TR>");
	    for (int column = 0; column < columnCount; column++) {
		contentBuffer.append("<TD>");
		contentBuffer.append(tableModel.getValueAt(row, column));
		contentBuffer.append("</TD>");
	    }
	    contentBuffer.append("</TR>");
	}

	return "<TABLE>" + headerBuffer + contentBuffer + "</TABLE>";
    }

}
