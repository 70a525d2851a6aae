/*
 * Lets an OK button reuse an apply action: it runs the same work and, when that work succeeds,
 * moves the guided setup to the next pane. The status message, message display and validation are
 * all forwarded to the wrapped action, so OK and Apply behave the same until the result comes
 * back.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;

public class GuidedOKHeavyAction extends GuidedHeavyAction implements DisableComponentValidator {
    private GuidedHeavyAction applyAction;
    private CCContext ctx;

    public GuidedOKHeavyAction(CCContext ctx, GuidedHeavyAction applyAction) {
        super(ctx, ctx.getResourceBundle().getString( "btn_ok" ));
        this.applyAction = applyAction;
        this.ctx = ctx;
    }

    public String getStatusMessage() {
        return applyAction.getStatusMessage();
    }

    @Override
    public Object execute() {
    	// Clearing is switched off before the wrapped action runs. ApplyAction checks
    	// isClearFields, so it will not blank the pane the user is about to leave.
    	if (ctx.getGuidedSetup().getCurrentGuidedPane() != null) {
    		ctx.getGuidedSetup().getCurrentGuidedPane().setClearFields(false);
    	}
        Object result = applyAction.execute();
        // A null result means success. The flag is restored so that a later plain Apply clears the
        // fields again. Non-null results are returned unchanged for error handling.
        if (result == null) {
        	if (ctx.getGuidedSetup().getCurrentGuidedPane() != null) {
        		ctx.getGuidedSetup().getCurrentGuidedPane().setClearFields(true);
            	// The pane can ask to suppress this advance through setIgnoreNextShowPane. When
            	// that is set, OK behaves like Apply and stays on the pane.
            	if (!ctx.getGuidedSetup().getCurrentGuidedPane().isIgnoreNextShowPane()) {
            		ctx.getGuidedSetup().getContext().gotoNext();
                }        		
        	}
        }

        return result;
    }

    @Override
    public boolean shouldDisplayMessage() {
        return applyAction.shouldDisplayMessage();
    }
    
    public String validate() {
        return applyAction.validate();
    }

	@Override
	public boolean shouldDisableComponentOnError() {
		return true;
	}
}
