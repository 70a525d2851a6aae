package com.cydavik.cc.bl.net.server.monitor.event;

import java.util.List;

/**
 * Interface that should be implemented to filter events on insertion in the
 * event queue.
 * 
 * 
 */
public interface EventFilter {

    /**
     * Returns false to keep toBeStored out of the queue. stored is the live queue list.
     */
    public boolean shouldProcess(List stored, Object toBeStored);
}
