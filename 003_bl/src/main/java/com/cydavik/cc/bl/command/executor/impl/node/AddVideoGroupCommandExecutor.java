/*
 * Inserts the group row under a fresh sequence id, then its interface rows through
 * UpdateVideoGroupCommandExecutor.addInterfaces, both in one user transaction. Only after the
 * commit does the group get its key and an AddVideoGroupEvent go out.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.AddVideoGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.AddVideoGroupCommandResult;
import com.cydavik.cc.bl.event.objects.node.AddVideoGroupEvent;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.VideoGroupPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores a new video group of a primary node with its KVM interfaces in the given order, and
 * returns it with its key.
 */
public class AddVideoGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddVideoGroupCommand cmd = (AddVideoGroupCommand) command;
		VideoGroup videoGroup = cmd.getVideoGroup();
		QueryManager queryManager = BeanHelper.getQueryManager();

		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();

			// The id is taken from the video-group table's sequence before the insert, so the same
			// value keys both the group row and its interface rows.
			Integer id = new Integer(BeanHelper.getSequence().getNextSequenceNumber(DBUtil.getVideoGroupTable()));
			Map params = new HashMap();
			params.put("id", id);
			params.put("name", videoGroup.getName());
			params.put("description", videoGroup.getDescription());
			params.put("primaryNodeId", videoGroup.getPrimaryNodePK().getId());
			params.put("maxColumn", new Integer(videoGroup.getMaxColumn()));
			queryManager.executeQuery("ADD_VIDEO_GROUP", params);
			UpdateVideoGroupCommandExecutor.addInterfaces(queryManager, id, videoGroup);

			getContext().getEJBSessionContext().getUserTransaction().commit();
			// The key is set only after the commit, so a failed add leaves the passed group
			// without one.
			videoGroup.setPrimaryKey(new VideoGroupPK(id));
		} catch (Exception e) {
			// On failure the transaction rolls back and the exception is rethrown, so no event is
			// sent and no result is returned.
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}

		sendEvent(new AddVideoGroupEvent(videoGroup.getPrimaryKey(), videoGroup.getPrimaryNodePK()));
		return new AddVideoGroupCommandResult(videoGroup);
	}
}
