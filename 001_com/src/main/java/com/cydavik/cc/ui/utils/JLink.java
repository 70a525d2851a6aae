/*
 * A label that acts as a hyperlink. An inner mouse listener turns each click into an ActionEvent
 * that carries the stored action command and passes it to every registered listener. The same
 * listener shows a hand cursor while the pointer is over the label.
 */
package com.cydavik.cc.ui.utils;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

public class JLink extends JLabel {

	private String actionCommand;

	private ActionListener actionListener;

	/**
	 * Listeners run in the order they were added. Adding one twice makes it run twice per click,
	 * and removing it drops only its first entry.
	 */
	private List lstListeners = new ArrayList();

	public JLink() {
		super();

		addMouseListener(new LinkListener());
	}

	public JLink(String label) {
		this();
		// The shown text is wrapped in HTML underline tags, while the action command keeps the
		// plain label.
		setText("<HTML><U>" + label + "</U></HTML>");
		setActionCommand(label);
	}

	public void addActionListener(ActionListener actionListener) {

		lstListeners.add(actionListener);
	}

	public void removeActionListener(ActionListener actionListener) {
		lstListeners.remove(actionListener);
	}

	protected void fireActionPerformed(ActionEvent event) {
		Iterator iter = lstListeners.iterator();
		while (iter.hasNext()) {
			ActionListener actionListener = (ActionListener) iter.next();
			actionListener.actionPerformed(event);
		}
	}

	private class LinkListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			// Fired on a click of any mouse button, and carries whatever action command is set at
			// that moment.
			ActionEvent actionEvent = new ActionEvent(JLink.this,
					ActionEvent.ACTION_PERFORMED,
					JLink.this.getActionCommand());
			fireActionPerformed(actionEvent);
		}

		public void mouseEntered(MouseEvent e) {
			JLink.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}

		public void mouseExited(MouseEvent e) {
			JLink.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * @return the actionCommand
	 */
	public String getActionCommand() {
		return actionCommand;
	}

	/**
	 * @param actionCommand
	 *            the actionCommand to set
	 */
	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}
}
