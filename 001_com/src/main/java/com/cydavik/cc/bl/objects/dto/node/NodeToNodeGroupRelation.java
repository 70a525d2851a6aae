package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which node groups (NodeGroupData) each node belongs to.
 */
public class NodeToNodeGroupRelation extends DTOObject {

	private static final long serialVersionUID = -91670940643153469L;

	/** NodePK -> list of NodeGroupData */
	private Map nodePKToNodeGroups = new HashMap();

	/**
	 * The list for a node is created on first use. Adding the same group twice keeps both entries,
	 * since a List does not drop duplicates. Lookup relies on NodePK equals and hashCode.
	 */
	public void addNodePKToNodeGroupNameRelation(NodePK nodePK, NodeGroupData nodeGroup) {
		List groups = (List) this.nodePKToNodeGroups.get(nodePK);
		if (groups == null) {
			groups = new ArrayList();
			this.nodePKToNodeGroups.put(nodePK, groups);
		}
		groups.add(nodeGroup);
	}

	/** The groups of the node; an empty collection when it is in none. */
	public Collection getNodeGroupNamesRelatedToNodePK(NodePK nodePK) {
		// When the node is absent, a fresh list is returned and not stored, so adding to it
		// records nothing. When the node is present, the stored list itself is returned.
		Collection groups = (Collection) this.nodePKToNodeGroups.get(nodePK);
		return groups == null ? new ArrayList() : groups;
	}
}
