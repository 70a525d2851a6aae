package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;

/**
 * Add a video group
 */
public class AddVideoGroupCommand extends AbstractCommand {
	private static final long serialVersionUID = 3657423158518093144L;

    /**
    * Add a video group
    */
	public AddVideoGroupCommand() {
		super();
	}

    /**
    * Add a video group
    */
	public AddVideoGroupCommand(VideoGroup videoGroup) {
		this.videoGroup = videoGroup;
	}

    /**
     * @return the videoGroup
     */
    public VideoGroup getVideoGroup() {
        return videoGroup;
    }

    /**
     * Has no setter, so only the one-argument constructor fills it.
     */
    protected VideoGroup videoGroup;
    
}
