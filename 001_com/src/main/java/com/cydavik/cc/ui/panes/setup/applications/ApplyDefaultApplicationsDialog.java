/*
 * Shows a modal dialog in which the user moves appliances from an available list into a selected
 * list, then calls resetApplianceApplication for every selected appliance. setupArrays gathers
 * every viewable or controllable appliance and, when permitted, the appliance groups.
 * setupComponents loads these into the two list models and the group combo. Choosing a group
 * replaces the available list with that group's members, which are also recorded in
 * lstDeviceGroupEntries. That list decides whether an item removed from the selected list goes
 * back to the available list or is dropped. Listeners on both models and both selections enable
 * each transfer button and the OK button only when it has something to act on.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceAccess;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.ApplianceGroupComboBox;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Built and filled in the constructor. Implements ActionListener only to restore the default
 * cursor in actionPerformed.
 */
public class ApplyDefaultApplicationsDialog extends CCDialog implements ActionListener {
    private JButton btnCopy;
    private JButton btnClose;
    private ApplianceGroupComboBox cmbDeviceGroups;
    private JLabel lblName;
    /**
     * Appliances in the current scope: every appliance after setupComponents, or the chosen
     * group's members after a group change. Unlike lstAllModel, it keeps entries that were moved
     * to the selected list, so the remove actions can tell whether an item belongs back in the
     * available list.
     */
    private ArrayList lstDeviceGroupEntries;
    private JList lstAll;
    private SortedListModel lstAllModel;
    private JList lstSelected;
    private SortedListModel lstSelectedModel;
    private JButton btnAdd;
    private JButton btnAddAll;
    private JButton btnRemove;
    private JButton btnRemoveAll;
    /**
     * Set only by the OK action, to the status dialog it opens for the chosen appliance keys.
     */
    private UpdateApplicationStatusDialog dlg;

    /**
     * Passed to the group listener's constructor and checked again in its execute before any
     * reload happens.
     */
    private static final String CMD_CHANGE_DEVICE_GROUP = "CMD_CHANGE_DEVICE_GROUP";
    
    protected String getStatusMessage() {
        return "";
    }


    public String getInvitationMessage() {
        return resource.getString("hdr_dlg_apply_application");
    }

    public String getTitle() {
        return resource.getString("dlg_apply_application");
    }


    /**
     * Builds and loads every component before making the dialog modal; parent and the null third
     * argument go straight to CCDialog.
     */
    public ApplyDefaultApplicationsDialog(final CCContext ctx, final Component parent) {
        super(ctx, parent, null);
        initializeComponents();        
        this.setModal(true);
    }
    
    /**
     * Left empty; the constructor builds the UI through initializeComponents instead.
     */
    public void initComponents() {
        
    }
    
