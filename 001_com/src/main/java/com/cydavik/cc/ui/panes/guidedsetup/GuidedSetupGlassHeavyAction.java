/*
 * Base for progress actions that show the guided setup's progress indicator while they run.
 * preExecute starts it with the action's status message. postExecute stops it regardless of the
 * result value.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

public abstract class GuidedSetupGlassHeavyAction extends CCProgressAction
{
	private CCContext ctx; 

	public GuidedSetupGlassHeavyAction(CCContext ctx, String label) {
		super(ctx, label);		
		this.ctx = ctx;
	}

	protected void preExecute() {
        ctx.getGuidedSetup().startProgressing(getStatusMessage());
    }

    @Override
    protected void postExecute( Object result )
    {
        ctx.getGuidedSetup().stopProgressing();
    }
}
