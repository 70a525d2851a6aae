/*
 * Loads a blade chassis appliance and lets the user edit its name, description, associations,
 * location and contacts, notes, and which blade slots are configured. preExecute reads the
 * appliance from the "cp_device" client property. execute then fetches its type, checks the user's
 * permission, collects inactive ports and active ports from the cache, and loads the tabs.
 * postExecute fills the fields and the blades table and saves the state baseline. The OK action
 * saves the chassis, then deletes or adds ports by comparing the table's configured and
 * unconfigured ports with the active and inactive collections captured at load.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.main.managers.tree.NodeID;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.devices.BladeTableModel;
import com.cydavik.cc.ui.panes.devices.BladesTable;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ValidationUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.TelmezoMultilineLabel;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

/**
 * Expects the "cp_device" client property to hold a BladeChassis, because execute and postExecute
 * cast the appliance to it.
 */
public class EditBladesPane extends CCActionPane {
	private static final long serialVersionUID = -3028789026511034811L;

	private JButton btnEditDevice;
    private JButton btnCancel;

    protected JLabel lblDeviceName;
    private LimitedLengthTextField tfDeviceName;
    private JLabel lblDeviceIP;
    private LimitedLengthTextField tfDeviceIP;
    protected JLabel lblNumberSlots;
    private LimitedLengthTextField tfNumberSlots;
    private JLabel lblNode;
    private JLabel lblDeviceDescription;
    private LimitedLengthTextArea taDescription;
    
    protected BladesTable tblBlades;
    private BladesTablePane bladesPane;
    
    /**
     * Set only in preExecute; every later step reads this same instance, and the OK action copies
     * its values into the chassis it saves.
     */
    private Appliance appliance;

    private JLabel lblManagingDevice;
    private LimitedLengthTextField tfManagingDevice;
    /**
     * Snapshot taken in execute of the ports that were inactive at load;
     * getBladeServerPortsToConfigure uses it as the baseline for newly configured slots.
     */
    private Collection inactiveDevicePorts;
    /**
     * Snapshot of the ports that were active at load, built from cached port keys;
     * getBladeServerPortPksToDelete uses it as the baseline for slots to delete.
     */
    private Collection activeDevicePorts;
    /**
     * Starts true and is only ever set to false, in execute, so once permission is denied it stays
     * denied for this pane instance.
     */
    private boolean isAccessAllowed = true;

    protected JTabbedPane jtpDeviceTabs;
    private DevicePaneAssociationsTab associationsTab;
    private DevicePaneLocationContactsTab locationContactsTab;
    private DevicePaneNotesTab notesTab;
    /**
     * Kept after being removed from the associations table, so only the table's view loses this
     * column.
     */
    private TableColumn columnApplyToNodes;
    private AssociatedNodeHTMLMultilineLabel lblAssociatedNodeHyperlink;
    
    public EditBladesPane( CCContext ctx ) {
        super( ctx );
    }

    @Override
    public void initComponents() {
        tblBlades = new BladesTable( ctx );
        buildComponents();
    }

