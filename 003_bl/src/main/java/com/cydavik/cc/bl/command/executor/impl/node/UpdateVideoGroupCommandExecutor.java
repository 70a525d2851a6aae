/*
 * Rewrites a group in one user transaction: the group row is updated, all of its interface rows
 * are deleted, and the current array is inserted again with fresh positions. The rows are thus
 * replaced, never merged. The static addInterfaces also serves AddVideoGroupCommandExecutor.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateVideoGroupCommand;
import com.cydavik.cc.bl.event.objects.node.UpdateVideoGroupEvent;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the name, description, primary node, column count and KVM interfaces of a video group.
 */
public class UpdateVideoGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateVideoGroupCommand cmd = (UpdateVideoGroupCommand) command;
		VideoGroup videoGroup = cmd.getVideoGroup();
		Integer id = videoGroup.getPrimaryKey().getId();
		QueryManager queryManager = BeanHelper.getQueryManager();

		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();

			Map params = new HashMap();
			params.put("id", id);
			params.put("name", videoGroup.getName());
			params.put("description", videoGroup.getDescription());
			params.put("primaryNodeId", videoGroup.getPrimaryNodePK().getId());
			params.put("maxColumn", new Integer(videoGroup.getMaxColumn()));
			queryManager.executeQuery("UPDATE_VIDEO_GROUP", params);
			// The same parameter map serves the delete, keyed by id. Dropping the old rows first
			// lets a reordered or shortened interface list be stored without leftover rows.
			queryManager.executeQuery("DELETE_VIDEO_GROUP_INTERFACES", params);
			addInterfaces(queryManager, id, videoGroup);

			getContext().getEJBSessionContext().getUserTransaction().commit();
		} catch (Exception e) {
			// On any exception both the row update and the interface rewrite roll back, and no
			// event is sent.
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}

		// The event follows the commit and carries the group key and its primary node key.
		sendEvent(new UpdateVideoGroupEvent(videoGroup.getPrimaryKey(), videoGroup.getPrimaryNodePK()));
		return new SuccessCommandResult();
	}

	/**
	 * Stores the interfaces of the group, numbered in their order.
	 */
	static void addInterfaces(QueryManager queryManager, Integer id, VideoGroup videoGroup) throws QueryException {
		// Runs inside the caller's transaction and begins none of its own.
		KVMInterface[] interfaces = videoGroup.getInterfaces();
		// A null array stores nothing; otherwise one row is stored per entry, with the array index
		// from 0 as its position. For example, [A, B, C] stores A at 0, B at 1 and C at 2.
		for (int i = 0; interfaces != null && i < interfaces.length; i++) {
			Map params = new HashMap();
			params.put("id", id);
			params.put("interfaceId", ((InterfacePK) interfaces[i].getPrimaryKey()).getId());
			params.put("position", new Integer(i));
			queryManager.executeQuery("ADD_VIDEO_GROUP_INTERFACE", params);
		}
	}
}
