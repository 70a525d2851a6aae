/*
 * Edits one IPMI server appliance. preExecute takes the appliance from the "cp_device" client
 * property. execute loads the heartbeat interval limits, the appliance type, the category elements
 * and the three tab contents, and postExecute copies the stored name, address, description, UDP
 * port and check interval into the form. The OK button's EditDeviceHeavyAction checks the fields
 * in validate(); its execute saves an edited copy through editAppliance and copies it back into
 * the shown appliance only when the save succeeds. The check interval is entered in seconds but
 * stored in milliseconds.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.component.LongTextField;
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
 * Pane for editing an IPMI server
 */
public class EditIPMIServerPane extends CCActionPane {

   private static final long serialVersionUID = 1436186886540025132L;

   // Buttons on Dialog
   private JButton btnEditDevice;
   private JButton btnCancel;

   // Fields on dialog
   private JLabel lblDevIP;
   /**
    * Typed as JTextField but built in initComponents as a LimitedLengthTextField holding at most
    * 255 characters.
    */
   private JTextField tfDevIP;
   private JLabel lblDevName;
   private LimitedLengthTextField tfDevName;
   private JLabel lblDescription;
   private LimitedLengthTextArea tfDescription;

   private JLabel lblUDPPort;
   private IntTextField tfUDPPort;
   private JLabel lblCheckInterval;
   /**
    * Holds seconds: postExecute divides the stored milliseconds by 1000, and the save action
    * multiplies the typed value by 1000.
    */
   private LongTextField tfCheckInterval;
   
   /**
    * Set in preExecute and read by every later step. The casts in postExecute and in the save
    * action require it to be an IPMIServer, and after a successful save it receives the edited
    * values in place.
    */
   private Appliance appliance;
   /**
    * Lowest allowed check interval in seconds, taken from the heartbeat settings' milliseconds
    * divided by 1000 with truncation, e.g. 1500 ms gives 1. validate() enforces it and shows it in
    * its error message.
    */
   private long minCheckInterval;
   /**
    * Highest allowed check interval in seconds, derived the same way as the minimum and reported
    * alongside it.
    */
   private long maxCheckInterval;
   
   private JTabbedPane  jtpDeviceTabs;

   private DevicePaneAssociationsTab associationsTab;
   private DevicePaneLocationContactsTab locationContactsTab;
   private DevicePaneNotesTab notesTab;
   
   /**
    * Looked up by the localized header text, so it depends on the table naming that column with
    * the same "th_apply_to_node" resource string.
    */
   private TableColumn columnApplyToNodes;

   /**
    * Constructor
    */
   public EditIPMIServerPane(CCContext ctx) {

      // Help page for the pane as a whole; individual fields set their own "help_page" anchors.
      super(ctx);
      String sStr = "editDevice.html";
      putClientProperty("help_page", sStr);
   }


   /**
    * Initialize the components on the pane
    */
   @Override
   public void initComponents() {
      
      // GridBag row counter: each row advances it with line++. The UDP port label and field use
      // line unchanged, so the check interval label and field sit beside them in column 1 and then
      // advance the row.
      int line = 1;
      
      //Device Name label references
      lblDevName = new JLabel(resource.getString("fld_device_name"));
      add(lblDevName, new GridBagConstraints(0,
            line++,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.LINE_START,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 2, 2, 0),
            0,
            0));
      
      // The 31-character cap matches validate(), which rejects names of 32 characters or more.
      tfDevName = new LimitedLengthTextField(31);
      tfDevName.putClientProperty( "help_page", "editIPMIDevice.html#deviceName" );
      tfDevName.setColumns(31);
      tfDevName.setMinimumSize(tfDevName.getPreferredSize());
      add(tfDevName, new GridBagConstraints(0,
            line++,
            2,
            1,
            0.0,
            0.0,
            GridBagConstraints.LINE_START,
            GridBagConstraints.NONE,
            new Insets(2, 2, 5, 4),
            0,
            0));
      
      //IP Address label and reference
      lblDevIP = new JLabel(resource.getString("fld_device_ip"));
      add(lblDevIP, new GridBagConstraints(0,
              line++,
              1,
              1,
              0.0,
              0.0,
              GridBagConstraints.LINE_START,
              GridBagConstraints.NONE,
              new Insets(2, 2, 2, 0), 
              0,
              0));

      // Accepts up to 255 characters while only 24 columns are visible; the address format is
      // checked later in validate().
      tfDevIP = new LimitedLengthTextField(255);
      tfDevIP.putClientProperty( "help_page", "editIPMIDevice.html#deviceIP" );
      tfDevIP.setColumns(24);
      tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
      add(tfDevIP, new GridBagConstraints(0,
              line++,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.LINE_START,
              GridBagConstraints.NONE,
              new Insets(2, 2, 2, 4), 
              0,
              0));
      
