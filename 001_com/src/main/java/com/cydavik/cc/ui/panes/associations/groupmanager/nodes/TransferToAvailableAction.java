/*
 * Moves entries from one JList's SortedListModel into another, either only the selected entries or
 * every entry, depending on a mode fixed at construction. In selected mode each moved entry also
 * takes along the paired node that NodeGroupUtils finds for it, and is added to a shared all-list
 * model. The validator methods report the source list's selection state: validate returns null
 * when something is selected and an empty string when nothing is.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.objects.dto.node.NodeData;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.NodeGroupUtils;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JList;

public class TransferToAvailableAction extends AbstractAction implements Validator, VerifyingValidator {

	/**
	 * Modes are 0 for selected and 1 for all; any other value makes actionPerformed do nothing.
	 */
	public static final int MODE_SELECTED = 0;
	public static final int MODE_ALL = MODE_SELECTED + 1;
	
	protected JList lstFrom, lstTo;
	protected SortedListModel lstModelFrom, lstModelTo;
	protected int mode;
	protected SortedListModel lstAll;
	private CCContext ctx;

	/**
	 * Casts both list models to SortedListModel, so a list with any other model type fails here
	 * with ClassCastException; ctx stays null unless the CCContext constructor is used, and is
	 * passed on to NodeGroupUtils as is.
	 */
	private TransferToAvailableAction(JList lstFrom, JList lstTo, int mode) {
		this.lstFrom = lstFrom;
		this.lstTo = lstTo;
		this.mode = mode;
		
		lstModelFrom = (SortedListModel) lstFrom.getModel();
		lstModelTo = (SortedListModel) lstTo.getModel();
	}

	public TransferToAvailableAction(String name, JList lstFrom, JList lstTo, SortedListModel allList, int mode) {
		this(lstFrom, lstTo, mode);
		lstAll = allList;
		
		putValue(Action.NAME, name);
	}
	
	public TransferToAvailableAction(CCContext ctx, String name, JList lstFrom, JList lstTo, SortedListModel allList, int mode) {
		this(lstFrom, lstTo, mode);
		this.ctx = ctx;
		lstAll = allList;
		
		putValue(Action.NAME, name);
	}
	

	public TransferToAvailableAction(Icon icon, JList lstFrom, JList lstTo, SortedListModel allList, int mode) {
		this(lstFrom, lstTo, mode);
		lstAll = allList;
		
		putValue(Action.SMALL_ICON, icon);
	}
	
	public void actionPerformed(ActionEvent ae) {
		if( mode == MODE_SELECTED ) {
			transferSelected();
		}
		else if( mode == MODE_ALL ) {
			transferAll();
		}
	}
	
	@SuppressWarnings("unchecked")
    private void transferSelected() {
		int[] rows = lstFrom.getSelectedIndices();
		Object[] selected = lstFrom.getSelectedValues();
		
		int i = 0;
		for(; i<rows.length; i++) {
			// The selected objects are captured up front, so earlier moves (including paired nodes)
			// cannot shift which entry is taken; entries already moved as a pair are skipped.
			Object curObject = selected[i];
			// Skips an entry that is no longer in the source, for example one already moved as the
			// pair of an earlier selection.
			if (!lstModelFrom.contains(curObject)) {
				continue;
			}
			
			lstModelFrom.removeElement(curObject);
			lstModelTo.addElement(curObject);
			
			// Move the related primary/secondary node along with the selected one
			NodeData nodeData = NodeGroupUtils.doesPrimaryOrSecondaryExist(curObject, lstModelFrom, lstModelTo,ctx);
			if(nodeData != null){
				lstModelFrom.removeElement(nodeData);
				lstModelTo.addElement(nodeData);
			}
			
			// When the target model is the all-list itself, the entry has already been added to it
			// by the line above.
			if (lstModelTo != lstAll){
				lstAll.addElement(curObject);
			}
		}
		//Set focus
		lstFrom.grabFocus();
	}
	
	@SuppressWarnings("unchecked")
    private void transferAll() {
		// Always takes index 0 until the source is empty; unlike transferSelected, it does not
		// look up paired nodes or add anything to lstAll.
		while( !lstModelFrom.isEmpty() ) {
			Object curObject = lstModelFrom.getElementAt(0);
			lstModelFrom.removeElement( curObject );
			lstModelTo.addElement( curObject );
		}
		// Focus goes to the target list here, while selected mode returns focus to the source
		// list.
		lstTo.grabFocus();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisableComponent()
	 */
	public boolean shouldDisableComponent() {
		return false;
	}
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.utils.validation.VerifyingValidator#verify()
	 */
	public String verify() {
		return validate();
	}
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
	 */
	public boolean shouldDisplayMessage() {
		return false;
	}
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
	 */
	public String validate() {
		// Any selected row in the source counts as valid; verify returns this same result.
		if ( lstFrom.getSelectedIndex() >=0) {
			return null;
		}
		return "";
	}
}
