package com.cydavik.cc.bl.clustering.strategy.dbmonitor;

/**
 * Watches the database cluster and reports databases that drop out.
 */
public  interface ClusterDatabasesMonitor {
	
	/* 
	 * this will launch a thread that will keep monitoring the DB cluster for errors.
	 */
	public void startMonitoring(DatabaseDroppedListener listener) throws Exception; 

	/* 
	 *  stop the thread.
	 */ 
	public void stopMonitoring();
	
	/*
	 * 
	 * @return is monitoring active?
	 * 
	 */ 
	public boolean isMonitoring();
	
}
