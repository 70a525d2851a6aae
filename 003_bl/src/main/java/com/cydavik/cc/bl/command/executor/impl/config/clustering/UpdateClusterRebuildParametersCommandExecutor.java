/*
 * Updates the cluster's automatic rebuild settings from the command's map inside a user
 * transaction. When rebuilding is enabled, the from and to times are stored as one window through
 * ConfigManager, and a primary whose backup has failed gets its pinger restarted. When rebuilding
 * is disabled, the rebuild property is emptied. Success and failure are both written to the audit
 * trail under the current cluster name, and failures are rolled back and rethrown.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.UpdateClusterRebuildParametersCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.DateToStringConverter;

import java.util.Date;
import java.util.Map;

import javax.transaction.UserTransaction;

/**
 * Executor for command UpdateClusterRebuildParametersCommand.
 * Makes changes to the rebuild configuration of the cluster.
 * 
 * @see com.cydavik.cc.bl.command.objects.impl.config.clustering.UpdateClusterRebuildParametersCommand
 */
public class UpdateClusterRebuildParametersCommandExecutor extends
		AbstractCommandExecutor {
	/**
	 * Default serial ID
	 */
	private static final long serialVersionUID = -3486306774175789006L;

	/**
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateClusterRebuildParametersCommand cmd = (UpdateClusterRebuildParametersCommand)command;
		
		Map mapParameters = cmd.getParameters();
		// A missing enabled flag makes booleanValue throw a NullPointerException inside the
		// transaction, which is then rolled back.
		Boolean boolClusterAutomaticRebuildEnabled = (Boolean) mapParameters.get(
			"clusterAutomaticRebuildEnabled");
		Long longClusterAutomaticRebuildFromTime = (Long) mapParameters.get(
			"clusterAutomaticRebuildFromTime");
		Long longClusterAutomaticRebuildToTime = (Long) mapParameters.get(
			"clusterAutomaticRebuildToTime");
		
		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		ConfigManager configManager = BeanHelper.getConfigManager();
		// Read before the transaction and used only for the audit entries.
		String strClusterName = clusterConfiguration.getClusterState().getClusterName();
		
		// retrieve remote ip for audit trail logging
		String strRemoteIpAddress = this.session.getSecurityContext().getLoginInfo().getRemoteAddr();
		if (strRemoteIpAddress == null)
			strRemoteIpAddress = "UNKNOWN";
		
		boolean success = false;
		UserTransaction ut = ctx.getEJBSessionContext().getUserTransaction();
		try
		{
			ut.begin();
			
			if (boolClusterAutomaticRebuildEnabled.booleanValue())
			{
				// The two Long values are joined with a comma; for example, from 3600 and to 7200
				// give "3600,7200", and a missing value appears as "null" in the string.
				configManager.updateClusterAutoRebuildWindow(
						longClusterAutomaticRebuildFromTime + "," +
						longClusterAutomaticRebuildToTime);
				String strClusterState = clusterConfiguration.getClusterState().getSubMode();
				// if the primary has a failed backup, restart pinger to trigger a new rebuild attempt
				
				if ("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP".equals(strClusterState)){
					clusterConfiguration.restartPinger();
				}
			}
			else
				configManager.setProperty(
					"cluster.automatic.rebuild", "");
			
			
			// Set just before commit; the return inside the try still runs the finally block,
			// which writes the success entry.
			success = true;
			ut.commit();
			
			return new SuccessCommandResult();
		}
		catch (Exception e)
		{
			// Rolls back any property change, logs the failure and rethrows the original
			// exception.
			ut.rollback();
			this.auditTrailLogger.info(MessageCode.CLUSTER_REBUILD_SETTINGS_UPDATED_FAILURE, new Object[]
				{strClusterName, this.ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())});
			throw e;
		}
		finally
		{
			if (success)
				this.auditTrailLogger.info(MessageCode.CLUSTER_REBUILD_SETTINGS_UPDATED, new Object[]
					{strClusterName, this.ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())});
		}	
	}
}
