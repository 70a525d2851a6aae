/*
 * Provides a Swing form for entering a power device's name, address, heartbeat timeout, user name,
 * password and description, laid out on a six-column GridBagLayout grid. setHeartbeatSettings
 * supplies the heartbeat bounds, the default heartbeat and the default port; until it runs, the
 * minimum and maximum are both zero, so validation rejects any nonzero heartbeat.
 * validateComponents checks the fields in a fixed order and returns the first error text, or null.
 * getDevice then builds an Appliance by reflection from the type's class name and, for a
 * DominionPX, copies the fields into it. reset and setDiscoveryDevice refill the same components,
 * and the getters hand out the live components themselves.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.guidedsetup.DiscoveryDevicePresenter;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class DominionPXInputPane
extends JPanel
implements DeviceProducer, DiscoveryDevicePresenter {

    static final long serialVersionUID = 0L;
    private JLabel lblDevName;
    private LimitedLengthTextField tfDevName;
    private JLabel lblDevIP;
        private LimitedLengthTextField tfDevIP;
    /**
     * Kept as text because getDevice parses it back into an Integer. setHeartbeatSettings replaces
     * it with its int argument turned into a string, so the value always stays numeric.
     */
    private String defaultDevicePort = "623";
    private JLabel lblDescription;
        private LimitedLengthTextArea taDescription;
    private JLabel lblUser;
        private LimitedLengthTextField tfUser;
    private JLabel lblPass;
        private LimitedLengthPasswordField pfPassword;
    private JLabel lblHeartbeatTimeout;
        private JTextField tfHeartbeatTimeout;

    /**
     * Shown in the field as is by reset and setHeartbeatSettings. getDevice falls back to it,
     * without scaling, only when the field text cannot be parsed.
     */
    private long defaultHeartbeatTimeout;      // default heartbeat
    /**
     * Compared directly against the raw field value in validateComponents, so it is in the field's
     * unit. Both bounds are also formatted into the range error message.
     */
    private long minHeartbeatTimeout;  // minimal heartbeat timeout
    private long maxHeartbeatTimeout;  // maximal heartbeat timeout
    private ApplianceType applianceType;

    private CCContext ctx;
    private CCResourceBundle resource;

    /**
     * The resource bundle must be set before initComponents runs, because every label text is read
     * from it.
     */
    public DominionPXInputPane(CCContext ctx, ApplianceType applianceType) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.applianceType = applianceType;
        setLayout(new GridBagLayout());
        // Names the pane's help page; each input field below sets an anchor within the same page
        // under the same key.
        putClientProperty("help_page", "addDominionPX.html");
        initComponents();
    }

    public void initComponents() {
        // Row index. The last add of each row post-increments it, which moves the following
        // components to the next row. Column 5 of row 0 holds an empty panel with weightx 1.0 that
        // takes up any extra width.
        int line = 0;
        lblDevName = new JLabel(resource.getString("fld_device_name") + "*");
        add(lblDevName, new GridBagConstraints(
                        0, line, 2, 1, 0.1, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(5, 0, 2, 0), 0, 0));

        lblDevIP = new JLabel(resource.getString("fld_ip_address_hostname") + "*");
        add(lblDevIP, new GridBagConstraints(
                        2, line, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

        lblHeartbeatTimeout = new JLabel(resource.getString("fld_heartbeat_short") + "*");
        add(lblHeartbeatTimeout, new GridBagConstraints(
                        4, line, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

        //      Provide empty space
        add(new JPanel(), new GridBagConstraints(
                        5, line++, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 4), 0, 0));

        // Pinning the minimum size to the preferred size stops GridBagLayout from shrinking the
        // field to almost nothing when the panel is narrower than its preferred width. The other
        // fields use the same step for the same reason.
        tfDevName = new LimitedLengthTextField(31);
        tfDevName.putClientProperty("help_page", "addDominionPX.html#deviceName");
        tfDevName.setColumns(25);
        tfDevName.setMinimumSize(tfDevName.getPreferredSize());

        add(tfDevName, new GridBagConstraints(
                        0, line, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.putClientProperty("help_page", "addDominionPX.html#deviceIP");
        tfDevIP.setColumns(20);
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        add(tfDevIP, new GridBagConstraints(
                        2, line, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

        // Created with the range 0 to 99999; setHeartbeatSettings later replaces the maximum. The
        // field is declared as a JTextField, so that method has to cast it back to IntTextField.
        tfHeartbeatTimeout = new IntTextField(0, 99999);
        tfHeartbeatTimeout.putClientProperty("help_page", "addDominionPX.html#heartbeat");
        tfHeartbeatTimeout.setColumns(4);
        tfHeartbeatTimeout.setMinimumSize(tfHeartbeatTimeout.getPreferredSize());
        add(tfHeartbeatTimeout, new GridBagConstraints(
                        4, line++, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

        lblUser = new JLabel(resource.getString("fld_user_name") + "*");
        add(lblUser, new GridBagConstraints(
                        0, line, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

        // The password label and field span columns 2 to 5, so in these rows they share the cell
        // that row 0 gives to the filler panel.
        lblPass = new JLabel(resource.getString("fld_password") + "*");
        add(lblPass, new GridBagConstraints(
                        2, line++, 4, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

        tfUser = new LimitedLengthTextField(64);
        tfUser.putClientProperty("help_page", "addDominionPX.html#userName");
        tfUser.setColumns(20);
        tfUser.setMinimumSize(tfUser.getPreferredSize());
        add(tfUser, new GridBagConstraints(
                        0, line, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "addDominionPX.html#password");
        pfPassword.setColumns(32);
        pfPassword.setMinimumSize(pfPassword.getPreferredSize());
        add(pfPassword, new GridBagConstraints(
                        2, line++, 4, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

        lblDescription = new JLabel(resource.getString("fld_description"));
        add(lblDescription, new GridBagConstraints(
                        0, line++, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));

        // The scroll pane takes over the text area's border and the area's own border is removed,
        // so a single border frames the scrolling region. The row spans all six columns with
        // weightx 1.0 so it stretches with the panel.
        taDescription = new LimitedLengthTextArea(160);
        taDescription.setLineWrap(true);
        taDescription.setRows(3);
        taDescription.putClientProperty("help_page", "addDominionPX.html#description");
        JScrollPane jspDescription = new JScrollPane(taDescription);
        jspDescription.setPreferredSize(new Dimension(100, 50));
        jspDescription.setBorder(taDescription.getBorder());
        taDescription.setBorder(null);
        add(jspDescription, new GridBagConstraints(
                        0, line++, 6, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
    }

    /**
     * Sets additional control along with this panel
     */
    public void addConfigureAllPortsCheckboxOnDefaultPosition(JCheckBox check) {
        // Column 5 of row 1 is the empty cell right of the heartbeat field; the 25-pixel left
        // inset separates the checkbox from it. validate() lays the panel out again, since the
        // checkbox can be added after the panel is on screen.
        add(check, new GridBagConstraints(
                        5, 1, 1, 1, 0.1, 0.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
        validate();
    }

    /**
     * @return the appliance type
     */
    public ApplianceType getDeviceType() {
        return applianceType;
    }

    /**
     * @see com.cydavik.cc.ui.panes.devices.access.DeviceProducer#validateComponents()
     */
    @Override
    public String validateComponents() {
        // All values are read once before any check; the password char array is turned into a
        // String so it can go through the same empty-string check.
        String deviceName = tfDevName.getText();
        String devIP = tfDevIP.getText();
        String heartbeat = tfHeartbeatTimeout.getText();
        String user = tfUser.getText();
        String pass = new String(pfPassword.getPassword());
        String deviceDescription = taDescription.getText();

        // Checks run in a fixed order: name, address, heartbeat presence, user, password,
        // heartbeat value, description. The first failure returns its message and the rest are
        // skipped.
        if (ValidationUtils.checkEmptyString(deviceName)) {
            return resource.getString("hdr_add_appliance_name_miss");
        }

        // Check for device name length
        int maxSize = 32;
        // Rejects only names longer than 32 characters, so a name of exactly 32 passes.
        if (ValidationUtils.isLengthBiggerThan(deviceName, maxSize)) {
            return resource.getString("hdr_add_appliance_name_long");
        }

        if (!ValidationUtils.validateDeviceName(deviceName)) {
            return resource.getString("hdr_add_appliance_name_wrong");
        }

        if (ValidationUtils.checkEmptyString(devIP)) {
            return resource.getString("hdr_add_appliance_address_miss");
        }

        if (!ValidationUtils.isLengthLesserOrEqualTo(devIP, 255)) {
            return resource.getString("hdr_edit_appliance_ip_address_wrong");
        }

        // The DNS flag of the current login session is passed along with the address, so whether
        // an address is accepted can depend on that session setting.
        if (!ValidationUtils.validateAddress(devIP, ctx.getAccess().getLoginSession().getDnsEnabled())) {
            return resource.getString("hdr_add_appliance_address_wrong");
        }

        if (ValidationUtils.checkEmptyString(heartbeat)) {
            return resource.getString("hdr_edit_appliance_heartbeat_miss");
        }

        if (ValidationUtils.checkEmptyString(user)) {
            return resource.getString("hdr_add_appliance_username_miss");
        }

        if (!ValidationUtils.isLengthLesserOrEqualTo(user, 64)) {
            return resource.getString("hdr_add_user_name_long");
        }

        if (ValidationUtils.checkEmptyString(pass)) {
            return resource.getString("hdr_add_appliance_password_miss");
        }

        if (ValidationUtils.checkEmptyString(tfHeartbeatTimeout.getText())) {
            return resource.getString("hdr_add_appliance_heartbeat_miss");
        } else if (!ValidationUtils.validateNumber(tfHeartbeatTimeout.getText())) {
            return resource.getMessage("hdr_add_appliance_heartbeat_wrong",
                new Object[] {
                    Long.toString(this.minHeartbeatTimeout),
                    Long.toString(this.maxHeartbeatTimeout) });
        }

        // The value is compared as given, with no scaling. Example: with bounds 30 and 600, "20"
        // fails and the message is formatted with "30" and "600", while "60" passes.
        int heartbeatTimeout = new Integer(tfHeartbeatTimeout.getText()).intValue();
        if (heartbeatTimeout < minHeartbeatTimeout ||
            heartbeatTimeout > maxHeartbeatTimeout) {

            return resource.getMessage("hdr_add_appliance_heartbeat_wrong",
                new Object[] {
                    Long.toString(this.minHeartbeatTimeout),
                    Long.toString(this.maxHeartbeatTimeout) });
        }

        // A strict less-than test, so the description may be at most 249 characters.
        if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250)) {
            return resource.getString("hdr_add_appliance_description_long");
        }

        // null tells the caller that every field passed.
        return null;
    }

    /**
     * @see com.cydavik.cc.ui.panes.devices.access.DeviceProducer#getDevice()
     */
    @Override
    public Object getDevice()
    {
        Appliance appliance = null;
        try {
            // The concrete class is named by the appliance type's primary key and is created
            // through its no-argument constructor. If the class cannot be found, created or
            // accessed, the stack trace is printed and the method returns null.
            Class appClass = Class.forName(((ApplianceTypePK) applianceType.getPrimaryKey()).getApplianceClassName());
            appliance = (Appliance) appClass.newInstance();

            String devName = tfDevName.getText();
            String devIP = tfDevIP.getText();
            String description = taDescription.getText();
            String user = tfUser.getText();
            String pass = new String(pfPassword.getPassword());

            // The port text is parsed here; it is numeric whether it is the initial "623" or a
            // value set by setHeartbeatSettings.
            Integer tcpPortNumber = new Integer(defaultDevicePort);
            long heartbeat = defaultHeartbeatTimeout;

            // the field holds seconds, the appliance expects milliseconds
            try {
                // Converts seconds to milliseconds: "60" becomes 60000. If the text does not
                // parse, heartbeat keeps defaultHeartbeatTimeout unmultiplied.
                heartbeat = Long.parseLong(tfHeartbeatTimeout.getText());
                heartbeat *= 1000;
            } catch (NumberFormatException e) {
                // keep the default heartbeat
            }

            // Name, description and type key are set on every created appliance, whatever its
            // class.
            appliance.setName(devName);
            appliance.setDescription(description);
            appliance.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());
            // Address, credentials, port and heartbeat are copied only when the created object is
            // a DominionPX; other classes get just the three common values above.
            if (appliance instanceof DominionPX) {
                ((DominionPX) appliance).setIpAddress(devIP);
                ((DominionPX) appliance).setAccessUsername(user);
                ((DominionPX) appliance).setAccessPassword(pass);
                ((DominionPX) appliance).setUdpPortNumber(tcpPortNumber);
                ((DominionPX) appliance).setHeartbeatInterval(heartbeat);
            }
        } catch (ClassNotFoundException exc) {
            exc.printStackTrace();
        } catch (InstantiationException exc) {
            exc.printStackTrace();
        } catch (IllegalAccessException exc) {
            exc.printStackTrace();
        }
        return appliance;
    }

    /**
     * @see com.cydavik.cc.ui.panes.devices.access.DeviceProducer#reset()
     */
    @Override
    public void reset()
    {
        // Clears every text input and puts the default heartbeat back, matching the state right
        // after setHeartbeatSettings.
        tfDevIP.setText("");
        tfDevName.setText("");
        taDescription.setText("");
        pfPassword.setText("");
        tfUser.setText("");
        tfHeartbeatTimeout.setText(Long.toString(defaultHeartbeatTimeout));
        tfDevName.setMaxLength(32);
    }

    /**
     * @see com.cydavik.cc.ui.panes.devices.access.DeviceProducer#getStatusMessage()
     */
    @Override
    public String getStatusMessage() {
        // The status text is built from the appliance type's display name.
        return resource.getMessage("stm_add_dominion_ksx_device",
            new String[] { applianceType.getName() });
    }


    @Override
    public void setHeartbeatSettings(long defHeartbeat, long minHeartbeat, long maxHeartbeat, int defTcpPort)  {
        // The bounds and the default are stored before the field is refilled, so validation and
        // reset use the new values at once.
        this.defaultHeartbeatTimeout = defHeartbeat;
        this.minHeartbeatTimeout = minHeartbeat;
        this.maxHeartbeatTimeout = maxHeartbeat;
        this.defaultDevicePort = "" + defTcpPort;
        tfHeartbeatTimeout.setText(Long.toString(defaultHeartbeatTimeout));
        ((IntTextField)tfHeartbeatTimeout).setMaximum((int)maxHeartbeatTimeout);
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.guidedsetup.DiscoveryDevicePresenter#setDiscoveryDevice(com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance)
     */
    @Override
    public void setDiscoveryDevice(DiscoveryAppliance discoveryDevice) {
        // Fills only description, name and address; user, password and heartbeat keep their
        // current values. The address is written as the numeric host address of the discovered
        // InetAddress, never a host name.
        taDescription.setText(discoveryDevice.getDescription());
        tfDevName.setText(discoveryDevice.getName());
        tfDevIP.setText(discoveryDevice.getInetAddress().getHostAddress());
    }

    /**
     * @return field tfDevName
     */
    public LimitedLengthTextField getTfDevName() {
        // Returns the live component, so any change a caller makes shows up in the form and in
        // later validation.
        return tfDevName;
    }

    /**
     * @return field tfDevIP
     */
    public LimitedLengthTextField getTfDevIP() {
        return tfDevIP;
    }

    /**
     * @return field tfUser
     */
    public LimitedLengthTextField getTfUser() {
        return tfUser;
    }

    /**
     * @return field pfPassword
     */
    public LimitedLengthPasswordField getPfPassword() {
        return pfPassword;
    }

    /**
     * @return field tfHeartbeatTimeout
     */
    public JTextField getTfHeartbeatTimeout() {
        return tfHeartbeatTimeout;
    }
}
