/*
 * Sorted combo model for the associations table's category column. It may hold Strings, Category
 * objects or CategoryElements rows. The display methods getElementAt and getSelectedItem turn each
 * of these into a name, while getSelectedItemObject gives the raw Category. setSelectedItem also
 * matches a typed name without regard to case.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;

import java.util.Comparator;

/**
 * This model is used for the associations table categories combo
 *
 */
public class CategoriesComboBoxModel extends SortedComboBoxModel {

	public CategoriesComboBoxModel(Comparator delegateComparator) {
		super(delegateComparator);
	}

	/**
	 * @see javax.swing.ComboBoxModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		// Strings pass through unchanged. Categories and rows give their category name, and any
		// other type gives an empty string.
		Object obj = super.getElementAt(index);

		String s;

		if (obj instanceof String) {
			s = (String) obj;
		} else if (obj instanceof Category) {
			s = ((Category) obj).getName();
		} else if (obj instanceof CategoryElementTableModel.CategoryElements) {
			s = ((CategoryElementTableModel.CategoryElements) obj).categ.getName();
		} else {
			s = "";
		}

		return s;
	}

	/**
	 * @see javax.swing.ComboBoxModel#getSelectedItem()
	 */
	public Object getSelectedItem() {
		Object obj = super.getSelectedItem();

		String s;

		if (obj instanceof String) {
			s = (String) obj;
		} else if (obj instanceof Category) {
			s = ((Category) obj).getName();
		} else if (obj instanceof CategoryElementTableModel.CategoryElements) {
			s = ((CategoryElementTableModel.CategoryElements) obj).categ.getName();
		} else {
			s = "";
		}

		return s;
	}

	/**
	 * @return the selected category, or null if the selection is not a category
	 */
	public Object getSelectedItemObject() {
		// Reads the stored selection from the superclass rather than this class's getSelectedItem,
		// which would give only the name.
		Object obj = super.getSelectedItem();

		if (obj instanceof Category) {
			return (Category) obj;
		} else {
			return null;
		}
	}

	
	public void setSelectedItem(Object anObject) {

		// An exact match on the stored object is tried first.
		if (super.getIndexOf(anObject) == -1) {

			if (anObject instanceof String) {
				String str = (String) anObject;

				// The case-insensitive lookup compares the displayed names, so typing "router"
				// selects a stored item named "Router".
				for (int i = 0; i < super.getSize(); i++) {
					if (((String) getElementAt(i))
							.equalsIgnoreCase(str)) {
						super.setSelectedItem(super.getElementAt(i));
						return;
					}
				}

				// A string that matches no name leaves the current selection unchanged.
				return;
			} else {
				super.setSelectedItem(anObject);
			}
		} else {
			super.setSelectedItem(anObject);	
		}
	}

}
