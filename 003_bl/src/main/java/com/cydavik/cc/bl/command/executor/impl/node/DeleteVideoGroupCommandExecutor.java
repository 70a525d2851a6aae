/*
 * Runs the DELETE_VIDEO_GROUP query with the group's id, then sends a DeleteVideoGroupEvent
 * carrying the group key and its primary node key.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteVideoGroupCommand;
import com.cydavik.cc.bl.event.objects.node.DeleteVideoGroupEvent;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes a video group; its interface list goes with it.
 */
public class DeleteVideoGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		DeleteVideoGroupCommand cmd = (DeleteVideoGroupCommand) command;
		VideoGroup videoGroup = cmd.getVideoGroup();

		Map params = new HashMap();
		params.put("id", videoGroup.getPrimaryKey().getId());
		// This is a single query with no user transaction around it; if it throws, the event is
		// not sent.
		BeanHelper.getQueryManager().executeQuery("DELETE_VIDEO_GROUP", params);

		// The primary node key is read from the passed group, not from the database.
		sendEvent(new DeleteVideoGroupEvent(videoGroup.getPrimaryKey(), videoGroup.getPrimaryNodePK()));
		return new SuccessCommandResult();
	}
}
