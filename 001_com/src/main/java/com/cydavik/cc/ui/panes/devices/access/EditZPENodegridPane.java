/*
 * Shows and edits one ZPENodegrid appliance: its name, description, HTTPS port and check interval,
 * plus associations, location/contacts and notes tabs. preExecute reads the appliance from the
 * "cp_device" client property, so it must run before execute. execute then loads the appliance
 * type, the categories with their elements and the appliance's elements, and runs the three tabs.
 * postExecute fills the fields, disables both buttons and saves the state controller's baseline.
 * EditDeviceHeavyAction validates and saves a copy of the appliance, and CancelPaneAction reloads
 * the pane.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.ZPENodegrid;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

/**
 * The pane casts the appliance it is given to ZPENodegrid in both postExecute and save, so it only
 * works for appliances of that runtime class.
 */
public class EditZPENodegridPane extends CCActionPane  {
	static final long serialVersionUID = 0L;
    
    // Sections of the pane
    private JButton btnEditDevice;
    /**
     * Enabled only from CancelPaneAction.validate when a save is required, and disabled again by
     * every postExecute.
     */
    private JButton btnCancel;
    
    // Controls
    // Text fields
    private JLabel lblDevIP;
    /**
     * Read-only, and filled from the ZPENodegrid IP address in postExecute, so the address cannot
     * be changed here.
     */
    private LimitedLengthTextField tfDevIP;
    private JLabel lblDevName;
    private LimitedLengthTextField tfDevName;
    private JLabel lblHttpsPort;
    /**
     * Holds the port as text, which validate requires to parse to 1..65535 before the save calls
     * Integer.parseInt on it.
     */
    private JTextField tfHttpsPort;
    private JLabel lblCheckInterval;
    /**
     * Shown in seconds, while the appliance stores milliseconds: postExecute divides by 1000 and
     * the save multiplies by 1000.
     */
    private JTextField tfCheckInterval;
    private JLabel lblFirmwareVersion;
    private JTextField tfFirmwareVersion;
    private JLabel lblSerialNumber;
    private JTextField tfSerialNumber;
    private JLabel lblDescription;
    private LimitedLengthTextArea tfDescription;
    
	/**
	 * Set in preExecute, and overwritten in place with the saved values after a successful edit,
	 * so every later load shows the saved data.
	 */
	private Appliance appliance;

    private JTabbedPane jtpDeviceTabs;
    private DevicePaneAssociationsTab associationsTab;
    private DevicePaneLocationContactsTab locationContactsTab;
    private DevicePaneNotesTab notesTab;

    /**
     * Looked up by the header text "th_apply_to_node", so a renamed resource makes
     * JTable.getColumn throw while the pane is built.
     */
    private TableColumn columnApplyToNodes;

    
    /**
     * The help_page property points context help at the device editing page; fields below add
     * anchors of their own.
     */
    public EditZPENodegridPane(CCContext ctx) {
       super(ctx);
       this.putClientProperty("help_page", "editDevice.html");
    }
    
    public void initComponents() {
        getStateControler().setButtonAware(false);
        
        // Grid row counter: a control that is alone on its row, or is the last one on it, advances
        // it with line++. For example lblDevIP and lblHttpsPort both land on row 3 and only the
        // second advances to 4, so tfDevIP and tfHttpsPort sit beneath them on row 4.
        int line = 1;

        // Text fields and their labels
        lblDevName = new JLabel(resource.getString( "fld_device_name" ));
        add( lblDevName, new GridBagConstraints( 0, line++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 2, 2, 0 ), 0, 0 ));
        
