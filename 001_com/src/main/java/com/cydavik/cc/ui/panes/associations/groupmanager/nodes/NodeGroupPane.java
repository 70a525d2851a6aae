package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeSetRule;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.SelectGroupTab;

/**
 * This class implements all the functionality, required for a generic node
 * group.
 * 
 */
public abstract class NodeGroupPane extends GroupPane {

	private static final long serialVersionUID = -7209265300829477049L;

	// groups
	protected NodeGroup nodeGroup;

	protected SelectGroupTab selectGroupTab;
	protected DescribeGroupTab describeGroupTab;

	private String m_strDefaultNodeGroupName;

	protected String m_strValidationMessage = null;
	/**
	 * Constructor
	 */
	public NodeGroupPane(CCContext ctx, GroupManagerContext groupContext, boolean showApplyButton) {
		super(ctx, groupContext, showApplyButton);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane#initComponents()
	 */
	@Override
	public void initComponents() {
		super.initComponents();
		pnlTabSelector.setVisible( false );
	}

	/**
	 * This function should be used for getting corresponding pane title
	 * 
	 * @return pane title
	 */
	public String getTitle() {
		return resource.getString("main_node_groups");
	}

	/**
	 * Return the DescribeGroupTab for this group pane, instantiating
	 * it if necessary.
	 * @return DescribeNodeGroupTab object
	 */
	@Override
	protected GroupTab getDescribeGroupTab() {
		if (describeGroupTab == null) {
			describeGroupTab = new DescribeNodeGroupTab(ctx, groupContext, this);
		}
		return describeGroupTab;
	}
	  
	/**
	 * Return the SelectGroupTab for this group pane, instantiating
	 * it if necessary.
	 * @return SelectNodeGroupTab object
	 */
	@Override
	protected GroupTab getSelectGroupTab() {
		try {
			if (selectGroupTab == null) {
				selectGroupTab = new SelectNodeGroupTab(ctx, groupContext, this);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return selectGroupTab;
	}

	/**
	 * Use the NodeGroup to initialize the content of the group pane.
	 * 
	 * @param group
	 *            Object (practically always a NodeGroup object is given, casted from Object this far)
	 */
	@Override
	public void populateData(Object group) {
		// Every field below is read from this cast, so anything other than a NodeGroup fails here
		// with a ClassCastException before the pane changes.
		nodeGroup = (NodeGroup) group;
		m_strDefaultNodeGroupName = nodeGroup.getName();
		tfName.setText(m_strDefaultNodeGroupName);
		
		Rule rootRule = nodeGroup.getRule();
		// When the group arrives without its rule, it is fetched again by primary key and the rule
		// is copied onto the instance the pane keeps.
		if (rootRule==null && rootRule ==null) {
			NodeGroup newGroup = access.getNodeGroupAccess().getNodeGroup ( (NodeGroupPK) nodeGroup.getPrimaryKey() );
			if ( newGroup!=null ) {
				nodeGroup.setRule( newGroup.getRule() );
			}
			rootRule = nodeGroup.getRule();
			
			// The group still has no rule: select the tab and load the appliances
			if(rootRule == null){
				// A group with no rule opens on the second tab, and the select tab loads its
				// appliance list before returning, so the tab removal and editable flags below are
				// skipped.
				tabbedPane.setSelectedIndex(1);		
				((SelectNodeGroupTab)getSelectGroupTab()).loadAppliances();
				return;			
			}
		}
		
		if(rootRule instanceof NodeSetRule){
			getSelectGroupTab().populateData(nodeGroup);
			selectGroupTab.setEditable( m_strDefaultNodeGroupName );
			tabbedPane.setSelectedIndex(0);
			// Tab 1 is dropped only when the selection list already has entries. An empty node set
			// keeps both tabs so the group can still be given a description instead.
			if (!getSelectGroupTab().isSelectedListEmpty()) {
				tabbedPane.removeTabAt(1);
			}
		}else{
			// Any rule other than a NodeSetRule is shown on the describe tab. Removing tab 0
			// leaves that tab as the only one.
			getDescribeGroupTab().populateData(nodeGroup);
			tabbedPane.setSelectedIndex(1);		
			tabbedPane.removeTabAt(0);
		}
		// Both tabs get the editable state even if one has been removed from the tabbed pane,
		// because the getters still build and return the tab objects.
		getSelectGroupTab().setEditable( m_strDefaultNodeGroupName );
		getDescribeGroupTab().setEditable( m_strDefaultNodeGroupName );
	}

	/**
	 * Restore the content of the group pane from the given group.
	 * @param group
	 */
    public void restoreData(Object group) {
        nodeGroup = (NodeGroup) group;
        m_strDefaultNodeGroupName = nodeGroup.getName();
        tfName.setText(m_strDefaultNodeGroupName);
        
        Rule rootRule = nodeGroup.getRule();
        if (rootRule==null && rootRule ==null) {
            NodeGroup newGroup = access.getNodeGroupAccess().getNodeGroup ( (NodeGroupPK) nodeGroup.getPrimaryKey() );
            if ( newGroup!=null ) {
                nodeGroup.setRule( newGroup.getRule() );
            }
            rootRule = nodeGroup.getRule();
            
            // The group still has no rule: select the first tab
            if(rootRule == null){
                // Unlike populateData, a group with no rule opens on tab 0 here and no appliances
                // are loaded.
                tabbedPane.setSelectedIndex(0);       
                return;           
            }
        }
        
        if(rootRule instanceof NodeSetRule){
            getSelectGroupTab().populateData(nodeGroup);
            selectGroupTab.setEditable( m_strDefaultNodeGroupName );
        }else{
            getDescribeGroupTab().populateData(nodeGroup);
            getDescribeGroupTab().setEditable( m_strDefaultNodeGroupName );
        }
         // Tab 0 is selected in every branch, whichever tab holds the restored rule.
         tabbedPane.setSelectedIndex(0);   
    }

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane#getInvitationMessage()
	 */
	@Override
	public String getInvitationMessage() {
		// A pending validation message takes priority over the default prompt until the field is
		// set back to null.
		if( m_strValidationMessage != null ){
			return m_strValidationMessage;
		}
		return resource.getString("msg_provide_node_group_details");
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane#hasChanges()
	 */
	@Override
	public boolean hasChanges() {
		// The name check compares against the name saved in populateData or restoreData, so before
		// either runs the default name is null and any text counts as a change.
		return !tfName.getText().equals( m_strDefaultNodeGroupName ) || super.hasChanges();
	}

	@Override
	public boolean areAllRulesDeleted() {
		// This reads the field directly, so describeGroupTab must already have been created
		// through getDescribeGroupTab.
		return describeGroupTab.areAllRulesDeleted();
	}

}
