package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Get a video group from the persistence layer with the node PK
 * 
 */
public class GetVideoGroupCommand extends AbstractCommand {
    private static final long serialVersionUID = -3261159221234436237L;

    /**
    * Get a video group from the persistence layer with the node PK
    */
    public GetVideoGroupCommand() {
        super();
    }

    /**
    * Get a video group from the persistence layer with the node PK
    */
    public GetVideoGroupCommand(NodePK nodePK) {
        this.nodePK = nodePK;
    }

    public NodePK getNodePK() {
        return nodePK;
    }

    /**
     * The node key the video group is looked up by; only the one-argument constructor sets it.
     */
    protected NodePK nodePK;

}
