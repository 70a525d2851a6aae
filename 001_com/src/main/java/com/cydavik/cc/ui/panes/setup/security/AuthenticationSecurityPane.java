/*
 * Lets an administrator view and change the ordered list of authentication modules shown in a
 * table, together with the Active Directory synchronization settings, and save both to the server.
 * showPane loads the modules and the stored synchronization time, daily flag and on-demand choice
 * into the widgets. It also records each module's flags in m_htLoadedModulesByPrimaryKey and
 * changeInForm, then saves the state controller's baseline. Inner actions add, edit, delete,
 * reorder and import groups for modules, and run on-demand synchronization; most of them refresh
 * the table model, which re-runs validation and so re-enables or disables buttons. The update
 * action writes the synchronization settings and the whole module list, then records the flags
 * again and resets the saved state so the pane counts as unchanged.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.ModulesConfiguration;
import com.cydavik.cc.bl.objects.dto.usergroup.AAUserGroupsForModule;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.DBModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.StopModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.noc.InformationTextArea;
import com.cydavik.cc.ui.panes.setup.security.ad.AdSynchronizaUserGroupsDialog;
import com.cydavik.cc.ui.panes.setup.security.components.AACellEditor;
import com.cydavik.cc.ui.panes.setup.security.components.AACellRenderer;
import com.cydavik.cc.ui.panes.setup.security.ldap.LDAPImportGroupsDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The constructor only prepares buffers and the state controller; initComponents must run before
 * showPane, because showPane and every listener use the table model, widgets and changeInForm that
 * initComponents creates.
 */
public class AuthenticationSecurityPane extends BaseInTabbedPane {
    private static final long serialVersionUID = 1L;
    public static final String LOCKOUT_EXPIRATION = "EXPIRATION";
    public static final String ADMINISTRATOR_OVERLOAD = "ADMINISTRATOR_OVERLOAD";

    /**
     * Keys of the two on-demand combo entries; the selected key is sent to the server as the third
     * synchronization setting and decides which mode RunSynchronizationHeavyAction runs in.
     */
    private final String allModulesKey  = "allModules";
    private final String allGroupsKey   = "allGroups";
    
    private JButton btnUpdate;

    private JButton btnUp;
    private JButton btnDown;

    private JButton btnAdd;
    private JButton btnEdit;
    private JButton btnDelete;
    private JTable tblMain;

    private JButton btnImportUserGroups;

    private LDAPImportGroupsDialog dlgImportGroups;
    private AdSynchronizaUserGroupsDialog dlgUserGroupsDialog;

    private AuthenticationSecurityTableModel tblModel;

    /**
     * Collects timing messages from successful all-module synchronizations; they are appended to
     * the completion dialog, and the buffer is replaced after that dialog is shown.
     */
    private StringBuffer historyBuffer;

    /**
     * The main pane, used by the synchronization action to stop the progress display before it
     * returns or opens a result dialog.
     */
    private Progressor progresser;
    private JPanel pnlAdSynch;
    private JSpinner spnStartTaskTime;
    private SpinnerDateModel spnModelTaskStartTime;
    private CollapsablePane snpActiveDirectorySynch;
    private JCheckBox chkDailySynAllModules;
    private JComboBox cmbOnDemandSynchronization;
    private JLabel lblOnDemandSynchronization;
    private JLabel lblSynchTime;
    private JPanel pnlScheduledSynchronization;
    private JButton btnRunSynchronization;
    /**
     * Holds the synchronization time, daily flag, on-demand key and module list last loaded by
     * showPane or saved by the update action.
     */
    private ChangeInForm changeInForm;

	/**
	 * Value that both the module flag and the authorization flag of an AD module must equal before
	 * the daily synchronization checkbox is enabled.
	 */
	private static final String MODULE_SUFFICIENT_FLAG = "SUFFICIENT"; 

	// the state controller for this pane
	private StateController stateController; 
	/**
	 * Kept as a field because the anonymous state controller built in initComponents calls its
	 * validate to decide whether a save is allowed.
	 */
	private UpdateAuthenticationSecurityHeavyAction updateAuthAction;


    /**
     * The progress target comes from the main pane, so progress shown by this pane's heavy actions
     * appears there.
     */
    public AuthenticationSecurityPane(CCContext ctx, CCPane parent) {
        super(ctx, parent);
        this.historyBuffer = new StringBuffer();
        this.historyBuffer.setLength(0);
        this.progresser = ctx.getMainPane();

        // the state controller for this pane
        this.stateController = new StateController(this, ctx);
    }

