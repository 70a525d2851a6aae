/*
 * Combo box model whose stored entries may be label strings or domain trusts, but which hands out
 * every element and the selection as a localized direction label. getElementAt and getSelectedItem
 * translate stored objects the same way. setSelectedItem relies on that translation to find the
 * stored element behind a chosen label. The options pane fills it with the four label strings, so
 * its callers read and write plain labels.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.bl.objects.persistable.security.ADDomainTrust;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import javax.swing.DefaultComboBoxModel;

public class AdTrustsComboBoxModel extends DefaultComboBoxModel {
    /**
     * Taken once from the context at construction; every translated label is looked up in it.
     */
    private CCResourceBundle resourceBundle;

    public AdTrustsComboBoxModel(CCContext ctx) {
        resourceBundle = ctx.getResourceBundle();
    }

    /**
     * Overrides getElementAt, so Swing and setSelectedItem below get the localized label, not the
     * raw stored object.
     */
    public Object getElementAt(int index) {
        Object obj = super.getElementAt(index);
        String element = "";
        // Strings pass through unchanged. A trust is mapped by its direction code (0 disabled, 1
        // incoming, 2 outgoing, 3 bidirectional, anything else disabled). Any other value, null
        // included, yields the disabled label.
        if (obj instanceof String) {
            element = (String) obj;
        } else if (obj instanceof ADDomainTrust) {
            Integer direction = ((ADDomainTrust) obj).getDirection();
            switch (direction) {
            case 0:
                element = resourceBundle.getString("msg_trust_direction_disabled");
                break;
            case 1:
                element = resourceBundle.getString("msg_trust_direction_incoming");
                break;
            case 2:
                element = resourceBundle.getString("msg_trust_direction_outgoing");
                break;
            case 3:
                element = resourceBundle.getString("msg_trust_direction_bidirectional");
                break;
            default:
                element = resourceBundle.getString("msg_trust_direction_disabled");
                break;
            }
        } else {
            element = resourceBundle.getString("msg_trust_direction_disabled");
        }
        return element;
    }

    public Object getSelectedItem() {
        // Same translation as getElementAt, applied to the stored selection, so with nothing
        // selected the model reports the disabled label rather than null.
        Object obj = super.getSelectedItem();
        String element = "";
        if (obj instanceof String) {
            element = (String) obj;
        } else if (obj instanceof ADDomainTrust) {
            Integer direction = ((ADDomainTrust) obj).getDirection();
            switch (direction) {
            case 0:
                element = resourceBundle.getString("msg_trust_direction_disabled");
                break;
            case 1:
                element = resourceBundle.getString("msg_trust_direction_incoming");
                break;
            case 2:
                element = resourceBundle.getString("msg_trust_direction_outgoing");
                break;
            case 3:
                element = resourceBundle.getString("msg_trust_direction_bidirectional");
                break;
            default:
                element = resourceBundle.getString("msg_trust_direction_disabled");
                break;
            }
        } else {
            element = resourceBundle.getString("msg_trust_direction_disabled");
        }
        return element;
    }

    public void setSelectedItem(Object anObject) {
        // If there is no exact match, a String is matched case-insensitively against the stored
        // labels. An unmatched String is ignored and leaves the selection unchanged. The cast
        // holds because getElementAt hands out a String for every element.
        if (super.getIndexOf(anObject) == -1) {
            if (anObject instanceof String) {
                String str = (String) anObject;
                for (int i = 0; i < super.getSize(); i++) {
                    if (((String) this.getElementAt(i)).equalsIgnoreCase(str)) {
                        super.setSelectedItem(super.getElementAt(i));
                        return;
                    }
                }
                return;
            }
            // A non-String object that is not stored is still handed to the superclass, which
            // records it as the selection and notifies listeners.
            super.setSelectedItem(anObject);
        } else {
            super.setSelectedItem(anObject);
        }
    }
}
