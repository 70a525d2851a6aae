package com.cydavik.cc.ui.utils;

import java.awt.event.MouseEvent;

import javax.swing.JTree;

public class MouseEventUtils {

    /**
     * Helper to detect if right click was done
     * @param me
     * @return
     */
    public static boolean isRightClick(MouseEvent me) {

        // Tests the modifier mask rather than the button, so it reports true whenever button 3 is
        // flagged in the event modifiers.
        return (me.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK;
    }
    
    /**
     * Helper to detect if left click was done
     * @param me
     * @return
     */
    public static boolean isLeftClick(MouseEvent me) {

        return (me.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK;
    }
    
    /**
     * Helper to detect if double click was done.
     * @param me
     * @return
     */
    public static boolean isDoubleClick(MouseEvent me) {

    	// Exactly two clicks; a third rapid click gives a count of 3 and returns false.
    	return (me.getClickCount() == 2);
    }
    
    /**
     * Helper to detect if click was on a row of the Tree
     * @param me
     * @return
     */
    public static boolean isClickInTreeCell(MouseEvent me) {
    	
    	// The event source must be a JTree, or the cast throws ClassCastException.
    	JTree tree = (JTree) me.getSource();
    	// A result of -1 means the point lies below the last row or otherwise outside every row.
    	return tree.getRowForLocation(me.getX(), me.getY()) != -1;
    }
}
