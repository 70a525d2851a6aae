/*
 * Checked exception for a failed database restore that also tells the caller, through
 * shouldRollback, whether the work should be rolled back.
 */
package com.cydavik.cc.setup.restore;

public class RestoreDatabaseException extends Exception {

	private static final long serialVersionUID = 3761684572387031090L;
	private boolean needRollback;
	
	public RestoreDatabaseException(String message, Throwable cause, boolean needRollback) {
		super(message, cause);
		this.needRollback = needRollback;
	}
	
	public boolean shouldRollback() {
		return needRollback;
	}
}
