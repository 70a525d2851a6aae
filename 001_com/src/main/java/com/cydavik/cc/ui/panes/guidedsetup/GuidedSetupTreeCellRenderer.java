/*
 * Draws guided setup tree nodes as plain text without icons. A GuidedTask shows its title in bold
 * and a GuidedStep shows its name in plain style. Any other value shows its toString in bold, or
 * empty text for null.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the guided setup tree: tasks in bold by their title, steps by their name, without
 * icons.
 */
public class GuidedSetupTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	public GuidedSetupTreeCellRenderer() {
		setLeafIcon(null);
		setOpenIcon(null);
		setClosedIcon(null);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		String text;
		boolean bold = false;
		if (value instanceof GuidedTask) {
			text = ((GuidedTask) value).getTitle();
			bold = true;
		} else if (value instanceof GuidedStep) {
			text = ((GuidedStep) value).getName();
		} else {
			text = value == null ? "" : value.toString();
			bold = true;
		}
		JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, text, selected, expanded,
				leaf, row, hasFocus);
		// Clears any icon the default renderer set for this cell.
		label.setIcon(null);
		Font font = tree.getFont();
		// With no tree font, the label keeps the font the default renderer gave it.
		if (font != null) {
			label.setFont(bold ? font.deriveFont(Font.BOLD) : font.deriveFont(Font.PLAIN));
		}
		return label;
	}
}
