/*
 * Loads the group rows with one of two queries and builds a VideoGroup from each row. It then runs
 * one more query per group for its interface rows and resolves every interface through the node
 * manager. Each group therefore costs one extra query plus one node-manager lookup per interface.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetVideoGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetVideoGroupCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.VideoGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the video groups, all of them or the one whose primary node is given, each with its KVM
 * interfaces in their stored order.
 */
public class GetVideoGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetVideoGroupCommand cmd = (GetVideoGroupCommand) command;
		QueryManager queryManager = BeanHelper.getQueryManager();
		NodeManager nodeManager = BeanHelper.getNodeManager();

		QueryResult groups;
		// A null node key selects every group; otherwise only groups whose primary node has that
		// id are returned.
		if (cmd.getNodePK() == null) {
			groups = queryManager.executeQuery("GET_ALL_VIDEO_GROUPS");
		} else {
			Map params = new HashMap();
			params.put("nodeId", cmd.getNodePK().getId());
			groups = queryManager.executeQuery("GET_VIDEO_GROUP_FOR_NODE", params);
		}

		Collection<VideoGroup> videoGroups = new ArrayList<VideoGroup>();
		for (QueryResultRow row : groups.getResultRows()) {
			Integer id = (Integer) row.getColumnValue("id");
			VideoGroup videoGroup = new VideoGroup(new VideoGroupPK(id));
			videoGroup.setName((String) row.getColumnValue("name"));
			videoGroup.setDescription((String) row.getColumnValue("description"));
			videoGroup.setPrimaryNodePK(new NodePK((Integer) row.getColumnValue("primaryNodeId")));
			Integer maxColumn = (Integer) row.getColumnValue("maxColumn");
			// A null maxColumn column reads as 0.
			videoGroup.setMaxColumn(maxColumn == null ? 0 : maxColumn.intValue());

			Map params = new HashMap();
			params.put("id", id);
			List<KVMInterface> interfaces = new ArrayList<KVMInterface>();
			// Interfaces are added in the order the query returns them, and that order becomes the
			// array order.
			for (QueryResultRow interfaceRow : queryManager.executeQuery("GET_VIDEO_GROUP_INTERFACES", params).getResultRows()) {
				// the key class of the interface's type, as the node manager reads interfaces
				InterfacePK interfacePK = (InterfacePK) Class.forName((String) interfaceRow.getColumnValue("interfacePkClassName")).newInstance();
				// The key class is created with its public no-argument constructor, so every
				// stored class name must name such an InterfacePK subclass. Otherwise the
				// reflection call or the cast throws, and the whole command fails.
				interfacePK.setId((Integer) interfaceRow.getColumnValue("interfaceId"));
				// The node manager is called with null as its first argument, and an interface
				// that is not a KVMInterface throws ClassCastException.
				interfaces.add((KVMInterface) nodeManager.getInterface(null, interfacePK));
			}
			// A group without interface rows gets an empty array, not null.
			videoGroup.setInterfaces(interfaces.toArray(new KVMInterface[interfaces.size()]));
			videoGroups.add(videoGroup);
		}
		return new GetVideoGroupCommandResult(videoGroups);
	}
}
