/*
 * Shows the profile of the device currently selected in the main pane. execute reads that device,
 * all categories with their elements, and the device's real IP address; when it returns true,
 * postExecute loads the categories into the associations table and fills the name, description and
 * host fields. The nested DevicePropertiesPane builds the property fields, and initComponents
 * stacks it above the associations table and the button row. The name, description and host fields
 * are the only ones that are ever given values, and actionPerformed, changeDevicePane and
 * setDevice have empty bodies.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.devices.AssociationsTable;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DeviceProfilePane extends CCActionPane {
    /**
     * A copy of the category map returned by the category access, made in execute and handed to
     * the associations table in postExecute.
     */
    private Map mapCategoryWithElements;

    private AssociationsTable tblAssociations;
    /**
     * The device read from the main pane in execute; postExecute reads its name and description.
     */
    private Appliance appliance;
    private DevicePropertiesPane pnlDeviceProperties;
    /**
     * The first entry of the array returned for the device's real IP address, shown in the host
     * name field.
     */
    private String realIPAddress;
    

    public DeviceProfilePane(CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "deviceProfile.html");
    }

    public int getColumnsCount() {
        return 1;
    }
   
    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#initComponents()
     */
    public void initComponents() {
        // The parts go in grid rows 1, 2 and 3 of this pane. Only the table row has a vertical
        // weight (1.0), so any extra height goes to the associations table, while the properties
        // panel and buttons keep their preferred size.
        GridBagConstraints cs = null;

        pnlDeviceProperties = new DevicePropertiesPane();
        cs = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
        add(pnlDeviceProperties, cs);
        
        JPanel pnlTbl = new JPanel();
        pnlTbl.setLayout(new GridLayout(1, 1));

        tblAssociations = new AssociationsTable(ctx, false);
        tblAssociations.putClientProperty("help_page", "deviceProfile.html#associations");
        tblAssociations.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        JScrollPane jspTblAssociations = new JScrollPane(tblAssociations);
        // The preferred size gives the associations table a usable 150x120 area inside its titled
        // scroll border, even when it has no rows.
        jspTblAssociations.setPreferredSize(new Dimension(150, 120));
        jspTblAssociations.setBorder(new TitledBorder(resource.getString("tlt_device_associations")));
        pnlTbl.add(jspTblAssociations);
        cs = new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0);
        add(pnlTbl, cs);
        
        JButton btnUpdate = new JButton("Ok");
        btnUpdate.putClientProperty("help_page", "deviceProfile.html#update");
        JButton btnCancel = new JButton(resource.getString("btn_cancel")); 
        btnCancel.putClientProperty("help_page", "deviceProfile.html#cancel");
        // No action listener is added to either button here.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnUpdate, btnCancel}, false);
        add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
            GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#getTitle()
     */
    public String getTitle() {
        return "Device Profile";
    }
   	
    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#getStatusMessage()
     */
    protected String getStatusMessage() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#execute()
     */
    protected Object execute() {
        // The device, the category map and the IP address are all read before the null check, so
        // the address lookup runs even when the category map turns out to be null.
        appliance = ctx.getMainPane().getSelectedDevice();
        Map categoryWithElements = ctx.getAccess().getCategoryAccess().getAllCategoriesWithElements();
        realIPAddress = access.getApplianceAccess().getApplianceRealIPAddress(
        				((AppliancePK)appliance.getPrimaryKey()))[0];
        // The boolean is autoboxed to a Boolean, and postExecute unboxes it again.
        if(categoryWithElements == null) return false;

        // putAll copies the entries into a new HashMap, so the table receives a map separate from
        // the one returned by the access layer.
        mapCategoryWithElements = new HashMap();
        mapCategoryWithElements.putAll(categoryWithElements);

        return true;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#postExecute(java.lang.Object)
     */
    protected void postExecute(Object obj) {
        // The cast assumes execute returned a Boolean.
        boolean success = (Boolean)obj;

        if(success) {
            // The flag and the fields are set only on success. On failure the Boolean false is
            // still passed to super.postExecute, but no data is loaded.
            this.shouldShowPanel = true;
            tblAssociations.setElements(mapCategoryWithElements);
            pnlDeviceProperties.tfDeviceName.setText(appliance.getName());
            pnlDeviceProperties.taDescription.setText(appliance.getDescription());
            // The host name field shows the real IP address read in execute, not a value taken
            // from the Appliance.
            pnlDeviceProperties.tfDeviceHostName.setText(realIPAddress);
        }
        super.postExecute(obj);
    }

	public void actionPerformed(ActionEvent ae) {
	}


	public void changeDevicePane() {
	}


	public void setDevice(Appliance device) {
	}
	
	/**
	 * A GridBagLayout panel in which each label sits in one row and its field in the row below it.
	 * Fields share up to three columns, so related settings appear side by side. Only the name,
	 * description and host fields are kept as members, because postExecute fills just those.
	 */
	private class DevicePropertiesPane extends JPanel {
        private JTextField tfDeviceName;
        private LimitedLengthTextArea taDescription;
        private JTextField tfDeviceHostName;
        
        public DevicePropertiesPane() {
            this.initComponents();
        }

        private void initComponents() {
            // row moves forward by 2 after each label and field pair. The pairs start at rows 0,
            // 2, 4 and 6, and each field is placed at row+1.
            int row = 0;
            GridBagConstraints cs = null;
            setLayout(new GridBagLayout());
            
            JLabel lblDeviceName = null;
            JLabel lblDeviceHostName;

            tfDeviceName = new JTextField();
            tfDeviceName.putClientProperty("help_page", "deviceProfile.html#deviceName");
            tfDeviceName.setColumns(20);
            lblDeviceName = new JLabel("Device Name:");
            cs = new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
            add(lblDeviceName, cs);
            cs = new GridBagConstraints(0, row+1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 2, 2, 20), 0, 0);
            add(tfDeviceName, cs);
            
            
            row += 2;
            // Device Network Settings
            lblDeviceHostName = new JLabel("Device IP or Hostname:");
            tfDeviceHostName = new JTextField();
            tfDeviceHostName.putClientProperty("help_page", "deviceProfile.html#deviceHostName");
            tfDeviceHostName.setColumns(15);
            cs = new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
            add(lblDeviceHostName, cs);
            cs = new GridBagConstraints(0, row+1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 2, 2, 2), 0, 0);
            add(tfDeviceHostName, cs);
            
            JLabel lblTcpPortNumber = new JLabel("TCP Port Number:");
            JTextField tfTcpPortNumber = new JTextField();
            tfTcpPortNumber.putClientProperty("help_page", "deviceProfile.html#tcpPortNumber");
            tfTcpPortNumber.setColumns(5);
            // gridx 1 puts the port field beside the host field, in the same two rows.
            cs = new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
            add(lblTcpPortNumber, cs);
            cs = new GridBagConstraints(1, row+1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 2, 2, 2), 0, 0);
            add(tfTcpPortNumber, cs);

            row += 2;
            // Device Network Settings (2nd row)
            JLabel lblMask = new JLabel("Subnet Mask:");
            JTextField tfMask = new JTextField();
            tfMask.putClientProperty("help_page", "deviceProfile.html#mask");
            tfMask.setColumns(15);
            cs = new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
            add(lblMask, cs);
            cs = new GridBagConstraints(0, row+1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 2, 2, 2), 0, 0);
            add(tfMask, cs);
            
            JLabel lblGateway = new JLabel("Default Gateway:");
            JTextField tfGateway = new JTextField();
            tfGateway.putClientProperty("help_page", "deviceProfile.html#gateway");
            tfGateway.setColumns(15);
            cs = new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
            add(lblGateway, cs);
            cs = new GridBagConstraints(1, row+1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 2, 2, 20), 0, 0);
            add(tfGateway, cs);

            row += 2;
            JLabel lblHeartbeatTimeout = new JLabel("Heartbeat Timeout:");
            JTextField tflHeartbeatTimeout = new JTextField();
            tflHeartbeatTimeout.putClientProperty("help_page", "deviceProfile.html#heartbeatTimeout");
            tflHeartbeatTimeout.setColumns(5);
            cs = new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
            add(lblHeartbeatTimeout, cs);
            cs = new GridBagConstraints(0, row+1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 2, 2, 2), 0, 0);
            add(tflHeartbeatTimeout, cs);
            
            JLabel lblEncription = new JLabel("Encryption:");
            JComboBox cmbEncryption = new JComboBox();
            cmbEncryption.putClientProperty("help_page", "deviceProfile.html#encryption");
            cs = new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
            add(lblEncription, cs);
            cs = new GridBagConstraints(1, row+1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 2, 2, 2), 0, 0);
            add(cmbEncryption, cs);
            
            
            
            JLabel lblFirmwareVersion = new JLabel("Firmware Version:");
            JTextField tfFirmwareVersion = new JTextField();
            tfFirmwareVersion.putClientProperty("help_page", "deviceProfile.html#firmwareVersion");
            tfFirmwareVersion.setColumns(7);
            // gridx 2 makes this the third column, so this row holds three label and field pairs.
            cs = new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
            add(lblFirmwareVersion, cs);
            cs = new GridBagConstraints(2, row+1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 2, 2, 2), 0, 0);
            add(tfFirmwareVersion, cs);
            
            row += 2;
            // Description
            JLabel lblDescription = new JLabel(resource.getString("fld_description"));
            // The text area is limited to 160 characters. It wraps lines and asks for 3 visible
            // rows.
            taDescription = new LimitedLengthTextArea(160);
            taDescription.setLineWrap(true);
            taDescription.putClientProperty("help_page", "deviceProfile.html#description");
            taDescription.setRows(3);
            // gridwidth 3 lets the description span all three columns used above. Its field also
            // has weightx 1.0 and HORIZONTAL fill, so it stretches to the panel's width.
            cs = new GridBagConstraints(0, row, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
            add(lblDescription, cs);
            cs = new GridBagConstraints(0, row+1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0);
            add(taDescription, cs);
        }
    }
}
