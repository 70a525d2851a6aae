/*
 * Describes a node group by key, name and sort position, with identity defined by the key alone.
 * The equals and hashCode methods read only pk, so the name and sort order never affect
 * comparisons.
 */
package com.cydavik.cc.bl.objects.dto.nodegroup;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * A node group as the client lists it: key, name and place in the view.
 */
public class NodeGroupData extends DTOObject {

	private static final long serialVersionUID = -656541456955484881L;

	private NodeGroupPK pk;
	private String name;
	/**
	 * Integer, so it is null when not set; the two-argument constructor leaves it null.
	 */
	private Integer sortOrderInView;

	public NodeGroupData() {
	}

	public NodeGroupData(NodeGroupPK pk, String name) {
		this.pk = pk;
		this.name = name;
	}

	public NodeGroupPK getPk() {
		return this.pk;
	}

	public void setPk(NodeGroupPK pk) {
		this.pk = pk;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSortOrderInView() {
		return this.sortOrderInView;
	}

	public void setSortOrderInView(Integer sortOrderInView) {
		this.sortOrderInView = sortOrderInView;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof NodeGroupData)) {
			return false;
		}
		NodeGroupData other = (NodeGroupData) obj;
		// Two groups with the same pk but different names are equal, and two groups with null pk
		// are also equal.
		return (this.pk == null ? other.pk == null : this.pk.equals(other.pk));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// With pk null, this yields 31*17+0=527.
		result = 31 * result + (this.pk == null ? 0 : this.pk.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return String.valueOf(this.name);
	}
}
