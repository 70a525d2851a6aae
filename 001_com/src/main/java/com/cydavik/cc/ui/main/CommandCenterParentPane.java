package com.cydavik.cc.ui.main;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCPane;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The top right area of the main window, where the panes are shown.
 */
public class CommandCenterParentPane extends JPanel {
    private static final long serialVersionUID = 1L;

    private final CCContext ctx;

    public CommandCenterParentPane(CCContext ctx) {
        this.ctx = ctx;
    }

    public CCContext getContext() {
        return ctx;
    }

    /**
     * True when no pane is shown.
     */
    public boolean isEmpty() {
        return getComponentCount() == 0;
    }

    /**
     * True when a shown pane has changes that are not saved.
     */
    public boolean isSaveRequired() {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (needsSave(components[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets every shown pane with unsaved changes save or drop them (asking the user first when
     * showSaveDialog is true). False when a pane did not finish, e.g. the user cancelled.
     */
    public boolean updateGUIStateChanges(boolean showSaveDialog) {
        boolean success = true;
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (needsSave(components[i])) {
                // &= instead of returning early: every pane gets its turn even after one fails,
                // and the result is false if any failed.
                success &= ((CCPane) components[i]).updateGUIStateChanges(showSaveDialog);
            }
        }
        return success;
    }

    /**
     * Closes the shown panes: panes hide themselves (recording their history), anything else is
     * removed.
     */
    public void closeCurrentPane() {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            // The parent check skips panes that an earlier hidePane has already removed from this
            // panel.
            if (components[i] instanceof CCPane && components[i].getParent() == this) {
                ((CCPane) components[i]).hidePane();
            }
        }
        // Removes whatever is left, non-pane components included, then lays out and repaints so
        // the empty area is redrawn.
        removeAll();
        revalidate();
        repaint();
    }

    /**
     * A pane without a state controller never needs saving; components that are not panes are
     * ignored.
     */
    private static boolean needsSave(Component component) {
        return component instanceof CCPane
                && ((CCPane) component).getStateControler() != null
                && ((CCPane) component).getStateControler().isSaveRequired();
    }
}
