/*
 * Base panel for the two tabs of a GroupPane. It keeps the context, group manager context,
 * resource bundle, access and owning pane for subclasses, and declares the loading, rule-building
 * and access-policy methods that GroupPane and its actions call.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Abstract class for Device Group GUI Tabs 
 */
public abstract class GroupTab extends JPanel implements ActionListener {

    protected CCContext ctx;
    protected GroupManagerContext groupManagerContext;
    protected CCResourceBundle resource;
    protected Access access;
    /**
     * GroupPane's ClearAction reads this checkbox directly on both tab types.
     */
    protected JCheckBox chkCreateAccessPolicy;
	protected GroupPane parentGroupPane;

	public GroupTab(CCContext ctx,
                    GroupManagerContext groupManagerContext, GroupPane parentGroupPane) {
        super();

        this.ctx = ctx;
        this.groupManagerContext = groupManagerContext;
        this.resource = ctx.getResourceBundle();
        this.access = ctx.getAccess();
        this.parentGroupPane = parentGroupPane;
    }

    /**
     * Defaults to true, so a tab that does not override it always reports changes.
     */
    public boolean hasChanges(){
    	return true;
    }
    
    public abstract void loadData();
    
    public abstract void initComponents();
    
    public abstract String getTitle();

    public abstract void populateData(Object data);
    
    /**
     * Builds the tab's rule; an invalid expression is reported with
     * DescribeGroupTab.InvalidExpressionException.
     */
    public abstract Rule getRule() throws DescribeGroupTab.InvalidExpressionException;
    
    public abstract void setCreateFullAccessPolicyVisible(boolean visible);
    
    public abstract boolean shouldCreateFullAccessPolicy();
    
    public abstract boolean isAllRulesIncludedInTheExpression();
    
    public abstract void setEditable(String s);
    
    /**
     * Defaults to false, so a tab that does not override it never reports an empty selection.
     */
    public boolean isSelectedListEmpty(){
    	return false;
    }
}
