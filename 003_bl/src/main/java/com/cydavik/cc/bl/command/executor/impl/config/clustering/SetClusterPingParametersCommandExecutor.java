/*
 * Applies the ping parameters carried by the command to the cluster configuration inside a user
 * transaction, then writes an audit entry. A missing cluster configuration yields an
 * ErrorCommandResult, while a failure during the update is rolled back and rethrown to the caller.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.SetClusterPingParametersCommand;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import javax.transaction.UserTransaction;

/**
 * Executor for command SetClusterPingParameters
 * 
 * @see com.cydavik.cc.bl.command.objects.impl.config.clustering.SetClusterPingParametersCommand
 *
 */
public class SetClusterPingParametersCommandExecutor extends AbstractCommandExecutor  {

		/**
		 * @see  com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
		 */
		@Override
		public CommandResult executeImpl(Command command) throws Exception {
			SetClusterPingParametersCommand cmd = (SetClusterPingParametersCommand)command;
			UserTransaction trans=ctx.getEJBSessionContext().getUserTransaction();
			ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
			// Checked before the transaction begins, so this early return leaves no transaction
			// open.
			if(clusterConfiguration == null)
			{
				return new ErrorCommandResult(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.objects.impl.config.clustering.GetClusterPingParametersCommandExecutor.ERR_CANNOT_LOOKUP_CLUSTER"));
			}
			try {
				// Begin, set and commit form one unit; any exception, including one from commit,
				// leads to rollback and is rethrown unchanged.
				trans.begin();
				clusterConfiguration.setClusterPingParameters(cmd.getParameters());
				trans.commit();
			} catch (Exception e) {
				trans.rollback();
				throw e;
			}
			
			// Reached only after a successful commit; this audit entry takes no arguments.
			auditTrailLogger.info(MessageCode.CLUSTER_PARAMETER_UPDATED, null);
			
			return new SuccessCommandResult();

		}	
}