        // The 31-character limit matches validate, which requires the name to be shorter than 32.
        // Pinning the minimum size to the preferred size keeps GridBagLayout from collapsing the
        // field when space is short.
        tfDevName = new LimitedLengthTextField(31);
        tfDevName.putClientProperty("help_page", "editDevice.html#deviceName");
        tfDevName.setColumns(31);
        tfDevName.setMinimumSize( tfDevName.getPreferredSize() );
        add( tfDevName, new GridBagConstraints( 0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 5, 4 ), 0, 0 ));

        lblDevIP = new JLabel(resource.getString( "fld_device_ip" ));
        add( lblDevIP, new GridBagConstraints( 0, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 0 ), 0, 0 ));
        
        lblHttpsPort = new JLabel(resource.getString("fld_https_port_number_required"));
        add( lblHttpsPort, new GridBagConstraints( 1, line++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 0 ), 0, 0 ));
        
        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.setEditable(false);
        tfDevIP.putClientProperty("help_page", "editDevice.html#deviceIP");
        tfDevIP.setColumns( 24 );
        tfDevIP.setMinimumSize( tfDevIP.getPreferredSize() );
        add( tfDevIP, new GridBagConstraints( 0, line, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 4 ), 0, 0 ));
        
        // 443 is only the pre-load default; postExecute writes it again before trying the stored
        // port.
        tfHttpsPort = new IntTextField(0,0xFFFF);
        tfHttpsPort.setColumns( 6 );
        tfHttpsPort.setText(String.valueOf(443));
        tfHttpsPort.setMinimumSize( tfHttpsPort.getPreferredSize() );
        add( tfHttpsPort, new GridBagConstraints( 1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 4 ), 0, 0 ));
        
        lblCheckInterval = new JLabel(resource.getString("lbl_check_interval_required"));
        add( lblCheckInterval, new GridBagConstraints( 0, line++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 0, 2, 0 ), 0, 0 ));
        
        tfCheckInterval = new IntTextField(0,0x708);        
        tfCheckInterval.setColumns( 6 );
        tfCheckInterval.setMinimumSize( tfCheckInterval.getPreferredSize() );
        // 180 seconds is the fallback shown when the stored interval cannot be read, and it lies
        // inside the 30..1800 range that validate accepts.
        tfCheckInterval.setText(String.valueOf(180));
        add( tfCheckInterval, new GridBagConstraints( 0, line++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 0, 2, 0 ), 0, 0 ));
        
        lblFirmwareVersion = new JLabel(resource.getString("fld_device_firmware_version"));
        add( lblFirmwareVersion, new GridBagConstraints( 0, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 0, 2, 0 ), 0, 0 ));
        
        lblSerialNumber = new JLabel(resource.getString("fld_serial_number"));
        add( lblSerialNumber, new GridBagConstraints( 1, line++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 0, 2, 0 ), 0, 0 ));
    
        tfFirmwareVersion = new JTextField();
        tfFirmwareVersion.setColumns( 10 );
        tfFirmwareVersion.setEditable(false);
        tfFirmwareVersion.setFocusable(false);
        add( tfFirmwareVersion, new GridBagConstraints( 0, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 0, 2, 0 ), 0, 0 ));
        
        tfSerialNumber = new JTextField();
        tfSerialNumber.setColumns( 16 );
        tfSerialNumber.setEditable(false);
        tfSerialNumber.setFocusable(false);
        add( tfSerialNumber, new GridBagConstraints( 1, line++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 0, 2, 0 ), 0, 0 ));

        lblDescription = new JLabel(resource.getString( "fld_description" ));
        add( lblDescription, new GridBagConstraints( 0, line++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 0 ), 0, 0 ));
        
        // Wraps lines inside a three-row area, and HORIZONTAL fill across both grid columns lets
        // it widen with the pane.
        tfDescription = new LimitedLengthTextArea(160);
        tfDescription.setLineWrap( true );
        tfDescription.putClientProperty("help_page", "editDevice.html#description");
        tfDescription.setRows( 3 );
        tfDescription.setMinimumSize( tfDescription.getPreferredSize() );
        add( tfDescription, new GridBagConstraints( 0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
        
        // The tabs get their appliance and load their data in execute, not here; only the notes
        // tab is tied to the pane's validator controller.
        associationsTab = new DevicePaneAssociationsTab(ctx, false);
        locationContactsTab = new DevicePaneLocationContactsTab(ctx, false);
        notesTab = new DevicePaneNotesTab(ctx, false, getValidatorController());
        
        DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
        // Fetched after the associations tab exists, because the column belongs to that tab's
        // table.
        columnApplyToNodes = associationsTab.getTableAssiciations().getColumn( resource.getString("th_apply_to_node") );
        
        // components for the tabs
        jtpDeviceTabs = new JTabbedPane();
        jtpDeviceTabs.addTab( resource.getString( "tab_associations" ), associationsTab );
        jtpDeviceTabs.addTab( resource.getString( "tab_location_contacts" ), locationContactsTab );
        jtpDeviceTabs.addTab( resource.getString( "tab_notes" ), notesTab );
        jtpDeviceTabs.addMouseListener(devicePaneTabListener);
        // Weight 1.0 in both directions and BOTH fill make the tab area take all spare space,
        // while the rows above keep their preferred height.
        add( jtpDeviceTabs, new GridBagConstraints( 0, line++, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 0, 2, 0 ), 0, 0 ));

        // Buttons: "OK", "Cancel"

        // the state of the button is managed by the state controller, not the swing action
        EditDeviceHeavyAction editHeavyAction = new EditDeviceHeavyAction();
        btnEditDevice = new JButton( editHeavyAction );
        btnEditDevice.putClientProperty("help_page", "editDevice.html#okButton");
        setEnterButton(btnEditDevice);
        // The OK button counts as enabled only while validate() reports no error and the pane's
        // own state controller sees unsaved changes. So an unchanged form or an invalid field both
        // leave it disabled.
        StateController objStateController = new StateController( this, ctx ){
            public boolean isSaveRequired(){
                // if this returns true, then the button is enabled
                return (null == editHeavyAction.validate() && EditZPENodegridPane.this.stateController.isSaveRequired() );
            }
        };
        // Stored on the button under this key rather than wired into the Swing action, as the
        // comment above describes.
        btnEditDevice.putClientProperty( "OK_APPLY_BUTTON", objStateController );

        // the Cancel button is managed by swing
        btnCancel = new JButton( new CancelPaneAction(ctx) );
        btnCancel.putClientProperty("help_page", "editDevice.html#cancelButton");
        setEscapeButton(btnCancel);
        
        // The second argument is passed as false to the shared button-row builder; the row is then
        // placed right-aligned in the last grid row.
        JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[] {
             btnEditDevice, btnCancel
        }, false);
        add( pnlButtons, new GridBagConstraints( 0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 4, 2 ), 0, 0 ));

        // specify an empty list of components so the swing action doesn't manage the button state
        btnEditDevice.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
    }

    /**
     * Carries execute's results to postExecute, which at present reads only appType from it.
     */
    private static class PaneData {
        private ApplianceType appType;
        private Map mapCategoryToElements;
        private Collection appElements;
        private Collection appDefaultElements;
    }
    
    public String getTitle() {
        return resource.getString( "main_device_profile" );
    }
    
    /**
     * Matches the two grid columns, 0 and 1, that initComponents lays controls into.
     */
    public int getColumnsCount() {
    	return 2;
    }
    
    protected void preExecute() {
    	super.preExecute();
    	// The cast assumes the client property holds an Appliance; a missing property leaves the
    	// field null and execute then fails on its first use.
    	this.appliance = (Appliance)this.getClientProperty("cp_device");
    }
    
    /**
     * Issues one findElementsForCategory query per category after findAllCategories. With 10
     * categories that is 11 category calls, plus two element calls for the appliance.
     */
    protected Object execute() {
        PaneData pdata = new PaneData();
        
        // appliance type
        pdata.appType = access.getApplianceAccess().getApplianceType(appliance.getApplianceTypeKey());
        
        // categories through elements
        pdata.mapCategoryToElements = new HashMap();
        Collection categories = access.getCategoryAccess().findAllCategories( Boolean.TRUE, null);
        Iterator ite = categories.iterator();
        Category categ;
        Collection elements;
        while (ite.hasNext()) {
            categ = (Category)ite.next();
            elements = access.getCategoryAccess().findElementsForCategory((CategoryPK)categ.getPrimaryKey());
            pdata.mapCategoryToElements.put( categ, elements );
        }
        
        // appliances elements and default elements
        pdata.appElements = access.getApplianceAccess().getAllApplianceElements((AppliancePK)appliance.getPrimaryKey());
        pdata.appDefaultElements = access.getApplianceAccess().getDefaultApplianceElements((AppliancePK)appliance.getPrimaryKey());
        
        // set the input
        associationsTab.setAppliance(appliance);
        locationContactsTab.setAppliance(appliance);
        notesTab.setAppliance(appliance);

        // execute on the components
        associationsTab.execute();
        locationContactsTab.execute();
        notesTab.execute();
        
        return pdata;
    }

    protected void postExecute(Object obj) {
        // The instanceof check lets reset() pass a Boolean and skip refilling the fields, so only
        // the title stays as it was and the rest of this method still runs.
        if (obj instanceof PaneData) { 
            PaneData pdata = (PaneData)obj;
            // title
            header.setTitle( getTitle() + " " + pdata.appType.getName());
            
            // text fields
            tfDevIP.setText( ((ZPENodegrid)appliance).getIpAddress() );
            tfDevName.setText( appliance.getName() );
            tfDescription.setText( appliance.getDescription() );
            // The defaults are written first, so when either stored-value lookup below throws, the
            // field keeps 443 or 180 instead of a stale value.
            tfHttpsPort.setText(String.valueOf(443));
            tfCheckInterval.setText(String.valueOf(180));

            tfFirmwareVersion.setText( ((ZPENodegrid)appliance).getFirmwareVersion() );
            tfSerialNumber.setText( ((ZPENodegrid)appliance).getSerialNumber() );
            
            try {
                // try to get the stored tcp port number
                tfHttpsPort.setText( String.valueOf(((ZPENodegrid)appliance).getTcpPortNumber()));
            }
            catch (Exception exc) {
                // no need to do anything. we have the default value if the exception happened
            }
            
            // A null interval throws here and leaves 180 in place. A stored 180000 ms shows as
            // "180", and integer division truncates, so 30500 ms shows as 30.
            try {
                // try to get the stored check interval in seconds
                tfCheckInterval.setText( String.valueOf(((ZPENodegrid)appliance).getCheckInterval().intValue() / 1000));
            }
            catch (Exception exc) {
                // no need to do anything. we have the default value if the exception happened
            }
            
        }

        shouldShowPanel = true;
        super.postExecute(obj);
        
        // Both buttons are disabled after super.postExecute, so a freshly loaded pane starts with
        // nothing to save or cancel.
        btnCancel.setEnabled(false);
        btnEditDevice.setEnabled(false);

        // Taken after the fields are filled, so the loaded values form the baseline that later
        // isSaveRequired checks compare against.
        stateController.saveState();
        
        ctx.getMainPane().setHistoryForLastSelectedPane(this, this.getTitle(), new Integer(4));
    }
    
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /**
     * Cancels, rather than commits, any cell edit still open when the pane is hidden, so a
     * half-typed value is not kept, and then drops the table selection.
     */
    public void hidePaneDelegated() {
        if (associationsTab.getTableAssiciations().isEditing())
            associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
        associationsTab.getTableAssiciations().clearSelection();
    }
    
    public void grabFocusDelegated() {
        tfDevName.grabFocus();
    }

    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    // Restores the non-data part of the pane, leaving the text fields untouched
    private void reset() {
        // true autoboxes to a Boolean, which fails postExecute's PaneData check, so the fields
        // keep their contents while the buttons are disabled and the state is saved again.
        postExecute(true);
    }
    
    /**
     * The cancel action. It just reloads the pane.
     */
    private class CancelPaneAction extends CCProgressAction implements Validator {
        public CancelPaneAction(CCContext ctx) {
            super(ctx, EditZPENodegridPane.this.resource.getString("btn_cancel"));
        }
        
        protected String getStatusMessage() {
            return null;
        }
        
        /**
         * Runs reset before showPane, so the buttons and saved state are already back to their
         * loaded condition when the pane is shown.
         */
        protected Object execute() {
            EditZPENodegridPane.this.reset();
            EditZPENodegridPane.this.showPane();
            return null;
        }
        
        protected void postExecute(Object obj) {
            super.postExecute(obj);
            // The cancel status message is set after the base postExecute, so it is the one the
            // main pane shows last.
            ctx.getMainPane().setStatus(resource.getString("msg_cancel_pressed"));
        }

        public boolean shouldDisplayMessage() { return false; }

        /**
         * Returns null (valid) when there are unsaved changes, and an empty string otherwise. The
         * empty string marks the action invalid, and shouldDisplayMessage keeps it from being
         * shown.
         */
        public String validate() {
            StateController stateController = getStateControler();
            if (stateController.isSaveRequired()) {
                btnCancel.setEnabled(true);
                return null;
            } else {
                return "";
            }
        }
    }
    
    /**
     * Saves the edited device and shows the status pane on success.
     */
    private class EditDeviceHeavyAction extends CCProgressAction implements DisableCustomValidator {
    	static final long serialVersionUID = 0L;

        public EditDeviceHeavyAction(){
            super(EditZPENodegridPane.this.ctx, EditZPENodegridPane.this.resource.getString("btn_ok"));
        }
        
        protected String getStatusMessage() {
            return resource.getString("stm_edit_device");
        }
        
        protected Object execute() {
        	// An element cell still being edited is committed, so its pending value is part of the
        	// saved associations. A category cell edit is cancelled, as committing it drops the
        	// row's element.
        	if (associationsTab.getTableAssiciations().isEditing()) {
        	    // Model column 0 is the category column that the comment above refers to;
        	    // convertColumnIndexToModel keeps that test correct if the user reorders columns.
        	    if (associationsTab.getTableAssiciations().convertColumnIndexToModel(
        	            associationsTab.getTableAssiciations().getEditingColumn()) == 0)
                    associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
        	    else
                    associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
        	}

        	// cloning the appliance
        	Appliance toSave;
        	try {
                // Creates the copy through the runtime class's no-argument constructor, so a
                // ZPENodegrid yields a ZPENodegrid. The edits go to the copy, and the shown
                // appliance stays untouched if the save fails.
                toSave = (Appliance)appliance.getClass().newInstance();
            }
            catch (Exception exc) {
                return null;
            }
            // The current values, including nulls as the appliance's own setting requests, are
            // copied first, so the setters below overwrite only the edited fields.
            toSave.copyValuesFrom( appliance, appliance.getCopyNullValues() );
            toSave.setName(tfDevName.getText());
            toSave.setDescription(tfDescription.getText());
            ((ZPENodegrid)toSave).setTcpPortNumber(Integer.parseInt(tfHttpsPort.getText()));
            ((ZPENodegrid)toSave).setCheckInterval(Integer.parseInt(tfCheckInterval.getText())*1000);
            // Integer.parseInt relies on validate having passed; non-numeric text would throw
            // here. An entered 180 seconds is stored as 180000.
            toSave.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());
            
            // get affected slots and retrieve the elements from them
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            Collection elements = allElements[0];
            Collection checkedElements = allElements[1];
            
            boolean succ = access.getApplianceAccess().editAppliance(
                    toSave, 
                    elements , checkedElements, locationContactsTab.getDetails()); 
            
            if (succ) {
                ctx.getLog().logExec("logx_update_device", new Object[]{toSave.getName()});
                // Now update the model
                appliance.copyValuesFrom( toSave, toSave.getCopyNullValues() );
                
                // Show status
                ctx.getStatusPane().setStatus(resource.getString("ssm_device") + " " + appliance.getName(), resource.getString("ssm_edit_appliance"));
                // Leaves this pane for the status pane, which reports the device name and the
                // edit.
                ctx.getStatusPane().showPane();
                
                return toSave;
            }
            return Boolean.FALSE;
        }
        
        /**
         * Returns the message for the first failed check, or null when all pass; the OK button's
         * state controller calls it on every check. Order: name empty, too long, bad characters,
         * description length, port empty, not a number, out of 1..65535, then check interval.
         */
        public String validate() {
        	String deviceName = tfDevName.getText();
        	String deviceDescription = tfDescription.getText();
        	String devPort = tfHttpsPort.getText();
        	Integer tcpPortNumber = null;
        	String checkInterval = tfCheckInterval.getText();
        	Integer checkIntervalNumber = null;

            if ( ValidationUtils.checkEmptyString(deviceName)){
                return resource.getString("hdr_edit_appliance_name_miss");
            } else if (!ValidationUtils.isLengthLesserThan(deviceName, 32)) { 
                return resource.getString("hdr_edit_appliance_name_long");
            } else if (!ValidationUtils.validateDeviceName(deviceName)) { 
                return resource.getString("hdr_edit_appliance_name_wrong");
            } else  if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250)) { 
                return resource.getString("hdr_add_appliance_description_long");
            } else if (ValidationUtils.checkEmptyString(devPort)) {
                return resource.getString("hdr_add_appliance_port_miss");
            } else if (!ValidationUtils.validateNumber(devPort)) {
                return resource.getString("hdr_add_appliance_port_wrong");
            } else {
                tcpPortNumber = new Integer(devPort);
                // This range check catches numeric values that the earlier checks let through; for
                // example "0" passes validateNumber but is rejected here.
                if (tcpPortNumber != null && (tcpPortNumber.intValue() < 1 || tcpPortNumber.intValue() > 65535)) {
                    return resource.getString("hdr_add_appliance_port_wrong");
                }
            }
            
            // Empty, non-numeric and out-of-range intervals all give the same message, filled with
            // the bounds 30 and 1800. For example "20" fails the range test below.
            if (ValidationUtils.checkEmptyString(checkInterval)) {
                return resource.getMessage("hdr_add_appliance_check_intreval_wrong", new Object[] {Long.toString(30), Long.toString(1800)});
            } else if (!ValidationUtils.validateNumber(checkInterval)) {
                return resource.getMessage("hdr_add_appliance_check_intreval_wrong", new Object[] {Long.toString(30), Long.toString(1800)});
            } else {
                checkIntervalNumber = new Integer(checkInterval);
                if (checkIntervalNumber.intValue() < 30 || checkIntervalNumber.intValue() > 1800) {
                    return resource.getMessage("hdr_add_appliance_check_intreval_wrong", new Object[] {Long.toString(30), Long.toString(1800)});
                }
            }
            
            return null;
        }

        /**
         * Unlike the cancel action, its validation messages are meant to be shown to the user.
         */
        public boolean shouldDisplayMessage() { return true; }
    }
    
    public String getInvitationMessage() {
        return resource.getString( "hdr_edit_appliance" );
    }
    
    /**
     * Listens to the device tabs and reloads the selected tab when needed.
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {
        private Map mapTabToState = new HashMap();
        private boolean stateChangedFired;

        public DevicePaneTabListener() {
			super();
			mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE);
			mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB, Boolean.TRUE);
			mapTabToState.put(DevicePaneTab.NOTES_TAB, Boolean.TRUE);			
		}
        
        public void stateChanged(ChangeEvent e) {
            Object o = ((JTabbedPane)e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = (DevicePaneTab)o;
                stateChangedFired = true;
                // A tab loads on its first selection or whenever it reports reloadData; it is then
                // marked FALSE, so later selections load it only through reloadData.
                if (Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle())) || selectedTab.reloadData()) {
                    // update the wait cursor only when necessary
                    update( selectedTab );
                    
                    mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
                }
            }
        }
        
        public void mouseReleased(MouseEvent e) {
            Object o = ((JTabbedPane)e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = (DevicePaneTab)o;
                
                // The flag is cleared here, so only the release right after a selection change is
                // skipped.
                if (this.stateChangedFired) {
                    // to avoid both stateChanged and mouseReleased to invoke the action
                    this.stateChangedFired = false;
                    return;
                }
                
                // Clicking the tab that is already selected reloads it only if it reports
                // reloadData; the first-load map is not consulted.
                if (selectedTab.reloadData()) {
                    // update the wait cursor and update the data only when necessary
                    update( selectedTab );
                }
            }
        }


        // Reloads the tab under a wait cursor, keeping the saved state if nothing was pending
        private void update(DevicePaneTab selectedTab) {
            try {
                // Captured before loading, because the tab's data load may change the form. If
                // nothing was pending, the state is saved again after the load, so the load alone
                // does not count as an unsaved edit.
                boolean isSaveRequired = getStateControler().isSaveRequired();
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                selectedTab.invokeAction();
 
                if (!isSaveRequired) {
                    getStateControler().saveState();
                }
            }
            finally {
                // Restored in finally, so a failing tab load still leaves the normal cursor.
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
   
}
