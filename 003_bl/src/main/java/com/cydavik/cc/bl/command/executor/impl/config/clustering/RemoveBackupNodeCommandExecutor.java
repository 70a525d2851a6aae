/*
 * Removes the backup node from the cluster through ClusterConfiguration and writes an audit trail
 * entry for the outcome. The entry is tagged with the backup node's public IP read from
 * configuration, the logged-in user, the client address and the current time. Exceptions from
 * removeBackupNode are not rethrown; the caller receives an ErrorCommandResult instead.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.DateToStringConverter;

import java.util.Date;

/**
 * Executor for command RemoveBackupNode
 * 
 * @see com.cydavik.cc.bl.command.objects.impl.config.clustering.RemoveBackupNodeCommand
 */
public class RemoveBackupNodeCommandExecutor extends AbstractCommandExecutor {

	/**
	 * @see  com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		ConfigManager configManager = BeanHelper.getConfigManager();

		// retrieve info
        String strRemoteIpAddress = this.session.getSecurityContext().getLoginInfo().getRemoteAddr();
        // The session may carry no remote address; the placeholder keeps this audit argument
        // non-null.
        if (strRemoteIpAddress == null)
            strRemoteIpAddress = "UNKNOWN";
		String strBackupNodePublicIp = "";
		// The backup IP is only used in audit entries, so a failing property lookup is ignored and
		// the entries carry the initial value instead.
		try {
			strBackupNodePublicIp = configManager.getProperty("cluster.remote.public.ip");
		} catch (Exception e) {}

		// delegate
		boolean success = false;
		try {
			success = clusterConfiguration.removeBackupNode();
		} catch (Exception e) {
			this.auditTrailLogger.info(MessageCode.BACKUP_NODE_REMOVED_FAILURE, new Object[]
				{strBackupNodePublicIp, this.ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())});
		} finally {
			// Runs after both outcomes: success is still false when removeBackupNode threw or
			// returned false, so the failure entry is written in either case.
			if (success)
				this.auditTrailLogger.info(MessageCode.BACKUP_NODE_REMOVED, new Object[]
					{strBackupNodePublicIp, this.ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())});
			else
				this.auditTrailLogger.info(MessageCode.BACKUP_NODE_REMOVED_FAILURE, new Object[]
					{strBackupNodePublicIp, this.ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())});
		}
		
		// A false return and a thrown exception both map to this same error result.
		return (success) ? (new SuccessCommandResult()) : (new ErrorCommandResult(new Exception("Unable to remove backup node")));
	}
}
