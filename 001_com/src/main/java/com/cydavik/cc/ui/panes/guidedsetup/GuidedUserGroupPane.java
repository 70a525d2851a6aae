/*
 * Builds a guided-setup form for defining a user group: name, description, an optional session
 * limit, and a tabbed area holding two command-group tables, a policies pane and an Active
 * Directory associations pane. setCommandGroups fills the row lists of the two FeatureTableModels,
 * splitting groups by whether they are node-access groups and storing localized names. reset then
 * clears the fields and sets default access flags in both tables, and extractUserGroup reads the
 * name, description and session settings into a new UserGroup. resetTableModels maps each
 * node-related row name back through localizedMessages, the same object setCommandGroups registers
 * the names with.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.usergroups.ActiveDirectoryAssociationsPane;
import com.cydavik.cc.ui.panes.usergroups.AddGroupPermissionsPane;
import com.cydavik.cc.ui.panes.usergroups.EditGroupPermissionsPane;
import com.cydavik.cc.ui.panes.usergroups.FeatureTableModel;
import com.cydavik.cc.ui.panes.usergroups.UserGroupPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

public class GuidedUserGroupPane extends GuidedPane {
    protected final static int MAX_USER_GROUP_DESCRIPTION_LENGTH = 255;
    protected final static int MAX_USER_GROUP_NAME_LENGTH = 31;
    protected final static String ACCESS_CONTROL = "Control";
    protected final static String ACCESS_DENY = "Deny";	
	protected JButton btnAddUserGroup;
	protected JButton btnCancel;
	protected JButton btnApply;
	public JTextField tfName;
	public JTextField tfDescription;
	protected JCheckBox chkIsSessionLimited;  
	protected JSpinner spnSessionLimit;
	protected JTable tblFeautures;
	/**
	 * Model for the first table, holding command groups that are not node-access groups; column 0
	 * holds the access flag.
	 */
	public FeatureTableModel tblModel;
	
	/**
	 * Holds the node-access command groups; reset checks all of them except the one named Node
	 * Power Control.
	 */
	public FeatureTableModel tblNodeRelatedCommandGroupsModel;        //Table #2
	public JTable tblNodeRelatedCommandGroups;
    public ActiveDirectoryAssociationsPane pnlActiveDirectoryAsociations;
    public AddGroupPermissionsPane permissionsPane;
    
	protected EditGroupPermissionsPane editPermissionsPane;
    
	private CCContext ctx;
	private CCResourceBundle resource;
	private LocalizedMessages localizedMessages;
	/**
	 * Tabs are added in the order features, policies, AD associations, and
	 * hideADTabIfNotConfigADServ relies on the AD tab being at index 2.
	 */
	private JTabbedPane userRightsTabbedPane;
	
	public GuidedUserGroupPane(CCContext ctx) {
		super();
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		// resource and ctx must be set before this call, because building the components reads
		// labels, icons and the locale from them.
		initComponents();
	} 
	
	public void initComponents(){
		// Created first because both table models are constructed with it.
		localizedMessages = new LocalizedMessages(ctx.getLocale());
		
		//Group Name
		JLabel lblName = new JLabel(resource.getString("fld_user_group_name")); 
		tfName = new JTextField();		
		tfName.setColumns(20);
		tfName.putClientProperty("help_page", "addUserGroup.html#userGroupName");

		//Description
		JLabel lblDescription = new JLabel(resource.getString("fld_description")); 
		tfDescription = new BTextField();
		tfDescription.putClientProperty("help_page", "addUserGroup.html#description");

		// session limit
		chkIsSessionLimited = new JCheckBox(resource.getString("fld_user_group_is_kvm_session_limited"));
		// Enables the spinner only while the box is checked; setSelected does not fire action
		// events, so reset sets the spinner's enabled state itself.
		chkIsSessionLimited.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                spnSessionLimit.setEnabled(chkIsSessionLimited.isSelected());
            }        
        });
		JLabel lblSessionLimit = new JLabel(resource.getString("fld_user_group_kvm_session_limit"));
		// Range 1 to 8 in steps of 1, starting at 2; reset restores the same default of 2.
		SpinnerModel ssm = new SpinnerNumberModel(2, 1, 8, 1);		
		spnSessionLimit = new JSpinner(ssm);	
		// A tiny minimum lets GridBagLayout shrink the spinner when space falls below preferred
		// sizes.
		spnSessionLimit.setMinimumSize(new Dimension(1,1));		
		// fixed width for a few digits, default height kept
		spnSessionLimit.setPreferredSize(new Dimension(50, spnSessionLimit.getPreferredSize().height));

		//Table #1		
		tblModel = new FeatureTableModel(ctx, localizedMessages);		
		tblFeautures = new CCTable();
		tblFeautures.setModel(tblModel);		
		tblFeautures.putClientProperty("help_page", "addUserGroup.html#selectFeatures");
		tblFeautures.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				// select a cell on focus, defaulting to the first row/column
				if (tblFeautures.getModel().getRowCount() > 0) {
					int selectedRow = tblFeautures.getSelectedRow();
					int selectedColumn = tblFeautures.getSelectedColumn();
					// Example: with nothing selected both getters return -1, so focus selects cell
					// (0,0); an existing selection at (3,1) is kept.
					selectedRow = selectedRow == -1 ? 0 : selectedRow;
					selectedColumn = selectedColumn == -1 ? 0 : selectedColumn;
					tblFeautures.changeSelection(selectedRow, selectedColumn, false, false);
				}
			}		
		});
			
		// Column 0 is the access flag column: a fixed 65-pixel width, a check box editor, and an
		// icon renderer that draws check1.gif or check2.gif depending on the value.
		TableColumn tc = tblFeautures.getColumnModel().getColumn(0);
		JCheckBox chkHasIt = new JCheckBox();
		chkHasIt.putClientProperty("help_page", "addUserGroup.html#hasIt");
		chkHasIt.setBackground(tblFeautures.getBackground());
		chkHasIt.setHorizontalAlignment(JCheckBox.CENTER);
		chkHasIt.setOpaque(true);
		tc.setPreferredWidth(65);
		tc.setMaxWidth(65);		
		tc.setCellEditor(new DefaultCellEditor(chkHasIt));	
		CheckBoxTableCellRenderer chkRenderer = new CheckBoxTableCellRenderer();
        chkRenderer.setIcon(ctx.getImageIcon("check1.gif"));    
        chkRenderer.setSelectedIcon(ctx.getImageIcon("check2.gif"));           
        tc.setCellRenderer(chkRenderer);		

        tc = tblFeautures.getColumnModel().getColumn(1);
        tc.setPreferredWidth(250);
        
        // Table #2
		tblNodeRelatedCommandGroupsModel = new FeatureTableModel(ctx, localizedMessages);		
		tblNodeRelatedCommandGroups = new CCTable();
		tblNodeRelatedCommandGroups.setModel(tblNodeRelatedCommandGroupsModel);		
		tblNodeRelatedCommandGroups.putClientProperty("help_page", "addUserGroup.html#nodeRelatedCommandGroups");
		// This table uses the focus adapter shared from UserGroupPane rather than the inline one
		// attached to the first table.
		tblNodeRelatedCommandGroups.addFocusListener(new UserGroupPane.TableFocusAdaptes(tblNodeRelatedCommandGroups));
		
	    JCheckBox chkHasItNoderelated = new JCheckBox();
	    chkHasItNoderelated.putClientProperty("help_page", "addUserGroup.html#hasItNodeRelated");
		chkHasItNoderelated.setBackground(tblNodeRelatedCommandGroups.getBackground());
		chkHasItNoderelated.setHorizontalAlignment(JCheckBox.CENTER);
		chkHasItNoderelated.setOpaque(true);		           		    
		    
		// Column setup mirrors the first table: a fixed 65-pixel flag column with its own check
		// box editor and a separate renderer instance.
		TableColumn tc2 = tblNodeRelatedCommandGroups.getColumnModel().getColumn(0);
		tc2.setPreferredWidth(65);
		tc2.setMaxWidth(65);		
		tc2.setCellEditor(new DefaultCellEditor(chkHasItNoderelated));
		chkRenderer = new CheckBoxTableCellRenderer();
        chkRenderer.setIcon(ctx.getImageIcon("check1.gif"));    
        chkRenderer.setSelectedIcon(ctx.getImageIcon("check2.gif"));           
        tc2.setCellRenderer(chkRenderer);		

        tc2 = tblNodeRelatedCommandGroups.getColumnModel().getColumn(1);
        tc2.setPreferredWidth(250);        

	    JScrollPane jspTblFeautures = new JScrollPane(tblFeautures);
	    jspTblFeautures.setMinimumSize(new Dimension(150,120));
	    
	    JScrollPane jspRelatedCommandGroups = new JScrollPane(tblNodeRelatedCommandGroups);
	    jspRelatedCommandGroups.setMinimumSize(new Dimension(150,90));
	    
	    permissionsPane = new AddGroupPermissionsPane(ctx);	    
	    pnlActiveDirectoryAsociations = new ActiveDirectoryAssociationsPane(ctx);
	    
	    //Panel that will contain the node-related command groups table
	    JPanel nodeAccessPanel = new JPanel(new GridBagLayout());
	    nodeAccessPanel.setBorder(new TitledBorder(resource.getString("hdr_node_access")));
	    nodeAccessPanel.add(jspRelatedCommandGroups,
	    		new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
	    				new Insets(0,0,0,0),0,0));
	    
	    //Panel that will contain the non-node related command groups AND the node-related
	    //command groups.
	    JPanel pnlScrollPane = new JPanel(new GridBagLayout());
	    // The vertical weights of 0.5 and 0.3 decide how extra height is shared between the two
	    // table cells; both components fill only horizontally.
	    pnlScrollPane.add(jspTblFeautures,
	    		new GridBagConstraints(0,0,1,1,1.0,0.50,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,
	    				new Insets(0,0,0,0),0,0));
	    pnlScrollPane.add(nodeAccessPanel,
	    		new GridBagConstraints(0,1,1,1,1.0,0.3,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
	    				new Insets(5,0,5,0),0,0));
	    
	    //Tab to contain Command Group table related to User associations and policies.
	    userRightsTabbedPane = new JTabbedPane(JTabbedPane.TOP);
	    userRightsTabbedPane.addTab(resource.getString("tlt_ugroup_feautures"), pnlScrollPane);
	    // Height is fixed at 270 for both minimum and preferred size. Because the preferred size
	    // is set here, when only the features tab exists, the policies and AD tabs added next do
	    // not change the pane's preferred width.
	    userRightsTabbedPane.setMinimumSize(
	    		new Dimension(userRightsTabbedPane.getPreferredSize().width,270));
	    userRightsTabbedPane.setPreferredSize(
	    		new Dimension(userRightsTabbedPane.getPreferredSize().width,270));
	    userRightsTabbedPane.addTab(resource.getString("tlt_policies"), permissionsPane);
	    userRightsTabbedPane.addTab(resource.getString("tlt_ad_associations"), pnlActiveDirectoryAsociations);
		
	    // Rows 1 to 4 hold the name and description labels and fields across six columns; row 5
	    // holds the session check box and the limit label, row 6 the spinner under that label in
	    // column 2, and row 7 the tabbed pane, the only cell given extra height (weighty 1).
	    setLayout(new GridBagLayout());
		add(lblName, new GridBagConstraints(0,1,6,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,
											new Insets(2,5,2,2),0,0));
		add(tfName, new GridBagConstraints(0,2,6,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,
										   new Insets(2,5,2,2),0,0));		
		add(lblDescription, new GridBagConstraints(0,3,6,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,
											   new Insets(2,5,2,0),0,0));
		add(tfDescription, new GridBagConstraints(0,4,6,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
				                           new Insets(2,5,2,2),0,0));
		add(chkIsSessionLimited, new GridBagConstraints(0,5,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                new Insets(5,0,5,0),0,0));	
		add(lblSessionLimit, new GridBagConstraints(2,5,1,1,0.1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                new Insets(5,30,5,5),0,0));
		add(spnSessionLimit, new GridBagConstraints(2,6,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,
                new Insets(5,30,5,5),0,0));
		add(userRightsTabbedPane,
				new GridBagConstraints(0,7,7,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
				                       new Insets(2,2,2,2),0,0));
		saveAllComponentsState();
		pnlScrollPane.grabFocus();
	}

	/**
	 * Removes the third tab only while exactly three exist, so repeated calls remove the AD tab at
	 * most once and never touch the policies tab.
	 */
	public void hideADTabIfNotConfigADServ() {
	    if(userRightsTabbedPane.getTabCount() == 3) {
	        userRightsTabbedPane.remove(2);
	    }
	}

	/**
	 * Restores a blank form: table flags are reset through resetTableModels, the texts are
	 * emptied, and the session limit is unchecked, set to 2 and disabled.
	 */
	public void reset() {
		resetTableModels();
		tfName.setText("");
		tfDescription.setText("");
		chkIsSessionLimited.setSelected(false);
		spnSessionLimit.setValue(2);
		spnSessionLimit.setEnabled(false);
	}
	
	/**
	 * Builds a new UserGroup from the form as typed, without validating it. The cast to Integer
	 * holds because the SpinnerNumberModel was created with int arguments, and reset stores an
	 * autoboxed Integer.
	 */
	public UserGroup extractUserGroup() {
		String name = tfName.getText();
		String description = tfDescription.getText();
		
		UserGroup userGroup = new UserGroup();		
		userGroup.setName(name);
		userGroup.setDescription(description);
		
		// session limit
		userGroup.setIsSessionLimited(chkIsSessionLimited.isSelected());
		userGroup.setSessionLimit((Integer)spnSessionLimit.getValue());
		
		return userGroup;
	}

	/**
	 * Sets default flags: every row in the first table is unchecked, and every node-related row is
	 * checked except Node Power Control.
	 */
	private void resetTableModels() {
		Iterator ite = tblModel.lstFeautures.iterator();
		while (ite.hasNext()) {
			FeatureTableModel.FeatureRow row = (FeatureTableModel.FeatureRow)ite.next();
			row.hasAccess = Boolean.FALSE;
		}
		// Rows were changed directly, so the model must announce the change for the table to
		// redraw.
		tblModel.fireTableDataChanged();
		
		Iterator ite1 = tblNodeRelatedCommandGroupsModel.lstFeautures.iterator();
		while (ite1.hasNext()) {
			FeatureTableModel.FeatureRow row = (FeatureTableModel.FeatureRow)ite1.next();
			// Row names are stored localized by setCommandGroups, so each one is mapped back to
			// its non-localized form before being compared with the fixed English name; a
			// localized label for Node Power Control is still matched.
			String name = localizedMessages.getNonLocalizedMessageByLocalized( 
			           ((CommandGroupPK)((CommandGroup)row.group).getPrimaryKey()).getName() );
			
			if (name.equals("Node Power Control")) {
				//Node Power Control should be unchecked by default
				row.hasAccess = Boolean.FALSE;
			}
			else {
				row.hasAccess = Boolean.TRUE;
			}
		}
		tblNodeRelatedCommandGroupsModel.fireTableDataChanged();		
	}
	
	/**
	 * Replaces the rows of both tables; a null collection leaves both empty. No table change event
	 * is fired here, whereas resetTableModels fires one for each model.
	 */
	public void setCommandGroups(Collection commandGroups) {
		tblModel.lstFeautures.clear();
		tblNodeRelatedCommandGroupsModel.lstFeautures.clear();
		if (commandGroups != null) {
			Iterator ite = commandGroups.iterator();
			while (ite.hasNext()) {
				FeatureTableModel.FeatureRow row = new FeatureTableModel.FeatureRow();
				
				// update the message in the localized message utils
				CommandGroup commandGroup = (CommandGroup) ite.next();
				// Registers the name first, so that the localized lookup below and the reverse
				// lookup in resetTableModels can resolve it.
				localizedMessages.setMessage(((CommandGroupPK)commandGroup.getPrimaryKey()).getName());
				
				CommandGroup i18nCommandGroup = 
					new CommandGroup(
							new CommandGroupPK(
								localizedMessages.getLocalizedMessageByNonLocalized(
									((CommandGroupPK)commandGroup.getPrimaryKey()).getName()
								)
							)
						);
				
				// The row keeps only the copy built from the localized name, while the node-access
				// test below uses the original group.
				row.group = i18nCommandGroup;
				if (!commandGroup.isNodeAccessCommandGroup()) {
					tblModel.lstFeautures.add(row);
				}
				else {
					tblNodeRelatedCommandGroupsModel.lstFeautures.add(row);
				}
			}
		}					
	}

	/**
	 * This pane returns null for its actions, invitation message and title, and its loadData,
	 * reload and setGuidedContext do nothing.
	 */
	@Override
	public List getActions() {
		return null;
	}

	@Override
	public String getInvitationMessage() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void loadData() {
	}

	@Override
	public void reload() {
	}

	@Override
	public void setGuidedContext(GuidedContext guidedContext) {
	}
	/**
	 * Returns the first problem found as a localized message, or null when the form is valid.
	 * Privileges are checked before policies, so when neither is selected only the privilege
	 * message is returned.
	 */
	public String validateImpl(){
		if (!tblModel.isSelectPrivilege() && !tblNodeRelatedCommandGroupsModel.isSelectPrivilege())  //If none of the command groups are selected
			return resource.getString("hdr_add_user_group_miss_privilege");
		else if (permissionsPane.isEmptyTblSelectedPolicies())
			return resource.getString("hdr_add_user_group_miss_policy");
		else return null;
	}
}
