/*
 * Builds and runs a form for editing a generic device: its name, IP address, description, the port
 * it is associated with, and three tabs for associations, location and contacts, and notes.
 * preExecute takes the device from the "cp_device" client property. execute gathers the device
 * type, the ports it can connect to, category elements and each tab's data, and postExecute copies
 * them into the widgets. actionPerformed keeps newAssociation in step with the port combo. The OK
 * action validates the fields, builds a copy of the device holding the edited values and passes it
 * with the tabs' data to editAppliance.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.PortAccess;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.ports.ComboPortKeySelectionListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.PortNameComparator;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.renderers.PortListCellRenderer;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

public class EditGenericDevicePane extends CCActionPane {

    private static final long serialVersionUID = 6932334550918171736L;

    /**
     * Action command given to the port combo, so actionPerformed can tell its events apart from
     * other actions sent to this pane.
     */
    private static final String CMD_COMBO_CHANGE = "CMD_COMBO_CHANGE";

    private JButton btnEditDevice;
    private JButton btnCancel;
    private JLabel lblDevIP;
    private JTextField tfDevIP;
    private JLabel lblDeviceName;
    private LimitedLengthTextField tfDeviceName;
    private JLabel lblDeviceDescription;
    private LimitedLengthTextArea tfDeviceDescription;

    /**
     * Read from the "cp_device" client property in preExecute, and replaced by the saved copy
     * after a successful edit.
     */
    private Appliance appliance;

    private JLabel lblOtherPort;
    private JComboBox cmbOtherPort;
    private ComboPortKeySelectionListener keySelManager;
    /**
     * Port the device was connected to when the pane was loaded, or null if it had none or that
     * port was not offered in the combo.
     */
    private Port oldAssociation;
    /**
     * Follows the combo selection and is compared by reference with oldAssociation on save. Both
     * point to Port objects from the same list, so picking the original port again counts as no
     * change.
     */
    private Port newAssociation;
    /**
     * Holds the port label and combo, which are shown only when haveAssociablePorts is true.
     */
    private HidingGroup associationControls;
    /**
     * Set by execute and read by postExecute to show or hide the port controls.
     */
    boolean haveAssociablePorts;

    private JTabbedPane jtpDeviceTabs;
    private DevicePaneAssociationsTab associationsTab;
    private DevicePaneLocationContactsTab locationContactsTab;
    private DevicePaneNotesTab notesTab;
    private TableColumn columnApplyToNodes;

    public EditGenericDevicePane(final CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "editDevice.html");
    }

    @Override
    public void initComponents() {
        // port controls
        associationControls = new HidingGroup();

        // Grid row counter. Each label and field takes its own row in column 0, except the port
        // label and combo, which share one row.
        int line = 1;

        lblDeviceName = new JLabel(resource.getString("fld_device_name"));
        this.add(lblDeviceName, new GridBagConstraints(0, line++, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        tfDeviceName = new LimitedLengthTextField(31);
        tfDeviceName.putClientProperty("help_page",
                "editDevice.html#deviceName");
        tfDeviceName.setColumns(31);
        this.add(tfDeviceName, new GridBagConstraints(0, line++, 1, 1, 1.0,
                0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 5, 2), 0, 0));

        lblDevIP = new JLabel(resource.getString("fld_device_ip"));
        this.add(lblDevIP, new GridBagConstraints(0, line++, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 0), 0, 0));

        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.putClientProperty("help_page", "editDevice.html#deviceIP");
        tfDevIP.setColumns(24);
        // Setting the minimum to the preferred size keeps GridBagLayout from shrinking the field
        // to nothing when the pane is narrower than its preferred width.
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        this.add(tfDevIP, new GridBagConstraints(0, line++, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 4), 0, 0));

        lblDeviceDescription = new JLabel(resource.getString("fld_description"));
        this.add(lblDeviceDescription, new GridBagConstraints(0, line++, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        tfDeviceDescription = new LimitedLengthTextArea(160);
        tfDeviceDescription.putClientProperty("help_page",
                "editDevice.html#deviceDescription");
        tfDeviceDescription.setLineWrap(true);
        tfDeviceDescription.setRows(3);
        tfDeviceDescription.setMinimumSize(tfDeviceDescription
                .getPreferredSize());
        tfDeviceDescription
                .setMaximumSize(tfDeviceDescription.getPreferredSize());
        this.add(tfDeviceDescription, new GridBagConstraints(0, line++, 1, 1,
                1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        // port controls
        lblOtherPort = new JLabel(resource.getString("fld_associate_port"));
        // The row counter is not advanced here, so the combo placed at column 1 lands on the same
        // row as this label.
        this.add(lblOtherPort, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0));
        associationControls.addComponent(lblOtherPort, false);

        cmbOtherPort = new JComboBox();
        keySelManager = new ComboPortKeySelectionListener();
        cmbOtherPort.setKeySelectionManager(keySelManager);
        cmbOtherPort.setActionCommand(CMD_COMBO_CHANGE);
        // The pane itself handles combo events in actionPerformed, which updates newAssociation.
        cmbOtherPort.addActionListener(this);
        cmbOtherPort.putClientProperty("help_page",
                "editOutletPort.html#otherPort");
        cmbOtherPort.setRenderer(new PortListCellRenderer());

        this.add(cmbOtherPort, new GridBagConstraints(1, line++, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
        associationControls.addComponent(cmbOtherPort, false);

        associationsTab = new DevicePaneAssociationsTab(ctx, false);
        locationContactsTab = new DevicePaneLocationContactsTab(ctx, false);
        notesTab = new DevicePaneNotesTab(ctx, false, getValidatorController());
        // Registered below only as a mouse listener on the tab strip, so its mouseReleased can
        // reload the selected tab.
        DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
        
        columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(resource.getString("th_apply_to_node"));

        jtpDeviceTabs = new JTabbedPane();
        jtpDeviceTabs.addTab(resource.getString("tab_associations"),
                associationsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"),
                locationContactsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_notes"), notesTab);
        jtpDeviceTabs.addMouseListener(devicePaneTabListener);

        // The tabs span both columns and take all extra vertical space, through weighty 1.0 and
        // BOTH fill.
        this.add(jtpDeviceTabs, new GridBagConstraints(0, line++, 2, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 0), 0, 0));

        final EditDeviceHeavyAction editAction = new EditDeviceHeavyAction();
        btnEditDevice = new JButton(editAction);

        StateController objStateController = new StateController(this, ctx) {
            @Override
            public boolean isSaveRequired() {
                // A save is reported as required only when the form passes validation and the
                // pane's own state controller sees changes. validate runs first, so an invalid
                // form short-circuits the second check.
                return (editAction.validate() == null)
                        && EditGenericDevicePane.this.stateController.isSaveRequired();
            }
        };
        btnEditDevice.putClientProperty("OK_APPLY_BUTTON", objStateController);

        btnEditDevice.putClientProperty("help_page",
                "editDevice.html#okButton");
        // Enter triggers the OK action and Escape triggers the cancel button's HideAction.
        this.setEnterButton(btnEditDevice);

        btnCancel = new JButton(new HideAction(this,
                resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "editDevice.html#cancelButton");
        this.setEscapeButton(btnCancel);

        final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
                btnEditDevice, btnCancel }, false);
        this.add(pnlButtons, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 2), 0, 0));
    }

    @Override
    public String getTitle() {
        return resource.getString("main_device_profile");
    }

    public int getColumnsCount() {
        return 2;
    }

    /**
     * Carries the results of execute to postExecute, which reads appType and lstPorts from it.
     */
    private static class PaneData {
        private ApplianceType appType;
        private Map mapCategoryToElements;
        private Collection appElements;
        private Collection appDefaultElements;
        public List lstPorts;
    }

    @Override
    protected void preExecute() {
        super.preExecute();
        // The device must be set as this client property before loading. Later code casts it to
        // Associable, and the save casts a copy of it to Generic.
        appliance = (Appliance) getClientProperty("cp_device");
    }

    @Override
    protected Object execute() {
        final PaneData pdata = new PaneData();

        pdata.appType = access.getApplianceAccess().getApplianceType(
                appliance.getApplianceTypeKey());

        // A set is used so that a port key present in both the view and the control collections is
        // counted once.
        final Collection ports = new HashSet();
        final PortAccess.DividedPorts gettedPorts = access.getPortAccess()
                .getAllPortPks();
        ports.addAll(gettedPorts.collView);
        ports.addAll(gettedPorts.collControl);

        final List lstPorts = new ArrayList();
        // The device's current port. It stays offered even when the port already has a child
        // appliance.
        final PortPK connectedTo = ((Associable) appliance).getConnectedTo();
        Appliance portAppliance = null;
        Port curPort = null;
        // A port is kept only when the device can connect to it, the port is enabled, and it is
        // not on an excluded Dominion appliance. A port on a busy appliance is kept only if it is
        // the current association. A disabled current port is dropped too, which leaves the combo
        // on "none" and oldAssociation null.
        for (final Iterator it = ports.iterator(); it.hasNext();) {
            final PortPK portPk = (PortPK) it.next();
            if (((Associable) appliance).canConnectTo(portPk)) {
                curPort = ctx.getDevicesPortsCache().getPort(portPk);
                portAppliance = ctx.getDevicesPortsCache().getAppliance(
                        curPort.getAppliancePK());
                if (!curPort.getIsEnabled()) {
                    continue;
                }
                if (portAppliance != null) {
                    // Because && binds tighter than ||, every DominionKSX2 port is excluded, but a
                    // DominionSXRDM port only when its firmware compares at or above "3.1". So an
                    // SXRDM at "3.0" is kept.
                    if (portAppliance instanceof DominionKSX2
                            || portAppliance instanceof DominionSXRDM
                            && HierComparator.getInstance().compare(
                                    portAppliance.getFirmwareVersion(), "3.1") >= 0) {
                        continue;
                    }
                }
                final Integer childId = ctx.getDevicesPortsCache()
                        .getChildApplianceId((PortPK) curPort.getPrimaryKey());
                // ports already used by another appliance are skipped unless it is the current association
                if (childId == null
                        || curPort.getPrimaryKey().equals(connectedTo)) {
                    lstPorts.add(curPort);
                }
            }
        }
        // True when at least one port survived the filter.
        haveAssociablePorts = lstPorts.size() > 0;
        Collections.sort(lstPorts, new PortNameComparator(1));
        pdata.lstPorts = lstPorts;

        pdata.appType = access.getApplianceAccess().getApplianceType(
                appliance.getApplianceTypeKey());
        // Maps each category returned by findAllCategories(Boolean.TRUE, null) to its elements.
        pdata.mapCategoryToElements = new HashMap();
        final Collection categories = access.getCategoryAccess()
                .findAllCategories(Boolean.TRUE, null);
        for (final Iterator ite = categories.iterator(); ite.hasNext();) {
            final Category categ = (Category) ite.next();
            final Collection elements = access.getCategoryAccess()
                    .findElementsForCategory(
                            (CategoryPK) categ.getPrimaryKey());
            pdata.mapCategoryToElements.put(categ, elements);
        }

        pdata.appElements = access.getApplianceAccess()
                .getAllApplianceElements(
                        (AppliancePK) this.appliance.getPrimaryKey());

        pdata.appDefaultElements = access.getApplianceAccess()
                .getDefaultApplianceElements(
                        (AppliancePK) this.appliance.getPrimaryKey());

        // Each tab gets the device and loads its data here in execute, so the tabs are filled
        // before postExecute runs.
        associationsTab.setAppliance(appliance);
        locationContactsTab.setAppliance(appliance);
        notesTab.setAppliance(appliance);

        associationsTab.execute();
        locationContactsTab.execute();
        notesTab.execute();

        return pdata;
    }

    @Override
    protected void postExecute(final Object obj) {
        if (obj instanceof PaneData) {
            final PaneData pdata = (PaneData) obj;
            // The header shows the pane title followed by the device type name.
            header.setTitle(getTitle() + " " + pdata.appType.getName());

            // Only the first entry of the returned address array is shown. The OK action compares
            // the edited text against the same entry.
            String realIPAddress = access.getApplianceAccess()
                    .getApplianceRealIPAddress(
                            (AppliancePK) appliance.getPrimaryKey())[0];

            tfDevIP.setText(realIPAddress);
            tfDeviceName.setText(appliance.getName());
            tfDeviceDescription.setText(appliance.getDescription());

            Port curPort = null;

            // The combo is rebuilt on every load. Its first item is the localized "none" string,
            // which actionPerformed maps to no association.
            cmbOtherPort.removeAllItems();
            oldAssociation = null;
            cmbOtherPort.addItem(resource.getString("cmb_none"));
            final int n = pdata.lstPorts.size();
            for (int i = 0; i < n; i++) {
                curPort = (Port) pdata.lstPorts.get(i);
                cmbOtherPort.addItem(curPort);
                // The port matching the device's current connection is preselected and remembered
                // as oldAssociation. When no port matches, the "none" item, added first, stays
                // selected.
                if (curPort.getPrimaryKey().equals(
                        ((Associable) appliance).getConnectedTo())) {
                    cmbOtherPort.setSelectedItem(curPort);
                    oldAssociation = curPort;
                }
            }
            // Adding and selecting items fires combo action events, which run actionPerformed and
            // overwrite newAssociation during loading. Resetting it here makes a fresh load start
            // with no association change.
            newAssociation = oldAssociation;
        }

        associationsTab.getTableAssiciations().clearSelection();

        // The port label and combo appear only when execute found at least one associable port.
        associationControls.setVisible(haveAssociablePorts);
        shouldShowPanel = true;
        super.postExecute(obj);
        ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(),
                new Integer(4));
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    @Override
    public void hidePaneDelegated() {
        // An in-progress cell edit is discarded, not committed, when the pane is hidden, and the
        // table selection is cleared.
        if (associationsTab.getTableAssiciations().isEditing()) {
            associationsTab.getTableAssiciations().getCellEditor()
                    .cancelCellEditing();
        }
        associationsTab.getTableAssiciations().clearSelection();
    }

    @Override
    public void grabFocusDelegated() {
        tfDeviceName.grabFocus();
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // A wait cursor is shown while the event is handled and reset to the default at the end.
        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        final String cmd = ae.getActionCommand();
        if (CMD_COMBO_CHANGE.equals(cmd)) {
            final Object selected = cmbOtherPort.getSelectedItem();
            // Any item other than the "none" string is a Port. A null selection, as during
            // removeAllItems, also yields null.
            newAssociation = resource.getString("cmb_none").equals(selected) ? null
                    : (Port) selected;
        }

        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Backs the OK button. validate supplies the error message or null, and execute saves the
     * device.
     */
    private class EditDeviceHeavyAction extends CCProgressAction implements
            DisableCustomValidator {

        private static final long serialVersionUID = 596122571770429082L;

        public EditDeviceHeavyAction() {
            super(EditGenericDevicePane.this.ctx, resource.getString("btn_ok"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_edit_device");
        }

        @Override
        protected Object execute() {
            // A pending element or check box edit is committed, so a value still being typed in
            // the associations table is saved. A category edit is cancelled, as committing it
            // drops the row's element.
            if (associationsTab.getTableAssiciations().isEditing()) {
                if (associationsTab.getTableAssiciations().convertColumnIndexToModel(
                        associationsTab.getTableAssiciations().getEditingColumn()) == 0)
                    associationsTab.getTableAssiciations().getCellEditor()
                            .cancelCellEditing();
                else
                    associationsTab.getTableAssiciations().getCellEditor()
                            .stopCellEditing();
            }

            Appliance toSave = null;
            try {
                // The copy is a fresh instance of the device's runtime class. If it can't be
                // created, the action ends without saving.
                toSave = (Appliance) (appliance.getClass().newInstance());
            } catch (final Exception exc) {
                return null;
            }
            // The copy starts from the loaded device's values, and the form fields then overwrite
            // name, description and the location-copy flag.
            toSave.copyValuesFrom(appliance, true);
            toSave.setName(tfDeviceName.getText());
            toSave.setDescription(tfDeviceDescription.getText());
            toSave.setCopyLocationAndContacts(locationContactsTab
                    .isCopyLocationAndContacts());
            String realIPAddress = access.getApplianceAccess()
                    .getApplianceRealIPAddress(
                            (AppliancePK) appliance.getPrimaryKey())[0];

            toSave.setName(tfDeviceName.getText());
            if (tfDevIP.getText().trim().equals(realIPAddress)) {
                ((Generic) toSave).setNewIPAddress(null);
            } else {
                ((Generic) toSave).setNewIPAddress(tfDevIP.getText().trim());
            }

            // associations
            if (oldAssociation != newAssociation) {
                ((Associable) toSave)
                        .setConnectedTo((PortPK) (newAssociation != null ? newAssociation
                                .getPrimaryKey() : null));
                // setCopyNullValues(true) is applied only when the association is removed, the one
                // case where connectedTo is set to null.
                if (newAssociation == null) {
                    toSave.setCopyNullValues(true);
                }
            }

            // The table returns two collections: index 0 holds its elements and index 1 the
            // checked ones.
            final Collection[] allElements = associationsTab
                    .getTableAssiciations().getElements();
            final Collection elements = allElements[0];
            final Collection checkedElements = allElements[1];
            // The edit goes through editAppliance. Success returns null and failure returns
            // Boolean.FALSE, and CCProgressAction receives these values.
            final boolean succ = access.getApplianceAccess().editAppliance(
                    toSave, elements, checkedElements,
                    locationContactsTab.getDetails());
            if (succ) {
                ctx.getLog().logExec("logx_update_device",
                        new Object[] { toSave.getName() });
                // Later saves copy from the saved device, so its new name, description and
                // connection carry over.
                appliance = toSave;
                ctx.getStatusPane().setStatus(
                        resource.getString("ssm_device") + " "
                                + appliance.getName(),
                        resource.getString("ssm_edit_appliance"));
                ctx.getStatusPane().showPane();
                return null;
            } else {
                return Boolean.FALSE;
            }
        }

        @Override
        public String validate() {
            // The checks run in order, and the first failing one returns its message. null means
            // every check passed, which the state controller's isSaveRequired relies on.
            final String deviceName = tfDeviceName.getText();
            final String ipAddress = tfDevIP.getText();
            final String deviceDescription = tfDeviceDescription.getText();

            if (ValidationUtils.checkEmptyString(deviceName)) {
                return resource.getString("hdr_edit_appliance_name_miss");
            }

            if (!ValidationUtils.isLengthLesserThan(deviceName, 32)) {
                return resource.getString("hdr_edit_appliance_name_long");
            }

            if (!ValidationUtils.validateGenericDeviceName(deviceName)) {
                return resource.getString("hdr_edit_appliance_name_wrong");
            }

            if (ValidationUtils.checkEmptyString(ipAddress)) {
                return resource
                        .getString("hdr_edit_appliance_ip_address_missing");
            } else {
                // The address check depends on whether DNS is enabled for the login session.
                if (!ValidationUtils.validateAddress(ipAddress, ctx.getAccess()
                        .getLoginSession().getDnsEnabled())) {
                    return resource
                            .getString("hdr_edit_appliance_ip_address_wrong");
                }
            }

            // This message uses the "add appliance" key, unlike the name and address checks above.
            if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250)) {
                return resource.getString("hdr_add_appliance_description_long");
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
        return resource.getString("hdr_edit_appliance");
    }
    
    /**
     * Loads a tab's data when the tab is shown. Every tab starts flagged for a first load. When a
     * tab is selected, it loads if still flagged or if reloadData returns true, and its flag is
     * then cleared. Releasing the mouse on an already selected tab reloads it when reloadData says
     * so.
     */
    private class DevicePaneTabListener extends MouseAdapter implements
            ChangeListener {

        /**
         * Keyed by the DevicePaneTab title constants. getTabTitle must return these same values,
         * or a tab never gets its first load.
         */
        private Map mapTabToState = new HashMap();
        private boolean stateChangedFired;

        public DevicePaneTabListener() {
            mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB, true);
            mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB, true);
            mapTabToState.put(DevicePaneTab.NOTES_TAB, true);
        }

        @Override
        public void stateChanged(final ChangeEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                final DevicePaneTab selectedTab = (DevicePaneTab) o;
                stateChangedFired = true;
                // Boolean.TRUE.equals treats a missing key as false. A tab not in the map loads
                // only when reloadData returns true.
                if (Boolean.TRUE.equals(mapTabToState.get(selectedTab
                        .getTabTitle())) || selectedTab.reloadData()) {
                    update(selectedTab);
                    mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
                }
            }
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                final DevicePaneTab selectedTab = (DevicePaneTab) o;
                // A click that switches tabs fires stateChanged and then mouseReleased. The flag
                // swallows that one mouseReleased, so the new tab is not updated twice.
                if (stateChangedFired) {
                    stateChangedFired = false;
                    return;
                }

                if (selectedTab.reloadData()) {
                    update(selectedTab);
                }
            }
        }

        /**
         * Runs the tab's action under a wait cursor, restored in finally even if the action
         * throws.
         */
        private void update(final DevicePaneTab selectedTab) {
            try {
                // The dirty state is read before the tab loads. If the form was clean, saveState
                // afterwards stops freshly loaded tab data from counting as an unsaved change.
                final boolean isSaveRequired = getStateControler().isSaveRequired();
                ctx.getOptionComponent().setCursor(
                        new Cursor(Cursor.WAIT_CURSOR));
                selectedTab.invokeAction();
                if (!isSaveRequired) {
                    getStateControler().saveState();
                }
            } finally {
                ctx.getOptionComponent().setCursor(
                        new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }

    }

}
