/*
 * Read-only, non-focusable, word-wrapping text area whose caret never scrolls its container, sized
 * so that empty text takes no space.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

public class SpecialTextArea extends JTextArea {
  public SpecialTextArea() {
    super();

    setBorder(null);
    setLineWrap(true);
    setWrapStyleWord(true);
    setFocusable(false);
    setEditable(false);
    setCaret(new DefaultCaret() {
        @Override
    	protected void adjustVisibility(Rectangle nloc) {
            //do nothing so the caret never scrolls the container
        }
    });
  }
  
  public Dimension getMinimumSize() {
  	if (getText().trim().equals("")) return new Dimension(0, 0);  
  	else {
			Dimension dimmension = super.getPreferredSize();
			// Example: non-empty text reports a width of only 10, keeping the height from
			// JTextArea's own preferred size, so the layout decides the width.
			dimmension.setSize(10, (int) dimmension.getHeight());
			return dimmension;
  	}
	}

	/**
	 * Preferred size equals minimum size, so a blank area reports 0x0 here as well.
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}