    /**
     * Builds the module table and its buttons, the collapsible Active Directory synchronization
     * panel and the update button, and sets the initial change-detection baseline at the end.
     */
    public void initComponents() {
    	
        // Layout the main panel
        JPanel pnlMain = new JPanel();
        pnlMain.setLayout(new GridBagLayout());
        JScrollPane jspMain = new JScrollPane(pnlMain);

       //  Module Panel
        JPanel pnlModules = new JPanel();
        pnlModules.putClientProperty("help_page","securityManager.html#Modules");
        pnlModules.setLayout(new GridBagLayout());
        pnlModules.setBorder(new TitledBorder(resource.getString("tlt_modules")));

        // The listener re-runs validation on every model event, so fireTableDataChanged after an
        // add, delete or move also refreshes button states.
        tblModel = new AuthenticationSecurityTableModel(ctx);
        tblModel.addTableModelListener(new AuthenticationSecurityTableListener());

        // table

        this.tblMain = new CCTable(tblModel);
        // Client properties are keyed, so the second put replaces the first and the value left in
        // effect is TRUE.
        tblMain.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        tblMain.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tblMain.putClientProperty("help_page","securityManager.html#mainTable");
        // Single selection means getSelectedRow is the only selected row, which every action uses
        // to pick its module.
        tblMain.getSelectionModel().addListSelectionListener(new AuthenticationTableSelectionListener());
        tblMain.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The columns at indexes 2 and 3 use icon-based check renderers and editors; each column
        // gets its own renderer and editor instance.
        AACellRenderer cellRenderer1 = new AACellRenderer();
        cellRenderer1.setIcon(ctx.getImageIcon("check1.gif"));
        cellRenderer1.setSelectedIcon(ctx.getImageIcon("check2.gif"));
        AACellEditor cellEditor1 = new AACellEditor();
        tblMain.getColumnModel().getColumn(2).setCellRenderer(cellRenderer1);
        tblMain.getColumnModel().getColumn(2).setCellEditor(cellEditor1);
        AACellRenderer cellRenderer2 = new AACellRenderer();
        cellRenderer2.setIcon(ctx.getImageIcon("check1.gif"));
        cellRenderer2.setSelectedIcon(ctx.getImageIcon("check2.gif"));
        AACellEditor cellEditor2 = new AACellEditor();
        tblMain.getColumnModel().getColumn(3).setCellRenderer(cellRenderer2);
        tblMain.getColumnModel().getColumn(3).setCellEditor(cellEditor2);

        JScrollPane jspTblMain = new JScrollPane(tblMain);
        // A small preferred size lets the GridBag weights decide the table's final size rather
        // than its natural row height.
        jspTblMain.setPreferredSize(new Dimension(100, 100));
        
        // The table spans six columns and two rows; the up and down buttons sit in column 6, rows
        // 0 and 1, beside it.
        pnlModules.add(jspTblMain, new GridBagConstraints(0, 0, 6, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

        this.btnImportUserGroups = new JButton(new ShowImportGroupsHeavyAction(ctx));
        btnImportUserGroups.putClientProperty("help_page","securityManager.html#importUserGroupsButton");


        pnlModules.add(btnImportUserGroups, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
        JPanel pnlMarginTwo = new JPanel();
        // This empty panel takes all horizontal weight in row 2, pushing the add, edit and delete
        // buttons to the right.
        pnlModules.add(pnlMarginTwo, new GridBagConstraints(2, 2, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
        btnAdd = new JButton(new ShowAdConfigurationDialog());
        btnAdd.putClientProperty("help_page","securityManager.html#addButton");
        pnlModules.add(btnAdd, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

        btnEdit = new JButton(new EditModuleAction());
        btnEdit.putClientProperty("help_page","securityManager.html#editButton");
        pnlModules.add(btnEdit, new GridBagConstraints(4, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

        btnDelete = new JButton(new DeleteModuleAction());
        btnDelete.putClientProperty("help_page","securityManager.html#deleteButton");
        pnlModules.add(btnDelete, new GridBagConstraints(5, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

        btnUp = new JButton(new AuthenticationTableMoveUpAction());
        btnUp.setMargin(new Insets(0,10,0,10));
        btnUp.putClientProperty("help_page","securityManager.html#upButton");
        pnlModules.add(btnUp, new GridBagConstraints(6, 0, 1, 1, 0, 0.5, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
        btnDown = new JButton(new AuthenticationTableMoveDownAction());
        btnDown.setMargin(new Insets(0, 10, 0, 10));
        btnDown.putClientProperty("help_page","securityManager.html#downButton");
        pnlModules.add(btnDown, new GridBagConstraints(6, 1, 1, 1, 0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
        JPanel pnlWeight = new JPanel();
        // An empty panel with vertical weight in row 2.
        pnlModules.add(pnlWeight, new GridBagConstraints(5, 2, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2,2,2,2), 0, 0));
        
        // AD Synchronization
        pnlAdSynch = new JPanel(new GridBagLayout());
        pnlAdSynch.setBorder(new TitledBorder(resource.getString("tlt_synch_all_ad_modules")));

        this.pnlScheduledSynchronization = new JPanel(new GridBagLayout());
        pnlScheduledSynchronization.setBorder(new TitledBorder(resource.getString("lbl_scheduled_synchronization")));

        // Each combo entry pairs a key used by the logic with a label shown to the user; the first
        // entry, allModulesKey, is selected by default.
        this.cmbOnDemandSynchronization        = new JComboBox();
        this.cmbOnDemandSynchronization.addItem(new OnDemandSynchronizationComboObject(
                                                    allModulesKey,
                                                    resource.getString("chk_synch_all_ad_modules")));
        this.cmbOnDemandSynchronization.addItem(new OnDemandSynchronizationComboObject(
                                                    allGroupsKey,
                                                    resource.getString("chk_synch_ad_groups")));
        this.cmbOnDemandSynchronization.setPreferredSize(new Dimension(220, 18));
        
        this.chkDailySynAllModules               = new JCheckBox(resource.getString("lbl_daily_synchronization"));
        this.lblSynchTime                        = new JLabel(resource.getString("lbl_ad_synch_time"));
        this.lblOnDemandSynchronization          = new JLabel(resource.getString("lbl_on_demand_synchronization"));
        this.btnRunSynchronization               = new JButton(new RunSynchronizationHeavyAction(ctx));
        this.btnRunSynchronization.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",
                                                            new Component[] {this.cmbOnDemandSynchronization});
        
        btnRunSynchronization.putClientProperty("help_page","securityManager.html#runsynchronization");		
        this.btnRunSynchronization.setToolTipText(resource.getString("tt_run_synchronization"));
        // Restores the tooltip on hover whenever it has been cleared to null, so the button keeps
        // showing its hint.
        this.btnRunSynchronization.addMouseListener(new MouseAdapter() {
        	@Override
			public void mouseEntered(MouseEvent e) {
				if (btnRunSynchronization.getToolTipText() == null) {
					btnRunSynchronization.setToolTipText(resource.getString("tt_run_synchronization"));
				}
        	}
        });
        
        this.spnModelTaskStartTime           = new SpinnerDateModel();
        this.spnStartTaskTime                = new JSpinner(spnModelTaskStartTime);
        // The editor shows only hours and minutes; with lenient parsing off, typed text such as
        // 25:70 is rejected instead of rolling over into the next day.
        JSpinner.DateEditor spnStartTaskTimeEditor = new JSpinner.DateEditor(this.spnStartTaskTime, "HH:mm");
        spnStartTaskTimeEditor.getFormat().setLenient(false);
        this.spnStartTaskTime.setEditor(spnStartTaskTimeEditor);
        this.spnStartTaskTime.setPreferredSize(new Dimension(85,18));
        ((JSpinner.DefaultEditor) this.spnStartTaskTime.getEditor()).getTextField().putClientProperty("help_page","securityManager.html#startTaskTime");
        // The initial time of 23:30 matches the time given to the change-detection baseline at the
        // end of this method.
        this.spnStartTaskTime.setValue(new Date(1970, 0, 1, 23, 30));

       
        pnlAdSynch.add(lblOnDemandSynchronization,
                       new GridBagConstraints(0, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 4, 0, 2), 0, 0));
        pnlAdSynch.add(cmbOnDemandSynchronization,
                       new GridBagConstraints(0, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 2, 2), 0, 0));

        pnlAdSynch.add(btnRunSynchronization,
                       new GridBagConstraints(1, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 2, 50), 0, 0));

        pnlScheduledSynchronization.add(chkDailySynAllModules,
                                        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlScheduledSynchronization.add(lblSynchTime,
                                        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 2), 0, 0));
        pnlScheduledSynchronization.add(spnStartTaskTime,
                                        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 2), 0, 0));

        // The large right inset keeps the scheduled-synchronization box narrow instead of
        // stretching across the panel.
        pnlAdSynch.add(pnlScheduledSynchronization,
                       new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 250), 0, 0));
        // This filler in column 2 absorbs spare horizontal space so the combo and run button stay
        // at the left.
        pnlAdSynch.add(new JPanel(),
                       new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

        // Wrapping the panel lets the user collapse the whole Active Directory section under one
        // header.
        snpActiveDirectorySynch = new CollapsablePane(pnlAdSynch, resource.getString("hdr_active_directory"));

        // Add panels to the pane
        pnlMain.add(pnlModules, new GridBagConstraints(0, 1, 1, 3, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0), 0, 0));
        pnlMain.add(snpActiveDirectorySynch, new GridBagConstraints(0, 5, 1, 3, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
        // The filler in row 6 takes all remaining vertical space so the module and synchronization
        // panels stay at the top.
        pnlMain.add(new JPanel(), new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

		updateAuthAction = new UpdateAuthenticationSecurityHeavyAction();
		btnUpdate = new JButton(updateAuthAction);
		
		// enable the update button only when the form is valid and a save is required
        btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS","");
        btnUpdate.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE",true);      
		// Save is reported as required only when the update action's validation passes (returns
		// null) and the pane's own controller sees unsaved changes; the update button reads this
		// through the OK_APPLY_BUTTON property.
		StateController objStateController = new StateController(this, this.ctx) {
		
			public boolean isSaveRequired() {
				return (updateAuthAction.validate() == null && 
						AuthenticationSecurityPane.this.stateController.isSaveRequired());
			}
		};
		
		this.btnUpdate.putClientProperty("OK_APPLY_BUTTON", objStateController);
        
        btnUpdate.putClientProperty("help_page","securityManager.html#updateButton");

        jspMain.setPreferredSize(new Dimension(100, 100));

        // Prepare the pane
        add(jspMain, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
        add(btnUpdate, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
        // Baseline before any load: 23:30, unchecked, and the key of the first combo entry,
        // because nothing has been selected yet.
        this.changeInForm = new ChangeInForm("23:30", false, ((OnDemandSynchronizationComboObject)this.cmbOnDemandSynchronization.getSelectedItem()).getKey());
    }


    /**
     * Loads data only when the user may call both getConfiguration and setConfiguration; otherwise
     * it returns false and the widgets keep whatever they held.
     */
    public boolean showPane() {
        boolean modulesDisplayed;
        
        modulesDisplayed = access.getConfigurationAccess().hasPermissionOverMethod("getConfiguration") &&
                        access.getConfigurationAccess().hasPermissionOverMethod("setConfiguration");

        if (modulesDisplayed) {
            access.getSystemAccess().logAuditTrailMessage(MessageCode.SECURITY_MANAGER_INVOKED, null);
            
            // Get all modules with details
            Collection modules = access.getSecurityConfigurationAccess().getAllModules();
            // The stored settings are expected as exactly three items, in this order: time text,
            // daily flag text and on-demand key; any other size leaves the synchronization widgets
            // and the change baseline unchanged.
            ArrayList synchData = (ArrayList) this.ctx.getAccess().getSecurityConfigurationAccess().getADConfigurationSynchronizationTime();
            // Clearing first makes a repeated showPane rebuild the baseline instead of appending
            // to it.
            changeInForm.clearLists();
            if(synchData.size() == 3 ) {
                String synchTime = synchData.get(0)+"";
                String chkSynDaily = synchData.get(1) +"";
                String onDemandSynchronization = synchData.get(2) +"" ;
                changeInForm.setSynTime(synchTime);
                changeInForm.setChkIsSelected("true".equals(chkSynDaily)? true : false);
                changeInForm.setCmbOnDemandValue(onDemandSynchronization);
                
                // Fill Synchronization Time
                int hours = Integer.parseInt(synchTime.substring(0, 2));
                int minutes = Integer.parseInt(synchTime.substring(3, 5));
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, minutes);
                spnModelTaskStartTime.setValue(calendar.getTime());

                // Fill On Demand Synchronization Combobox
                for (int item = 0;item < cmbOnDemandSynchronization.getItemCount();item++) {        			
            		OnDemandSynchronizationComboObject obj = (OnDemandSynchronizationComboObject)this.cmbOnDemandSynchronization.getItemAt(item);
            		if (obj.getKey().equals(onDemandSynchronization))
            			cmbOnDemandSynchronization.setSelectedItem(obj);
                }
     
                // Fill Daily Synchronization Checkbox
                if("true".equals(chkSynDaily)) {
                    this.chkDailySynAllModules.setSelected(true);
                } else {
                    this.chkDailySynAllModules.setSelected(false);
                }
            }
            // Emptying the model before refilling keeps repeated calls from duplicating rows.
            tblModel.clear();
            if (modules != null) {
                Iterator iter = modules.iterator();
                while (iter.hasNext()) {
                    JaasPolicyModule module = (JaasPolicyModule)iter.next();
                    // Every returned module gets a flag snapshot, including database modules that
                    // are not shown in the table.
                    storeModuleForChangeDetection(module);
                    // Non-database modules are shown; among database modules only StopModule
                    // instances are shown, and other database modules stay hidden and out of the
                    // change list.
                    if(! (module instanceof DBModule)) {
                        tblModel.add(module);
                        this.changeInForm.setLstTableModule(module);
                    } else {
                        if(module instanceof StopModule) {
                            tblModel.add(module);
                            this.changeInForm.setLstTableModule(module);
                        }
                    }
                }
            }
            // The model is re-attached and refreshed, which clears the selection, so the row
            // buttons are disabled until the user selects a row.
            tblMain.setModel(tblModel);
            tblModel.fireTableDataChanged();
            btnUp.setEnabled(false);
            btnDown.setEnabled(false);
            btnEdit.setEnabled(false);
            btnDelete.setEnabled(false);
            
         	// Saving state after the load makes the loaded values the baseline, so nothing counts
         	// as unsaved; validation then sets the enabled state of dependent controls.
         	stateController.saveState();
         	validatorController.performValidation(); 

            return true;
        }
        return false;
    }

    public void hidePane() {
    }

    /**
     * Stores a copy of the module under its primary key, so later edits to the table's module
     * object leave the snapshot unchanged; a module with the same key replaces the earlier
     * snapshot.
     */
    private void storeModuleForChangeDetection( JaasPolicyModule module )
    {
		JaasPolicyModule objOriginalJaasPolicyModule =  new JaasPolicyModule();
		objOriginalJaasPolicyModule.copyValuesFrom(module,false);
		m_htLoadedModulesByPrimaryKey.put(module.getPrimaryKey(), objOriginalJaasPolicyModule);
    }

    /**
     * Sets the row buttons from the selection. With three rows, selecting row 0 disables Up, and
     * selecting row 2 disables Down. With a single row both are disabled, and with no selection
     * (-1) all four are disabled.
     */
    private class AuthenticationTableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent lse) {
            int tableRowCount = tblMain.getRowCount();
            int selectedRowIndex = tblMain.getSelectedRow();

            boolean enableBtnUp = true;
            boolean enableBtnDown = true;
            boolean enableBtnEdit = true;
            boolean enableBtnDelete = true;
            
            if (selectedRowIndex==0) {
                enableBtnUp = false;
            }
            
            if (selectedRowIndex==tableRowCount-1) {
                enableBtnDown = false;
            }
            
            if (selectedRowIndex==-1) {
                enableBtnUp = false;
                enableBtnDown = false;
                enableBtnEdit = false;
                enableBtnDelete = false;
            }
            
            btnUp.setEnabled(enableBtnUp);
            btnDown.setEnabled(enableBtnDown);
            btnEdit.setEnabled(enableBtnEdit);
            btnDelete.setEnabled(enableBtnDelete);
         	// Validation runs again because the import and synchronization validators depend on
         	// which row is selected.
         	validatorController.performValidation();
            
        }
    }

    /**
     * Runs on-demand synchronization in one of two modes chosen by the combo key: fetching the
     * user groups of the selected module, or synchronizing all AD modules at once.
     */
    private class RunSynchronizationHeavyAction extends CCProgressAction implements Validator{
        private static final long serialVersionUID = 1L;
        private OnDemandSynchronizationComboObject onDemand;
        private List associatedGroupsWrapper = new ArrayList();
        private List actualGroups = new ArrayList();
        private JaasPolicyModule module;
        private CCContext ctx;
        private JDialog dlgSynching;

        public RunSynchronizationHeavyAction(CCContext ctx) {
            super(ctx, ctx.getResourceBundle().getString("tt_run_synchronization"));
            this.ctx = ctx;
        }

        protected Object execute() {
            // In group mode the selected module is captured up front, and the groups dialog is
            // created once and reused on later runs.
            if(((OnDemandSynchronizationComboObject)cmbOnDemandSynchronization.getSelectedItem()).getKey().equals(allGroupsKey)) {
                this.module = tblModel.getRow(tblMain.getSelectedRow());
                if (dlgUserGroupsDialog == null) {
                    dlgUserGroupsDialog = new AdSynchronizaUserGroupsDialog(this.ctx,
                                                                       resource.getString("tlt_dlg_ad_synch"));
                }
            }

            boolean globalSuccess = false;
            this.onDemand = (OnDemandSynchronizationComboObject)cmbOnDemandSynchronization.getSelectedItem();
            if(this.onDemand.getKey().equals(allGroupsKey)) {
                // A new wait dialog is built for each run, with a title and text that match the
                // mode.
                initWaitDialog(resource.getString("tld_dlg_user_groups_synchronizing"),
                               resource.getString("ta_users_wait_synchronizing"));
                // Results from a previous run are cleared so the dialog shows only this module's
                // groups.
                this.associatedGroupsWrapper.clear();
                this.actualGroups.clear();
                
                // Without permission for the group command, an error is shown and nothing is
                // fetched.
                if (!AuthenticationSecurityPane.this.access.hasPermission("com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupsForAAModuleCommand")) {
                    GUIUtils.createMessageDialog(resource.getString("msg_ad_groups_synch_no_perms"),
                                                                   JOptionPane.ERROR_MESSAGE, ctx).setVisible(true);
                    return null;
                }

                // A JDialog is non-modal by default, so this returns at once and the server call
                // below runs while the dialog is visible.
                this.dlgSynching.setVisible(true);
                AAUserGroupsForModule groupsToSynch = ctx.getAccess().
                    getSecurityConfigurationAccess().
                    getUserGroupsForAAModule((JaasPolicyModulePK)module.getPrimaryKey());
                // A null result counts as failure; a result with a null associated or actual group
                // list is still a success, with that list left empty.
                if(groupsToSynch != null) {
                    if(groupsToSynch.getAssociatedGroups() != null) {
                        associatedGroupsWrapper.addAll(groupsToSynch.getAssociatedGroups());
                    }
                    
                    if(groupsToSynch.getActualGroups() != null) {
                        actualGroups.addAll(groupsToSynch.getActualGroups());
                    }
                    globalSuccess = true;
                } else {
                    globalSuccess = false;
                }
            } else {
                initWaitDialog(resource.getString("tld_dlg_ad_modules_synchronizing"),
                               resource.getString("ta_ad_wait_ad_synchronizing"));
                this.dlgSynching.setVisible(true);
                // The duration is reported in whole seconds by integer division; for example 4,500
                // ms gives 4. It is recorded only when synchronization succeeds.
                long startTime = System.currentTimeMillis();
                this.dlgSynching.setVisible(true);	            
                boolean succ = ctx.getAccess().getSecurityConfigurationAccess().synchronizeADConfiguration(null, true);
                long endTime = System.currentTimeMillis();
                this.dlgSynching.setVisible(false);
                if(succ) {
                    long timeTaken =  (endTime - startTime)/1000;
                    historyBuffer.append(resource.getMessage("msg_total_synch_time",new String[] {new Long(timeTaken).toString()}));
                }
                globalSuccess = succ;
            }
	        // Hides the wait dialog for both modes before any result dialog appears.
	        this.dlgSynching.setVisible(false);
            // Either mode returns Boolean.FALSE on failure. On success, group mode opens the
            // groups dialog with the fetched lists, and all-modules mode shows a summary with the
            // timing text.
            if(this.onDemand.getKey().equals(allGroupsKey)) {
                if (!globalSuccess) {
                    progresser.stopProgressing();
                    return Boolean.FALSE;
                } else {
                    progresser.stopProgressing();
                    dlgUserGroupsDialog.setData(associatedGroupsWrapper, actualGroups, this.module);
                    dlgUserGroupsDialog.show();
                }
            } else if(this.onDemand.getKey().equals(allModulesKey)) {
                if (!globalSuccess) {
                    progresser.stopProgressing();
                    return Boolean.FALSE;
                } else {
                    progresser.stopProgressing();
                    JOptionPane.showMessageDialog(AuthenticationSecurityPane.this,
                        resource.getString("msg_all_ad_modules_synchronized")+ historyBuffer.toString(),
                        resource.getString("main_status_panel_title"),
                        JOptionPane.INFORMATION_MESSAGE);
                	// Replacing the buffer makes the next summary show only that run's timing.
                	historyBuffer = new StringBuffer();
                }
            }
            return null;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * The status text follows the currently selected synchronization mode.
         */
        protected String getStatusMessage() {
            if(((OnDemandSynchronizationComboObject)cmbOnDemandSynchronization.getSelectedItem()).getKey().equals(allGroupsKey)) {
                return resource.getString("msg_status_ad_synchronizing");
            } else {
                return resource.getString("msg_synch_all_ad_modules");
            }
        }

        /**
         * The window's close button is ignored, so the dialog disappears only when the action
         * hides it; setLocationRelativeTo(null) centers it on the screen.
         */
        private void initWaitDialog(String dlgTitle, String dlgMessage) {
            this.dlgSynching = new JDialog();
            this.dlgSynching.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            this.dlgSynching.setTitle(dlgTitle);
            this.dlgSynching.getContentPane().setLayout(new GridBagLayout());
            InformationTextArea taText = new InformationTextArea();
            taText.setText(dlgMessage);
            this.dlgSynching.getContentPane().add(taText,
                                         new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2 ,2), 0, 0));
            taText.setBackground(this.dlgSynching.getBackground());
            this.dlgSynching.setSize(300,65);
            this.dlgSynching.setLocationRelativeTo(null);
            this.dlgSynching.setResizable(false);            
        }

        /**
         * Returns null to allow the run and "" to block it. Group mode needs a selected AD module
         * with its authorization flag checked. Both modes then need at least one AD module with
         * its module flag checked, and the combo is enabled or disabled as a side effect.
         */
        public String validate() {
			if(((OnDemandSynchronizationComboObject)cmbOnDemandSynchronization.getSelectedItem()).getKey().equals(allGroupsKey)) {
				JaasPolicyModule selectedModule = tblModel.getRow(tblMain.getSelectedRow());
				if (selectedModule == null) {
					return "";
				}
				if (!(selectedModule instanceof ADModule) || !SecurityHelper.isModuleFlagChecked(selectedModule.getModuleAuthorizationFlag())) {
					return "";
				}
			}
			else if(((OnDemandSynchronizationComboObject)cmbOnDemandSynchronization.getSelectedItem()).getKey().equals(allModulesKey)) {
			}
			
			Iterator iterator = tblModel.getModules().iterator();
			while (iterator.hasNext()) {
				JaasPolicyModule module = (JaasPolicyModule)iterator.next();
				if (module instanceof ADModule) {
					if (SecurityHelper.isModuleFlagChecked(module.getModuleFlag())) {
						cmbOnDemandSynchronization.setEnabled(true);
						return null;
					}
				}
			}
			cmbOnDemandSynchronization.setEnabled(false);
			return "";
		}
    }

    /**
     * Saves the synchronization settings and the module list; its validate also controls the
     * daily-synchronization widgets.
     */
    private class UpdateAuthenticationSecurityHeavyAction extends CCProgressAction implements DisableCustomValidator {
		private static final long serialVersionUID = 1L;
		private boolean displayMessage;

		public UpdateAuthenticationSecurityHeavyAction() {
            super(AuthenticationSecurityPane.this.ctx, AuthenticationSecurityPane.this.resource.getString("btn_ok"));
        }

        protected String getStatusMessage() {
        	return resource.getString("stm_update_auth_config"); 	
        }

        protected Object execute() {
			// Returning "" without calling the server when the state controller sees no change.
			if( !stateController.isSaveRequired() ) {
				return "";
			}
			
            // The time is read as the editor's displayed text, in HH:mm form, rather than from the
            // spinner's Date value.
            JComponent editor = spnStartTaskTime.getEditor();
            String synchTime = ((JSpinner.DefaultEditor)editor).getTextField().getText();

            boolean dailySynSuccess = ctx.getAccess().getSecurityConfigurationAccess().updateADConfigurationSynchronizationTime(
                                                                                            synchTime,
                                                                                            (chkDailySynAllModules.isSelected() ?
                                                                                                 "true" : "false"),
                                                                                             ((OnDemandSynchronizationComboObject)cmbOnDemandSynchronization.getSelectedItem()).getKey());

            // The whole table list is sent, so row order and the flags in the table are saved
            // together.
            ModulesConfiguration config = new ModulesConfiguration();
            config.setModules(tblModel.getModules());
            boolean succGeneral =  access.getSecurityConfigurationAccess().setGeneralConfiguration(config);

            // Both the synchronization settings and the module configuration must succeed;
            // otherwise Boolean.FALSE is returned.
            if (succGeneral && dailySynSuccess) {

                ctx.getLog().logExec("logx_security_configuration");
                access.getSystemAccess().logAuditTrailMessage(MessageCode.SECURITY_CONFIGURATION_CHANGED, null);
               
                UpdateSecurityResult updateSecurityResult;
                // Rebuilds the time with zero padding; for example 7 hours and 5 minutes gives
                // "07:05", the same form showPane parses.
                Calendar calendar = new GregorianCalendar();
                calendar.setTime((Date)spnStartTaskTime.getValue());
                changeInForm.setSynTime((calendar.get(Calendar.HOUR_OF_DAY)<10 ? "0"    : "") + calendar.get(Calendar.HOUR_OF_DAY) + ":" +
                                        (calendar.get(Calendar.MINUTE)     <10 ? "0" : "")+ calendar.get(Calendar.MINUTE));
                changeInForm.setChkIsSelected(chkDailySynAllModules.isSelected());
                updateSecurityResult = new UpdateSecurityResult(Boolean.TRUE, resource.getString("ssm_auth_configuration"));
                if(updateSecurityResult.getSuccess() == true) {
                    // After a save, the flags are recorded again, and this pane's and the parent's
                    // state are saved, so the saved values become the new baseline and the update
                    // button no longer reports changes.
                    storeNewModulesForChangeDetection();
                    ctx.getMainPane().setStatus(resource.getString("ssm_auth_configuration"));
                	validatorController.performValidation();
                	btnUpdate.putClientProperty("ERROR_OR_WARNING_PROPERTY", Boolean.TRUE);
                	stateController.saveState();
                	parent.getStateControler().saveState();
                    validatorController.performValidation();
                    return null;
                } else {
                    return updateSecurityResult.getMessage();
                }                
            } else
                return Boolean.FALSE;
        }
       
        /**
         * The success status is shown when execute returns null or Boolean.TRUE.
         */
        protected void postExecute(Object obj) {
    		super.postExecute(obj);
    		if (obj == null || (obj instanceof Boolean && (Boolean)obj)) {
    			ctx.getMainPane().setStatus(resource.getString("ssm_auth_configuration"));
    		}
    	}

		public boolean shouldDisplayMessage() {
			return displayMessage;
		}

		/**
		 * Enables the daily checkbox only if some AD module has both flags equal to SUFFICIENT,
		 * and enables the time spinner only when that checkbox is also selected. It then returns
		 * the table model's validation message, or null when the model reports none.
		 */
		public String validate() {			
			displayMessage = true;
			boolean hasDailySynch = false;
			for (int i = 0; i < tblModel.getRowCount(); i++) {
				JaasPolicyModule module = tblModel.getRow(i);
				if (module instanceof ADModule) {
					ADModule adModule = (ADModule)module;
					if (MODULE_SUFFICIENT_FLAG.equals(adModule.getModuleFlag()) && MODULE_SUFFICIENT_FLAG.equals(adModule.getModuleAuthorizationFlag())) {
						hasDailySynch = true;
						break;
					}
				}
			}
			
			if (hasDailySynch) {
				chkDailySynAllModules.setEnabled(true);
				if (chkDailySynAllModules.isSelected()) {
					spnStartTaskTime.setEnabled(true);
				}
				else {
					spnStartTaskTime.setEnabled(false);
				}
			}
			else {
				chkDailySynAllModules.setEnabled(false);
				spnStartTaskTime.setEnabled(false);
			}

			String result = tblModel.validate();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime((Date)spnStartTaskTime.getValue());
            if (result != null) {
				return result;
			}	
            
            if( isStatesInCheckBoxesOfTableChanged() ) {
    			return null;
            }
			
			return null;
		}
    }
    
    private class AuthenticationTableMoveUpAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public AuthenticationTableMoveUpAction() {
            super("", ctx.getImageIcon("expandedTriangleUpIcon.gif"));
        }

        /**
         * moveUp returns the row's new index; fireTableDataChanged clears the JTable selection, so
         * the moved row is selected again when that index is not negative.
         */
        public void actionPerformed(ActionEvent e) {
            ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            int row = tblMain.getSelectedRow();
            row = (tblModel).moveUp(row);
            tblModel.fireTableDataChanged();
            if (row >= 0) {
                tblMain.setRowSelectionInterval(row, row);
            }
            ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private class AuthenticationTableMoveDownAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public AuthenticationTableMoveDownAction() {
            super("",  ctx.getImageIcon("expandedTriangleIcon.gif"));
        }
        
        /**
         * Same as moving up: the model returns the new index, and the row is selected again after
         * the data-changed event clears the selection.
         */
        public void actionPerformed(ActionEvent e) {
            ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            int row = tblMain.getSelectedRow();
            row = (tblModel).moveDown(row);
            tblModel.fireTableDataChanged();
            if (row >= 0) {
                tblMain.setRowSelectionInterval(row, row);
            }
            ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private class ShowAdConfigurationDialog extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public ShowAdConfigurationDialog() {
            super(resource.getString("btn_add_aa_server"));
        }
        
        /**
         * Opens the add-module wizard and gives it the action that saves the new module.
         */
        public void actionPerformed(ActionEvent e) {
            AddModuleWizardDialog dialog = new AddModuleWizardDialog(ctx);
            dialog.setAction(new AddModuleToDBAction(ctx, dialog));
            dialog.show(); 
        }
    }

    private class AddModuleToDBAction extends CCProgressAction {
        private AddModuleWizardDialog dialog;

        public AddModuleToDBAction(CCContext ctx, AddModuleWizardDialog dialog) {
            super(ctx, "");
            this.dialog = dialog;
        }

        protected String getStatusMessage() {
            return resource.getString("stm_add_security_module");
        }

        /**
         * For Active Directory options, it fetches the configuration of every AD module in the
         * table, one server call each, and asks for confirmation if the new domain is already
         * used. Answering no returns null and leaves the wizard open.
         */
        protected Object execute() {
            JaasPolicyModule module = dialog.getModule();

            Collection domainNames = new ArrayList();
            if (dialog.getModuleConfiguration().getSecurityOptions() instanceof ActiveDirectoryOptions) {
                for ( Object object: tblModel.getModules() ) {
                    if (object instanceof ADModule) {
                        JaasModuleConfigurationData cd = access.getSecurityConfigurationAccess().getModuleConfigurationData((JaasPolicyModulePK)(((ADModule)object).getPrimaryKey()), new Boolean(false));
                        domainNames.add(((ActiveDirectoryOptions) cd.getSecurityOptions()).getDomain());
                    }
                }
                if (domainNames.contains(((ActiveDirectoryOptions)dialog.getModuleConfiguration().getSecurityOptions()).getDomain())) {
                    String title = ctx.getResourceBundle().getString("msg_attention");
                    int result = GUIUtils.showDialog(title, resource.getString("msg_warning_add_ad_module"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, ctx, null);
                    if (result != JOptionPane.YES_OPTION)
                    {
                        return null;
                    }
                }
            }
            JaasPolicyModule addedModule = access.getSecurityConfigurationAccess().addModule(module, dialog.getModuleConfiguration());
            if (addedModule != null) {
                ctx.getLog().logExec("logx_add_security_module", new Object[] { module.getModuleName() });
                dialog.setVisible(false);

                // keep the local (stop) module as the last row
                module = tblModel.getRow(tblModel.getRowCount()-1);
                if(! (module instanceof StopModule)) {
                    tblModel.add(addedModule);
                } else {
                    tblModel.remove(module);
                    tblModel.add(addedModule);
                    tblModel.add(module);
                }

                // The new module is recorded so later flag edits to it are detected.
                storeModuleForChangeDetection(addedModule);

                tblModel.fireTableDataChanged();
                
                // The server has already stored the module, so the new table contents become the
                // saved baseline rather than an unsaved change.
                stateController.saveState();
                
                parent.getStateControler().saveComponentState(tblMain);
                validatorController.performValidation(); 

                return null;
            } else {
                dialog.unsetDefaultDns();
                return Boolean.FALSE;
            }
        }
    }

    private class EditModuleAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public EditModuleAction() {
            super(resource.getString("btn_edit_aa_server"));
        }

        /**
         * The configuration is fetched before the StopModule check, and the stop module is refused
         * with an error instead of opening the editor.
         */
        public void actionPerformed(ActionEvent e) {
            JaasPolicyModule module = tblModel.getRow(tblMain.getSelectedRow());
            JaasModuleConfigurationData configurationData = access.getSecurityConfigurationAccess().getModuleConfigurationData((JaasPolicyModulePK)module.getPrimaryKey(), new Boolean(false));

            if(module instanceof StopModule) {
                GUIUtils.createMessageDialog(resource.getString("msg_cannot_edit_local_module"), JOptionPane.ERROR_MESSAGE, ctx).setVisible(true);
            } else {
                EditModuleDialog dialog = new EditModuleDialog(ctx, module, configurationData);
                dialog.show();

                // The table's component state is saved in both this pane's and the parent's
                // controller once the edit dialog's show call returns.
                stateController.saveComponentState(tblMain);
                parent.getStateControler().saveComponentState(tblMain);
            }
        }
    }

    private class DeleteModuleAction extends CCProgressAction {
		private static final long serialVersionUID = 1L;

		private JaasPolicyModule selectedModule;

        public DeleteModuleAction() {
            super(AuthenticationSecurityPane.this.ctx, AuthenticationSecurityPane.this.resource.getString("btn_delete_aa_server"));
        }

        /**
         * Returns null when there is no selection, when the module is the stop module, or when the
         * user declines. After a confirmed delete it returns the server's Boolean result.
         */
        protected Object execute() {
            selectedModule = tblModel.getRow(tblMain.getSelectedRow());
            if (selectedModule == null){
                return null;
            }
            int confirmationOption = -1;

            if(selectedModule instanceof StopModule ) {
                GUIUtils.createMessageDialog(resource.getString("msg_cannot_delete_local_module"), JOptionPane.ERROR_MESSAGE, ctx).setVisible(true);
                return null;
            }

            confirmationOption = JOptionPane.showConfirmDialog(
                ctx.getOptionComponent(),
                resource.getString("msg_delete_security_module_question"),
                resource.getString("msg_delete_security_module"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);

            if (selectedModule != null && ! (selectedModule instanceof StopModule) && confirmationOption == JOptionPane.YES_OPTION) {
                boolean succ = ctx.getAccess().getSecurityConfigurationAccess().deleteModule((JaasPolicyModulePK)selectedModule.getPrimaryKey());
                if (succ) {
                    ctx.getLog().logExec("logx_delete_security_module", new Object[] {selectedModule.getModuleName()});
                    // On success the module leaves both the table and the snapshot map, so it no
                    // longer takes part in change detection.
                    tblModel.remove(selectedModule);

                    m_htLoadedModulesByPrimaryKey.remove(selectedModule.getPrimaryKey());
                    tblModel.fireTableDataChanged();
                    stateController.saveComponentState(tblMain);
                    parent.getStateControler().saveComponentState(tblMain);
            		validatorController.performValidation(); 

                }
                return succ;
            } else {
            	// A declined delete still saves the table's component state in both controllers.
            	stateController.saveComponentState(tblMain);
                parent.getStateControler().saveComponentState(tblMain);
                return null;
            }
        }

        protected String getStatusMessage() {
            return resource.getString("stm_delete_security_module");
        }
    }

    @Override
    public String getInvitationMessage() {
        return resource.getString("hdr_auth_invitation");
    }
    
    // snapshots of the loaded modules, used to detect changes to their flags
    Hashtable m_htLoadedModulesByPrimaryKey = new Hashtable(101,0.75f);
   
    /**
     * Replaces the whole map, so snapshots of deleted modules are dropped; only rows currently in
     * the table are recorded, unlike showPane, which also records hidden database modules.
     */
    public void storeNewModulesForChangeDetection()
    {
    	m_htLoadedModulesByPrimaryKey =  new Hashtable(101,0.75f);

    	for( int i = 0; i < tblModel.getRowCount(); i++ )
    	{			
    		JaasPolicyModule module = tblModel.getRow(i);
    		storeModuleForChangeDetection(module);		
    	}    	
    }

    public class AuthenticationSecurityTableListener implements TableModelListener {
        public void tableChanged(TableModelEvent e){
        	validatorController.performValidation(); 
		}
	}

    /**
     * Fetches LDAP groups for the selected module together with all appliance policies, and opens
     * the import dialog, which is created once and reused.
     */
    public class ShowImportGroupsHeavyAction extends CCProgressAction implements Validator{
        private static final long serialVersionUID = 1L;

        private List userGroupsToImport = new ArrayList();
        private List allPolicies = new ArrayList();
        private JaasPolicyModule module;

        public ShowImportGroupsHeavyAction(CCContext ctx) {
            super(ctx, ctx.getResourceBundle()
                  .getString("btn_ldap_import_user_groups"));
        }

        protected String getStatusMessage() {
        	return ctx.getResourceBundle().getString("stm_ldap_get_groups_to_import");
        }

        protected Object execute() {
        	this.module = tblModel.getRow(tblMain.getSelectedRow());
            if (dlgImportGroups == null) {
                dlgImportGroups = new LDAPImportGroupsDialog(ctx);
            }

            userGroupsToImport.clear();
            allPolicies.clear();

            // A null group collection counts as failure and returns Boolean.FALSE without opening
            // the dialog; a null policy collection leaves the policy list empty.
            Collection groupsToImport = ctx.getAccess().getSecurityConfigurationAccess().getUserGroupsFromLDAP((JaasPolicyModulePK)module.getPrimaryKey(), false);
            if(groupsToImport != null) {
                userGroupsToImport.addAll(groupsToImport);
                Collection appPolicies = ctx.getAccess().getPolicyAccess().getAllAppliancePolicies(false);
                if(appPolicies != null) {
                    allPolicies.addAll(appPolicies);
                }
                dlgImportGroups.setData(userGroupsToImport, allPolicies, module);
                dlgImportGroups.show();
            } else {
                return Boolean.FALSE;
            }
            return null;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

		/**
		 * Enabled (null) only when the selected row is an AD module with its authorization flag
		 * checked; no selection or any other module returns "".
		 */
		public String validate() {
			JaasPolicyModule selectedModule = tblModel.getRow(tblMain.getSelectedRow());
			if (selectedModule != null) {
				if (selectedModule instanceof ADModule && SecurityHelper.isModuleFlagChecked(selectedModule.getModuleAuthorizationFlag()) ) {
					return null;
					}
				else {
					return "";
				}
			}
			else {
				return "";
			}
		}
    }
    
    
    /**
     * Goes depth first, updating children before the component itself; tables also get a light
     * gray background when disabled and a white one when enabled.
     */
    public void enableRecursive(Component component, boolean enabled) {
		if (component instanceof Container) {
			Container cmp = (Container)component;
			Component[] all = cmp.getComponents();
			for (int i = 0; i < all.length; i++) {
				enableRecursive(all[i], enabled);
			}
		}
		if (component instanceof JTable) {
			if (!enabled) {
				((JTable)component).setBackground(Color.LIGHT_GRAY);
			}
			else {
				((JTable)component).setBackground(Color.WHITE);
			}
		}
		component.setEnabled(enabled);
	}

  
    private class UpdateSecurityResult {
        private Boolean success;
        private String message;
        
        public UpdateSecurityResult(Boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public Boolean getSuccess() {
            return success;
        }
        
    }

    /**
     * toString supplies the label shown in the combo, and the key is what the code compares and
     * sends to the server.
     */
    private class OnDemandSynchronizationComboObject {
        String key;
        String value;
        
        public OnDemandSynchronizationComboObject(String key, String value) {
            this.key = key;
            this.value = value;
        }
        
        public String getKey() {
            return key;
        }
        
        public String toString() {
            return this.value;
        }
    }

    /**
     * Holds the last loaded or saved form values. chkStatus runs parallel to
     * listForChangesInTable: index i holds the module flag and authorization flag of module i as
     * they were when it was added, so a later change on the same object can still be detected.
     */
    private class ChangeInForm {
        private String synTime = "";
        private boolean chkIsSelected = false;
        private String cmbOnDemandValue = allModulesKey;
        private ArrayList listForChangesInTable = new ArrayList();
        ArrayList chkStatus = new ArrayList();
        
        public ChangeInForm() {
        }
        
        public ChangeInForm(String synTime, boolean chkIsSelected, String cmbOnDemandValue) {
            this.synTime = synTime;
            this.chkIsSelected = chkIsSelected;
            this.cmbOnDemandValue = cmbOnDemandValue;
        }

        public boolean isChkIsSelected() {
            return chkIsSelected;
        }

        public void setChkIsSelected(boolean chkIsSelected) {
            this.chkIsSelected = chkIsSelected;
        }

        public String getCmbOnDemandValue() {
            return cmbOnDemandValue;
        }

        public void setCmbOnDemandValue(String cmbOnDemandValue) {
            this.cmbOnDemandValue = cmbOnDemandValue;
        }

        public String getSynTime() {
            return synTime;
        }

        public void setSynTime(String synTime) {
            this.synTime = synTime;
        }

        public ArrayList getLstTableModules() {
            return listForChangesInTable;
        }

        public void setLstTableModules(ArrayList listForChangesInTable) {
            this.listForChangesInTable = listForChangesInTable;
        }

        /**
         * Adding a module also records its two flags at that moment, keeping the two lists the
         * same length.
         */
        public void setLstTableModule(JaasPolicyModule obj){
            this.listForChangesInTable.add(obj);
            this.chkStatus.add(new String[]{ obj.getModuleFlag(), obj.getModuleAuthorizationFlag()});
        }

        public void clearLists() {
            listForChangesInTable.clear();
            this.chkStatus.clear();
        }

        /**
         * Reports a change when the sizes differ, when the module at an index is not equal to the
         * stored one, or when either flag differs from the recorded pair. For example, if a
         * module's flag went from SUFFICIENT to another value, its index returns true. The
         * argument is cast to ArrayList, so other collection types fail.
         */
        public boolean isChangeInTableModule(Collection listTableModule){
            if  (listTableModule.size() != listForChangesInTable.size()){
                return true;
            }

            for (int element = 0; element< listTableModule.size();element++){
                JaasPolicyModule module1 = (JaasPolicyModule)((ArrayList)listTableModule).get(element);
                JaasPolicyModule module2 = (JaasPolicyModule)listForChangesInTable.get(element);

                if (!module1.equals(module2)){
                    return true;
                }else {
                    if(!module1.getModuleAuthorizationFlag().equals(((String[]) chkStatus.get(element))[1]) ||
                       !module1.getModuleFlag().equals(((String[]) chkStatus.get(element))[0])){
                        return true;
                    }
                }
            }

            return false;
        }
    }
    
    /**
     * @return true if one or more states of the checkBoxes of table have changed, 
     * false otherwise. 
     * 	The check is done with the modules which are backed up to be compared later
     */
    public boolean isStatesInCheckBoxesOfTableChanged() {
    	
    	// Rows whose primary key has no snapshot are skipped, so only flag changes on modules that
    	// were already recorded count as changes.
    	for( int i =0; i < tblModel.getRowCount(); i++ )
		{
			JaasPolicyModule module = tblModel.getRow(i);   			
			JaasPolicyModule objOldModule = (JaasPolicyModule)m_htLoadedModulesByPrimaryKey.get(module.getPrimaryKey());
			if( objOldModule != null && module != null ) {
				if( !objOldModule.getModuleFlag().equals(module.getModuleFlag()) ||
					 !objOldModule.getModuleAuthorizationFlag().equals(module.getModuleAuthorizationFlag()) ) {
					
					return true;
				}
			}
		}		
    	
    	return false;
    }

}
