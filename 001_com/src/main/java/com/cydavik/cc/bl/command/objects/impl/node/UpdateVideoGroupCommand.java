/*
 * Command holding one VideoGroup, which can be supplied only through the constructor because the
 * class has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;

public class UpdateVideoGroupCommand extends AbstractCommand {
	
    private static final long serialVersionUID = 46484065198470247L;

    /**
     * Leaves videoGroup null, so getVideoGroup then returns null.
     */
    public UpdateVideoGroupCommand() {
        super();
    }
    
    public UpdateVideoGroupCommand(VideoGroup videoGroup) {
        super();
        this.videoGroup = videoGroup;
    }
    
    public VideoGroup getVideoGroup() {
        return videoGroup;
    }

    protected VideoGroup videoGroup;


}
