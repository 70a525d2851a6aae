/*
 * Abstract base pane for adding or editing a user group. initComponents builds the form: name and
 * description fields, a KVM session limit, checkbox tables for command groups, node-related
 * command groups and JAAS modules, and a policies tab; subclasses supply the OK, Apply and Cancel
 * actions, the help page and validation. Whether createApplyAction returns an action chooses add
 * mode (Apply and Clear buttons, AddGroupPermissionsPane) or edit mode (Cancel button,
 * EditGroupPermissionsPane for the selected group). The focus adapters on the checkbox tables pick
 * a default cell and rerun performValidation, and Clear resets the fields and table rows in place.
 * Every component field stays null until initComponents has run.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CheckBoxTableCellEditor;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

public abstract class UserGroupPane extends CCActionPane
    {
	/**
	 * Caps both the characters accepted by the name field and its visible column count.
	 */
	protected static final int MAX_USER_GROUP_NAME_LENGTH = 64;
    protected static final int MAX_IMPORTED_USER_GROUP_NAME_LENGTH = 64;
    protected static final int MAX_USER_GROUP_DESCRIPTION_LENGTH = 255;

	protected static final String ACCESS_CONTROL = "Control";
	protected static final String ACCESS_DENY = "Deny";
	
	protected JButton btnAddUserGroup;
	protected JButton btnCancel;
	protected JButton btnClear;
	protected JButton btnApply;

	protected LimitedLengthTextField tfName;
	protected JTextField tfDescription;
	protected JCheckBox chkIsSessionLimited;
    protected JSpinner spnSessionLimit;
	protected JTable tblCommandGroups;
	protected JTable tblNodeRelatedCommandGroups;
	protected JTable tblJaasModules;
	protected FeatureTableModel tblCommandGroupsModel;
	protected FeatureTableModel tblNodeRelatedCommandGroupsModel;
	protected JaasModuleTableModel jaasModuleTableModel;
	protected JComboBox cmbAdAssociation;
	
	protected AddGroupPermissionsPane permissionsPane;

	protected EditGroupPermissionsPane editPermissionsPane;
	
	protected JTabbedPane userRightsTabbedPane;
	
	/**
	 * getHelpPage is called here, from the base constructor, before any subclass field
	 * initialisers run, so an override must not depend on subclass instance fields.
	 */
	public UserGroupPane(CCContext ctx)
	    {
		super(ctx);
		
		putClientProperty("help_page", getHelpPage());
		}
	
	/*
	  * (non-Javadoc)
	  * 
	  * @see com.cydavik.cc.ui.panes.CCActionPane#initComponents()
	  */	
	public void initComponents()
	    {

		JLabel lblName = new JLabel(resource
			.getString("fld_user_group_name_required"));
		lblName.setFont(lblName.getFont().deriveFont(Font.BOLD));

		// LimitedLengthTextField stops input past 64 characters, and setColumns sizes the field to
		// the same 64 columns so the full name stays visible.
		tfName = new LimitedLengthTextField(MAX_USER_GROUP_NAME_LENGTH);
        tfName.setColumns(MAX_USER_GROUP_NAME_LENGTH);
        tfName.putClientProperty("help_page", getHelpPage() + "#userGroupName");
        
		JLabel lblDescription = new JLabel(resource.getString("fld_description"));
				
		tfDescription = new BTextField();
		tfDescription.setColumns(60);
        tfDescription.putClientProperty("help_page", getHelpPage() + "#description");
		
		// KVM limiting
		chkIsSessionLimited = new JCheckBox(resource.getString("fld_user_group_is_kvm_session_limited"));
		// Keeps the spinner usable only while the limit checkbox is ticked; the same rule is
		// applied once at creation further down.
		chkIsSessionLimited.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent){
				spnSessionLimit.setEnabled(chkIsSessionLimited.isSelected());
			}
		});

		JLabel lblSessionLimit = new JLabel(
			resource.getString("fld_user_group_kvm_session_limit"));
		// Initial value 2, allowed range 1 to 8, step 1, so the spinner cannot produce 0 or more
		// than 8 sessions.
		SpinnerModel ssm = new SpinnerNumberModel(2, 1, 8, 1);
		spnSessionLimit = new JSpinner(ssm);
		spnSessionLimit.setMinimumSize(new Dimension(1, 1));
		// resize the spinner a little
		spnSessionLimit.setPreferredSize(new Dimension(50, spnSessionLimit
			.getPreferredSize().height));
		// Sets the starting state to match the checkbox, which starts unticked, so the spinner
		// starts disabled.
		spnSessionLimit.setEnabled(chkIsSessionLimited.isSelected());
		
		jaasModuleTableModel = new JaasModuleTableModel(ctx);
		tblJaasModules = new JTable();
        tblJaasModules.setModel( jaasModuleTableModel );
        tblJaasModules.addFocusListener(new TableFocusAdaptes(tblJaasModules));
        tblJaasModules.putClientProperty("help_page", getHelpPage() + "#JAASModules");
        tblJaasModules.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
		
		// The editor checkbox takes the table background and is centred and opaque so an edited
		// cell looks like the rendered ones around it.
		JCheckBox chkHasItModule = new JCheckBox();
		chkHasItModule.setBackground(tblJaasModules.getBackground());
		chkHasItModule.setHorizontalAlignment(SwingConstants.CENTER);
		chkHasItModule.setOpaque(true);
		
		TableColumn tcJaasModule = tblJaasModules.getColumnModel().getColumn(0);
		tcJaasModule.setPreferredWidth(65);
		tcJaasModule.setMaxWidth(65);
		// Column 0 of the JAAS table is the per-module tick box: a fixed 65-pixel column with a
		// checkbox editor and an icon renderer.
		tcJaasModule.setCellEditor(new DefaultCellEditor(chkHasItModule));
		CheckBoxTableCellRenderer chkRenderer = new CheckBoxTableCellRenderer();
        // This renderer with its two icons is shared by the JAAS column and the first
        // command-group column.
        chkRenderer.setIcon(ctx.getImageIcon("check1.gif"));
        chkRenderer.setSelectedIcon(ctx.getImageIcon("check2.gif"));
		tcJaasModule.setCellRenderer(chkRenderer);
		
		tblCommandGroupsModel = new FeatureTableModel(ctx);
        tblCommandGroups = new CCTable();
        tblCommandGroups.setModel(tblCommandGroupsModel);
        tblCommandGroups.putClientProperty("help_page", getHelpPage() + "#commandGroups");
        tblCommandGroups.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tblCommandGroups.addFocusListener(new CheckboxTableFocusAdaptes(tblCommandGroups));
        TableColumn tc = tblCommandGroups.getColumnModel().getColumn(0);
        // The checkbox column is sized from the header's current width plus 15, so a header
        // reporting 75 gives 90; the same value is reused for the node-related table so both tick
        // columns match.
        final int columnWidth = tblCommandGroups.getTableHeader().getColumnModel().getColumn(0).getWidth() + 15;
        tc.setPreferredWidth(columnWidth);
        tc.setMaxWidth(columnWidth);
        tc.setCellEditor(new CheckBoxTableCellEditor());
        tc.setCellRenderer(chkRenderer);
        tc = tblCommandGroups.getColumnModel().getColumn(1);
        tc.setPreferredWidth(250);
        
        tblNodeRelatedCommandGroupsModel = new FeatureTableModel(ctx);
        tblNodeRelatedCommandGroups = new CCTable();
        tblNodeRelatedCommandGroups.setModel(tblNodeRelatedCommandGroupsModel);
        tblNodeRelatedCommandGroups.putClientProperty("help_page", getHelpPage() + "#nodeRelatedCommandGroups");
        tblNodeRelatedCommandGroups.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tblNodeRelatedCommandGroups.addFocusListener(new CheckboxTableFocusAdaptes(tblNodeRelatedCommandGroups));
        TableColumn tc2 = tblNodeRelatedCommandGroups.getColumnModel().getColumn(0);
        tc2.setPreferredWidth(columnWidth);
        tc2.setMaxWidth(columnWidth);
        tc2.setCellEditor(new CheckBoxTableCellEditor());
        // A separate renderer instance is used here; the icons set above apply only to the
        // renderer shared by the JAAS and command-group columns.
        chkRenderer = new CheckBoxTableCellRenderer();
        tc2.setCellRenderer(chkRenderer);
        tc2 = tblNodeRelatedCommandGroups.getColumnModel().getColumn(1);
        tc2.setPreferredWidth(250);
        
        final JScrollPane jspJassModulesPane = new JScrollPane(tblJaasModules);
        jspJassModulesPane.setPreferredSize(new Dimension(10, 60));

        final JScrollPane jspTblFeautures = new JScrollPane(tblCommandGroups);
        jspTblFeautures.setPreferredSize(new Dimension(10, 130));
        jspTblFeautures.setBorder(new TitledBorder(resource.getString("tlt_administration")));
        
        JPanel pnlJaasModulesPane = new JPanel(new GridBagLayout());
        pnlJaasModulesPane.add(jspJassModulesPane, new GridBagConstraints(
                0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        
        final JScrollPane jspRelatedCommandGroups = new JScrollPane(tblNodeRelatedCommandGroups);
        jspRelatedCommandGroups.setPreferredSize(new Dimension(10, 90));

        JPanel nodeAccessPanel = new JPanel(new GridBagLayout());
        nodeAccessPanel.setBorder(new TitledBorder(resource.getString("hdr_node_access")));
        nodeAccessPanel.add(jspRelatedCommandGroups, new GridBagConstraints(
                0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        JPanel pnlScrollPane = new JPanel(new GridBagLayout());
        pnlScrollPane.add(jspTblFeautures, new GridBagConstraints(
                 0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH,
                 GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        // Node access sits below the administration table in the same panel, separated by a
        // 5-pixel top inset.
        pnlScrollPane.add(nodeAccessPanel, new GridBagConstraints(
                0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // This empty filler panel takes all the vertical weight, which pins the two tables to the
        // top of the tab instead of stretching them.
        pnlScrollPane.add(new JPanel(), new GridBagConstraints(
                0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        
        
		btnAddUserGroup = new JButton(createOkAction());
		btnAddUserGroup
			.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		btnAddUserGroup.putClientProperty("help_page", getHelpPage() + "#addUserGroupButton");
		setEnterButton(btnAddUserGroup);
		
		AbstractAction applyAction = createApplyAction();
		userRightsTabbedPane = new JTabbedPane(JTabbedPane.TOP);
		
		userRightsTabbedPane.addTab(resource.getString("tlt_ugroup_feautures"), pnlScrollPane);
		
		btnApply = new JButton(applyAction);
		btnApply.putClientProperty("help_page", getHelpPage() + "#applyButton");
		btnApply.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",	"");
		
		// A null apply action means edit mode: only then is editPermissionsPane built, bound to
		// the group selected in the main pane at this moment; otherwise only permissionsPane is
		// set.
		if ( applyAction != null )
			{
			permissionsPane = new AddGroupPermissionsPane(ctx);
			userRightsTabbedPane.addTab(resource.getString("tlt_policies"), permissionsPane);
			}
		else
			{
			editPermissionsPane = new EditGroupPermissionsPane(ctx, pnlMain.getSelectedUserGroup());
			userRightsTabbedPane.addTab(resource.getString("tlt_policies"), editPermissionsPane);			
			}
		
		// The JAAS module table is shown on the AD associations tab, which always comes after the
		// policies tab.
		userRightsTabbedPane.addTab(resource.getString("tlt_ad_associations"), pnlJaasModulesPane);
		
		AbstractAction cancelAction = createCancelAction();
		btnCancel = new JButton(cancelAction);
		btnCancel.putClientProperty("OK_APPLY_BUTTON", getStateControler() );
		btnCancel.putClientProperty("help_page", getHelpPage() + "#cancelButton");

		setEscapeButton(btnClear);
		btnClear = new JButton(new ClearAction(ctx, resource.getString("btn_clear")) );

		// Add mode shows OK, Apply and Clear; edit mode shows only OK and Cancel, so the Clear
		// action is reachable only when permissionsPane exists.
		Object[] buttons = applyAction != null ? new Object[] { btnAddUserGroup, btnApply, btnClear } :
		                                         new Object[] { btnAddUserGroup, btnCancel };
		
		JPanel pnlButtons = GUIUtils.constructButtonsPane(buttons, false);

		// Rows 1 to 7 stack name, description, the session-limit controls and the tabbed pane; the
		// tabs take 0.8 of the vertical weight so they absorb extra height.
		this.add(lblName, new GridBagConstraints(0, 1, 6, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 2), 0, 0));
		this.add(tfName, new GridBagConstraints(0, 2, 6, 1, 0.1, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 2),
			0, 0));

		this.add(lblDescription, new GridBagConstraints(0, 3, 6, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 2),
			0, 0));
		this.add(tfDescription, new GridBagConstraints(0, 4, 6, 1, 1, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 2),
			0, 0));

		this.add(chkIsSessionLimited, new GridBagConstraints(0, 5, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		this.add(lblSessionLimit, new GridBagConstraints(2, 5, 1, 1, 0.1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 5), 0, 0));
		this.add(spnSessionLimit, new GridBagConstraints(2, 6, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 5, 5), 0, 0));
		
		this.add(userRightsTabbedPane, new GridBagConstraints(0, 7, 7, 1, 1, 0.8,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 2), 0, 0));
		
		this.add(pnlButtons, new GridBagConstraints( 0, 9, 7, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		pnlScrollPane.grabFocus();
        btnApply.putClientProperty(
                "OK_APPLY_BUTTON", 
                getStateControler() );
	    }

    protected abstract AbstractAction createOkAction();
    /**
     * Returning null here is what switches initComponents into edit mode, so subclasses use it to
     * select which permissions pane and button set appear.
     */
    protected abstract AbstractAction createApplyAction();
    protected abstract AbstractAction createCancelAction();
    
    protected abstract String getHelpPage();

    protected void postExecute(final Object obj)
        {
        // A group named exactly "CC Super-User" is locked after execution: its name, description
        // and all rights tabs become read-only. The pane is reused, so any other group shown after
        // it enables them again (the name only where it is editable).
        if ("CC Super-User".equals(tfName.getText()))
            {
            tfName.setEnabled(false);
            tfDescription.setEnabled(false);
            GUIUtils.setEnabledAll(userRightsTabbedPane, false);
            }
        else if (!tfDescription.isEnabled())
            {
            tfName.setEnabled(tfName.isEditable());
            tfDescription.setEnabled(true);
            GUIUtils.setEnabledAll(userRightsTabbedPane, true);
            }
        super.postExecute(obj);
        }
    
    /**
     * Also runs every time a checkbox table with rows gains focus, via CheckboxTableFocusAdaptes.
     */
    public abstract void performValidation();
    
    private class ClearAction extends AbstractAction
        {
        private CCContext ctx;
        
        public ClearAction(CCContext ctx, String name)
            {
            super(name);
            this.ctx = ctx;
            }

        /**
         * Clears name and description, restores every feature and JAAS row to its default, resets
         * the add-mode policy tables, and then reports success in the main pane's status line.
         */
        public void actionPerformed( ActionEvent actionEvent)
            {
            tfName.setText("");
            tfDescription.setText("");
            resetTable();
            permissionsPane.resetTables();
            ctx.getMainPane().setStatus( resource.getString("msg_cleared_successfully") );
            }
        }

    /**
     * Unchecks all command groups and JAAS modules; node related command groups
     * are all checked except node power control.
     */
	private void resetTable()
	    {
		// Rows are changed in place through the model's list, so each model must fire
		// fireTableDataChanged afterwards or the tables keep showing stale ticks.
		Iterator ite = tblCommandGroupsModel.lstFeautures.iterator();
		while(ite.hasNext()) {
			FeatureTableModel.FeatureRow row = (FeatureTableModel.FeatureRow) ite.next();
			row.hasAccess = Boolean.FALSE;
		}
		tblCommandGroupsModel.fireTableDataChanged();
		
		ite = tblNodeRelatedCommandGroupsModel.lstFeautures.iterator();
		while(ite.hasNext()) {
			FeatureTableModel.FeatureRow row = (FeatureTableModel.FeatureRow) ite.next();
			// Each row's group is cast to CommandGroup and its key to CommandGroupPK; the name
			// test is an exact, case-sensitive match.
			CommandGroup commandGroup = (CommandGroup)row.group;
			CommandGroupPK pk = (CommandGroupPK)commandGroup.getPrimaryKey();
			String name = pk.getName();
			if(name.equals("Node Power Control"))
				row.hasAccess = Boolean.FALSE;
			else
				row.hasAccess = Boolean.TRUE;
		}
		tblNodeRelatedCommandGroupsModel.fireTableDataChanged();
		
		// JAAS rows come from getModules and are all unticked, mirroring the command-group reset
		// above.
		ite = jaasModuleTableModel.getModules().iterator();
		while(ite.hasNext()) {
			JaasModuleTableModel.ModuleRow row = (JaasModuleTableModel.ModuleRow) ite.next();
			row.hasAccess = Boolean.FALSE;
		}
		jaasModuleTableModel.fireTableDataChanged();
	    }
	
	/**
	 * Ensures that the correct row is selected when the table gets focus.
	 * Will select the appropriate cell in the table.
	 */
	public static class TableFocusAdaptes extends FocusAdapter
	    {
		private JTable table;
		
		public TableFocusAdaptes(JTable table)
		    {
			this.table = table;
		    }
		
		/**
		 * With no selection both indices are -1 and become 0, so the first cell is used; an empty
		 * table is left alone. Passing toggle true, under JTable's rules, flips that cell's
		 * selection state instead of replacing the selection.
		 */
		public void focusGained(FocusEvent e)
		    {			
			// ensure that the first cell in the table is 
			// selected when the focus is given to the table
			if(table.getModel().getRowCount() > 0){
				int selectedRow = table.getSelectedRow();
				int selectedColumn = table.getSelectedColumn();
			
				selectedRow = selectedRow == -1 ? 0 : selectedRow;
				selectedColumn = selectedColumn == -1 ? 0 : selectedColumn;			
				
				table.changeSelection(
					selectedRow, 
					selectedColumn, 
					true, 
					false);
				}
		    }
	    }
	
	/**
	 * Ensures that the correct row is selected when the table gets focus. Will select the
	 * appropriate cell in the table. This one is for editing checkbox tables.
	 */
	public class CheckboxTableFocusAdaptes extends FocusAdapter
	    {
		private JTable table;
		
		public CheckboxTableFocusAdaptes(JTable table)
		    {
			this.table = table;
		    }

		public void focusGained(FocusEvent e)
		    {			
			// ensure that the first cell in the table is 
			// selected when the focus is given to the table
			if(table.getModel().getRowCount() > 0)
			    {
				int selectedRow = table.getSelectedRow();
				int selectedColumn = table.getSelectedColumn();
			
				selectedRow = selectedRow == -1 ? 0 : selectedRow;
				selectedColumn = selectedColumn == -1 ? 0 : selectedColumn;			
				
				// Passing toggle and extend as false clears any other selection and selects just
				// this cell; for example no selection gives cell (0, 0).
				table.changeSelection(
					selectedRow, 
					selectedColumn, 
					false, 
					false);

				// Validation reruns on each focus gain so the enabled state tied to the checkbox
				// choices is refreshed after the user returns to the table.
				UserGroupPane.this.performValidation();
			    }
		    }
	    }

	public JTextField getDescriptionJTextField()
	    {
		return tfDescription;
	    }
	
	public JTable getTblCommandGroups()
	    {
		return tblCommandGroups;
	    }

	public JTable getTblNodeRelatedCommandGroups()
	    {
		return tblNodeRelatedCommandGroups;
	    }

	public JTable getTblJaasModules()
	    {
		return tblJaasModules;
	    }

	/**
	 * These two getters read permissionsPane, which is set only in add mode.
	 */
	public JTable getTblAllPolicies()
		{
		return permissionsPane.getTblAllPolicies();
		}
	
	public JTable getTblSelectedPolicies()
		{
		return permissionsPane.getTblSelectedPolicies();
		}

	/**
	 * These two getters read editPermissionsPane, which is set only in edit mode, when
	 * createApplyAction returned null.
	 */
	public JTable getEditTblAllPolicies()
		{
		return editPermissionsPane.getTblAllPolicies();
		}
	
	public JTable getEditSelectedPolicies()
		{
		return editPermissionsPane.getTblSelectedPolicies();
		}
	}
