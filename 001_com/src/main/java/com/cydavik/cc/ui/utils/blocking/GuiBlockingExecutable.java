package com.cydavik.cc.ui.utils.blocking;

import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.utils.logger.Logger;

/**
 * Abstract Class which runs an operation while the GUI is locked. The result, or the thrown exception, is passed to {@link #postExecute(Object)}.
 */
public abstract class GuiBlockingExecutable {

	private Logger debug = new Logger();

	/**
	 * Lock the GUI such that the user can not click on other elements.
	 * Has to be unlocked in {@link #unlockUI()}
	 */
	protected abstract void lockUI();
	
	/**
	 * Unlock the GUI.
	 * @see #lockUI()
	 */
	protected abstract void unlockUI();
	
	/**
	 * Called before Action is executed.
	 */
	protected abstract void preExecute();

	/**
	 * Does the Action. To return information use return value.
	 * @return data needed in {@link #postExecute(Object)}
	 */
	protected abstract Object execute();
		
	/**
	 * Executed after {@link #execute()}
	 * @param result data from the execute() method
	 */
	protected abstract void postExecute(Object result);
	
	/**
	 * Runs synchronously on the calling thread; preExecute runs before the lock is mounted.
	 */
	public void invokeAction() {

		preExecute();
		lockUI();
		
		Object o;
		try {
			// brief pause before running the operation
			Thread.sleep(10);
			o = execute();
		} catch(OperationCanceledException oce){
			// A cancel is passed on as the result without logging, so postExecute must check for
			// exception results.
			o = oce;			
		} catch(Throwable th){
			debug.printDebug(th);
			// Any other Throwable, Errors included, is logged and handed to postExecute instead of
			// propagating, so unlockUI always runs.
			o = th;
		}
		unlockUI();

		try{
			postExecute(o);
		} catch(Throwable th){
			debug.printDebug(th);
		}
	}
}
