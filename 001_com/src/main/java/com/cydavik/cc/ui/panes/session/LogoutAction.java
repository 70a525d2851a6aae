/*
 * Logs the user out after the same save checks used for exiting. The pane from
 * getCurentRideSidePane saves if needed and is hidden on success, unless it is the MOTD banner; a
 * non-CCPane held in a dialog has that dialog hidden. Each JFrame whose content pane is a
 * SimpleCCPaneInterface then commits its changes. If any step fails, nothing more happens.
 * Otherwise logout and the history reset are queued on the Swing event thread from a short-lived
 * named thread, with no confirmation prompt.
 */
package com.cydavik.cc.ui.panes.session;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.SimpleCCPaneInterface;
import com.cydavik.cc.ui.panes.banners.MOTDPane;

import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class LogoutAction extends BaseAction {

    public LogoutAction(CCContext ctx) {
        super(ctx);
    }

    @Override
    public void invokeAction() {
        boolean success = true;

//      check if the current workedpane opened in modal dialog contains changes
        Container c = ctx.getMainPane().getCurentRideSidePane();
        Container cParent = (c!=null)?c.getParent():null;
        // The MOTD banner is excluded from the save check, so it is neither asked to save nor
        // hidden.
        if (c instanceof CCPane && !(c instanceof MOTDPane)) //no check for MOTD pane
        {
            CCPane basePane = (CCPane) c;
            // Only panes that report unsaved edits are asked to save; the others count as
            // successful and are hidden directly.
            if (basePane.isSaveRequired())
                success = basePane.updateGUIStateChanges(true);
            if (success)
                basePane.hidePane();
        } else if (cParent instanceof JDialog) {
            ((JDialog) cParent).hide();
        }

        //      check for windows as well
        if(ctx.getWindowsManager().getWindows()!=null && ctx.getWindowsManager().getWindows().size()>0){
            ArrayList windows = (ArrayList)ctx.getWindowsManager().getWindows();
            for(int i=0; i<windows.size(); i++){
                Object winObject = windows.get(i);
                if(winObject!=null && winObject instanceof JFrame &&
                        ((JFrame)winObject).getContentPane() instanceof SimpleCCPaneInterface){
                    ((JFrame)winObject).getContentPane().requestFocusInWindow();
                    ((JFrame)winObject).toFront();
                    // Once success turns false, later frames are still raised but are no longer
                    // asked to commit, and the logout is abandoned below.
                    success = success && ((SimpleCCPaneInterface)((JFrame)winObject).getContentPane()).updateGUIStateChanges();
                }
            }
        }
        if(!success)
            return;

        // The new thread only hands the work to invokeLater. The logout therefore runs on the
        // Swing event thread, after the current event has finished.
        new Thread(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The logout runs before the navigation history is cleared.
                        access.logout("UserLogout");
                        ctx.getHistory().reset();
                    }
                });
            }
        }, "Command Center Logout Thread").start();
    }

}
