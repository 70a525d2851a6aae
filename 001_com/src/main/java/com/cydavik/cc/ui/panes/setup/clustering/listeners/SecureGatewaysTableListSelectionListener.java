/*
 * Forwards selection changes in the secure gateways table to the cluster configuration helper.
 */
package com.cydavik.cc.ui.panes.setup.clustering.listeners;

import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SecureGatewaysTableListSelectionListener implements
		ListSelectionListener {

	private ClusterConfigurationHelper clusterConfigurationHelper;

	public SecureGatewaysTableListSelectionListener(ClusterConfigurationHelper clusterConfigurationHelper) {
		this.clusterConfigurationHelper = clusterConfigurationHelper;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Every event is passed through unfiltered, including those fired while the selection is
		// still adjusting.
		clusterConfigurationHelper.fireSecureGatewaySelectionChanged(e);
	}

}