    /**
     * Lays out the group picker above a three-column grid (available list, transfer buttons,
     * selected list), adds the OK and Cancel buttons, and only then loads data.
     */
    public void initializeComponents() {
        
        setLocationRelativeTo(ctx.getMainPane());
        
        lstDeviceGroupEntries = new ArrayList();
        
        lblName = new JLabel(resource.getString("msg_appliance_groups"));
        // The combo starts with an empty list; the real groups are added later in setupComponents.
        List<Object> deviceGroups = new ArrayList<Object>();
        cmbDeviceGroups = new ApplianceGroupComboBox(deviceGroups);
        // Widens the combo to 250 pixels while keeping its natural height.
        cmbDeviceGroups.setPreferredSize(new Dimension(250,cmbDeviceGroups.getPreferredSize().height));
        // Each action event from the combo runs DeviceGroupsItemListener, which rebuilds the
        // available list from the chosen group.
        cmbDeviceGroups.addActionListener(new DeviceGroupsItemListener(ctx, "", CMD_CHANGE_DEVICE_GROUP));
        
        final JPanel pnlInternal = new JPanel(new GridBagLayout());
        pnlInternal.setPreferredSize(new Dimension(300, 300));
        pnlInternal.setBorder(new TitledBorder(resource.getString("tlt_devices_to_apply_selection")));
        
        pnlInternal.add(lblName, 
            new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 2), 0, 0));
        pnlInternal.add(cmbDeviceGroups, 
            new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 2), 0, 0));
        
        // Both models are built with DeviceNameComparator(1), the same comparator setupArrays uses
        // to sort the initial appliance list.
        lstAllModel = new SortedListModel(new DeviceNameComparator(1));

        // Keeps Add All in step with whether the available list has any items.
        lstAllModel.addListDataListener(new AllListDataListener());
        
        lstAll = new JList();
        lstAll.setModel(lstAllModel);
        lstAll.setCellRenderer(new ApplianceListCellRenderer());
        // Keeps the single Add button in step with whether a row of the available list is
        // highlighted.
        lstAll.getSelectionModel().addListSelectionListener(new AllSelectionListener());
        lstAll.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        
        final JScrollPane jspLstAll = new JScrollPane(lstAll);
        // Moves the list's border onto the scroll pane and clears it from the list, so only one
        // border is drawn around the scrolled area.
        jspLstAll.setBorder(lstAll.getBorder());
        jspLstAll.setPreferredSize(new Dimension(250, 100));
        lstAll.setBorder(null);
        
        final JPanel pnlAll = new JPanel(new GridLayout(1, 1));
        pnlAll.setBorder(new TitledBorder(resource.getString("tlt_available")));
        pnlAll.add(jspLstAll);
        
        lstSelectedModel = new SortedListModel(new DeviceNameComparator(1));
                
        lstSelectedModel.addListDataListener(new SelectedListDataListener());
        
        lstSelected = new JList();
        lstSelected.setModel(lstSelectedModel);
        lstSelected.setCellRenderer(new ApplianceListCellRenderer());        
        
        lstSelected.getSelectionModel().addListSelectionListener(new SelectedSelectionListener());
        
        lstSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE",
                Boolean.TRUE);
        
        // Both lists span grid rows 2 to 6 with weightx 0.5, so they split extra width evenly
        // while the button column at gridx 1 keeps its preferred width.
        pnlInternal.add(pnlAll, new GridBagConstraints(0, 2, 1, 5, 0.5, 1, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));
        
        // Adding uses the shared TransferSortedListAction with mode 0 and no group check; only the
        // remove direction, through TransferFromSelectedAction, filters against
        // lstDeviceGroupEntries.
        btnAdd = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_left2right.png"), 
                                    lstAll, 
                                    lstSelected, 
                                    0));
        pnlInternal.add(btnAdd, 
                new GridBagConstraints(1, 2, 1, 1, 0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 2, 2, 2), 0, 0));
        
        // Passes 1 as the mode where btnAdd passes 0; its own validate only checks that the source
        // list has elements.
        btnAddAll = new JButton(new TransferAllElementsSortedListAction(ctx.getImageIcon("mv_left2right_all.png"), 
                                            lstAll, 
                                            lstSelected));
        pnlInternal.add(btnAddAll, 
            new GridBagConstraints(1, 3, 1, 1, 0, 0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
                    0, 0));
        
        // Moves only the highlighted rows of the selected list, applying the group check to each
        // one.
        btnRemove = new JButton(new TransferFromSelectedAction(ctx.getImageIcon("mv_right2left.png"), 
                                       lstSelected, 
                                       lstAll, 
                                       TransferFromSelectedAction.MODE_SELECTED));
        pnlInternal.add(btnRemove, 
            new GridBagConstraints(1, 4, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 2, 2, 2), 0, 0));
        
        // Empties the selected list, returning only current-group members to the available list.
        btnRemoveAll = new JButton(new TransferFromSelectedAction(ctx.getImageIcon("mv_right2left_all.png"), 
                                        lstSelected, 
                                        lstAll,
                                        TransferFromSelectedAction.MODE_ALL));
        pnlInternal.add(btnRemoveAll, 
            new GridBagConstraints(1, 5, 1, 1, 0, 0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
                    0, 0));
        
        final JScrollPane jspLstSelected = new JScrollPane(lstSelected);
        jspLstSelected.setBorder(lstSelected.getBorder());
        jspLstSelected.setPreferredSize(new Dimension(250, 100));
        lstSelected.setBorder(null);

        final JPanel pnlSelected = new JPanel(new GridLayout(1, 1));
        pnlSelected.setBorder(new TitledBorder(resource.getString("tlt_selected")));
        pnlSelected.add(jspLstSelected);
        
        pnlInternal.add(pnlSelected, 
            new GridBagConstraints(2, 2, 1, 5, 0.5, 1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));
        
        getContentPane().setLayout(new GridBagLayout());
        // The same size is set as both preferred and minimum, so the dialog cannot be shrunk below
        // 640 by 480.
        setPreferredSize(new Dimension(640, 480));
        setMinimumSize(new Dimension(640, 480));
        
        getContentPane().add(pnlInternal, 
            new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        // OK starts disabled; SelectedListDataListener enables it once the selected list has
        // elements.
        btnCopy = new JButton(new ApplyDefaultHeavyAction());
        btnCopy.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnCopy.setEnabled(false);

        // Cancel uses CloseAction, which hides this dialog.
        btnClose = new JButton(new CloseAction(this, resource.getString("btn_cancel")));
        final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnCopy, btnClose}, false);
        
        getContentPane().add(pnlButtons, 
            new GridBagConstraints(0, 4, 2, 1, 1, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(2, 0, 4, 5), 0, 0));
            
        // Runs after every button exists, since setupComponents ends in updateComponentState,
        // which calls setEnabled on all four transfer buttons.
        setupComponents(setupArrays());
        
        centerDialog(getWidth(), getHeight());
    }
    
    /**
     * Returns an ArrayList whose index 0 always holds the sorted appliance list, empty when
     * getAllAppliances returns null. Index 1 holds the appliance groups only when the user may
     * call getAllApplianceGroups and that call returns non-null.
     */
    protected Object setupArrays() {

        // Collect all viewable and controllable appliances
        //
         ArrayList dbResults = new ArrayList();
        ApplianceTypePK applianceTypePk = null;
        // A HashSet, so a key in both the view and control collections appears once. Example: view
        // {A, B} and control {B, C} give A, B and C.
        Collection coll = new HashSet();
        List<Appliance> lst = new ArrayList<Appliance>();
        ApplianceAccess.DividedAppliances apps = ctx.getAccess().getApplianceAccess().getAllAppliances();
        Map<AppliancePK, Appliance> keyToAppliance = new HashMap<AppliancePK, Appliance>();
        
        if (apps != null) {
        	coll.addAll(apps.collView);
        	coll.addAll(apps.collControl);
	        
        	Iterator ite  = coll.iterator();
	        
	        while(ite.hasNext()) {
	            AppliancePK curAppliancePK = (AppliancePK) ite.next();
	            // Each key is resolved to its Appliance through a separate getAppliance call.
	            Appliance curAppliance = ctx.getAccess().getApplianceAccess().getAppliance(curAppliancePK);
	            lst.add(curAppliance);
                keyToAppliance.put(curAppliancePK, curAppliance);
	        }
	        
	        Collections.sort(lst, 
	                new DeviceNameComparator(1));
        }
        
        dbResults.add(0, lst);
        
        /*
         * Add device groups
         */
        if( !ctx.getAccess().getApplianceGroupAccess().hasPermissionOverMethod( "getAllApplianceGroups" ) ) {
            // Returned with only index 0, so setupComponents skips the group block and the combo
            // keeps its initial contents.
            return dbResults;
        }
        Collection colDeviceGroups = ctx.getAccess().getApplianceGroupAccess().getAllApplianceGroups();
        // A null group collection likewise leaves the result with a single element.
        if (colDeviceGroups != null) {
            dbResults.add(1, colDeviceGroups);
        }
        
        return dbResults;    
    }

    /**
     * Expects the list built by setupArrays. It clears both models and lstDeviceGroupEntries,
     * discarding any earlier selection, then copies every appliance into the available list and
     * the scope list.
     */
    protected void setupComponents(final Object obj) {
        ArrayList dbResults = (ArrayList) obj;
        
        if (dbResults.get(0) instanceof List) {
            List lst = (List) dbResults.get(0);
            int n = lst.size(); 
    
            /*
             * All appliances
             */
            lstAllModel.removeAllElements();
            // The selected list is cleared too, so reloading never leaves stale picks behind.
            lstSelectedModel.removeAllElements();
            // The scope is reset to all appliances, so any removed item returns to the available
            // list until a group is chosen.
            lstDeviceGroupEntries.clear();
    
            for(int i=0; i<n; i++) {
                lstAllModel.addElement(lst.get(i));
                lstDeviceGroupEntries.add( lst.get(i));
            }
        }

        /*
         * Device groups
         */
        if (dbResults.size() > 1 && dbResults.get(1) instanceof Collection) {
            final Collection coll = (Collection) dbResults.get(1); 
            if (coll != null) {
                // Replaces the combo's contents with the fetched groups in the collection's
                // iteration order.
                cmbDeviceGroups.removeAllItems();
                Iterator ite = coll.iterator();
                while(ite.hasNext()) {
                    ApplianceGroup group = (ApplianceGroup) ite.next() ;
                    cmbDeviceGroups.addItem(group);
                }
                // An empty group collection leaves a placeholder string as the only item and
                // disables the combo.
                if (cmbDeviceGroups.getItemCount() <= 0) {
                    cmbDeviceGroups.addItem("Cannot find any device groups !");
                    cmbDeviceGroups.setEnabled(false); 
                }
                
            }
        }
    
        // Syncs the four transfer buttons with the freshly loaded models; btnCopy is left to the
        // selected-list listener.
        updateComponentState();
    }

    /**
     * Resets the cursor of the context's option component to the default arrow on any action event
     * delivered to this dialog.
     */
    public void actionPerformed(final ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * The OK action runs as a CCProgressAction and also acts as the Validator for the OK button.
     */
    private class ApplyDefaultHeavyAction extends CCProgressAction implements Validator {

        static final long serialVersionUID = 0;

        public ApplyDefaultHeavyAction()
        {
            super(ApplyDefaultApplicationsDialog.this.ctx,
                    ApplyDefaultApplicationsDialog.this.resource.getString("btn_ok"));
        }
        
        protected void preExecute()
        {
            super.preExecute();
        }
        
        /**
         * Collects the primary key of every appliance in the selected list. It hides this dialog,
         * opens an UpdateApplicationStatusDialog for those keys, calls resetApplianceApplication
         * with the same list and refreshes the main pane. A null or empty selection returns at
         * once without hiding anything or calling the server.
         */
        protected Object execute() {
           
            final List<AppliancePK> lstDstAppliancePks = new ArrayList<AppliancePK>();
            final List<Appliance> lstDstAppliances = lstSelectedModel.getAllElements();
            
            if ((lstDstAppliances == null) || (lstDstAppliances.size() == 0)){
                return null;
            }
            
            Iterator<Appliance> iter = lstDstAppliances.iterator();
            while (iter.hasNext()) {
                Appliance appliance = iter.next();
                AppliancePK appliancePK = (AppliancePK)appliance.getPrimaryKey();
                lstDstAppliancePks.add(appliancePK);
            }

            List<?> lstReport = null;
            setVisible(false);
            // The status dialog is created, and kept in dlg, before the reset call, and it gets
            // the same key list that is then passed to resetApplianceApplication.
            dlg = new UpdateApplicationStatusDialog(ctx, 
                    lstDstAppliancePks, 
                    ApplyDefaultApplicationsDialog.this.resource.getString("dlg_apply_application_status"));
            
            ctx.getAccess().getApplianceAccess().resetApplianceApplication(lstDstAppliancePks);
            
            ctx.getMainPane().refresh();

            return null;
        }
        
        protected void postExecute(Object obj)
        {
            super.postExecute(obj);
        }
        
        /**
         * Matches btnCopy's enabled state: an empty selected list yields the empty string, and a
         * non-empty one yields null.
         */
        public String validate() {
            if (lstSelectedModel.isEmpty()) {
                return "";
            } else {
                return null;
            }
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        protected String getStatusMessage() {
            return "";
        }
    }
    
    /**
     * getSelectedIndex returns -1 when no row is highlighted, which disables Add.
     */
    private class AllSelectionListener implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent lse) {
            final boolean enableAdd = (lstAll.getSelectedIndex() != -1);
            btnAdd.setEnabled(enableAdd);
        }
    }
    
    /**
     * Same rule for Remove, applied to the selected list.
     */
    private class SelectedSelectionListener implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent lse) {
            final boolean enableDelete = (lstSelected.getSelectedIndex() != -1);
            btnRemove.setEnabled(enableDelete);
        }
    }
    
    /**
     * Rechecks emptiness on every kind of change, so Add All turns off once the available list is
     * drained and back on when a group change refills it.
     */
    private class AllListDataListener implements ListDataListener {
        public void contentsChanged(final ListDataEvent e) {
            btnAddAll.setEnabled(!lstAllModel.isEmpty());
        }

        public void intervalAdded(final ListDataEvent e) {
            btnAddAll.setEnabled(!lstAllModel.isEmpty());
        }

        public void intervalRemoved(final ListDataEvent e) {
            btnAddAll.setEnabled(!lstAllModel.isEmpty());
        }        
    }
    
    /**
     * Drives both Remove All and OK from the selected list: each is enabled exactly when that list
     * has at least one element.
     */
    private class SelectedListDataListener implements ListDataListener {

        public void contentsChanged(final ListDataEvent e) {
            btnRemoveAll.setEnabled(!lstSelectedModel.isEmpty());
            btnCopy.setEnabled(!lstSelectedModel.isEmpty());            
        }

        public void intervalAdded(final ListDataEvent e) {
            btnRemoveAll.setEnabled(!lstSelectedModel.isEmpty());
            btnCopy.setEnabled(!lstSelectedModel.isEmpty());            
        }

        public void intervalRemoved(final ListDataEvent e) {
            btnRemoveAll.setEnabled(!lstSelectedModel.isEmpty());
            btnCopy.setEnabled(!lstSelectedModel.isEmpty());            
        }        
    }
    
    /**
     * Moves items out of the selected list. An item goes back to the available list only if
     * lstDeviceGroupEntries contains it; otherwise it is dropped. Example: with group G1 chosen,
     * an appliance picked earlier under group G2 is removed without reappearing in the available
     * list.
     */
    private class TransferFromSelectedAction extends AbstractAction implements Validator, VerifyingValidator {

        private static final long serialVersionUID = 1L;
        
        protected JList lstFrom;

        protected JList lstTo;

        protected SortedListModel lstModelFrom;

        protected SortedListModel lstModelTo;

        /**
         * MODE_SELECTED moves the highlighted rows and MODE_ALL moves everything; any other value
         * makes actionPerformed do nothing.
         */
        protected int mode;

        public static final int MODE_SELECTED = 0;

        public static final int MODE_ALL = 1;

        public TransferFromSelectedAction(final ImageIcon imageIcon,
                final JList lstFrom, final JList lstTo, final int mode) {
            super();
            this.lstFrom = lstFrom;
            this.lstTo = lstTo;
            // These casts require both lists to use a SortedListModel, which is true for both
            // lists in this dialog.
            lstModelFrom = (SortedListModel) lstFrom.getModel();
            lstModelTo = (SortedListModel) lstTo.getModel();
            this.mode = mode;

            putValue(SMALL_ICON, imageIcon);
        }

        public void actionPerformed(final ActionEvent ae) {
            if (mode == MODE_SELECTED) {
                transferSelected();
            } else if (mode == MODE_ALL) {
                transferAll();
            }
        }

        /**
         * getSelectedIndices returns rows in ascending order, and each pass removes one element
         * from the source, so every later row has shifted up by the number already removed.
         * Example: for rows {1, 3}, the first pass takes index 1, and the second takes 3 - 1 = 2,
         * which is the original fourth element.
         */
        private void transferSelected() {
            final int[] rows = lstFrom.getSelectedIndices();

            int i = 0;
            int moved = 0;
            while (i < rows.length) {
                final Object app = lstModelFrom.getElementAt(rows[i] - moved);

                Iterator it = lstDeviceGroupEntries.iterator();
                while(it.hasNext())
                {
                    final Appliance appliance = (Appliance)it.next();

                }
                //if current device belongs to the seleted device group, then move to the right panel
                //otherwise, remove from this list
                if( lstDeviceGroupEntries.contains((Appliance)app) )
                {
	                lstModelFrom.removeElement(app);
	
	                lstModelTo.addElement(app);
                }
                else
                {
                    // Dropped without being added anywhere; both counters still advance so the
                    // index arithmetic stays correct for later rows.
                    lstModelFrom.removeElement(app);
                    ++i;
                    ++moved;
                    continue;
                }
	                
                i++;
                moved++;
            }
        }

        /**
         * Always reads and removes index 0, so the loop ends once the source is empty; group
         * members are appended to the target and all others are discarded.
         */
        private void transferAll() {
            while (!(lstModelFrom.isEmpty())) {
                final Object curObject = lstModelFrom.getElementAt(0);
                
                // only move the current appliance if
                // the device group contains such an appliance
                if( lstDeviceGroupEntries.contains( curObject ) )
                {
	                lstModelFrom.removeElement(curObject);
	                lstModelTo.addElement(curObject);
                }
                else
                {
                    lstModelFrom.removeElement(curObject);
                    continue;
                }
            }

        }

        /**
         * Delegates to validate, so both checks report the same result.
         */
        public String verify() {
            return this.validate();
        }

        /**
         * Returns null while the source list has elements and the empty string once it is empty.
         */
        public String validate() {
            if (lstFrom.getModel().getSize() > 0) {
                return null;
            } else {
                return "";
            }
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        public boolean shouldDisableComponent() {
            return false;
        }
    }

    
    /**
     * The available-to-selected counterpart used by Add All. It adds no group check of its own and
     * only overrides validate, reading the inherited lstFrom field.
     */
    private class TransferAllElementsSortedListAction extends TransferSortedListAction {
	    private static final long serialVersionUID = 1L;
	
	    public TransferAllElementsSortedListAction(
	            final ImageIcon imageIcon, final JList lstAll,
	            final JList lstSelected) {
	        super(imageIcon, lstAll, lstSelected, 1);
	    }
	    
	    public String validate() {
	        if (lstFrom.getModel().getSize() > 0) {
	            return null;
	        } else {
	            return "";
	        }
	    }
	}
    
    /**
     * The Cancel action hides the given component through HideAction, and its validate always
     * returns null.
     */
    private class CloseAction extends HideAction implements Validator {
        private static final long serialVersionUID = 1L;

        public CloseAction(final Component component, final String name) {
            super(component, name);
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        public String validate() {
            return null;
        }
    }

    /**
     * Registered as the combo's action listener; its execute does the group reload.
     */
    private class DeviceGroupsItemListener extends CCProgressAction {

        private static final long serialVersionUID    = 1L;
        private String cmd;
        
        public DeviceGroupsItemListener(final CCContext ctx, 
                        final String name,
                        final String cmd
                        ) {
            super(ctx, name);
            this.cmd = cmd;
        }

        protected String getStatusMessage() {
            return null; 
        }

        /**
         * Acts only for CMD_CHANGE_DEVICE_GROUP. It closes the popup and, when the combo yields a
         * non-null group, rebuilds the available list from it; otherwise the lists stay as they
         * were.
         */
        protected Object execute() {
            if (cmd != null && cmd.equals(CMD_CHANGE_DEVICE_GROUP)) {
                final ApplianceGroup applianceGroup = cmbDeviceGroups.getSelectedDeviceGroup();
                cmbDeviceGroups.hidePopup();
                if( applianceGroup == null )
                    return null;
                populateAvailiableDevicesAsPerSelectedDeviceGroupCombo( applianceGroup );
            }
            return null;
        }
        
    }

    /**
     * Replaces the available list and lstDeviceGroupEntries with the given group's members,
     * fetched by primary key. Members already in the selected list are kept out of the available
     * list but still recorded as in scope, so removing them later returns them to the available
     * list. The selected list itself is left unchanged.
     */
    private void populateAvailiableDevicesAsPerSelectedDeviceGroupCombo(final ApplianceGroup applianceGroup)
    {
        List<Appliance> lst = new ArrayList<Appliance>();
        
        
        final Collection<?> colAppliancePK = ctx.getAccess().getApplianceGroupAccess().getAppliancePKByApplianceGroup(
                (ApplianceGroupPK)applianceGroup.getPrimaryKey() );

        
        lstAllModel.removeAllElements();
        lstDeviceGroupEntries.clear();
        
        final Iterator<?> ite  = colAppliancePK.iterator();
        
        while(ite.hasNext()) {
            final AppliancePK curAppliancePK = (AppliancePK) ite.next();
            final Appliance curAppliance = ctx.getAccess().getApplianceAccess().getAppliance(curAppliancePK);
            
            final String curModel = curAppliance instanceof RDMAppliance
                                    ? ((RDMAppliance)curAppliance).getModel()
                                    : "";
            

            //skip the appliance in the available list if it is already in the right hand panel
            if( !lstSelectedModel.contains(curAppliance) )
                lst.add(curAppliance);
            
            // keep a separate collection whose components 
            // won't be removed when a device is moved from
            // left panel to right panel
            lstDeviceGroupEntries.add(curAppliance);
        }
        
        // The members are added only after every lookup finishes, so the available list is
        // refilled in one pass from the collected appliances.
        final int n = lst.size();
        for(int i=0; i<n; i++) {
            lstAllModel.addElement(lst.get(i));
        }
    }

    /**
     * Sets each transfer button from the current model contents and selections; btnCopy is not
     * touched here.
     */
    private void updateComponentState() {
        btnAddAll.setEnabled(!lstAllModel.isEmpty());
        btnRemoveAll.setEnabled(!lstSelectedModel.isEmpty());
        btnAdd.setEnabled(lstAll.getSelectedIndex() != -1);
        btnRemove.setEnabled(lstSelected.getSelectedIndex() != -1);
    }
}
