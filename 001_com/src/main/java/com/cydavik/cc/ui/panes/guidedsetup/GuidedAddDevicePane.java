/*
 * A guided-setup step for adding one device: the user picks a device type, fills in that type's
 * input pane and the associations, location/contacts and notes tabs, then adds the appliance.
 * loadData fetches the visible appliance types, heartbeat and device settings, and all categories,
 * localizing category names and values in place while remembering each value's non-localized form.
 * reload fills the type combo, and choosing a type swaps the matching input pane into the field
 * panel and seeds its heartbeat and TCP port defaults. Apply builds the appliance, maps category
 * values back to their non-localized form and calls addAppliance; OK runs Apply and then moves to
 * the summary step, and Skip resets and moves on. The calls must come in order: loadData before
 * reload, and setGuidedContext before the first getActions.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.devices.ComboDeviceKeySelectionListener;
import com.cydavik.cc.ui.panes.devices.access.AddDevicePane;
import com.cydavik.cc.ui.panes.devices.access.DevicePaneAssociationsTab;
import com.cydavik.cc.ui.panes.devices.access.DevicePaneLocationContactsTab;
import com.cydavik.cc.ui.panes.devices.access.DevicePaneNotesTab;
import com.cydavik.cc.ui.panes.devices.access.DevicePaneTab;
import com.cydavik.cc.ui.panes.devices.access.DeviceProducer;
import com.cydavik.cc.ui.panes.devices.access.DominionInputPane;
import com.cydavik.cc.ui.panes.devices.access.DominionPXInputPane;
import com.cydavik.cc.ui.panes.devices.access.GenericDeviceInputPane;
import com.cydavik.cc.ui.panes.devices.access.IPMIServerInputPane;
import com.cydavik.cc.ui.panes.devices.access.PowerStripInputPane;
import com.cydavik.cc.ui.panes.devices.access.RiloInputPane;
import com.cydavik.cc.ui.panes.devices.access.SNMPPduInputPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.ApplianceTypeComparator;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.ApplianceTypeListCellRenderer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

public class GuidedAddDevicePane extends GuidedPane {

    private JLabel lblDeviceType;
    private JComboBox cmbDeviceType;
    private ComboDeviceKeySelectionListener keySelManager;
    private JPanel powerStripPane;
    private JPanel dominionPXPane;
    private JPanel snmpPduPane;
    private JPanel dominionKSXPane;
    private JPanel riloPane;
    private JPanel ipmiPane;
    private JPanel genericDevicePane;
    /**
     * Input pane currently shown in pnlDeviceFields; every action casts it to DeviceProducer, and
     * it stays null until a type is selected.
     */
    private JPanel selectedDevice;
    private GuidedPane pnlDeviceFields;
    private ApplianceType applianceType;
    private CCContext ctx;
    private CCResourceBundle resource;
    private GuidedContext guidedContext;
    /**
     * Working copy of categoryWithElements handed to the associations table; reset clears and
     * refills it from categoryWithElements, which keeps the full set.
     */
    private Map mapCategoryWithElements;
    private List lstDeviceTypes;
    private Map categoryWithElements;
    private JCheckBox chkConfirePorts;
    private HeartbeatSettings hbSettings;
    private DeviceSettings deviceSettings;
    private LocalizedMessages localizedMessages;
    /**
     * Maps each localized category value back to the value loadData read; if two values localize
     * to the same text, the later one wins.
     */
    private Map nonLocalizedCategoryValues = new HashMap();
    private AddDeviceHeavyAction applyAction;
    private OKDeviceHeavyAction okAction;
    private CancelAction cancelAction;
    private JTabbedPane jtpDeviceTabs;
    private DevicePaneAssociationsTab associationsTab;
    private DevicePaneLocationContactsTab locationContactsTab;
    private DevicePaneNotesTab notesTab;
    /**
     * Held so the column can be added back after it is removed from the view for outlet-based
     * device types.
     */
    private TableColumn columnApplyToNodes;
    private GuidedSetupPane m_objGuidedSetupPane;

    public GuidedAddDevicePane(CCContext ctx, GuidedSetupPane guidedSetupPane) {
        putClientProperty("help_page", "guidedSetupAddDevice.html");
        setLayout( new GridBagLayout() );
        // Must be set before initComponents runs, because the notes tab is built with this pane's
        // validator controller.
        m_objGuidedSetupPane = guidedSetupPane;
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        localizedMessages = new LocalizedMessages(ctx.getLocale());
        initComponents();
    }

    public void initComponents() {
        lblDeviceType = new JLabel(resource.getString("fld_device_type"));
        add( lblDeviceType, new GridBagConstraints(
                0, 1, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0) );

        cmbDeviceType = new JComboBox<>();
        cmbDeviceType.setMaximumRowCount(20);

        keySelManager = new ComboDeviceKeySelectionListener();
        cmbDeviceType.setKeySelectionManager(keySelManager);
        cmbDeviceType.addActionListener(new DeviceTypeComboBoxAction());
        cmbDeviceType.putClientProperty("help_page", "guidedSetupAddDevice.html#deviceType");
        cmbDeviceType.setRenderer(new ApplianceTypeListCellRenderer());
        add( cmbDeviceType, new GridBagConstraints(
                0, 2, 1, 1, 1.0D, 0.0D,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0) );

        pnlDeviceFields = new GuidedPane(new BorderLayout());
        add( pnlDeviceFields, new GridBagConstraints(
                0, 3, 2, 1, 1.0D, 0.0D,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0) );
        pnlDeviceFields.getStateController().setButtonAware(false);

        associationsTab = new DevicePaneAssociationsTab(ctx,true);
        locationContactsTab = new DevicePaneLocationContactsTab(ctx,true);
        notesTab = new DevicePaneNotesTab(ctx,true, m_objGuidedSetupPane.getValidatorController());
        final DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
        // Captured while the column is still in the view; JTable.getColumn throws
        // IllegalArgumentException if no column has this header.
        columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(resource.getString("th_apply_to_node"));
        jtpDeviceTabs = new JTabbedPane();
        jtpDeviceTabs.addTab(resource.getString("tab_associations"), associationsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"), locationContactsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_notes"), notesTab);
        jtpDeviceTabs.addMouseListener(devicePaneTabListener);

        chkConfirePorts = new JCheckBox(resource.getString("fld_configure_ports"));
        chkConfirePorts.putClientProperty("help_page", "guidedSetupAddDevice.html#confirePorts");

        add( chkConfirePorts, new GridBagConstraints(
                0, 4, 2, 1, 0.0D, 0.0D,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2,0,2,2), 0, 0) );

        add( jtpDeviceTabs, new GridBagConstraints(
                0, 5, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
    }

    /**
     * The three actions are built once and reused; CancelAction captures guidedContext now, so
     * setGuidedContext must already have been called.
     */
    public List getActions() {
        if(applyAction==null)
        {
            applyAction = new AddDeviceHeavyAction(ctx, resource
                .getString("btn_apply"));
            okAction = new OKDeviceHeavyAction(ctx, applyAction);
            cancelAction = new CancelAction(guidedContext, resource.getString("btn_skip"));
        }

        List lstList = new ArrayList();
        lstList.add(okAction);
        lstList.add(applyAction);
        lstList.add(cancelAction);
        return lstList;
    }

    /**
     * OK and Apply buttons get a StateController whose isSaveRequired asks whether the selected
     * pane's required fields changed; other actions use the parent's button.
     */
    protected JButton getButtonForAction(Action action) {

        if (action instanceof OKDeviceHeavyAction || action instanceof AddDeviceHeavyAction)
        {
            JButton btn = new JButton(action);

            StateController objStateController = new StateController(this, ctx) {
                public boolean isSaveRequired() {
                    return GuidedAddDevicePane.this.isRequiredFieldsChanged();
                }
            };

            // Client properties are markers read by shared UI code; OK_BUTTON separates OK from
            // Apply, as both carry the same controller.
            btn.putClientProperty("OK_APPLY_BUTTON", objStateController);

            if (action instanceof OKDeviceHeavyAction)
            {
                btn.putClientProperty("OK_BUTTON", Boolean.TRUE);
            }
            btn.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
            return btn;
        }
        else
        {
            return super.getButtonForAction(action);
        }
    }
    
    /**
     * Delegates to AddDevicePane with the current input pane, which may still be null if no type
     * was selected.
     */
    public boolean isRequiredFieldsChanged() {
        return AddDevicePane.isSelectedDeviceRequiredFieldsChanged(selectedDevice);
    }
    
    /**
     * Reads everything from the server-side caches and accesses; must run before reload, which
     * iterates lstDeviceTypes and would fail while it is null.
     */
    public void loadData() {
        List types = new ArrayList( ctx.getDevicesPortsCache().getUserVisibleApplianceTypes() );
        hbSettings = ctx.getAccess().getConfigurationAccess().getHeartbeatSettings();
        deviceSettings = ctx.getAccess().getConfigurationAccess().getDeviceSettings();
        // Types are sorted once here, so the combo keeps this order on every reload.
        Collections.sort(types, new ApplianceTypeComparator(1));

        categoryWithElements = ctx.getAccess().getCategoryAccess()
                .getAllCategoriesWithElements();
        Iterator it = categoryWithElements.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object value = categoryWithElements.get(key);
            // Only Category keys with ArrayList values are localized; other entries go to the
            // table unchanged. Names and values are replaced in place on the fetched objects.
            if (key instanceof Category && value instanceof ArrayList) {
                localizedMessages.setMessage((((Category)key).getName()));
                ((Category)key).setName(localizedMessages.getLocalizedMessageByNonLocalized(((Category)key).getName()));
                Iterator ite = ((ArrayList)value).iterator();
                while (ite.hasNext()) {
                    Object obj = ite.next();
                    if (obj instanceof CategoryElement) {
                        localizedMessages.setMessage(((CategoryElement)obj).getCategoryValue());
                        // For example, a value V that localizes to L stores L -> V here before the
                        // element's value becomes L, so toNonLocalized can restore V when saving.
                        nonLocalizedCategoryValues.put(localizedMessages.getLocalizedMessageByNonLocalized(((CategoryElement)obj).getCategoryValue()), ((CategoryElement)obj).getCategoryValue());
                        ((CategoryElement)obj).setCategoryValue(localizedMessages.getLocalizedMessageByNonLocalized(((CategoryElement)obj).getCategoryValue()));
                    }

                }
            }
        }
        lstDeviceTypes = new ArrayList();
        lstDeviceTypes.addAll(types);
        // A separate map, so reset can clear it without losing the entries kept in
        // categoryWithElements.
        mapCategoryWithElements = new HashMap();
        mapCategoryWithElements.putAll(categoryWithElements);

        // With no appliance set, each tab loads in its empty, add-new state.
        associationsTab.setAppliance(null);
        locationContactsTab.setAppliance(null);
        notesTab.setAppliance(null);
        associationsTab.execute();
        locationContactsTab.execute();
        notesTab.execute();

        // Snapshot taken after loading so the state controller treats the freshly loaded values as
        // unchanged.
        this.saveAllComponentsState();
    }

    /**
     * Rebuilds the combo from the cached type list, skipping four type names, then resets the pane
     * to its initial state.
     */
    public void reload() {
        cmbDeviceType.removeAllItems();
        Iterator ite = lstDeviceTypes.iterator();
        while(ite.hasNext()) {
            ApplianceType appType = (ApplianceType)ite.next();
            if (appType.getName().equals("IPMI Server") || //i18n_chk
                appType.getName().equals("Blade Chassis")) //i18n_chk
                continue;
            if (appType.getName().equals("KVM Switch")) continue; //i18n_chk
            if (appType.getName().equals("DSAM")) continue; //i18n_chk
            cmbDeviceType.addItem(appType);
        }
        // Hands the table the working map; reset below refills that same map from
        // categoryWithElements.
        associationsTab.getTableAssiciations().setElements(mapCategoryWithElements);
        reset();
        this.saveAllComponentsState();
    }

    public void setGuidedContext(GuidedContext guidedContext) {
        this.guidedContext = guidedContext;

    }

    public String getTitle() {
        return resource.getString("main_add_device");
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /**
     * Runs whenever the combo selection changes and swaps in the input pane for the chosen type;
     * it also implements Validator with no message and no error.
     */
    private class DeviceTypeComboBoxAction extends AbstractAction implements Validator {
        public void actionPerformed(final ActionEvent ae) {
            // removeAllItems in reload can fire this with an empty combo, hence the null check.
            applianceType = (ApplianceType) cmbDeviceType.getSelectedItem();
            if (applianceType == null) {
                return;
            }
            // Cleared before the class lookup, so an unloadable class leaves the field panel empty
            // and selectedDevice pointing at the previous pane.
            pnlDeviceFields.removeAll();
            String selectedDeviceClassName = ((ApplianceTypePK) applianceType
                .getPrimaryKey()).getApplianceClassName();
            Class selectedDeviceClass = null;
            try {
                selectedDeviceClass = Class.forName(selectedDeviceClassName);
            } catch (Exception err) {
                return;
            }
            // Exact-name matches for PowerStrip and DominionPX are checked before the SNMPPdu
            // subclass test, so a class matching by name takes its own branch even if it also
            // extends SNMPPdu.
            if (selectedDeviceClassName.equals(PowerStrip.class.getName())) {
                if (powerStripPane == null) {
                    powerStripPane = new PowerStripInputPane(ctx, applianceType);
                }
                selectedDevice = powerStripPane;
            } else if (selectedDeviceClassName
                    .equals(DominionPX.class.getName())) {
                if (dominionPXPane == null) {
                    dominionPXPane = new DominionPXInputPane(ctx, applianceType);
                }
                selectedDevice = dominionPXPane;
            } else if (SNMPPdu.class.isAssignableFrom(selectedDeviceClass)) {
                if (snmpPduPane == null) {
                    snmpPduPane = new SNMPPduInputPane(ctx, applianceType);
                }
                selectedDevice = snmpPduPane;
            } else if (selectedDeviceClassName.equals(Rilo.class.getName())) {
                if (riloPane == null) {
                    riloPane = new RiloInputPane(ctx, applianceType);
                }
                selectedDevice = riloPane;
            } else if (selectedDeviceClassName.equals(IPMIServer.class
                    .getName())) {
                if (ipmiPane == null) {
                    ipmiPane = new IPMIServerInputPane(ctx, applianceType,null);
                }
                selectedDevice = ipmiPane;
            } else if (selectedDeviceClassName.equals(Generic.class.getName())) {
                if (genericDevicePane == null) {
                    genericDevicePane = new GenericDeviceInputPane(ctx,
                            applianceType);
                }
                selectedDevice = genericDevicePane;
            } else {
                // Every other class name gets a new DominionInputPane on each selection rather
                // than a cached one.
                dominionKSXPane = new DominionInputPane(ctx, applianceType);
                selectedDevice = dominionKSXPane;
            }
            // Outlet-based panes relabel the checkbox and hide the apply-to-node column; other
            // panes restore both.
            if (selectedDevice instanceof PowerStripInputPane || selectedDevice instanceof DominionPXInputPane || selectedDevice instanceof SNMPPduInputPane) {
                chkConfirePorts.setText(resource.getString("fld_configure_outlets") );
                // Comparing view and model column counts keeps remove and add idempotent: with a
                // 3-column model, the first outlet selection drops the view to 2 columns, and a
                // second outlet selection sees 2 versus 3 and removes nothing.
                if (associationsTab.getTableAssiciations().getColumnCount()==associationsTab.getTableAssiciations().getModel().getColumnCount())
                    associationsTab.getTableAssiciations().removeColumn(columnApplyToNodes);
            } else {
                chkConfirePorts.setText(resource.getString("fld_configure_ports") );
                if (associationsTab.getTableAssiciations().getColumnCount()!=associationsTab.getTableAssiciations().getModel().getColumnCount())
                    associationsTab.getTableAssiciations().addColumn(columnApplyToNodes);
            }
            DeviceProducer deviceProducer = (DeviceProducer) selectedDevice;
            // Clears a reused cached pane so values from an earlier selection do not carry over.
            deviceProducer.reset();

            //update heartbeat
            long defHeartbeat = hbSettings.getDefaultAppliancesHeartbeat() / 1000;
            long maxHeartbeat = hbSettings.getMaxAppliancesHeartbeat() / 1000;
            long minHearbeat = hbSettings.getMinAppliancesHeartbeat() / 1000;

            //update tcp port
            String deviceName = applianceType.getName();
            // Fallback used when no entry in the discovery port map matches this type's name.
            int defTcpPort = 2000;
            Map ports = deviceSettings.getDefaultDiscoveryAppliancePorts();
            Iterator it = ports.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                // Keys and the type name are compared after trimming, so a key " Foo " matches the
                // type "Foo"; the first match wins and ends the loop.
                if (!((String) entry.getKey()).trim().equals(deviceName.trim())) continue;
                Integer port = (Integer) entry.getValue();
                defTcpPort = port.intValue();
                break;
            }

            // The three heartbeat values were divided by 1000 with integer truncation, so 90000
            // becomes 90 and 1500 becomes 1.
            deviceProducer.setHeartbeatSettings(defHeartbeat,minHearbeat,maxHeartbeat,
                    defTcpPort);

            pnlDeviceFields.add(selectedDevice, BorderLayout.CENTER);
            pnlDeviceFields.revalidate();
            pnlDeviceFields.repaint();
            // State is saved after the new pane is in place so its freshly reset fields count as
            // unchanged, then the wizard revalidates its buttons.
            pnlDeviceFields.saveAllComponentsState();
            ctx.getGuidedSetup().performValidation();
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        public String validate() {
            return null;
        }
    }

    /**
     * Skip: clears the entry and advances without adding anything.
     */
    private class CancelAction extends AbstractAction {

        private GuidedContext guidedContext;

        public CancelAction(GuidedContext guidedContext, String caption) {
            super(caption);
            this.guidedContext = guidedContext;
        }

        public void actionPerformed(ActionEvent e) {
            reset();
            guidedContext.gotoNext();
        }

    }

    private class OKDeviceHeavyAction extends GuidedOKHeavyAction {

        public OKDeviceHeavyAction(CCContext ctx, GuidedHeavyAction applyAction) {
            super(ctx, applyAction);
        }

        /**
         * Runs Apply and chooses the next step from its result: a String or FALSE stays, TRUE
         * saves the component states and opens the summary unless the next show is to be ignored.
         */
        public Object execute() {
            Object result = null;
            // With clearFields false, Apply keeps the form filled in and skips its success
            // message, since this action leaves the step anyway.
            GuidedAddDevicePane.this.clearFields = false;
            result = applyAction.execute();
            GuidedAddDevicePane.this.clearFields = true;
            // Apply returns null when the user cancels the operation dialog, and a problem string
            // when the selected pane hands one back. The string keeps this step, like FALSE.
            // Null moves straight to the next step.
            if (result == null)
                ctx.getGuidedSetup().getContext()
                        .gotoNext();
            else if (result instanceof String || Boolean.FALSE.equals(result)) {
                // adding failed: stay on this step
            } else if (!isIgnoreNextShowPane()){
                // Marks the current field and tab values as saved before leaving, so the step does
                // not report unsaved changes.
                pnlDeviceFields.getStateController().saveState();
                saveAllComponentsState();
                ctx.getGuidedSetup().getContext().gotoDeviceSummaryStep();
            }

            return result;
        }

    }

    /**
     * Apply: builds the appliance from the selected pane and the tabs, adds it through the
     * appliance access, and returns a problem String, null on cancel, or a Boolean for whether an
     * appliance came back.
     */
    private class AddDeviceHeavyAction extends GuidedHeavyAction {

        private Appliance addedDevice;
        private String problemMsg;

        public AddDeviceHeavyAction(CCContext ctx, String name) {
            super(ctx, name);
        }

        @Override
        public String getStatusMessage() {
            // Assumes a device type is selected; selectedDevice is cast without a null check.
            return ((DeviceProducer) selectedDevice).getStatusMessage();
        }

        public Object execute() {

            //stop any pending cell edit
            if(associationsTab.getTableAssiciations().isEditing())
            {
                // Commits a cell that is still being edited, so getElements below sees the value
                // the user typed.
                associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
            }

            problemMsg = null;
            // getDevice returns either a problem message String or the built Appliance; the
            // message goes back to the caller unchanged.
            Object result = ((DeviceProducer) selectedDevice).getDevice();
            if (result instanceof String) {
                problemMsg = (String) result;
                return problemMsg;
            }
            Appliance appliance = (Appliance) result;
            appliance.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());

            // Index 0 holds all elements and index 1 the checked ones, in the order addAppliance
            // takes them.
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            Collection elements = allElements[0];
            Collection checkedElements = allElements[1];
            
            // Category values were localized in loadData. They are mapped back to their
            // non-localized values before saving.
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                Object objCatElement = it.next();
                if (objCatElement instanceof CategoryElement) 
                    ((CategoryElement)objCatElement).setCategoryValue(toNonLocalized(((CategoryElement)objCatElement).getCategoryValue()));
            }
            Iterator it1 = checkedElements.iterator();
            while (it1.hasNext()) {
                Object objCatElement = it1.next();
                if (objCatElement instanceof CategoryElement)
                    ((CategoryElement)objCatElement).setCategoryValue(toNonLocalized(((CategoryElement)objCatElement).getCategoryValue()));
            }

            // The dialog lets the user cancel the add while it runs; cancellation surfaces as
            // OperationCanceledException.
            CancelOperationDialog dialog = CancelOperationDialog
                .getCancelDialog(ctx, GuidedAddDevicePane.this, GuidedAddDevicePane.this.resource
                    .getString("main_add_device"), getStatusMessage());
            try {
                addedDevice = ctx.getAccess().getApplianceAccess()
                        .addAppliance(appliance, elements, checkedElements,
                                shouldConfigurePorts(), dialog, locationContactsTab.getDetails(), notesTab.getListWithNotes());
            } catch (OperationCanceledException e) {
                // Null tells OKDeviceHeavyAction that the user cancelled.
                return null;
            }

            // The device's cached properties are recorded in the guided context with the chosen
            // configure-ports flag, for later steps of the wizard.
            if (addedDevice != null) {
                DeviceProperties deviceProperties = ctx
                        .getDevicesPortsCache().getApplianceProperties(
                                addedDevice);
                deviceProperties.setPortsConfigured(shouldConfigurePorts());
                guidedContext.addDeviceProperties(deviceProperties);

            }
            
            // Plain Apply clears the form and shows success; under OK, clearFields is false and
            // the form is left as is.
            if (addedDevice != null && clearFields) {
                GuidedAddDevicePane.this.reset();
                guidedContext.getStatusBar().setText(resource
                        .getString("msg_save_successful"));
                ctx.getGuidedSetup().setInvitationMessageToContainer();
            }

            // FALSE means addAppliance returned no appliance; OK then stays on this step.
            return Boolean.valueOf(addedDevice != null);
        }

        /**
         * With no pane selected there is nothing to check, so validation passes.
         */
        public String validate() {
            if (selectedDevice == null)
                return null;
            
            return ((DeviceProducer) selectedDevice).validateComponents();
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

    }

    /**
     * Resets only the selected input pane; the combo and tabs are handled by reset.
     */
    public void clear() {
        DeviceProducer deviceProducer = (DeviceProducer) selectedDevice;
        if (deviceProducer != null) {
            deviceProducer.reset();
        }
    }

    private boolean shouldConfigurePorts() {
        return chkConfirePorts.isSelected();
    }

    /**
     * Values with no mapping, such as ones never localized, pass through unchanged.
     */
    private String toNonLocalized(String value) {
        Object original = nonLocalizedCategoryValues.get(value);
        return original != null ? (String) original : value;
    }

    /**
     * Both ENTER and ctrl ENTER click the given button, whether focus is inside this pane or
     * elsewhere in its window.
     */
    protected void setEnterButton(JButton btnEnter) {
        addInputMap("ENTER", "enter");
        addInputMap("ctrl ENTER", "enter");
        addActionMap("enter", btnEnter);
    }

    protected void setEscapeButton(JButton btnEscape) {
        addInputMap("ESCAPE", "escape");
        addActionMap("escape", btnEscape);
    }

    /**
     * Registers the key in two input maps: one for when focus is inside this pane and one for
     * anywhere in the window.
     */
    private void addInputMap(String key, String actionString) {
        addInputMap(key, actionString, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        addInputMap(key, actionString, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Adds to the existing map for the condition; a new map is made only if none is present.
     */
    private void addInputMap(String key, String actionString, int option) {
        InputMap im = getInputMap(option);
        if (im == null) {
            im = new InputMap();
        }
        im.put(KeyStroke.getKeyStroke(key), actionString);
        setInputMap(option, im);
    }

    /**
     * The bound action clicks the button instead of calling its action directly, so the press goes
     * through the button itself.
     */
    private void addActionMap(String actionString, final JButton actionButton) {
        ActionMap am = getActionMap();
        if (am == null) {
            am = new ActionMap();
        }

        am.put(actionString, new AbstractAction() {

            public void actionPerformed(ActionEvent ae) {
                actionButton.doClick();
            }

        });
        setActionMap(am);
    }

    /**
     * Shows the direct-access warning only when a Dominion pane is selected with local access
     * checked; every other case gets the plain header.
     */
    public String getInvitationMessage() {
        if ( selectedDevice != null ) {
            try {
                if ( selectedDevice instanceof DominionInputPane ) {
                    if ( ((DominionInputPane)selectedDevice).getChkLocalAccess().isSelected() ) {
                        return resource.getString("hdr_add_appliance_direct_access_warning");
                    }
                }
            } catch (ClassCastException cce) {
                // A failed cast falls back to the plain header rather than failing the message.
                return resource.getString("hdr_add_appliance");
            }
        }
        return resource.getString("hdr_add_appliance");
    }

    /**
     * Returns the step to its initial state: pane cleared, first type selected, category map
     * restored, checkbox checked, and tabs reset.
     */
    public void reset() {
        clear();  //reset the selected entity
        // An empty combo, before reload has filled it, is left without a selection.
        if (cmbDeviceType.getItemCount() > 0) {
            cmbDeviceType.setSelectedIndex(0);
        }
        // The map is null until loadData runs, so a reset before that leaves the table alone.
        if (mapCategoryWithElements != null)
        {
            mapCategoryWithElements.clear();
            mapCategoryWithElements.putAll(this.categoryWithElements);
            associationsTab.getTableAssiciations().setElements(mapCategoryWithElements);
        }

        // Configuring ports is the default for every new entry.
        chkConfirePorts.setSelected(true);
        locationContactsTab.reset();
        notesTab.reset();
    }

    /**
     * Loads a tab's data on demand: each tab starts flagged to load on its first selection, and
     * later loads happen only when the tab reports that it needs reloading.
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener
    {
        /**
         * Keyed by tab title; TRUE means the tab has not been loaded yet.
         */
        private Map mapTabToState = new HashMap();
        /**
         * Set when a selection change loaded a tab, so the mouse release that follows does not
         * load it again.
         */
        private boolean stateChangedFired; 
        
        public DevicePaneTabListener()
        {
            mapTabToState.put( DevicePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE);
            mapTabToState.put( DevicePaneTab.LOCATION_AND_CONTACTS_TAB, Boolean.TRUE);
            mapTabToState.put( DevicePaneTab.NOTES_TAB, Boolean.TRUE);
        }

        public void stateChanged(ChangeEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab)
            {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                stateChangedFired = true;
                // Loads if this is the tab's first selection or it asks for a reload; either way
                // the first-load flag is then cleared.
                if (Boolean.TRUE.equals(mapTabToState.get( selectedTab.getTabTitle() )) || selectedTab.reloadData()) {
                    update(selectedTab);
                    mapTabToState.put( selectedTab.getTabTitle(), Boolean.FALSE);
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab)
            {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                // Swallows only one release after a selection change, then clears the flag.
                if (stateChangedFired) {
                    stateChangedFired = false;
                    return;
                }

                // A click on the tab that is already selected reloads it only if the tab asks for
                // it.
                if (selectedTab.reloadData()) {
                    update(selectedTab);
                }
            }
        }

        /**
         * Shows the wait cursor while the tab runs its action.
         */
        private void update(DevicePaneTab selectedTab) {
            try {
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                selectedTab.invokeAction();
            } finally {
                // In finally, so the default cursor comes back even if invokeAction throws.
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

}
