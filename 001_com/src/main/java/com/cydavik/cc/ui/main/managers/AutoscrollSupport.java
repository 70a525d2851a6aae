package com.cydavik.cc.ui.main.managers;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Scrolls a component during drag and drop when the cursor comes near the edge of its visible
 * area: each call to {@link #autoscroll(Point)} moves the view by the insets in the direction of
 * the nearby edge.
 */
public class AutoscrollSupport {

    private final Component comp;
    private final Insets insets;
    private final Insets scrollUnits;

    public AutoscrollSupport(Component comp, Insets insets) {
        // The same insets serve as the trigger zone and as the scroll step.
        this(comp, insets, insets);
    }

    public AutoscrollSupport(Component comp, Insets insets, Insets scrollUnits) {
        this.comp = comp;
        this.insets = insets;
        this.scrollUnits = scrollUnits;
    }

    public Insets getAutoscrollInsets() {
        return insets;
    }

    public void autoscroll(Point cursorLocn) {
        // Only a JComponent can scroll itself; any other component is left as it is.
        if (!(comp instanceof JComponent)) {
            return;
        }
        JComponent jc = (JComponent) comp;
        Rectangle visible = jc.getVisibleRect();
        // A 1x1 rectangle at the cursor: scrollRectToVisible moves the view only as far as needed
        // to show it.
        Rectangle target = new Rectangle(cursorLocn.x, cursorLocn.y, 1, 1);
        if (cursorLocn.y - visible.y < insets.top) {
            // Clamped at 0 so that the target never lies above the component, e.g. visible.y 5
            // with a step of 20 gives 0.
            target.y = Math.max(0, visible.y - scrollUnits.top);
        } else if (visible.y + visible.height - cursorLocn.y < insets.bottom) {
            // The -1 puts the one-pixel target exactly one step past the bottom edge, e.g. bottom
            // 300 with a step of 20 gives y 319 and scrolls the view down by 20.
            target.y = visible.y + visible.height + scrollUnits.bottom - 1;
        }
        if (cursorLocn.x - visible.x < insets.left) {
            target.x = Math.max(0, visible.x - scrollUnits.left);
        } else if (visible.x + visible.width - cursorLocn.x < insets.right) {
            target.x = visible.x + visible.width + scrollUnits.right - 1;
        }
        jc.scrollRectToVisible(target);
    }
}
