package com.cydavik.cc.ui.panes.wizard;

import com.cydavik.cc.ui.CCContext;

/**
 * Specialized form of wizard panel that has some default methods and probably some default panel
 * controls in the future 
 */
public abstract class CCWizardPane extends CCGenericWizardPane {

	public CCWizardPane(CCContext ctx) {
		// Always passes null as the second argument to the generic pane.
		super(ctx, null);
	}
	
	/**
	 * Helper methods that needs to be implemented by inherited classes
	 * @return empty string if no errors, error message otherwise
	 */
	protected abstract String validateInputs();
	
	/**
	 * Method that is inherited from the parent
	 * @param button not used
	 * @return false, by default
	 */
	protected boolean isWizardButtonDisabled(String button) {
		// Never disables a wizard button by default.
		return false;
	}
	
	/**
	 * Empty implementation
	 */
	protected void setWizardButtonMode(String button, boolean isDefault) {
		/// Empty
	}
	
	/**
	 * Method to react on the cancel button message. Default implementation does nothing
	 * on the wizard pane
	 */
	protected void doCancel() {
		/// Empty
	}
	
	/**
	 * Method to react on the previous button message. Default implementation does nothing
	 * on the wizard pane
	 */
	protected void doPrevious() {
		/// Empty
	}
}
