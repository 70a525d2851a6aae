/*
 * Lets the user pick Active Directory user groups for a report: LDAP modules appear as checkboxes,
 * and checking one loads its groups into an "available" table, from which rows are moved into a
 * "selected" table. setLdapServers fills the checkbox list and empties both tables. Each checkbox
 * toggle fires itemStateChanged, which runs ModuleListChangeAction to rebuild the available table
 * from every checked server. The Add and Remove actions move row objects between the two
 * LDAPTableModel lists. getSelectedLdapGroups returns the selected model's own list, and
 * FillControlsForEdit restores a saved selection by clicking the matching server checkboxes before
 * filling the selected table.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.objects.dto.security.LdapUserGroupJaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.LdapModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.security.objects.LDAPUserGroupDefinition;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.list.SortedListModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A pane containing the options to select a specific AD user group
 * for generating an AD user group report
 */
public class ADUserGroupFilterInputPane extends JPanel implements ItemListener, ListSelectionListener
{
	/**
	 * Shared by every checkbox's item event, so one action instance rebuilds the available groups
	 * each time any server is checked or unchecked.
	 */
	private ModuleListChangeAction moduleListChangeAction;
	private JPanel filterPanel;	
	private JPanel pnlGrid;
	private JPanel pnlADUserGroups;	
	private JLabel lblLDAPServer;
	/**
	 * Holds JCheckboxEx items in a SortedListModel; doUpdateUILogic replaces its model each time
	 * the server collection is set.
	 */
	private JList lstADServers;
	private JTable tblAviableGroups;
	private JTable tblSelectedGroups;
	private JButton btnAdd;
	private JButton btnRemove;
	private JLabel lblAvailable;
	private JLabel lblSelected;
	/**
	 * Backing models whose LdapUserGroups lists are read and changed directly by the add/remove
	 * actions, the reload action and doUpdateUILogic.
	 */
	private LDAPTableModel ldapAviableTableModel;
	private LDAPTableModel ldapSelectedTableModel;
	
	private CCContext ctx;
	private CCResourceBundle resource;

	
	public ADUserGroupFilterInputPane(CCContext ctx)
	{
		this.ctx = ctx;
		resource = ctx.getResourceBundle();
		this.setLayout(new GridBagLayout());
		initComponents();
	}
	
