/*
 * Edits the policies of a user group with two tables of AppliancePolicy objects: the policies
 * still available, and the policies chosen for the group. Callers pass in the policy, group and
 * selection collections through the setters and then call fillData. fillData localizes the names
 * in place, loads the available table and moves the already-assigned policies into the chosen
 * table by primary key. The Add and Remove buttons move the selected rows between the two lists.
 * applyPolicies then writes only the difference between the chosen table and the snapshot taken by
 * fillData, and it needs fillData to have run first.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddGroupPermissionsPane
    extends JPanel
    implements ActionListener, ListSelectionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Action command of the Add button, checked in actionPerformed.
     */
    public final static String CMD_ADD = "CMD_ADD";
    /**
     * Action command of the Remove button.
     */
    public final static String CMD_DELETE = "CMD_DELETE";
    private PermissionsTable tblAllPolicies;
    private PoliciesTableModel tblAllPoliciesModel;
    private JButton btnAdd;
    private JButton btnRemove;
    private PermissionsTable tblSelectedPolicies;
    private PoliciesTableModel tblSelectedPoliciesModel;
    private UserGroupPK userGroupPk;
    /**
     * Snapshot of the policies the group held when fillData ran. applyPolicies compares the chosen
     * table with it to decide what to add and what to remove. resetTables empties it, so after
     * that call every chosen policy counts as new.
     */
    private Collection currentPolicies;
    /**
     * Maps an appliance group primary key to its localized name. Rebuilt by fillData and given to
     * both table models.
     */
    private Map applianceGroups;
    /**
     * Maps a node group primary key to its localized name, in the same way as applianceGroups.
     */
    private Map nodeGroups;
    /**
     * The next four fields are inputs stored by the setters and read only when fillData or
     * resetTables runs.
     */
    private Collection allPolicies;
    private Collection selectedPolicies;
    private Collection appGroups;
    private Collection nodesGroups;
    @SuppressWarnings("unused")
    private Collection modules;
    private CCResourceBundle resource;
    private CCContext ctx;
    private LocalizedMessages localizedMessages=null;

    public AddGroupPermissionsPane(CCContext ctx) {
        this.ctx=ctx;
        putClientProperty("help_page","editUserGroupPolicies.html");
        setLayout(new GridBagLayout());
        resource=ctx.getResourceBundle();
        applianceGroups = new HashMap();
        nodeGroups = new HashMap();
        currentPolicies = new ArrayList();
        modules=new ArrayList();
        initComponents();
    }

    public void initComponents() {
        // Built from the context locale and reused for every name that this pane localizes.
        localizedMessages = new LocalizedMessages( ctx.getLocale() );
        
        tblAllPoliciesModel = new PoliciesTableModel(ctx);
        tblAllPolicies = new PermissionsTable(ctx,tblAllPoliciesModel);
        tblAllPolicies.putClientProperty("help_page","editUserGroupPolicies.html#allPolicies");
        tblAllPolicies.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        // Called after the model is attached, so the columns are set up against this model.
        tblAllPolicies.initTableColumns();
        JScrollPane jspTblAllPolicies = new JScrollPane(tblAllPolicies);
        jspTblAllPolicies.setPreferredSize(new Dimension(150, 130));
        jspTblAllPolicies.setBorder(new CompoundBorder(new TitledBorder(resource.getString("tlt_policy_all")),
                jspTblAllPolicies.getBorder()));
        add(jspTblAllPolicies,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        btnAdd = new JButton(resource.getString("btn_add_policy"));
        btnAdd.setIcon(ctx.getImageIcon("mv_down.png"));
        btnAdd.setHorizontalTextPosition(SwingConstants.LEFT);
        btnAdd.setActionCommand(CMD_ADD);
        btnAdd.addActionListener(this);
        // Both buttons start disabled, and valueChanged enables them once a row is selected.
        btnAdd.setEnabled(false);
        btnAdd.putClientProperty("help_page","editUserGroupPolicies.html#addButton");
        btnRemove = new JButton(resource.getString("btn_remove")); //$NON-NLS-1$
        btnRemove.setIcon(ctx.getImageIcon("mv_up.png"));
        btnRemove.setHorizontalTextPosition(SwingConstants.LEFT);
        btnRemove.setActionCommand(CMD_DELETE);
        btnRemove.addActionListener(this);
        btnRemove.setEnabled(false);
        btnRemove.putClientProperty("help_page","editUserGroupPolicies.html#deleteButton");
        JPanel pnlUpButtons = GUIUtils.constructButtonsPane(new Object[] {btnAdd, btnRemove},false);
        add(pnlUpButtons,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE, new Insets(6, 0, 0, 2), 0, 0));
        tblSelectedPoliciesModel = new PoliciesTableModel(ctx);
        tblSelectedPolicies = new PermissionsTable(ctx,tblSelectedPoliciesModel);
        tblSelectedPolicies.putClientProperty("help_page","editUserGroupPolicies.html#selectedPolicies");
        tblSelectedPolicies.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tblSelectedPolicies.initTableColumns();
        JScrollPane jspTblSelectedPolicies = new JScrollPane(tblSelectedPolicies);
        jspTblSelectedPolicies.setPreferredSize(new Dimension(150, 80));
        jspTblSelectedPolicies.setBorder(new CompoundBorder(new TitledBorder(resource.getString("tlt_policy_selected")),
                jspTblSelectedPolicies.getBorder()));
        add(jspTblSelectedPolicies,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        
        // The same listener watches both tables, so each change of selection updates both buttons.
        tblAllPolicies.getSelectionModel().addListSelectionListener(this);
        tblSelectedPolicies.getSelectionModel().addListSelectionListener(this);
    
    }

    public void setAllPolicies(Collection allPolicies){
        this.allPolicies=allPolicies;
    }
    
    public void setSelectedPolicies(Collection selectedPolicies){
        this.selectedPolicies=selectedPolicies;
    }
    
    public void setAppGroups(Collection appGroups){
        this.appGroups=appGroups;
    }
    
    public void setNodesGroups(Collection nodesGroups){
        this.nodesGroups=nodesGroups;
    }
    
    public void setModulesForGroup(Collection modules){
        this.modules=modules;
    }
    
    public boolean isEmptyTblSelectedPolicies(){
        if(tblSelectedPolicies.getRowCount() > 0)
            return false;
        else 
            return true;
    }
    
    
    
    /**
     * When allPolicies is null, fillData only shows an error and returns, leaving the tables, the
     * snapshot and the group maps as they were.
     */
    public void fillData() {
        boolean hasPolicies=false;
        if (allPolicies == null) {
            JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                                          resource.getString("msg_policies_not_defined"),
                                          resource.getString("msg_error"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        else {
            tblAllPoliciesModel.getLstPolicies().clear();
            tblSelectedPoliciesModel.getLstPolicies().clear();
            Iterator ite = allPolicies.iterator();
            while (ite.hasNext()) {
                Object obj = ite.next();
                
                // The name is rewritten on the AppliancePolicy object itself, so anyone else
                // holding these objects also sees the localized name.
                localizedMessages.setMessage( ( (AppliancePolicy) obj).getPolicyName());
                ( (AppliancePolicy) obj).setPolicyName(
                    localizedMessages.getLocalizedMessageByNonLocalized( ( (AppliancePolicy) obj).
                    getPolicyName()));
                
                tblAllPoliciesModel.getLstPolicies().add(obj);
            }
            currentPolicies.clear();
            if(selectedPolicies!=null) {
                if (selectedPolicies.size() > 0){
                    Iterator ite1 = selectedPolicies.iterator();
                    while (ite1.hasNext()) {
                        AppliancePolicy hasIt=(AppliancePolicy)ite1.next();
                        // Matching is by primary key, not by object identity. A chosen policy
                        // whose key is missing from allPolicies is skipped here, but the addAll
                        // below still copies it into currentPolicies.
                        this.moveAppliancePolicyToSelected((AppliancePolicyPK)hasIt.getPrimaryKey());
                    }
                    currentPolicies.addAll(selectedPolicies);
                }    
            }
            // Both tables are refreshed only after all rows have moved, so each table is redrawn
            // once.
            tblAllPoliciesModel.fireTableDataChanged();
            tblSelectedPoliciesModel.fireTableDataChanged();
            hasPolicies=true;
        }
        // hasPolicies is true only when allPolicies was non-null, so the group maps are rebuilt
        // only when the tables were reloaded.
        if(hasPolicies){
            applianceGroups.clear();
            if(appGroups!=null) {
                Iterator ite=appGroups.iterator();
                while(ite.hasNext()) {
                    ApplianceGroup appGroup=(ApplianceGroup)ite.next();
                    localizedMessages.setMessage( appGroup.getName() );
                    appGroup.setName( localizedMessages.getLocalizedMessageByNonLocalized( 
                        appGroup.getName() ) );
                    
                    // The name was localized on the line above, so the map and the ApplianceGroup
                    // now hold the same localized text.
                    applianceGroups.put(appGroup.getPrimaryKey(), appGroup.getName());
                }    
            }    
            tblAllPoliciesModel.setApplianceGroups(applianceGroups);
            tblSelectedPoliciesModel.setApplianceGroups(applianceGroups);
            nodeGroups.clear();
            if(nodesGroups != null) {
                Iterator ite=nodesGroups.iterator();
                while(ite.hasNext()) {
                    NodeGroup nodeGroup=(NodeGroup)ite.next();
                    localizedMessages.setMessage( nodeGroup.getName() );
                    nodeGroup.setName( localizedMessages.getLocalizedMessageByNonLocalized( 
                        nodeGroup.getName() ) );
                    nodeGroups.put(nodeGroup.getPrimaryKey(), nodeGroup.getName());
                }    
            }
            tblAllPoliciesModel.setNodeGroups(nodeGroups);
            tblSelectedPoliciesModel.setNodeGroups(nodeGroups);
        }
    } 
  
    /**
     * Refills only the available table, skipping the policy whose stored name is exactly "CC
     * Super-User Policy". The chosen table and the snapshot are left empty, so a later
     * applyPolicies treats every added row as a new policy.
     */
    public void resetTables() {
    	tblAllPoliciesModel.getLstPolicies().clear();
        tblSelectedPoliciesModel.getLstPolicies().clear();
        Iterator ite = allPolicies.iterator();
        while (ite.hasNext()) {
        	AppliancePolicy policy = (AppliancePolicy) ite.next();
        	// The name is compared as it is currently stored on the object, before this pass
        	// localizes it.
        	if(policy.getPolicyName().equals("CC Super-User Policy")){
        		continue;
        	}
        	localizedMessages.setMessage(policy.getPolicyName());
        	policy.setPolicyName(localizedMessages.getLocalizedMessageByNonLocalized(policy.getPolicyName()));
            
            tblAllPoliciesModel.getLstPolicies().add(policy);
        }
        currentPolicies.clear();
        tblAllPoliciesModel.fireTableDataChanged();
        tblSelectedPoliciesModel.fireTableDataChanged();
    }
    
    /**
     * Always returns true.
     */
    public boolean showPane() {
        return true;
    }

    /**
     * Moves one policy from the available list to the chosen list. It does nothing when the key is
     * not in the available list, so a key that appears twice moves only once.
     */
    private void moveAppliancePolicyToSelected(AppliancePolicyPK policyPk){
        AppliancePolicy toMove=findAppliancePolicyInCollection(policyPk, tblAllPoliciesModel.getLstPolicies());
        if(toMove==null)
            return;
        tblAllPoliciesModel.getLstPolicies().remove(toMove);
        tblSelectedPoliciesModel.getLstPolicies().add(toMove);
    }

    /**
     * Linear search that returns the first policy whose primary key equals policyPk, or null when
     * the key is missing or the collection is empty.
     */
    private AppliancePolicy findAppliancePolicyInCollection(AppliancePolicyPK policyPk, Collection col){
        Iterator ite=col.iterator();
        while(ite.hasNext()){
            AppliancePolicy curPolicy = (AppliancePolicy) ite.next();
            if(policyPk.equals(curPolicy.getPrimaryKey()))
                return curPolicy;
        }
        return null;
    }
    
    public void actionPerformed(ActionEvent ae){
        // The wait cursor is set before any branch, and each exit path, including both early
        // returns, puts back the default cursor.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd=ae.getActionCommand();
        if(cmd.equals(CMD_ADD)){
            if(tblAllPolicies.getSelectedRowCount()>0){
                // The rows are read first and removed in a second loop, because removing while
                // reading would shift the indices. With rows {1,3}, removing row 1 first would
                // move the old row 3 to index 2.
                int [] rows=tblAllPolicies.getSelectedRows();
                List policiesToRemove=new ArrayList();
                
                for(int i=0; i<rows.length;i++){
                    // Each selected row is appended to the other table's list in the order of the
                    // selection.
                    AppliancePolicy policy=(AppliancePolicy)tblAllPoliciesModel.getLstPolicies().get(rows[i]);
                    tblSelectedPoliciesModel.getLstPolicies().add(policy);
                    policiesToRemove.add(policy);
                }
                Iterator ite=policiesToRemove.iterator();
                while(ite.hasNext()){
                    // remove(Object) drops the first element equal to the policy, which is the row
                    // that was just copied.
                    tblAllPoliciesModel.getLstPolicies().remove(ite.next());
                }
                tblAllPoliciesModel.fireTableDataChanged();
                tblSelectedPoliciesModel.fireTableDataChanged();
                
            }
            else{
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                		resource.getString("msg_policy_not_selected"),
                		resource.getString("msg_error"),
                                              JOptionPane.ERROR_MESSAGE);
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // The error dialog covers the case where the button is clicked with nothing
                // selected in the source table.
                return;
            }
        }
        else if(cmd.equals(CMD_DELETE)){
            if(tblSelectedPolicies.getSelectedRowCount()>0){
                int [] rows=tblSelectedPolicies.getSelectedRows();
                List policiesToRemove=new ArrayList();
                for(int i=0; i<rows.length;i++){
                    AppliancePolicy policy=(AppliancePolicy)tblSelectedPoliciesModel.getLstPolicies().get(rows[i]);
                    tblAllPoliciesModel.getLstPolicies().add(policy);
                    policiesToRemove.add(policy);
                }
                Iterator ite=policiesToRemove.iterator();
                while(ite.hasNext()){
                    tblSelectedPoliciesModel.getLstPolicies().remove(ite.next());
                }
                tblAllPoliciesModel.fireTableDataChanged();
                tblSelectedPoliciesModel.fireTableDataChanged();
                
                
            }
            else{
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                		resource.getString("msg_policy_not_selected"),
                		resource.getString("msg_error"),
                                              JOptionPane.ERROR_MESSAGE);
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }    
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    
    /**
     * Fires for a selection change in either table. getSelectedRow gives -1 when nothing is
     * selected, which disables the matching button.
     */
    public void valueChanged(ListSelectionEvent e) {
        btnAdd.setEnabled(tblAllPolicies.getSelectedRow()!=-1);
        btnRemove.setEnabled(tblSelectedPolicies.getSelectedRow()!=-1);
    }
    
    public void applyPolicies(String userGroupName) {
        
        // The group is looked up by name, and its key is kept in userGroupPk for the add and
        // remove calls below.
        userGroupPk=(UserGroupPK)ctx.getAccess().getUserGroupAccess().getUserGroupByName(userGroupName).getPrimaryKey();
        boolean succ=true;
        AppliancePolicyPK policyPk;
        // Process policies
        Iterator ite=tblSelectedPoliciesModel.getLstPolicies().iterator();
        // Adds every chosen policy that is not in the snapshot. With snapshot {A,B} and chosen
        // {B,C}, this loop adds C and the next loop removes A.
        while(ite.hasNext()){
            AppliancePolicy policy=(AppliancePolicy)ite.next();
            policyPk=(AppliancePolicyPK)policy.getPrimaryKey();
            if(findAppliancePolicyInCollection(policyPk,currentPolicies)==null){
                // New Policy
                succ = ctx.getAccess().getPolicyAccess().addAppliancePolicyToUserGroup(userGroupPk, policyPk) && succ;
            }
        }
        // Removes every snapshot policy that is no longer in the chosen table. Both lookups
        // compare primary keys.
        Iterator ite1=currentPolicies.iterator();
        while(ite1.hasNext()){
            AppliancePolicy policy=(AppliancePolicy)ite1.next();
            policyPk=(AppliancePolicyPK)policy.getPrimaryKey();
            if(findAppliancePolicyInCollection(policyPk,tblSelectedPoliciesModel.getLstPolicies())==null){
                // Remove
                succ = ctx.getAccess().getPolicyAccess().removeAppliancePolicyToUserGroup(userGroupPk, policyPk) && succ;
            }
        }
        // Log operation
        if(succ){
            // The log entry and the audit message are written only when every add and remove call
            // returned true.
            ctx.getLog().logExec("logx_update_user_group_permissions", new Object[] {userGroupName});
            ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.USERGROUP_POLICIES_CHANGED,new Object[] {userGroupName});
        }
    }
    
    /**
     * Returns a new list of the chosen policies' primary keys, in table order. It is empty when
     * nothing is chosen.
     */
    public Collection getSelectedPoliciesPks() {
        AppliancePolicyPK policyPk;
        Collection selectedPolicies = new ArrayList();

        Iterator ite = tblSelectedPoliciesModel.getLstPolicies().iterator();
        while (ite.hasNext()) {
            AppliancePolicy policy = (AppliancePolicy) ite.next();
            policyPk = (AppliancePolicyPK) policy.getPrimaryKey();
            selectedPolicies.add(policyPk);
        }
        return selectedPolicies;
    }
    
    /**
     * Returns a new list that holds the same AppliancePolicy objects as the chosen table, in table
     * order.
     */
    public Collection getSelectedPolicies() {
        Collection selectedPolicies = new ArrayList();
        Iterator ite = tblSelectedPoliciesModel.getLstPolicies().iterator();
        while (ite.hasNext()) {
            AppliancePolicy policy = (AppliancePolicy) ite.next();
            selectedPolicies.add(policy);
        }
        return selectedPolicies;
    }

    
    /**
     * Reloads through fillData, which moves the stored selectedPolicies back into the chosen
     * table; resetTables would instead leave the chosen table empty.
     */
    public void reset(){
        fillData();
    }
    /**
     * Exposes the live table, so callers can read its rows or change its selection directly.
     */
    public JTable getTblSelectedPolicies() {
        return tblSelectedPolicies;
    }
    
    public JTable getTblAllPolicies() {
        return tblAllPolicies;
    }
}
