/*
 * Turns cluster events from the server into a modal info dialog, a log event and an update of the
 * login session's cluster submode string and enabled flag. The else-if chain makes each event
 * match at most one branch, tested in the order written. StanaloneIsJoiningEvent exits the
 * application once the user dismisses its dialog. Nothing is received until initListener registers
 * the instance.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.cluster.BackupSessionExpiredEvent;
import com.cydavik.cc.bl.event.objects.cluster.CannotJoinBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.FailedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoinedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoiningBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeLeaveClusterEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedAsWaitingEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedInPrimaryModeEvent;
import com.cydavik.cc.bl.event.objects.cluster.RemovedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.StanaloneIsJoiningEvent;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

/**
 * Listens for various events dealing with Clustering to display status messages
 * to the user. 
 * 
 */
public class ClusterConfigurationEventListener implements EventerListener {
	private CCContext ctx;
	private CCResourceBundle resource;
	/**
	 * The only submode held in a constant; the others are literals, and they must match exactly
	 * because NodeStartedAsWaitingEvent compares against one of them with equals.
	 */
	private static String CLUSTER_SUBMODE_STANDALONE = "CLUSTER_SUBMODE_STANDALONE";

	public ClusterConfigurationEventListener(CCContext ctx) {
		this.ctx = ctx;
		resource = ctx.getResourceBundle();
	}

	public void eventReceived(CCEvent ev) {
		// Fetched once per event; every handled branch except StanaloneIsJoiningEvent dereferences
		// it.
		UserLoginSession session = this.ctx.getAccess().getLoginSession();

		if (ev instanceof BackupSessionExpiredEvent) {
			// showMessageDialog is modal and blocks until dismissed, so the submode changes only
			// after the user closes the dialog.
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
					.getMessage("msg_backup_session_expired",
							new String[] { ((BackupSessionExpiredEvent) ev).getIp() }),
					resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
			// This value is what the NodeStartedAsWaitingEvent branch tests for.
			session.setClusterSubmode("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP");

		} else if (ev instanceof CannotJoinBackupNodeEvent) {
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
					.getMessage("msg_cannot_join_backup_node",
							new String[] { ((CannotJoinBackupNodeEvent) ev).getIp() }),
					resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
			ctx.getLog().logEvent("logx_backup_node_join_fail");
			session.setClusterSubmode("CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP");

		} else if (ev instanceof JoinedBackupNodeEvent) {
			JoinedBackupNodeEvent joinedEvent = (JoinedBackupNodeEvent) ev;
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
					.getMessage("msg_joined_backup_node", new String[] { joinedEvent
							.getIp() }), resource.getString("msg_info"),
					JOptionPane.INFORMATION_MESSAGE);
			session.setClusterSubmode("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP");
			
			try {
				// For an IP literal no name lookup is needed; if resolution fails the entry points
				// stay unchanged while the submode already says a backup is present.
				InetAddress newAddress = InetAddress.getByName(joinedEvent.getIp());
				ClusterNetworkEntryPoints backupEntryPoints = session.getBackupEntryPoints();
				// Created on demand so setPublicIp below always has a target.
				if (backupEntryPoints == null){
					session.setBackupEntryPoints(new ClusterNetworkEntryPoints());
				}
				session.getBackupEntryPoints().setPublicIp(newAddress);
			} catch (UnknownHostException e) {
			}
	
			ctx.getLog().logEvent("logx_backup_node_joined_success");

		} else if (ev instanceof JoiningBackupNodeEvent) {
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
					.getMessage("msg_joining_backup_node",
							new String[] { ((JoiningBackupNodeEvent) ev).getIp() }),
					resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);

			session.setClusterSubmode("CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP");

			ctx.getLog().logEvent("logx_joining_backup");

		} else if (ev instanceof StanaloneIsJoiningEvent) {
			JOptionPane.showMessageDialog(
					ctx.getOptionComponent(),
					resource.getMessage("msg_restarting_because_of_joining",
							new String[] { ((StanaloneIsJoiningEvent) ev).getJoinedTo() }),
					resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);

			// Exits without touching the session, since the client restarts.
			ctx.exit();
		} else if (ev instanceof NodeStartedAsWaitingEvent) {
			String clusterSubMode = session.getClusterSubmode();
			// The dialog appears only after a failed-backup submode was set, e.g. by
			// BackupSessionExpiredEvent or FailedBackupNodeEvent, and only when the event carries
			// an IP; otherwise the event is dropped silently.
			if ("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP".equals(clusterSubMode)){
				String waitingNodeIP = ((NodeStartedAsWaitingEvent)ev).getWaitingIp();

				if (waitingNodeIP != null) {
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getMessage("msg_node_started_as_waiting",
							new String[] { waitingNodeIP }), resource.getString("msg_info"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} else if (ev instanceof RemovedBackupNodeEvent) {
			// No IP is shown here, so plain getString is used instead of getMessage.
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
					.getString("ssm_removed_backup"), resource
					.getString("msg_success"), JOptionPane.INFORMATION_MESSAGE);

			session.setClusterSubmode("CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP");
			ctx.getLog().logEvent("logx_backup_node_removed");
			
		} else if (ev instanceof FailedBackupNodeEvent) {
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
					.getString("msg_backup_node_failed"), resource
					.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);

			session.setClusterSubmode("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP");
			ctx.getLog().logEvent("logx_backup_failed");
			
		} else if (ev instanceof NodeLeaveClusterEvent) {
			// Leaving the cluster and starting as primary only update the session and log; no
			// dialog is shown.
			session.setClusterSubmode(CLUSTER_SUBMODE_STANDALONE);
			session.setClusterEnabled(Boolean.FALSE);
			
			ctx.getLog().logEvent("logx_cluster_removed");
		} else if (ev instanceof NodeStartedInPrimaryModeEvent) {
			session.setClusterSubmode("CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP");
			session.setClusterEnabled(Boolean.TRUE);
			
			ctx.getLog().logEvent("logx_cluster_created");
		}
	}

	public void initListener() {
		ctx.getAccess().addEventerListener(this);
	}
}