      //UDP Port label and reference
      lblUDPPort = new JLabel(resource.getString("lbl_udp_port"));
      // Uses line without incrementing, so the check interval label added next shares this row in
      // column 1.
      add(lblUDPPort, new GridBagConstraints(0,
              line,
              1,
              1,
              0.0,
              0.0,
              GridBagConstraints.LINE_START,
              GridBagConstraints.NONE,
              new Insets(2, 2, 2, 0), 
              0,
              0));

      //Check Interval label and reference
      lblCheckInterval= new JLabel(resource.getString("lbl_check_interval"));
      add(lblCheckInterval, new GridBagConstraints(1,
              line++,
              1,
              1,
              0.0,
              0.0,
              GridBagConstraints.LINE_START,
              GridBagConstraints.NONE,
              new Insets(2, 2, 2, 0), 
              0,
              0));
      
      // The field is bounded to 0..65535, the full range of UDP port numbers.
      tfUDPPort = new IntTextField(0, 65535);
      tfUDPPort.putClientProperty( "help_page", "editIPMIDevice.html#udpPort" );
      tfUDPPort.setColumns(5);
      tfUDPPort.setMinimumSize(tfUDPPort.getPreferredSize());
      add(tfUDPPort, new GridBagConstraints(0,
              line,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.LINE_START,
              GridBagConstraints.NONE,
              new Insets(2, 2, 2, 4), 
              0,
              0));

      tfCheckInterval = new LongTextField();
      tfCheckInterval.putClientProperty( "help_page", "editIPMIDevice.html#checkInterval" );
      tfCheckInterval.setColumns(20);
      tfCheckInterval.setMinimumSize(tfCheckInterval.getPreferredSize());
      add(tfCheckInterval, new GridBagConstraints(1,
              line++,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.LINE_START,
              GridBagConstraints.NONE,
              new Insets(2, 2, 2, 4), 
              0,
              0));
      
      //Description label and reference
      lblDescription = new JLabel(resource.getString("fld_description"));
      add(lblDescription, new GridBagConstraints(0,
              line++,
              1,
              1,
              0.0,
              0.0,
              GridBagConstraints.LINE_START,
              GridBagConstraints.NONE,
              new Insets(2, 2, 2, 0), 
              0,
              0));

        //Device description text box
      tfDescription = new LimitedLengthTextArea(160);
      // Line wrapping lets the description break across the three rows rather than run on a single
      // line.
      tfDescription.setLineWrap( true );
      tfDescription.putClientProperty( "help_page", "editIPMIDevice.html#description" );
      tfDescription.setRows(3);
      tfDescription.setMinimumSize(tfDescription.getPreferredSize());

      // Spans three grid columns with horizontal fill, so the description stretches across the
      // pane's width.
      add(tfDescription, new GridBagConstraints(0,
              line++,
              3,
              1,
              1.0,
              0.0,
              GridBagConstraints.CENTER,
              GridBagConstraints.HORIZONTAL,
              new Insets(2, 2, 2, 2),
              0,
              0));

      // The tabs are created here but receive the appliance only in execute(), so they hold no
      // device until the pane loads.
      associationsTab = new DevicePaneAssociationsTab(ctx, false);
      locationContactsTab = new DevicePaneLocationContactsTab(ctx, false);
      notesTab = new DevicePaneNotesTab(ctx, false, getValidatorController());
      DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
      
      columnApplyToNodes = associationsTab
                              .getTableAssiciations()
                              .getColumn(resource.getString("th_apply_to_node"));

      jtpDeviceTabs = new JTabbedPane();

      jtpDeviceTabs.addTab( resource.getString("tab_associations"), associationsTab );
      jtpDeviceTabs.addTab( resource.getString("tab_location_contacts"), locationContactsTab );
      jtpDeviceTabs.addTab( resource.getString("tab_notes"), notesTab );

      // Registered only as a mouse listener here, so clicks on the tab strip reach
      // DevicePaneTabListener.mouseReleased.
      jtpDeviceTabs.addMouseListener(devicePaneTabListener);

      // Weight 1.0 on both axes with BOTH fill makes the tab area take all spare space when the
      // pane is resized.
      add(jtpDeviceTabs, new GridBagConstraints(0,
              line++,
              2,
              1,
              1.0,
              1.0,
              GridBagConstraints.CENTER,
              GridBagConstraints.BOTH,
              new Insets(2, 0, 2, 0),
              0,
              0));

