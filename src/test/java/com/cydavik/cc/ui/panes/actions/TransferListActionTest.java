package com.cydavik.cc.ui.panes.actions;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.junit.Test;

/**
 * The add and remove buttons of a pane's two lists (AddNodeVideoGroupPane's available and
 * selected nodes), which stay enabled while nothing is selected.
 */
public class TransferListActionTest {

	static {
		// Headless so the lists can be built where no display is present.
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void addWithNothingSelectedMovesNothing() {
		DefaultListModel available = new DefaultListModel();
		available.addElement("web-01");
		available.addElement("web-02");
		JList lstAvailable = new JList(available);
		JList lstSelected = new JList(new DefaultListModel());

		// In MODE_SELECTED only the selected items move, and none is selected here.
		new TransferListAction("Add", lstAvailable, lstSelected, TransferListAction.MODE_SELECTED)
				.actionPerformed(new ActionEvent(lstAvailable, ActionEvent.ACTION_PERFORMED, "Add"));

		assertEquals(2, available.getSize());
		assertEquals(0, lstSelected.getModel().getSize());
		// Nothing moves, and afterwards the first available item is selected.
		assertEquals(0, lstAvailable.getSelectedIndex());
	}
}
