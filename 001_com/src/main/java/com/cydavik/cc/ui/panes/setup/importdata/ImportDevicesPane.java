/*
 * Loads a CSV file of devices with their ports, blades and category elements, checks it, sends it
 * for import and can save an error report. The validate action parses the file into one collection
 * per row kind. It drops each invalid row with an ErrorMessage, and for ADD rows it fills defaults
 * and builds the matching Appliance through getDevice. refreshTree then shows each device with its
 * child rows, and populateErrors fills the error table. The import action passes the four row
 * collections to the appliance access layer and keeps the returned imported subsets, so the tree
 * can mark each row as imported or failed. The collections are shared state: clearPanel resets
 * them, validation replaces them and import reads them.
 */
package com.cydavik.cc.ui.panes.setup.importdata;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedBlade;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedCategory;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedDevice;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedDsamPort;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedKVMSwitchPort;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedPort;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceAccess;
import com.cydavik.cc.ui.panes.ImportTreeItem;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.bulkimport.csv.CSVParser;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.ElementDefinitionRepository;
import com.cydavik.cc.ui.utils.renderers.CategoryTreeCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Device import pane; the file field, buttons, error table, tree model, root node, resources,
 * context and access used below are inherited from ImportPane.
 */
public class ImportDevicesPane extends ImportPane {
    /**
     * Tree showing the parsed rows; it views trModel, so nodes inserted through trModel appear in
     * it.
     */
    protected JTree  trDevices;

    // interface components
    private DefaultMutableTreeNode devicesNode;

    /**
     * Rows that survive validation, one collection per kind; each validation run replaces them,
     * and the import sends them as they are. The blade collection also holds ImportedDsamPort and
     * ImportedKVMSwitchPort rows.
     */
    private Collection<ImportedDevice>   collDevices;
    private Collection<ImportedPort>     collPorts;
    private Collection<ImportedBlade>    collBlades;
    private Collection<ImportedCategory> collCategories;
    /**
     * Parser, validation and import errors shown in the table and written by the save command;
     * validation replaces it with the parser's list, and import appends the server's errors.
     */
    private Collection<ErrorMessage>     collErrors;
    /**
     * Names of devices that port, blade or category rows refer to but that have no surviving
     * device row, kept so those rows still get a parent node in the tree.
     */
    private Collection<String>           collExistDevices;

    /**
     * Subsets returned by the import; they stay null until an import finishes, and addTreeItem
     * matches against them with contains() to mark each tree row.
     */
    private Collection                   collImportedDevices;
    private Collection                   collImportedPorts;
    private Collection                   collImportedBlades;
    private Collection                   collImportedCategories;

    /**
     * DEVICES and PORTS fill the title and invitation message templates.
     */
    private final static String DEVICES = "Devices";
    private final static String PORTS = "Ports";
    /**
     * Prefix added to bare CSV type names to form appliance type names; IPREACH and POWERSTRIP
     * rows are exempt.
     */
    private final static String DOMINION = "Dominion ";
    private final static String IPREACH = "IP-Reach";
    private final static String POWERSTRIP = "PowerStrip";
    /**
     * PX and the three PDU type codes choose the tree label layout and which checks apply; the
     * three *TYPE constants are the appliance type names that getDevice maps the PDU codes to.
     */
    private static final String PX = "PX";
    private static final String IPDU = "iPDU";
    private static final String IPDUTYPE = "Cydavik PX iPDU";
    
    private static final String SERVERTECHPDU = "ServerTech";
    private static final String SERVERTECHPDUTYPE = "ServerTech PDU";
    private static final String SERVERTECHPROX = "ServerTechPRO3X";
    private static final String SERVERTECHPROXTYPE = "ServerTech PRO3X";
    
    /**
     * Fixed UDP ports that getDevice assigns: DEFAULTIPMIPORT to DominionPX appliances and
     * DEFAULTSNMPPORT to SNMPPdu appliances.
     */
    private final static Integer DEFAULTIPMIPORT = 623;
    private final static Integer DEFAULTSNMPPORT = 161;
    /**
     * Inclusive bounds used in validation: a heartbeat of 30 or 50000 passes and 29 fails, and TCP
     * ports must lie in 1..65535.
     */
    private static Integer MINAPPLIANCESHEARTBEAT = 30;
    private static Integer MAXAPPLIANCESHEARTBEAT = 50000;
    private static Integer MINTCPPORTNUMBER = 1;
    private static Integer MAXTCPPORTNUMBER = 65535;

    /**
     * Sets the pane-level help page; subcomponents get their own anchors in postInitComponents.
     */
    public ImportDevicesPane(CCContext aCtx) {
        super(aCtx);
        this.putClientProperty("help_page", "importDevices.html");
    }

