/*
 * Builds and runs the Add Device screen, where the user picks an appliance type, fills in a form
 * made for that type, and saves the new device with its associations, location/contact details and
 * notes. When the pane loads, preExecute, execute and postExecute run in that order: they reset
 * the pane, load and sort the types the user may see, and fill the combo box. Choosing a type runs
 * ChangeCurrentDiviceTypeHeavyAction, which swaps the matching input pane into pnlDeviceFields and
 * stores it in selectedDevice. The OK, Apply and Clear actions, the validators and the Ok/Apply
 * state controller all read that shared selectedDevice. DevicePaneTabListener loads tab data when
 * a tab is opened.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.common.DeviceTableModel;
import com.cydavik.cc.ui.panes.common.DeviceV6TableModel;
import com.cydavik.cc.ui.panes.devices.ComboDeviceKeySelectionListener;
import com.cydavik.cc.ui.panes.guidedsetup.DeviceProperties;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.ApplianceTypeComparator;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.ApplianceTypeListCellRenderer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Every type-specific input pane is cast to DeviceProducer, so each pane class placed in
 * selectedDevice must implement that interface. The casts fail if it does not.
 */
public class AddDevicePane extends CCActionPane {


    static final long serialVersionUID = 0L;

    public static final String CP_DEVICE_TYPE  = "cp_device_type";

      private JButton              btnPrevious;
      private JButton              btnOk;
      private JButton              btnApply;
      private JButton                btnExit;

      private JLabel lblDeviceType;
      private JComboBox cmbDeviceType;
      /**
       * Installed on the type combo box so that key presses choose among the device type entries.
       */
      private ComboDeviceKeySelectionListener                keySelManager;
    private JPanel powerStripPane;
    private JPanel dominionPXPane;
    private JPanel snmpPduPane;
    private JPanel dominionKSXPane;
    private JPanel riloPane;
    private JPanel ipmiPane;
    private JPanel genericDevicePane;
    /**
     * The input pane shown now. It is null until a type is first chosen, and it is replaced each
     * time the combo selection changes.
     */
    private JPanel selectedDevice;
      private JPanel                         pnlDeviceFields;
      private JPanel                         pnlTbl;
      private ApplianceType          applianceType;
      /**
       * These three values are taken from the heartbeat settings divided by 1000, and they are
       * passed to each input pane through setHeartbeatSettings.
       */
      private long                    defaultHeartbeatTimeout;
      private long                    minHeartbeatTimeout;
      private long                    maxHeartbeatTimeout;
      /**
       * When the configuration has no discovery port for the chosen type name, this keeps the
       * value it last held. That is the port of an earlier type, or 5000 if no earlier type had
       * one.
       */
      private int                    defTcpPort = 5000;
      private List                         lstDeviceTypes;
      private JCheckBox                         chkConfirePorts;
      /**
       * Holds the devices added since the last preExecute. The OK action lists all of them in the
       * status table, so several Apply saves followed by one OK show every device.
       */
      private List<DeviceProperties>                         lstAddedDevices;
      private LocalizedMessages              localizedMessages;
      /**
       * Holds the last message returned by the selected pane's validateComponents, so the result
       * of the most recent validation stays on the pane.
       */
      private String                               m_strValidationMessage = null;

    private JTabbedPane                     jtpDeviceTabs;
    private DevicePaneAssociationsTab       associationsTab;
    private DevicePaneLocationContactsTab   locationContactsTab;
    private DevicePaneNotesTab              notesTab;
    /**
     * Kept separately so that the Apply to Node column can be taken out of the associations table
     * for power-type devices and put back later.
     */
    private TableColumn                     columnApplyToNodes;

    public AddDevicePane( CCContext ctx ) {
        super( ctx );
        this.putClientProperty("help_page", "addDevice.html");
        localizedMessages = new LocalizedMessages(ctx.getLocale());
  }
    

    
    @Override
    public void initComponents() 
    {
        // Creates the child components, tabs and buttons, then places the rows from 1 to 6 of the
        // pane's grid. The order matters in places: the tab column must be looked up before the
        // column is ever removed.
        lstAddedDevices                  = new ArrayList<DeviceProperties>();
        lblDeviceType                   = new JLabel(this.resource.getString("fld_device_type"));
        cmbDeviceType                   = new JComboBox();
        cmbDeviceType.setMaximumRowCount( 20 );
        keySelManager = new ComboDeviceKeySelectionListener();
          this.cmbDeviceType.setKeySelectionManager(keySelManager);
          // Each selection change in the combo box runs the heavy action that rebuilds the device
          // form. This listener is therefore the only place in this pane where selectedDevice gets
          // set.
          this.cmbDeviceType.addActionListener(new ChangeCurrentDiviceTypeHeavyAction( this.ctx ));
          cmbDeviceType.putClientProperty("help_page", "addDevice.html#deviceType");
          cmbDeviceType.setRenderer(new ApplianceTypeListCellRenderer());

	      cmbDeviceType.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
	      cmbDeviceType.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT", new Component[]
	          { pnlDeviceFields, chkConfirePorts, pnlTbl } );
	      // A 1x1 grid, so whichever input pane is added takes up the whole area.
	      pnlDeviceFields                 = new JPanel(new GridLayout( 1, 1));
	      // This checkbox is added at row 4 below. Later it is moved into the input panes of
	      // port-capable device types, which is why it must always have a parent when the type
	      // changes.
	      chkConfirePorts = new JCheckBox( this.resource.getString("fld_configure_ports") );
	      chkConfirePorts.putClientProperty("help_page", "addDevice.html#configurePorts");
          pnlTbl = new JPanel( new GridBagLayout() );
    
