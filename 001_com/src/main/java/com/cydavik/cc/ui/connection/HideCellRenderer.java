/*
 * Extends Swing's default list renderer with a method that sets the value, cast to String, as its
 * text and returns itself.
 */
package com.cydavik.cc.ui.connection;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class HideCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRenderer(JList list, Object value,
            int index, Boolean isSelected, Boolean cellHasFocus) {
        setText((String)value);
        return this;
    }
    
}
