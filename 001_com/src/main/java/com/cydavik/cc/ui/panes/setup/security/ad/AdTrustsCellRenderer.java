/*
 * Renders list entries as text. A domain trust is shown by the name of its direction code, any
 * other object by its toString, and null as an empty label.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.bl.objects.persistable.security.ADDomainTrust;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class AdTrustsCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object obj, int row,
            boolean selected, boolean hasFocus) {
        String toDisplay = "";
        if (obj == null) {
            toDisplay = "";
        } else if (obj instanceof ADDomainTrust) {
            Integer direction = ((ADDomainTrust) obj).getDirection();
            // Direction codes map 0 to Disabled, 1 to Incoming, 2 to Outgoing and 3 to
            // Bidirectional. Any other code also reads Disabled, so a trust with direction 5
            // displays as Disabled.
            switch (direction) {
            case 0:
                toDisplay = "Disabled";
                break;
            case 1:
                toDisplay = "Incoming";
                break;
            case 2:
                toDisplay = "Outgoing";
                break;
            case 3:
                toDisplay = "Bidirectional";
                break;
            default:
                toDisplay = "Disabled";
            }
        } else {
            toDisplay = obj.toString();
        }
        return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
    }
}
