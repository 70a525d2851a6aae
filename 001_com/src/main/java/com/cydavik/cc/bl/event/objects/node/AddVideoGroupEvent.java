package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.VideoGroupPK;

/**
 * This event is fired when a VideoGroup is added.
 */
public class AddVideoGroupEvent extends VideoGroupEvent {
    private static final long serialVersionUID = -390661178504035916L;

    /**
     * The group key and primary node key are passed unchanged to VideoGroupEvent, which stores
     * them without checking for null.
     */
    public AddVideoGroupEvent(VideoGroupPK videoGroupPK, NodePK primaryNodePK) {
        super(videoGroupPK, primaryNodePK);
    }
}
