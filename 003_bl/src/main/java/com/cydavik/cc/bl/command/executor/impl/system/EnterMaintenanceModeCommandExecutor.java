/*
 * Puts the command center into maintenance mode, either at once or after a countdown, but only
 * when the cluster state, the stored "system.mode" property and the shared ChangeCCModeManager all
 * show that no other mode change is active or pending. With a zero interval it logs users out,
 * sets the mode, pauses scheduled jobs and commits within one user transaction. With a non-zero
 * interval it records a deadline and a pending mode, then hands ChangeCCModeManager a
 * zero-interval copy of the command to run when the deadline passes. Any exception inside the
 * transactional part rolls the transaction back and is rethrown.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.EnterMaintenanceModeCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.CCSysEvent;
import com.cydavik.cc.bl.event.objects.maintenance.EnterMaintenanceModeEvent;
import com.cydavik.cc.bl.event.objects.maintenance.StartMaintenanceModeCountdownEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.ssch.ChangeCCModeManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.InetAddress;
import java.sql.Time;

import org.quartz.Scheduler;

/**
 * This command executor will run in the following way:
 *  1. if the specified interval is "0", than it will switch into maintenance mode immediately.
 *  2. otherwise there are two sub-cases, depending on the mode the CC is currently in:
 *        a. if the command is issued while not in maintenance mode or pending maintenance mode, the normal scheduling procedure
 *        will take place
 *        b. if the command is issued while in pending maintenance mode or already in maintenance mode,
 *        errors will be returned
 */
