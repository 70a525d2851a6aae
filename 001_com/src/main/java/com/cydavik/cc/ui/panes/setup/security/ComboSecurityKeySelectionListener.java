package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Provides combobox key selection that selects the first user group whose name
 * begins with the typed character
 */
public class ComboSecurityKeySelectionListener implements JComboBox.KeySelectionManager{
	/**
	 * Returns the index of the first UserGroup whose name starts with the typed character,
	 * ignoring case, or -1 if there is none.
	 */
	public int selectionForKey(char aKey, ComboBoxModel aModel) {
		int selIx = -1;
		aModel.getSelectedItem();
		String pattern = new StringBuffer().append(aKey).toString();
		if (pattern != null) {
			for (int i = 0; i < aModel.getSize(); i++) {
				Object obj = aModel.getElementAt(i);
				String s;
				if ( obj instanceof UserGroup){
					s = ((UserGroup)obj).getName().toLowerCase();
				}else{
					// Items that are not UserGroup objects get an empty name and are never
					// matched.
					s="";
				}

				if (s.startsWith(pattern.toLowerCase())) {
					selIx = i;
					break;
				}
			}
		}
		return selIx;
	}


}
