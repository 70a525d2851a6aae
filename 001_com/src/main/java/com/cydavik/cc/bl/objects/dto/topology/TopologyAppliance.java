/*
 * Models one node in a tree whose children may be appliances or ports. The parent link and the
 * parent's children collection are kept in step through setParent. setChildren reparents every
 * element, and the add and remove methods reduce to setParent calls.
 */
package com.cydavik.cc.bl.objects.dto.topology;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Object Modeling data center in a topology structure
 */
public class TopologyAppliance extends DTOObject{
	/**
	 * Plain label strings for type. setType accepts any string, so nothing limits type to these
	 * values.
	 */
	public static final String TYPE_DOMINION_KSX = "Dominon KSX";
	public static final String TYPE_DOMINION_KSX2 = "Dominon KSX2";
	public static final String TYPE_DOMINION_KX = "Dominon KX";
	public static final String TYPE_DOMINION_KX2 = "Dominon KX2";
	public static final String TYPE_DOMINION_KX101 = "Dominon KX101";
	public static final String TYPE_DOMINION_KX2_101 = "Dominon KX2-101";
	public static final String TYPE_DOMINION_SX = "Dominon SX";
	public static final String TYPE_DOMINION_SX2 = "Dominon SX2";
	public static final String TYPE_PARAGON = "Paragon";
	public static final String TYPE_IP_REACH = "IP-Reach";
	public static final String TYPE_DOMINION_SXRDM = "Dominon SXRDM";
	public static final String TYPE_KVM_SWITH = "KVMSwith";
	public static final String TYPE_UNKNOWN = "Unknown";
	
	protected Integer id;
	protected String cydavikId;
	protected String name;
	protected String type;
	/**
	 * A raw collection that may mix TopologyAppliance and TopologyPort elements. setParent creates
	 * it as an ArrayList when it is still null.
	 */
	protected Collection children;
	protected TopologyAppliance parent;
	private static final long serialVersionUID = 2882403331274890919L;
	
	public String  getName() {
		return name;
	}
	
	public Collection getChildren() {
		return children;
	}
	
	public String getType() {
		return type;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setChildren(Collection children) {
		this.children = children;
		if (children != null) {
			// The loop walks a copy because setParent removes a child from its old parent's
			// collection and re-adds it. When the old parent is this node, walking the stored
			// collection itself would change it during iteration. Elements of other types are
			// skipped.
			Iterator itr = new ArrayList(children).iterator();
			while (itr.hasNext()) {
				Object obj = itr.next();
				if (obj instanceof TopologyAppliance) {
					((TopologyAppliance) obj).setParent(this);
				}
				else if (obj instanceof TopologyPort) {
					((TopologyPort)obj).setParent(this);
				}
			}
		}
	}
	
	/**
	 * Delegates to setParent, which appends the child unless it is already present.
	 */
	public void addChildren(TopologyAppliance data) {
		data.setParent(this);
	}
	
	public void addChildren(TopologyPort data) {
		data.setParent(this);
	}
	
	public void removeChildren(TopologyPort data) {
		data.setParent(null);
	}
	
	/**
	 * Clearing the parent takes the child out of whatever parent it currently has, even when that
	 * parent is not this node.
	 */
	public void removeChildren(TopologyAppliance data) {
		data.setParent(null);
	}
	
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public TopologyAppliance getParent() {
		return parent;
	}

	public void setParent(TopologyAppliance parent) {
		// The child is first taken out of its old parent's collection, so it never sits under two
		// parents at once.
		if ((this.parent != null) &&
			(this.parent.children != null)) {
			this.parent.children.remove(this);
		}
		this.parent = parent;
		if (this.parent != null) {
			if (this.parent.children == null) {
				this.parent.children = new ArrayList();
			}
			// The contains check means a repeated setParent with the same parent does not add a
			// duplicate.
			if (!this.parent.children.contains(this)) this.parent.children.add(this);
		}
	}

	public String getCydavikId() {
		return cydavikId;
	}

	public void setCydavikId(String cydavikId) {
		this.cydavikId = cydavikId;
	}

}
