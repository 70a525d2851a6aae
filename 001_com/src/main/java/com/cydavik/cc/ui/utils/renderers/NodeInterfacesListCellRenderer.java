/*
 * Renders entries in interface type lists, showing an InterfaceType by its name and a String as it
 * is.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class NodeInterfacesListCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = -1053943757597295491L;

    public NodeInterfacesListCellRenderer() {
    	super();
    }
  
    @Override
    public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean focus) {
        String txt = "";
        // Any other value, null included, is shown as an empty string, while the default renderer
        // still applies selection and focus styling.
        if (obj instanceof InterfaceType) {
            txt = ((InterfaceType)obj).getName();
        } else if (obj instanceof String) {
            txt = (String) obj;
        }
        return super.getListCellRendererComponent(list, txt, row, sel, focus);
    }
}
