/*
 * Keeps a target node's status as one of three shared constants, unknown, up or down, whose int id
 * alone decides equals, hashCode and the label from toString.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * This class defines how to keep the status of the Target node.
 */
public class NodeStatus extends DTOObject {

	private static final long serialVersionUID = 2414700330464707780L;
	
	public static final NodeStatus STATUS_UNKNOWN = new NodeStatus(0);
	public static final NodeStatus STATUS_UP = new NodeStatus(1);
	public static final NodeStatus STATUS_DOWN = new NodeStatus(2);
	
	private int id;
	
	private NodeStatus(int id) {
		this.id = id;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NodeStatus)) {
			return false;
		}
		
		if(this.id == ((NodeStatus)obj).id) return true;
		return false;
	}

	@Override
	public int hashCode() {
		return id;
	}
	
	public int getId() {
		return id;
	}
	
	@Override
	public String toString() {
		// Compares raw ids instead of calling equals; an id matching none of the three also
		// returns Unknown, so the label cannot tell 0 apart from unrecognised values.
		if(id == STATUS_UNKNOWN.id) {
			return "Unknown";				
		}
		else if(id == STATUS_UP.id) {
			return "Up";
		}
		else if(id == STATUS_DOWN.id) {
			return "Down";
		}

		return "Unknown";
	}
}
