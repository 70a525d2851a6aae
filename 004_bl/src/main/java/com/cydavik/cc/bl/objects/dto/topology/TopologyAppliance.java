/*
 * Models a tree of appliances in which each node knows its parent and keeps a collection of
 * children. setParent is the one place where the two-way link is kept in step: it takes the node
 * out of its old parent's children and adds it to the new parent's, creating that collection on
 * first use. setChildren, addChildren and removeChildren all work by calling setParent on the
 * children, and TopologyPort objects may sit in the same children collection beside appliances.
 * The type constants are plain labels for the type field.
 */
package com.cydavik.cc.bl.objects.dto.topology;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.ArrayList;

public class TopologyAppliance extends DTOObject {

	/**
	 * These labels are not enforced: setType stores any string it is given.
	 */
	public static final String TYPE_DOMINION_KSX    		= "Dominon KSX";
	public static final String TYPE_DOMINION_KSX2   		= "Dominon KSX2";
	public static final String TYPE_DOMINION_KX     		= "Dominon KX";
	public static final String TYPE_DOMINION_KX2    		= "Dominon KX2";
	public static final String TYPE_DOMINION_KX2_101		= "Dominon KX2-101";
	public static final String TYPE_DOMINION_KX101  		= "Dominon KX101";
	public static final String TYPE_DOMINION_SX     		= "Dominon SX";
	public static final String TYPE_DOMINION_SXRDM  		= "Dominon SXRDM";
	public static final String TYPE_IP_REACH	    		= "IP-Reach";
	public static final String TYPE_PARAGON         		= "Paragon";
	public static final String TYPE_KVM_SWITH       		= "KVMSwith";
	public static final String TYPE_UNKNOWN         		= "Unknown";

	// id
	protected java.lang.Integer id;

	// name
	protected java.lang.String name;

	// cydavikId
	protected java.lang.String cydavikId;

	// type
	protected java.lang.String type;

	// children
	protected java.util.Collection children;

	// parent
	protected com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance parent;
	

	private static final long serialVersionUID = 2882403331274890919L;

	/**
	 * @return Returns the name.
	 */
	public java.lang.String getName() {
		return name;
	}

	/**
	 * @return Returns the children.
	 */
	public java.util.Collection getChildren() {
		return children;
	}

	/**
	 * @return Returns the type.
	 */
	public java.lang.String getType() {
		return type;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(java.lang.String name) {
		this.name = name;
	}

	/**
	 * @param children
	 *            The children to set.
	 */
	public void setChildren(java.util.Collection children) {
		//load the children and change the parent accordingly
		this.children = children;
		// The given collection becomes the children field itself and is not copied. Each appliance
		// or port in it then gets this node as its parent; elements of other types stay in the
		// collection with no back link. A null argument only clears the field, and former children
		// keep their parent reference.
		if(children != null){
			for(Object obj : children){
				if(obj instanceof TopologyAppliance){
					((TopologyAppliance)obj).setParent(this);
				}
				else if(obj instanceof TopologyPort){
					((TopologyPort)obj).setParent(this);
				}
			}
		}
	}
	
	/**
	 * Goes through child.setParent(this), which sets the back link and appends the child to this
	 * node's children. A null child throws NullPointerException.
	 */
	public void addChildren(TopologyAppliance child){
		child.setParent(this);
	}
	
	public void addChildren(TopologyPort child){
		child.setParent(this);
	}
	
	/**
	 * Detaches the port by setting its parent to null, whichever node that parent currently is.
	 */
	public void removeChildren(TopologyPort child){
		child.setParent(null);
	}
	
	/**
	 * setParent(null) takes the child out of its current parent's children, even if that parent is
	 * not this node.
	 */
	public void removeChildren(TopologyAppliance child){
		child.setParent(null);
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(java.lang.String type) {
		this.type = type;
	}

	public java.lang.Integer getId() {
		return id;
	}

	public void setId(java.lang.Integer id) {
		this.id = id;
	}

	public com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance getParent() {
		return parent;
	}

	/**
	 * Example: node A is a child of P1, and setParent(P2) is called. A is removed from
	 * P1.children, P2.children is created if null, and A is appended. Calling setParent(P2) again
	 * first removes A and then adds it back at the end. Removal and the membership check rely on
	 * the collection's remove and contains.
	 */
	public void setParent(com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance parent) {
		//if the parent has been set already, remove this topology object from the old parent
		if(this.parent != null && this.parent.children != null){
			this.parent.children.remove(this);
		}
		this.parent = parent;
		//update the new parent
		if(this.parent != null){
			// The children collection is created lazily, the first time a node is attached to this
			// parent.
			if(this.parent.children == null)
				this.parent.children = new ArrayList<Object>();
			// The contains check keeps a node listed once, for example when setChildren already
			// placed it in the collection.
			if(!this.parent.children.contains(this))
				this.parent.children.add(this);
		}

	}

	public java.lang.String getCydavikId() {
		return cydavikId;
	}

	public void setCydavikId(java.lang.String cydavikId) {
		this.cydavikId = cydavikId;
	}

	public TopologyAppliance(){
	}

}