    /**
     * Runs after the base components exist, since it uses trModel, rootNode, pnlActions and the
     * inherited buttons.
     */
    @Override
    public void postInitComponents() {
        // Tree model
        devicesNode = new DefaultMutableTreeNode(resource
                .getString("tree_devices_root"));

        // Index 0 places the devices node first under the shared root.
        trModel.insertNodeInto(devicesNode, rootNode, 0);

        // Tree
        trDevices = new JTree(trModel);
        trDevices.putClientProperty("help_page", "importDevices.html#devices");
        trDevices.setCellRenderer(new CategoryTreeCellRenderer());
        trDevices.setShowsRootHandles(true);
        // With the root hidden, the devices node shows as the top row with its own handle.
        trDevices.setRootVisible(false);

        JScrollPane jspTrDevices = new JScrollPane(trDevices);
        jspTrDevices.setPreferredSize(new Dimension(100, 200));

        // Column 0, row 1, full weight in both directions and BOTH fill, so the tree takes the
        // free space of the actions panel.
        pnlActions.add(jspTrDevices, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        tfFile.putClientProperty("help_page", "importDevices.html#file");
        btnBrowse.putClientProperty("help_page",
                "importDevices.html#browseButton");

        // This replaces the anchor set when the tree was created, so the tree's help opens at the
        // categories section.
        trDevices.putClientProperty("help_page",
                "importDevices.html#categories");
        tblErrors.putClientProperty("help_page", "importDevices.html#errors");

        btnValidate.putClientProperty("help_page",
                "importDevices.html#validateButton");
        btnImport.putClientProperty("help_page",
                "importDevices.html#importButton");
        btnSave.putClientProperty("help_page", "importDevices.html#saveButton");
        btnClose.putClientProperty("help_page",
                "importDevices.html#closeButton");
    }

    /**
     * After the base handling, empties the file field and resets all rows, flags, the error table
     * and the tree, so the pane starts empty.
     */
    @Override
    protected void postExecute(Object obj) {
        // Set before the base call runs.
        shouldShowPanel = true;
        super.postExecute(obj);

        tfFile.setText("");
        this.clearPanel();
    }

    /**
     * Fills the main_import template with the DEVICES and PORTS words.
     */
    @Override
    public String getTitle() {
        return resource.getMessage("main_import", new String[] { DEVICES,
                PORTS });
    }

    /**
     * Handles only the save and close commands; validate and import run through the actions
     * returned by createValidateAction and createImportAction.
     */
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();

        if (cmd.equals("CMD_SAVE")) {
            // The report is built from collErrors, so it holds every parser, validation and import
            // error gathered so far.
            String data = ManageReportsUtil.getImportReportFromRecord(
                    (List<ErrorMessage>) this.collErrors, this.ctx);
            String fileName = ManageReportsUtil.getFileName(this.ctx);
            boolean error = false;
            // A null file name skips writing and shows no dialog.
            if (fileName != null) {

                // Set wait cursor
                this.ctx.getOptionComponent().setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // The writer comes from ManageReportsUtil for the context locale, and the whole
                // report is written in one call.
                try {
                	OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, this.ctx.getLocale());
                    osw.write(data);
                    osw.close();
                } catch (FileNotFoundException fnfe) {
                	// All three failures only set the flag, so the user sees one generic error
                	// dialog after the cursor is restored.
                	error = true;
				} catch (SecurityException se) {
					error = true;
				} catch (IOException ioe) {
					error = true;
				}
                
                // Set default cursor
                this.ctx.getOptionComponent().setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                if (error) {
                	JOptionPane.showMessageDialog(this,
                            resource.getString("msg_writing_reports_data_error"),
                            resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (cmd.equals("CMD_CLOSE")) {
            // While the import button is enabled, closing asks for confirmation; only a YES answer
            // hides the pane, and any other answer keeps it open.
            if (this.btnImport.isEnabled()) {
                int isSaveRequired = 0;

                isSaveRequired = GUIUtils.showDialog(
                        resource.getString("msg_attention"),
                        resource.getString("msg_unimported_warning"),
                        JOptionPane.QUESTION_MESSAGE, 
                        JOptionPane.YES_NO_OPTION, ctx, this);

                if (isSaveRequired == JOptionPane.YES_OPTION) {
                    hidePane();
                }
            } else {
                hidePane();
            }
        }
    }

    /**
     * Rebuilds the devices subtree from the current collections: one node per device row, then one
     * per name in collExistDevices, each with its port, blade and category children. Labels are
     * comma-joined field values after the command, and only ADD rows show the full field list.
     */
    private void refreshTree() {
        devicesNode.removeAllChildren();

        // cmd is overwritten from each device before it is used, so the initial value never
        // reaches a label.
        String cmd = "Default";
        for (ImportedDevice device : collDevices) {
            cmd = device.getCommand();
            DefaultMutableTreeNode node = null;
            // There are three label layouts: PDU types add the SNMP fields and leave the TCP port
            // slot empty (the ", , "), PX also leaves it empty, and every other type shows its TCP
            // port.
            if (device.getDeviceType().equalsIgnoreCase(IPDU) || 
                    device.getDeviceType().equalsIgnoreCase(SERVERTECHPDU) ||
                    device.getDeviceType().equalsIgnoreCase(SERVERTECHPROX)){
                if ("ADD".equals(cmd)) {
                    // An ADD row of a PDU type lists type, name, address, user, heartbeat, an
                    // empty port slot, configure-all, direct access, description and then the SNMP
                    // version, community, protocol and passphrase fields.
                    node = addTreeItem(cmd + "  " + device.getDeviceType()
                            + ", " + device.getDeviceName() + ", "
                            + device.getIpAddress() + ", "
                            + device.getUserName() + ", "
                            + device.getHeartbeat() + ", , "
                            + device.getConfigureAll() + ", "
                            + device.getAllowDirectAccess() + ", "
                            + device.getDescription() + ", "
                            + device.getSnmpVersion() + ", "
                            + device.getRoCommunityString() + ", "
                            + device.getRwCommunityString() + ", "
                            + device.getAuthProtocol() + ", "
                            + device.getAuthPassphrase() + ", "
                            + device.getPrivacyProtocol() + ", "
                            + device.getPrivacyPassphrase(), device,
                            collImportedDevices, devicesNode);
                } else {
                    // Rows with a command other than ADD show only the type and name.
                    node = addTreeItem(cmd + "  " + device.getDeviceType()
                            + ", " + device.getDeviceName(), device,
                            collImportedDevices, devicesNode);
                }
            } else if (!device.getDeviceType().equalsIgnoreCase(PX)) {
                if ("ADD".equals(cmd)) {
                    // For example, an ADD row of another type with heartbeat 30 and port 5000
                    // gives "ADD  type, name, address, user, 30, 5000, false, true, description".
                    node = addTreeItem(cmd + "  " + device.getDeviceType()
                            + ", " + device.getDeviceName() + ", "
                            + device.getIpAddress() + ", "
                            + device.getUserName() + ", "
                            + device.getHeartbeat() + ", "
                            + device.getTcpPort() + ", "
                            + device.getConfigureAll() + ", "
                            + device.getAllowDirectAccess() + ", "
                            + device.getDescription(), device,
                            collImportedDevices, devicesNode);
                } else {
                    node = addTreeItem(cmd + "  " + device.getDeviceType()
                            + ", " + device.getDeviceName(), device,
                            collImportedDevices, devicesNode);
                }
            } else {
                if ("ADD".equals(cmd)) {

                    node = addTreeItem(cmd + "  " + device.getDeviceType()
                            + ", " + device.getDeviceName() + ", "
                            + device.getIpAddress() + ", "
                            + device.getUserName() + ", "
                            + device.getHeartbeat() + ", " + "" + ", "
                            + device.getConfigureAll() + ", "
                            + device.getAllowDirectAccess() + ", "
                            + device.getDescription(), device,
                            collImportedDevices, devicesNode);
                } else {
                    node = addTreeItem(cmd + "  " + device.getDeviceType()
                            + ", " + device.getDeviceName(), device,
                            collImportedDevices, devicesNode);
                }
            }
            // Children are attached by exact device name, so if two device rows share a name, each
            // matching port row appears under both of them.
            addTreeItemToDevice(device.getDeviceName(), node);
        }

        for (String deviceName : collExistDevices) {

            // Devices known only from child rows get a bare name node. The name is both the object
            // and a member of collExistDevices, so after import addTreeItem always finds it and
            // marks it imported.
            DefaultMutableTreeNode node = addTreeItem(deviceName, deviceName,
                    collExistDevices, devicesNode);
            addTreeItemToDevice(deviceName, node);
        }

        // reload() redraws after the batch of inserts. getRowCount is read again on each pass and
        // grows as rows expand, so the loop also expands rows revealed by earlier expansions.
        trModel.reload();
        for (int row = 0; row < trDevices.getRowCount(); row++) {
            trDevices.expandRow(row);
        }
    }

    /**
     * Records deviceName in collExistDevices when no surviving device row has that name and it is
     * not already recorded, so each such name is stored once. It runs after device rows were
     * checked, so a name whose device row was rejected is recorded here as well.
     */
    private void isExistDevice(String deviceName) {
        boolean foundDevice = false;
        for (ImportedDevice device : collDevices) {
            if (device.getDeviceName().equals(deviceName)) {
                foundDevice = true;
                break;
            }
        }

        // Both lookups are linear scans using case-sensitive equals, so "kx1" and "KX1" count as
        // different devices.
        if (!foundDevice) {
            boolean needAdd = true;
            for (String existDeviceName : collExistDevices) {
                if (existDeviceName.equals(deviceName)) {
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {
                collExistDevices.add(deviceName);
            }
        }
    }

    /**
     * Appends under node every port, blade and category row whose device name equals deviceName
     * exactly, in that order: ports, then blades, then categories.
     */
    private void addTreeItemToDevice(String deviceName,
            DefaultMutableTreeNode node) {
        // Ports
        for (ImportedPort port : collPorts) {
            if (port.getDeviceName().equals(deviceName)) {
                addTreeItem(
                        "Port - " + port.getPortType() + ", "
                                + port.getPortNumber() + ", "
                                + port.getPortName() + ", "
                                + port.getNodeName(), port, collImportedPorts,
                        node);
            }
        }

        // Blades
        for (ImportedBlade blade : collBlades) {
            if (blade.getDeviceName().equals(deviceName)) {
            	// The subclass tests come before the plain blade case so that DSAM and KVM switch
            	// port rows get their own label prefix.
            	if (blade instanceof ImportedDsamPort) {
                    addTreeItem(
                            "Dsam Port - " + blade.getPortNumber()
                            + ", " + blade.getBladeNumber()
                            + ", " + blade.getPortName()
                            + ", " + blade.getNodeName(), blade,
                            collImportedBlades, node);
            	} else if (blade instanceof ImportedKVMSwitchPort) {
                    addTreeItem(
                            "KVM Switch Port - " + blade.getPortNumber()
                                    + ", " + blade.getBladeNumber()
                                    + ", " + blade.getPortName()
                                    + ", " + blade.getNodeName(), blade,
                            collImportedBlades, node);
            	} else {
                    addTreeItem(
                            "Blade - " + blade.getPortNumber()
                                    + ", " + blade.getBladeNumber()
                                    + ", " + blade.getPortName()
                                    + ", " + blade.getNodeName(), blade,
                            collImportedBlades, node);
            	}
            }
        }

        // Categories
        for (ImportedCategory category : collCategories) {
            if (category.getDeviceName().equals(deviceName)) {
                // Category labels show the category name and then the element name.
                addTreeItem("CategoryElement - "
                        + category.getCategoryName() + ", "
                        + category.getElementName(), category,
                        collImportedCategories, node);
            }
        }
    }

    /**
     * Wraps title in an ImportTreeItem and appends it as the last child of parent, returning the
     * new node so callers can hang children under it.
     */
    protected DefaultMutableTreeNode addTreeItem(String title, Object obj,
            Collection importedItems, DefaultMutableTreeNode parent) {
        ImportTreeItem item = new ImportTreeItem(title);
        // Before import the item keeps its initial state. After import it is marked imported when
        // importedItems contains obj, and error otherwise, including when importedItems is null.
        if (isFileImported()) {
            // Matching uses contains, so a row counts as imported only if the returned collection
            // holds an object equal to it.
            if ((importedItems != null) && (importedItems.contains(obj))) {
                item.setState(ImportTreeItem.STATE_IMPORTED);
            } else {
                item
                        .setState(ImportTreeItem.STATE_ERROR);
            }
        }
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        // Inserting through trModel, not on the node directly, notifies the tree of each new
        // child.
        trModel.insertNodeInto(node, parent, parent.getChildCount());
        return node;
    }

    /**
     * Copies collErrors into the table model and refires it.
     */
    private void populateErrors() {
        tblModel.clear();
        for (ErrorMessage error : collErrors) {
            tblModel.add(error);
        }
        tblModel.fireTableDataChanged();

        // This only enables the save button; clearPanel is the place that disables it.
        if (collErrors.size() > 0) {
            btnSave.setEnabled(true);
        }
    }

    /**
     * Resets to the state before any file was chosen: buttons off, both flags cleared, empty row
     * collections, imported subsets null, and the table and tree emptied. It needs devicesNode, so
     * it must run after postInitComponents.
     */
    public void clearPanel() {
        btnSave.setEnabled(false);
        btnImport.setEnabled(false);

        setFileValidated(false);
        setFileImported(false);

        // Fresh empty lists rather than null let refreshTree, the validators and
        // getInvitationMessage iterate them before any validation.
        collDevices = new ArrayList<ImportedDevice>();
        collPorts = new ArrayList<ImportedPort>();
        collBlades = new ArrayList<ImportedBlade>();
        collCategories = new ArrayList<ImportedCategory>();
        collErrors = new ArrayList<ErrorMessage>();
        collExistDevices = new ArrayList<String>();

        // Null subsets make every row show as failed if the tree is drawn while the imported flag
        // is set; here the flag was just cleared.
        collImportedDevices = null;
        collImportedPorts = null;
        collImportedBlades = null;
        collImportedCategories = null;

        tblModel.clear();
        tblModel.fireTableDataChanged();

        devicesNode.removeAllChildren();

        trModel.reload();
    }

    @Override
    protected AbstractAction createValidateAction() {
        return new ValidateDeviceHeavyAction();
    }

    @Override
    protected AbstractAction createImportAction() {
        return new ImportDeviceHeavyAction();
    }

    /**
     * Progress action that parses and checks the file. execute returns Boolean.TRUE after a full
     * run or a message string when it stops early, and postExecute shows the results.
     */
    private class ValidateDeviceHeavyAction extends CCProgressAction implements
            Validator {
        public ValidateDeviceHeavyAction() {
            super(ImportDevicesPane.this.ctx, resource.getString("btn_validate"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_validate");
        }

        @SuppressWarnings("unchecked")
        protected Object execute() {
            // The repository holds the element definitions that tell the parser how to turn CSV
            // lines into row objects.
            ElementDefinitionRepository repository = new ElementDefinitionRepository(ctx);
            // The license summary picks the mapping: devices_lx.xml when its LX flag is on,
            // devices.xml otherwise, including when no summary is available.
            boolean isLxLicenseActived = false;
            LicenseSummaryDTO licSumInfo = ctx.getLicenseSummary();
            if (licSumInfo != null && licSumInfo.isDominionLXActivated()) {
                isLxLicenseActived = true;
            }
            try {
                if (isLxLicenseActived) {
                    repository.init(repository.getClass().getClassLoader()
                            .getResourceAsStream(
                                    "com/cydavik/cc/bl/util/bulkimport/csv/devices_lx.xml"));
                } else {
                    repository.init(repository.getClass().getClassLoader()
                            .getResourceAsStream(
                                    "com/cydavik/cc/bl/util/bulkimport/csv/devices.xml"));
                }
            } catch (Exception e) {
                // A mapping load failure returns its message before the file is read, leaving the
                // previous rows and errors in place.
                return resource.getMessage(
                        "msg_csv_parser_error_loading_mapping",
                        new String[] { e.getMessage() });
            }

            // An empty repository is reported with the same mapping error template.
            if (repository.getElementDefintions().size() == 0) {
                return resource
                        .getMessage(
                                "msg_csv_parser_error_loading_mapping",
                                new String[] { resource
                                        .getString("msg_csv_parser_no_elements_in_repository") });
            }

            // Fields are comma-separated and quoted with double quotes.
            CSVParser parser = new CSVParser(ctx, ',', '\"', true,
                    true);
            try {
                // The path is taken from the file field exactly as typed.
                parser.init(repository, new File(tfFile.getText()));
                parser.parse();
                Collection result = parser.getResult();

                // The collections are replaced only after parsing returns, and before the result
                // checks. As a result, a null or empty result still shows the parser's errors with
                // an empty tree.
                collDevices = new ArrayList<ImportedDevice>();
                collPorts = new ArrayList<ImportedPort>();
                collBlades = new ArrayList<ImportedBlade>();
                collCategories = new ArrayList<ImportedCategory>();
                collExistDevices = new ArrayList<String>();
                // The error list now belongs to the parser's result; all validation errors below
                // are appended to it.
                collErrors = parser.getErrors();

                // These two string returns skip setFileValidated(true); postExecute still shows
                // the errors and tree.
                if (result == null) {
                    return resource.getString("msg_bulk_import_error_parsing");
                }

                if (result.size() == 0) {
                    return resource.getString("msg_csv_parser_error_no_valid_elements");
                }

                Iterator it;
                // Records are sorted by runtime type. ImportedDsamPort and ImportedKVMSwitchPort
                // are tested before ImportedBlade because they are also ImportedBlade, and records
                // of any other type are dropped without an error.
                for (it = result.iterator(); it.hasNext();) {
                    DTOObject record = (DTOObject) it.next();

                    if (record instanceof ImportedDevice) {
                        collDevices.add((ImportedDevice) record);
                    } else if (record instanceof ImportedPort) {
                        collPorts.add((ImportedPort) record);
                    } else if (record instanceof ImportedDsamPort) {
                    	((ImportedDsamPort)record).setPortType("SERIAL");
                        collBlades.add((ImportedDsamPort) record);
                    } else if (record instanceof ImportedKVMSwitchPort) {
                        collBlades.add((ImportedKVMSwitchPort) record);
                    } else if (record instanceof ImportedBlade) {
                        collBlades.add((ImportedBlade) record);
                    } else if (record instanceof ImportedCategory) {
                        collCategories.add((ImportedCategory) record);
                    }
                }

                // For each device row, a check either passes or adds a severity 1 error for the
                // row's line and removes the row through the iterator. The order is: type present,
                // name present, name format, name length, type resolvable, then the DELETE or ADD
                // rules.
                for (it = collDevices.iterator(); it.hasNext();) {
                    ImportedDevice device = (ImportedDevice) it.next();
                    // trim() makes a type of only spaces count as missing.
                    if (!ValidationUtils.checkEmptyString(device.getDeviceType().trim())) {
                        if (!ValidationUtils.checkEmptyString(device.getDeviceName().trim())) {
                            if (ValidationUtils.validateDeviceName(device.getDeviceName())) {
                                // The name limit is 64 characters for the three PDU types and 32
                                // for the rest; for example, a 40-character name passes on an IPDU
                                // row but fails on a PX row.
                                if (device.getDeviceName() != null && 
                                        ((IPDU.equalsIgnoreCase(device.getDeviceType()) || 
                                                SERVERTECHPDU.equalsIgnoreCase(device.getDeviceType()) ||
                                                SERVERTECHPROX.equalsIgnoreCase(device.getDeviceType()))
                                                && device.getDeviceName().length() > 64 
                                                || !IPDU.equalsIgnoreCase(device.getDeviceType()) &&
                                                !SERVERTECHPDU.equalsIgnoreCase(device.getDeviceType()) &&
                                                !SERVERTECHPROX.equalsIgnoreCase(device.getDeviceType())
                                                 && device.getDeviceName().length() > 32)) {
                                    collErrors.add(new ErrorMessage(device.getLineNumber(), resource.getString("hdr_add_appliance_name_long"), 1));
                                    it.remove();
                                } else {
                                    // getDevice builds an Appliance for the row; null means no
                                    // user-visible appliance type matched the mapped type name.
                                    Object getDeviceResult = getDevice(device);

                                    if (getDeviceResult instanceof String || getDeviceResult == null) {
                                        collErrors.add(new ErrorMessage(device.getLineNumber(), resource.getString("msg_bulk_device_import_device_type_error"),
                                                                        1));
                                        it.remove();
                                    } else {
                                        // A DELETE needs an appliance of that name in the device
                                        // cache whose type key equals the key the row's type
                                        // resolves to; otherwise the row is dropped with a
                                        // not-found or wrong-type error.
                                        if (device.getCommand().equals("DELETE")) {
                                            AppliancePK apk = ctx.getDevicesPortsCache()
                                                                      .getAppliancePkByName(device.getDeviceName());

                                            if (apk == null) {
                                                collErrors.add(new ErrorMessage(device.getLineNumber(), resource.getMessage("msg_delete_device_import_device_not_found",
                                                                                new String[] { device.getDeviceName() }),
                                                                                1));
                                                it.remove();
                                            } else {
                                                // The cached appliance is only read for its type
                                                // key; the appliance built from the row is used just
                                                // for comparison.
                                                Appliance appFromCache = ctx.getDevicesPortsCache()
                                                                                        .getAppliance(apk);
                                                ApplianceTypePK cachedAppTypePK = appFromCache.getApplianceTypeKey();
                                                ApplianceTypePK importedAppTypePk = ((Appliance) getDeviceResult).getApplianceTypeKey();

                                                if (!importedAppTypePk.equals(cachedAppTypePK)) {
                                                    collErrors.add(new ErrorMessage(device.getLineNumber(), resource.getMessage("msg_delete_device_import_wrong_device_type",
                                                            new String[] { device.getDeviceType() }),
                                                            1));
                                                    it.remove();
                                                }
                                            }
                                        }

                                        // ADD rows are checked for credentials, address,
                                        // heartbeat, SNMP, TCP port, configure-all and
                                        // description. Each failure removes the row and moves on
                                        // with continue, which also keeps it.remove() from running
                                        // twice for one row.
                                        if (device.getCommand().equals("ADD")) {
                                            if (!device.getDeviceType().equalsIgnoreCase(IPDU) && 
                                                    !device.getDeviceType().equalsIgnoreCase(SERVERTECHPDU) &&
                                                    !device.getDeviceType().equalsIgnoreCase(SERVERTECHPROX)) {
                                                // Non-PDU types need a user name and password. A
                                                // null value passes here, and only an empty string
                                                // is rejected.
                                                if ((device.getUserName() != null) &&
                                                        (device.getUserName().length() == 0)) {
                                                    collErrors.add(new ErrorMessage(device.getLineNumber(),
                                                            resource.getString("msg_bulk_user_import_user_name_miss"),
                                                            1));
                                                    it.remove();
                                                    continue;
                                                }
                                                if ((device.getPassword() != null) && (device.getPassword().length() == 0)) {
                                                    collErrors.add(new ErrorMessage(device.getLineNumber(),
                                                        resource.getString("msg_bulk_user_import_user_password_miss"), 1));
                                                    it.remove();
                                                    continue;
                                                }
                                            }

                                            // A null address skips the address check.
                                            if (device.getIpAddress() != null &&
                                                    !ValidationUtils.validateAddress(device.getIpAddress(), true)) {
                                                collErrors.add(
                                                    new ErrorMessage(device.getLineNumber(), resource.getString("hdr_add_appliance_address_wrong"), 1));
                                                it.remove();
                                                continue;
                                            }

                                            // An out-of-range heartbeat is an error; a missing one
                                            // gets a default below.
                                            if (device.getHeartbeat() != null && 
                                                    (device.getHeartbeat() < MINAPPLIANCESHEARTBEAT ||
                                                     device.getHeartbeat() > MAXAPPLIANCESHEARTBEAT)) {

                                                collErrors.add(new ErrorMessage(device.getLineNumber(), resource.getMessage("msg_bulk_device_import_heartbeat_error",
                                                                new String[] { Integer.toString(MINAPPLIANCESHEARTBEAT),
                                                                               Integer.toString(MAXAPPLIANCESHEARTBEAT) }),
                                                                1));
                                                it.remove();
                                                continue;
                                            } else if(device.getHeartbeat() == null) {
                                                // The default is the configured heartbeat divided by
                                                // 1000, so 60000 gives 60. When no settings come
                                                // back, it is MINAPPLIANCESHEARTBEAT.
                                                HeartbeatSettings heartbeatSettings = access.getConfigurationAccess().getHeartbeatSettings();
                                                if(heartbeatSettings != null) {
                                                    device.setHeartbeat((int)heartbeatSettings.getCcHeartbeat()/1000);
                                                } else {
                                                    device.setHeartbeat(MINAPPLIANCESHEARTBEAT);
                                                }
                                                // getDevice copied the heartbeat only when the row
                                                // had one, so the appliance built for this row is
                                                // given the default here, multiplied by 1000; 60
                                                // becomes 60000.
                                                if (getDeviceResult instanceof RDMAppliance) {
                                                    ((RDMAppliance) getDeviceResult).setHeartbeatInterval(device.getHeartbeat() * 1000L);
                                                } else if (getDeviceResult instanceof DominionPX) {
                                                    ((DominionPX) getDeviceResult).setHeartbeatInterval(device.getHeartbeat() * 1000L);
                                                } else if (getDeviceResult instanceof SNMPPdu) {
                                                    ((SNMPPdu) getDeviceResult).setCheckInterval(device.getHeartbeat() * 1000);
                                                }
                                            }

                                            // SNMP version 1 on a PDU type needs a read-write
                                            // community string.
                                            if ((device.getDeviceType().equalsIgnoreCase(IPDU) || 
                                                    device.getDeviceType().equalsIgnoreCase(SERVERTECHPDU) ||
                                                    device.getDeviceType().equalsIgnoreCase(SERVERTECHPROX))
                                                    && device.getSnmpVersion() != null && device.getSnmpVersion() == 1 && 
                                                    ValidationUtils.checkEmptyString(device.getRwCommunityString())) {
                                                collErrors.add(new ErrorMessage(device.getLineNumber(),
                                                        resource.getString("hdr_add_appliance_community_miss"),
                                                        1));
                                                it.remove();
                                                continue;
                                            } else {
                                                // The TCP port range applies only to types other
                                                // than PX and the three PDU codes, and only when a
                                                // port was given.
                                                if (!device.getDeviceType().equalsIgnoreCase(PX) && 
                                                        !device.getDeviceType().equals(IPDU) && 
                                                        !device.getDeviceType().equals(SERVERTECHPDU) &&
                                                        !device.getDeviceType().equals(SERVERTECHPROX) &&
                                                        device.getTcpPort() != null && 
                                                        (device.getTcpPort() < MINTCPPORTNUMBER ||
                                                        device.getTcpPort() > MAXTCPPORTNUMBER)) {
                                                    collErrors.add(new ErrorMessage(device.getLineNumber(), resource.getMessage("msg_bulk_device_import_tcpport_error",
                                                                                    new String[] { Integer.toString(MINTCPPORTNUMBER),
                                                                                    Integer.toString(MAXTCPPORTNUMBER) }), 1));
                                                    it.remove();
                                                    continue;
                                                } else {
                                                    
                                                    //set the default tcp port for different appliance type if was not set
                                                    if(!device.getDeviceType().equalsIgnoreCase(PX) && 
                                                            !device.getDeviceType().equals(IPDU) && 
                                                            !device.getDeviceType().equals(SERVERTECHPDU) &&
                                                            !device.getDeviceType().equals(SERVERTECHPROX) &&
                                                            device.getTcpPort() == null) {
                                                        String deviceType = device.getDeviceType();
                                                        if(!deviceType.equals(IPREACH) && !deviceType.equals(POWERSTRIP))
                                                            deviceType = DOMINION  +  deviceType;
                                                        
                                                        DeviceSettings settings = access.getConfigurationAccess().getDeviceSettings();
                                                        Map<String, Integer>defaultDiscoveryPortMap = settings.getDefaultDiscoveryAppliancePorts();
                                                        for(Map.Entry<String, Integer> defaultDiscoveryPort : defaultDiscoveryPortMap.entrySet()) {
                                                            String strApplianceType = defaultDiscoveryPort.getKey();
                                                            if(strApplianceType.trim().equalsIgnoreCase(deviceType)) {
                                                                device.setTcpPort(defaultDiscoveryPort.getValue());
                                                                if (getDeviceResult instanceof RDMAppliance) {
                                                                    ((RDMAppliance) getDeviceResult).setTcpPortNumber(defaultDiscoveryPort.getValue());
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    // configure-all becomes the string "true" or
                                                    // "false". A missing value defaults to true for PX
                                                    // and false otherwise, and any given value other
                                                    // than a case-insensitive "true", such as "yes",
                                                    // becomes "false".
                                                    if (device.getConfigureAll() == null) {
                                                        if (device.getDeviceType().equalsIgnoreCase(PX)) {
                                                            device.setConfigureAll("true");
                                                        } else {
                                                            device.setConfigureAll("false");
                                                        }
                                                    } else {
                                                        if (device.getConfigureAll().equalsIgnoreCase("true")) {
                                                            device.setConfigureAll("true");
                                                        } else {
                                                            device.setConfigureAll("false");
                                                        }
                                                    }

                                                    // PDU types need SNMP version 1 or 3, so null or 2
                                                    // fails.
                                                    if ((device.getDeviceType().equalsIgnoreCase(IPDU) || 
                                                          device.getDeviceType().equalsIgnoreCase(SERVERTECHPDU) ||
                                                          device.getDeviceType().equalsIgnoreCase(SERVERTECHPROX))  
                                                            && (device.getSnmpVersion() == null ||
                                                            (device.getSnmpVersion() != 1 && device.getSnmpVersion() != 3))) {
                                                        collErrors.add(new ErrorMessage(device.getLineNumber(),
                                                                resource.getString("msg_bulk_device_import_snmpversion_error"),
                                                                1));
                                                        it.remove();
                                                        continue;
                                                    } else {
                                                        // Descriptions of up to 160 characters pass.
                                                        if (device.getDescription() != null && device.getDescription().length() > 160) {
                                                            collErrors.add(new ErrorMessage(device.getLineNumber(),
                                                                    resource.getString("hdr_add_appliance_description_long"), 1));
                                                            it.remove();
                                                            continue;
                                                        } else {
                                                            // Only an ADD row that passes every check has its
                                                            // built appliance attached to it.
                                                            Appliance appliance = (Appliance) getDeviceResult;
                                                            device.setAppliance(appliance);
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                collErrors.add(new ErrorMessage(device.getLineNumber(), resource.getString("msg_bulk_device_import_device_name_error"), 1));
                                it.remove();
                            }
                        } else {
                            collErrors.add(new ErrorMessage(device.getLineNumber(),
                                    resource.getMessage(
                                                    "msg_bulk_device_import_device_field_miss",
                                                    new String[] { "device name" }),
                                    1));
                            it.remove();
                        }
                    } else {
                        collErrors.add(new ErrorMessage(device.getLineNumber(),
                                resource.getMessage(
                                                "msg_bulk_device_import_device_field_miss",
                                                new String[] { "device type" }),
                                1));
                        it.remove();
                    }
                }

                // Ports validation
                for (it = collPorts.iterator(); it.hasNext();) {
                    ImportedPort importedPort = (ImportedPort) it.next();
                    if (ValidationUtils.checkEmptyString(importedPort.getDeviceName().trim())) {
                        collErrors.add(
                                       new ErrorMessage(importedPort.getLineNumber(),
                                                        resource.getMessage("msg_bulk_device_import_device_field_miss",
                                                        new String[] { "device name" }),
                                                        1));
                        it.remove();
                    } else {
                        if (ValidationUtils.checkEmptyString(importedPort.getPortType().trim())) {
                            collErrors.add(
                                           new ErrorMessage(importedPort.getLineNumber(),
                                                            resource.getMessage("msg_bulk_device_import_device_field_miss",
                                                            new String[] { "port type" }),
                                                            1));
                            it.remove();
                        } else {
                            if (importedPort.getPortName() != null && importedPort.getPortName().length() > 64) {
                                collErrors.add(new ErrorMessage(importedPort.getLineNumber(), resource.getString("msg_edit_port_name_long"),
                                                                                    1));
                                it.remove();
                            } else if(importedPort.getNodeName() != null && importedPort.getNodeName().length() > 64) {
                                collErrors.add(new ErrorMessage(importedPort.getLineNumber(),
                                                                resource.getString("hdr_node_name_long"), 1));
                                it.remove();
                            } else {
                                // Devices which are not added to file should be recorded
                                isExistDevice(importedPort.getDeviceName());
                            }
                        }
                    }
                }

                // Blades validation
                for (it = collBlades.iterator(); it.hasNext();) {
                    ImportedBlade importedBlade = (ImportedBlade) it.next();

                    // Blade rows, including the DSAM and KVM switch subclasses, need a device
                    // name.
                    if (ValidationUtils.checkEmptyString(importedBlade.getDeviceName().trim())) {
                        collErrors.add(new ErrorMessage(importedBlade.getLineNumber(),
                                                        resource.getMessage("msg_bulk_device_import_device_field_miss",
                                                        new String[] { "device name" }),
                                                        1));
                        it.remove();
                    } else {
                        // The port name limit here is 32, tighter than the 64 used for ports; node
                        // names may still reach 64.
                        if (importedBlade.getPortName() != null && importedBlade.getPortName().length() > 32) {
                            collErrors.add(new ErrorMessage(importedBlade.getLineNumber(), resource.getString("msg_edit_port_name_long"), 1));
                            it.remove();
                        } else if(importedBlade.getNodeName() != null && importedBlade.getNodeName().length() > 64) {
                            collErrors.add(new ErrorMessage(importedBlade.getLineNumber(), resource.getString("hdr_node_name_long"), 1));
                            it.remove();
                        } else {
                            // Devices which are not added to file should be
                            // recorded
                            isExistDevice(importedBlade.getDeviceName());
                        }
                    }
                }

                // Category validation
                for (it = collCategories.iterator(); it.hasNext();) {
                    ImportedCategory category = (ImportedCategory) it.next();

                    // Category rows need non-blank device, category and element names, checked in
                    // that order so only the first missing one is reported.
                    if (ValidationUtils.checkEmptyString(category.getDeviceName().trim())) {
                        collErrors.add(
                                new ErrorMessage(category.getLineNumber(),
                                    resource.getMessage(
                                        "msg_bulk_device_import_device_field_miss",
                                        new String[] { "device name" }),
                                    1));
                        it.remove();
                    } else {
                        if (ValidationUtils.checkEmptyString(category
                                .getCategoryName().trim())) {
                            collErrors.add(
                                new ErrorMessage(
                                    category.getLineNumber(),
                                    resource.getMessage(
                                        "msg_bulk_device_import_device_field_miss",
                                        new String[] { "category name" }),
                                    1));
                            it.remove();
                        } else {
                            if (ValidationUtils.checkEmptyString(category
                                    .getElementName().trim())) {
                                collErrors.add(
                                        new ErrorMessage(
                                                category.getLineNumber(),
                                                resource.getMessage(
                                                        "msg_bulk_device_import_device_field_miss",
                                                        new String[] { "element name" }),
                                                1));
                                it.remove();
                            } else {
                                // Devices which are not added to file should be
                                // recorded
                                isExistDevice(category.getDeviceName());
                            }
                        }
                    }
                }

                // This is reached once every row was checked. Errors do not stop it, so a
                // validated file may still carry errors.
                setFileValidated(true);
                return Boolean.TRUE;
            } catch (Exception e) {
                // Any exception, such as a null field reached by trim(), ends the run with its
                // message. If that message is null, postExecute skips to the base handling.
                return e.getMessage();
            }
        }

        /**
         * Both string results (early stops and exceptions) and Boolean.TRUE refresh the error
         * table, the tree and the validator state; other results only reach the base handling.
         */
        protected void postExecute(Object obj) {
            if (obj instanceof String) {
                populateErrors();
                refreshTree();
                // Re-running the validators lets the buttons follow the new rows and errors.
                validatorController.performValidation();
            } else if( obj instanceof Boolean ){
                if(  Boolean.TRUE.equals( (Boolean)obj ) ){
                    populateErrors();
                    refreshTree();
                    validatorController.performValidation();
                }
            }    
            super.postExecute(obj);
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns null only when the file field is non-blank, names an existing file and nothing
         * has been imported yet; otherwise it returns an empty string.
         */
        public String validate() {
            if (ValidationUtils.checkEmptyString(tfFile.getText())) {
                return "";
            }

            File file = new File(tfFile.getText());
            if (!file.exists()) {
                return "";
            }

            if (isFileImported()) {
                return "";
            }

            return null;
        }
    }

    /**
     * Progress action that sends the validated rows for import and shows the outcome.
     */
    private class ImportDeviceHeavyAction extends CCProgressAction implements
            Validator {
        public ImportDeviceHeavyAction() {
            super(ImportDevicesPane.this.ctx, resource.getString("btn_import"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getMessage(
                    "stm_import",
                    new String[] { resource.getString("th_devices"),
                            resource.getString("th_ports") });
        }

        /**
         * Passes the four row collections as they stand after validation.
         */
        protected Object execute() {
            ApplianceAccess.ImportDeviceData res = access.getApplianceAccess()
                    .importDevices(collDevices, collPorts, collBlades,
                            collCategories);
            
            // refresh device & port tree
            ctx.getMainPane().refresh();
            ctx.getDevicePortsMonitor().regetPortsState();
            
            return res;
        }

        /**
         * An ImportDeviceData result stores the imported subsets and reports errors or success.
         * Any other result, including null, shows the server error message and leaves the pane
         * state unchanged.
         */
        protected void postExecute(Object obj) {
            if (obj instanceof ApplianceAccess.ImportDeviceData) {
                ApplianceAccess.ImportDeviceData res = 
                    (ApplianceAccess.ImportDeviceData) obj;

                // These subsets are what addTreeItem later checks each row against.
                collImportedDevices = res.collDevices;
                collImportedPorts = res.collPorts;
                collImportedBlades = res.collBlades;
                collImportedCategories = res.collCategories;

                Collection errors = res.collErrors;
                if (errors.size() > 0) {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                                                  resource.getString("msg_bulk_import_errors_on_import"),
                                                  resource.getString("msg_warning"),
                                                  JOptionPane.WARNING_MESSAGE);

                    // The server errors are appended rather than replacing the list, so the table
                    // and saved report show them with any earlier errors.
                    collErrors.addAll(errors);

                    populateErrors();
                } else {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                                                  resource.getString("msg_bulk_import_completed"),
                                                  resource.getString("msg_info"),
                                                  JOptionPane.INFORMATION_MESSAGE);
                }

                // This must come before refreshTree, because addTreeItem assigns row states only
                // when the file is marked imported.
                setFileImported(true);
                refreshTree();
                // Once the imported flag is set, both validators return an empty string.
                validatorController.performValidation();
            } else {
                // no import data returned
                GUIUtils.showServerErrorMessage(ctx);
            }

            super.postExecute(obj);
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns null only for a validated, not yet imported file that kept at least one row of
         * any kind and has no errors at all. For example, one good device row and one rejected
         * port row leave an error, so the result is an empty string.
         */
        public String validate() {
            if (isFileImported()) {
                return "";
            }

            if (isFileValidated()) {
                if ((collDevices.size() > 0) || (collPorts.size() > 0) || (collBlades.size() > 0) || (collCategories.size() > 0)) {
                    if (collErrors.size() == 0) {
                        return null;
                    }
                    return "";
                } else {
                    return "";
                }
            }

            return "";
        }
    }

    /**
     * Chooses the header text. With errors and an enabled validate button it is the validate-error
     * text. With errors otherwise, it is the import-error text if any error has severity 1. In all
     * other cases it is the invitation. Every ErrorMessage created here has severity 1.
     */
    @Override
    public String getInvitationMessage() {
        if (btnValidate != null && btnValidate.isEnabled()
                && collErrors != null && collErrors.size() > 0) {
            return resource.getString("hdr_import_validate_error");
        } else if (collErrors != null && collErrors.size() > 0) {
            for (ErrorMessage error : collErrors) {
                if (error.getSeverity() == 1) {
                    return resource.getString("hdr_import_import_error");
                }
            }
        }

        return resource.getMessage("hdr_import_invitation", new String[] {
                DEVICES, PORTS });
    }

    /**
     * Builds an unsaved Appliance for a device row, or returns null when no user-visible appliance
     * type has the mapped name. The class comes from the type's primary key and is created by
     * reflection with its no-argument constructor. DELETE rows get only the type key and name;
     * other rows also get their description and, by subclass, their address, credentials, ports,
     * heartbeat, SNMP settings and access mode.
     */
    public Object getDevice(ImportedDevice device) {

        Collection<ApplianceType> collTypes = ctx.getDevicesPortsCache()
                .getUserVisibleApplianceTypes();
        Appliance appliance = null;

        String deviceType = device.getDeviceType();
        // Bare CSV types get the vendor prefix, e.g. "KX2" becomes "Dominion KX2", while IP-Reach,
        // PowerStrip and the PDU types are matched by their own names; iPDU maps to "Cydavik PX
        // iPDU". These comparisons are case-sensitive, unlike the equalsIgnoreCase checks used
        // elsewhere.
        if (!deviceType.equals(IPREACH) && !deviceType.equals(POWERSTRIP) &&
               !deviceType.equals(IPDU) && !deviceType.equals(SERVERTECHPDU) &&
               !deviceType.equals(SERVERTECHPROX)) {
            deviceType = DOMINION + deviceType;
        } else if(deviceType.equals(IPDU)) {
            deviceType = IPDUTYPE;
        } else if(deviceType.equals(SERVERTECHPDU)) {
            deviceType = SERVERTECHPDUTYPE;
        } else if(deviceType.equals(SERVERTECHPROX)) {
            deviceType = SERVERTECHPROXTYPE;
        }
            
        try {
            // The first type whose trimmed name equals the mapped name exactly wins.
            for (ApplianceType applianceType : collTypes) {
                if (applianceType.getName().trim().equals(deviceType)) {
                    Class appClass = Class.forName(((ApplianceTypePK) applianceType
                            .getPrimaryKey()).getApplianceClassName());
                    appliance = (Appliance) appClass.newInstance();

                    appliance
                            .setApplianceTypeKey((ApplianceTypePK) applianceType
                                    .getPrimaryKey());
                    break;
                }
            }

            if (appliance != null) {
                appliance.setName(device.getDeviceName());
                if (!device.getCommand().equals("DELETE")) {
                    appliance.setDescription(device.getDescription());

                    // Only RDMAppliance, DominionPX and SNMPPdu get network fields; other classes
                    // get just the name and description.
                    if (appliance instanceof NetworkManageable) {
                        if (appliance instanceof RDMAppliance) {
                            ((RDMAppliance) appliance).setIpAddress(device
                                    .getIpAddress());
                            ((RDMAppliance) appliance).setAccessUsername(device
                                    .getUserName());
                            ((RDMAppliance) appliance).setAccessPassword(device
                                    .getPassword());
                            ((RDMAppliance) appliance).setTcpPortNumber(device
                                    .getTcpPort());
                            // The heartbeat is copied only when given; validation sets the
                            // interval itself when the row had none.
                            if (device.getHeartbeat() != null) {
                                ((RDMAppliance) appliance)
                                        .setHeartbeatInterval(device.getHeartbeat()
                                                * 1000L);
                            }
                        } else if (appliance instanceof DominionPX) {
                            ((DominionPX) appliance).setIpAddress(device
                                    .getIpAddress());
                            ((DominionPX) appliance).setAccessUsername(device
                                    .getUserName());
                            ((DominionPX) appliance).setAccessPassword(device
                                    .getPassword());
                            ((DominionPX) appliance)
                                    .setUdpPortNumber(DEFAULTIPMIPORT);
                            if (device.getHeartbeat() != null) {
                                ((DominionPX) appliance)
                                        .setHeartbeatInterval(device.getHeartbeat()
                                                * 1000L);
                            }
                            // PX appliances use the fixed UDP port, so the row's TCP port is
                            // cleared.
                            device.setTcpPort(null);
                        }
                        else if ((appliance instanceof SNMPPdu)) {
                            ((SNMPPdu) appliance).setIpAddress(device
                                    .getIpAddress());
                            ((SNMPPdu) appliance).setAccessUsername(device
                                    .getUserName());
                            ((SNMPPdu) appliance).setAccessPassword(device
                                    .getPassword());
                            ((SNMPPdu) appliance)
                                    .setUdpPortNumber(DEFAULTSNMPPORT);
                            // The SNMP check interval is computed in int arithmetic, so 30 gives
                            // 30000.
                            if (device.getHeartbeat() != null) {
                                ((SNMPPdu) appliance)
                                        .setCheckInterval(device.getHeartbeat()
                                                * 1000);
                            }
                            ((SNMPPdu) appliance).setSnmpVersion(device
                                    .getSnmpVersion());
                            ((SNMPPdu) appliance)
                                    .setRoCommunityString(device
                                            .getRoCommunityString());
                            ((SNMPPdu) appliance)
                                    .setRwCommunityString(device
                                            .getRwCommunityString());
                            ((SNMPPdu) appliance).setAuthProtocol(device
                                    .getAuthProtocol());
                            ((SNMPPdu) appliance).setAuthPassphrase(device
                                    .getAuthPassphrase());
                            ((SNMPPdu) appliance).setPrivacyProtocol(device
                                    .getPrivacyProtocol());
                            ((SNMPPdu) appliance).setPrivacyPassphrase(device
                                    .getPrivacyPassphrase());
                            device.setTcpPort(null);
                        }
                    }

                    // These four RDM classes store direct access as "*" when it is allowed and "-"
                    // when it is not.
                    if (appliance instanceof DominionSXRDM
                            || appliance instanceof DominionKX2
                            || appliance instanceof DominionKSX2
                            || appliance instanceof DominionKX2_101) {
                        RDMAppliance rdmAppliance = ((RDMAppliance) appliance);
                        rdmAppliance.setAccess(device.getAllowDirectAccess() ? "*"
                                : "-");
                    }
                }
            }
        } catch (ClassNotFoundException exc) {
            // Reflection or setter failures are printed and recorded as an error for the row's
            // line. The appliance built so far, possibly null, is still returned, and a null
            // return makes the caller add a type error for the same line.
            exc.printStackTrace();
            collErrors.add(new ErrorMessage(device.getLineNumber(), exc
                    .getMessage(), 1));
        } catch (InstantiationException exc) {
            exc.printStackTrace();
            collErrors.add(new ErrorMessage(device.getLineNumber(), exc
                    .getMessage(), 1));
        } catch (IllegalAccessException exc) {
            exc.printStackTrace();
            collErrors.add(new ErrorMessage(device.getLineNumber(), exc
                    .getMessage(), 1));
        } catch (Exception exc) {
            exc.printStackTrace();
            collErrors.add(new ErrorMessage(device.getLineNumber(), exc
                    .getMessage(), 1));
        }

        return appliance;
    }
}
