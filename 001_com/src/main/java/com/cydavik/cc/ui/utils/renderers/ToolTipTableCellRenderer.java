/*
 * Non-String values, including null, render as an empty cell with no tooltip, while String values
 * appear both as the cell text and as an HTML tooltip.
 */
package com.cydavik.cc.ui.utils.renderers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer which displays a list as a multiline tooltip
 *
 */
public class ToolTipTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -3844606278778519822L;

	private static final String DEFAULT_DELIMITER = ", ";

	private String delimiter;

	public ToolTipTableCellRenderer() {
		this ( DEFAULT_DELIMITER );
	}

	/**
	 * The delimiter goes to String.replaceAll, so it is read as a regular expression; the default
	 * ", " holds no special characters.
	 */
	public ToolTipTableCellRenderer(String delimiter) {
		this.delimiter = delimiter;
	}

	@Override
	public Component getTableCellRendererComponent(JTable tbl, Object obj,
			boolean sel, boolean hasFocus, int row, int col) {

		String text;
		
		if (obj instanceof String) {
			text = (String) obj;
		} else {
			text = null;
		}
		
		Component component = super.getTableCellRendererComponent(tbl, text,
				sel, hasFocus, row, col);

		if (component instanceof JLabel) {
			JLabel label = (JLabel)component;
			// Example: "a, b, c" with the default delimiter becomes "<html>a<br>b<br>c</html>",
			// shown as three lines.
			label.setToolTipText(text == null ? null : "<html>"+ text.replaceAll(this.delimiter, "<br>" )+"</html>");
		}

		return component;
	}

}
