/*
 * Shows, in a modal dialog, a read-only table of the appliance policies attached to one user
 * group. doNonUILogic loads every user group, appliance group and node group through the context's
 * access objects and caches them: policy collections by user-group name, and appliance and node
 * group names by primary key. show(groupName) looks the name up in that cache and, only if
 * policies were cached for it, retitles the border, centres the dialog and hands the cached list
 * to PoliciesTableModel before showing, so doNonUILogic has to run first. The model turns each
 * policy into fourteen columns, and the custom table and renderers turn times, day bits and access
 * levels into text, check icons and tooltips.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.groupheader.ColumnGroup;
import com.cydavik.cc.ui.utils.groupheader.GroupableTableHeader;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Displays all policies defined for given group in a table.
 */
public class GroupPoliciesDialog extends CCDialog 
{
	
	private static final long serialVersionUID = 1095993690256085235L;

	private static final String CMD_CLOSE = "CMD_CLOSE";
    
    private JTable tblSelectedPolicies;

    private PoliciesTableModel tblSelectedPoliciesModel;
    
    /**
     * Appliance group names keyed by primary key, filled by doNonUILogic and read by model column
     * 1; a policy whose key is not present gets null, which the default renderer shows as an empty
     * cell.
     */
    private Map applianceGroups = new HashMap(); 
    
    /**
     * Node group names keyed by primary key, filled by doNonUILogic and read by model column 2 in
     * the same way as applianceGroups.
     */
    private Map nodeGroups = new HashMap();
    
    /**
     * Policy collections keyed by user-group name. A group whose policy lookup returns null gets
     * no entry, so show() ignores that name; groups sharing a name keep only the one loaded last.
     */
    private Hashtable groupsPolicies = new Hashtable();
    
    private JButton btnClose;
    private JScrollPane jspTblSelectedPolicies;
    
    private TitledBorder selectedPoliciesTitledBorder;
    
    /**
     * Width and height handed to centerDialog each time a group is shown; set once in
     * initComponents.
     */
    private Dimension dialogSize;
    
    public GroupPoliciesDialog(CCContext ctx)
    {
        super(ctx);
        this.ctx = ctx;
        this.resource = this.ctx.getResourceBundle();        
        
        // Modal, so the super.show() call in show(groupName) blocks the caller until the dialog is
        // hidden.
        this.setModal(true);
    }
    
    protected void initComponents()
    {
        this.getContentPane().setLayout(new GridBagLayout());
        
        // Read-only table of the group's policies
        this.tblSelectedPoliciesModel = new PoliciesTableModel();
        // Must be a PermissionsTable, because its header override is what makes the
        // GroupableTableHeader cast in initTableColumns succeed.
        this.tblSelectedPolicies = new PermissionsTable(tblSelectedPoliciesModel);
        this.tblSelectedPolicies.putClientProperty("help_page","editUserGroupPolicies.html#selectedPolicies");
        this.initTableColumns(this.tblSelectedPolicies);
        this.jspTblSelectedPolicies = new JScrollPane(this.tblSelectedPolicies);
        this.selectedPoliciesTitledBorder = new TitledBorder("");                
        // The titled border wraps the scroll pane's own border; its title starts empty and is set
        // per group in doUpdateUILogic.
        this.jspTblSelectedPolicies.setBorder(new CompoundBorder(this.selectedPoliciesTitledBorder, this.jspTblSelectedPolicies.getBorder()));
        
        // The table row takes vertical weight 0.5 and fills both ways, while the button row below
        // has weight 0 and keeps its natural height.
        this.getContentPane().add(this.jspTblSelectedPolicies,
                new GridBagConstraints(0, 0, 2, 1, 1, 0.5,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(2,2,2,2), 0, 0));
        
        // Close button
        this.btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        this.btnClose.putClientProperty("help_page","editUserGroupPolicies.html#closeButton");        
        
        this.getContentPane().add(this.btnClose, 
                new GridBagConstraints(0, 1, 1, 1, 1, 0, 
                        GridBagConstraints.EAST, GridBagConstraints.NONE, 
                        new Insets(2, 2, 4, 5), 0, 0));        
        
        this.dialogSize = new Dimension(770, 200);               
    }        
     
    
    public void doNonUILogic() {
        //get all groups(appliances, nodes, user) 
         Collection appGroups = this.ctx.getAccess().getApplianceGroupAccess().getAllApplianceGroups();
         Collection nodesGroups = this.ctx.getAccess().getNodeGroupAccess().getAllNodeGroups();
         Collection groupColl = this.ctx.getAccess().getUserGroupAccess().getAllUserGroups();

         // Cleared before refilling so that groups gone since the last call do not linger; the two
         // maps below are handled the same way.
         this.groupsPolicies.clear();
         if(groupColl != null) {
             Iterator grIter = groupColl.iterator();
             while(grIter.hasNext()){
                 UserGroup group = (UserGroup)grIter.next();
                 //Now find if for this group policy.
                 Collection groupPolicies = this.ctx.getAccess().getPolicyAccess().getAppliancePoliciesForUserGroup((UserGroupPK)group.getPrimaryKey());
                 if(groupPolicies != null) {
                     this.groupsPolicies.put(group.getName(), groupPolicies);
                 }
             }    
         }
        
        this.applianceGroups.clear();
        if (appGroups != null) {
            Iterator ite = appGroups.iterator();
            while (ite.hasNext())
            {
                ApplianceGroup appGroup = (ApplianceGroup)ite.next();
                this.applianceGroups.put(
                        appGroup.getPrimaryKey(), appGroup.getName());
            }
        }
        
        this.nodeGroups.clear();
        if (nodesGroups != null) {
            Iterator ite = nodesGroups.iterator();
            while (ite.hasNext())
            {
                NodeGroup nodeGroup = (NodeGroup)ite.next();
                this.nodeGroups.put(
                        nodeGroup.getPrimaryKey(), nodeGroup.getName());
            }
        }
    }    
    
