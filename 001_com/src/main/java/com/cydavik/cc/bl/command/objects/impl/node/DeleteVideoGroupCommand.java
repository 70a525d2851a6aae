/*
 * Carries the VideoGroup to delete as a command. The value is given only through the constructor
 * and read with getVideoGroup, since there is no setter, and the no-argument form leaves it null.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;

/**
 * Delete a video group
 * 
 */
public class DeleteVideoGroupCommand extends AbstractCommand {
    private static final long serialVersionUID = -2463582059713616866L;

    /**
    * Delete a video group
    */
    public DeleteVideoGroupCommand() {
        super();
    }

    /**
    * Delete a video group
    */
    public DeleteVideoGroupCommand(VideoGroup videoGroup) {
        this.videoGroup = videoGroup;
    }

    public VideoGroup getVideoGroup() {
        return videoGroup;
    }

    protected VideoGroup videoGroup;

}
