/*
 * List renderer that shows a Node by its name and any other non-null value by its toString,
 * leaving selection and focus styling to the default renderer.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.node.Node;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Custom renderer for non-hierarchical model nodes lists.
 */
public class NodesListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object obj,
            int row, boolean sel, boolean hasFocus) {
        StringBuffer txt = new StringBuffer(30);
        
        if (obj instanceof Node) {
            txt.append(((Node)obj).getName());
        } else if (obj != null) {
            txt.append(obj.toString());
        }
        return super.getListCellRendererComponent(list, txt.toString(), row, sel, hasFocus);
    }
}
