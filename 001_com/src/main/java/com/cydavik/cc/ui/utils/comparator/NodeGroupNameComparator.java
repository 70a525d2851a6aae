/*
 * Orders node groups by name with HierComparator. It accepts both NodeGroup objects and
 * NodeGroupData objects.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

public class NodeGroupNameComparator extends CCComparator {

	public NodeGroupNameComparator( int mode ) {
		super( HierComparator.getInstance() );
	}

	@Override
	protected String getValueForObject(Object obj) {
		if ( obj instanceof NodeGroup ){
			return ((NodeGroup)obj).getName();
		}else if ( obj instanceof NodeGroupData ){
			return ((NodeGroupData)obj).getName();
		}
		// Other types yield null, which HierComparator sorts before every non-null name.
		return null;
	}

}
