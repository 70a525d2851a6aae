/*
 * Lets a Swing combo box jump to an entry when the user types a character. The combo box calls
 * selectionForKey with the key and its model, and gets back the index of the first entry whose
 * shown name starts with that character, ignoring case.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Provides support for selecting the appropriate row from a Jcombox
 */
public class ComboAssociationKeySelectionListener implements JComboBox.KeySelectionManager {
    public int selectionForKey(char aKey, ComboBoxModel aModel) {
        int selIx = -1;
        String pattern = aKey + "";
        if (pattern != null) {
            for (int i = 0; i < aModel.getSize(); i++) {

                Object obj = aModel.getElementAt(i);

                String s;

                if (obj instanceof ApplianceGroup)
                	s = ((ApplianceGroup)obj).getName().toLowerCase();
                else if (obj instanceof NodeGroup)
                    s = ((NodeGroup)obj).getName().toLowerCase();
                else if (obj instanceof Category) {
                    s = ((Category)obj).getName().toLowerCase();
                } else if (obj instanceof AppliancePolicy) {
                	s = ((AppliancePolicy)obj).getPolicyName().toLowerCase();
                } else {
                	// Any other element type gets an empty string, which can never start with the
                	// one-character pattern, so such entries are never chosen.
                	s = "";
                }

                // Typing 'A' or 'a' both select "alpha"; the break keeps the lowest matching
                // index, and -1 comes back when nothing matches.
                if (s.startsWith(pattern.toLowerCase())) {
                    selIx = i;
                    break;
                }
            }
        }
        return selIx;
    }
}