    // Builds the pane around tblBlades, which initComponents (here or in a subclass) creates first.
    protected void buildComponents() {
        // Grid row index; each row's last component post-increments it, so labels sit on row 1,
        // fields on row 2, the managing device label and field on rows 3 and 4, the description on
        // rows 5 and 6, the tabs on row 7 and the buttons on row 8.
        int line = 1;
        lblDeviceName = new JLabel( resource.getString( "fld_blade_chassis_name" ) + "*" );
        add( lblDeviceName,
             new GridBagConstraints( 0, line, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                     GridBagConstraints.NONE, new Insets( 2, 2, 2, 30 ), 0, 0 ) );

        lblDeviceIP = new JLabel( resource.getString( "fld_ip_address_hostname" ) );
        add( lblDeviceIP,
             new GridBagConstraints( 1, line, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                     GridBagConstraints.NONE, new Insets( 2, 2, 2, 30 ), 0, 0 ) );

        lblNumberSlots = new JLabel( resource.getString( "fld_number_slots" ) );
        add( lblNumberSlots,
             new GridBagConstraints( 2, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                     GridBagConstraints.NONE, new Insets( 2, 2, 2, 30 ), 0, 0 ) );

        // The limit of 32 matches the 32-character maximum that EditDeviceHeavyAction.validate
        // enforces for the name.
        tfDeviceName = new LimitedLengthTextField( 32 );
        tfDeviceName.putClientProperty( "help_page", "editPowerStrip.html#deviceName" );
        tfDeviceName.setColumns( 31 );
        add( tfDeviceName, new GridBagConstraints( 0, line, 1, 1, 0, 0,
                                                   GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                                   new Insets( 2, 2, 5, 2 ), 0, 0 ) );

        tfDeviceIP = new LimitedLengthTextField( 50 );
        tfDeviceIP.setColumns( 20 );
        // The address and slot count are display only; the saved chassis takes just the name and
        // description from the form, and everything else comes from the loaded appliance.
        tfDeviceIP.setEditable( false );
        add( tfDeviceIP, new GridBagConstraints( 1, line, 1, 1, 0, 0,
                                                 GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                                 new Insets( 2, 2, 5, 2 ), 0, 0 ) );

        tfNumberSlots = new LimitedLengthTextField( 32 );
        tfNumberSlots.setColumns( 6 );
        tfNumberSlots.setEditable( false );
        add( tfNumberSlots, new GridBagConstraints( 2, line, 1, 1, 0, 0,
                                                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                                    new Insets( 2, 2, 5, 2 ), 0, 0 ) );

        lblNode = new JLabel( resource.getString( "fld_node_name" ) );
        add( lblNode,
             new GridBagConstraints( 3, line, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                     GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        // Starts with the "none" text, which stays unless execute finds a node for this chassis.
        lblAssociatedNodeHyperlink = new AssociatedNodeHTMLMultilineLabel( ctx,
                resource.getString( "lbl_node_association_none" ) );
        add( lblAssociatedNodeHyperlink,
             new GridBagConstraints( 4, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                     GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        
        lblManagingDevice = new JLabel( resource.getString( "fld_managing_device_name" ) );
        add( lblManagingDevice,
             new GridBagConstraints( 0, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                     GridBagConstraints.NONE, new Insets( 2, 2, 2, 30 ), 0, 0 ) );

        tfManagingDevice = new LimitedLengthTextField( 32 );
        tfManagingDevice.setColumns( 31 );
        tfManagingDevice.setEditable( false );
        add( tfManagingDevice, new GridBagConstraints( 0, line++, 1, 1, 0, 0,
                                                       GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                                       new Insets( 2, 2, 5, 2 ), 0, 0 ) );

        lblDeviceDescription = new JLabel( resource.getString( "fld_description" ) );
        add(
             lblDeviceDescription,
             new GridBagConstraints( 0, line++, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        taDescription = new LimitedLengthTextArea( 160 );
        taDescription.putClientProperty( "help_page", "editPowerStrip.html#deviceDescription" );
        taDescription.setLineWrap( true );
        taDescription.setRows( 3 );

        JScrollPane jspDescription = new JScrollPane( taDescription );
        jspDescription.setPreferredSize( new Dimension( 100, 50 ) );
        // Moves the text area's border onto the scroll pane, so one border encloses the scrolling
        // area and the text area draws none of its own.
        jspDescription.setBorder( taDescription.getBorder() );
        taDescription.setBorder( null );

        add( jspDescription, new GridBagConstraints( 0, line++, 5, 1, 1.0, 0.0,
			                                           GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        
        associationsTab = new DevicePaneAssociationsTab( ctx, false );
        
        locationContactsTab = new DevicePaneLocationContactsTab( ctx, false );
        notesTab = new DevicePaneNotesTab( ctx, false, getValidatorController() );
        // Allows several separate rows of slots to be selected at once in the blades table.
        tblBlades.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tblBlades.putClientProperty( "help_page", "editPowerStrip.html#outlets" );
        bladesPane = new BladesTablePane(ctx, tblBlades);

        DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();

        // The column is found by its header text, so the resource string must equal the
        // associations table's header for it.
        columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(
                resource.getString( "th_apply_to_node" ) );
        associationsTab.getTableAssiciations().removeColumn( columnApplyToNodes );

        jtpDeviceTabs = new JTabbedPane();
        jtpDeviceTabs.addTab( resource.getString( "tab_associations" ), associationsTab );
        jtpDeviceTabs.addTab( resource.getString( "tab_location_contacts" ), locationContactsTab );
        jtpDeviceTabs.addTab( resource.getString( "tab_notes" ), notesTab );
        jtpDeviceTabs.addTab( resource.getString( "tab_blades" ), bladesPane );

        // The listener is registered only as a mouse listener on the tab strip here.
        jtpDeviceTabs.addMouseListener( devicePaneTabListener );
        add( jtpDeviceTabs, new GridBagConstraints( 0, line++, 5, 1, 1.0, 1.0,
                                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                    new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        EditDeviceHeavyAction editHeavyAction = new EditDeviceHeavyAction(  );
        btnEditDevice = new JButton( editHeavyAction );
        btnEditDevice.putClientProperty( "help_page", "editPowerStrip.html#okButton" );
        setEnterButton( btnEditDevice );
        // Reports a save as required only when the form passes validation and the pane's own state
        // controller sees changes, so an invalid form never counts as savable.
        StateController objStateController = 
        		new StateController( this, ctx ) {
        	@Override public boolean isSaveRequired() {
        		return editHeavyAction.validate() == null && EditBladesPane.this.stateController.isSaveRequired();
        	}
        };
        btnEditDevice.putClientProperty( "OK_APPLY_BUTTON", objStateController );

        btnCancel = new JButton( new CancelPaneAction( ctx ) );
        btnCancel.putClientProperty( "help_page", "editPowerStrip.html#cancelButton" );
        setEscapeButton( btnCancel );

        JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[] { btnEditDevice, btnCancel },
	                                                                   false );
        add( pnlButtons, new GridBagConstraints( 4, line++, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                 new Insets( 0, 2, 2, 2 ), 0, 0 ) );

        btnEditDevice.putClientProperty( "GUI_MANAGED_STATE_COMPONENTS", "" );
    }

	@Override
	public String getTitle() {
	    return resource.getString("main_device_profile") + " " + resource.getString("main_blade_chassis");
    }
	
    public int getColumnsCount() {
        return 2;
    }

    @Override
    protected void preExecute() {
        super.preExecute();
        // Must run before execute, which dereferences the appliance at once.
        appliance = (Appliance) getClientProperty( "cp_device" );
    }

    @Override
    protected Object execute() {
    	PaneData pdata = new PaneData();
        // The appliance type is read here and carried in PaneData so postExecute can add its name
        // to the header title.
        pdata.appType = access.getApplianceAccess().getApplianceType(appliance.getApplianceTypeKey());
       
        // Access needs one of these two command group names exactly as written; otherwise
        // postExecute disables the pane.
        if(!ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management") 
        		&& !ctx.getUserContext().getCommandGroupNames().contains("Full Administrative Rights")) {
        	isAccessAllowed = false;
        }

        Collection inactivePorts = access.getPortAccess().getAllInactivePorts((AppliancePK)appliance.getPrimaryKey());
        
        // The cache yields port keys; each is resolved to a Port below, and keys with no cached
        // port are dropped.
        Collection activeDevicePortsPks = ctx.getDevicesPortsCache()
                .getPorts( (AppliancePK) appliance.getPrimaryKey() );

        Collection activePorts = new ArrayList();
        for ( Iterator activePortsIt = activeDevicePortsPks.iterator(); activePortsIt.hasNext(); ) {
            Port port = ctx.getDevicesPortsCache().getPort( (PortPK) activePortsIt.next() );
            if ( port != null ) {
                activePorts.add( port );
            }
        }
        
        // Both snapshots are replaced together after both collections are built, so the slot count
        // and the delete and configure diffs use data from the same load.
        inactiveDevicePorts = inactivePorts;
        activeDevicePorts = activePorts;
        
        associationsTab.setAppliance( appliance );
        locationContactsTab.setAppliance( appliance );
        notesTab.setAppliance( appliance );

        associationsTab.execute();
        locationContactsTab.execute();
        notesTab.execute();
               
        // The node link is set up only when the admin module hostname is neither null nor empty;
        // the node is looked up by the chassis id as a string entity ID.
        if (((BladeChassis)appliance).getAdminModuleHostname()!=null && !((BladeChassis)appliance).getAdminModuleHostname().equals("")) {
	        BladeChassisPK chassisPK = (BladeChassisPK) ((BladeChassis) appliance).getPrimaryKey();
	        Node node = ctx.getNodesCache().getNodeByEntityID( chassisPK.getId().toString() );
	        if ( node != null ) {
	        	lblAssociatedNodeHyperlink.setText(node.getName());

	            //Hyper link must be shown in blue color and font must be bold.
	            lblAssociatedNodeHyperlink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
	            lblAssociatedNodeHyperlink.setFont(ctx.getDefaultBoldFont());

	            //The node's default interface is the hyperlink target.
	            Interface iface = ctx.getNodesCache().getInterface(node.getDefaultInterfacePK());
	            lblAssociatedNodeHyperlink.setIntface(iface);
	            lblAssociatedNodeHyperlink.putClientProperty( "help_page", "editPort.html#associatedNodeHyperlink" );
	            lblAssociatedNodeHyperlink.addMouseListener(new AssociatedNodeHyperlinkMouseListener());
	        }
        }
        
        return pdata;
    }

    @Override
    protected void postExecute( Object obj ) {
        // Fields are refilled only when execute returned PaneData; reset passes a Boolean, so it
        // skips this block and runs only the common steps below.
        if ( obj instanceof PaneData ) {
        	PaneData pdata = (PaneData)obj;
            tfDeviceName.setText(appliance.getName());
            tfDeviceIP.setText(((BladeChassis)appliance).getAdminModuleHostname());

            AppliancePK parAppPK = ((BladeChassis)appliance).getParentAppliancePk();
            // The parent appliance must be in the devices cache, since its name is read without a
            // null check.
            Appliance parAppl = ctx.getDevicesPortsCache().getAppliance( parAppPK );
            tfManagingDevice.setText(parAppl.getName());

            header.setTitle(getTitle() + " " + pdata.appType.getName());
            
            taDescription.setText( appliance.getDescription() );
            
            // The slot count is the sum of both snapshots, e.g. 10 active plus 6 inactive ports
            // shows "16".
            Integer numberSlots = new Integer (activeDevicePorts.size() + inactiveDevicePorts.size());
            tfNumberSlots.setText(numberSlots.toString());
            
            tblBlades.setAllElements(activeDevicePorts, inactiveDevicePorts);
       }

        shouldShowPanel = true;
        super.postExecute( obj );
        // Cancel starts disabled; CancelPaneAction.validate turns it on once the state controller
        // reports unsaved changes.
        btnCancel.setEnabled( false );

        // Without permission the whole content panel is disabled and validation is switched off,
        // and the header shows the no-permission error.
        if ( !isAccessAllowed ) {
            GUIUtils.setEnabledAll( pnlContent, false );
            validatorController.setValidationAllowed( false );
            header.setError( resource.getString( "hdr_edit_appliance_no_permission" ), null );
        }
        
        // Saved after every field and the table are filled, so the loaded values become the
        // baseline that isSaveRequired compares against.
        stateController.saveState();
        ctx.getMainPane().setHistoryForLastSelectedPane( this, getTitle(), new Integer(4) );
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString( "stm_load_pane" );
    }

    @Override
    public void hidePaneDelegated() {
        // An open cell edit is cancelled, not committed, so hiding the pane never applies a
        // half-typed value; the selection is cleared as well.
        if ( associationsTab.getTableAssiciations().isEditing() ) {
            associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
        }
        associationsTab.getTableAssiciations().clearSelection();
    }
    
	@Override
	public void grabFocusDelegated() {
		tfDeviceName.grabFocus();
	}
    
    /**
     * Action behind the OK button; validate supplies the error shown for the form, and execute
     * performs the save.
     */
    private class EditDeviceHeavyAction extends CCProgressAction implements DisableCustomValidator {
		private static final long serialVersionUID = -2198185385512268172L;

		public EditDeviceHeavyAction() {
            super(EditBladesPane.this.ctx, resource.getString("btn_ok"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_edit_device");
        }

        @Override
        protected Object execute() {
            // An open element or check box edit is committed, so its value is saved. An open
            // category edit is cancelled, as committing it drops the row's element.
            if ( associationsTab.getTableAssiciations().isEditing() ) {
                if ( associationsTab.getTableAssiciations().convertColumnIndexToModel(
                        associationsTab.getTableAssiciations().getEditingColumn() ) == 0 )
                    associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
                else
                    associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
            }

            // Starts from a copy of the loaded appliance so that fields the form does not show
            // keep their values, then overwrites the name, description and location copy flag.
            BladeChassis chassis = new BladeChassis();
            chassis.copyValuesFrom(appliance, appliance.getCopyNullValues());
            chassis.setName(tfDeviceName.getText());
            chassis.setDescription(taDescription.getText());
            chassis.setCopyLocationAndContacts( locationContactsTab.isCopyLocationAndContacts( ) );
            
            // Index 0 holds all association elements and index 1 the checked ones, and both go to
            // editAppliance.
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            Collection elements = allElements[0];
            Collection checkedElements = allElements[1];
            
            // Port changes run only after the appliance edit succeeds; a port step that fails
            // afterwards returns Boolean.FALSE, and the appliance edit stays in place, as nothing
            // here undoes it.
            boolean succ = access.getApplianceAccess().editAppliance(chassis, 
                       elements, checkedElements, locationContactsTab.getDetails() );

            if (succ) {
                // Each completed stage logs its own entry, so a save that also deletes and adds
                // ports writes three "logx_update_device" entries.
                ctx.getLog().logExec( "logx_update_device", new Object[]{ chassis.getName() } );
                
                //Delete Ports
                Collection portsToDel = getBladeServerPortPksToDelete();
                if(portsToDel.size() > 0) {
                        Collection appliancePkCollection = new HashSet();
                        appliancePkCollection.add(appliance.getPrimaryKey());
                        Map notDeletedPortsMap = access.getPortAccess().deletePorts(appliancePkCollection, portsToDel);

                        // A null result map counts as failure, and any key in the map is a port
                        // that was not deleted, so any such port also fails the save.
                        Collection notDeletedPorts = (notDeletedPortsMap == null) ? null : new ArrayList(notDeletedPortsMap.keySet());
                        if (notDeletedPorts == null || !notDeletedPorts.isEmpty()) {
                            return Boolean.FALSE;
                        }
                        ctx.getLog().logExec( "logx_update_device", new Object[]{ chassis.getName() } );
                }
                
                //Configure Ports
                Collection portsToAdd = getBladeServerPortsToConfigure();
                if(portsToAdd.size() > 0) {
                    try {
                    	// Success means no failed port names; a cancelled add is treated as
                    	// success, so the save goes on to report completion.
                    	AddSelectedPortsCommandResult result = ctx.getAccess().getPortAccess().addSelectedPorts (portsToAdd, false, null);
                    	succ = result.getFailedPortsNames().isEmpty() ? true : false;
                    } catch (OperationCanceledException oce) {
                    	succ = true;
                    }
                    if (!succ) {
                        return Boolean.FALSE;
                    }
                    ctx.getLog().logExec( "logx_update_device", new Object[]{ chassis.getName() } );
                }
                
                ctx.getStatusPane().setStatus( resource.getString( "ssm_device" ) + " " + chassis.getName(),
                                               resource.getString( "ssm_edit_appliance" ) );
                ctx.getStatusPane().showPane();

                // Null is returned on full success and Boolean.FALSE at every failure point.
                return null;
            }

            return Boolean.FALSE;
        }

        @Override
        public String validate() {
            String deviceName = tfDeviceName.getText();
            String deviceDescription = taDescription.getText();

            if ( ValidationUtils.checkEmptyString( deviceName ) ) {
                return resource.getString( "hdr_edit_appliance_name_miss" );
            } else if ( !ValidationUtils.isLengthLesserOrEqualTo( deviceName, 32 ) ) {
                return resource.getString( "hdr_edit_appliance_name_long" );
            } else if ( !ValidationUtils.validateDeviceName( deviceName ) ) {
                return resource.getString( "hdr_edit_appliance_name_wrong" );
            }

            // The description must be under 250 characters: 249 passes and 250 fails.
            if ( !ValidationUtils.isLengthLesserThan( deviceDescription, 250 ) ) {
                return resource.getString( "hdr_add_appliance_description_long" );
            }

            return null;
        }

        @Override
        public boolean shouldDisplayMessage() {
            return true;
        }
    }

    @Override
    public String getInvitationMessage() {
        return resource.getString( "hdr_edit_appliance" );
    }

    /**
     * Following listener will force <b>stateChanged</b> or <b>mouseReleased</b> call for a tab
     * depending on firing <b>mouseReleased</b> event occurs before the <b>stateChanged</b>.
     * <p/>
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {

        /**
         * Keyed by tab title; TRUE means the tab has not been loaded yet, and it is set to FALSE
         * after the first load.
         */
        private Map mapTabToState = new HashMap();
        /**
         * Set when a selection change loads a tab, so the mouse release from the same click is
         * ignored and the tab is not loaded twice.
         */
        private boolean stateChangedFired;

        public DevicePaneTabListener() {
            mapTabToState.put( DevicePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE );
            mapTabToState.put( DevicePaneTab.LOCATION_AND_CONTACTS_TAB, Boolean.TRUE );
            mapTabToState.put( DevicePaneTab.NOTES_TAB, Boolean.TRUE );
        }

        /**
         * Calls <b>invokeAction</b> on the tab for tab selection change at first.
         * 
         * @param e Change event.
         */
        public void stateChanged( ChangeEvent e ) {
            Object o = ( (JTabbedPane)e.getSource() ).getSelectedComponent();

            if ( o instanceof DevicePaneTab ) {
                DevicePaneTab selectedTab = (DevicePaneTab)o;
                stateChangedFired = true;

                // Loads the tab on its first selection, or later whenever the tab reports through
                // reloadData that it needs reloading.
                if ( Boolean.TRUE.equals( mapTabToState.get( selectedTab.getTabTitle() ) )
                                 || selectedTab.reloadData()) {
                    update( selectedTab );
                    mapTabToState.put( selectedTab.getTabTitle(), Boolean.FALSE );
                }
            }
        }

        /**
         * Calls <b>invokeAction</b> on the tab only if <b>stateChanged</b> hasn't been called
         * previously.
         * 
         * @param e Mouse event.
         */
        @Override
        public void mouseReleased( MouseEvent e ) {
            Object o = ( (JTabbedPane)e.getSource() ).getSelectedComponent();

            if ( o instanceof DevicePaneTab ) {
                DevicePaneTab selectedTab = (DevicePaneTab)o;

                // Clears the flag, so only the release that belongs to this tab change is skipped.
                if ( stateChangedFired ) {
                    stateChangedFired = false;
                } else if ( selectedTab.reloadData()) {
                    update( selectedTab );
                }
            }
        }

        private void update( DevicePaneTab selectedTab ) {
            try {
                // Read before the tab loads, so that if nothing was unsaved the baseline is saved
                // again afterwards and the loaded tab data does not count as a user edit.
                boolean isSaveRequired = EditBladesPane.this.getStateControler().isSaveRequired();
                EditBladesPane.this.ctx.getOptionComponent().setCursor(
                        new Cursor( Cursor.WAIT_CURSOR ) );
                selectedTab.invokeAction();
                if (!isSaveRequired) {
                	EditBladesPane.this.getStateControler().saveState();
                }
            } finally {
                // The cursor is restored in finally, so it returns to normal even if the tab's
                // action throws.
                EditBladesPane.this.ctx.getOptionComponent().setCursor(
                        new Cursor( Cursor.DEFAULT_CURSOR ) );
            }
        }
    }

    private void reset() {
        // Passes a Boolean rather than PaneData, so postExecute skips refilling the fields and
        // only redoes its common steps, including saving the state again.
        postExecute( true );
    }

    private class CancelPaneAction extends CCProgressAction implements Validator {

        public CancelPaneAction( CCContext ctx ) {
            super( ctx, resource.getString( "btn_cancel" ) );
        }

        @Override
        protected String getStatusMessage() {
            return null;
        }

        @Override
        protected Object execute() {
            // Resets the pane and then shows it again.
            reset();
            showPane();
            return null;
        }

        @Override
        protected void postExecute( Object obj ) {
            super.postExecute( obj );
            ctx.getMainPane().setStatus( resource.getString( "msg_cancel_pressed" ) );
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * With unsaved changes this enables Cancel and returns null; otherwise it returns an
         * empty, non-null string.
         */
        public String validate() {
        	StateController stateController = getStateControler(); 
            if ( stateController.isSaveRequired() ) {
                btnCancel.setEnabled( true );
                return null;
            } else {
            	return "";
            }
        }
    }
    
    /**
     * Carries the appliance type from execute to postExecute.
     */
    private static class PaneData {
    	@SuppressWarnings("unused")
		private ApplianceType appType;
    }

    /**
     * Holds the node interface the link points to; the two-argument constructor, which the pane
     * uses, marks the label as a hyperlink.
     */
    private class AssociatedNodeHTMLMultilineLabel extends TelmezoMultilineLabel {
        private Interface intface;

        public Interface getIntface() {
            return intface;
        }

        public void setIntface( Interface intface ) {
            this.intface = intface;
        }

        public AssociatedNodeHTMLMultilineLabel( CCContext ctx ) {
            super( ctx );
        }

        /**
         * Only this constructor sets isHyperlink, so a label built with the one-argument
         * constructor is not marked as a hyperlink.
         */
        public AssociatedNodeHTMLMultilineLabel( CCContext ctx, String strValue ) {
            super( ctx, strValue );
            isHyperlink = true;
        }
    }

    private class AssociatedNodeHyperlinkMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked( MouseEvent e ) {
            // A click resets the cursor and calls selectManager(1); when an interface is set, it
            // also finds the tree node for the interface's node id and shows it selected in the
            // nodes pane.
            if ( e.getSource() instanceof AssociatedNodeHTMLMultilineLabel ) {
                Interface associatedInterface = ( (AssociatedNodeHTMLMultilineLabel)e.getSource() )
                                                .getIntface();
                ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                ctx.getMainPane().selectManager( 1 );
                if ( associatedInterface != null ) {
                    NodePK nodePK = associatedInterface.getNodePK();
                    Collection collNodesToSelect = ctx.getMainPane().getNodesPane()
                            .getTreeNodesFromCoreObjects( Collections.singletonList( new NodeID(nodePK.getId())) );
                    ctx.getMainPane().getNodesPane().showSelectedNode( collNodesToSelect, true );
                }
            }
        }

        @Override
        public void mouseEntered( MouseEvent e ) {
            // The hand cursor is shown only when the label has a target interface, so a label
            // without a node keeps the normal cursor.
            if ( e.getSource() instanceof AssociatedNodeHTMLMultilineLabel ) {
                Interface associatedInterface = ( (AssociatedNodeHTMLMultilineLabel)e.getSource() )
                                                .getIntface();

                if ( associatedInterface != null ) {
                    ( (AssociatedNodeHTMLMultilineLabel)e.getSource() ).setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
                }
            }
        }

        @Override
        public void mouseExited( MouseEvent e ) {
            // On exit the option component's cursor is reset unless it is already the default
            // cursor.
            if ( ctx.getOptionComponent().getCursor().getType() != Cursor.DEFAULT_CURSOR ) {
                ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        }
    }
    
    /**
     * A slot goes into the delete list only if it is unconfigured in the table and was active at
     * load; for example, a slot the user unchecked is deleted, while one that was inactive and
     * stays unconfigured is skipped. Membership uses the ports' equals, and the list holds primary
     * keys, as deletePorts takes keys.
     */
    private Collection getBladeServerPortPksToDelete() {
        Collection unconfiguredPorts = ((BladeTableModel)tblBlades.getModel()).getUnconfiguredPorts();
        List portsToDelete = new ArrayList();
        BladeServerPort port = null;
        
        Iterator it = unconfiguredPorts.iterator();
                while(it.hasNext()) {
            port = (BladeServerPort)it.next();
            
            if (activeDevicePorts.contains(port)) {
                portsToDelete.add(port.getPrimaryKey());
            }
        }
        
        return portsToDelete;
    }
    
    /**
     * Returns the ports configured in the table that were inactive at load, i.e. the slots newly
     * turned on. It returns port objects rather than keys because addSelectedPorts takes ports.
     */
    private Collection getBladeServerPortsToConfigure() {
        Collection configuredPorts = ((BladeTableModel)tblBlades.getModel()).getConfiguredPorts();
        List portsToConfigure = new ArrayList();
        BladeServerPort port = null;
        
        Iterator it = configuredPorts.iterator();
                while(it.hasNext()) {
            port = (BladeServerPort)it.next();
            
            if (inactiveDevicePorts.contains(port)) {
                portsToConfigure.add(port);
            }
        }
        
        return portsToConfigure;
    }
    
}
