/*
 * Shows a read-only report of user groups in a sortable Swing table, one row per group with its
 * name, node groups, description, privileges and policies. execute pulls the report data from the
 * access layer, logs an audit message and turns each entry into a UserGroupFeatures record;
 * postExecute accepts such a collection, copies it into the table model, sorts and selects the
 * first row. Double-clicking a row or pressing Enter in the table opens a details dialog for the
 * record under that row, mapping the sorted view row back to the model row first. The save button
 * writes a text rendering of all rows to a file the user picks.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.command.objects.impl.report.result.GetUserGroupsDataReportCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.event.EventGroup;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.UserGroupsDataDetailsDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;
import com.cydavik.cc.ui.utils.formatters.ObjectToStringFormatter;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class UserGroupsDataPane extends CCActionPane {
    public UserGroupsDataPane(CCContext ctx) {
        super(ctx);
        putClientProperty("help_page", "groupData.html");
        // Created here rather than in initComponents because the table model's getValueAt uses
        // this shared instance to localize names, privileges and policies.
        localizedMessages = 
        	new LocalizedMessages(ctx.getLocale());
        getStateControler().setStateControllerEnabled(false);
    }

    /**
     * The order matters: the model is wrapped by the sorter and the table is built over the
     * sorter, so the table's row indices are view indices that showDetails must translate with
     * modelIndex before reading the model's list.
     */
    public void initComponents() {
        tblUserModel = new UserGroupsModel();
        userGroupSorter = new TableSorter(tblUserModel);
        tblUserGroups = new CCTable(userGroupSorter);
        // Hooking the sorter to the header lets clicks on column headers change the sort order.
        userGroupSorter.setTableHeader(tblUserGroups.getTableHeader());

        tblUserGroups.putClientProperty("help_page", "groupData.html#userGroups");
        userGroupDataDetailsDialog = new UserGroupsDataDetailsDialog(ctx);
        JScrollPane jspTblUsers = new JScrollPane(tblUserGroups);

        // A small preferred size is enough because the weights of 1.0 and BOTH fill below let the
        // scroll pane take all spare space.
        jspTblUsers.setPreferredSize(new Dimension(150, 50));
        this.add(jspTblUsers, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 4, 4, 4, 4 ), 0, 0 ));

        btnSaveToFile = new JButton(resource.getString("btn_save_to_file"));
        btnSaveToFile.putClientProperty("help_page", "groupData.html#manageUserGroupReportButton");
        // actionPerformed tells the two buttons apart by these command strings, so they must match
        // CMD_CLOSE and CMD_SAVE_TO_FILE.
        btnSaveToFile.setActionCommand(CMD_SAVE_TO_FILE);
        btnSaveToFile.addActionListener(this);

        btnCancel = new JButton(resource.getString("btn_close"));
        btnCancel.putClientProperty("help_page", "groupData.html#closeButton");
        btnCancel.setActionCommand(CMD_CLOSE);
        btnCancel.addActionListener(this);
        
        JPanel pnlButtons = GUIUtils.constructButtonsPane(
        		new Object[] { btnSaveToFile, btnCancel }, false);
        
        // Placed at grid row 6 with a vertical weight of 0, so the buttons stay at their natural
        // size below the table, aligned to the right.
        this.add(pnlButtons, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets( 0, 0, 4, 5 ), 0, 0 ));
       
        // Joins a collection's items with newlines; it is attached to detail items 2 and 3, which
        // are shown as text areas.
        ObjectToStringFormatter collToStringFormatter =
			new CollectionToStringFormatter("\n");
        
        DefaultReportDetailsModel userGroupsDetailModel = 
        	new DefaultReportDetailsModel(tblUserGroups);
        userGroupsDetailModel.setDialogHelpResource("userGroupDetail.html");
        userGroupsDetailModel.setTitle("dlg_user_group_details");
        userGroupsDetailModel.addItemMask(2, "JTEXTAREA", collToStringFormatter);
        userGroupsDetailModel.addItemMask(3, "JTEXTAREA", collToStringFormatter);
        
        // One listener serves both paths to the details dialog: double-clicks through mouseClicked
        // and Enter through EnterAction, which forwards to its actionPerformed.
        userGroupsDetailsInvokerListener = 
        	new UserGroupsDataReportDetailsInvokerListener(ctx);
        tblUserGroups.addMouseListener(userGroupsDetailsInvokerListener);
		// The name is checked in EnterAction, so it must stay equal to the string tested there.
		tblUserGroups.setName("tblUserGroups");
		ActionMap userGroupsActionMap = tblUserGroups.getActionMap();
		// JTable binds Enter to "selectNextRowCell"; replacing that entry makes Enter open the
		// details dialog instead of moving the selection down.
		userGroupsActionMap.put("selectNextRowCell", new EnterAction());
    }
    
    private class EnterAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		/**
		 * Forwards only events whose source is this pane's table, recognised by the name set in
		 * initComponents.
		 */
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			if (o instanceof JTable) {
				JTable table = (JTable) o; 
				if (table.getName().equals("tblUserGroups")) {  //NOPMD
					userGroupsDetailsInvokerListener.actionPerformed(e);
				}
			}
		}
    }

    public String getTitle() {
        return resource.getString("main_user_group_data");
    }

    public int getColumnsCount() {
        return 1;
    }

    /**
     * Each UserGroupData entry is copied into a UserGroupFeatures through its setters, so no extra
     * access calls are made per group, unlike the UserGroup constructor. When the access layer
     * returns null, the audit message is still logged and an empty list is returned. The table
     * model's list is not touched here; postExecute fills it.
     */
    protected Object execute() {
    	Collection userGroupRecords = new ArrayList();
        Collection groupColl = access.getUserGroupAccess().getUserGroupsData();
        access.getSystemAccess().logAuditTrailMessage(MessageCode.USER_GROUP_DATA_REPORT_INVOKED, null);
        
        if (groupColl != null) {
        	Iterator grIter = groupColl.iterator();
            while (grIter.hasNext()) {
            	GetUserGroupsDataReportCommandResult.UserGroupData ug = 
            		(GetUserGroupsDataReportCommandResult.UserGroupData)grIter.next();
            	UserGroupFeatures ugf = new UserGroupFeatures();
            	
            	ugf.setGroupName(ug.getUserGroup().getName());
            	ugf.setGroupDescription(ug.getUserGroup().getDescription());
            	ugf.setGroupPolicies(ug.getPolicies());
            	ugf.setGroupPrivileges(ug.getPrivileges());
            	ugf.setNodeGroups(ug.getNodeGroups());
            	ugf.setUsers(ug.getUsers());

            	userGroupRecords.add(ugf);
            }
            tblUserModel.fireTableDataChanged();
        }
        
        userGroupDataDetailsDialog.doNonUILogic();

        return userGroupRecords;
    }

    /**
     * whichPaneDataCollectionIsNotNull stays -1 when no record arrives and becomes 0 once at least
     * one is added; only then is row 0 selected and focused, after the superclass step. For
     * example, three records give 0 and the first sorted row is selected, while an empty result
     * leaves nothing selected and the save button disabled.
     */
    protected void postExecute(Object obj) {
        int whichPaneDataCollectionIsNotNull = -1;
        // Any earlier sort is cleared, then status 1 is applied to column 0 and then column 1.
        userGroupSorter.cancelSorting();
        userGroupSorter.setSortingStatus(0, 1);
        userGroupSorter.setSortingStatus(1, 1);
        if (obj instanceof Collection) {
            // The cast needs an ArrayList specifically; another Collection type would throw
            // ClassCastException here.
            Collection logRecords = (ArrayList) obj;
            // Clearing first keeps repeated runs from appending the same groups again.
            tblUserModel.lstUserGroups.clear();
            if (logRecords != null) {
                Iterator grIter = logRecords.iterator();
                while (grIter.hasNext()) {
                    UserGroupFeatures ugf = (UserGroupFeatures) grIter.next();
                    tblUserModel.lstUserGroups.add(ugf);
                    whichPaneDataCollectionIsNotNull = 0;
                }            	
            }
            // Saving is possible only when the table has at least one row.
            btnSaveToFile.setEnabled(tblUserModel.getRowCount() != 0);
        }
        
        shouldShowPanel = true;
        super.postExecute(obj);
        
        switch(whichPaneDataCollectionIsNotNull) {
        	case 0 : 
        		tblUserGroups.getSelectionModel().setSelectionInterval(0,0);
        		tblUserGroups.grabFocus();
        		break;
        }
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
    	// The wait cursor is set for both commands and reset at the end of the method.
    	ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String cmd = e.getActionCommand();
        if (cmd.equals(CMD_CLOSE)) {
            hidePane();
        } else if (cmd.equals(CMD_SAVE_TO_FILE)) {
        	// The text is built from the model's list in its stored order, not in the order the
        	// sorted table shows.
        	String data = ManageReportsUtil.getUserGroupDataFromRecord(
        			tblUserModel.lstUserGroups, ctx);
        	
        	String fileName = ManageReportsUtil.getFileName(ctx); 
        	
        	boolean error = false;
        	OutputStreamWriter osw = null;
        	
        	// When getFileName returns null nothing is written and no message appears.
        	if (fileName != null) {
        		try {
        			osw = 
        				ManageReportsUtil.getExportFileOutputStreamWriter(fileName, 
        						ctx.getLocale());
        			osw.write(data);
        			osw.close();
        			
        		} catch (FileNotFoundException fnfe) {
        			error = true;
        		} catch (java.lang.SecurityException se) {
        			error = true;
        		} catch (IOException ioe) {
        			error = true;
        		}
        		
        		if (error) {
        			JOptionPane.showMessageDialog(this, 
        					resource.getString("msg_writing_reports_data_error"), 
        					resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
        		}
        	}
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Table model listing the user groups.
     */
    private class UserGroupsModel extends AbstractTableModel {
		private static final long serialVersionUID = 2706279453708939187L;

        /**
         * With five columns this returns 4, the last column index.
         */
        public int GetColumnWithButtonsIndex() {
            return getColumnCount()-1;
        }

        /**
         * UserGroupsModel constructor.
         */
        public UserGroupsModel() {
            super();
        }

        /**
         * Returns number of columns.
         *
         * @return number of columns.
         */
        public int getColumnCount() {
        	return 5;
        }

        /**
         * Returns number of rows.
         *
         * @return number of rows.
         */
        public int getRowCount() {
            // Guards against a null list, though the field is initialised when the model is
            // created.
            if (lstUserGroups == null)
                return 0;
            return lstUserGroups.size();
        }

        /**
         * Returns value at the specified position.
         *
         * @param row row index.
         * @param col column index.
         * @return value at the specified position.
         */
        public Object getValueAt(int row, int col) {
        	// row is a model index; callers working with the sorted view must translate it first.
        	UserGroupFeatures ugf = (UserGroupFeatures)lstUserGroups.get(row);
            switch (col) {
                case 0:
                	// The shared LocalizedMessages gets the raw text before each lookup, so the
                	// message set and the text looked up are always the same string.
                	localizedMessages.setMessage(ugf.getName());
                	return localizedMessages.getLocalizedMessageByNonLocalized(
                			ugf.getName());

                case 1:
                	// Node group names are joined with ", " and no trailing separator: names "A"
                	// and "B" give "A, B". Every element must be a String, and a null collection
                	// throws.
                	StringBuffer names = new StringBuffer();
                	Collection nodeGroups = ugf.getNodeGroups();
                	
                	Iterator iterator = nodeGroups.iterator();
                	while (iterator.hasNext()) {
                		String groupName = (String) iterator.next();
                		if (iterator.hasNext()) {
                    		names.append(groupName).append(", ");
                		} else {
                			names.append(groupName);
                		}
                	}
                	
                    return names.toString();
                    
                case 2:
                    // Null or empty descriptions show as "---", so the cell never looks blank.
                    if (ugf.getDescription() == null ||
                            ugf.getDescription().equals("")) {
                        return "---";
                    } else {
                        return ugf.getDescription();
                    }

                case 3:
                	// Each privilege name is trimmed, localized and joined with ", "; an empty
                	// list gives an empty string.
                	StringBuffer sb = new StringBuffer();
                    Collection privileges = ugf.getPrivilegesNames();
                    Iterator it = privileges.iterator();
                    while(it.hasNext()) {
                        String message = (String)it.next();
                        localizedMessages.setMessage(message.trim());
                    	if (it.hasNext()) {
                            sb.append(localizedMessages.
                            		getLocalizedMessageByNonLocalized(
                            				message.trim())).append(", ");
                        } else {
                            sb.append(localizedMessages.
                            		getLocalizedMessageByNonLocalized(
                            				message.trim()));
                        }
                    }
                    return sb.toString();

                case 4:
                	// Same joining as column 3, applied to policy names; the variables from that
                	// case are reused.
                	sb = new StringBuffer();
                    privileges = ugf.getPoliciesNames();
                    it = privileges.iterator();
                    while (it.hasNext()) {
                        String message = (String)it.next();
                        localizedMessages.setMessage(message.trim());
                    	if (it.hasNext()) {
                            sb.append(localizedMessages.
                            		getLocalizedMessageByNonLocalized(
                            				message.trim())).append(", ");
                        } else {
                            sb.append(localizedMessages.
                            		getLocalizedMessageByNonLocalized(
                            				message.trim()));
                        }
                    }
                    return sb.toString();

                default:
                    return null;
            }
        }

        public String getColumnName(int col) {
            switch (col) {
                case 0: return resource.getString("th_user_group_name");
                case 1: return resource.getString("th_node_groups");
                case 2: return resource.getString("th_user_group_description");
                case 3: return resource.getString("th_user_privileges");
                case 4: return resource.getString("th_user_policies");
                default: return null;
            }
        }

        /**
         * Every cell is read-only; the table only displays and opens details.
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }
        
        /**
         * Returns the record itself, for the details dialog; expects a model index.
         */
        public Object getObjectForRow(int row) {
            return lstUserGroups.get(row);
        }        

        /**
         * Filled by postExecute and read by getValueAt, the save action and showDetails.
         */
        protected List lstUserGroups = new ArrayList();
    }

    
    
    /**
     * Holds one report row. It is filled either through the setters, as execute does, or through
     * the UserGroup constructor, which queries the access layer for each part.
     */
    public class UserGroupFeatures {

    	public UserGroupFeatures(){}

    	public UserGroupFeatures(UserGroup userGroup) {

    		groupName = userGroup.getName();
    		groupDescription = userGroup.getDescription();

    		groupPrivileges = loadPrivileges(userGroup);
    		groupPolicies = loadPolicies(userGroup);
    		users = loadUsers(userGroup);

    		// Must run after loadPolicies, because loadNodeGroups walks groupPolicies to find
    		// which node groups the group reaches.
    		nodeGroups = loadNodeGroups(userGroup);

    	}

    	/**
    	 * Builds a map from every node group's primary key to its name, then keeps the names of
    	 * node groups referenced by this group's policies. The set removes repeats: two policies
    	 * on the same node group yield one name. Policies whose key is not in the map are skipped,
    	 * and lookups depend on the key's equals and hashCode.
    	 */
    	private Collection loadNodeGroups(UserGroup userGroup) {
    		Collection allGroups = access.getNodeGroupAccess().getAllNodeGroups();

    		Set result = new HashSet();
    		Map nodeGroups = new HashMap();

    		if (allGroups != null) {
    			Iterator ite = allGroups.iterator();
    			while (ite.hasNext()) {
    				NodeGroup nodeGroup = (NodeGroup) ite.next();
    				nodeGroups.put(nodeGroup.getPrimaryKey(), nodeGroup.getName());
    			}
    		}

    		Iterator iterator = groupPolicies.iterator();
    		while (iterator.hasNext()) {
    			AppliancePolicy policy = (AppliancePolicy) iterator.next();
    			if (nodeGroups.get(policy.getNodeGroupPK()) != null) {
    				result.add(nodeGroups.get(policy.getNodeGroupPK()));
    			}
    		}

    		return result;
    	}

    	private Collection loadUsers(UserGroup userGroup) {

    		return access.getUserGroupAccess().getUsersForGroup((UserGroupPK)userGroup.getPrimaryKey());

    	}

    	/**
    	 * Joins names with the given delimiter and no leading or trailing copy: names "a" and "b"
    	 * with ";" give "a;b". An empty list gives "".
    	 */
    	public String getPrivilegesNamesAsString(String delimiter) {
    		Collection privilegesNames = getPrivilegesNames();
    		if (privilegesNames == null || privilegesNames.size() == 0)
    			return "";

    		Iterator it = privilegesNames.iterator();
    		String strPrivileges = (String)it.next();
    		while (it.hasNext()) {
    			strPrivileges = strPrivileges.concat(delimiter + (String)it.next());
    		}
    		return strPrivileges;
    	}
    	/**
    	 * Same joining as getPrivilegesNamesAsString, over the policy names.
    	 */
    	public String getPoliciesNamesAsString(String delimiter) {
    		Collection policiesNames = getPoliciesNames();
    		if (policiesNames == null || policiesNames.size() == 0)
    			return "";

    		Iterator it = policiesNames.iterator();
    		String strPolicies = (String)it.next();
    		while (it.hasNext()) {
    			strPolicies = strPolicies.concat(delimiter + (String)it.next());
    		}
    		return strPolicies;
    	}

    	public String getName() {
    		return groupName;
    	}

    	public String getDescription() {
    		return groupDescription;
    	}

    	/**
    	 * Returns a new list on each call, in the iteration order of groupPolicies; groupPolicies
    	 * must be set first or this throws.
    	 */
    	public List getPoliciesNames() {
    		List policiesNames = new ArrayList();
    		
    		String policyName = "";
    		Iterator polIter = groupPolicies.iterator();
    		while(polIter.hasNext()) {
    			AppliancePolicy policy = (AppliancePolicy) polIter.next();
    			policyName = policy.getPolicyName();
    			policiesNames.add(policyName);
    		}
    		return policiesNames;
    	}

    	/**
    	 * Only CommandGroup and EventGroup entries add a name, each taken from its primary key;
    	 * any other element is skipped silently.
    	 */
    	public List getPrivilegesNames() {
    		List privilegesNames = new ArrayList();
    		
    		String privilegeName = "";
    		Iterator privIter = groupPrivileges.iterator();
    		while(privIter.hasNext()) {
    			Object privilege = privIter.next();
    			if (privilege instanceof CommandGroup) {
    				CommandGroup commandPrivilege = (CommandGroup) privilege;
    				privilegeName = ((CommandGroupPK) commandPrivilege.getPrimaryKey()).getName();
    				privilegesNames.add(privilegeName);
    			} else if (privilege instanceof EventGroup) {
    				EventGroup eventPrivilege = (EventGroup) privilege;
    				privilegeName = ((EventGroupPK) eventPrivilege.getPrimaryKey()).getName();
    				privilegesNames.add(privilegeName);
    			} 
    		}

    		return privilegesNames;
    	}

    	/**
    	 * Passes true to the features lookup along with the group's key; the result may contain
    	 * both command and event groups, as getPrivilegesNames expects.
    	 */
    	private Collection loadPrivileges(UserGroup userGroup) {
    		Collection commandGroups = null;
    		UserGroupPK userGroupPK = (UserGroupPK)userGroup.getPrimaryKey();
    		
			commandGroups = access.getFeauturesAccess()
					.getCommandGroupsForUserGroup(userGroupPK, true);

    		return commandGroups;
    	}

    	private Collection loadPolicies(UserGroup userGroup) {

    		return access.getPolicyAccess().getAppliancePoliciesForUserGroup((UserGroupPK)userGroup.getPrimaryKey());

    	}

    	/**
    	 * On the setter path this holds whatever the report supplied; column 1 of the table casts
    	 * each element to String.
    	 */
    	public Collection getNodeGroups() {
    		return nodeGroups;
    	}

    	public Collection getUsers() {
			return users;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void setGroupDescription(String groupDescription) {
			this.groupDescription = groupDescription;
		}

		public void setGroupPolicies(Collection groupPolicies) {
			this.groupPolicies = groupPolicies;
		}

		public void setGroupPrivileges(Collection groupPrivileges) {
			this.groupPrivileges = groupPrivileges;
		}

		public void setUsers(Collection users) {
			this.users = users;
		}

		public void setNodeGroups(Collection nodeGroups) {
			this.nodeGroups = nodeGroups;
		}

		private String groupName;
    	private String groupDescription;
    	private Collection groupPolicies;
    	private Collection groupPrivileges;
    	private Collection users;
    	private Collection nodeGroups;
	}
    
	private class UserGroupsDataReportDetailsInvokerListener 
		extends MouseAdapter 
		implements ActionListener {
		
		private CCContext ccCtx;
	
		public UserGroupsDataReportDetailsInvokerListener(CCContext ccCtx) {
			this.ccCtx = ccCtx;
		}
		
		/**
		 * Does nothing when no row is selected. The selected view row is mapped to a model row
		 * through the sorter before the record is fetched, so the dialog shows the group the user
		 * sees even after re-sorting; if the table's model is not a TableSorter, no dialog opens.
		 */
		private  void showDetails(JTable table) {
			
	        int rowIndex = table.getSelectedRow();
	        
	        if (rowIndex < 0) {
	            return;  //No row is currently selected
	        }
	
	        TableModel model;
	        model = table.getModel();
	        if(model instanceof TableSorter) {
	        	
	            int realRowIndex = 
	            	((TableSorter)model).modelIndex(rowIndex);
	            
	        	tblUserModel.getObjectForRow(realRowIndex);
	            userGroupDataDetailsDialog.show((UserGroupFeatures)tblUserModel.getObjectForRow(realRowIndex));
	        }
	        
		}
		
		public void mouseClicked(MouseEvent me) {
			
			// Single clicks only change the selection; a double-click opens the details.
			if ( MouseEventUtils.isDoubleClick( me ) ) {
			
				// The cast holds because this listener is registered only on tblUserGroups.
				JTable table = (JTable)me.getComponent();
				showDetails(table);
		
			}
		}
		
		/**
		 * Reached from EnterAction when Enter is pressed in the table.
		 */
		public void actionPerformed(ActionEvent e) {
			
			Object o = e.getSource();
			if (o instanceof JTable) {
				JTable table = (JTable) o; 
				showDetails(table);
			}
			
		}	
	};    
    
    private static final long serialVersionUID = 1L;

    private JTable tblUserGroups;
    private UserGroupsModel tblUserModel;

    private JButton btnCancel;
    private JButton btnSaveToFile;

    private TableSorter userGroupSorter;
    private UserGroupsDataDetailsDialog userGroupDataDetailsDialog;
    private UserGroupsDataReportDetailsInvokerListener userGroupsDetailsInvokerListener;	
    
    private LocalizedMessages localizedMessages;
    
    /**
     * Action command strings that link the two buttons to the branches of actionPerformed.
     */
    private static final String CMD_CLOSE = "CMD_CLOSE";
    private static final String CMD_SAVE_TO_FILE = "CMD_SAVE_TO_FILE";

}
