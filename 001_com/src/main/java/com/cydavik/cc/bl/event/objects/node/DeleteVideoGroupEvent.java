package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.VideoGroupPK;

/**
 * This event is fired when a previously allocated/existing VideoGroup is about to be deleted
 */
public class DeleteVideoGroupEvent extends VideoGroupEvent {
    private static final long serialVersionUID = 7248295648811589053L;

    /**
     * Both keys are stored as given; the event is raised before the group is removed, so listeners
     * can still resolve it.
     */
    public DeleteVideoGroupEvent(VideoGroupPK videoGroupPK, NodePK primaryNodePK) {
        super(videoGroupPK, primaryNodePK);
    }
}
