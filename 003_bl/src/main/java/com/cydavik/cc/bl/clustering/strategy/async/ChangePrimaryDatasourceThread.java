/*
 * Runs a datasource switch on its own thread. The constructor builds a cluster configurator, and
 * run applies it through the datasources manager and then reports to the listener.
 */
package com.cydavik.cc.bl.clustering.strategy.async;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.datasources.DatasourcesManager;
import com.cydavik.cc.bl.datasources.configurators.ClusterDatasourceConfigurator;
import com.cydavik.cc.bl.util.BeanHelper;

public class ChangePrimaryDatasourceThread extends Thread {

	private ChangeDatasourceFinishedListener listener;
	private ClusterDatasourceConfigurator configurator;
	
	public ChangePrimaryDatasourceThread(
	        ClusterContext ctx,
            ChangeDatasourceFinishedListener listener,
            String clusterName,
            String backupAddress) {
		this.listener = listener;
		this.configurator = new ClusterDatasourceConfigurator(ctx, clusterName, backupAddress);
	}
	
	public void run() {
		try {
			DatasourcesManager dm = BeanHelper.getDatasourcesManager();
			dm.switchToConfiguration(this.configurator);
			// The listener receives this thread and a null exception on success, or the caught
			// exception on failure. Its boolean result is ignored.
			listener.changeFinished(this.configurator, this, null);
		} catch (Exception e) {
			listener.changeFinished(this.configurator, this, e);
		}
	}
}
