/*
 * Dialog-wizard context that passes null as the second argument of CCWizardContext.
 */
package com.cydavik.cc.ui.panes.wizard;

import com.cydavik.cc.ui.CCContext;

public abstract class CCDialogWizardContext extends CCWizardContext{

    public CCDialogWizardContext(CCContext ctx) {
        super(ctx, null);
    }
    
}