    public void show(String groupName) {
        // An unknown name, or any name before doNonUILogic has run, returns without showing
        // anything.
        if( isGroupName(groupName) ) {
            doUpdateUILogic(groupName);
            super.show();
        }
    }
    
    /**
     * True only when doNonUILogic cached a policy collection under this name; the put stores back
     * the value just read under the same key, so the map is left as it was.
     */
    private boolean isGroupName(String groupName) {
        Object groupPolicy = groupsPolicies.get(groupName);
        if (groupPolicy != null) {
            this.groupsPolicies.put(groupName, groupPolicy);
            return true;
        } else {
            return false;
        }
    }

    private void doUpdateUILogic(String groupName)
    {
        // Update UI
        this.btnClose.grabFocus();
        
        // Border title is the group name, a space, then the localized tlt_policies text.
        this.selectedPoliciesTitledBorder.setTitle(groupName + " " + this.resource.getString("tlt_policies"));
        
        // Centres using the 770 by 200 size fixed in initComponents.
        this.centerDialog(this.dialogSize.width, this.dialogSize.height);
        
        this.tblSelectedPoliciesModel.lstPolicies = new ArrayList();
        // The model shares the cached collection rather than a copy, and the cast means the policy
        // access has to return a List for this to work.
        this.tblSelectedPoliciesModel.lstPolicies = (List)groupsPolicies.get(groupName);
        // Makes the table re-read the row count and every cell from the new list.
        this.tblSelectedPoliciesModel.fireTableDataChanged();
    }
    
    /**
     * Read-only table model over one list of AppliancePolicy objects, fourteen columns wide; it
     * reads the dialog's group-name maps and resource bundle.
     */
    private class PoliciesTableModel extends AbstractTableModel
    {
		private static final long serialVersionUID = 1849476665071008230L;

		public List lstPolicies = new ArrayList();
        
        public PoliciesTableModel() {}

        public int getColumnCount()
        {
            return 14;
        }

        public int getRowCount()
        {
            // A null list, as when the cache holds no List for the group, shows as an empty table.
            if (this.lstPolicies == null)
            {
                return 0;
            }
            return this.lstPolicies.size();
        }

        public Object getValueAt(int row, int col)
        {
            AppliancePolicy policy = (AppliancePolicy) this.lstPolicies.get(row);

            switch(col)
            {
                case 0:
                    return policy.getPolicyName();
                case 1:
                    return applianceGroups.get(policy.getApplianceGroupPK());
                case 2:
                    return nodeGroups.get(policy.getNodeGroupPK());                    
                case 3:
                    // Column 3 yields a start/end pair only when both times are set; otherwise
                    // null, which TimePeriodTableCellRenderer shows as empty text.
                    if (policy.getPolicyStartTime() == null)
                    {
                        return null;
                    }                
                    if (policy.getPolicyEndTime() == null)
                    {
                        return null;
                    }
                    return new Date[]{policy.getPolicyStartTime(), policy.getPolicyEndTime()};
                    
                // day-of-week bits: Sunday 64, Monday 1 ... Saturday 32
                case 4: return checkBitInMask(policy.getPolicyDaysOfWeek(), 64);
                case 5: return checkBitInMask(policy.getPolicyDaysOfWeek(), 1);
                case 6: return checkBitInMask(policy.getPolicyDaysOfWeek(), 2);
                case 7: return checkBitInMask(policy.getPolicyDaysOfWeek(), 4);
                case 8: return checkBitInMask(policy.getPolicyDaysOfWeek(), 8);
                case 9: return checkBitInMask(policy.getPolicyDaysOfWeek(), 16);
                case 10: return checkBitInMask(policy.getPolicyDaysOfWeek(), 32);                
                // Raw priority value, turned into text by PriorityTableCellRenderer and the
                // tooltip code.
                case 11: return policy.getPolicyAccessLevel();
                case 12: return policy.getVmAccessLevel().toString();
                // Raw terminal block value; TBPriorityTableCellRenderer shows 0 and 1 as localized
                // text and anything else as blank.
                case 13: return policy.getPolicyTerminalBlock(); 
            }
            
            // Any column outside 0 to 13 has no value.
            return null;
        }