public class EnterMaintenanceModeCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command)
			throws Exception {
        String clusterSubmode = BeanHelper.getClusterState().getSubMode();
		
        // A node acting as primary with an attached or joining backup refuses the command; any
        // other submode, including null, passes this check.
        if ("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(clusterSubmode)
        		|| "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals(clusterSubmode)) {
        	return new ErrorCommandResult(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.system.EnterMaintenanceModeCommandExecutor.EXCEPTION_CLUSTER_MEMBER"));
        }
		
		ConfigManager config = BeanHelper.getConfigManager();

		if ("maintenance".equals(config.getProperty("system.mode"))) {
			return new ErrorCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.EnterMaintenanceModeCommandExecutor.EXCEPTION_ALREADY_IN_MAINTENANCE_MODE"));
		}
		
		ChangeCCModeManager changeCCModeManager = ChangeCCModeManager.getInstance();
		ChangeCCModeCommand scheduledCommand = changeCCModeManager.getScheduledChangeModeCommand();
		
		// Any change-mode command already scheduled blocks this one, whether it is a maintenance
		// countdown or some other mode change such as a reboot.
		if (scheduledCommand != null) {
			return new ErrorCommandResult(new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.EnterMaintenanceModeCommandExecutor.EXCEPTION_OTHER_CHANGE_MODE_COMMAND_SCHEDULED")));
		}
		
		EnterMaintenanceModeCommand emmCommand = (EnterMaintenanceModeCommand) command;
		
		try {
			// A zero interval takes the immediate path; the command that the countdown path
			// schedules is built with interval 0, so if this executor runs it later it lands here.
			if (emmCommand.getInterval() == 0) {
				getContext().getEJBSessionContext().getUserTransaction().begin();
				LogoutAllEvent laev = new LogoutAllEvent(getContext().getServerNodeName());
				laev.setDisplayMessage(((EnterMaintenanceModeCommand) command).getMessage());
				
				// The sender events and the system-topic audit message are produced only when the
				// context carries both a login ID and login info; without them only the logout-all
				// event is sent.
				if(ctx.getLoginID() != null && ctx.getLoginInfo() != null){
					// Keeps the issuing user logged in while every other session receives the
					// logout.
					laev.setLogoutSender(false);
					laev.setSenderLoginId(ctx.getLoginID());
					laev.setSenderLoginInfo(ctx.getLoginInfo());
					
					String description = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.EnterMaintenanceModeCommandExecutor.ENTER_MAINTENANCE_MODE_MESSAGE");
					
					EnterMaintenanceModeEvent emmEvent = new EnterMaintenanceModeEvent(ctx.getLoginID(), ctx.getLoginInfo(), description);
					sendEvent(emmEvent);
					
					CCSysEvent sysEvent = new CCSysEvent();
					sysEvent.setAction("CCEnterMaintenanceMode");
					sysEvent.setResult("Success");
					sysEvent.setUserName(ctx.getLoginID().getUsername());
					sysEvent.setHost(InetAddress.getLocalHost().getHostAddress());  	
					sysEvent.setTimestamp(new Time(System.currentTimeMillis()));
					sysEvent.setDescription(description);
					sysEvent.setThreshold("n/a");
					sysEvent.setError("n/a");  
					
					CCTextMessage msg = new CCTextMessage();
					msg.setText(sysEvent.toString());
					msg.setTopic("SystemTopic");
					// Delivery mode 2 is the JMS persistent mode, so the system event message
					// survives a broker restart.
					msg.setDeliveryMode(2);
					msg.setCorrelationID("CCSystemEvent");
					msg.setJMSType("XML");
					
					BeanHelper.getJMSSender().sendMessageLocal(msg);
				}
				
				sendEvent(laev);

				// Waits seven seconds after broadcasting the logout, inside the open transaction,
				// before the mode property changes.
				Thread.sleep(7000);
				
				config.setProperty("system.mode", 
						"maintenance");
				
				config.setProperty("system.maintenance_mode.time", 
						"0");
				
				// Pausing every job and then resuming only the "CCSystemGroup" trigger group
				// leaves system jobs running while all other scheduled work stops until exit
				// resumes everything.
				Scheduler scheduler = BeanHelper.getQuartzScheduler();
				scheduler.pauseAll();
				scheduler.resumeTriggerGroup("CCSystemGroup");
				
				getContext().getEJBSessionContext().getUserTransaction().commit();

                // The audit entry is written only after the commit succeeds.
                auditTrailLogger.info(MessageCode.ENTER_CC_MAINTENANCE, null);
			}
			else {
				
				// Mode can be pending without a scheduled command in the manager; this rejects a
				// second countdown in that case.
				if ("pending_maintenance".equals(config.getProperty("system.mode"))) {
					return new ErrorCommandResult(new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.EnterMaintenanceModeCommandExecutor.EXCEPTION_ALREADY_IN_PENDING_MAINTENANCE_MODE")));
				}
				
				getContext().getEJBSessionContext().getUserTransaction().begin();
				
				// Converts the relative interval in seconds into an absolute deadline in
				// milliseconds: a 300-second request at time T gives T + 300000.
				long interval = System.currentTimeMillis() + emmCommand.getInterval() * 1000;
				config.setProperty("system.mode", 
						"pending_maintenance");
				config.setProperty("system.maintenance_mode.time", String.valueOf(interval));
				
				// The scheduled copy carries interval 0 and the standard maintenance message,
				// while keeping the broadcast message and initial interval of the request.
				ChangeCCModeCommand commandToBeShceduled = new EnterMaintenanceModeCommand(0, CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.EnterMaintenanceModeCommandExecutor.ENTER_MAINTENANCE_MODE_MESSAGE"), 
					emmCommand.getBroadcastMessage(), emmCommand.getInitialInterval());
				changeCCModeManager.setScheduledChangeModeCommand(commandToBeShceduled, interval, getContext());				
				
				// Starts the client-side countdown with the relative interval in seconds, not the
				// absolute deadline stored above.
				sendEvent(new StartMaintenanceModeCountdownEvent(new Long(emmCommand.getInterval()), emmCommand.getMessage(), ctx.getLoginID(), ctx.getLoginInfo()));
				
				getContext().getEJBSessionContext().getUserTransaction().commit();
			}
			return new SuccessCommandResult();
		}
		catch (Exception e) {
			// Rolls back on any failure after the checks, so the mode properties and scheduled
			// command are not committed half-set.
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
	}
}
