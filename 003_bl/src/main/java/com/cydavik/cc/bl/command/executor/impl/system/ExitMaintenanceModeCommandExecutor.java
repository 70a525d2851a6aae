/*
 * Takes the command center out of maintenance mode: it checks the stored "system.mode" property,
 * resets the mode and countdown time, broadcasts an exit event and a system-topic message, and
 * resumes every scheduled job. Property changes, event sending and scheduler resumption happen
 * within one user transaction that is rolled back and rethrown on any exception.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.ExitMaintenanceModeCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.CCSysEvent;
import com.cydavik.cc.bl.event.objects.maintenance.ExitMaintenanceModeEvent;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.InetAddress;
import java.sql.Time;

import org.quartz.Scheduler;

/**
 * Executes the exit maintenance mode command.
 */
public class ExitMaintenanceModeCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		try {
			ExitMaintenanceModeCommand exitCommand = (ExitMaintenanceModeCommand)command;
			ConfigManager config = BeanHelper.getConfigManager();
			 
			// Only the plain "maintenance" mode can be exited; "pending_maintenance" or "normal"
			// yields an error result before any transaction begins.
			if(!"maintenance".equals(config.getProperty("system.mode"))) {
				return new ErrorCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ExitMaintenanceModeCommandExecutor.EXCEPTION_NOT_IN_MAINTENANCE_MODE"));
			}
			
			getContext().getEJBSessionContext().getUserTransaction().begin();
			
			// switch back to the normal mode first
			config.setProperty("system.mode", "normal");
			// Resets the stored countdown deadline to "0", matching what the immediate entry path
			// writes.
			config.setProperty("system.maintenance_mode.time", "0");
			
			ExitMaintenanceModeEvent exitEvent = new ExitMaintenanceModeEvent();
			sendEvent(exitEvent);

			CCSysEvent sysEvent = new CCSysEvent();
    		sysEvent.setAction("CCExitMaintenanceMode");
    		sysEvent.setResult("Success");
    		sysEvent.setHost(InetAddress.getLocalHost().getHostAddress());
    		// Unlike the entry path, this reads the username without checking that a login ID is
    		// present.
    		sysEvent.setUserName(ctx.getLoginID().getUsername());
 	      	sysEvent.setTimestamp(new Time(System.currentTimeMillis()));
 	        sysEvent.setDescription("n/a");
 	        sysEvent.setThreshold("n/a");
 	        sysEvent.setError("n/a");
 	        
    		CCTextMessage msg = new CCTextMessage();
    		// Delivery mode 2 is the JMS persistent mode.
    		msg.setDeliveryMode(2);
  			msg.setText(sysEvent.toString());
    		msg.setTopic("SystemTopic");
    		msg.setCorrelationID("CCSystemEvent"); 
    		msg.setJMSType("XML");
    		
    		BeanHelper.getJMSSender().sendMessageLocal(msg);
			
			Scheduler scheduler = BeanHelper.getQuartzScheduler();
			// Resumes all jobs and trigger groups, undoing the pause-all done on entry, not only
			// the system group.
			scheduler.resumeAll();
			
			getContext().getEJBSessionContext().getUserTransaction().commit();

            // The audit entry is logged after the commit, so a rolled-back exit is never recorded.
            auditTrailLogger.info(MessageCode.EXIT_CC_MAINTENANCE, null);
			return new SuccessCommandResult();
		}
		catch (Exception e) {
			// Rollback also runs if the failure came before begin, such as a failing mode lookup.
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
	}
}
