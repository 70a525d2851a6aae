/*
 * Carries one VideoGroup back as a command result; the constructor stores the given reference and
 * the getter returns that same object, with no copy or null check.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;

public class AddVideoGroupCommandResult extends AbstractCommandResult {
	private static final long serialVersionUID = -4125245451799931406L;
	
	private VideoGroup videoGroup;

	public AddVideoGroupCommandResult(VideoGroup videoGroup) {
		super();
		this.videoGroup = videoGroup;
	}

	public VideoGroup getVideoGroup() {
		return videoGroup;
	}

}
