/*
 * Builds the report for a scheduled parallel firmware upgrade task. It looks up the task, its
 * state and the target report by their keys, and treats a lookup exception as a missing object. It
 * returns success without touching the report when any of them is missing, when the state is not 3
 * and the report already has content, or when the task's command is not a
 * ParallelUpgradeApplianceGroupFirmwareCommand. Otherwise it sets a completed or incomplete header
 * and, when enabled, a latest-start-date footer. It then fetches the task's rows from
 * ReportManager and processes them into the report inside a user transaction.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetAvailabilityReportCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceGroupFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateParallelUpgradeReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.report.exceptions.ReportManagerException;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * Get the status of a Parallel Upgrade Task.
 *
 *
 */
public class GenerateParallelUpgradeReportCommandExecutor
    extends GetAvailabilityReportCommandExecutor {

	private static final long serialVersionUID = 0L;

	@Override
	public CommandResult executeImpl (Command command) throws Exception {
		// Records whether begin() has run, so the catch rolls back only a transaction this call
		// opened. All the lookups above that point run outside any transaction.
		boolean transactionStarted = false;
		try {
			final GenerateParallelUpgradeReportCommand cmd = (GenerateParallelUpgradeReportCommand) command;
			ReportManager reportManager = BeanHelper.getReportManager();
			TaskScheduleManager taskScheduleManager = BeanHelper.getTaskScheduleManager();
			TaskPK taskPK = cmd.getTaskPK();
			Task task = null;
			Integer taskState = null;
			// A failed task lookup is not an error here. Both task and state become null, and the
			// method falls through to a plain success.
			try {
				task = taskScheduleManager.loadTask(taskPK);
				taskState = taskScheduleManager.getTaskState(taskPK);
			} catch (TaskScheduleManagerException e) {
				task = null;
				taskState = null;
			}

			Report report = null;
			// In the same way, an exception from the report lookup leaves report null, which skips
			// generation.
			try {
				report = reportManager.getReport(cmd.getReportPK());
			} catch (ReportManagerException e) {
				report = null;
			}

			// initialized to null value to avoid compiler complain
			String dateAsString = null;

			if (task != null && taskState != null && report != null)  {
				// Regenerates when the task state value is 3 or when the report has no content
				// yet. For example, state 1 with existing content leaves the report as it is.
				if (taskState.intValue() == 3
						|| StringUtil.isNullOrEmpty(report.getReportContent())) {
					Command taskCommand = task.getTaskCommand();
					// Only this command type supplies the start time and flag used below. Any
					// other command yields success with no changes.
					if (taskCommand instanceof ParallelUpgradeApplianceGroupFirmwareCommand)  {
						ParallelUpgradeApplianceGroupFirmwareCommand parallelUpgradeCommand =
								(ParallelUpgradeApplianceGroupFirmwareCommand) task.getTaskCommand();
						if (parallelUpgradeCommand != null) {
							// A null start time leaves date null, so no date is formatted.
							Date date = parallelUpgradeCommand.getLatestUpgradeStartTime() != null
									? parallelUpgradeCommand.getLatestUpgradeStartTime().getTime() : null;
							// The date is formatted only when the command marks the start time as
							// considered. The pattern gives month/day/four-digit year, 24-hour
							// hour:minute and the zone abbreviation.
							if (date != null && parallelUpgradeCommand.isLatestUpgradeStartTimeConsidered()) {
								SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm z");
								dateAsString = sdf.format(date);
							}
						}

						// ReportManager decides completion for this task key, and the result picks
						// which localized status text is inserted into the overall status message.
						boolean taskCompleted = reportManager.isParallelUpgradeTaskCompleted(ctx, taskPK);
						final String taskStatus = taskCompleted ?
								CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report."
										+ "schedulable.GenerateParallelUpgradeReportCommandExecutor.UPGRADE_TASK_STATUS_COMPLETED") :
								CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report."
										+ "schedulable.GenerateParallelUpgradeReportCommandExecutor.UPGRADE_TASK_STATUS_INCOMPLETED");

						final String overallStatusMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl" +
								".command.executor.impl.report" +
								".schedulable.GenerateParallelUpgradeReportCommandExecutor.UPGRADE_TASK_OVERALL_STATUS",
									new Object[]{taskStatus});
						report.setReportHeader(overallStatusMessage);

						// The footer uses the same flag as the formatting above. dateAsString is
						// whatever that block produced, which is null when the command recorded no
						// start time.
						if (parallelUpgradeCommand.isLatestUpgradeStartTimeConsidered()) {
							final String latestUpgradeStartDateMessage = CommandCenterCoreMessages.getString("com.cydavik"
								+ ".cc.bl.command.executor.impl.report" +
								".schedulable.GenerateParallelUpgradeReportCommandExecutor.LATEST_UPGRADE_START_DATE", new Object[] { dateAsString });
						report.setReportFooter(latestUpgradeStartDateMessage);
						}

						// The rows are fetched before the transaction opens. A failure here
						// therefore skips rollback but is still rethrown with the localized
						// message.
						final Collection upgradeParallelReportData =
								reportManager.getParallelUpgradeTaskReportData(ctx, taskPK);

						// The transaction begins only here, around processing, and the outer catch
						// rolls back only once it has begun.
						getContext().getEJBSessionContext().getUserTransaction().begin();
						transactionStarted = true;

						ReportProcessor processor = new ReportProcessor();
						processor.processReport(report, upgradeParallelReportData, true);

						getContext().getEJBSessionContext().getUserTransaction().commit();

					}
				}
			}

			// This is reached after processing and on every skip path alike, so a success result
			// alone does not show that the report was regenerated.
			return new SuccessCommandResult();

		} catch (Exception e) {
			// If the failure came before begin(), this call has no open transaction, so there is
			// nothing to roll back.
			if (transactionStarted) {
				getContext().getEJBSessionContext().getUserTransaction().rollback();
			}
			throw new Exception(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report" +
							".schedulable.GenerateParallelUpgradeReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),
					e);
		}
	}
}
