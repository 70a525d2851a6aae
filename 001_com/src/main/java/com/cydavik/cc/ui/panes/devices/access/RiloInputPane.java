/*
 * Builds a Swing form for a Rilo appliance with fields for name, address, user name, password and
 * description. validateComponents checks the fields and returns the first error message, or null
 * when all pass. getDevice loads the appliance class named by the ApplianceType key, fills it
 * through Rilo setters, and always sets TCP port 80. getDevice does not validate, so
 * validateComponents should return null first. Callers can pre-fill name, address and description
 * by setting client properties, which reset() applies once and then clears.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.guidedsetup.DiscoveryDevicePresenter;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RiloInputPane extends JPanel implements DeviceProducer, DiscoveryDevicePresenter {

    static final long serialVersionUID = 0L;

    /**
     * Client property keys read by reset(). Each value is cleared once applied, so it pre-fills
     * the form only on the next reset.
     */
    public static final String CP_ADDRESS = "CP_ADDRESS";
    public static final String CP_NAME = "CP_NAME";
    public static final String CP_DESCRIPTION = "CP_DESCRIPTION";
    /**
     * Every appliance built by getDevice gets this port. setHeartbeatSettings ignores its
     * defTcpPort argument, so nothing else sets the port.
     */
    public static final int RILO_TCP_PORT = 80;

    // GUI Components
    private JLabel lblDevName;
    private LimitedLengthTextField tfDevName;

    private JLabel lblDevIP;
    private LimitedLengthTextField tfDevIP;

    private JLabel lblDescription;
    private LimitedLengthTextArea taDescription;

    private JLabel lblUser;
    private LimitedLengthTextField tfUser;

    private JLabel lblPass;
    private LimitedLengthPasswordField pfPassword;

    private ApplianceType applianceType;
    private CCContext ctx;
    private CCResourceBundle resource;

    /**
     * The resource bundle must be assigned before initComponents, because every label text is
     * looked up from it.
     */
    public RiloInputPane(CCContext ctx, ApplianceType appType) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.applianceType = appType;
        this.setLayout(new GridBagLayout());

        this.putClientProperty("help_page", "addRilo.html");

        initComponents();
    }

    /**
     * line is the GridBag row. Traced through: name label row 1, name field 2, address label 3,
     * address field 4, user and password labels 5, their fields 6, description label 7,
     * description scroll pane 8.
     */
    public void initComponents() {
        int line = 1;

        this.lblDevName = new JLabel(resource.getString("fld_device_name"));
        this.add(lblDevName, new GridBagConstraints(0, line++, 1, 1, 0d, 0d,
                                                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                                                    new Insets(5, 0, 2, 0), 0, 0));
        // The limit passed here, 31, sits just below the 32 used by the name length check in
        // validateComponents.
        this.tfDevName = new LimitedLengthTextField(31);
        this.tfDevName.putClientProperty("help_page", "addDevice.html#deviceName");
        this.tfDevName.setColumns(31);
        // Pinning the minimum size to the preferred size stops GridBagLayout from shrinking the
        // field when the panel is narrower than its preferred width.
        this.tfDevName.setMinimumSize(tfDevName.getPreferredSize());
        this.add(tfDevName, new GridBagConstraints(0, line++, 2, 1, 1d, 0d, GridBagConstraints.LINE_START,
                                                   GridBagConstraints.NONE, new Insets(2, 0, 5, 4), 0, 0));

        this.lblDevIP = new JLabel(resource.getString("fld_device_ip"));
        this.add(lblDevIP, new GridBagConstraints(0, line++, 1, 1, 0d, 0d, GridBagConstraints.LINE_START,
                                                  GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        this.tfDevIP = new LimitedLengthTextField(255);
        this.tfDevIP.putClientProperty("help_page", "addDevice.html#deviceIP");
        this.tfDevIP.setColumns(24);
        this.tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        this.add(tfDevIP, new GridBagConstraints(0, line++, 1, 1, 1d, 0d, GridBagConstraints.LINE_START,
                                                 GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

        this.lblUser = new JLabel(resource.getString("fld_user_name"));
        // line is not incremented here, so the password label shares this row in column 1.
        this.add(lblUser, new GridBagConstraints(0, line, 1, 1, 0d, 0d, GridBagConstraints.LINE_START,
                                                 GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        this.lblPass = new JLabel(resource.getString("fld_password"));
        this.add(lblPass, new GridBagConstraints(1, line++, 1, 1, 0d, 0d, GridBagConstraints.LINE_START,
                                                 GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

        this.tfUser = new LimitedLengthTextField(20);
        this.tfUser.putClientProperty("help_page", "addDevice.html#userName");
        this.tfUser.setColumns(20);
        this.tfUser.setMinimumSize(tfUser.getPreferredSize());
        // An ipadx of 150 adds 150 pixels of width beyond the field's own preferred size.
        this.add(tfUser, new GridBagConstraints(0, line, 1, 1, 1d, 0d, GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 150, 0));
        this.pfPassword = new LimitedLengthPasswordField(64);
        this.pfPassword.putClientProperty("help_page", "addDevice.html#password");
        this.pfPassword.setColumns(16);
        this.pfPassword.setMinimumSize(pfPassword.getPreferredSize());
        this.add(pfPassword, new GridBagConstraints(1, line++, 1, 1, 1d, 0d, GridBagConstraints.LINE_START,
                                                    GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

        this.lblDescription = new JLabel(resource.getString("fld_description"));
        this.add(lblDescription, new GridBagConstraints(0, line++, 1, 1, 0d, 0d, GridBagConstraints.LINE_START,
                                                        GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

        this.taDescription = new LimitedLengthTextArea(160);
        this.taDescription.setLineWrap(true);
        this.taDescription.putClientProperty("help_page", "addDevice.html#description");
        this.taDescription.setRows(3);
        // The area's border moves to the scroll pane and the area's own border is removed. The
        // frame then surrounds the whole scroll region, and no second border appears inside it.
        JScrollPane jspDescription = new JScrollPane(taDescription);
        jspDescription.setPreferredSize(new Dimension(100, 50));
        jspDescription.setBorder(taDescription.getBorder());
        taDescription.setBorder(null);
        // With HORIZONTAL fill, a column span of 2 and weightx 1, the description box takes the
        // full width of both columns. Its height stays at the 50 pixels of the preferred size.
        this.add(jspDescription, new GridBagConstraints(0, line++, 2, 1, 1d, 0d, GridBagConstraints.CENTER,
                                                        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
    }

    @Override
    public String validateComponents() {

        String devName = this.tfDevName.getText();
        String devIP = this.tfDevIP.getText();
        String user = this.tfUser.getText();
        String pass = new String(this.pfPassword.getPassword());
        String deviceDescription = this.taDescription.getText();

        if (ValidationUtils.checkEmptyString(devName)) {
            return resource.getString("hdr_add_appliance_name_miss");
        }
        if (!ValidationUtils.validateDeviceName(devName)) {
            return resource.getString("hdr_add_appliance_name_wrong");
        }
        if (!ValidationUtils.isLengthLesserThan(devName, 32)) {
            return resource.getString("hdr_add_appliance_name_long");
        }

        if (ValidationUtils.checkEmptyString(devIP)) {
            return resource.getString("hdr_add_appliance_address_miss");
        }
        // The login session's DNS setting is passed through, so address validation can depend on
        // it. This call needs ctx.getAccess().getLoginSession() to be non-null.
        if (!ValidationUtils.validateAddress(devIP, ctx.getAccess().getLoginSession().getDnsEnabled())) {
            return resource.getString("hdr_add_appliance_address_wrong");
        }

        // User name and password are checked only for emptiness. Their lengths are left to the
        // field limits.
        if (ValidationUtils.checkEmptyString(user)) {
            return resource.getString("hdr_add_appliance_username_miss");
        }
        if (ValidationUtils.checkEmptyString(pass)) {
            return resource.getString("hdr_add_appliance_password_miss");
        }
        
        // The description is checked last, so its length error appears only when every other field
        // passes.
        if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250)) {
            return resource.getString("hdr_add_appliance_description_long");
        }
        
        return null;
    }

    @Override
    public Object getDevice() {

        Appliance appliance = null;
        try {
            Class appClass = Class.forName(((ApplianceTypePK)this.applianceType.getPrimaryKey()).getApplianceClassName());
            // A reflection failure is printed, and execution continues with appliance still unset.
            appliance = (Appliance) appClass.newInstance();
        } catch (ClassNotFoundException exc) {
            exc.printStackTrace();
        } catch (InstantiationException exc) {
            exc.printStackTrace();
        } catch (IllegalAccessException exc) {
            exc.printStackTrace();
        }

        String devName = this.tfDevName.getText();
        String devIP = this.tfDevIP.getText();
        String description = this.taDescription.getText();
        String user = this.tfUser.getText();
        String pass = new String(this.pfPassword.getPassword());

        // Generic Appliance fields are set first. The address, credentials and port are set only
        // through the Rilo cast.
        appliance.setName(devName);
        appliance.setDescription(description);
        appliance.setApplianceTypeKey((ApplianceTypePK)this.applianceType.getPrimaryKey());

        ((Rilo) appliance).setIpAddress(devIP);
        ((Rilo) appliance).setAccessUsername(user);
        ((Rilo) appliance).setAccessPassword(pass);
        ((Rilo) appliance).setTcpPortNumber(new Integer(RiloInputPane.RILO_TCP_PORT));

        return appliance;
    }

    @Override
    public String getStatusMessage() {
        return resource.getMessage("stm_add_rilo_port_device", new String[] { this.applianceType.getName() });
    }

    @Override
    public void reset() {
        String ip = (String) this.getClientProperty(CP_ADDRESS);
        if (ip == null) {
            this.tfDevIP.setText("");
        } else {
            this.tfDevIP.setText(ip);
            this.putClientProperty(CP_ADDRESS, null);
        }
        
        String name = (String) this.getClientProperty(CP_NAME);
        if (name == null) {
            this.tfDevName.setText("");
        } else {
            this.tfDevName.setText(name);
            this.putClientProperty(CP_NAME, null);
        }

        String description = (String) this.getClientProperty(CP_DESCRIPTION);
        if (description == null) {
            this.taDescription.setText("");
        } else {
            this.taDescription.setText(description);
            this.putClientProperty(CP_DESCRIPTION, null);
        }
        
        // Credentials are never pre-filled. Every reset clears them.
        this.pfPassword.setText("");
        this.tfUser.setText("");
    }

    @Override
    public void setHeartbeatSettings(long defHeartbeat, long minHeartbeat, long maxHeartbeat, int defTcpPort) {
    }

    @Override
    public void setDiscoveryDevice(DiscoveryAppliance discoveryDevice) {
    }

    /**
     * These getters return the live components, so a caller can read or change the form's contents
     * directly.
     */
    public LimitedLengthTextField getTfDevName() {
        return tfDevName;
    }

    public LimitedLengthTextField getTfDevIP() {
        return tfDevIP;
    }

    public LimitedLengthTextField getTfUser() {
        return tfUser;
    }

    public LimitedLengthPasswordField getPfPassword() {
        return pfPassword;
    }
}
