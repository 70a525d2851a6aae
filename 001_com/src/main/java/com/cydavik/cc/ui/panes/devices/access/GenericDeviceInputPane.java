/*
 * Builds a Swing form for a generic device with fields for name, address and description, checks
 * what was entered, and turns the entries into an Appliance object. The constructor lays out the
 * widgets once through initComponents. After that, callers use reset to fill or clear the fields,
 * validateComponents to get the first error message or null, and getDevice to build the appliance.
 * Prefill values reach reset as client properties set on the panel itself under CP_ADDRESS,
 * CP_NAME and CP_DESCRIPTION. The heartbeat and discovery hooks from its interfaces do nothing
 * here.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.guidedsetup.DiscoveryDevicePresenter;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GenericDeviceInputPane extends JPanel implements DeviceProducer, DiscoveryDevicePresenter {

    static final long serialVersionUID = 0;
    public static final String CMD_PREVIOUS = "CMD_PREVIOUS";
    /**
     * Client-property keys on this panel. reset reads each one as a one-time prefill for the
     * matching field and then removes it.
     */
    public static final String CP_ADDRESS = "CP_ADDRESS";
    public static final String CP_NAME = "CP_NAME";
    public static final String CP_DESCRIPTION = "CP_DESCRIPTION";

    private JLabel lblDevName;
    private LimitedLengthTextField tfDevName;
    private JLabel lblDevIP;
    private LimitedLengthTextField tfDevIP;
    private JLabel lblDescription;
    private LimitedLengthTextArea taDescription;

    private ApplianceType applianceType;

    private CCContext ctx;
    private CCResourceBundle resource;

    /**
     * The context and type are stored before initComponents runs, because the layout needs the
     * resource bundle for label text. getDevice later needs the type's primary key.
     */
    public GenericDeviceInputPane(CCContext ctx, ApplianceType applianceType) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.applianceType = applianceType;
        this.setLayout(new GridBagLayout());
        this.putClientProperty("help_page", "addGenericDevice.html");
        this.initComponents();
    }

    public void initComponents() {
        // Grid row counter. Each label and each field gets its own row, because every constraint
        // post-increments it. Rows start at 1 in this pane.
        int line = 1;

        lblDevName = new JLabel(resource.getString("fld_device_name"));
        this.add(lblDevName, new GridBagConstraints(0, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 0), 0, 0));
        tfDevName = new LimitedLengthTextField(31);
        tfDevName.putClientProperty("help_page", "addDevice.html#deviceName");
        // The 31 columns match the 31 passed to the constructor, so the field is wide enough to
        // show a full-length name.
        tfDevName.setColumns(31);
        // GridBagLayout falls back to a component's minimum size when space is short. Pinning the
        // minimum to the preferred size stops the field from collapsing to a sliver.
        tfDevName.setMinimumSize(tfDevName.getPreferredSize());
        // Spans two columns with weightx 1, so this column takes the spare width. Fill NONE keeps
        // the field itself at its preferred size.
        this.add(tfDevName, new GridBagConstraints(0, line++, 2, 1, 1, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 0, 5, 4), 0, 0));

        lblDevIP = new JLabel(resource.getString("fld_device_ip"));
        this.add(lblDevIP, new GridBagConstraints(0, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.putClientProperty("help_page", "addDevice.html#deviceIP");
        // Only 24 columns are displayed, so longer addresses scroll horizontally inside the field.
        tfDevIP.setColumns(24);
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        this.add(tfDevIP, new GridBagConstraints(0, line++, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));


        lblDescription = new JLabel(resource.getString("fld_description"));
        this.add(lblDescription, new GridBagConstraints(0, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        taDescription = new LimitedLengthTextArea(160);
        taDescription.setLineWrap(true);
        taDescription.putClientProperty("help_page", "addDevice.html#description");
        taDescription.setRows(3);
        // The area's border is moved onto the scroll pane and then removed from the area, so only
        // one border is drawn around the visible box. The fixed preferred size keeps the three-row
        // area from setting the panel height.
        JScrollPane jspDescription = new JScrollPane(taDescription);
        jspDescription.setPreferredSize(new Dimension(100, 50));
        jspDescription.setBorder(taDescription.getBorder());
        taDescription.setBorder(null);
        // Fill HORIZONTAL lets the description box stretch with the panel width, unlike the other
        // fields.
        this.add(jspDescription, new GridBagConstraints(0, line++, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 4), 0, 0));
    }


    /**
     * Runs the checks in a fixed order and returns the localized message for the first one that
     * fails. Returns null when all pass. The order is: name empty, name syntax, name length under
     * 32, address empty, address format (judged with the login session's DNS-enabled flag), and
     * description length under 250. Example: a valid name with an empty address returns the
     * address-missing message, and the description is never checked.
     */
    public String validateComponents() {
        String devName = tfDevName.getText();
        String devIP = tfDevIP.getText();
        String deviceDescription = taDescription.getText();

        if (ValidationUtils.checkEmptyString(devName)) {
            return resource.getString("hdr_add_appliance_name_miss");
        }
        else if (!ValidationUtils.validateGenericDeviceName(devName)) {
            return resource.getString("hdr_add_appliance_name_wrong");
        }
        else if (!ValidationUtils.isLengthLesserThan(devName, 32)) {
            return resource.getString("hdr_add_appliance_name_long");
        }
        else if (ValidationUtils.checkEmptyString(devIP)) {
            return resource.getString("hdr_add_appliance_address_miss");
        }
        else if (!ValidationUtils.validateAddress(devIP,
                                                  ctx.getAccess().getLoginSession().getDnsEnabled())) {
            return resource.getString("hdr_add_appliance_address_wrong");
        }
        else if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250)) {
            return resource.getString("hdr_add_appliance_description_long");
        }
        else {
            return null;
        }
    }

    /**
     * Creates the appliance reflectively from the class name stored in the type's primary key. It
     * then copies the form's text into the new object. The named class needs an accessible
     * no-argument constructor and must be a Generic, because the address is set through that cast.
     * Reflection exceptions are only printed, not rethrown.
     */
    public Object getDevice() {
        // instantiate the class
        Appliance appliance = null;
        try {
            Class appClass = Class.forName(((ApplianceTypePK) applianceType.getPrimaryKey()).getApplianceClassName());
            appliance = (Appliance) appClass.newInstance();
        }
        catch (ClassNotFoundException exc) {
            exc.printStackTrace();
        }
        catch (InstantiationException exc) {
            exc.printStackTrace();
        }
        catch (IllegalAccessException exc) {
            exc.printStackTrace();
        }

        String devName = tfDevName.getText();
        String devIP = tfDevIP.getText();
        String description = taDescription.getText();

        // fill background object
        appliance.setName(devName);
        appliance.setDescription(description);
        // Links the new appliance to the type this pane was built for.
        appliance.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());

        // additional fields
        ((Generic) appliance).setIpAddress(devIP);
        
        return appliance;
    }

    /**
     * The type's display name is the only argument inserted into the message.
     */
    public String getStatusMessage() {
        return resource.getMessage("stm_add_dominion_ksx_device",
                                                            new String[] { applianceType.getName() });
    }

    /**
     * Each field takes its prefill property if one is set, and that property is then removed. A
     * later reset with nothing new set therefore blanks the field. Example: with CP_NAME set to
     * "rack1", the first reset shows "rack1" and the next one shows an empty name.
     */
    public void reset() {
        String ip = (String) this.getClientProperty(GenericDeviceInputPane.CP_ADDRESS);
        if (ip == null) {
            tfDevIP.setText("");
        }
        else {
            tfDevIP.setText(ip);
            this.putClientProperty(GenericDeviceInputPane.CP_ADDRESS, null);
        }

        String name = (String) this.getClientProperty(GenericDeviceInputPane.CP_NAME);
        if (name == null) {
            tfDevName.setText("");
        }
        else {
            tfDevName.setText(name);
            this.putClientProperty(GenericDeviceInputPane.CP_NAME, null);
        }

        String description = (String) this.getClientProperty(GenericDeviceInputPane.CP_DESCRIPTION);
        if (description == null) {
            taDescription.setText("");
        }
        else {
            taDescription.setText(description);
            this.putClientProperty(GenericDeviceInputPane.CP_DESCRIPTION, null);
        }
    }

    /**
     * Generic devices take no heartbeat settings, so all four values are ignored.
     */
    public void setHeartbeatSettings(long defHeartbeat, long minHeartbeat, long maxHeartbeat, int defTcpPort) {
        // Do nothing
    }

    /**
     * Discovery data is ignored, so fields are filled only through reset's client properties.
     */
    public void setDiscoveryDevice(DiscoveryAppliance discoveryDevice) {
        // Do nothing
    }

    /**
     * Returns the field itself, so callers can read or change its text directly.
     */
    public LimitedLengthTextField getTfDevName() {
        return tfDevName;
    }

    public LimitedLengthTextField getTfDevIP() {
        return tfDevIP;
    }
}
