/*
 * Base class for guided-setup progress actions that run against the guided setup window and report
 * failures there. Subclasses supply execute and the status message. onError turns a failing result
 * into user feedback. Validation passes by default.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;

import javax.swing.JOptionPane;

public abstract class GuidedHeavyAction extends CCProgressAction implements Validator
{
	protected CCContext ctx; 

	public GuidedHeavyAction(CCContext ctx, String label) {
		super(ctx, ctx.getGuidedSetup(), label);
		this.ctx = ctx;
	}

	@Override
	public abstract Object execute();

	@Override
	public abstract String getStatusMessage();
	
    @Override
    protected void onError( Object result )
    {
    	// Boolean.FALSE brings up the generic server error message. A non-empty String is shown as
    	// the text of an error dialog. Any other result shows nothing.
    	if (result instanceof Boolean && Boolean.FALSE.equals((Boolean)result)) {
    		GUIUtils.showServerErrorMessage(ctx, ctx.getGuidedSetup());
    	} else if (result instanceof String && !"".equals(result)) {
    		GUIUtils.createMessageDialog(
    				ctx.getResourceBundle().getString("msg_error"),
    				(String)result,
    				JOptionPane.ERROR_MESSAGE,
    				-1,
    				ctx,
    				ctx.getGuidedSetup())
    				.setVisible(true);
    	}
    }

    @Override
    public boolean shouldDisplayMessage() {
    	return true;
    }

    /**
     * A null return means there is nothing to object to, so the action may run unless a subclass
     * overrides this.
     */
    public String validate() {
    	return null;
    }
}
