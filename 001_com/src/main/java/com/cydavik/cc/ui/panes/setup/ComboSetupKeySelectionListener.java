/*
 * Selects the combo entry for a typed key by finding the first item whose Application name or
 * Firmware title starts with that character, ignoring case. For example, pressing 'F' over items
 * "alpha" and "Foo" selects index 1. Items of other types never match, and -1 means nothing
 * matched.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboSetupKeySelectionListener implements JComboBox.KeySelectionManager {
	public int selectionForKey(char aKey, ComboBoxModel aModel) {
		int selIx = -1;
		aModel.getSelectedItem();
		// The pattern is a single character and is never null, so the else branch always runs.
		String pattern = new StringBuffer().append(aKey).toString();
		String s;
		if (pattern == null) {
			return selIx;
		} else {
			for (int i = 0; i < aModel.getSize(); i++) {
				Object obj = aModel.getElementAt(i);
				if (obj instanceof Application)
					s = ((Application) obj).getName().toLowerCase();
				else if (obj instanceof Firmware)
					s = ((Firmware) obj).getTitle().toLowerCase();
				else {
					// The empty string never starts with a one-character pattern, so items of
					// other types are passed over.
					s = "";
				}
				// Both sides are lowercased, so the match ignores case; the first match wins.
				if (s.startsWith(pattern.toLowerCase())) {
					selIx = i;
					break;
				}
			}
			return selIx;
		}
	}
}
