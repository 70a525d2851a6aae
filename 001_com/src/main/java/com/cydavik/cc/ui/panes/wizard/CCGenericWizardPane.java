/*
 * Base panel for one wizard step, which CCDialogWizard drives through showPanel, hidePanel and
 * resetPanel and through the button-visibility hooks. The constructor sets the context, resource
 * bundle and GridBagLayout and then calls initComponents and layoutComponents. Those overrides run
 * before any subclass field initializers do.
 */
package com.cydavik.cc.ui.panes.wizard;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

public abstract class CCGenericWizardPane extends JPanel {

    protected CCContext ctx;
    protected CCResourceBundle resource;
    protected CCWizardActionPane wizardPane;
    
    protected abstract void initComponents();
    
    protected abstract void showPanel(CCWizardContext wizardCtx);
    /**
     * If this throws, CCDialogWizard keeps the pane showing and cancels the move.
     */
    protected abstract void hidePanel() throws Exception;
    
    protected abstract void resetPanel();
    
    public CCGenericWizardPane(CCContext ctx, CCWizardActionPane wizardPane){
        this.ctx = ctx;
        this.wizardPane = wizardPane;
        resource = ctx.getResourceBundle();
        setLayout(new GridBagLayout());
        initComponents();
        layoutComponents();
    }
    
    protected void layoutComponents(){
        
    }
       
    /**
     * All three buttons default to visible; CCDialogWizard.setButtons reads these hooks on every
     * pane switch.
     */
    protected boolean isFinishButtonVisible(){
        return true;
    }
    
    protected boolean isNextButtonVisible(){
        return true;
    }
    
    protected boolean isBackButtonVisible(){
        return true;
    }
    
}
