/*
 * Runs the inherited scheduled-command logic as a Quartz StatefulJob, so Quartz never runs it
 * concurrently and keeps data-map changes.
 */
package com.cydavik.cc.bl.scheduler.jobs;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class ExecuteStatefulCommandJob extends ExecuteCommandJob implements StatefulJob {

	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		super.execute(context);
	}


}
