package com.cydavik.cc.ui.menu.controller;

/**
 * Shared between a long operation and the dialog that can cancel it: the operation says whether
 * it may still be cancelled, the dialog records that the user cancelled it.
 */
public class CancelOperationIndicator {
    /** An operation can be cancelled until it says otherwise. */
    private volatile boolean cancelable = true;
    /**
     * Both flags are volatile, so a value written on one thread is seen on another; the setters
     * check nothing, so canceled may be set even after cancelable is false.
     */
    private volatile boolean canceled;

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
