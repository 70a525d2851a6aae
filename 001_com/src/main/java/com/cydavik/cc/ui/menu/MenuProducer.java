/*
 * Common contract for classes that build a menu's components on demand.
 */
package com.cydavik.cc.ui.menu;

import javax.swing.JComponent;

public interface MenuProducer {

    public JComponent[] getMenuItems();
    
}
