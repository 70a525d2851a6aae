/*
 * Picks the combo box entry whose display name starts with the typed key, ignoring case, so typing
 * a letter jumps to a matching group, category or policy. Entries are scanned from index 0 and the
 * first match wins; -1 means no entry matches.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboAssociationKeySelectionListener implements JComboBox.KeySelectionManager {

    @Override
    public int selectionForKey(char aKey, ComboBoxModel aModel) {
        int selIx = -1;
        String pattern = "" + aKey;
        if (pattern != null) {
            for (int i = 0; i < aModel.getSize(); i++) {
                String s = "";
                Object obj = aModel.getElementAt(i);
                // Only these four types give a name; any other element keeps the empty string,
                // which never starts with the one-character key, so it is never selected.
                if (obj instanceof ApplianceGroup) {
                    s = ((ApplianceGroup)obj).getName().toLowerCase();
                } else if (obj instanceof NodeGroup) {
                    s = ((NodeGroup)obj).getName().toLowerCase();
                } else if (obj instanceof Category) {
                    s = ((Category)obj).getName().toLowerCase();
                } else if (obj instanceof AppliancePolicy) {
                    s = ((AppliancePolicy)obj).getPolicyName().toLowerCase();
                }
                // Both sides are lowercased, so for key 'B' and names "alpha", "Beta" the loop
                // stops at index 1.
                if (s.startsWith(pattern.toLowerCase())) {
                    selIx = i;
                    break;
                }
            }
        }
        return selIx;
    }

}
