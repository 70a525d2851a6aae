/*
 * Lays out a fixed array of components in one GridBag row or column, in array order. The
 * horizontal flag, true by default, chooses the axis. Each component keeps its preferred size and
 * is anchored west, or north-west in vertical mode. Each gets 6 pixels of spacing on its right,
 * plus 2 pixels below in vertical mode.
 */
package com.cydavik.cc.ui.utils.component;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GroupablePane extends JPanel {

    
    private JComponent[] components;
    private boolean horiozntal;

    
    public GroupablePane(JComponent[] components, boolean horizontal) {
        
        this.components = components;
        
        this .horiozntal = horizontal;
        
        arrangeComponents();        
        
    }
    public GroupablePane(JComponent[] components) {
        
        this(components, true);        
        
    }

    private void arrangeComponents(){       
        setLayout(new GridBagLayout());
        
        // The array index becomes the grid x or y position. An empty array adds nothing, and a
        // null array throws when its length is read.
        for (int i = 0; i < components.length; i ++){
            
            JComponent component = components[i];
            
            if(horiozntal)
                add(component,  new GridBagConstraints(i, 0, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 6), 0, 0));
            else
                add(component,  new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 2, 6), 0, 0));
            
        }
        
    }
    
}
