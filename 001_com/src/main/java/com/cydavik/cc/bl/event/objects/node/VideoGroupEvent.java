package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.VideoGroupPK;

/**
 * VideoGroup events are related to the VideoGroup persistable object. Each event carries the VideoGroup key
 * and the key of its primary node.
 */
public abstract class VideoGroupEvent extends CCEvent {
    private static final long serialVersionUID = -8967117260525699589L;
    private VideoGroupPK videoGroupPK;
    private NodePK primaryNodePK;

    /**
     * Both keys are stored as given with no null check, and no setters exist, so they never change
     * after construction.
     */
    public VideoGroupEvent(VideoGroupPK videoGroupPK, NodePK primaryNodePK) {
        this.videoGroupPK = videoGroupPK;
        this.primaryNodePK = primaryNodePK;
    }

    public VideoGroupPK getVideoGroupPK() {
        return videoGroupPK;
    }

    public NodePK getPrimaryNodePK() {
        return primaryNodePK;
    }
}
