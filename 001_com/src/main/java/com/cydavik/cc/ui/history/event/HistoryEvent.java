/*
 * Wraps the HistoryManager given at construction so listeners can reach it through
 * getHistoryManager.
 */
package com.cydavik.cc.ui.history.event;

import com.cydavik.cc.ui.history.HistoryManager;

public class HistoryEvent {
    private HistoryManager historyManager;
    
    public HistoryEvent(HistoryManager hm){
        this.historyManager = hm;
    }
    
    public HistoryManager getHistoryManager(){
        return historyManager;
    }
}
