package com.cydavik.cc.ui.panes.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Implements actions for list managing
 */
@SuppressWarnings("serial")
public class TransferListAction extends AbstractAction {

	/**
	 * Any mode value other than these two makes actionPerformed do nothing.
	 */
	public static final int MODE_SELECTED = 0;
	public static final int MODE_ALL = 1;

	/** lists */
	protected JList lstFrom;
	protected JList lstTo;

	/** models */
	protected DefaultListModel lstModelFrom;
	protected DefaultListModel lstModelTo;

	/** save the mode */
	private int mode;

	/**
	 * Base Constructor
	 * 
	 * @param lstFrom
	 *            -- source list
	 * @param lstTo
	 *            -- destination
	 * @param mode
	 *            -- whether to process all or just selection
	 */
	private TransferListAction(JList lstFrom, JList lstTo, int mode) {
		this.lstFrom = lstFrom;
		this.lstTo = lstTo;
		this.mode = mode;

		// Both lists must use a DefaultListModel, or the cast throws ClassCastException when the
		// action is created.
		lstModelFrom = (DefaultListModel) lstFrom.getModel();
		lstModelTo = (DefaultListModel) lstTo.getModel();
	}

	/**
	 * Custom Constructor
	 * 
	 * @param name
	 *            -- the name of the action
	 * @param lstFrom
	 *            -- list from whom to move
	 * @param lstTo
	 *            -- and to
	 * @param mode
	 *            -- what mode to use, (selected items or all)
	 */
	public TransferListAction(String name, JList lstFrom, JList lstTo, int mode) {
		this(lstFrom, lstTo, mode);
		putValue(AbstractAction.NAME, name);
	}

	/**
	 * Custom Constructor
	 * 
	 * @param icon
	 *            -- the icon of the action
	 * @param lstFrom
	 *            -- list from whom to move
	 * @param lstTo
	 *            -- and to
	 * @param mode
	 *            -- what mode to use, (selected items or all)
	 */
	public TransferListAction(Icon icon, JList lstFrom, JList lstTo, int mode) {
		this(lstFrom, lstTo, mode);
		putValue(AbstractAction.SMALL_ICON, icon);
	}

	/**
	 * basic action performed event
	 */
	public void actionPerformed(ActionEvent ae) {
		if (mode == MODE_SELECTED) {
			transferSelected();
		} else if (mode == MODE_ALL) {
			transferAll();
		}
	}

	/**
	 * Handles the event 'selected element moved' one by one
	 */
	private void transferSelected() {
		int[] rows = lstFrom.getSelectedIndices();
		int[] rowsTo = lstTo.getSelectedIndices();

		// Indices arrive in ascending order, and each removal shifts the later rows up by one, so
		// subtracting the count already moved keeps the index right. For example, selected rows 2
		// and 5 are read as 2 and then 4.
		for (int i = 0, moved = 0; i < rows.length; i++, moved++) {
			Object curObject = lstModelFrom.getElementAt(rows[i] - moved);
			// move the element
			lstModelFrom.removeElement(curObject);
			lstModelTo.addElement(curObject);
		}

		// restore selection and focus
		lstFrom.grabFocus();
		// Puts back the destination selection as it was before the move, since adding elements
		// could disturb it.
		lstTo.setSelectedIndices(rowsTo);

		// With nothing selected, rows is empty and the first element is reselected.
		if (rows.length > 0 && lstFrom.getModel().getSize() != 1 && rows[0] != 0) { // reselect element close to removed
			lstFrom.setSelectedIndex(rows[0] - 1);
		} else {
			lstFrom.setSelectedIndex(0); // else reselect first.
		}
	}

	/**
	 * Handles the 'move all' action
	 */
	private void transferAll() {
		// move out from list
		while (!lstModelFrom.isEmpty()) {
			// The first element is always taken, and removing it moves the next one to index 0.
			Object curObject = lstModelFrom.getElementAt(0);
			// move the element
			lstModelFrom.removeElement(curObject);
			lstModelTo.addElement(curObject);
		}

		// restore focus
		lstTo.grabFocus();
	}
}
