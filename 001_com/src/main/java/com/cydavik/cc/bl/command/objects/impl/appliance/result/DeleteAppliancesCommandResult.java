/*
 * Holds the Integer ids left undeleted after a delete request, in the collection the caller
 * passed; an empty collection means no id is listed as failed.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The ids of the appliances that could not be deleted.
 */
public class DeleteAppliancesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1683691768770703738L;

	protected Collection<Integer> failedDeletes;

	public DeleteAppliancesCommandResult(Collection<Integer> failedDeletes) {
		super();
		this.failedDeletes = failedDeletes;
	}

	public Collection<Integer> getFailedDeletes() {
		return failedDeletes;
	}
}
