package com.cydavik.cc.ui.panes.wizard;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;

/**
 * This is the class that should be inherited by the actual context classes and
 * must implement neccessary logic.
 * <br/>
 * These contexts serve as context holders for wizards
 */
public abstract class CCWizardContext {

	/**
	 * Pointer to the main context
	 */
	protected CCContext ctx;
	protected CCResourceBundle resource;
	
	/**
	 * The parent action pane of the wizard
	 */
	protected CCWizardActionPane parentPane;
	
	/**
	 * List of listeners
	 */
	protected Collection listeners;
	
	/**
	 * Constructor
	 */
	public CCWizardContext(CCContext ctx, CCWizardActionPane parentPane) {
		this.ctx = ctx;
		this.parentPane = parentPane;
		this.resource = ctx.getResourceBundle();
		
		listeners = new ArrayList();
	}
	
	/**
	 * Method that needs to be implemented to tell whether a finish button can be pressed and
	 * needs to be inherited
	 * @return true, means ok button is enabled, false otherwise
	 */
	protected abstract boolean isAbleToFinish();
	
	/**
	 * This method tells the execute method what message to display in the corresponding thread.
	 * Reasonable time to calculate the message is after all the panes that are going to be
	 * involved in this wizard have been created. So the message will not depend on calculations
	 * that involve panes
	 * @return message to display in the status bar
	 */
	protected abstract String getStatusMessage();
	
	/**
	 * This is the method that is called from the thread in order to execute operation that this
	 * context has been created for
	 * @return Boolean object - true, for success, false for failure
	 */
	protected abstract Object execute();
	
	/**
	 * Starts blocking action
	 */
	protected void invokeAction() {
		// A new executable is created on every call, so each OK press starts its own run.
		WizardContextGuiBlokingExecutable executable = new WizardContextGuiBlokingExecutable(ctx);
		executable.invokeAction();
	}

	/**
	 * This class is used to run the corresponding process in the thread. If some dialogs or popup
	 * windows need to be displayed, they need to be "non hard" modal.
	 */
	protected class WizardContextGuiBlokingExecutable extends CCProgressAction {
		/**
		 * Constructor
		 * @param ctx cc context
		 */
		public WizardContextGuiBlokingExecutable(CCContext ctx) {
			super(ctx, "");
		}

		/**
		 * Delegate method to take message from the corresponding context
		 * @return status message
		 */
		protected String getStatusMessage() {
			return CCWizardContext.this.getStatusMessage();
		}

		/**
		 * Delegate method to call execute of the parent
		 * @return true, success, false otherwise
		 */
		protected Object execute() {
			Object obj = CCWizardContext.this.execute();
			// The result always goes to onError and null is returned, so success or failure is
			// decided by onError, not by the caller.
			onError(obj);
			
			return null;
		}
	}
	
	/**
	 * Listeners of the wizard context
	 */
	public static interface WizardListener extends EventListener {
		/**
		 * Method that is called to notify parent pane and its gui that
		 * able to finish state has changed
		 */
		public void ableToFinishChanged();
	}
	
	/**
	 * Methods that provide means to add or remove listeners
 	 */
	public void addWizardListener(WizardListener wl) {
		// Add and remove lock the collection so that listeners can change while a notification is
		// under way.
		synchronized(listeners) {
			listeners.add(wl);
		}
	}
	
	public void removeWizardListener(WizardListener wl) {
		synchronized(listeners) {
			listeners.remove(wl);
		}
	}

	/**
	 * Method to notify all the listeners that ableToFinish state has been changed
	 */
	protected void fireAbleChanged() {
		WizardListener[] listenersArr = null;
		synchronized(listeners) {
			// The snapshot is taken under the lock and listeners are called outside it, so a
			// callback may add or remove listeners without deadlock or
			// ConcurrentModificationException.
			listenersArr = (WizardListener[]) listeners.toArray(new WizardListener[0]);
		}
		for (int i = 0; i < listenersArr.length; i++) {
			listenersArr[i].ableToFinishChanged();
		}
	}
}
