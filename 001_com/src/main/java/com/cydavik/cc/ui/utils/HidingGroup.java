/*
 * Keeps a set of components so they can be shown, hidden, enabled or disabled together, and
 * addComponent applies the given visibility at once. Being a HashSet, it holds each component once
 * and visits them in no fixed order.
 */
package com.cydavik.cc.ui.utils;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HidingGroup {
    private final Set components;

    public HidingGroup() {
        components = new HashSet();
    }

    public void addComponent(Component comp, boolean visible) {
        components.add(comp);
        comp.setVisible(visible);
    }
    
    public void removeComponent(Component comp) {
        components.remove(comp);
    }

    public void setVisible(boolean visible) {
        Iterator iter = components.iterator();
        while (iter.hasNext()) {
            Object comp = iter.next();
            if (comp instanceof Component) {
                ((Component) comp).setVisible(visible);
            } else {
                iter.remove();
            }
        }
    }

    public void setEnabled(boolean on) {
        Iterator iter = components.iterator();
        while (iter.hasNext()) {
            Object comp = iter.next();
            if (comp instanceof Component) {
                ((Component) comp).setEnabled(on);
            } else {
                iter.remove();
            }
        }
    }
    
    /**
     * Only forgets the components; their current visibility and enabled state stay as they were.
     */
    public void clear() {
        components.clear();
    }
}