    this.associationsTab =  new DevicePaneAssociationsTab( ctx, true );
    this.locationContactsTab = new DevicePaneLocationContactsTab ( ctx, true );
    this.notesTab = new DevicePaneNotesTab ( ctx, true, this.getValidatorController() );
    DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
    
    // The column is looked up by its localized header. That works only while the column is still
    // in the table, so this lookup has to run before any removeColumn.
    this.columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(resource.getString("th_apply_to_node"));
    
    this.jtpDeviceTabs = new JTabbedPane();
    this.jtpDeviceTabs.addTab(this.resource.getString("tab_associations"), associationsTab );
    this.jtpDeviceTabs.addTab(this.resource.getString("tab_location_contacts"), locationContactsTab );
    this.jtpDeviceTabs.addTab(this.resource.getString("tab_notes"), notesTab);
    this.jtpDeviceTabs.addMouseListener( devicePaneTabListener );
    
    // The tabbed pane fills pnlTbl. pnlTbl itself fills row 5 of the outer grid with weight 1.0,
    // so the tabs take the spare vertical space.
    pnlTbl.add( jtpDeviceTabs, new GridBagConstraints( 0, 6, 2, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 5, 0, 4, 2 ), 0, 0));
    
    btnPrevious                     = new JButton( this.resource.getString("btn_previous"));
    btnPrevious.putClientProperty("help_page", "addDevice.html#previousButton");




    // OK action
    btnOk                          = new JButton(new AddDeviceHeavyAction("btn_ok"));
    // OK and Apply share one action class and differ only in their command key. OK shows a summary
    // of the added devices afterward, and Apply clears the form so another device can be entered.
    btnOk.setText(resource.getString("btn_ok"));
    btnOk.putClientProperty("help_page", "addDevice.html#nextButton");
    btnOk.putClientProperty( "OK_BUTTON", Boolean.TRUE);
    // Pressing Enter fires OK, and Escape fires the Clear button below.
    setEnterButton(btnOk);

    btnApply                          = new JButton(new AddDeviceHeavyAction("btn_apply"));
    btnApply.setText(resource.getString("btn_apply"));
    btnApply.putClientProperty("help_page", "addDevice.html#nextButton");

    // Despite the field name, this button clears the form; it does not leave the pane.
    btnExit                         = new JButton(new ClearAction( this.ctx, this.resource.getString("btn_clear")));
    btnExit.putClientProperty("help_page", "addDevice.html#clearButton");
    // The Clear button gets the pane's default state controller. OK and Apply get a separate
    // controller below, whose save-required test looks at the required fields instead.
    btnExit.putClientProperty("OK_APPLY_BUTTON", this.getStateControler());
    setEscapeButton(btnExit);
    
    btnOk.putClientProperty( "GUI_MANAGED_STATE_COMPONENTS", "");
    
    btnApply.putClientProperty( "GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT", "");
    btnApply.putClientProperty( "GUI_MANAGED_STATE_COMPONENTS", "");
    
    //Init Ok/Apply button state controller
    StateController objOkApplyStateController = new StateController( this, this.ctx ) {
        
        // OK and Apply count as having something to save only when every required field of the
        // selected input pane is filled in. Other changes to the form do not count.
        @Override
        public boolean isSaveRequired() {
            return AddDevicePane.this.isRequiredFieldsChanged();
        }
        
    };
    // Both buttons share this one controller, so they are enabled and disabled together.
    btnOk.putClientProperty( "OK_APPLY_BUTTON", objOkApplyStateController );
    btnApply.putClientProperty( "OK_APPLY_BUTTON", objOkApplyStateController );

    JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOk, btnApply, btnExit }, false);
    
    // The grid rows, from top to bottom, are: label, combo box, device form, ports checkbox, tabs
    // and button bar. The checkbox row is left empty while the checkbox is moved into an input
    // pane.
    add( lblDeviceType, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 2, 2, 2, 0 ), 0, 0 ) );
    add( cmbDeviceType, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 10, 0 ) );
    add( pnlDeviceFields, new GridBagConstraints( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
    add( chkConfirePorts, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 2, 0, 2, 2 ), 0, 0 ) );
    add( pnlTbl, new GridBagConstraints( 0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 0, 2, 0 ), 0, 0 ) );
    add( pnlButtons, new GridBagConstraints( 0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets( 0, 0, 4, 5 ), 0, 0 ) );
  }

  /**
   * Check if all required fields have been change by the user,
   * and return true if Ok/Apply button must be enabled
   * @return boolean
   */
  public boolean isRequiredFieldsChanged() {
      return isSelectedDeviceRequiredFieldsChanged( this.selectedDevice );
  }
  
  /**
   * Tests the pane's type against the listed input pane classes in this order, and the first match
   * decides. Each branch returns true only if all of that type's required text fields are
   * non-empty. For example, a DominionPX pane with everything filled in except the password
   * returns false. Any other pane, null included, returns false. The method is static, so it can
   * be called with any pane, not only this screen's selection.
   */
  public static boolean isSelectedDeviceRequiredFieldsChanged (JPanel pnlSelectedDevice) {
        if (pnlSelectedDevice instanceof PowerStripInputPane)
        {
            PowerStripInputPane objPowerStripInputPane = (PowerStripInputPane)pnlSelectedDevice;
            // A power strip needs only its device name.
            return !(ValidationUtils.checkEmptyString( objPowerStripInputPane.getTfDeviceName().getText() ));
        }
        else if (pnlSelectedDevice instanceof DominionPXInputPane)
        {
            DominionPXInputPane objDominionPXInputPane = (DominionPXInputPane)pnlSelectedDevice;
            return ( !ValidationUtils.checkEmptyString( objDominionPXInputPane.getTfDevName().getText() ) &&
                     !ValidationUtils.checkEmptyString( objDominionPXInputPane.getTfDevIP().getText() ) &&
                     !ValidationUtils.checkEmptyString( objDominionPXInputPane.getTfHeartbeatTimeout().getText() ) &&
                     !ValidationUtils.checkEmptyString( objDominionPXInputPane.getPfPassword().getText() ) &&
                     !ValidationUtils.checkEmptyString( objDominionPXInputPane.getTfUser().getText() )            );
        }
        else if (pnlSelectedDevice instanceof DominionInputPane)
        {
            DominionInputPane objDominionInputPane = (DominionInputPane)pnlSelectedDevice;
            // The Dominion form is the only one here that also requires a device port.
            return ( !ValidationUtils.checkEmptyString( objDominionInputPane.getTfDevName().getText() ) &&
                     !ValidationUtils.checkEmptyString( objDominionInputPane.getTfDevIP().getText() ) &&
                     !ValidationUtils.checkEmptyString( objDominionInputPane.getTfDevicePort().getText() ) &&
                     !ValidationUtils.checkEmptyString( objDominionInputPane.getTfHeartbeatTimeout().getText() ) &&
                     !ValidationUtils.checkEmptyString( objDominionInputPane.getTfUser().getText() ) &&
                     !ValidationUtils.checkEmptyString( objDominionInputPane.getPfPassword().getText() )            );
        }
        else if (pnlSelectedDevice instanceof RiloInputPane)
        {
            RiloInputPane objRiloInputPane = (RiloInputPane)pnlSelectedDevice;
            return ( !ValidationUtils.checkEmptyString( objRiloInputPane.getTfDevName().getText() ) &&
                    !ValidationUtils.checkEmptyString( objRiloInputPane.getTfDevIP().getText() ) &&
                    !ValidationUtils.checkEmptyString( objRiloInputPane.getPfPassword().getText() ) &&
                    !ValidationUtils.checkEmptyString( objRiloInputPane.getTfUser().getText() )            );
        }
        else if (pnlSelectedDevice instanceof IPMIServerInputPane)
        {
            IPMIServerInputPane objIPMIServerInputPane = (IPMIServerInputPane)pnlSelectedDevice;
            return ( !ValidationUtils.checkEmptyString( objIPMIServerInputPane.getTfDevName().getText() ) &&
                    !ValidationUtils.checkEmptyString( objIPMIServerInputPane.getTfDevIP().getText() ) &&
                    !ValidationUtils.checkEmptyString( objIPMIServerInputPane.getPfPassword().getText() ) &&
                    !ValidationUtils.checkEmptyString( objIPMIServerInputPane.getTfUser().getText() )            );
        }
        else if (pnlSelectedDevice instanceof GenericDeviceInputPane)
        {
            GenericDeviceInputPane objGenericDeviceInputPane = (GenericDeviceInputPane)pnlSelectedDevice;
            return ( !ValidationUtils.checkEmptyString( objGenericDeviceInputPane.getTfDevName().getText() ) &&
                     !ValidationUtils.checkEmptyString( objGenericDeviceInputPane.getTfDevIP().getText() ) );
        }
        else
        {
            // Reached for null and for every pane type not tested above.
            return false;
        }
      } 

    @Override
  public String getTitle()   {
    return this.resource.getString("main_add_device");
  }


  public int getColumnsCount() {
    return 2;
  }


  /**
   * Runs before each load of the pane. It checks the ports checkbox again and empties the list of
   * devices added in the previous session.
   */
  protected void preExecute() {
    super.preExecute();
    chkConfirePorts.setSelected(true);
    // Clearing here limits the OK summary table to devices added during this visit to the pane.
    lstAddedDevices.clear();
    ctx.getMainPane().selectManager( 4 );
  }


  /**
   * Loads the appliance types visible to the user and refreshes the tabs.
   *
   * @return Boolean.TRUE on success, Boolean.FALSE when no types are available
   */
  protected Object execute() {

      // A null collection makes execute return Boolean.FALSE. postExecute then leaves the combo
      // box as it was.
      Collection collTypes = ctx.getDevicesPortsCache().getUserVisibleApplianceTypes();
      if( collTypes == null )
          return Boolean.FALSE;

      // Clear tabs content
      associationsTab.setAppliance( null );
      // Every tab is given a null appliance and then reloaded, so they show empty, new-device
      // content instead of data left from before.
      locationContactsTab.setAppliance( null );
      notesTab.setAppliance( null );

      // Update tabs
      associationsTab.execute();
      locationContactsTab.execute();
      notesTab.execute();

      // The types are copied into a new list before sorting, so sorting does not change the
      // collection returned by the cache.
      lstDeviceTypes = new ArrayList();
      lstDeviceTypes.addAll( collTypes );
      java.util.Collections.sort( lstDeviceTypes, new ApplianceTypeComparator(1) );

      return Boolean.TRUE;
  }


  protected void postExecute( Object obj ) {

        // The cast assumes execute's result, which is always Boolean.TRUE or Boolean.FALSE.
        boolean success = ((Boolean) obj).booleanValue();
        if( success )  {
            // The combo box is cleared and filled again on every successful load. Each removal and
            // addition can fire the type-change action.
            shouldShowPanel = true;
            cmbDeviceType.removeAllItems();
            Iterator ite = lstDeviceTypes.iterator();
            while( ite.hasNext() ) {
                  ApplianceType appType = (ApplianceType) ite.next();
                  // hide IPMI Server, Blade Chassis, KVM Switch and DSAM types
                  if (!appType.getName().equals("IPMI Server") && !appType.getName().equals("Blade Chassis")
                		  && !appType.getName().equals("KVM Switch") && !appType.getName().equals("DSAM")) {
                	  // Four type names are matched exactly and left out of the combo box. A type
                	  // whose name differs in case or spacing would still be listed.
                	  cmbDeviceType.addItem(appType);
                  }
            }
            // Lays the pane out again at once, so the combo box's width matches its new entries.
            getLayout().layoutContainer( this );
        }
        super.postExecute( obj );
        // Validation runs after the superclass step, so the button states follow the newly filled
        // combo box.
        this.validatorController.performValidation();
  }

  protected String getStatusMessage() {
      return this.resource.getString("stm_load_pane");
  }
  
  public void grabFocusDelegated() {
      cmbDeviceType.grabFocus();
  }


  public void actionPerformed( ActionEvent ae ) {

  }


  public String getInvitationMessage() {
      // Besides building the message, this stores the current combo selection in the applianceType
      // field.
      applianceType = (ApplianceType) cmbDeviceType.getSelectedItem();
      if( applianceType != null ) {
          // The class name is compared as a string, so only these exact appliance classes get the
          // restart notice, not subclasses of them.
          String applianceClassName = ((ApplianceTypePK)applianceType.getPrimaryKey()).getApplianceClassName();
          // these appliances require a restart after being added
          boolean restartAfterAddition = applianceClassName.equals(IPReach.class.getName())
                  || applianceClassName.equals(DominionKSX.class.getName());
          if( restartAfterAddition ) {
              return this.resource.getString("msg_add_appliance_requires_restart");
          }
      }
      // The restart notice is checked first and takes priority. The local-access warning shows
      // only for Dominion-form types that do not need a restart, and only while the local-access
      // box is checked.
      if( selectedDevice != null && selectedDevice instanceof DominionInputPane
              && ((DominionInputPane)selectedDevice).getChkLocalAccess().isSelected() ) {
          return this.resource.getString("hdr_add_appliance_direct_access_warning");
      }
      return this.resource.getString("hdr_add_appliance");
  }


  //*************************************************************************************************

  private class ChangeCurrentDiviceTypeHeavyAction extends CCProgressAction implements Validator {

    static final long serialVersionUID = 0L;

    public ChangeCurrentDiviceTypeHeavyAction( CCContext ctx ) {
        super( ctx, "");
      }


      /**
       * Message to be placed on the progressDialog while the operation is in progress
       * @return message
       */
      protected String getStatusMessage() {
          return AddDevicePane.this.resource.getString("stm_load_pane");
      }


      /**
       * Rebuilds the device form for the selected type in these steps: it reads the heartbeat
       * limits and default port, picks or creates the input pane, moves the ports checkbox, resets
       * the form, sets the Apply to Node column, and saves a new state baseline. It returns null
       * in every case, and it stops early when no type is selected or the class cannot be loaded.
       */
      protected Object execute() {
          // verify correctness
          applianceType = (ApplianceType) cmbDeviceType.getSelectedItem();
          if (applianceType == null )
          {
              return null;
          }

          String deviceName = applianceType.getName();
          defaultHeartbeatTimeout = 0;
          HeartbeatSettings hbSettings = this.ctx.getAccess().getConfigurationAccess().getHeartbeatSettings();
          if (hbSettings != null)
          {
              // Each value is divided by 1000 as a long. For example, a default of 90500 becomes
              // 90. If there are no heartbeat settings, only the default is reset to 0, and min
              // and max keep their earlier values.
              defaultHeartbeatTimeout = hbSettings.getDefaultAppliancesHeartbeat()/1000;
              minHeartbeatTimeout = hbSettings.getMinAppliancesHeartbeat()/1000;
              maxHeartbeatTimeout = hbSettings.getMaxAppliancesHeartbeat()/1000;
          }
          DeviceSettings deviceSettings = this.ctx.getAccess().getConfigurationAccess().getDeviceSettings();
          Map ports = deviceSettings.getDefaultDiscoveryAppliancePorts();
          // The port map is keyed by the appliance type's display name, not its class name.
          if (null != ports.get(deviceName))
          {
              defTcpPort = (Integer)ports.get(deviceName);
          }

        applianceType = (ApplianceType) cmbDeviceType.getSelectedItem();
        if( applianceType == null )
            return null;

        // The old form is removed before the class lookup. If the lookup then fails, the form area
        // stays empty.
        pnlDeviceFields.removeAll();

        String selectedDeviceClassName = ((ApplianceTypePK)applianceType.getPrimaryKey()).getApplianceClassName();
        Class selectedDeviceClass = null;

        try
        {
            // The class is loaded only for the SNMPPdu test below. The other branches compare
            // class names as strings.
            selectedDeviceClass = Class.forName(selectedDeviceClassName);
        }
        catch ( Exception err )
        {
            // On failure the method returns without setting selectedDevice, so the pane chosen
            // before stays in that field even though it is no longer shown.
            return null;
        }

        //Select correct the appropriate sub-pane to use
        //for a given XML appliance type
        if (selectedDeviceClassName.equals(PowerStrip.class.getName()))
        {
            // Power strip, DominionPX, Rilo, IPMI and generic panes are built once and then
            // reused. Each is reset when selected again.
            if( powerStripPane == null )
            {
                powerStripPane = new PowerStripInputPane( ctx, applianceType );
            }

            //Add Ports Configuration checkbox
            Container parent = chkConfirePorts.getParent();
            // A Swing component can have only one parent. The checkbox is therefore removed from
            // wherever it is now before the input pane places it in its own layout.
            parent.remove(chkConfirePorts);
            parent.validate();
            ((PowerStripInputPane)powerStripPane).addConfigureAllPortsCheckboxOnDefaultPosition( chkConfirePorts );

            selectedDevice = powerStripPane;
        }
        else if (selectedDeviceClassName.equals(DominionPX.class.getName()))
        {
            if (dominionPXPane == null) {
                dominionPXPane = new DominionPXInputPane( ctx, applianceType );
            }

            //Add Ports Configuration checkbox
            Container parent = chkConfirePorts.getParent();
            parent.remove(chkConfirePorts);
            parent.validate();
            ((DominionPXInputPane)dominionPXPane).addConfigureAllPortsCheckboxOnDefaultPosition( chkConfirePorts );

            selectedDevice = dominionPXPane;
        }
        else if (SNMPPdu.class.isAssignableFrom(selectedDeviceClass))
        {
            // This test uses isAssignableFrom, so subclasses of SNMPPdu match too. Unlike the
            // other branches, a new pane is created on every selection.
            snmpPduPane = new SNMPPduInputPane( ctx, applianceType );

            //Add Ports Configuration checkbox
            Container parent = chkConfirePorts.getParent();
            parent.remove(chkConfirePorts);
            parent.validate();
            ((SNMPPduInputPane)snmpPduPane).addConfigureAllPortsCheckboxOnDefaultPosition( chkConfirePorts );

            selectedDevice = snmpPduPane;
        }
        else if (selectedDeviceClassName.equals(Rilo.class.getName()))
        {
            // The Rilo, IPMI and generic branches do not move the ports checkbox. It stays
            // wherever the last port-capable type put it.
            if( riloPane == null )
            {
                riloPane = new RiloInputPane( ctx, applianceType );
            }
            selectedDevice = riloPane;
        }
        else if (selectedDeviceClassName.equals(IPMIServer.class.getName()))
        {
            if( ipmiPane == null )
            {
                // Only the IPMI pane gets the validator controller. Its fields can then start
                // validation of the whole pane.
                ipmiPane = new IPMIServerInputPane( ctx, applianceType, validatorController );
            }
            selectedDevice = ipmiPane;
        }
        else if (selectedDeviceClassName.equals(Generic.class.getName()))
        {
            if( genericDevicePane == null )
            {
                genericDevicePane = new GenericDeviceInputPane( ctx, applianceType );
            }
            selectedDevice = genericDevicePane;
        }
        else
        {
            // Every class not matched above uses the Dominion form. One cached instance is reused,
            // but only while it was built for the same appliance type, and a different type gets a
            // new pane.
            if( dominionKSXPane == null ||
                (dominionKSXPane != null && !applianceType.equals(((DominionInputPane)dominionKSXPane).getDeviceType())))
            {
                dominionKSXPane = new DominionInputPane( ctx, applianceType );
            }

            //Add Ports Configuration checkbox
            Container parent = chkConfirePorts.getParent();
            parent.remove(chkConfirePorts);
            parent.validate();
            ((DominionInputPane)dominionKSXPane).addConfigureAllPortsCheckboxOnDefaultPosition( chkConfirePorts );

            selectedDevice = dominionKSXPane;
        }
        ((DeviceProducer)selectedDevice).reset();
        ((DeviceProducer)selectedDevice).setHeartbeatSettings(defaultHeartbeatTimeout, minHeartbeatTimeout, maxHeartbeatTimeout, defTcpPort);
        // Reset and the heartbeat and port defaults are applied before the pane is shown, so the
        // pane never appears with values from an earlier type.
        pnlDeviceFields.add( selectedDevice );

        //Revalidate panel
        pnlDeviceFields.revalidate();
        pnlDeviceFields.repaint();

        // Column "Apply to Node" is hidden for power strip, Dominion PX and SNMP PDU panes
        if ( !(selectedDevice instanceof PowerStripInputPane) &&
             !(selectedDevice instanceof DominionPXInputPane) &&
             !(selectedDevice instanceof SNMPPduInputPane)        ) {
            // The view's column count is compared with the model's to tell whether the column is
            // shown. The column is added back only when they differ, which keeps it from being
            // added twice.
            chkConfirePorts.setText(resource.getString("fld_configure_ports"));
            if (associationsTab.getTableAssiciations().getColumnCount() != associationsTab.getTableAssiciations().getModel().getColumnCount()) {
                associationsTab.getTableAssiciations().addColumn(columnApplyToNodes);
            }
        } else {
            chkConfirePorts.setText(resource.getString("fld_configure_outlets"));
            // Equal counts mean the column is still shown, so it is removed only then. Selecting
            // several power types in a row removes it just once.
            if (associationsTab.getTableAssiciations().getColumnCount() == associationsTab.getTableAssiciations().getModel().getColumnCount()) {
                associationsTab.getTableAssiciations().removeColumn(columnApplyToNodes);
            }
        }

        // The invitation text depends on the type just chosen and on the local-access box of the
        // new form.
        setInvitationMessageToContainer();

        // The state is saved after the reset, so the empty form is the baseline, and switching
        // types alone does not count as unsaved work.
        getStateControler().saveState();
        validatorController.performValidation();

        return null;
      }

      public boolean shouldDisplayMessage() {
        return false;
      }

      /**
       * Always returns null. The type-change action places no condition of its own on the pane.
       */
      public String validate() {
          return null;
      }

  }

  //*************************************************************************************************
  private class AddDeviceHeavyAction extends CCProgressAction implements Validator {


  static final long serialVersionUID = 0L;
  /**
   * Holds either btn_ok or btn_apply. After the save, execute compares it with these keys to
   * choose between the summary table and resetting the form.
   */
  private String  commandName;


        /**
         * The given key is used both as the command name and, in localized form, as the action's
         * label.
         */
        public AddDeviceHeavyAction( String name ) {
          super( AddDevicePane.this.ctx, AddDevicePane.this.resource.getString( name ) );
          this.commandName = name;
      }


      /**
       * Message to be placed on the progressDialog while the operation is in progress
       * @return message
       */
      protected String getStatusMessage() {
          // The progress text comes from the selected input pane, so each device type can show its
          // own text.
          return ((DeviceProducer)selectedDevice).getStatusMessage();
      }


      /**
       * This method performs the actual saving of data
       */
      protected Object execute() {
          // An open cell edit is committed, so the typed value is kept, and the elements read
          // below reflect it.
          if( AddDevicePane.this.associationsTab.getTableAssiciations().isEditing() ) {
              AddDevicePane.this.associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
          }

          // getDevice returns one of three things: a String, which is returned as a message
          // without saving; null, which also stops the save; or an Appliance, which is saved.
          Object result  = ((DeviceProducer)selectedDevice).getDevice();
          boolean configureAllPorts = shouldConfigurePorts();

          if( result instanceof String ) {
              return result;
          } else if( result == null ) {
              return null;
          }

          //Add Device
          Appliance appliance = (Appliance)result;

          appliance.setCopyLocationAndContacts( locationContactsTab.isCopyLocationAndContacts() );

          // Index 0 holds all association elements and index 1 holds the checked ones. Both are
          // passed to addAppliance.
          Collection[] allElements = associationsTab.getTableAssiciations().getElements();
          Collection elements        = allElements[0];
          Collection checkedElements = allElements[1];
          Iterator it = elements.iterator();
          // Category values are shown localized. Each one is changed back in place to its
          // non-localized form before saving, first in the full set and then in the checked set.
          while( it.hasNext() ) {
              Object obj = it.next();
              if( obj instanceof CategoryElement ) {
                  CategoryElement categoryElement = (CategoryElement)obj;
                  categoryElement.setCategoryValue( localizedMessages.getNonLocalizedMessageByLocalized( categoryElement.getCategoryValue() ) );
              }
          }
          it = checkedElements.iterator();
          while( it.hasNext() ) {
              Object obj = it.next();
              if( obj instanceof CategoryElement ) {
                  CategoryElement categoryElement = (CategoryElement)obj;
                  categoryElement.setCategoryValue( localizedMessages.getNonLocalizedMessageByLocalized( categoryElement.getCategoryValue() ) );
              }
          }
          
          // The dialog is passed to addAppliance so that the user can cancel the server-side add
          // while it runs.
          CancelOperationDialog dialog =
              new CancelOperationDialog(ctx,
                                        AddDevicePane.this.getTitle(),
                                        this.getStatusMessage());
          Appliance addedDevice = null;
          try {
            addedDevice = this.ctx.getAccess().getApplianceAccess().
                          addAppliance( appliance, elements, checkedElements, configureAllPorts, dialog, 
                                        locationContactsTab.getDetails(), notesTab.getListWithNotes() );
          } catch (OperationCanceledException e) {
            // A cancel inside addAppliance ends the action without a result, and none of the later
            // status or reset steps run.
            return null;
          }
          // A null appliance counts as a failed add, so the action returns Boolean.FALSE instead
          // of null.
          if( addedDevice == null ) {
              return Boolean.FALSE;
          }

          ctx.getLog().logExec( "logx_add_device", new Object[] { appliance.getName() } );
          String statusText = resource.getString("ssm_device") + addedDevice.getName() + ", " + resource.getString( "ssm_add_appliance" );
          // If the caller has put a StringBuffer under this client property, each added device's
          // line is added to it, and the whole buffer is shown as one multi-device status.
          // Otherwise a status for just this device is set.
          StringBuffer multipleStatusText = (StringBuffer) getClientProperty( "ADDED_DEVICES_STATUS_TEXT" );
          if( multipleStatusText != null ) {
              multipleStatusText.append ( statusText + ("<br></HTML>") );
              ctx.getStatusPane().setStatus( "Multiple Devices", multipleStatusText.toString() );
          } else {
              ctx.getStatusPane().setStatus( resource.getString("ssm_device") + addedDevice.getName(), resource.getString( "ssm_add_appliance" ) );
          }
          
          DeviceProperties deviceProperties =ctx.getDevicesPortsCache().getApplianceProperties( addedDevice ); 
          // Records whether the ports checkbox was checked when the device was saved, for the
          // summary table.
          deviceProperties.setPortsConfigured( chkConfirePorts.isSelected() );
          lstAddedDevices.add( deviceProperties );
          // OK leaves the form filled in and shows a table of every device added since preExecute.
          // Apply clears the device form and the associations table so another device can be
          // entered.
          if( "btn_ok".equals( commandName ) ) {
              // Show status
              boolean ccV6Enabled = this.ctx.getAccess().getLoginSession().isIpv6Enabled();
              // The table model depends on whether the login session has IPv6 enabled. The IPv6
              // model shows the same device list.
              AbstractTableModel tblModel = ccV6Enabled ? new DeviceV6TableModel(ctx): new DeviceTableModel(ctx);
              if (ccV6Enabled) {
                ((DeviceV6TableModel)tblModel).setDeviceProperties( lstAddedDevices );
              } else {
                ((DeviceTableModel)tblModel).setDeviceProperties( lstAddedDevices );
              }
            ctx.getStatusPane().setStatus( resource.getString("msg_guided_setup_following_devices_added"), tblModel);
            ctx.getStatusPane().showPane();
          } else if( "btn_apply".equals( commandName ) ) {
              ((DeviceProducer)selectedDevice).reset();
              associationsTab.getTableAssiciations().reset();
              ctx.getMainPane().setStatus(resource.getString("msg_save_successful"));
          }

          // After either command, the location/contacts and notes tabs are reloaded and the ports
          // checkbox is checked again for the next entry.
          locationContactsTab.execute();
          notesTab.execute();
          chkConfirePorts.setSelected(true);

          return null;
        }


        /**
         * Only cancellations get their own dialogs here. Statuses 1 to 4 are mapped to messages,
         * and both 2 and 3 show the cannot-cancel text. Any other status shows nothing.
         */
        protected void onError( Object obj ) {
          if( obj instanceof OperationCanceledException ) {
            OperationCanceledException ocEx = (OperationCanceledException) obj;
            int status = ocEx.getStatus();
            switch( status ) {
              case 1 :
                JOptionPane.showMessageDialog(this.ctx.getOptionComponent(),
                                              this.ctx.getResourceBundle().getString("msg_cancelled"));
                break;
              case 2 :
                JOptionPane.showMessageDialog(this.ctx.getOptionComponent(),
                                              this.ctx.getResourceBundle().getString("msg_cannot_cancel"));
                break;
              case 3 :
                JOptionPane.showMessageDialog(this.ctx.getOptionComponent(),
                                              this.ctx.getResourceBundle().getString("msg_cannot_cancel"));
                break;
              // Status 4 is the only one shown as an error dialog with a title.
              case 4 :
                JOptionPane.showMessageDialog(this.ctx.getOptionComponent(),
                                              this.ctx.getResourceBundle().getString("msg_operation_canceled_unexprected_problem"),
                                              resource.getString("msg_error"),
                                              JOptionPane.ERROR_MESSAGE);
                break;
            }
          } else {
            // Errors that are not cancellations go to the default handling, and then focus goes
            // back to OK so the user can try again.
            super.onError( obj );
            btnOk.requestFocus();
          }
        }



        /**
         * Returns true, unlike the other actions here, so results of this action, such as a
         * message string returned by getDevice, are displayed.
         */
        public boolean shouldDisplayMessage() {
            return true;
        }


        /**
         * Component validation method.
         */
        public String validate() {
            // When no type has been chosen yet, this returns an empty string instead of null.
            if( selectedDevice == null )
                return "";

            // The selected pane checks its own fields. The result is also stored on the outer
            // pane.
            AddDevicePane.this.m_strValidationMessage = ((DeviceProducer)selectedDevice).validateComponents();

            return AddDevicePane.this.m_strValidationMessage;
        }


      }

  /**
   * The value is read when the save starts, and it decides whether addAppliance configures all
   * ports.
   */
  private boolean shouldConfigurePorts() {
      return chkConfirePorts.isSelected();
  }

  /**
   * Clears the current device form, the associations table and both detail tabs without changing
   * the selected type. It also decides when the Clear button is valid.
   */
  private class ClearAction extends AbstractAction implements Validator {

      private CCContext    ctx;

      public ClearAction( CCContext ctx, String name ) {
          super( name );
          this.ctx       = ctx;
      }


      /**
       * This assumes a type has been chosen, because selectedDevice is dereferenced with no null
       * check.
       */
      public void actionPerformed( ActionEvent arg0 ) {
          ((DeviceProducer)selectedDevice).reset();
          chkConfirePorts.setSelected(true);
          associationsTab.getTableAssiciations().reset();
          locationContactsTab.reset();
          notesTab.reset();

          this.ctx.getMainPane().setStatus( resource.getString("msg_cleared_successfully") );
      }

      public boolean shouldDisplayMessage() {
          return false;
      }


      public String validate() {
        // Returns null only when the pane's state controller reports unsaved changes, and an empty
        // string otherwise, so the result of Clear's check follows whether anything was edited
        // since the last saved state.
        if( AddDevicePane.this.getStateControler().isSaveRequired() ) {
            return null;
        }

        return "";
      }
  }
  
  /**
   * Loads each tab's data at the right moment. The first time a tab is selected, or whenever it
   * asks for a reload, it runs the tab's action through update, which protects the unsaved-changes
   * state.
   */
  private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {
      /**
       * Each tab starts out mapped to TRUE, meaning it has not been loaded yet, and changes to
       * FALSE after its first load.
       */
      private Map mapTabToState = new HashMap() ;
      /**
       * Set by stateChanged so that the next mouseReleased does nothing. This way one click that
       * changes the tab does not load the same tab twice.
       */
      private boolean stateChangedFired;
      
      public DevicePaneTabListener() {
          // Initial states
          mapTabToState.put( Integer.valueOf(DevicePaneTab.ASSOCIATIONS_TAB), Boolean.TRUE);
          mapTabToState.put( Integer.valueOf(DevicePaneTab.LOCATION_AND_CONTACTS_TAB), Boolean.TRUE);
          mapTabToState.put( Integer.valueOf(DevicePaneTab.NOTES_TAB), Boolean.TRUE);
      }
      
      /**
       * A tab is loaded when it has not been loaded before, or when reloadData says so. Because of
       * the OR, reloadData is called only for tabs that were already loaded.
       */
      public void stateChanged( ChangeEvent e ) {
          Object o = ((JTabbedPane)e.getSource()).getSelectedComponent();
          
          if( o instanceof DevicePaneTab ) {
              DevicePaneTab selectedTab = (DevicePaneTab) o;
              stateChangedFired = true;

              if ( Boolean.TRUE.equals( mapTabToState.get( selectedTab.getTabTitle() ) )
                   || selectedTab.reloadData() ) {      
                  update( selectedTab );
                  mapTabToState.put( selectedTab.getTabTitle(), Boolean.FALSE );
              }
          }
      }
      
      /**
       * Handles clicks that do not change the selected tab, such as clicking the tab already
       * shown, by loading only when the tab asks for a reload.
       */
      public void mouseReleased(MouseEvent e) {
          Object o = ((JTabbedPane)e.getSource()).getSelectedComponent();
          
          if( o instanceof DevicePaneTab ) {
              DevicePaneTab selectedTab = (DevicePaneTab) o;

              if ( stateChangedFired ) {
                  stateChangedFired = false;
                  return;   // already invoked.
              }
              
              if ( selectedTab.reloadData() ) {
                  update( selectedTab );
              }
          }
      }
      
      /**
       * The save-required flag is read before the tab's action runs. If nothing was pending, the
       * new state is saved so that loaded tab data does not look like a user edit. If something
       * was pending, the baseline is kept so that the pending change still shows.
       */
      private void update(DevicePaneTab selectedTab) {
          try {
              boolean isSaveRequired = getStateControler().isSaveRequired();
              ctx.getOptionComponent().setCursor( new Cursor(Cursor.WAIT_CURSOR) );
              selectedTab.invokeAction();
              if (!isSaveRequired) {    // Don't reset StateController - we need know if this tab was/wasn't changed by user
                getStateControler().saveState();
              }
          }
          finally {
              // Runs in the finally block, so the wait cursor is cleared even if invokeAction
              // throws.
              ctx.getOptionComponent().setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
          }
      }
  }
}
