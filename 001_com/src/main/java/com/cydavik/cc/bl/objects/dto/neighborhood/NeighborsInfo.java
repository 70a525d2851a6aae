/*
 * Groups the result of a neighbor lookup into four raw groups: members, members of another
 * neighborhood, unreachable entries and non-CommandCenter entries. It can be built in one call or
 * filled by setters after the empty constructor.
 */
package com.cydavik.cc.bl.objects.dto.neighborhood;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;
import java.util.List;

/**
 * What was found out about the neighbors: the members, and the addresses that are in another neighborhood, unreachable or no CommandCenter.
 */
public class NeighborsInfo extends DTOObject {

	private static final long serialVersionUID = 896068146716377786L;

	private Collection members;
	private Collection membersOfAnotherNeighborhood;
	/**
	 * These two are Lists while the first two are Collections, so only these two have an order and
	 * index access.
	 */
	private List unreachable;
	private List notCCSGs;

	public NeighborsInfo() {
	}

	/**
	 * Arguments follow the field order, and all four groups are kept by reference.
	 */
	public NeighborsInfo(Collection members, Collection membersOfAnotherNeighborhood, List unreachable, List notCCSGs) {
		this.members = members;
		this.membersOfAnotherNeighborhood = membersOfAnotherNeighborhood;
		this.unreachable = unreachable;
		this.notCCSGs = notCCSGs;
	}

	public Collection getMembers() {
		return this.members;
	}

	public void setMembers(Collection members) {
		this.members = members;
	}

	public Collection getMembersOfAnotherNeighborhood() {
		return this.membersOfAnotherNeighborhood;
	}

	public void setMembersOfAnotherNeighborhood(Collection membersOfAnotherNeighborhood) {
		this.membersOfAnotherNeighborhood = membersOfAnotherNeighborhood;
	}

	public List getUnreachable() {
		return this.unreachable;
	}

	public void setUnreachable(List unreachable) {
		this.unreachable = unreachable;
	}

	public List getNotCCSGs() {
		return this.notCCSGs;
	}

	public void setNotCCSGs(List notCCSGs) {
		this.notCCSGs = notCCSGs;
	}
}
