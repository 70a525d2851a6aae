/*
 * Base for one wizard step: it holds the context, the resource bundle and the owning wizard, and
 * gives no-op defaults for the error, validation, invitation and focus hooks that the wizard calls
 * while navigating.
 */
package com.cydavik.cc.ui.panes.wizard;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.InputError;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

public abstract class CCStepIndicatorWizardPane extends JPanel {
	protected CCContext ctx;
	protected CCResourceBundle resource;
	protected CCStepIndicatorActionPaneWizard wizardPane;

	protected abstract void initComponents();

	protected abstract void showPanel(WizardWithStepIndicatorContext wizardCtx);

	protected abstract void hidePanel();

	protected abstract void clearPanel();

	public CCStepIndicatorWizardPane(final CCContext ctx,
			final CCStepIndicatorActionPaneWizard wizardPane) {
		this.ctx = ctx;
		this.wizardPane = wizardPane;
		resource = ctx.getResourceBundle();
		setLayout(new GridBagLayout());
		// Called from the constructor, so it runs before any subclass field initializers.
		initComponents();
	}

	/**
	 * Returning null lets NextAction advance; a non-null error blocks the step change.
	 */
	protected BError getError() {
		return null;
	}

	/**
	 * NextAction runs this later; for an input error, focus moves to the component that caused it.
	 */
	protected void reactOnError(final BError error) {
		if (error instanceof InputError) {
			final InputError inputError = (InputError) error;
			inputError.getCauseComponent().grabFocus();
		}
	}

	public String getInvitationMessage() {
		return null;
	}

	public String validateNext() {
		return null;
	}

	protected void grabFocusDelegated() {
	}
}
