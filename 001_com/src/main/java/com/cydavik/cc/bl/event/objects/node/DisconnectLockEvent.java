package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * This event is sent in order to notify a listener that a lock on a
 * node has been established or released.
 */
public class DisconnectLockEvent extends CCEvent {
    private static final long serialVersionUID = 1939633897285916331L;

    private NodePK nodePK;
    private boolean isLockEvent;

    /**
     * The node key is kept as given, and no null check is made. True means a lock was established;
     * false means it was released.
     */
    public DisconnectLockEvent(NodePK nodePK, boolean isLockEvent) {
        this.nodePK = nodePK;
        this.isLockEvent = isLockEvent;
    }

    /**
     * Returns true if the event was fired because a lock for this node
     * has been established. If the return value is false the lock was released.
     * @return whether the lock was established
     */
    public boolean isLock() {
        return isLockEvent;
    }

    public NodePK getNodePK() {
        return nodePK;
    }
}
