/*
 * An immutable holder: the constructor sets the two dates and the duplicates flag, and only
 * getters follow, so other criteria need a new command.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Date;

/**
 * Finds the records of nodes created between the dates, optionally only the likely duplicates.
 */
public class FindNodeCreationLogRecordsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2489136000738107997L;

	private Date startDate;
	private Date endDate;
	/**
	 * Has no default value; callers must pass it, with the dates, to the only constructor.
	 */
	private boolean onlyPotencialDuplicates;

	public FindNodeCreationLogRecordsCommand(Date startDate, Date endDate, boolean onlyPotencialDuplicates) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.onlyPotencialDuplicates = onlyPotencialDuplicates;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public boolean isOnlyPotencialDuplicates() {
		return onlyPotencialDuplicates;
	}
}
