/*
 * Renders node group list entries by name, whether the entry is a persistent NodeGroup or a
 * NodeGroupData; null shows as an empty string and any other object shows its toString.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders Node group list entries.
 *
 * @see NodeGroupData
 */
public class NodeGroupListCellRenderer extends DefaultListCellRenderer {

    /**
     * The first parameter, named node, is the JList being drawn; it is passed on unchanged to the
     * superclass.
     */
    public Component getListCellRendererComponent(JList node, Object obj,
            int row, boolean selected, boolean hasFocus) {
        String toDisplay = null;
        if (obj == null) {
        	toDisplay = "";
        } else if (obj instanceof NodeGroup){
        	toDisplay = ((NodeGroup) obj).getName();
        } else if (obj instanceof NodeGroupData){
        	toDisplay = ((NodeGroupData) obj).getName();
        } else {
        	toDisplay = obj.toString();
        }

		return super.getListCellRendererComponent(node, toDisplay, row, selected, hasFocus);
	}

}