        public String getColumnName(int col)
        {
            switch(col)
            {
                case 0: return resource.getString("th_policy_name");
                case 1: return resource.getString("th_policy_appliance");
                case 2: return resource.getString("th_policy_node");
                case 3: return resource.getString("th_policy_time");
                case 4: return resource.getString("th_sun");
                case 5: return resource.getString("th_mon");
                case 6: return resource.getString("th_tue");
                case 7: return resource.getString("th_wed");
                case 8: return resource.getString("th_thu");
                case 9: return resource.getString("th_fri");
                case 10: return resource.getString("th_sat");
                case 11: return resource.getString("th_policy_priority");
                // These two headings are fixed English text rather than resource bundle entries.
                case 12: return "Virtual Media";
                case 13: return "Terminal Block";
            }        
            return null;
        }

        public boolean isCellEditable(int row, int col)
        {
            return false;
        }
        
        /**
         * Tests whether every bit of toWhich is set in mask; a null mask counts as no days.
         * Example: mask 65 (64 + 1) gives true for Sunday (65 & 64 = 64) and Monday (65 & 1 = 1)
         * and false for Tuesday (65 & 2 = 0).
         */
        private boolean checkBitInMask(Integer mask, int toWhich) {
            if (mask == null) {
                return false;
            }
            return (mask.intValue() & toWhich) == toWhich;
        }
    }
    
    
    /**
     * Policies table with a grouped header and cell tooltips.
     */
    private class PermissionsTable extends JTable
    {
		private static final long serialVersionUID = -3756752738107718585L;
		
		/**
		 * Built from the format_policy_time resource pattern, the same one
		 * TimePeriodTableCellRenderer uses.
		 */
		private SimpleDateFormat formatter = null;

    	
		public PermissionsTable(TableModel model)
		{
			super(model);
            formatter = new SimpleDateFormat(resource.getString("format_policy_time"));
		}
    	
		/**
		 * Called by JTable while the table is being built, so the header is a GroupableTableHeader
		 * that initTableColumns can add the day-of-week group to.
		 */
		protected JTableHeader createDefaultTableHeader(){
	 		return new GroupableTableHeader(columnModel);
		}
		
