/*
 * Timer task that, when it fires, reports an expired backup join session to the callback processor
 * with the stored address, mode and attempt count.
 */
package com.cydavik.cc.bl.clustering.objects;

public class JoinSessionExpiredTimerTask extends ClusteringTimerTask {
	private String publicIp;
	private boolean secureMode;
	private int retryAttempts;
	
	public JoinSessionExpiredTimerTask(CallbackProcessor processor, String publicIp, boolean secureMode, int retryAttempts) {
		super(processor);
		this.publicIp = publicIp;
		this.secureMode = secureMode;
		this.retryAttempts = retryAttempts;
	}
	
	public void run() {
		// Reports the next attempt number, so a task built with 0 passes 1.
		this.processor.joinBackupSessionExpired(publicIp, secureMode, retryAttempts + 1);
	}
}
