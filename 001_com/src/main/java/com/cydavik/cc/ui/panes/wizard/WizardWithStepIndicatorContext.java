package com.cydavik.cc.ui.panes.wizard;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.blocking.CCGlassGuiBlockingExecutable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;

/**
 * This is the class that should be inherited by the actual context classes and
 * must implement necessary logic.
 * <br/>
 * It is similar to CCWizardContext only difference that there is isAbleToNext() method as well 
 */
public abstract class WizardWithStepIndicatorContext {

	/**
	 * Pointer to the main context
	 */
	protected CCContext ctx;
	protected CCResourceBundle resource;
	
	/**
	 * The parent action pane of the wizard
	 */
	protected CCStepIndicatorActionPaneWizard parentPane;
	
	/**
	 * List of listeners
	 */
	protected Collection listeners;
	
	/**
	 * Constructor
	 */
	public WizardWithStepIndicatorContext(CCContext ctx, CCStepIndicatorActionPaneWizard parentPane) {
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
	 * Method that needs to be implemented to tell whether a next button can be pressed and
	 * needs to be inherited
	 * @return true, means next button is enabled, false otherwise
	 */
	protected abstract boolean isAbleToNext();
	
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
	 * @return Object
	 */
	protected abstract Object doNonUILogic();
	
	/**
	 * This is the method that is called from the thread in order to execute corresponding UI logic
	 * that is needed after non UI method has finished
	 */
	protected abstract void doUpdateUILogic(Object obj);
	
	/**
	 * Starts blocking action
	 */
	protected void execute() {
		// A new executable is created on every call, so each call blocks the GUI for its own run.
		WizardContextGuiBlokingExecutable executable = new WizardContextGuiBlokingExecutable(ctx);
		executable.invokeAction();
	}

	/**
	 * This class is used to run the corresponding process in the thread. If some dialogs or popup
	 * windows need to be displayed, they need to be "non hard" modal.
	 */
	protected class WizardContextGuiBlokingExecutable extends CCGlassGuiBlockingExecutable {
		/**
		 * Constructor
		 * @param ctx cc context
		 */
		public WizardContextGuiBlokingExecutable(CCContext ctx) {
			super(ctx);
		}

		/**
		 * Delegate method to take message from the corresponding context
		 * @return status message
		 */
		protected String getStatusMessage() {
			return WizardWithStepIndicatorContext.this.getStatusMessage();
		}

		/**
		 * Executes non UI part of the wizard
		 * @return Object
		 */
		protected Object execute() {
			// Returns the non-UI result unchanged; it is later given to postExecute as obj.
			return doNonUILogic();
		}
		
		/**
		 * Executes UI part of the wizard
		 * @param obj result of the non UI part
		 */
		protected void postExecute(Object obj) {
			// The wizard's UI update runs before the parent's postExecute, so it sees the result
			// before the blocking executable finishes.
			doUpdateUILogic(obj);
			super.postExecute(obj); 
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
			// The snapshot is copied under the lock so callbacks run outside it and may change the
			// listener list safely.
			listenersArr = (WizardListener[]) listeners.toArray(new WizardListener[0]);
		}
		for (int i = 0; i < listenersArr.length; i++) {
			listenersArr[i].ableToFinishChanged();
		}
	}
}