	/**
	 * Builds the components, wires the selection listeners and button actions, and lays everything
	 * out on nested GridBagLayouts: the server list sits beside a titled group panel with the
	 * available table, the Add/Remove buttons and the selected table.
	 */
	public void initComponents()
	{
		moduleListChangeAction = new ModuleListChangeAction(ctx);
		
		filterPanel = new JPanel(new GridBagLayout());		
		pnlGrid = new JPanel();
		pnlGrid.setLayout(new GridBagLayout());	
		pnlADUserGroups = new JPanel();
		pnlADUserGroups.setLayout(new GridBagLayout());	
		
		lblLDAPServer = new JLabel(resource.getString("lbl_ad_server"));
		lstADServers = new CheckBoxList();
		lstADServers.setPreferredSize(new Dimension(160, 100));
		
		ldapAviableTableModel = new LDAPTableModel();
		tblAviableGroups = new CCTable(ldapAviableTableModel);
		tblAviableGroups.putClientProperty("help_page", "ADUserGroupFilterInput.html#availableGroups");
		// Both row and column selection changes go to valueChanged, which enables Add and Remove
		// only while their tables have a selected row.
		tblAviableGroups.getSelectionModel().addListSelectionListener(this);
		tblAviableGroups.getColumnModel().getSelectionModel().addListSelectionListener(this);
		//Multiple rows can be selected
		tblAviableGroups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		ldapSelectedTableModel = new LDAPTableModel();
		tblSelectedGroups = new CCTable(ldapSelectedTableModel);
		tblSelectedGroups.putClientProperty("help_page", "ADUserGroupFilterInput.html#selectedGroups");
		tblSelectedGroups.getSelectionModel().addListSelectionListener(this);
		tblSelectedGroups.getColumnModel().getSelectionModel().addListSelectionListener(this);
		
		// The models return the whole row object for every column, so each column needs
		// LDAPTableRenderer to pull out the module name or the group name.
		tblAviableGroups.getColumnModel().getColumn(0).setCellRenderer(new LDAPTableRenderer());
		tblAviableGroups.getColumnModel().getColumn(1).setCellRenderer(new LDAPTableRenderer());		
		tblAviableGroups.getColumnModel().getColumn(0).setHeaderValue(resource.getString("lbl_ad_server"));
		tblAviableGroups.getColumnModel().getColumn(1).setHeaderValue(resource.getString("th_user_group"));
		tblSelectedGroups.getColumnModel().getColumn(0).setCellRenderer(new LDAPTableRenderer());
		tblSelectedGroups.getColumnModel().getColumn(1).setCellRenderer(new LDAPTableRenderer());
		tblSelectedGroups.getColumnModel().getColumn(0).setHeaderValue(resource.getString("lbl_ad_server"));
		tblSelectedGroups.getColumnModel().getColumn(1).setHeaderValue(resource.getString("th_user_group"));
		
		btnAdd = new JButton();
		btnAdd.putClientProperty("help_page", "ADUserGroupFilterInput.html#a");
		btnAdd.setAction(new AddLdapUserGroupHeavyAction());
		btnAdd.setText(resource.getString("btn_add_user_group"));
		btnRemove = new JButton();
		btnRemove.putClientProperty("help_page", "ADUserGroupFilterInput.html#remove");
		btnRemove.setAction(new RemoveLdapUserGroupHeavyAction());
		btnRemove.setText(resource.getString("btn_remove_user_group"));
		
		lblAvailable = new JLabel(resource.getString("lbl_user_group_available"));
		lblSelected = new JLabel(resource.getString("lbl_user_group_selected"));
		
		JScrollPane scrAviableTable = new JScrollPane(tblAviableGroups);
		JScrollPane scrSelectedTable = new JScrollPane(tblSelectedGroups);
		
		scrAviableTable.setPreferredSize(new Dimension(200, 100));
		scrSelectedTable.setPreferredSize(new Dimension(200, 100));
		
		JPanel bottom = new JPanel();
		bottom.setLayout(new GridBagLayout());
		
		pnlADUserGroups.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "AD User Groups"));
		
		pnlADUserGroups.add(lblAvailable, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 2, 2));	
		
		pnlADUserGroups.add(lblSelected, 
				new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 2, 2));
		
		pnlADUserGroups.add(scrAviableTable, 
				new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 2, 2));	
		
		pnlADUserGroups.add(btnAdd, 
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, 
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 2, 2));	
		
		pnlADUserGroups.add(btnRemove, 
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, 
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 2, 2));	
		
		pnlADUserGroups.add(scrSelectedTable, 
				new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0, GridBagConstraints.EAST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 2, 2));
		

		filterPanel.add(lblLDAPServer, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 2, 2));	
		
		filterPanel.add(lstADServers, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets(2,2,2,2), 2, 2));	
		
		filterPanel.add(pnlADUserGroups, 
				new GridBagConstraints(2, 0, 1, 2, 1.0, 0.0, GridBagConstraints.SOUTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 2, 2));	
		
				
		this.add(filterPanel, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 2, 2));	

		// An empty panel with weighty 1.0 that takes up the extra vertical space, keeping the
		// filter panel at the top.
		this.add(bottom, 
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, new Insets(2,2,2,2), 2, 2));		
	}
	
	/**
	 * Rebuilds the server checkbox list and clears both tables; see doUpdateUILogic.
	 */
	public void setLdapServers(Collection collLdapServers)
	{
		doUpdateUILogic(collLdapServers);
	}
	
	/**
	 * Class to add LDAP user groups to the selected list
	 */
	private class AddLdapUserGroupHeavyAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// getSelectedRows() is indexed by the loop counter, so each selected row of the
			// available table is copied in view order.
			int sel = tblAviableGroups.getSelectedRowCount();
			ArrayList arr = new ArrayList();
			for(int i = 0; i < sel; i++)
			{
				LdapUserGroupJaasPolicyModule node = 
						(LdapUserGroupJaasPolicyModule)
						ldapAviableTableModel.LdapUserGroups.get(tblAviableGroups.getSelectedRows()[i]);
				arr.add(node);
				ldapSelectedTableModel.LdapUserGroups.add(node);
			}
			ldapSelectedTableModel.fireTableDataChanged();
			
			// Rows are removed only after the loop, because removing inside it would shift the
			// list and make later selected indices point at the wrong rows. For example, with rows
			// 1 and 3 selected, removing row 1 first would turn old row 4 into index 3.
			Iterator it = arr.iterator();
			while(it.hasNext())
			{
				ldapAviableTableModel.LdapUserGroups.remove(it.next());
			}
			ldapAviableTableModel.fireTableDataChanged();
		}
	}
	
	/**
	 * Class to remove LDAP user groups from the selected list
	 */
	private class RemoveLdapUserGroupHeavyAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Same two-phase move as the Add action, in the other direction: selected rows are
			// appended to the available list first and removed from the selected list afterwards.
			int sel = tblSelectedGroups.getSelectedRowCount();
			ArrayList arr = new ArrayList();
			for(int i = 0; i < sel; i++)
			{
				LdapUserGroupJaasPolicyModule node = 
						(LdapUserGroupJaasPolicyModule)
						ldapSelectedTableModel.LdapUserGroups.get(tblSelectedGroups.getSelectedRows()[i]);
				arr.add(node);
				ldapAviableTableModel.LdapUserGroups.add(node);
			}
			ldapAviableTableModel.fireTableDataChanged();
			
			Iterator it = arr.iterator();
			while(it.hasNext())
				ldapSelectedTableModel.LdapUserGroups.remove(it.next());
			ldapSelectedTableModel.fireTableDataChanged();
		}
	}
	
	/**
	 * The cell renderer for the user group tables
	 */
	private class LDAPTableRenderer extends DefaultTableCellRenderer 
	{
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			// value is the whole LdapUserGroupJaasPolicyModule row (see
			// LDAPTableModel.getValueAt); column 0 shows the module name, column 1 the group name,
			// and any other column is rendered unchanged.
			switch(column)
			{
				case 0: value = ((LdapUserGroupJaasPolicyModule)value).getJaasModuleName();
				break;
				case 1: value = ((LdapUserGroupJaasPolicyModule)value).getLdapUserGroup().getUserGroupName();
				break;
			}
			return super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
		}
	}
	
	/**
	 * The table model for selected and available LDAP user groups
	 */
	private class LDAPTableModel extends AbstractTableModel 
	{
		private static final long serialVersionUID = -6386390221502562814L;
		
		/**
		 * Accessed directly by the enclosing pane as well as through the getter and setter. It can
		 * be null after doInitUILogic calls setLdapUserGroups(null), which getRowCount allows for.
		 */
		private ArrayList LdapUserGroups = new ArrayList();
				
		@Override
		public int getRowCount() 
		{
			if(LdapUserGroups == null)
				return 0;
			return LdapUserGroups.size();
		}

		@Override
		public int getColumnCount() 
		{
			return 2;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			// Returns the same row object for every column; LDAPTableRenderer chooses which field
			// to display.
			return LdapUserGroups.get(rowIndex);
		}
		
		/**
		 * Returns the live list, not a copy, so callers that add to it must call
		 * fireTableDataChanged themselves (as FillControlsForEdit does).
		 */
		public Collection getLdapUserGroups() 
		{
			return LdapUserGroups;
		}

		public void setLdapUserGroups(ArrayList ldapUserGroups) 
		{
			// Replaces the list reference itself; a null list shows as zero rows.
			LdapUserGroups = ldapUserGroups;
			this.fireTableDataChanged();
		}
	}
	
	/**
	 * A list containing modules displayed as checkboxes
	 */
	private class CheckBoxList extends JList 
	{
		protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

		public CheckBoxList() 
		{
			super();
			setCellRenderer(new CellRenderer());
			
			// Clicking a row flips its checkbox. Because JCheckboxEx items built with text and
			// object register the pane as ItemListener, each flip triggers a reload of the
			// available groups.
			addMouseListener(new MouseAdapter() 
			{
				
				@Override
				public void mousePressed(MouseEvent e) 
				{
					// locationToIndex returns -1 only for an empty list; a click below the last
					// row maps to the nearest row, so that row's checkbox flips.
					int index = locationToIndex(e.getPoint());
					if (index != -1) 
					{
						JCheckBox checkbox = (JCheckBox) 
						getModel().getElementAt(index);
						checkbox.setSelected( !checkbox.isSelected());
						repaint();
					}
				}
			});
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		protected class CellRenderer implements ListCellRenderer 
		{
			/**
			 * Reuses the list element itself as the rendering component, restyling it for
			 * selection and focus each time it is painted.
			 */
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) 
			{
				JCheckBox checkbox = (JCheckBox) value;
				checkbox.setBackground(isSelected ? 
						getSelectionBackground() : getBackground());
				checkbox.setForeground(isSelected ? 
						getSelectionForeground() : getForeground());
				checkbox.setEnabled(isEnabled());
				checkbox.setFont(getFont());
				checkbox.setFocusPainted(false);
				checkbox.setBorderPainted(true);
				checkbox.setBorder(isSelected ? UIManager
						.getBorder("List.focusCellHighlightBorder"):noFocusBorder);
				return checkbox;
			}
		}
	}
	
	/**
	 * A checkbox comprising an object
	 */
	private class JCheckboxEx extends JCheckBox
	{
		Object obj;
		
		public JCheckboxEx(String text){
			super(text);	
		}
		
		public JCheckboxEx(Object obj){
			super();
			this.obj = obj;	
		}

		/**
		 * Only this constructor registers the pane as ItemListener; doUpdateUILogic uses it, so
		 * each server checkbox it creates triggers a reload when toggled.
		 */
		public JCheckboxEx(String text, Object obj){
			super(text);
			this.obj = obj;	
			this.setActionCommand("CHECK_BOX");
			this.addItemListener(ADUserGroupFilterInputPane.this);
		}
		
		public Object getObj() {
			return obj;
		}
		public void setObj(Object obj) {
			this.obj = obj;
		}
	}

	/**
	 * A comparator that compares two checkboxes in a list
	 */
	private class CheckboxComparator implements Comparator
	{	
		/**
		 * Orders checkboxes by label, ignoring case, so "beta" sorts after "Alpha". A non-checkbox
		 * argument raises IllegalArgumentException.
		 */
		public int compare(Object arg0, Object arg1)
		{
			if (!(arg0 instanceof JCheckBox))
				throw new IllegalArgumentException("arg0 not a checkbox");
			if (!(arg1 instanceof JCheckBox))
				throw new IllegalArgumentException("arg1 not a checkbox");
			return String.CASE_INSENSITIVE_ORDER.compare(
					((JCheckBox) arg0).getText(),
					((JCheckBox) arg1).getText());
		}
	}	
	
	/**
	 * Returns the selected LDAP user groups
	 * @return - the collection of selected LDAP user groups
	 */
	public Collection getSelectedLdapGroups()
	{
		// This is the selected model's own list, so later edits to the table show up in the
		// returned collection.
		return ldapSelectedTableModel.getLdapUserGroups();
	}
	
	/**
	 * Updates the LDAP server list with the available modules
	 */
	protected void doUpdateUILogic(Object obj)
	{
		SortedListModel model = new SortedListModel(new CheckboxComparator());
		lstADServers.setModel(model);		
		
		btnAdd.setEnabled(false);
		btnRemove.setEnabled(false);
		
		ldapAviableTableModel.LdapUserGroups.clear();
		ldapSelectedTableModel.LdapUserGroups.clear();
		ldapAviableTableModel.fireTableDataChanged();
		ldapSelectedTableModel.fireTableDataChanged();
		
		try
		{
			//Fill the list box
			Collection col = (Collection)obj;
			Iterator it = col.iterator();
			while(it.hasNext())
			{
				JaasPolicyModule module = (JaasPolicyModule) it.next();
				
				// A module flagged "sufficient" in lowercase passes too, because both checks use
				// equalsIgnoreCase.
				if(module instanceof LdapModule &&
						"SUFFICIENT".equalsIgnoreCase(module.getModuleFlag()) 
						&& "SUFFICIENT".equalsIgnoreCase(module.getModuleAuthorizationFlag()))
					model.addElement(new JCheckboxEx(module.getModuleName(), module));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		lstADServers.setVisibleRowCount(10);
	}
	
	/**
	 * Fills in the controls in the panel with the selected AD user groups to be
	 * used when editing a report
	 * @param groups - the selected AD user groups
	 * @throws Exception
	 */
	public void FillControlsForEdit(Collection groups) throws Exception
	{	
		// First pass: for each saved group, clicks every unchecked server checkbox whose module
		// name matches the group's module name. Each click fires an item event and so a reload.
		Iterator iter1 = groups.iterator();
		while(iter1.hasNext())
		{
			LdapUserGroupJaasPolicyModule group = 
				(LdapUserGroupJaasPolicyModule) iter1.next();
			
			SortedListModel model = (SortedListModel) lstADServers.getModel();
			Iterator iterator = model.getAllElements().iterator();
			while(iterator.hasNext())
			{
				JCheckboxEx chkADModule = (JCheckboxEx) iterator.next();
				ADModule lstGroup = (ADModule)chkADModule.getObj();
				// The isSelected check stops a second group from the same server unchecking that
				// server again.
				if(group.getJaasModuleName().equals(lstGroup.getModuleName())
						&& !chkADModule.isSelected())
					chkADModule.doClick();	
			}
		}
		
		Iterator iter = groups.iterator();
		while(iter.hasNext())
		{
			LdapUserGroupJaasPolicyModule group = 
				(LdapUserGroupJaasPolicyModule) iter.next();
			// The groups are put in the selected table last, since each doClick above starts a
			// reload whose doInitUILogic clears this table.
			ldapSelectedTableModel.getLdapUserGroups().add(group);
		}
		ldapSelectedTableModel.fireTableDataChanged();
	}
	
	/**
	 * @see {@link java.awt.event.ItemListener}
	 **/
	public void itemStateChanged(ItemEvent e)
	{
		// Runs on every state change, checked or unchecked, so the available table always reflects
		// the full set of currently checked servers.
		moduleListChangeAction.invokeAction();
	}
	
	/**
	 * Loads the user groups of the checked LDAP servers into the available groups table
	 */
	private class ModuleListChangeAction extends BaseHeavyAction
	{
		 
		 /**
		  * Uses the base class's hook methods: doInitUILogic resets the tables, doNonUILogic
		  * gathers groups for the checked servers, doUpdateUILogic installs that result, and
		  * getStatusMessage names the servers being read.
		  */
		 public ModuleListChangeAction(CCContext ctx)
		 {
			 super(ctx);
		 }
		 
		 @Override
		 protected void doInitUILogic()
		 {
			 ldapAviableTableModel.setLdapUserGroups(null);
			 // Also empties the selected table, because its entries may come from a server that is
			 // now unchecked.
			 ldapSelectedTableModel.LdapUserGroups.clear();
			 ldapSelectedTableModel.fireTableDataChanged();					 
		 }
		 
		 @Override
		 protected Object doNonUILogic()
		 {
			 // Collects one LdapUserGroupJaasPolicyModule per group of each checked server, tagged
			 // with the module's name and primary key so the renderer and later lookups can tell
			 // which server each group came from.
			 ArrayList importedLdapGroups = new ArrayList();
			 
			 Iterator itServers = ((SortedListModel)lstADServers.getModel()).getAllElements().iterator();
			 while(itServers.hasNext())
			 {
				 JCheckboxEx checkbox = (JCheckboxEx)itServers.next();
				 if (checkbox.isSelected())
				 {
					 JaasPolicyModule module = (JaasPolicyModule) checkbox.obj;
					 Collection importedLdapUsrGroups = access.getSecurityConfigurationAccess()
							 .getUserGroupsFromLDAP((JaasPolicyModulePK)((JaasPolicyModule)checkbox.obj).getPrimaryKey(), true);
					 
					 try{
						 Iterator itGroups = importedLdapUsrGroups.iterator();
	    		    	
						 while(itGroups.hasNext())
						 {
	    				   LDAPUserGroupDefinition usrGroup = (LDAPUserGroupDefinition)itGroups.next();
	    				   importedLdapGroups.add(new LdapUserGroupJaasPolicyModule(module.getModuleName(),
	    						   (JaasPolicyModulePK)module.getPrimaryKey(), usrGroup));
	    			   	} 
					 }catch(Exception ex)
		    		 {
		    			 checkbox.setSelected(false);
		    			 OptionPaneUtils.showErrorMessage(ctx, ctx.getAccess().getLastErrorMessage());
		    		 }			 
				 }
			 }
				
			 return importedLdapGroups;
		 }
		 
		 @Override
		 protected void doUpdateUILogic(Object obj)
		 {
			 // Any result that is not an ArrayList leaves the available table empty.
			 if (obj instanceof ArrayList)
			 {
				 ldapAviableTableModel.setLdapUserGroups((ArrayList)obj); 
			 }
			 else
			 {
				 ldapAviableTableModel.setLdapUserGroups(new ArrayList());
			 }
		 }
		 
		 @Override
		 protected String getStatusMessage()
		 {
			 // Builds a string such as ", dc1, dc2" from the checked module names; substring(2)
			 // removes the leading ", " to give "dc1, dc2". If no server is checked, it returns an
			 // empty message.
			 String obtainedModules = "";
			 Iterator itServers = ((SortedListModel)lstADServers.getModel()).getAllElements().iterator();
			 while(itServers.hasNext())
			 {
				 JCheckboxEx checkbox = (JCheckboxEx)itServers.next();
				 if (checkbox.isSelected())
				 {
					 obtainedModules += ", " + ((JaasPolicyModule)checkbox.obj).getModuleName(); 
				 }					
			 }
			 if(!"".equals(obtainedModules))
			 {
				 obtainedModules = obtainedModules.substring(2);
				 return resource.getMessage("msg_ad_user_group_report_obtaining_modules",
						 new String[]{obtainedModules});
			 }
			 
			 return "";
		 }
	}
	
	/**
	 * Determines if a group is already contained in a list
	 * @param module - the LDAP user group to check
	 * @param selectionList - the list to look for the specific group
	 * @return - true if the group is found in the list
	 */
	private boolean isSelectedGroup(LdapUserGroupJaasPolicyModule module, Collection selectionList)
	{
		Iterator iter = selectionList.iterator();
		while(iter.hasNext())
		{
			LdapUserGroupJaasPolicyModule element = 
				(LdapUserGroupJaasPolicyModule)iter.next();
			
			if(element.getJaasModuleName().equalsIgnoreCase(module.getJaasModuleName()) 
				&& element.getLdapUserGroup().getUserGroupName().equalsIgnoreCase(
						module.getLdapUserGroup().getUserGroupName()))
				return true;
		}
		
		return false;
	}

	/**
	 * Both buttons follow their own table's selection. They are also disabled in doUpdateUILogic
	 * until a row is selected.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) 
	{
		if(tblAviableGroups.getSelectedRow() != -1)
			btnAdd.setEnabled(true);
		else
			btnAdd.setEnabled(false);
		
		if(tblSelectedGroups.getSelectedRow() != -1)
			btnRemove.setEnabled(true);
		else
			btnRemove.setEnabled(false);
	}
}
