/*
 * Updates the cluster name and heartbeat settings from the command's map in one user transaction.
 * Input is checked first: a missing cluster configuration or a null or empty new name returns an
 * ErrorCommandResult before any transaction starts. Inside the transaction, the name is only
 * changed when it differs from the configured cluster.name, and then the ping parameters are
 * applied. The outcome is written to the audit trail, and failures are rolled back and rethrown.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.UpdateClusterConfigurationParametersCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DateToStringConverter;

import java.util.Date;
import java.util.Map;

import javax.transaction.UserTransaction;

/**
 * Executor for command UpdateClusterConfigurationParametersCommand.
 * Makes changes to the configuration of the cluster.
 * 
 * @see com.cydavik.cc.bl.command.objects.impl.config.clustering.UpdateClusterConfigurationParametersCommand
 */
public class UpdateClusterConfigurationParametersCommandExecutor extends AbstractCommandExecutor {
	/**
	 * Default serial ID
	 */
	private static final long serialVersionUID = 8517021754816834284L;

	/**
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateClusterConfigurationParametersCommand cmd = (UpdateClusterConfigurationParametersCommand)command;
		
		Map mapParameters = cmd.getMapParameters();
		ConfigManager configManager = BeanHelper.getConfigManager();
		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		if(clusterConfiguration == null)
		{
			return new ErrorCommandResult(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.objects.impl.config.clustering.GetClusterPingParametersCommandExecutor.ERR_CANNOT_LOOKUP_CLUSTER"));
		}
		// The stored name serves only to detect whether a rename is requested.
		String strClusterName = configManager.getProperty("cluster.name");
		String strNewClusterName = (String)mapParameters.get(
			"clusterName");
		
		// Name validation happens before the transaction, so a rejection needs no rollback.
		if ((strNewClusterName == null) || (strNewClusterName.length() == 0)){
			return new ErrorCommandResult(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.objects.impl.config.clustering.UpdateClusterConfigurationParametersCommandExecutor.ERR_INVALID_CLUSTER_NAME"));
		}
		
		// retrieve remote ip for audit trail logging
		String strRemoteIpAddress = this.session.getSecurityContext().getLoginInfo().getRemoteAddr();
		if (strRemoteIpAddress == null)
			strRemoteIpAddress = "UNKNOWN";
		
		boolean success = false;
		UserTransaction ut = ctx.getEJBSessionContext().getUserTransaction();
		try
		{
			ut.begin();		
			
			// if the cluster name has changed, first check/select a valid cluster name
			if (!strNewClusterName.equals(strClusterName))
			{
				// Runs only when the requested name differs from the stored one; the value
				// returned by checkClusterName replaces it, so the audit entries log the name that
				// was actually set.
				strNewClusterName = clusterConfiguration.checkClusterName(strNewClusterName);
				clusterConfiguration.changeClusterName(strNewClusterName);
			}
			
			ClusterPingParameters clusterPingParameters = (ClusterPingParameters) mapParameters.get(
					"clusterHeartbeatSettings");
			// Ping parameters are applied on every call, even when only the name changed.
			clusterConfiguration.setClusterPingParameters(clusterPingParameters);
			
			// Set only after both changes returned without an exception.
			success = true;
			ut.commit();
		}
		catch (Exception e)
		{
			// Rolls back both changes together, logs the failure with the name reached so far and
			// rethrows, so the caller sees the exception rather than an error result.
			ut.rollback();
			this.auditTrailLogger.info(MessageCode.CLUSTER_CONFIGURATION_SETTINGS_UPDATED_FAILURE, new Object[]
					{strNewClusterName, this.ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())});
			throw e;
		}
		finally
		{
			if (success)
				this.auditTrailLogger.info(MessageCode.CLUSTER_CONFIGURATION_SETTINGS_UPDATED, new Object[]
					{strNewClusterName, this.ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())});
		}	
		
		return new SuccessCommandResult();
	}
}
