/*
 * Returns a single count of overlapping scheduled upgrade tasks, fixed at construction with no
 * setter.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetOverlappingScheduledUpgradeTasksCountResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3587392198665044464L;

	/**
	 * Boxed Long, so it is null when the constructor is given null.
	 */
	private Long overlappingTasksCount;

	public GetOverlappingScheduledUpgradeTasksCountResult(Long overlappingTasksCount) {
		this.overlappingTasksCount = overlappingTasksCount;
	}

	public Long getOverlappingTasksCount() {
		return overlappingTasksCount;
	}
}
