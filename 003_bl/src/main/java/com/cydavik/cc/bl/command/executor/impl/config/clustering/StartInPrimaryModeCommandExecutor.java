/*
 * Creates a cluster with this node as primary and then joins the given backup node to it.
 * Parameters come from the command's map, which is updated in place and handed on to
 * ClusterConfiguration. First the cluster name is checked, firmware and hardware of both nodes are
 * compared, and getRemoteNodeInfo queries the backup node for blocking conditions. Only then is
 * primary mode started, the backup IP stored in configuration, an event sent and an audit entry
 * written, before joinAsBackup is attempted. The returned result holds true only if both the
 * primary start and the join succeeded.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetRemoteNodeInfoClusteringResult;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.StartInPrimaryModeCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.StartInPrimaryModeCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedInPrimaryModeEvent;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DateToStringConverter;

import java.util.Date;
import java.util.Map;

/**
 * Executor for command StartInPrimaryMode
 * 
 * @see com.cydavik.cc.bl.command.objects.impl.config.clustering.StartInPrimaryModeCommand
 */
public class StartInPrimaryModeCommandExecutor extends AbstractCommandExecutor {
	/**
	 * Default serial ID
	 */
	private static final long serialVersionUID = 3820059093955547775L;

	/**
	 * name of the CommandCenter configuration
	 */
	public static final String CC_CONFIG_NAME = "CommandCenter";
	
	/**
	 * @see  com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		ConfigManager configManager = BeanHelper.getConfigManager();

		//retrieve info
		Map mapParameters = ((StartInPrimaryModeCommand) command).getMapParameters();
		String strNewClusterName =	(String)mapParameters.get("clusterName");
		String strPrimaryNodeFirmwareVersion = (String)mapParameters.get("primaryNodeFirmwareVersion");
		String strPrimaryNodeHardwareModel = (String)mapParameters.get("primaryNodeHardwareModel");
		String strBackupNodeFirmwareVersion = (String)mapParameters.get("backupNodeFirmwareVersion");
		String strBackupNodePublicIp = (String)mapParameters.get("backupNodeIpHostname");
		String strBackupNodeHardwareModel = (String)mapParameters.get("backupNodeHardwareType");
		String strBackupNodeUsername = (String)mapParameters.get("backupNodeUsername"); 
		// The password arrives as a char array, and a missing entry makes the String constructor
		// throw a NullPointerException. The array itself is still passed to joinAsBackup later.
		char[] charArrBackupNodePassword = (char[])mapParameters.get("backupNodePassword");
		String strBackupNodePassword = new String(charArrBackupNodePassword);
		
		//check cluster name
		strNewClusterName = clusterConfiguration.checkClusterName(strNewClusterName);
		// The map is changed in place, so getRemoteNodeInfo and startInPrimaryMode see the checked
		// name and the String form of the password.
		mapParameters.put("clusterName", strNewClusterName);
		//no need for the char[] representation anymore cause we've changed it to a string
		mapParameters.put("backupNodePassword", strBackupNodePassword);

		// validating the firmware/hardware model of the backup node
		if (!strPrimaryNodeFirmwareVersion.equals(strBackupNodeFirmwareVersion)
				|| (strPrimaryNodeHardwareModel.toUpperCase().contains("V1") && !strBackupNodeHardwareModel.toUpperCase().contains("V1"))
				|| (strPrimaryNodeHardwareModel.toUpperCase().contains("E1") && !strBackupNodeHardwareModel.toUpperCase().contains("E1"))){
			
			// Reached when the firmware versions differ, or when the primary model contains V1 or
			// E1 in any case but the backup model does not contain the same text; for example,
			// primary "x-v1" with backup "E1" fails the V1 test and throws here.
			throw new Exception(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.impl.config.clustering.StartInPrimaryModeCommandExecutor.EXCEPTION_INVALID_BACKUP_NODE_FIRMWARE_OR_HARDWARE"));
		}
		
		//get remote info 
		ClusteringResult clusteringResult = clusterConfiguration.getRemoteNodeInfo(mapParameters);		
		// Any other result type, or null, counts as a failed remote call and leads to the
		// exception at the end of the method.
		if (clusteringResult instanceof GetRemoteNodeInfoClusteringResult) {
			
			//remote call was successful, we can check the result
			Map mapResultParameters = ((GetRemoteNodeInfoClusteringResult)clusteringResult).getMapParameters();
			String strErrorMessageUserAuthenticatoin = (String) mapResultParameters.get("backupNodeUserAuthentication");
			String strErrorMessageNetworkMode = (String) mapResultParameters.get("backupNodeNetworkModeActiveActive");
			String strErrorMessageMaintenanceMode = (String) mapResultParameters.get("backupNodeMaintenanceMode");

			// Each key holds an error message from the backup node when set; they are tested in
			// this order, and the first one found becomes the exception message.
			if (null != strErrorMessageUserAuthenticatoin){
				throw new Exception(strErrorMessageUserAuthenticatoin);
			} else if (null != strErrorMessageNetworkMode){
				throw new Exception(strErrorMessageNetworkMode);
			} else if (null != strErrorMessageMaintenanceMode){
				throw new Exception(strErrorMessageMaintenanceMode);
			}else{
				
				//everything is fine here, let's start in primary mode now
				
				// get user info (to handle audit trail)
				boolean success = false;
				String strRemoteIpAddress = this.session.getSecurityContext().getLoginInfo().getRemoteAddr();
				if (strRemoteIpAddress == null)
					strRemoteIpAddress = "UNKNOWN";
				
				// delegate
				try
				{
					// An exception here is written to the audit trail and swallowed, so success
					// stays false and the method returns a false result instead of throwing.
					success = clusterConfiguration.startInPrimaryMode(mapParameters);					
				}
				catch (Exception e)
				{
					this.auditTrailLogger.info(MessageCode.CLUSTER_CREATED_FAILURE, new Object[]
						{strNewClusterName, this.ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())});
				}
				finally 
				{
					// The property, the event and the success audit entry happen only on success;
					// a false return without an exception writes no audit entry.
					if (success) {
						mapParameters.put("clusterState", 
								"CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP"); 
						
						//Update the property file
						configManager.setProperty("cluster.remote.public.ip", strBackupNodePublicIp);
						
						//Send NodeStartedPrimary Event
						sendEvent(new NodeStartedInPrimaryModeEvent());
					
						this.auditTrailLogger.info(MessageCode.CLUSTER_CREATED, new Object[]
					        {strNewClusterName, this.ctx.getLoggedUserName(), strRemoteIpAddress, DateToStringConverter.convert(new Date())});
					}
				}	
				
				
				if (success) // successfully started in primary mode without backup - now try to join backup as a soon as possible
				{
					try
					{
						// Uses the original char array password; the first argument is passed as
						// null.
						clusterConfiguration.joinAsBackup(null, strBackupNodePublicIp, strBackupNodeUsername, charArrBackupNodePassword);
					}
					catch (Exception e)
					{
						//the join failed, so remember that the cluster runs without backup
						e.printStackTrace();
						// Undoes a possibly partial cluster setup; a failure here is only printed,
						// so the method can still report the outcome.
						try
						{
							//clean up a possibly partially configured cluster
							clusterConfiguration.leaveCluster();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						
						// The primary was started, but the result reports false and the map
						// records a primary without backup.
						success = false;
						mapParameters.put("clusterState", 
								"CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP");
					}
				}
				
				
				return new StartInPrimaryModeCommandResult(new Boolean(success));
			}
	
		}else {
			throw new Exception("Unable to retrieve information from backup node. Please check your network and backup node settings.");
		}

	}
}
