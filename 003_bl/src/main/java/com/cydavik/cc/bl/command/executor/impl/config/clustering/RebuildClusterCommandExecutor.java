/*
 * Rebuilds the cluster at once or schedules a rebuild for later, inside a user transaction taken
 * from the EJB session context. An interval of 0 means an immediate rebuild: an audit entry, a
 * start event, then rebuildCluster. A nonzero interval schedules a new RebuildClusterCommand with
 * interval 0 to run that many seconds from now. Any exception rolls the transaction back and is
 * rethrown.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.cluster.StartClusterRebuildEvent;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.ssch.ChangeCCModeManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.DateToStringConverter;

import java.util.Date;

import javax.transaction.UserTransaction;

public class RebuildClusterCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 7310066511652039377L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The cast is to ChangeCCModeCommand, not RebuildClusterCommand, so any mode-change
		// command routed here is accepted.
		ChangeCCModeCommand cmd = (ChangeCCModeCommand) command;		

		UserTransaction userTransaction = ctx.getEJBSessionContext().getUserTransaction();
		
		try{
			userTransaction.begin();
			
			if (cmd.getInterval() == 0) {
				ClusterConfiguration clusterConfiguration = BeanHelper
						.getClusterConfiguration();
				try{
					String strRemoteIpAddress = session.getSecurityContext().getLoginInfo().getRemoteAddr();
					if (strRemoteIpAddress == null)
						strRemoteIpAddress = "UNKNOWN";
					auditTrailLogger.info(MessageCode.CLUSTER_REBUILD, new Object[] {ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())}); 
				}catch(Exception ex){
					// session information may not have been initialized yet, eat it...
				}
				try {
					// The start event is sent before rebuildCluster, so listeners are told of a
					// rebuild even when it then fails.
					sendEvent( new StartClusterRebuildEvent() );
					clusterConfiguration.rebuildCluster();
				} catch (Exception e) {
					// Whatever happened we still want to clear the rebuild setting
					// from ConfigDb.
					ConfigManager configManager = BeanHelper.getConfigManager();
					configManager.setProperty("cluster.automatic.rebuild", "");

					// The rethrow reaches the outer catch, which rolls the transaction back.
					throw e;
				}
			} else {
				// The interval counts seconds and becomes an absolute due time in milliseconds: an
				// interval of 60 gives currentTimeMillis plus 60000.
				long longInterval = System.currentTimeMillis() + cmd.getInterval()
						* 1000;

				// The scheduled copy has interval 0 and keeps the initial interval, message and
				// broadcast message, so when it later runs it takes the immediate branch instead
				// of scheduling itself again.
				ChangeCCModeCommand commandToBeScheduled = new RebuildClusterCommand(
						0, cmd.getInitialInterval(), cmd.getMessage(),
						cmd.getBroadcastMessage());
				
			// The command, its due time and the current context are handed to the shared
			// ChangeCCModeManager instance.
			ChangeCCModeManager.getInstance().setScheduledChangeModeCommand(
						commandToBeScheduled, longInterval, ctx);
			}
			userTransaction.commit();
		}catch(Exception e){
			   // Rolls back and rethrows the original exception; if rollback itself throws, that
			   // exception replaces the original.
			   userTransaction.rollback(); 
			   throw e;
		}
		
		return new SuccessCommandResult();
	}

}
