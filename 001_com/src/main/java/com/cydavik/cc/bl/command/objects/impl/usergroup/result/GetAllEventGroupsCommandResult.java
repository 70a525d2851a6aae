/*
 * Result holding every event group as one collection, fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Every event group.
 */
public class GetAllEventGroupsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 5001202014781615621L;

	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	private Collection eventGroups;

	public GetAllEventGroupsCommandResult(Collection eventGroups) {
		this.eventGroups = eventGroups;
	}

	public Collection getEventGroups() {
		return eventGroups;
	}
}
