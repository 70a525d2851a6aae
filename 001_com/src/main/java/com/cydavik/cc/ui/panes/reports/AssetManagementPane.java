/*
 * Shows a device asset report as a table that can be filtered by device type, opened row by row
 * for details, and saved to a file. The inherited execute runs a full load with the type "All",
 * collecting the distinct device types, and postExecute puts those types into the filter combo and
 * the rows into the table. The Apply action queries the server again with the chosen type and
 * replaces the table rows. All server reads go through getReportDataFromServer, which turns each
 * AssetReportObject into a DeviceData row and sorts the rows by name. Every path works on the
 * combo and table fields that initComponents creates.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.report.AssetReportObject;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.AsynchronousExecutionListener;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.DeviceAssetDetailsDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class AssetManagementPane extends CCActionPane implements ReportWithApplyButton {

    private static final long serialVersionUID = 1L;

    /**
     * Action command strings that actionPerformed compares against to choose closing, report
     * management or saving to a file.
     */
    private static final String CMD_CLOSE = "CMD_CLOSE";
    private static final String CMD_MANAGE_REPORT = "CMD_MANAGE_REPORT";
    private static final String CMD_SAVE = "CMD_SAVE";

    private JLabel lblDeviceType;
    private JComboBox cmbDeviceType;
    private JButton btnApply;

    private AssetManagementReportTable tblDeviceData;

    private JButton btnCancel;
    private JButton btnSave;

    /**
     * Installed on the device type combo as its key selection manager, so it decides which item is
     * chosen when the user types while the combo has focus.
     */
    private ComboReportsKeySelectionListener keySelManager;

    /**
     * One listener instance serves both the double-click on the table and the Enter key binding,
     * so both open the same details dialog.
     */
    private DeviceAssetDetailsInvokerListener deviceAssetDetailsInvokerListener;

    public AssetManagementPane(CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "assetManagement.html");
        this.getStateControler().setStateControllerEnabled(false);

    }

    @Override
    public void initComponents() {

        JPanel pnlFilter = new JPanel();
        pnlFilter.setLayout(new GridBagLayout());

        lblDeviceType = new JLabel(resource.getString("fld_device_type_filter"));
        // Grid layout of the filter panel: the label sits in column 1 of row 0, and the combo sits
        // below it in row 1 with weightx 1.0, so it takes all spare width. The Apply button is
        // beside the combo in column 2.
        pnlFilter.add(lblDeviceType, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 2, 0), 0,
                0));

        btnApply = new JButton(resource.getString("btn_apply"));
        btnApply.putClientProperty("help_page", "assetManagement.html#applyButton");

        cmbDeviceType = new JComboBox();
        keySelManager = new ComboReportsKeySelectionListener();
        cmbDeviceType.setKeySelectionManager(keySelManager);
        cmbDeviceType.putClientProperty("help_page", "assetManagement.html#deviceType");

        pnlFilter.add(cmbDeviceType, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0),
                0, 0));

        // setAction replaces the button's text with the action's name, and that name also comes
        // from btn_apply, so the visible label stays the same. The action also overrides the
        // earlier help-page client property only if CCProgressAction sets one.
        btnApply.setAction(new FilterAppliancesHeavyAction());
        pnlFilter.add(btnApply, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10),
                0, 0));

        // Wraps the filter panel in a collapsible container titled by tlt_filter, so the filter
        // controls can be folded away above the table.
        CollapsablePane twister = new CollapsablePane(pnlFilter, resource.getString("tlt_filter"));
        this.add(twister, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 2, 4, 2), 0, 0));

        JPanel pnlInternal = new JPanel();
        pnlInternal.setLayout(new GridBagLayout());

        tblDeviceData = new AssetManagementReportTable(ctx);
        tblDeviceData.putClientProperty("help_page", "assetManagement.html#deviceData");
        JScrollPane jspTblDeviceData = new JScrollPane(tblDeviceData);
        jspTblDeviceData.setPreferredSize(new Dimension(150, 120));
        // The scroll pane gets weightx and weighty 1.0, so the table takes all leftover space. The
        // small preferred size only matters when the pane is laid out at its minimum.
        pnlInternal.add(jspTblDeviceData, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 2, 0), 0, 0));

        btnSave = new JButton(resource.getString("btn_save_to_file"));
        btnSave.putClientProperty("help_page", "assetManagement.html#saveReport");
        btnSave.setActionCommand(CMD_SAVE);
        btnSave.addActionListener(this);

        btnCancel = new JButton(resource.getString("btn_close"));
        btnCancel.putClientProperty("help_page", "assetManagement.html#closeButton");
        btnCancel.setActionCommand(CMD_CLOSE);
        btnCancel.addActionListener(this);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnSave, btnCancel },
                false);

        // Row 4 is empty up to this point, and GridBagLayout skips empty rows, so the buttons land
        // directly under the table. EAST with fill NONE keeps them at their natural size, aligned
        // right.
        pnlInternal.add(pnlButtons, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0,
                0));

        this.add(pnlInternal, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        DefaultReportDetailsModel assetManagementsDetailModel = new DefaultReportDetailsModel(tblDeviceData);
        assetManagementsDetailModel.setTitle("dlg_asset_management_details");
        assetManagementsDetailModel.setDialogHelpResource("assetManagementDetails.html");
        deviceAssetDetailsInvokerListener = new DeviceAssetDetailsInvokerListener(ctx);
        tblDeviceData.addMouseListener(deviceAssetDetailsInvokerListener);

        ActionMap actionMap = tblDeviceData.getActionMap();
        // In the standard Swing look and feels, Enter on a JTable is bound to selectNextRowCell.
        // Replacing that entry makes Enter open the details dialog for the selected row instead of
        // moving the selection down.
        actionMap.put("selectNextRowCell", new EnterAction());

    }

    /**
     * Forwards the key action to the shared listener. For an action-map action the event source is
     * the table itself, which is what the listener's actionPerformed checks for.
     */
    private class EnterAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            deviceAssetDetailsInvokerListener.actionPerformed(e);
        }
    }

    public String getTitle() {

        return resource.getString("main_asset_management");
    }

    public int getColumnsCount() {

        return 0;
    }

    /**
     * Fetches every device with the type "All", no active scan and no cancel listener. It then
     * gathers the device types into a HashSet after trimming them and skipping nulls, so "Switch "
     * and "Switch" become one entry. The set gives no fixed order, so the combo order can vary
     * between loads.
     */
    protected Object execute() {

        PaneData pdata = new PaneData();

        pdata.dataCol = getReportDataFromServer("All", false, null);

        pdata.appType = new HashSet();
        Iterator it = pdata.dataCol.iterator();
        while (it.hasNext()) {

            String type = ((DeviceData) it.next()).getType();
            if (type != null)
                pdata.appType.add(type.trim());
        }

        return pdata;
    }

    /**
     * Rebuilds the combo with the all-devices label at index 0, followed by the collected types.
     * The Apply action maps index 0 to "All" by position, not by text, so that entry must stay
     * first. The table gets a fresh ArrayList copy of the rows. An empty result shows an
     * information message instead of an error.
     */
    protected void postExecute(Object obj) {

        if (obj instanceof PaneData) {

            PaneData pdata = (PaneData) obj;
            cmbDeviceType.removeAllItems();
            cmbDeviceType.addItem(resource.getString("tlt_security_all_devices"));
            Iterator ite = pdata.appType.iterator();
            while (ite.hasNext()) {
                cmbDeviceType.addItem(ite.next());
            }

            tblDeviceData.setData(new ArrayList(pdata.dataCol));

            if (tblDeviceData.getDataSize() == 0) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                        resource.getString("msg_no_report_records_found"),
                        resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
            }
        }

        // These steps run even when obj is not a PaneData: sorting is reset, the pane is marked
        // for display, the base class finishes, and row 0 is selected and focused.
        tblDeviceData.cancelSorting();
        shouldShowPanel = true;
        super.postExecute(obj);
        tblDeviceData.getSelectionModel().setSelectionInterval(0, 0);
        tblDeviceData.grabFocus();

    }

    protected String getStatusMessage() {

        return resource.getString("stm_load_pane");
    }

    /**
     * Dispatches on the action command. The close branch hides the pane, and the report branch
     * hands the table's text form to a ManageReportDataDialog.
     */
    public void actionPerformed(ActionEvent e) {

        String cmd = e.getActionCommand();
        if (cmd.equals(CMD_CLOSE)) {
            this.hidePane();
        } else if (cmd.equals(CMD_MANAGE_REPORT)) {
            String data = ManageReportsUtil.getDataFromTable(tblDeviceData.getModel());
            ManageReportDataDialog reportDialog = new ManageReportDataDialog(ctx, this.getTitle(),
                    data, tblDeviceData);
            reportDialog.show();
        } else if (cmd.equals(CMD_SAVE)) {
            // Serializes the table's records with ctx, then asks for a file name. A null name ends
            // the save silently, with nothing written and no message.
            String data = ManageReportsUtil.getDeviceAssetDataFromRecord(tblDeviceData.getRecords(), ctx);
            String fileName = ManageReportsUtil.getFileName(ctx);
            boolean error = false;
            if (fileName != null) {
                // The wait cursor covers only the write. It is reset before any error dialog, so
                // the dialog never shows with a busy cursor.
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
                    osw.write(data);
                    osw.close();
                } catch (FileNotFoundException fnfe) {
                    error = true;
                } catch (SecurityException se) {
                    error = true;
                } catch (IOException ioe) {
                    error = true;
                }
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (error) {
                    JOptionPane.showMessageDialog(this, resource
                            .getString("msg_writing_reports_data_error"), resource
                            .getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Mutable row object held by the table and passed to the details dialog. It is an inner,
     * non-static class because setSerialNumber reads the outer pane's resource bundle. Rows are
     * ordered by name, so getName must not return null when getReportDataFromServer sorts them.
     */
    public class DeviceData {

        private String name;
        private String description;
        private String ip;
        private String mask;
        private String gateway;
        private String port;
        private String type;
        private String firmware;
        /**
         * Defaults to false, while the other Boolean fields stay null until they are set.
         */
        private Boolean firmwareSupported = false;
        private Boolean isManagementStopped;
        private Boolean available;
        private String serialNumber;
        private String model;
        private String encryption;
        private String hostName;
        private String ipv4Address;
        private String ipv6Address;

        private Collection deviceGroups;

        public Collection getDeviceGroups() {
            return deviceGroups;
        }

        public void setDeviceGroups(Collection deviceGroups) {
            this.deviceGroups = deviceGroups;
        }

        public String getDescription() {
            return description;
        }

        public String getGateway() {
            return gateway;
        }

        public String getIp() {
            return ip;
        }

        public String getMask() {
            return mask;
        }

        public String getName() {
            return name;
        }

        public String getPort() {
            return port;
        }

        public String getType() {
            return type;
        }

        public String getFirmware() {
            return firmware;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setFirmware(String firmware) {
            this.firmware = firmware;
        }

        public Boolean getIsManagementStopped() {
            return isManagementStopped;
        }

        public void setIsManagementStopped(Boolean isManagementStopped) {
            this.isManagementStopped = isManagementStopped;
        }

        public Boolean isFirmwareSupported() {
            return firmwareSupported;
        }

        public void setFirmwareSupported(Boolean supported) {
            this.firmwareSupported = supported;
        }

        public Boolean isAvailable() {
            return available;
        }

        public void setAvailable(Boolean available) {
            this.available = available;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            // A null serial number is stored as the localized not-available text, so after this
            // setter runs, getSerialNumber returns display text rather than null.
            this.serialNumber = serialNumber == null ? resource.getString("msg_na")
                    : serialNumber;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getEncryption() {
            return encryption;
        }

        public void setEncryption(String encryption) {
            this.encryption = encryption;
        }

        public void setIPv4Address(String ipv4) {
            this.ipv4Address = ipv4;
        }

        public String getIPv4Address() {
            return ipv4Address;
        }

        public void setIPv6Address(String ipv6) {
            this.ipv6Address = ipv6;
        }

        public String getIPv6Address() {
            return ipv6Address;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String host) {
            this.hostName = host;
        }
    }

    /**
     * Carries execute's result to postExecute: the distinct type strings and the converted row
     * collection.
     */
    private static class PaneData {
        private Set appType;
        private Collection dataCol;
    }

    @SuppressWarnings("serial")
    private class FilterAppliancesHeavyAction extends CCProgressAction {

        public FilterAppliancesHeavyAction() {
            super(AssetManagementPane.this.ctx, resource.getString("btn_apply"));

        }

        protected String getStatusMessage() {

            return resource.getString("stm_asset_appliance");
        }

        /**
         * Maps the combo selection to a server type. Any index above 0 uses the item text, index 0
         * sends "All", and index -1 (an empty combo, before the first load fills it) leaves an
         * empty string. For example, with the items [all devices, "Router", "Switch"] and index 2
         * selected, the type sent is "Switch".
         */
        protected Object execute() {

            String applianceType = new String();

            if (cmbDeviceType.getSelectedIndex() > 0) {

                applianceType = (String) cmbDeviceType.getSelectedItem();
            } else if (cmbDeviceType.getSelectedIndex() == 0) {

                applianceType = "All";
            }

            Collection appData = AssetManagementPane.this.getReportDataFromServer(applianceType,	false, null);
            // Returns Boolean.FALSE only when the fetch yields null and null on success. What the
            // value means is up to CCProgressAction. The first row is selected only when the table
            // has rows.
            if (appData != null) {

                tblDeviceData.setData(new ArrayList(appData));
                if (tblDeviceData.getDataSize() == 0) {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                            resource.getString("msg_no_report_records_found"),
                            resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    tblDeviceData.getSelectionModel().setSelectionInterval(0, 0);
                    tblDeviceData.grabFocus();
                }
            } else
                return Boolean.FALSE;

            return null;
        }

    }

    /**
     * Same type mapping as the Apply action, but it asks for an active scan and passes a
     * CancelOperationDialog as the execution listener, so the user can stop the request.
     */
    @SuppressWarnings("serial")
    private class RefreshAppliancesFirmwareHeavyAction extends CCProgressAction {

        public RefreshAppliancesFirmwareHeavyAction() {
            super(AssetManagementPane.this.ctx, resource.getString("btn_refresh"));

        }

        protected String getStatusMessage() {

            return resource.getString("stm_asset_refresh_appliance");
        }

        protected Object execute() {

            String applianceType = new String();

            if (cmbDeviceType.getSelectedIndex() > 0) {

                applianceType = (String) cmbDeviceType.getSelectedItem();
            } else if (cmbDeviceType.getSelectedIndex() == 0) {

                applianceType = "All";
            }

            // The dialog is built from the pane title and this action's status message, so the
            // cancel prompt repeats the same text as the progress status.
            CancelOperationDialog dialog = new CancelOperationDialog(ctx, AssetManagementPane.this.getTitle(),
                    getStatusMessage());
            Collection appData = AssetManagementPane.this.getReportDataFromServer(applianceType,	true, dialog);
            if (appData != null) {
    
                tblDeviceData.setData(new ArrayList(appData));
                tblDeviceData.getSelectionModel().setSelectionInterval(0, 0);
                tblDeviceData.grabFocus();

            } else
                return Boolean.FALSE;

            return null;
        }
        
        /**
         * A cancellation from the dialog arrives as OperationCanceledException and is shown as an
         * information message. Every other error goes to the inherited handler.
         */
        protected void onError(Object obj) {
            if (obj instanceof OperationCanceledException) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                        resource.getString("msg_cancelled"), resource.getString("tlt_cancel"),
                        JOptionPane.INFORMATION_MESSAGE);
            } else
                super.onError(obj);
        }
    }

    /**
     * Translates device assets into internal DeviceData structure used by this report.
     * @param type Filter by this device type.
     * @param activeScan Request an active scan of the devices.
     * @param listener Used for cancellation.
     * @return the device data, sorted by name
     */
    @SuppressWarnings("unchecked")
    private Collection getReportDataFromServer(String type, boolean activeScan, AsynchronousExecutionListener listener) {

        // Every call logs an audit trail entry, whether it comes from the initial load, Apply or
        // the scan action. The entry is written only after the server call returns, so a fetch
        // that throws logs nothing.
        Collection devices = ctx.getAccess().getReportAccess()
                .getAssetManagementReport(type, activeScan, listener);

        access.getSystemAccess().logAuditTrailMessage(MessageCode.DEVICE_ASSET_REPORT_INOKED, null);
 
        List dataStorage = new ArrayList();
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            AssetReportObject o = (AssetReportObject) it.next();
            DeviceData data = new DeviceData();
            data.setName(o.getApplianceName());
            data.setType(o.getApplianceType());
            data.setFirmware(o.getApplianceFirmwareVersion());
            data.setFirmwareSupported(o.getVersionSupported());
            data.setDescription(o.getApplianceDescription());
            data.setPort(o.getApplianceTCPPort());
            data.setAvailable(o.getUnavailable());
            data.setSerialNumber(o.getSerialNumber());
            data.setModel(o.getApplianceModel());
            data.setDeviceGroups(o.getDeviceGroups());
            
            List<String> addressList = o.getAddressList();
            
            // Whether IPv6 is enabled is read from the login session for each device. It decides
            // whether addresses are sorted into IPv4, IPv6 and host fields or put into the single
            // ip field.
            boolean ipv6Enabled = this.ctx.getAccess().getLoginSession().isIpv6Enabled();
          
            // Without an address list, fall back to the appliance IP.
            
            if (addressList != null && !addressList.isEmpty()) {
                if (ipv6Enabled) {
                    for (String s : addressList) {
                        setNetworkField(data, s);
                    }
                } else {
                    data.setIp(addressList.get(0));
                }
            } else {
                if (ipv6Enabled) {
                    setNetworkField(data, o.getApplianceIP());
                } else {
                    data.setIp(o.getApplianceIP());
                }
            }
            
            // A missing encryption value becomes the localized unknown text, so the encryption
            // column never shows null.
            String encryption = o.getEnryption();
            if (encryption != null) {
                data.setEncryption(encryption);
            } else {
                data.setEncryption(resource.getString("txt_encryption_unknown"));
            }

            dataStorage.add(data);
        }

        // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts
        // before "alpha". This name order is the order the table receives.
        Collections.sort(dataStorage, new Comparator() {
            public int compare(Object o1, Object o2) {
                String n1 = ((DeviceData) o1).getName();
                String n2 = ((DeviceData) o2).getName();
                return n1.compareTo(n2);
            }
        });

        return dataStorage;
    }

    /**
     * Checks are made in order: IPv4 first, then IPv6, and anything else that is not null is taken
     * as a host name. A null string changes no field.
     */
    private static void setNetworkField(DeviceData data, String s) {
        if (ValidationUtils.isIPv4Client(s)) {
            data.setIPv4Address(s);
        } else if (IPv6Utils.isValidIPV6Address(s)) {
            data.setIPv6Address(s);
        } else if (s != null) {
            data.setHostName(s);
        }
    }
  
    private class DeviceAssetDetailsInvokerListener extends MouseAdapter implements
            ActionListener {

        private CCContext ccCtx;

        public DeviceAssetDetailsInvokerListener(CCContext ccCtx) {
            this.ccCtx = ccCtx;
        }
        
        /**
         * Returns when nothing is selected (rowIndex -1). The view row is turned into a model row
         * through TableSorter.modelIndex, so the right device opens while the table is sorted. If
         * the model is not a TableSorter, no dialog opens. The row object comes from tblDeviceData
         * rather than from the table argument.
         */
        private void showDetails(JTable table){
            int rowIndex = table.getSelectedRow();
            if (rowIndex < 0) {
                return;
            }
            TableModel model = table.getModel();
            if (model instanceof TableSorter) {
                int realRowIndex = ((TableSorter) model).modelIndex(rowIndex);
                DeviceAssetDetailsDialog dialog = new DeviceAssetDetailsDialog(ccCtx,
                        (DeviceData) tblDeviceData.getObjectForRow(realRowIndex));
                dialog.show();
            }            
        }
        
        /**
         * Only double clicks, as judged by MouseEventUtils, open details. The component is the
         * table this listener was added to, so the cast holds.
         */
        public void mouseClicked(MouseEvent me) {
            if (MouseEventUtils.isDoubleClick(me)) {
                JTable table = ((JTable) me.getComponent());
                showDetails(table);
            }
        }

        /**
         * Reached through EnterAction. Events whose source is not a JTable are ignored.
         */
        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            if (o instanceof JTable) {
                JTable table = (JTable) o;
                showDetails(table);
            }
        }
    }

    /**
     * Gives ReportWithApplyButton access to the Apply button that holds the filter action.
     */
    public JButton getApplyButton() {
        return btnApply;
    }
}
