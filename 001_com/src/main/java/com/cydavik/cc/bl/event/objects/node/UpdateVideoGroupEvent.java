package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.VideoGroupPK;

/**
 * This event is fired when a VideoGroup is about to be updated.
 */
public class UpdateVideoGroupEvent extends VideoGroupEvent {
    private static final long serialVersionUID = -3201289903134224748L;

    /**
     * Fired before the update is applied, carrying the same two keys as the add and delete events.
     */
    public UpdateVideoGroupEvent(VideoGroupPK videoGroupPK, NodePK primaryNodePK) {
        super(videoGroupPK, primaryNodePK);
    }
}
