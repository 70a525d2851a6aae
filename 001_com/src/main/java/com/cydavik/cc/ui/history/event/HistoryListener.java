/*
 * Callback that receives a HistoryEvent when history changes.
 */
package com.cydavik.cc.ui.history.event;

public interface HistoryListener {
    void historyChanged(final HistoryEvent ev);
}
