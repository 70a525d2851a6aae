/*
 * Exits the application once pending edits are settled. First it handles the pane from
 * getCurentRideSidePane. If that is a CCPane other than the MOTD banner, the pane saves when
 * needed and is hidden only if the save succeeds; otherwise a dialog that holds it is hidden.
 * Next, each open JFrame whose content pane is a SimpleCCPaneInterface is brought forward and
 * asked to commit its changes. Only when every step succeeds is the user asked to confirm, and
 * only a Yes answer calls ctx.exit().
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
import javax.swing.JOptionPane;

public class ExitAction extends BaseAction{

    CCContext ctx;

    public ExitAction(CCContext ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public void invokeAction() {
        Container c=ctx.getMainPane().getCurentRideSidePane();
        // When c is null, cParent is null too, so neither branch below runs and nothing is hidden.
        Container cParent=(c!=null)?c.getParent():null;

        boolean success = true;
        if(c instanceof CCPane && !(c instanceof MOTDPane)) //no check for MOTD pane
        {
            CCPane basePane=(CCPane)c;
            if(basePane.isSaveRequired())
                success = basePane.updateGUIStateChanges(true);
            if(success)
                basePane.hidePane();
        }
        else if(cParent instanceof JDialog)
        {
            ((JDialog)cParent).hide();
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
                    // Because of the short-circuit, once success is false the remaining frames are
                    // still focused and raised, but their updateGUIStateChanges is not called.
                    success = success && ((SimpleCCPaneInterface)((JFrame)winObject).getContentPane()).updateGUIStateChanges();
                }
            }
        }
        if(!success)
            return;
        int option=JOptionPane.showConfirmDialog(ctx.getOptionComponent(), resource.getString("msg_exit_cont"),
                resource.getString("msg_exit"),JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Every answer other than Yes cancels the exit, including closing the dialog.
        if(option!=JOptionPane.YES_OPTION)
            return;
        ctx.exit();
    }
}
