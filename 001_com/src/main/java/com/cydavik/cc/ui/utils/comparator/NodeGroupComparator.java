package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

/**
 * Orders node groups by name with HierComparator, so digit runs inside group names sort as
 * numbers.
 */
public class NodeGroupComparator extends CCComparator {

	public NodeGroupComparator() {
		super( HierComparator.getInstance() );
	}

	@Override
	protected String getValueForObject(Object obj) {
		return ((NodeGroup)obj).getName();
	}

}
