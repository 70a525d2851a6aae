/*
 * Tree pane listing node groups. initializeModel loads all groups into trModel once, and
 * eventReceived keeps the tree in step with add, update and delete events. Editing is delegated to
 * ShowEditNodeGroupPaneHeavyAction through getEditGroupAction.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.nodegroup.AddNodeGroupEvent;
import com.cydavik.cc.bl.event.objects.nodegroup.DeleteNodeGroupEvent;
import com.cydavik.cc.bl.event.objects.nodegroup.NodeGroupEvent;
import com.cydavik.cc.bl.event.objects.nodegroup.UpdateNodeGroupEvent;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerTreePane;

import java.util.Collection;

import javax.swing.tree.DefaultMutableTreeNode;

public class NodeGroupManagerTreePane extends GroupManagerTreePane{
	public NodeGroupManagerTreePane(CCContext ctx,
			GroupManagerContext groupContext) {
		super(ctx, groupContext);
	}

	public void initializeModel() {
		Collection nodeGroups = ctx.getAccess().getNodeGroupAccess()
				.getAllNodeGroups();

		// When the access layer returns null, the model is left as it was rather than reloaded.
		if (nodeGroups == null) {
			return;
		}
		trModel.reload(nodeGroups);
	}

	public void eventReceived(final CCEvent ev) {
		// Events that are not node group events are ignored; so are node group events other than
		// add, update and delete.
		if (ev instanceof NodeGroupEvent) {
			NodeGroupEvent nodeGroupEvent = (NodeGroupEvent) ev;
			if (ev instanceof AddNodeGroupEvent) {
				// Add and update events carry only the primary key, so the full group is fetched
				// from the access layer before the tree changes.
				NodeGroup nodeGroup = ctx.getAccess().getNodeGroupAccess()
						.getNodeGroup(nodeGroupEvent.getNodeGroupPK());
				trModel.addGroup(nodeGroup);
			} else if (ev instanceof UpdateNodeGroupEvent) {
				NodeGroup nodeGroup = ctx.getAccess().getNodeGroupAccess()
						.getNodeGroup(nodeGroupEvent.getNodeGroupPK());
				trModel.updateGroup(nodeGroup);
			} else if (ev instanceof DeleteNodeGroupEvent) {
				// A delete needs only the key, so nothing is fetched.
				trModel.deleteGroup(nodeGroupEvent.getNodeGroupPK());
			}
		}
	}
	
	protected DefaultMutableTreeNode getRootNode() {
		return new DefaultMutableTreeNode(resource.getString("tree_node_groups_root"));	
	}
	
	protected GroupManagerHeavyAction getEditGroupAction(CCContext ctx, GroupManagerContext groupContext) {
		return new ShowEditNodeGroupPaneHeavyAction(ctx, groupContext);
	}
	
	protected String getSearchBorderText() {
		return ctx.getResourceBundle().getString("tlt_search_for_node_group");
	}
}
