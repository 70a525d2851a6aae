/*
 * Tabbed pane shell whose tabs are added from outside through addTab rather than built in
 * initComponents. The header shows the fixed title given at construction together with the
 * selected tab's invitation message, and the index helpers pass straight through to the underlying
 * pnlTabs.
 */
package com.cydavik.cc.ui.menu;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.BaseTabbedPane;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

public class GenericBaseTabbedPane extends BaseTabbedPane {

	protected String title;

	public GenericBaseTabbedPane( CCContext ctx, String title ) {
		super(ctx);
		this.title = title;
		// Detaches the pane from the validator set up by the superclass and drops the controller,
		// so this pane takes part in no validation.
		super.validatorController.removeValidatorListener(this);
		super.validatorController = null;
	}

	public void addTab(String name, BaseInTabbedPane tab){
	    pnlTabs.addTab(name, tab);
	}
	

    
    @Override
    public void initComponents() {
        
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean showPaneDelegated() {
        
        setInvitationMessage(); // Set the invitation message.
        return true;
    }
    
    private void setInvitationMessage() {
        if (this.title != null)
            super.header.setTitle(title);
        else
            super.header.setTitle("");
        
        // A selected index of -1 means no tab is selected, and in that case the header info is
        // left unchanged.
        if (this.getSelectedIndex() > -1)
          super.header.setInfo(this.getSelectedContainer().getInvitationMessage());
     
    }   

    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String action = ae.getActionCommand();
        
        
        
      ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    
    /**
     * Returns -1 when no tab has that title, as JTabbedPane does.
     */
    public int indexOfTab(String tabName){
        return pnlTabs.indexOfTab(tabName);
    }
    
    public void setEnabled(int index, boolean b){
        pnlTabs.setEnabledAt(index,b);
    }
    
    public void setSelected(int index){
        pnlTabs.setSelectedIndex(index);
    }
}
