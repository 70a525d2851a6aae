package com.cydavik.cc.ui.panes.setup.security.components;

import com.cydavik.cc.ui.panes.setup.security.SecurityHelper;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders an authentication or authorization flag of a security module as a checkbox: checked
 * when the module is enabled for it. A cell without a flag (a module that cannot authorize)
 * stays empty.
 */
public class AACellRenderer extends JCheckBox implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * A separate label for cells without a flag, so the shared checkbox's state is not shown
	 * there.
	 */
	private final JLabel empty = new JLabel();

	public AACellRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
		setOpaque(true);
		empty.setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component c;
		if (value == null) {
			c = empty;
		} else {
			setSelected(SecurityHelper.isModuleFlagChecked(value.toString()));
			// The box is greyed out whenever the cell cannot be edited.
			setEnabled(table.isEnabled() && table.isCellEditable(row, column));
			c = this;
		}
		// Colours are set on whichever component is returned, since one instance is reused for
		// every cell.
		c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		c.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return c;
	}
}
