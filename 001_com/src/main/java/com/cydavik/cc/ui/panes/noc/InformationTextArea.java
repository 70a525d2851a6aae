package com.cydavik.cc.ui.panes.noc;

import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

/**
 * Extended JTextArea with line wraping and word wraping enabled.
 */
public class InformationTextArea extends JTextArea {
	public InformationTextArea() {
		// set some properties
		setBorder(null);
		// Lines break at the text area's width and only between words, so long text never needs a
		// horizontal scrollbar.
		setLineWrap(true);
		setWrapStyleWord(true);
		setFocusable(false);
		setEditable(false);
		// Disable auto scrolling by giving our text area a DefaultCaret which
		// overrides the adjustVisibility method to do nothing
		setCaret(new DefaultCaret() {
			// Leaving this empty means setting text never scrolls an enclosing scroll pane to the
			// caret position.
			protected void adjustVisibility(Rectangle nloc) {
			}
		});
	}
}
