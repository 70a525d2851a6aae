/*
 * Type-ahead support for combo boxes that list applications and ports: selectionForKey scans the
 * model from the top and returns the index of the first Application name or Port name that starts
 * with the typed character, ignoring case, or -1 when none matches.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.port.Port;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Key selection manager that selects the first item whose name starts with
 * the typed key.
 */
public class ComboPortKeySelectionListener implements JComboBox.KeySelectionManager {

    public int selectionForKey(char aKey, ComboBoxModel aModel) {
        int selIx = -1;

        String pattern = new StringBuffer().append(aKey).toString();

        // If we got a null passed in
        if(pattern == null) {
            return selIx;
        }

        for(int i=0;i<aModel.getSize();i++) {
            Object obj = aModel.getElementAt(i);
            String s;
            if(obj instanceof Application) {
                s = ((Application) obj).getName().toLowerCase();
            } else if (obj instanceof Port) { 
                s = ((Port) obj).getPortName().toLowerCase();
            } else {
                // Other element types get an empty string, which never starts with the
                // one-character pattern, so they are never selected.
                s = "";
            }
            if (s.startsWith(pattern.toLowerCase())) {
                selIx = i;
                break;
            } 
        }

        return selIx;
    }

}
