/*
 * Scheduler task that carries an ExpireWSSessionTaskData and falls due a given number of minutes
 * after it is built; the cancel flag starts false and changes only through setCanceled.
 */
package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.ssch.Task;

public class ExpireWSSessionTask implements Task {

    private static final long MINUTE = 1000 * 60;
	private ExpireWSSessionTaskData data;
	private long time;
	private boolean canceled;
	
	public ExpireWSSessionTask(ExpireWSSessionTaskData data, int timeoutPeriod){
		this.data = data;
		// MINUTE is a long, so the product is computed in long arithmetic; for example, 30 minutes
		// adds 1,800,000 ms to the current time.
		this.time = System.currentTimeMillis() + timeoutPeriod * MINUTE;
	}
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.Task#getData()
	 */
	@Override
	public Object getData() {
		return this.data;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.Task#getTime()
	 */
	@Override
	public long getTime() {
		return this.time;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.Task#isCanceled()
	 */
	@Override
	public boolean isCanceled() {
		return this.canceled;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.Task#setCanceled(boolean)
	 */
	@Override
	public void setCanceled(boolean cancel) {
		this.canceled = cancel;

	}

}