      //OK Button
      btnEditDevice = new JButton(new EditDeviceHeavyAction());
      btnEditDevice.putClientProperty( "help_page", "editDevice.html#okButton" );
      setEnterButton(btnEditDevice);
      
      //Cancel Button
      btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel"))); 
      btnCancel.putClientProperty( "help_page", "editDevice.html#cancelButton" );
      setEscapeButton(btnCancel);
      
      JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnEditDevice, btnCancel}, false);
      // The button row is anchored to the east edge, below the tabs.
      add(pnlButtons, new GridBagConstraints(0,
              line++,
              2,
              1,
              1.0,
              0.0,
              GridBagConstraints.EAST,
              GridBagConstraints.NONE,
              new Insets(0, 0, 4, 2),
              0,
              0));
      
      btnEditDevice.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
   }

   @Override
   public String getTitle() {
      // Also used in postExecute, with the appliance type name appended, as the header title and
      // as the history label.
      return resource.getString("main_device_profile");
   }

   public int getColumnsCount() {
       return 2;
   }
   
   /**
    * Carries what execute() loaded to postExecute(), which receives it as its Object argument.
    */
   private static class PaneData {
       private ApplianceType appType;
       private Map mapCategoryToElements;
       private Collection appElements;
       private Collection appDefaultElements;
   }

   /**
    * Reads the appliance to edit from the client properties
    */
   @Override
   protected void preExecute() {
       super.preExecute();
       // Must run before execute(), which dereferences appliance. A missing property leaves it
       // null, and execute then throws a NullPointerException at getApplianceTypeKey.
       appliance = (Appliance )getClientProperty("cp_device");
   }
   
   /**
    * getting initial data required by the pane
    */ 
   @Override
   protected Object execute() {
      PaneData pdata = new PaneData();
      
      HeartbeatSettings hbSettings = ctx.getAccess()
              .getConfigurationAccess().getHeartbeatSettings();
      // Without settings, the bounds keep their earlier values. These are 0 on the first load, so
      // validate() then accepts only a check interval of 0.
      if (hbSettings != null) {
          // time in ms is converted to s
          minCheckInterval = hbSettings.getMinAppliancesHeartbeat() / 1000;
          maxCheckInterval = hbSettings.getMaxAppliancesHeartbeat() / 1000;
      }
      
      // The type is used only in postExecute, which appends its name to the header title.
      pdata.appType = access.getApplianceAccess().
                                getApplianceType(appliance.getApplianceTypeKey());
      pdata.mapCategoryToElements = new HashMap();
      // Runs one findElementsForCategory query per category and stores each result under its
      // Category key.
      Collection categories = access.getCategoryAccess().findAllCategories( 
              Boolean.TRUE , null );
      Iterator ite = categories.iterator();
      while(ite.hasNext()) {
          Category categ = (Category )ite.next();
          Collection elements = access.getCategoryAccess().findElementsForCategory(
                  (CategoryPK)categ.getPrimaryKey());
          pdata.mapCategoryToElements.put(categ, elements);
      }
      pdata.appElements = access.getApplianceAccess().getAllApplianceElements(
              (AppliancePK)appliance.getPrimaryKey());
      pdata.appDefaultElements = access.getApplianceAccess().getDefaultApplianceElements(
              (AppliancePK)appliance.getPrimaryKey());
      // Each tab is handed the appliance before its own execute() runs within this same load step.
      associationsTab.setAppliance(appliance);
      locationContactsTab.setAppliance(appliance);
      notesTab.setAppliance(appliance);
      associationsTab.execute();
      locationContactsTab.execute();
      notesTab.execute();
      
      return pdata;
 
   }
   
   @Override
   protected void postExecute(Object obj) {
       // Any other result skips filling the fields, but the panel is still marked to show and the
       // history entry is still recorded.
       if (obj instanceof PaneData) {
           PaneData pdata = (PaneData )obj;
           header.setTitle(getTitle() + " " + pdata.appType.getName());
           
           //Set Ip address
           tfDevIP.setText( ((IPMIServer) appliance).getIpAddress() );
           //Set Device Name
           tfDevName.setText( appliance.getName() );
           //set device Description
           tfDescription.setText( appliance.getDescription() );
           
           Integer checkInterval = ((IPMIServer) appliance).getCheckInterval();
           // Integer division from milliseconds to seconds, e.g. 60000 gives "60" and 1500 gives
           // "1". A null stored interval fails on unboxing.
           tfCheckInterval.setText(Integer.toString(checkInterval / 1000));
           
           // Unlike the interval, the port is shown unchanged; validate() and the save action
           // parse it back as an integer.
           tfUDPPort.setText( ((IPMIServer) appliance).getUdpPortNumber().toString() );
           
       }
       // Each load starts with no association row selected.
       associationsTab.getTableAssiciations().clearSelection();
       shouldShowPanel = true;
       super.postExecute(obj);
       
       ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(),
               new Integer(4));
   }
   
   @Override
   protected String getStatusMessage() {
      return resource.getString("stm_load_pane");
   }

   /**
    * This method fixes the issue with editor from applyToNodeColumn(checkbox) 
    * that is remaining in "edit" mode. Simply the table pressing some other tab is not present.
    * It should be invoked only if an editor was previously used
    */
   @Override
   public void hidePaneDelegated() {
	  if(associationsTab.getTableAssiciations().isEditing()) {
		   associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
	   }
	   associationsTab.getTableAssiciations().clearSelection();
   }
   
   @Override
   public void grabFocusDelegated() {
      // Puts the cursor in the device name field, the first field of the form.
      tfDevName.grabFocus();
      
   }


   @Override
   public void actionPerformed(ActionEvent ae) {
       ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

       ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Backs the OK button. validate() returns an error message or null. execute() performs the save
    * and returns null on success, or Boolean.FALSE when editAppliance reports failure.
    */
   private class EditDeviceHeavyAction extends CCProgressAction implements Validator {
      
      private static final long serialVersionUID = -6861369909851854671L;

      public EditDeviceHeavyAction() {
         super(EditIPMIServerPane.this.ctx, resource.getString("btn_ok"));

      }

      @Override
      protected String getStatusMessage() {
         return resource.getString("stm_edit_device");
      }

      @Override
      protected Object execute() {
    	 // Commits an in-progress element edit in the associations table so getElements() reads
    	 // the typed value too. A category cell edit is cancelled, as committing it drops the row's
    	 // element.
    	 if (associationsTab.getTableAssiciations().isEditing()) {
    		 // Comparing the model index keeps the category-column test correct even if the user
    		 // has reordered the table columns.
    		 if (associationsTab.getTableAssiciations().convertColumnIndexToModel(
    				 associationsTab.getTableAssiciations().getEditingColumn()) == 0)
    			 associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
    		 else
    			 associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
    	 }
    	 
         // A fresh object of the appliance's own runtime class receives the edits, so the shown
         // appliance stays unchanged unless the save succeeds. If reflective creation fails, the
         // method returns null without saving.
         Appliance toSave = null;
         try {
             toSave = appliance.getClass().newInstance();
         } catch (Exception exc) {
             return null;
         }
         // Starts the copy from all current values, then overwrites only what the form edits.
         toSave.copyValuesFrom(appliance, appliance.getCopyNullValues());
         toSave.setName(tfDevName.getText());
         toSave.setDescription(tfDescription.getText());
         
         toSave.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());
         ((IPMIServer) toSave).setIpAddress( tfDevIP.getText() );
         ((IPMIServer) toSave).setUdpPortNumber( new Integer(tfUDPPort.getText()) );
         // Seconds typed by the user become milliseconds, e.g. "30" is stored as 30000.
         int checkInterval = Integer.parseInt(tfCheckInterval.getText());
         ((IPMIServer) toSave).setCheckInterval( new Integer(checkInterval * 1000) );
         
         // Index 0 holds the table's elements and index 1 the checked ones. Both go to
         // editAppliance as separate arguments, along with the location and contact details.
         Collection[] allElements = associationsTab.getTableAssiciations().getElements();
         Collection elements = allElements[0];
         Collection checkedElements = allElements[1];
         boolean succ = access.getApplianceAccess().editAppliance(toSave, elements, checkedElements,
                    locationContactsTab.getDetails());
         if (succ) {
             ctx.getLog().logExec("logx_update_device", new Object[] {toSave.getName()});
             // Only after success is the edited state copied back, so the object this pane and its
             // tabs hold reflects the saved values.
             appliance.copyValuesFrom(toSave, toSave.getCopyNullValues());
             ctx.getStatusPane().setStatus(resource.getString("ssm_device") + " " + 
                     appliance.getName(), resource.getString("ssm_edit_appliance"));
             ctx.getStatusPane().showPane();
             return null;
         } else{             
             return Boolean.FALSE;
         }         
      }
      
      /**
       * Checks the fields in a fixed order and returns the message for the first failure, or null
       * when all pass. The order is: name empty, 32 characters or longer, or badly formed; address
       * empty or invalid under the session's DNS setting; port empty or invalid; check interval
       * empty, not a number or out of bounds; description 250 characters or longer. Example: with
       * bounds 10 and 3600, an interval of 5 returns the interval message filled with "10" and
       * "3600".
       */
      @Override
      public String validate() {
          //Validate edit appliance parameters, return error string if invalid
          String devName = tfDevName.getText();
          String devIP = tfDevIP.getText();
          String udpPort = tfUDPPort.getText();
          String checkInterval =  tfCheckInterval.getText();
          String deviceDescription =  tfDescription.getText();
          if (ValidationUtils.checkEmptyString(devName)) {
              return resource.getString("hdr_edit_appliance_name_miss");
          } else if (!ValidationUtils.isLengthLesserThan(devName, 32)) {
              return resource.getString("hdr_edit_appliance_name_long");
          } else if (!ValidationUtils.validateDeviceName(devName)) {
              return resource.getString("hdr_edit_appliance_name_wrong");
          } else if (ValidationUtils.checkEmptyString(devIP) == true) {
              return resource.getString("hdr_edit_appliance_ip_address_missing");
          } else if (ValidationUtils.validateAddress(devIP, 
                  ctx.getAccess().getLoginSession().getDnsEnabled()) == false) {
              return resource.getString("hdr_edit_appliance_ip_address_wrong");
          } else if (ValidationUtils.checkEmptyString(udpPort) == true) {
              return resource.getString("hdr_edit_appliance_port_miss");
          } else if (ValidationUtils.validatePort(udpPort) == false) {
              return resource.getString("hdr_edit_appliance_port_wrong");              
          } else if (ValidationUtils.checkEmptyString(checkInterval) == true) {
              return  resource.getMessage("hdr_add_appliance_check_intreval_wrong",
                      new Object[] {Long.toString(minCheckInterval),
                      Long.toString(maxCheckInterval)});
          } else if (ValidationUtils.validateNumber(checkInterval) == false) {
              return  resource.getMessage("hdr_add_appliance_check_intreval_wrong",
                      new Object[] {Long.toString(minCheckInterval),
                      Long.toString(maxCheckInterval)});
          } else {              
              // Compared as an int against the long bounds. Both ends are inclusive, so exactly
              // the minimum or the maximum passes.
              int intCheckInterval = new Integer(checkInterval);
              if (intCheckInterval < minCheckInterval ||
                  intCheckInterval > maxCheckInterval) {
                  return resource.getMessage("hdr_add_appliance_check_intreval_wrong",
                          new Object[] {Long.toString(minCheckInterval),
                          Long.toString(maxCheckInterval)});
              } else if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250)) {
                  return resource.getString("hdr_add_appliance_description_long");
              }
          }

          return null;
      }
      
      @Override
      public boolean shouldDisplayMessage() {
         return true;
      }
     
   }

    /**
     * Returns the invitation message of the pane.
     */
    @Override
    public String getInvitationMessage() {
        return resource.getString("hdr_edit_appliance");
    }
    
    /**
     * Decides when a selected tab runs its load action. Every tab starts flagged as not yet
     * loaded, and its first selection loads it and clears the flag. After that, a selection
     * reloads the tab only when reloadData() returns true.
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {

        /**
         * Keyed by DevicePaneTab's tab title constants; TRUE means the tab has not been loaded
         * yet.
         */
        private Map mapTabToState = new HashMap();
        /**
         * Set by stateChanged, so the mouseReleased from the same click skips a second load and
         * only resets the flag.
         */
        private boolean stateChangedFired;

        public DevicePaneTabListener() {
            mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.NOTES_TAB, Boolean.TRUE);
        }

        public void stateChanged(ChangeEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                stateChangedFired = true;
                // For a tab not yet loaded, the first condition already decides, so reloadData()
                // is not called.
                if (Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle())) || selectedTab.reloadData()) {
                    update(selectedTab);
                    mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                if (stateChangedFired) {
                    stateChangedFired = false;
                } else if (selectedTab.reloadData()) {
                    update(selectedTab);
                }
            }
        }

        private void update(DevicePaneTab selectedTab) {
            try {
                // Read before the tab action so that, if nothing needed saving beforehand,
                // saveState afterwards keeps the tab's loaded data from counting as an unsaved
                // change.
                boolean isSaveRequired = getStateControler().isSaveRequired();
                //Set progress cursor
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                selectedTab.invokeAction();
                if (!isSaveRequired) {
                    getStateControler().saveState();
                }
            } finally {
                // Placed in finally so the wait cursor is cleared even when the tab action throws.
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
}
