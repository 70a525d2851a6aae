/*
 * Builds and runs a Swing form for adding one network appliance of a given ApplianceType: name,
 * address, TCP port, credentials, heartbeat timeout, description and a local-access checkbox. The
 * constructor lays out the widgets, and setHeartbeatSettings supplies the heartbeat bounds and
 * default port that reset, validateComponents and getDevice rely on, so it has to be called before
 * validation. validateComponents returns the first error message or null. getDevice then creates
 * an Appliance subclass by reflection from the type's class name and copies the field values into
 * it. setDiscoveryDevice prefills name, description and address from a discovered appliance.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX4_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionViX;
import com.cydavik.cc.bl.objects.persistable.appliance.ERIC;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.guidedsetup.DiscoveryDevicePresenter;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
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

public class DominionInputPane extends JPanel implements DeviceProducer, DiscoveryDevicePresenter {

    static final long serialVersionUID = 0l;

    public static final String CMD_PREVIOUS = "CMD_PREVIOUS";
    public static final String CP_ADDRESS = "CP_ADDRESS";
    public static final String CP_NAME = "CP_NAME";
    public static final String CP_DESCRIPTION = "CP_DESCRIPTION";

    private JLabel lblDevName;
    private LimitedLengthTextField tfDevName;
    private JLabel lblDevIP;
    private LimitedLengthTextField tfDevIP;
    private JLabel lblDevicePort;
    /**
     * Held as text because it is written straight into the port field by reset and parsed back by
     * getDevice when the field holds no number.
     */
    private String defaultDevicePort = "5000"; // default value is set later
    private IntTextField tfDevicePort;
    private JLabel lblDescription;
    private LimitedLengthTextArea taDescription;
    private JLabel lblUser;
    private LimitedLengthTextField tfUser;
    private JLabel lblPass;
    private LimitedLengthPasswordField pfPassword;
    /**
     * Its appliance class name chooses the per-type behaviour here: the read-only port for ERIC,
     * the local-access setup in reset, and the concrete class built in getDevice.
     */
    private ApplianceType applianceType;
    private JLabel lblHeartbeatTimeout;
    private JTextField tfHeartbeatTimeout;
    private JCheckBox chkLocalAccess;

    /**
     * Wraps the local-access checkbox so reset can show it for the Dominion types it lists through
     * one call.
     */
    private HidingGroup localAccessGroup;

    /**
     * Kept in seconds, as typed in the form; getDevice multiplies a parsed field value by 1000.
     * Min and max stay 0 until setHeartbeatSettings runs, so a nonzero timeout fails validation
     * before that call.
     */
    private long defaultHeartbeatTimeout;
    private long minHeartbeatTimeout;
    private long maxHeartbeatTimeout;

    private CCContext ctx;
    private CCResourceBundle resource;

    // CONSTRUCTOR:

    /**
     * Construct a DominionInputPane.
     * @param ctx The CC context.
     * @param applianceType The appliance type. MUST NOT BE NULL.
     */
    public DominionInputPane( CCContext ctx, ApplianceType applianceType ) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.applianceType = applianceType;
        // GridBagLayout is required because every add in initComponents passes a
        // GridBagConstraints.
        setLayout( new GridBagLayout() );

        putClientProperty( "help_page", "addDominion.html" );
        initComponents();
    }

    // METHODS:

    public void initComponents() {
        // Rows of the grid: 0 name/IP labels, 1 name/IP fields, 2 user/password labels, 3 their
        // fields, 4 heartbeat/port labels, 5 heartbeat, port and checkbox, 6 description label, 7
        // description. The line++ on the last add of each row moves to the next one.
        int line = 0;
        lblDevName = new JLabel( resource.getString( "fld_device_name" ) + "*" );
        add( lblDevName, new GridBagConstraints(0, line, 2, 1, 0.1, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 0, 2, 0), 0, 0) );
        lblDevIP = new JLabel( resource.getString( "fld_device_ip" ) + "*" );
        add( lblDevIP, new GridBagConstraints(2, line, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0) );
        // An empty panel in column 4 with weightx 1.0 takes the spare width, so the fixed-size
        // fields stay packed to the left.
        add( new JPanel(), new GridBagConstraints(4, line++, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 4), 0, 0) );
        tfDevName = new LimitedLengthTextField( 31 );
        tfDevName.putClientProperty( "help_page", "addDevice.html#deviceName");
        tfDevName.setColumns(25);
        // With a minimum equal to the preferred size, GridBagLayout does not shrink the field to a
        // sliver when the panel is narrower than its preferred width; the same is done for every
        // text field below.
        tfDevName.setMinimumSize( tfDevName.getPreferredSize() );
        add( tfDevName, new GridBagConstraints(0, line, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0) );
        tfDevIP = new LimitedLengthTextField( 255 );
        tfDevIP.putClientProperty( "help_page", "addDevice.html#deviceIP");
        tfDevIP.setColumns(30);
        tfDevIP.setMinimumSize( tfDevIP.getPreferredSize() );
        add( tfDevIP, new GridBagConstraints(2, line++, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0) );
        lblUser = new JLabel( resource.getString( "fld_user_name" ) + "*" );
        add( lblUser, new GridBagConstraints(0, line, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0) );
        lblPass = new JLabel( resource.getString( "fld_password" ) + "*" );
        add( lblPass, new GridBagConstraints(2, line++, 3, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0) );
        tfUser = new LimitedLengthTextField( 64 );
        tfUser.putClientProperty( "help_page", "addDevice.html#userName");
        tfUser.setColumns(20);
        tfUser.setMinimumSize( tfUser.getPreferredSize() );
        add( tfUser, new GridBagConstraints(0, line, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0) );
        pfPassword = new LimitedLengthPasswordField( 64 );
        pfPassword.putClientProperty( "help_page", "addDevice.html#password");
        pfPassword.setColumns(16);
        pfPassword.setMinimumSize( pfPassword.getPreferredSize() );
        add( pfPassword, new GridBagConstraints(2, line++, 3, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0) );
        lblHeartbeatTimeout = new JLabel( resource.getString( "fld_heartbeat_timeout" ) + "*" );
        add( lblHeartbeatTimeout, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0) );
        lblDevicePort = new JLabel( resource.getString( "fld_discovery_port_number_required" ) );
        add( lblDevicePort, new GridBagConstraints(2, line++, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0) );
        // Accepts 0 to 99999 at first; setHeartbeatSettings later lowers or raises the maximum to
        // the configured heartbeat limit.
        tfHeartbeatTimeout = new IntTextField( 0, 99999 );
        tfHeartbeatTimeout .putClientProperty( "help_page", "addDevice.html#heartbeat");
        tfHeartbeatTimeout.setColumns(4);
        tfHeartbeatTimeout.setMinimumSize( tfHeartbeatTimeout.getPreferredSize() );
        add( tfHeartbeatTimeout, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0) );
        // The widget accepts 0, but validateComponents still rejects ports below 1.
        tfDevicePort = new IntTextField( 0, 65535 );
        tfDevicePort.putClientProperty( "help_page", "addDevice.html#devicePort");
        tfDevicePort.setColumns(5);
        tfDevicePort.setMinimumSize(tfDevicePort.getPreferredSize());
        add( tfDevicePort, new GridBagConstraints(2, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0) );
        // For ERIC appliances the port cannot be edited, so the value written by
        // setHeartbeatSettings or reset is the one validated and stored.
        if( ERIC.class.getName().equals( applianceType.getApplianceClassName() ) ) {
            tfDevicePort.setEditable( false );
        }
        chkLocalAccess = new JCheckBox( resource.getString("fld_allow")  );
        GUIUtils.setIcons( ctx, chkLocalAccess );
        chkLocalAccess.putClientProperty( "help_page", "addDevice.html#localAccess");
        // The left inset of 70 shifts the checkbox away from the port field that shares row 5.
        add( chkLocalAccess, new GridBagConstraints(3, line++, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 70, 2, 4), 0, 0) );
        localAccessGroup = new HidingGroup();
        // Registering the checkbox lets reset show it through the group for the Dominion types it
        // lists.
        localAccessGroup.addComponent( chkLocalAccess, false );
        lblDescription = new JLabel( resource.getString( "fld_description" ) );
        add( lblDescription, new GridBagConstraints(0, line++, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0) );
        taDescription = new LimitedLengthTextArea( 160 );
        taDescription.setLineWrap( true );
        taDescription.setRows(3);
        taDescription.putClientProperty( "help_page", "addDevice.html#description");
        JScrollPane jspDescription = new JScrollPane( taDescription );
        jspDescription.setPreferredSize( new Dimension( 100, 50 ) );
        // The scroll pane takes over the text area's border and the area's own border is cleared,
        // so the box is drawn with one border instead of two nested ones.
        jspDescription.setBorder( taDescription.getBorder() );
        taDescription.setBorder( null );
        // Spans all five columns with weightx 1.0, so the description stretches with the panel
        // width.
        add( jspDescription, new GridBagConstraints(0, line++, 5, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0) );
    }

    public  JCheckBox getChkLocalAccess() {
        return chkLocalAccess;
    }

    /**
     * Only the reference changes: getDevice then reads the selection of the given box, while the
     * panel and localAccessGroup keep the box built in initComponents.
     */
    public void setChkLocalAccess( JCheckBox chkLocalAccess ) {
        this.chkLocalAccess = chkLocalAccess;
    }

    /**
     * Column 4, row 1 places the box beside the address field, in the cell the filler panel leaves
     * open; validate() lays the panel out again so the box is shown at once.
     */
    public void addConfigureAllPortsCheckboxOnDefaultPosition( JCheckBox check ) {
        add( check, new GridBagConstraints( 4, 1, 1, 1, 0.1, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets( 2, 25, 2, 4 ), 0, 0 ) );
        validate();
    }


    public ApplianceType getDeviceType() {
        return applianceType;
    }

    @Override
    public String validateComponents() {
        // The fields are read in their on-screen order and the first failing check returns its
        // message, so the user sees one error at a time; null means every check passed.
        String deviceName = tfDevName.getText();
        String devIP = tfDevIP.getText();
        String devPort = tfDevicePort.getText();
        String user = tfUser.getText();
        String pass = new String( pfPassword.getPassword() );
        Integer tcpPortNumber = null;
        String deviceDescription = taDescription.getText();

        // Check the device name
        if ( ValidationUtils.checkEmptyString(deviceName) ) {
            return resource.getString( "hdr_add_appliance_name_miss" );
        }

        // Every branch below sets 32, so each appliance type ends up with a 32-character name
        // limit.
        int maxSize = 32;
        if ( applianceType.getApplianceClassName().equals( DominionSXRDM.class.getName() )) {
            maxSize = 32;
        }
        else if ( applianceType.getApplianceClassName().equals( DominionKX2.class.getName() )
        || applianceType.getApplianceClassName().equals( DominionViX.class.getName() )
        || applianceType.getApplianceClassName().equals(DominionSX2.class.getName()) ) {
        	maxSize = 32;
        }
        else if ( applianceType.getApplianceClassName().equals( DominionKX3.class.getName() )
        		|| applianceType.getApplianceClassName().equals(DominionLX2.class.getName()) ) {
        	maxSize = 32;
        }else if ( applianceType.getApplianceClassName().equals( DominionKX4_101.class.getName() ) ) {
        	maxSize = 32;
        }
        else if ( applianceType.getApplianceClassName().equals( DominionKSX2.class.getName() )) {
            maxSize = 32;
        }

        if (ValidationUtils.isLengthBiggerThan( deviceName, maxSize ) ) {
            return resource.getString( "hdr_add_appliance_name_long" );
        }

        if (!ValidationUtils.validateDeviceName( deviceName ) ) {
            return resource.getString( "hdr_add_appliance_name_wrong" );
        }

        // Check the device IP
        if ( ValidationUtils.checkEmptyString(devIP) ) {
            return resource.getString( "hdr_add_appliance_address_miss" );
        }

        if (!ValidationUtils.isLengthLesserOrEqualTo( devIP, 255 ) ) {
            return resource.getString( "hdr_edit_appliance_ip_address_wrong" );
        }

        // Whether host names are accepted next to literal addresses depends on the DNS setting of
        // the current login session.
        if (!ValidationUtils.validateAddress(devIP, ctx.getAccess().getLoginSession().getDnsEnabled())) {
            return resource.getString( "hdr_add_appliance_address_wrong" );
        }

        // Check the device port number
        if ( ValidationUtils.checkEmptyString(devPort) ) {
            return resource.getString( "hdr_add_appliance_port_miss" );
        }

        // A numeric string is parsed and then range-checked: "0" or "70000" get the port error,
        // and so does a non-numeric entry such as "50a0".
        if (ValidationUtils.validateNumber(devPort) ) {
            tcpPortNumber = new Integer( devPort );
            if ( tcpPortNumber != null && (tcpPortNumber.intValue() < 1 || tcpPortNumber.intValue() > 65535) ) {
                return resource.getString( "hdr_add_appliance_port_wrong" );
            }
        } else {
            return resource.getString( "hdr_add_appliance_port_wrong" );
        }

        // Username
        if ( ValidationUtils.checkEmptyString(user) ) {
            return resource.getString( "hdr_add_appliance_username_miss" );
        }

        // 64 matches the maximum length given to the user field in initComponents.
        if (!ValidationUtils.isLengthLesserOrEqualTo( user, 64 ) ) {
            return resource.getString( "hdr_add_user_name_long" );
        }

        // Check the password
        if ( ValidationUtils.checkEmptyString(pass) ) {
            return resource.getString( "hdr_add_appliance_password_miss" );
        }

        // Heartbeat timeout
        if ( ValidationUtils.checkEmptyString(tfHeartbeatTimeout.getText()) ) {
            return resource.getString( "hdr_add_appliance_heartbeat_miss" );
        }

        // The bounds in the message come from setHeartbeatSettings, so the user sees the allowed
        // range.
        if (!ValidationUtils.validateNumber(tfHeartbeatTimeout.getText()) ) {
            return resource.getMessage( "hdr_add_appliance_heartbeat_wrong", new Object[]{Long.toString(minHeartbeatTimeout), Long.toString(maxHeartbeatTimeout)} );
        } else {
            int heartbeatTimeout = new Integer(tfHeartbeatTimeout.getText());
            // The check runs on the seconds typed in the form, before getDevice converts them to
            // milliseconds.
            if ( heartbeatTimeout < minHeartbeatTimeout || heartbeatTimeout > maxHeartbeatTimeout ) {
                return resource.getMessage( "hdr_add_appliance_heartbeat_wrong", new Object[]{Long.toString(minHeartbeatTimeout), Long.toString(maxHeartbeatTimeout)} );
            }
        }

        // The description has to be shorter than 250 characters by this check.
        if (!ValidationUtils.isLengthLesserThan( deviceDescription, 250 ) ) {
            return resource.getString( "hdr_add_appliance_description_long" );
        }
        return null;
    }

    @Override
    public Object getDevice() {
        Appliance appliance = null;

        try {
            // The concrete class is taken from the type's primary key and needs a public
            // no-argument constructor; if loading or instantiation fails, the stack trace is
            // printed and null is returned.
            Class appClass = Class.forName( ((ApplianceTypePK)applianceType.getPrimaryKey()).getApplianceClassName() );
            appliance = (Appliance)appClass.newInstance();

            String devName = this.tfDevName.getText();
            String devIP = this.tfDevIP.getText();
            String devPort = tfDevicePort.getText();
            String description = taDescription.getText();

            String user = this.tfUser.getText();
            String pass = new String( this.pfPassword.getPassword() );
            // Defaults are set up first, so a port or heartbeat field that does not parse leaves
            // the values from setHeartbeatSettings in place.
            Integer tcpPortNumber = new Integer( this.defaultDevicePort ); // default value
            long heartbeat = this.defaultHeartbeatTimeout; // default value

            // Try to use port from the text field
            try {
                tcpPortNumber = new Integer( devPort );
            } catch (NumberFormatException e) {
            }

            // Try to use value from the text field
            try {
                heartbeat = Long.parseLong( tfHeartbeatTimeout.getText() );
                // For example, a typed "30" becomes 30000 ms before it is stored as the heartbeat
                // interval.
                heartbeat = heartbeat * 1000; // Convert from seconds to milliseconds
            } catch (NumberFormatException e) {
            }

            appliance.setName( devName );
            appliance.setDescription( description );
            appliance.setApplianceTypeKey( (ApplianceTypePK)applianceType.getPrimaryKey() );

            // Set common fields if the device is network manageable
            if ( appliance instanceof NetworkManageable && appliance instanceof RDMAppliance ) {
                // device must be an RDMAppliance
                ((RDMAppliance)appliance).setIpAddress( devIP );
                ((RDMAppliance)appliance).setAccessUsername( user );
                ((RDMAppliance)appliance).setAccessPassword( pass );
                ((RDMAppliance)appliance).setTcpPortNumber( tcpPortNumber );
                ((RDMAppliance)appliance).setHeartbeatInterval( new Long(heartbeat) );
            }

            // The instanceof tests cover these four classes and any subclasses of them; the access
            // flag is the string "*" when the box is ticked and "-" when it is not.
            if ( appliance instanceof DominionSXRDM ||
                    appliance instanceof DominionKX2 ||
                    appliance instanceof DominionKSX2 ||
                    appliance instanceof DominionKX2_101 ) {
                RDMAppliance rdmAppliance = (RDMAppliance)appliance;
                rdmAppliance.setAccess( chkLocalAccess.isSelected() ? "*" : "-" );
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

    @Override
    public void reset() {
        // Puts the form back to the defaults from setHeartbeatSettings; calling it before that
        // call writes the field initializers' values ("5000" and 0) instead.
        tfDevIP.setText( "" );
        tfDevName.setText( "" );
        taDescription.setText( "" );
        pfPassword.setText("");
        tfUser.setText( "" );
        this.tfDevicePort.setText( defaultDevicePort );
        this.tfHeartbeatTimeout.setText( Long.toString(defaultHeartbeatTimeout) );
        // Each listed Dominion type shows the local-access checkbox cleared. Every branch,
        // including the final else, sets a name limit of 32, the same limit validateComponents
        // checks.
        if ( applianceType.getApplianceClassName().equals( DominionSXRDM.class.getName() )) {
            localAccessGroup.setVisible( true );
            chkLocalAccess.setSelected( false );
            this.tfDevName.setMaxLength( 32 );
        }
        else if ( applianceType.getApplianceClassName().equals( DominionKX2.class.getName() ) ||
                  applianceType.getApplianceClassName().equals( DominionViX.class.getName() ) ||
                  applianceType.getApplianceClassName().equals( DominionKX3.class.getName() ) ||
                  applianceType.getApplianceClassName().equals( DominionLX2.class.getName() )  ||
                  applianceType.getApplianceClassName().equals( DominionSX2.class.getName() ) || 
                  applianceType.getApplianceClassName().equals( DominionKX4_101.class.getName() )    
        ) {
                localAccessGroup.setVisible( true );
                chkLocalAccess.setSelected( false );
                this.tfDevName.setMaxLength( 32 );
            }
        else if ( applianceType.getApplianceClassName().equals( DominionKSX2.class.getName() )) {
            localAccessGroup.setVisible( true );
            chkLocalAccess.setSelected( false );
            this.tfDevName.setMaxLength( 32 );
        } else if ( applianceType.getApplianceClassName().equals( DominionKX2_101.class.getName() )) {
            localAccessGroup.setVisible( true );
            chkLocalAccess.setSelected( false );
            this.tfDevName.setMaxLength( 32 );
        } else {
            this.tfDevName.setMaxLength( 32 );
        }
    }

    @Override
    public String getStatusMessage() {
        // The message is filled with the display name of the appliance type, so the status line
        // names the model being added.
        return resource.getMessage( "stm_add_dominion_ksx_device", new String[]{applianceType.getName() } );
    }

    @Override
    public void setHeartbeatSettings( long defHeartbeat, long minHeartbeat, long maxHeartbeat, int defTcpPort ) {
        defaultHeartbeatTimeout = defHeartbeat;
        minHeartbeatTimeout = minHeartbeat;
        maxHeartbeatTimeout = maxHeartbeat;
        // Stored as text so reset can write it into the port field unchanged.
        defaultDevicePort = ""+defTcpPort;

        tfHeartbeatTimeout.setText( Long.toString( defaultHeartbeatTimeout ) );
        ((IntTextField) tfHeartbeatTimeout).setMaximum( (int) maxHeartbeatTimeout );
        tfDevicePort.setText(new Integer(defTcpPort).toString());
    }

    @Override
    public void setDiscoveryDevice(DiscoveryAppliance discoveryDevice) {
        // Only name, description and address are filled; port, user, password and heartbeat keep
        // their current values.
        this.taDescription.setText( discoveryDevice.getDescription() );
        this.tfDevName.setText( discoveryDevice.getName() );
        // AddDeviceIPSelector chooses one of the discovered device's addresses, taking into
        // account whether the login session has IPv6 enabled.
        AddDeviceIPSelector dips = new AddDeviceIPSelector( discoveryDevice, ctx.getAccess().getLoginSession().isIpv6Enabled() );
        this.tfDevIP.setText( dips.ip );
    }

    /**
     * These getters hand out the live widgets, so callers can read or prefill the form directly,
     * bypassing validateComponents.
     */
    public LimitedLengthTextField getTfDevName() {
        return tfDevName;
    }

    public LimitedLengthTextField getTfDevIP() {
        return tfDevIP;
    }

    public IntTextField getTfDevicePort() {
        return tfDevicePort;
    }

    public LimitedLengthTextField getTfUser() {
        return tfUser;
    }

    public LimitedLengthPasswordField getPfPassword() {
        return pfPassword;
    }

    public JTextField getTfHeartbeatTimeout() {
        return tfHeartbeatTimeout;
    }
}
