/*
 * Keeps a radio group's selection under the control of a veto object. Each added button reports
 * item changes to the group. A refused selection is turned back to the last accepted button, while
 * an accepted one is recorded and announced to every change listener.
 */
package com.cydavik.cc.ui.utils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Button Group extension to hold veto objects and events.
 * 
 */
public class RadioButtonGroup extends ButtonGroup implements ItemListener {

	private Veto veto;

	private List lstListeners = new ArrayList();

	/**
	 * The last accepted button. It is kept off this group's item listeners, so selecting it again,
	 * as a veto revert does, starts no further handling or loop.
	 */
	private JRadioButton rbtLastSelected;

	public RadioButtonGroup() {
		super();
		// By default every selection is allowed.
		veto = new Veto() {
			public boolean isAllowed(ItemEvent e) {
				return true;
			}
		};
	}

	public void add(AbstractButton b) {
		super.add(b);
		b.addItemListener(this);
	}

	public void remove(AbstractButton b) {
		super.remove(b);
		b.removeItemListener(this);
	}

	public void addChangeListener(ChangeListener l) {
		lstListeners.add(l);

		// Takes the button currently selected in the group as the last accepted one. Every element
		// must be a JRadioButton because each is cast. With nothing selected, the field stays as
		// it was.
		ButtonModel buttonModel = getSelection();
		Enumeration elements = getElements();
		while (elements.hasMoreElements()) {
			JRadioButton radio = (JRadioButton) elements.nextElement();
			ButtonModel model = radio.getModel();
			if (model.equals(buttonModel)) {
				rbtLastSelected = radio;
				rbtLastSelected.removeItemListener(this);
				break;
			}
		}
	}

	public void removeChangeListener(ChangeListener l) {
		lstListeners.remove(l);
	}

	public void removeAllListeners() {
		lstListeners.clear();
	}

	private void fireStateChanged() {
		Iterator iter = lstListeners.iterator();
		while (iter.hasNext()) {
			ChangeListener changeListener = (ChangeListener) iter.next();
			// A fresh ChangeEvent is built for each listener.
			changeListener.stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Set a veto object
	 * 
	 * @param veto
	 */
	public void setVetoObject(Veto veto) {
		if (veto == null) {
			throw new RuntimeException("veto can't be null. Use removeVeto()");
		}
		this.veto = veto;
	}

	/**
	 * Remove veto object
	 */
	public void removeVeto() {
		veto = new Veto() {
			public boolean isAllowed(ItemEvent e) {
				return true;
			}
		};
	}

	/**
	 * Get selected button
	 * 
	 * @return selected button
	 */
	public JRadioButton getSelectedButton() {
		return rbtLastSelected;
	}

	/**
	 * @param e
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (!veto.isAllowed(e)) {
				if (rbtLastSelected != null) {
					// The group then deselects the refused button. If nothing was accepted before,
					// the refused selection stays but is neither recorded nor announced.
					rbtLastSelected.setSelected(true);
				}
				return;
			} else {
				if (rbtLastSelected != null) {
					// The previous button listens again, so a later return to it is checked too.
					rbtLastSelected.addItemListener(this);
				}
				rbtLastSelected = (JRadioButton) e.getItem();
				rbtLastSelected.removeItemListener(this);
				fireStateChanged();
			}
		}
	}
}
