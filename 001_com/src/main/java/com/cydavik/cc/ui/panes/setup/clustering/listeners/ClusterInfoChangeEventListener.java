/*
 * Refreshes the cluster configuration screen when cluster events arrive. Twelve event types are
 * accepted and any other event is ignored. Five backup-node events go straight to the refresh.
 * Among the other seven, a rebuild countdown start re-runs validation, and a node leaving the
 * cluster or a node starting in primary mode shows an information dialog. Every accepted event
 * then ends by invoking FireClusterConfigurationChangedAction with the shared helper.
 */
package com.cydavik.cc.ui.panes.setup.clustering.listeners;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.cluster.BackupSessionExpiredEvent;
import com.cydavik.cc.bl.event.objects.cluster.CannotJoinBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.ClusterParametersChangedEvent;
import com.cydavik.cc.bl.event.objects.cluster.FailedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoinedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoiningBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeLeaveClusterEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedAsWaitingEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedInPrimaryModeEvent;
import com.cydavik.cc.bl.event.objects.cluster.RemovedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.StartClusterRebuildCountdownEvent;
import com.cydavik.cc.bl.event.objects.cluster.StopClusterRebuildCountdownEvent;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.panes.setup.clustering.actions.FireClusterConfigurationChangedAction;

import javax.swing.JOptionPane;

public class ClusterInfoChangeEventListener implements EventerListener {

	private CCContext ctx;
	private ClusterConfigurationHelper clusterConfigurationHelper;

	public ClusterInfoChangeEventListener(
			CCContext ctx,
			ClusterConfigurationHelper clusterConfigurationHelper) {

		this.ctx = ctx;
		this.clusterConfigurationHelper = clusterConfigurationHelper;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.connection.eventer.EventerListener#eventReceived(com.cydavik.cc.bl.event.objects.CCEvent)
	 */
	public void eventReceived(CCEvent e) {
		// Whitelist of cluster events. Events of any other type cause no refresh at all.
		if( e instanceof JoinedBackupNodeEvent ||
			e instanceof CannotJoinBackupNodeEvent ||
			e instanceof ClusterParametersChangedEvent ||
			e instanceof JoiningBackupNodeEvent ||
			e instanceof FailedBackupNodeEvent ||
			e instanceof RemovedBackupNodeEvent ||
			e instanceof NodeLeaveClusterEvent ||
			e instanceof NodeStartedInPrimaryModeEvent ||
			e instanceof NodeStartedAsWaitingEvent ||
			e instanceof BackupSessionExpiredEvent ||
			e instanceof StopClusterRebuildCountdownEvent ||
			e instanceof StartClusterRebuildCountdownEvent) {

			// Joined, removed, cannot-join, joining and failed backup-node events skip the
			// per-event handling below and only trigger the refresh.
			if(!(e instanceof JoinedBackupNodeEvent) &&
				!(e instanceof RemovedBackupNodeEvent) &&
				!(e instanceof CannotJoinBackupNodeEvent) &&
				!(e instanceof JoiningBackupNodeEvent) &&
				!(e instanceof FailedBackupNodeEvent)) {
				if(e instanceof StartClusterRebuildCountdownEvent) {
					// Re-runs validation so that update controls reflect the countdown that has
					// just started.
					clusterConfigurationHelper.performValidation();
				} else if(e instanceof NodeLeaveClusterEvent ) {
					// showMessageDialog is modal, so the refresh below waits until the user closes
					// this dialog.
					JOptionPane.showMessageDialog(
							ctx.getOptionComponent(),
							ctx.getResourceBundle().getString("ssm_cluster_removed"),
							ctx.getResourceBundle().getString("msg_info"),
							JOptionPane.INFORMATION_MESSAGE);
				} else if(e instanceof NodeStartedInPrimaryModeEvent) {
					JOptionPane.showMessageDialog(
							ctx.getOptionComponent(),
							ctx.getResourceBundle().getString("ssm_started_in_primary_mode"),
							ctx.getResourceBundle().getString("msg_info"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}

			// Runs for every accepted event, including after the dialogs, with null as the second
			// argument.
			new FireClusterConfigurationChangedAction( ctx, null, clusterConfigurationHelper).invokeAction();
		}
	}
}
