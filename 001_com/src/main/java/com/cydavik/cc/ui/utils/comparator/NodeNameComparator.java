package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.node.Node;

/**
 * Orders nodes by name with HierComparator. Every element must be a Node.
 */
public class NodeNameComparator extends CCComparator {

	public NodeNameComparator( int mode ) {
		super( HierComparator.getInstance() );
	}

	@Override
	protected String getValueForObject(Object obj) {
		return ((Node)obj).getName();
	}

}
