package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboReportsKeySelectionListener implements JComboBox.KeySelectionManager {
	/**
	 * Overrides the default handling of key events for the reports combo: selects the first
	 * ApplianceType item whose name starts with the typed key, ignoring case.
	 */
	public int selectionForKey(char aKey,ComboBoxModel aModel) {
		// -1 means no item matches, so the selection stays as it is.
		int selIx=-1;
        aModel.getSelectedItem();
        String pattern = new StringBuffer().append(aKey).toString();
        if (pattern != null) {
            for (int i = 0; i < aModel.getSize(); i++) {
				Object obj = aModel.getElementAt(i);
				String s ;
				// Items that are not ApplianceType count as "", which never starts with the
				// one-character pattern, so they are never chosen.
				if (obj instanceof ApplianceType){
					s = ((ApplianceType)obj).getName().toLowerCase();
				} else 
					s="";
				// Case is ignored on both sides. The first match in model order wins; for example,
				// typing 'd' picks the first name starting with "D" or "d".
				if (s.startsWith(pattern.toLowerCase())){
					selIx=i;
					break;
				}
			}
        }
        return selIx;
	}
}
