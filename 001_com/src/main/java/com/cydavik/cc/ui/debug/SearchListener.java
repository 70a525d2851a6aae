/*
 * Forwards edits of a search box to the tree renderer. Inserts, removals and attribute changes all
 * call search with the box's whole current text.
 */
package com.cydavik.cc.ui.debug;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Reruns the debug tree search whenever the text of the search box changes.
 */
public class SearchListener implements DocumentListener {

	private final JTextComponent searchBox;
	private final DebugTreeCellRenderer renderer;

	public SearchListener(JTextComponent searchBox, DebugTreeCellRenderer renderer) {
		this.searchBox = searchBox;
		this.renderer = renderer;
	}

	/**
	 * Uses the whole text rather than the event's change, so every search matches what the box now
	 * shows.
	 */
	private void search() {
		renderer.search(searchBox.getText());
	}

	public void insertUpdate(DocumentEvent e) {
		search();
	}

	public void removeUpdate(DocumentEvent e) {
		search();
	}

	public void changedUpdate(DocumentEvent e) {
		search();
	}
}
