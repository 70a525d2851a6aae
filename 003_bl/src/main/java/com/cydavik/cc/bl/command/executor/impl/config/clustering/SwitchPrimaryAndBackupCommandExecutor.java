/*
 * Swaps the primary and backup roles of the cluster inside a user transaction with a long timeout.
 * An audit entry is written before the switch is attempted, so it appears whatever the outcome,
 * and a failure to write it does not stop the switch.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.DateToStringConverter;

import java.util.Date;

import javax.transaction.UserTransaction;

/**
 * Executor for command SwitchPrimaryAndBackup
 * 
 * @see com.cydavik.cc.bl.command.objects.impl.config.clustering.SwitchPrimaryAndBackupCommand
 */
public class SwitchPrimaryAndBackupCommandExecutor extends AbstractCommandExecutor
{ 
	/**
	 * Default serial Id
	 */
	private static final long serialVersionUID = -409295267972820056L;

	/**
	 * @see  com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		
		/**
		 * For Audit Trail Logging
		 */
		try {
			// get user info
			String strRemoteIpAddress = this.session.getSecurityContext().getLoginInfo().getRemoteAddr();
			if (strRemoteIpAddress == null)
				strRemoteIpAddress = "UNKNOWN";
			this.auditTrailLogger.info(MessageCode.CLUSTER_SWITCH, 
					new Object[] {this.ctx.getLoggedUserName(), strRemoteIpAddress,
							DateToStringConverter.convert(new Date())});
		}catch (Exception e){
			// audit trail failures do not stop the switch
		}
		
		UserTransaction ut = ctx.getEJBSessionContext().getUserTransaction();
		try{
			// JTA applies the timeout, in seconds, to transactions begun afterwards, so it must
			// precede begin; 3600 allows one hour.
			ut.setTransactionTimeout(3600);
			ut.begin();
			clusterConfiguration.switchPrimaryAndBackup();
			
			ut.commit();
		}catch (Exception e){
			// Rolls back and rethrows the original exception to the caller.
			ut.rollback();
			throw e;
		}
		
		// A completed switch returns null rather than a result object.
		return null;
	}
}
