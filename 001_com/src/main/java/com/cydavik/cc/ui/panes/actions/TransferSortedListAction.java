package com.cydavik.cc.ui.panes.actions;

import com.cydavik.cc.bl.objects.dto.node.NodeData;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Implements actions for list managing with sorting feature
 */
@SuppressWarnings("serial")
public class TransferSortedListAction extends AbstractAction implements
		Validator, VerifyingValidator {

	/**
	 * Any mode value other than these two makes actionPerformed do nothing.
	 */
	public static final int MODE_SELECTED = 0;
	public static final int MODE_ALL = 1;

	/** lists */
	protected JList lstFrom;
	protected JList lstTo;

	/** models */
	protected SortedListModel lstModelFrom;
	protected SortedListModel lstModelTo;

	/** save the mode */
	protected int mode;

	/** the context */
	private CCContext ctx;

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
	private TransferSortedListAction(JList lstFrom, JList lstTo, int mode) {
		this.lstFrom = lstFrom;
		this.lstTo = lstTo;
		this.mode = mode;

		// Both lists must use a SortedListModel, or the cast throws ClassCastException when the
		// action is created.
		lstModelFrom = (SortedListModel) lstFrom.getModel();
		lstModelTo = (SortedListModel) lstTo.getModel();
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
	public TransferSortedListAction(String name, JList lstFrom, JList lstTo,
			int mode) {
		this(lstFrom, lstTo, mode);
		putValue(AbstractAction.NAME, name);
	}

	/**
	 * Custom Constructor
	 * 
	 * @param ctx
	 *            -- the context
	 * @param name
	 *            -- the name of the action
	 * @param lstFrom
	 *            -- list from whom to move
	 * @param lstTo
	 *            -- and to
	 * @param mode
	 *            -- what mode to use, (selected items or all)
	 */
	public TransferSortedListAction(CCContext ctx, String name, JList lstFrom,
			JList lstTo, int mode) {
		// Only this constructor sets the context. With the others, ctx stays null, and a partner
		// lookup on a NodeData would dereference it.
		this(lstFrom, lstTo, mode);
		putValue(AbstractAction.NAME, name);
		this.ctx = ctx;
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
	public TransferSortedListAction(Icon icon, JList lstFrom, JList lstTo,
			int mode) {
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

		// The selected elements are taken before anything moves, so partners removed from the
		// source list below do not shift them. An element already moved as a partner is skipped.
		Object[] selected = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			selected[i] = lstModelFrom.getElementAt(rows[i]);
		}
		for (int i = 0; i < selected.length; i++) {
			Object curObject = selected[i];
			if (!lstModelFrom.contains(curObject)) {
				continue;
			}
			// move the element
			lstModelFrom.removeElement(curObject);
			lstModelTo.addElement(curObject);

			// A node whose primary or secondary port partner is still in the source list is moved
			// along with it.
			NodeData nodeData = NodeGroupUtils.doesPrimaryOrSecondaryExist(
					curObject, lstModelFrom, lstModelTo, ctx);
			if (nodeData != null) {
				lstModelFrom.removeElement(nodeData);
				lstModelTo.addElement(nodeData);
			}
		}

		// restore focus
		lstFrom.grabFocus();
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

	@Override
	public boolean shouldDisableComponent() {
		// A failed validation does not disable the bound component.
		return false;
	}

	@Override
	public String verify() {
		return validate();
	}

	@Override
	public boolean shouldDisplayMessage() {
		return false;
	}

	@Override
	public String validate() {
		// Valid only while something is selected in the source list. An empty string signals
		// failure without a message, since shouldDisplayMessage is false.
		if (this.lstFrom.getSelectedIndex() >= 0) {
			return null;
		}
		return "";
	}

}
