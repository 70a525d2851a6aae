/*
 * Returns a collection of VideoGroup objects as a command result. The constructor keeps the
 * caller's collection by reference, so later changes to it show through getVideoGroups, and a null
 * argument passes straight through.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;

import java.util.Collection;

/**
 * This class holds the result of {@link GetVideoGroupCommand}
 */
public class GetVideoGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 9035577323039191879L;
	
	private Collection<VideoGroup> videoGroups;
	
	public GetVideoGroupCommandResult(Collection<VideoGroup> videoGroups) {
		this.videoGroups = videoGroups;
	}

	public Collection<VideoGroup> getVideoGroups() {
		return videoGroups;
	}

}
