/*
 * A modal Swing dialog that shows the details of one user group for a report: its users, its
 * localized privileges, its description and a read-only table of its appliance policies.
 * doNonUILogic loads every appliance group, node group and user group through the context's data
 * access. It caches group names by primary key and each user group's policy list by group name.
 * show then fills the text areas and points the table model at the cached list for that group, so
 * doNonUILogic has to run first or the table stays empty. The table model resolves keys through
 * those caches, and the renderers and tooltips turn date pairs, day bitmasks and priority integers
 * into localized text.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.UserGroupsDataPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.groupheader.ColumnGroup;
import com.cydavik.cc.ui.utils.groupheader.GroupableTableHeader;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Also acts as its own ActionListener; only the print button is routed here.
 */
public class UserGroupsDataDetailsDialog extends CCReportDetailsDialog 
implements ActionListener{

	private static final long serialVersionUID = 1095993690256085235L;

	/**
	 * Shared between the print button's action command and the check in actionPerformed, so both
	 * must use this constant.
	 */
	public static final String CMD_PRINT = "CMD_PRINT";

	private JTable tblSelectedPolicies;
	private PoliciesTableModel tblSelectedPoliciesModel;
	/**
	 * Maps an appliance group primary key to its name; it is refilled by doNonUILogic and read by
	 * column 1 of the policies table.
	 */
	private Map applianceGroups = new HashMap();
	private CCContext ctx;
	private CCResourceBundle resource;
	/**
	 * Maps a node group primary key to its name; it is refilled by doNonUILogic and read by column
	 * 2 of the policies table.
	 */
	private Map nodeGroups = new HashMap();

	private JTextArea taUsers;
    private JTextArea taPrivileges;
    
    private JTextField tfDescription;
    
    /**
     * Maps a user group name to its collection of appliance policies; if two groups share a name,
     * the later put replaces the earlier one.
     */
    private Hashtable groupsPolicies = new Hashtable();

    private JButton btnClose;
    private JButton btnPrint;
    private JScrollPane jspTblSelectedPolicies;
	/**
	 * Created with an empty title; doUpdateUILogic sets the localized text each time the dialog is
	 * shown.
	 */
	private TitledBorder selectedPoliciesTitledBorder;
	
	/**
	 * Applied in show after pack, so this fixed size replaces the packed size.
	 */
	private Dimension dialogSize;
	
	/**
	 * The panel handed to the printer; the button row sits outside it and so is not printed.
	 */
	private JPanel pnlMainPane;
	
	/**
	 * Built for the context's locale and used to turn raw privilege names into display text.
	 */
	private LocalizedMessages localizedMessages;
	
    /**
     * ctx and resource must be assigned before initComponents, because building the components
     * reads resource strings and the context.
     */
    public UserGroupsDataDetailsDialog(CCContext ctx){
    	super();
    	this.ctx = ctx;
    	localizedMessages = new LocalizedMessages(ctx.getLocale());
    	resource = this.ctx.getResourceBundle();
    	setModal(true);
    	initComponents();
    }
    
	/**
	 * Lays out a two-column grid: row 0 has the users and privileges labels, row 1 their text
	 * areas, rows 2 and 3 the description label and its field spanning both columns, and row 4 the
	 * policies table. The grid sits in a scroll pane at content row 0 that takes all extra space,
	 * with the buttons at row 1 anchored southeast.
	 */
	protected void initComponents(){
		pnlMainPane = new JPanel(new GridBagLayout());
		JScrollPane jspPnlMain = new JScrollPane(pnlMainPane);
		
		getContentPane().setLayout(new GridBagLayout());
		int currentRow=0;
				
		JLabel lblUsers = new JLabel(resource.getString("lbl_user_groups_data_report_details_users"));
		JLabel lblPrivileges = new JLabel(resource.getString("lbl_user_groups_data_report_details_privileges"));
		pnlMainPane.add(lblUsers, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
		pnlMainPane.add(lblPrivileges, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
		
		taUsers = new JTextArea();
		taPrivileges = new JTextArea();
		
		taPrivileges.setEditable(false);
		taUsers.setEditable(false);
		taUsers.setAutoscrolls(true);
		
		// Eight rows fix the preferred height, so longer user lists scroll instead of growing the
		// dialog.
		taUsers.setRows(8);
		JScrollPane jspUsers = new JScrollPane(taUsers);
		jspUsers.setMaximumSize(new Dimension(1,1));
		// The text area's border moves onto the scroll pane and is removed from the area, so a
		// single border frames the scrolling region.
		jspUsers.setBorder(taUsers.getBorder()); 
		jspUsers.setEnabled(false); 
		taUsers.setBorder(null);
		
		
		currentRow++;
		pnlMainPane.add(jspUsers, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
		pnlMainPane.add(taPrivileges, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

		currentRow++;
		JLabel lblDescription = new JLabel(resource.getString("lbl_user_groups_data_report_details_description"));
		pnlMainPane.add(lblDescription, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

		currentRow++;
		tfDescription = new JTextField();
		tfDescription.setEditable(false);;
		pnlMainPane.add(tfDescription, new GridBagConstraints(0, currentRow, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

		currentRow++;
		tblSelectedPoliciesModel = new PoliciesTableModel();
		// Must be a PermissionsTable before initTableColumns runs, since that method casts the
		// header to GroupableTableHeader, which this subclass creates.
		tblSelectedPolicies = new PermissionsTable(tblSelectedPoliciesModel);
        tblSelectedPolicies.putClientProperty("help_page", "editUserGroupPolicies.html#selectedPolicies");
		initTableColumns(tblSelectedPolicies);
		jspTblSelectedPolicies = new JScrollPane(tblSelectedPolicies);
		selectedPoliciesTitledBorder = new TitledBorder("");
		jspTblSelectedPolicies.setBorder(new CompoundBorder(selectedPoliciesTitledBorder, jspTblSelectedPolicies.getBorder()));
		pnlMainPane.add(jspTblSelectedPolicies, new GridBagConstraints(0, currentRow, 3, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
		
	
		getContentPane().add(jspPnlMain, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2,2,4,5), 0, 0));

	    //////////////////////////////////////////////
        // Buttons
        //////////////////////////////////////////////
	    btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        btnClose.putClientProperty("help_page", "editUserGroupPolicies.html#closeButton");

        btnPrint = new JButton(resource.getString("btn_print"));
        btnPrint.setActionCommand(CMD_PRINT);
        // Print clicks reach actionPerformed through CMD_PRINT.
        btnPrint.addActionListener(this);
		
	    JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object [] {btnPrint, btnClose}, false);

	    getContentPane().add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2,2,4,5), 0, 0));
	    
	    dialogSize = new Dimension(770, 500);
	}	
	
    /**
     * Refills the three caches from the data access layer. Each cache is cleared first, so a
     * second call replaces earlier data rather than merging with it, and a null collection leaves
     * that cache empty. It makes one policy query per user group.
     */
    public void doNonUILogic() {
		Collection appGroups = ctx.getAccess().getApplianceGroupAccess().getAllApplianceGroups();
		Collection nodesGroups = ctx.getAccess().getNodeGroupAccess().getAllNodeGroups();
		Collection groupColl = ctx.getAccess().getUserGroupAccess().getAllUserGroups();
         
		groupsPolicies.clear();
        if (groupColl != null)
        {
        	for (Iterator grIter = groupColl.iterator(); grIter.hasNext();){
        		UserGroup group = (UserGroup) grIter.next();

        		Collection groupPolicies = ctx.getAccess().getPolicyAccess().getAppliancePoliciesForUserGroup((UserGroupPK)group.getPrimaryKey());
        		// Groups whose policy query returns null get no entry, so their table later shows
        		// zero rows.
        		if (groupPolicies != null)
        			groupsPolicies.put(group.getName(), 
        					groupPolicies);
        	}
        }
        
        applianceGroups.clear();
        if(appGroups!=null) {
	        Iterator ite = appGroups.iterator();
	        while(ite.hasNext()) {
	        	ApplianceGroup appGroup = (ApplianceGroup)ite.next();
	        	applianceGroups.put(appGroup.getPrimaryKey(), appGroup.getName());
	        }
        }
        
        nodeGroups.clear();
        if(nodesGroups!=null) {
	        Iterator ite = nodesGroups.iterator();
	        while(ite.hasNext()) {
	        	NodeGroup nodeGroup = (NodeGroup)ite.next();
	        	nodeGroups.put(nodeGroup.getPrimaryKey(), nodeGroup.getName());
	        }
        }
    }	
	   
    /**
     * Sets a title containing the group name, fills the controls, then packs and forces dialogSize
     * before centering on the context's option component. Since the dialog is modal, super.show()
     * blocks until it is hidden.
     */
    public void show(UserGroupsDataPane.UserGroupFeatures ugf){
    	setTitle(resource.getMessage("dlg_users_groups_data_report_details", new Object[] {ugf.getName()}));
		doUpdateUILogic(ugf);
		pack();
	    setSize(dialogSize);
		setLocationRelativeTo(ctx.getOptionComponent());
    	super.show();
    }
    
	/**
	 * The three text controls are cleared first because the lists below are added with append and
	 * would otherwise pile onto the previous group's text.
	 */
	private void doUpdateUILogic(UserGroupsDataPane.UserGroupFeatures ugf){ 
		taPrivileges.setText("");
		taUsers.setText("");
		tfDescription.setText("");

		Collection sb = new LinkedList<String>();
        
        // Each privilege name is trimmed and translated through localizedMessages; the LinkedList
        // keeps the original order.
        Collection privileges = ugf.getPrivilegesNames();
        for (Iterator it = privileges.iterator(); it.hasNext();){
        	String message = (String)it.next();
        	localizedMessages.setMessage(message.trim());
        	sb.add(localizedMessages.getLocalizedMessageByNonLocalized(message.trim()));
        }        	
	        
		// A newline goes only between entries, so privileges A, B, C become "A\nB\nC" with no
		// trailing blank line.
		for (Iterator iterator = sb.iterator(); iterator.hasNext();){
			String privelege = (String) iterator.next();
			if (iterator.hasNext())
				taPrivileges.append(privelege + "\n");
			else
				taPrivileges.append(privelege);
		}
		
        tfDescription.setText(ugf.getDescription());
        // Users are listed by uid, joined the same way as the privileges.
        for (Iterator iterator = ugf.getUsers().iterator(); iterator.hasNext();){
        	UserPK userPK = (UserPK) iterator.next();
        	if (iterator.hasNext())
        		taUsers.append(userPK.getUid() + "\n");
        	else
        		taUsers.append(userPK.getUid());
        }
        
        btnClose.grabFocus();
		
		selectedPoliciesTitledBorder.setTitle(resource.getString("lbl_user_groups_data_report_details_policies"));

        //////////////////////////////////////////////
        // Selected Policies
        //////////////////////////////////////////////
		this.tblSelectedPoliciesModel.lstPolicies = new ArrayList();
		// Points the model at the cached list for this group name; a missing name gives null,
		// which getRowCount reports as zero rows. The event below makes the table query the model
		// again.
		this.tblSelectedPoliciesModel.lstPolicies = (List)groupsPolicies.get(ugf.getName());
		this.tblSelectedPoliciesModel.fireTableDataChanged();

	}	
   
    /**
     * Fixed 14 columns: 0 name, 1 appliance group, 2 node group, 3 time range, 4 to 10 Sunday to
     * Saturday, 11 priority, 12 virtual media, 13 terminal block. No cell is editable.
     */
    private class PoliciesTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1849476665071008230L;

        /**
         * Assigned directly by the dialog on each show; it may be null.
         */
        public List lstPolicies = new ArrayList();
        
        public PoliciesTableModel(){
        }
        
        public int getColumnCount() {
            return 14;
        }

        public int getRowCount() {
            if (this.lstPolicies == null) {
                return 0;
            }
            return this.lstPolicies.size();
        }

        public Object getValueAt(int row, int col) {
            AppliancePolicy appliancePolicy = (AppliancePolicy) this.lstPolicies.get(row);
            switch (col) {
                    case 0:
                        return appliancePolicy.getPolicyName();
                    case 1:
                    	// A key missing from the cache yields null, which renders as an empty
                    	// cell.
                    	return applianceGroups.get(appliancePolicy.getApplianceGroupPK());
                    case 2:
                    	return nodeGroups.get(appliancePolicy.getNodeGroupPK());
                    case 3:
        	             // The range is returned only when both ends are set; otherwise the
        	             // renderer shows nothing.
        	             if (appliancePolicy.getPolicyStartTime() == null) return null;
        	             if (appliancePolicy.getPolicyEndTime() == null) return null;
        	             return new Date[] { appliancePolicy.getPolicyStartTime(),  appliancePolicy.getPolicyEndTime()};
                    // day-of-week bits: Monday = 1 ... Saturday = 32, Sunday = 64
                    case 4:
                        // Example with mask 65 (Sunday plus Monday): column 4 tests 65 & 64 = 64,
                        // so it is true; column 5 tests 65 & 1 = 1, also true; column 6 tests 65 &
                        // 2 = 0, so it is false.
                        return checkBitInMask(appliancePolicy.getPolicyDaysOfWeek(), 64);
                    case 5:
                        return checkBitInMask(appliancePolicy.getPolicyDaysOfWeek(), 1);
                    case 6:
                        return checkBitInMask(appliancePolicy.getPolicyDaysOfWeek(), 2);
                    case 7:
                        return checkBitInMask(appliancePolicy.getPolicyDaysOfWeek(), 4);
                    case 8:
                        return checkBitInMask(appliancePolicy.getPolicyDaysOfWeek(), 8);
                    case 9:
                        return checkBitInMask(appliancePolicy.getPolicyDaysOfWeek(), 16);
                    case 10:
                        return checkBitInMask(appliancePolicy.getPolicyDaysOfWeek(), 32);
                    case 11:
                    	return appliancePolicy.getPolicyAccessLevel();
                    case 12:
                    	return appliancePolicy.getVmAccessLevel().toString();
                    case 13:
                    	return appliancePolicy.getPolicyTerminalBlock();
                
            }
            // Column indexes outside 0 to 13 give null.
            return null;
        }

        public String getColumnName(int col) {
        	switch (col){
        		case 0:
        			return resource.getString("th_policy_name");
        		case 1:
        			return resource.getString("th_policy_appliance");
        		case 2:
        			return resource.getString("th_policy_node");
        		case 3:
        		    return resource.getString("th_policy_time");
        		case 4:
        			return resource.getString("th_sun");
        		case 5:
        			return resource.getString("th_mon");
        		case 6:
        			return resource.getString("th_tue");
        		case 7:
        			return resource.getString("th_wed");
        		case 8:
        			return resource.getString("th_thu");
        		case 9:
        			return resource.getString("th_fri");
        		case 10:
        			return resource.getString("th_sat");
        		case 11:
        			return resource.getString("th_policy_priority");
        		case 12:
        			// Columns 12 and 13 use fixed English text instead of the resource bundle.
        			return "Virtual Media";
        		case 13:
        			return "Terminal Block";        			
        	}        	
            return null;
        }

        public boolean isCellEditable(int row, int col) {
        	return false;
        } 
        
        /**
         * A null mask counts as no days. Otherwise the result is true only when every bit of
         * toWhich is set in mask.
         */
        private boolean checkBitInMask(final Integer mask, final int toWhich) {
        	if (null == mask) {
        		return false;
        	}	
            return (mask & toWhich) == toWhich; 
        }
    }	
    
    /**
     * A JTable that supplies a groupable header and per-cell tooltips built from the model values.
     */
    private class PermissionsTable extends JTable{
		private static final long serialVersionUID = -3756752738107718585L;

		/**
		 * Uses the same bundle pattern as TimePeriodTableCellRenderer, so tooltips match the cell
		 * text.
		 */
		private SimpleDateFormat formatter = null;

		public PermissionsTable(TableModel model) {
			super(model);
			formatter = new SimpleDateFormat(resource.getString("format_policy_time"));
		}

		/**
		 * The grouped day header needs GroupableTableHeader; this override returns null so the
		 * header itself shows no tooltip.
		 */
		protected JTableHeader createDefaultTableHeader() {
	    	return new GroupableTableHeader(columnModel){
				public String getToolTipText(MouseEvent e) { 
					return null;
				} 
	    	};
	    }		
		
		/**
		 * Columns 0 to 2 show their text as is, column 3 shows the formatted range, and columns 11
		 * and 13 map known priority values to localized names. Columns 4 to 10 and 12 reach the
		 * default branch and return null.
		 */
		public String getToolTipText(MouseEvent me){
			int col = columnAtPoint(me.getPoint());
			int row = rowAtPoint(me.getPoint());
			Object val = getValueAt(row, col);
			
			switch (col) {

            case 0: {
                    return (String) val;
            }
            case 1: {
            		return (String) val;
            }
            case 2: {
            		return (String) val;
            }
            case 3: {
            		Date[] dates = (Date[]) val;
            		// A policy without both ends gives empty tooltip text.
            		if (dates == null) return ""; 
            		if (dates[0] == null || dates[1] == null) return "";
            		return formatter.format(dates[0]) + " - " + formatter.format(dates[1]);
            }
            case 11: {
            		Integer perm = (Integer) val;
            		if (perm.equals(PolicyPriority.DENY))
    					return resource.getString("cmb_deny");
    				else if (perm.equals(PolicyPriority.VIEW))
    					return resource.getString("cmb_view");
    				else if (perm.equals(PolicyPriority.CONTROL))
    					return resource.getString("cmb_control");
            }
            case 13: {
        		Integer perm = (Integer) val;
        		if (perm.equals(0))
					return resource.getString("cmb_deny");
				else if (perm.equals(1))
					return resource.getString("cmb_control");
        	}        			
            default:
                    ;

			}
			return null;
		}
	}
    
    /**
     * Sets widths and renderers by the model's column order, so it must change together with
     * PoliciesTableModel. The seven day columns are pinned to 40 pixels by equal min, width and
     * max, and are grouped under one days heading.
     */
    private void initTableColumns(JTable table){
		TableColumnModel colModel = table.getColumnModel();
		TableColumn tc =null;
		
		tc = colModel.getColumn(0);
        tc.setWidth(50);
        tc = colModel.getColumn(1);
        tc.setWidth(50);
        tc = colModel.getColumn(2);
        tc.setWidth(50);
        
		tc = colModel.getColumn(3);
        tc.setCellRenderer(new TimePeriodTableCellRenderer());
        tc.setWidth(50);
        
        ColumnGroup colGroup = new ColumnGroup(resource.getString("th_policy_days"));
        for (int i=4; i<11; i++){
        	tc = colModel.getColumn(i);
	        // Each day column gets its own renderer instance with the two check icons from the
	        // context.
	        CheckBoxTableCellRenderer chkRenderer = new CheckBoxTableCellRenderer();
	        chkRenderer.setIcon(ctx.getImageIcon("check1.gif"));
	        chkRenderer.setSelectedIcon(ctx.getImageIcon("check2.gif"));
	        tc.setCellRenderer(chkRenderer);
	        tc.setMinWidth(40);
	        tc.setWidth(40);
	        tc.setMaxWidth(40);
	        colGroup.add(tc);        	
        }
        // This cast holds because PermissionsTable.createDefaultTableHeader returns a
        // GroupableTableHeader.
        GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
        header.addGroup(colGroup);
        tc = colModel.getColumn(11);
        tc.setCellRenderer(new PriorityTableCellRenderer());
        tc.setWidth(50);
        
        tc = colModel.getColumn(13);
        tc.setCellRenderer(new TBPriorityTableCellRenderer());
        tc.setWidth(50);
	}	
    
	/**
	 * Renders a Date[] cell as "start - end" using the bundle's time pattern; any other value,
	 * including null, renders blank.
	 */
	private class TimePeriodTableCellRenderer extends DefaultTableCellRenderer{
	    private SimpleDateFormat formatter = null;
	    
		public TimePeriodTableCellRenderer(){
	    	formatter = new SimpleDateFormat(resource.getString("format_policy_time"));
	    }
	    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {
	    	String txt = "";
	    	if (obj != null && obj instanceof Date[]){
	    		Date[] dates = (Date[]) obj;
	    		txt = formatter.format(dates[0]) + " - " + formatter.format(dates[1]);
	    	}
	        return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
	    }
	}	
	
	/**
	 * Compares the cell against the PolicyPriority constants with equals; null or any other
	 * integer renders blank.
	 */
	private class PriorityTableCellRenderer extends DefaultTableCellRenderer{

	    public PriorityTableCellRenderer(){
	    	
	    }
	    
	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {
	    	
	    	String txt = "";
	    	if (obj != null && obj instanceof Integer){
	    		Integer perm = (Integer) obj;
	    		if (perm.equals(PolicyPriority.DENY))
					txt = resource.getString("cmb_deny");
				else if (perm.equals(PolicyPriority.VIEW))
					txt = resource.getString("cmb_view");
				else if (perm.equals(PolicyPriority.CONTROL))
					txt = resource.getString("cmb_control");
	    	}
	        return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
	    }
	}
	
	/**
	 * Terminal block value 0 shows the deny label and 1 the control label; anything else renders
	 * blank.
	 */
	private class TBPriorityTableCellRenderer extends DefaultTableCellRenderer{

	    public TBPriorityTableCellRenderer(){
	    	
	    }
	    
	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {
	    	
	    	String txt = "";
	    	if (obj != null && obj instanceof Integer){
	    		Integer perm = (Integer) obj;
	    		if (perm.equals(0))
					txt = resource.getString("cmb_deny");
				else if (perm.equals(1))
					txt = resource.getString("cmb_control");
	    	}
	        return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
	    }
	}
	
	
	/**
	 * Only CMD_PRINT is handled; it prints pnlMainPane, so the printout has the details and the
	 * table but not the buttons.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		String cmd = e.getActionCommand();
		if (cmd.equals(CMD_PRINT)){
			PrintUtilities.printComponent(this.pnlMainPane);
		}
	}	
	
}
