/*
 * Forces a JTree's BasicTreeUI to recompute its layout and preferred size by calling its
 * non-public redoTheLayout and updateSize methods through reflection. Both methods are looked up
 * once and cached in static fields. If a lookup fails, the error is logged and the cache flag is
 * cleared, so a later call retries the lookup.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.ui.utils.logger.Logger;

import java.lang.reflect.Method;

import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Helper for updating ui of jTree correctly.
 */
class UpdateTreeUIHelper {
    private static Logger debug = new Logger();
    private static Class basicUIClass;
    private static Method redoMethod;
    private static Method updateMethod;
    /**
     * @param tree tree whose layout and size are recomputed
     */
    public static void updateTreeUI(JTree tree) {
        // A non-null basicUIClass marks that both methods were found and made accessible.
        if(basicUIClass == null) {
            basicUIClass = BasicTreeUI.class;
            try {
                redoMethod = basicUIClass.getDeclaredMethod("redoTheLayout", null);
            } catch (Exception exc) {
                debug.debugException(exc);
                basicUIClass = null;
                return;
            } 
            // Lifts Java access checks so the invoke below works on a method that is not public.
            if (!redoMethod.isAccessible())
                redoMethod.setAccessible(true);

            try {
                updateMethod = basicUIClass.getDeclaredMethod("updateSize", null);
            } catch (Exception exc) {
                debug.debugException(exc);
                basicUIClass = null;
                return;
            } 
            if (!updateMethod.isAccessible())
                updateMethod.setAccessible(true);

        }
        // The tree's UI must be a BasicTreeUI; this cast sits outside the try, so a
        // ClassCastException reaches the caller.
        BasicTreeUI basicUi = (BasicTreeUI)tree.getUI();
        try {
            // Layout is redone before the size is updated. Failures of either call are only
            // logged.
            redoMethod.invoke(basicUi, null);
            updateMethod.invoke(basicUi, null);
        } catch (Exception exc) {
                debug.debugException(exc);
        }
    }
        
}
