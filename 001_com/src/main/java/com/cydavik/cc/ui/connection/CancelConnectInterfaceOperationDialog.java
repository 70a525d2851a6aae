package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.controller.CancelOperationIndicator;

/**
 * Cancel dialog for connecting an interface. Cancelling flags the indicator and interrupts the
 * waiting thread, if the indicator allows it; otherwise no server cancel is sent.
 */
public class CancelConnectInterfaceOperationDialog extends CancelOperationDialog {
    private static final long serialVersionUID = 908663117858883154L;
    private Thread waitingThread;
    CancelOperationIndicator indicator;

    public CancelConnectInterfaceOperationDialog(CCContext ctx) {
        super(ctx, ctx.getResourceBundle().getString("msg_connecting_interface"), 
                        ctx.getResourceBundle().getString("stm_please_wait"));
                        
    }
    
    public void init (Thread waitingThread, CancelOperationIndicator indicator) {
        this.waitingThread = waitingThread;
        this.indicator = indicator;
    }
    
    /**
     * Drops the thread and indicator references before disposing, so later cancel clicks do
     * nothing.
     */
    public void destroy() {
        waitingThread = null;
        indicator = null;
        dispose();
    }
    
    /**
     * Clears the invoker so a late Stop click cannot send a cancel after the process has ended.
     */
    @Override
    public void processFinished() {
        invoker = null;
    }
    
    /*
     * By setting the invoker to null, the superclass cannot call the
     * invoker's cancelCommand a second time.
     */
    @Override
    public void resultReceived(CommandResult result) {
        invoker = null;
    }

    @Override
    protected void onCancel() {
        // Only a cancelable indicator leads to the interrupt. Otherwise a visible dialog disables
        // Stop and explains why, without a server cancel.
        if (indicator != null && indicator.isCancelable()  ) {
            indicator.setCanceled(true);
            waitingThread.interrupt();
        } else if (this.isVisible() ){
            invoker = null;
            btnCancel.setEnabled(false);
            setText(ctx.getResourceBundle().getString("msg_connect_interface_cannot_be_canceled"));
        }
    }
    
    /**
     * Requires init to have supplied an indicator; otherwise this throws NullPointerException.
     */
    public boolean isCanceled() {
        return indicator.isCanceled();
    }

    public void setCancelable(boolean cancelable) {
        indicator.setCancelable(cancelable);
    }
}