		/**
		 * Per-cell tooltips: text for names and times, localized level names for the priority and
		 * terminal block columns, and null (no tooltip) for the day columns and column 12.
		 */
		public String getToolTipText(MouseEvent me)
		{
			int col = this.columnAtPoint(me.getPoint());
			int row = this.rowAtPoint(me.getPoint());
			// Value fetched through JTable with view indexes, and the switch uses the view column,
			// so its cases line up with model columns while the columns stay in model order.
			Object val = this.getValueAt(row, col);

			String toolTip = null;
			switch(col)
			{
				case 0: 					
					toolTip = (String)val;
					break;
				case 1: 					
                    toolTip = (String)val;
					break;
				case 2:			        
                    toolTip = (String)val;
					break;
				// The tooltip joins start and end with " - ", e.g. "start - end" in the
				// format_policy_time pattern; a missing pair gives an empty string.
				case 3:
                    Date[] dates = (Date[])val;
                    if (dates == null) {
                        return "";
                    }
                    if ((dates[0] == null) || (dates[1] == null)) {
                        return "";
                    }
                    toolTip = formatter.format(dates[0]) + " - " + formatter.format(dates[1]);
					break;
				// Day-of-week columns 4 to 10 get no tooltip.
				case 4: break;
				case 5: break;
				case 6: break;
				case 7: break;
				case 8: break;
				case 9: break;
				case 10: break;
				// A value equal to one of the three PolicyPriority constants returns its localized
				// name at once.
				case 11:
                    Integer perm = (Integer)val;
                    if (perm.equals(PolicyPriority.DENY)) {
                        return resource.getString("cmb_deny");
                    } else if (perm.equals(PolicyPriority.VIEW)) {
                        return resource.getString("cmb_view");
                    } else if (perm.equals(PolicyPriority.CONTROL)) {
                        return resource.getString("cmb_control");
                    }
                    // unmatched values fall through to the terminal block check
                case 13:
                    perm = (Integer)val;
                    if (perm.equals(0)) {
                        toolTip = resource.getString("cmb_deny");
                    } else if (perm.equals(1)) {
                        toolTip = resource.getString("cmb_control");
                    }
                    break;
			}

			return toolTip;
		}

    }    

    
    /**
     * Must run after the table is built on PoliciesTableModel, since it fetches columns 0 to 13
     * from the column model generated from the model's fourteen columns.
     */
    private void initTableColumns(JTable table)
    {
        TableColumnModel colModel = table.getColumnModel();

        // Set up appearence for policies table
        TableColumn tc = null;
        tc = colModel.getColumn(0); // policy name
        tc.setWidth(50);
        tc = colModel.getColumn(1); // appliance name 
        tc.setWidth(50);
        tc = colModel.getColumn(2); // node name
        tc.setWidth(50);
        tc = colModel.getColumn(3); // time period
        tc.setCellRenderer(new TimePeriodTableCellRenderer());
        tc.setWidth(50);

        // Seven day columns, model columns 4 to 10, are placed under one shared th_policy_days
        // heading.
        ColumnGroup colGroup = new ColumnGroup(this.resource.getString("th_policy_days"));
        for(int i=4; i<11; i++)
        {
            tc = colModel.getColumn(i);
            // Each day column gets its own renderer instance carrying the check1 and check2
            // images.
            CheckBoxTableCellRenderer chkRenderer = new CheckBoxTableCellRenderer();
            chkRenderer.setIcon(this.ctx.getImageIcon("check1.gif"));
            chkRenderer.setSelectedIcon(this.ctx.getImageIcon("check2.gif"));
            tc.setCellRenderer(chkRenderer);
            // Min, preferred and max all set to 40 fix each day column at 40 pixels.
            tc.setMinWidth(40);
            tc.setWidth(40);
            tc.setMaxWidth(40);

            colGroup.add(tc);
        }

        // The cast holds only because PermissionsTable overrides createDefaultTableHeader.
        GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
        header.addGroup(colGroup);

        tc = colModel.getColumn(11); // access level
        tc.setCellRenderer(new PriorityTableCellRenderer());
        tc.setWidth(50);
        // Column 12 keeps the default renderer and shows the string from getValueAt as is.
        tc = colModel.getColumn(13); // terminal block
        tc.setCellRenderer(new TBPriorityTableCellRenderer());
        tc.setWidth(50);
    }
    
    /**
     * Renders the Date[] pair from model column 3 as "start - end" in the format_policy_time
     * pattern; any other value, null included, leaves the cell empty.
     */
    private class TimePeriodTableCellRenderer extends DefaultTableCellRenderer
    {
        private SimpleDateFormat formatter = null;

        public TimePeriodTableCellRenderer()
        {
            super();
            formatter = new SimpleDateFormat(resource.getString("format_policy_time"));
        }

        public Component getTableCellRendererComponent(
                JTable table,
                Object obj,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int col)
        {
            String txt = "";
            if (obj != null && obj instanceof Date[])
            {
                Date[] dates = (Date[]) obj;           
                // Relies on the model producing the pair only when both dates are non-null.
                txt = formatter.format(dates[0]) + " - " + formatter.format(dates[1]);
            }

            return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
        }

    }

    /**
     * Shows a priority Integer as the localized deny, view or control text; a non-Integer or
     * unmatched value gives an empty cell.
     */
    private class PriorityTableCellRenderer extends DefaultTableCellRenderer
    {
        public PriorityTableCellRenderer()
        {
            super();            
        }

        public Component getTableCellRendererComponent(
                JTable table,
                Object obj,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int col)
        {
            String txt = "";
            if (obj != null && obj instanceof Integer)
            {
                Integer perm = (Integer)obj;
                if (perm.equals(PolicyPriority.DENY)) {
                    txt = resource.getString("cmb_deny");
                } else if (perm.equals(PolicyPriority.VIEW)) {
                    txt = resource.getString("cmb_view");
                } else if (perm.equals(PolicyPriority.CONTROL)) {
                    txt = resource.getString("cmb_control");
                }
            }

            return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
        }

    }
    
    /**
     * Shows terminal block 0 as the deny text and 1 as the control text; anything else gives an
     * empty cell.
     */
    private class TBPriorityTableCellRenderer extends DefaultTableCellRenderer
    {
        public TBPriorityTableCellRenderer()
        {
            super();            
        }

        public Component getTableCellRendererComponent(
                JTable table,
                Object obj,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int col)
        {
            String txt = "";
            if (obj != null && obj instanceof Integer)
            {
                Integer perm = (Integer)obj;
                if (perm.equals(0)) {
                    txt = resource.getString("cmb_deny");
                } else if (perm.equals(1)) {
                    txt = resource.getString("cmb_control");
                }
            }

            return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
        }

    }
    
}
