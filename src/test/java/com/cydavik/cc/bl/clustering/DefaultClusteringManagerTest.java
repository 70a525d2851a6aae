/*
 * Configures the automatic cluster rebuild for a window of 02:50 to 04:10 and checks the cron
 * expression of the system task that the manager hands to the scheduler. Scheduler is bound under
 * both the scheduler manager and user manager names. It keeps the task given to
 * createOrUpdateSystemTask and returns "admin" as the super user name. The test lists every time
 * the cron fires over one calendar day.
 */
package com.cydavik.cc.bl.clustering;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.dto.scheduler.SystemTask;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManagerLocalHome;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.users.UserManagerLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.quartz.CronExpression;

/** The system task that rebuilds the cluster within the window that the cluster pane's rebuild tab sets. */
public class DefaultClusteringManagerTest {

	/**
	 * Null until createOrUpdateSystemTask is called. Static because the bound Scheduler instance
	 * is made by the binding, not by the test.
	 */
	static SystemTask task;

	/** Stands for the task scheduler, keeping the task, and the user manager. */
	public static class Scheduler {
		public void createOrUpdateSystemTask(SystemTask t, CCRequestContext request, CCSecurityContext security) {
			task = t;
		}

		public String getSuperUserName() {
			return "admin";
		}
	}

	@Test
	public void rebuildFiresOnlyWithinTheWindow() throws Exception {
		ServerTestKit.install();
		ServerTestKit.bindBean(BeanHelper.SCHEDULER_MANAGER_JNDI_NAME, TaskScheduleManagerLocalHome.class, Scheduler::new);
		ServerTestKit.bindBean(BeanHelper.USER_MANAGER_JNDI_NAME, UserManagerLocalHome.class, Scheduler::new);

		// the pane's spinners give the times on the epoch day: 02:50 to 04:10
		new DefaultClusteringManager().configureClusterAutomaticRebuild(true,
				new GregorianCalendar(1970, 0, 1, 2, 50).getTimeInMillis(), new GregorianCalendar(1970, 0, 1, 4, 10).getTimeInMillis());

		// Fails with a NullPointerException if the manager never scheduled a task.
		CronExpression cron = new CronExpression(task.getTaskTriggerProperties().getTriggerCronExpression());
		List<String> fired = new ArrayList<String>();
		Date end = new GregorianCalendar(2024, 0, 2).getTime();
		// Starts just after the day's midnight and steps from each firing to the next, stopping at
		// the next midnight. The firings are 02:50 and 03:50, and 04:50 falls past 04:10, so there
		// are exactly two.
		for (Date d = cron.getNextValidTimeAfter(new GregorianCalendar(2024, 0, 1).getTime()); d.before(end); d = cron.getNextValidTimeAfter(d)) {
			fired.add(new SimpleDateFormat("HH:mm").format(d));
		}
		assertEquals("[02:50, 03:50]", fired.toString());
	}
}
