/*
 * Callback passed to ClusterDatabasesMonitor.startMonitoring; its one method receives a
 * DatabaseID.
 */
package com.cydavik.cc.bl.clustering.strategy.dbmonitor;

public  interface DatabaseDroppedListener {
	
	public void databaseDropped(DatabaseID id);
	
}
