/*
 * Removes this node from its cluster and records the outcome. The cluster name and the caller's
 * remote address are captured first so that both audit branches can use them, and leaveCluster's
 * return value decides success. On success a leave event is sent, a standalone-mode notice goes
 * out on the local system topic, and a removal audit entry is written. On failure or exception, a
 * failure audit entry and an error log entry are written. An exception from leaving is not
 * rethrown: the caller receives an error result instead.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.cluster.NodeLeaveClusterEvent;
import com.cydavik.cc.bl.event.objects.snmp.PSClusterEventMsg;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.DateToStringConverter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import javax.jms.DeliveryMode;
import javax.naming.NamingException;

import org.apache.log4j.Level;

public class LeaveClusterCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 1435216170559671794L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		
		// Get cluster name and the remote address of the requesting user
		String strClusterName = null;
		// The name stays null when there is no cluster state or the state has no name, and the
		// audit entries then carry null in that slot.
		ClusterState clusterState = clusterConfiguration.getClusterState();
		if ((clusterState != null) && (clusterState.getClusterName() != null)) {
			strClusterName = clusterState.getClusterName();
		}
		// Reads the remote address through the inherited session. Nothing here is caught, so an
		// exception from this chain ends the command before leaving is attempted.
		String strRemoteIpAddress = session.getSecurityContext().getLoginInfo().getRemoteAddr();
		if (strRemoteIpAddress == null) {
			strRemoteIpAddress = "UNKNOWN";
		}
		
		// Starts false, so an exception from leaveCluster leaves it false and the finally block
		// takes the failure branch.
		boolean success = false;
		try {
			success = clusterConfiguration.leaveCluster();
		} catch (Exception e) {
			auditTrailLogger.info(MessageCode.CLUSTER_REMOVED_FAILURE, 
					new Object[] {strClusterName, 
							ctx.getLoggedUserName(), 
							strRemoteIpAddress,
							DateToStringConverter.convert(new Date())});
		} finally {
			// The event, the SNMP notice and the success audit entry happen only after
			// leaveCluster has returned true.
			if (success) {
				sendEvent( new NodeLeaveClusterEvent() );
				// notifySNMPAgent handles its own naming, host and sender exceptions, so a failed
				// notice does not stop the success audit entry.
				notifySNMPAgent();
				auditTrailLogger.info(MessageCode.CLUSTER_REMOVED, 
						new Object[] {strClusterName, 
								ctx.getLoggedUserName(), 
								strRemoteIpAddress,
					            DateToStringConverter.convert(new Date())});
			} else {
				auditTrailLogger.info(MessageCode.CLUSTER_REMOVED_FAILURE, 
						new Object[] {strClusterName, 
								ctx.getLoggedUserName(), 
								strRemoteIpAddress,
								DateToStringConverter.convert(new Date())});
				errorLogger.error(MessageCode.CLUSTER_REMOVED,
						ErrorCode.CLUSTER_ERROR,
						null);
			}
		}
		
		// The error result carries a generic message, and any underlying exception from
		// leaveCluster is not included.
		return success ? new SuccessCommandResult() : new ErrorCommandResult(
				new Exception("Unable to leave cluster"));
	}
	
	/**
	 * Publishes a persistent text message to "SystemTopic" through the local JMS sender,
	 * announcing standalone mode for this host's address, with the correlation ID set to the
	 * PSClusterEventMsg simple class name. Only naming, unknown-host and sender exceptions are
	 * caught, and they are logged at warn level when that level is enabled.
	 */
	private void notifySNMPAgent() {
		try{
			// getLocalHost throws UnknownHostException when the local host name cannot be
			// resolved; no message is sent then.
			String localHost = InetAddress.getLocalHost().getHostAddress();
			PSClusterEventMsg clusterMessage = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent", "CLUSTER_MODE_STANDALONE", localHost, null);
			CCTextMessage msg = new CCTextMessage();
			msg.setCorrelationID(PSClusterEventMsg.class.getSimpleName());
			msg.setText(clusterMessage.getMessage());
			msg.setDeliveryMode(DeliveryMode.PERSISTENT);
			msg.setTopic("SystemTopic");
			JMSSender sender = BeanHelper.getJMSSender();
			sender.sendMessageLocal(msg);
		}catch(NamingException e){
			if( logger.isEnabledFor(Level.WARN)){
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
			}
		}catch(UnknownHostException e){
			if( logger.isEnabledFor(Level.WARN)){
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
			}
		}
		catch(JMSSenderException e){
			if( logger.isEnabledFor(Level.WARN)){
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
			}
		}
	}

}
