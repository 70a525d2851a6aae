/*
 * Builds a Swing form for entering one SNMP-managed device and turns its contents into an
 * appliance object of the type given to the constructor. The constructor lays out the widgets
 * through initComponents. setHeartbeatSettings must then supply the heartbeat default and bounds
 * that validateComponents and reset rely on. validateComponents returns the first error message or
 * null, and getDevice copies the fields into a newly reflected instance. An item listener on the
 * SNMP version combo keeps the version 1/2c community fields and the version 3 fields mutually
 * enabled.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.ServerTechPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Pane for adding an SNMP PDU device
 */
public class SNMPPduInputPane extends JPanel implements DeviceProducer {

    private static final long serialVersionUID = -6487683964843076328L;

	private JLabel lblDevName;   
 	private LimitedLengthTextField tfDevName;

	private JLabel lblDevIP;   
	private LimitedLengthTextField tfDevIP;
	
	/**
	 * Parsed into an Integer in getDevice and stored as the UDP port; the form has no field to
	 * change it.
	 */
	private String defaultDevicePort = "161";
	
	private JLabel lblDescription;   
	private LimitedLengthTextArea taDescription;

	private JLabel lblUser;   
	private LimitedLengthTextField tfUser;
	
	private JLabel lblPass;   
	private LimitedLengthPasswordField pfPassword;
		
    private JLabel lblSnmpVersion;   
    // JComboBox
    private JComboBox snmpVersion;

    private JPanel snmpV2Param;
    
	private JLabel lblRoCommunity;   
	private LimitedLengthTextField tfRoCommunity;

	private JLabel lblRwCommunity;   
	private LimitedLengthTextField tfRwCommunity;

	private JPanel snmpV3Param;

	private JLabel lblV3AuthProtocol;   
	private JComboBox tfV3AuthProtocol;

	private JLabel lblV3AuthPassphrase;   
    private LimitedLengthPasswordField tfV3AuthPassphrase;
	
	private JLabel lblV3PrivacyProtocol;   
	private JComboBox tfV3PrivacyProtocol;

	private JLabel lblV3PrivacyPassphrase;   
    private LimitedLengthPasswordField tfV3PrivacyPassphrase;
	
    private JLabel lblHeartbeatTimeout;
    private JTextField tfHeartbeatTimeout;

	/**
	 * All three stay 0 until setHeartbeatSettings runs, so it must be called before
	 * validateComponents or reset give meaningful results.
	 */
	private int defaultHeartbeatTimeout;
	private int minHeartbeatTimeout; 
	private int maxHeartbeatTimeout;

    private ApplianceType applianceType; 
    private CCContext ctx;
    private CCResourceBundle resource;

	/**
	 * When false, the password label and field are hidden, but the user name field stays visible.
	 */
	private boolean displayLogin = true;
            
    /**
     * Keeps the context and the resource bundle it provides for every label and message, then
     * decides login visibility before initComponents so the hiding step sees the final flag.
     */
    public SNMPPduInputPane(CCContext ctx, ApplianceType applianceType){
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.applianceType = applianceType;
        
        // Compares the reflected class name stored in the type's primary key with the class name
        // of ServerTechPdu, so only that one type hides the password.
        if (ServerTechPdu.class.getName().equals(((ApplianceTypePK)applianceType.getPrimaryKey()).getApplianceClassName()))
        	this.displayLogin = false;
                        
        this.setLayout( new GridBagLayout() );
        this.putClientProperty("help_page", "addSNMPPdu.html");
        initComponents();
    }
    
    /**
     * Fills a three-column grid row by row, with the counter line advanced after the last cell of
     * each row. The rows are: name and address labels, then their fields, user and password
     * labels, then their fields, version and heartbeat labels, then their inputs, a spacer, the
     * version 2 panel, a spacer, the version 3 panel, a spacer, the description label and the
     * description area.
     */
    public void initComponents(){
    	int line = 0;
        lblDevName = new JLabel(resource.getString("fld_device_name") + "*");
        // begin layout component
        this.add(lblDevName, new GridBagConstraints(0,line,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        lblDevIP = new JLabel(resource.getString("fld_ip_address_hostname") + "*");
        this.add(lblDevIP, new GridBagConstraints(1,line,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        // Empty panel in column 2 with weightx 1.0 soaks up spare width so the real fields stay
        // packed at the left; row 1 of this column is later given to the configure-all-ports
        // checkbox.
        this.add(new JPanel(), new GridBagConstraints(2,line++,1,1,1.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));

        tfDevName = new LimitedLengthTextField(64);
        tfDevName.putClientProperty("help_page", "addSNMPPdu.html#deviceName");
        tfDevName.setColumns(20);
        // Pinning the minimum to the preferred size stops GridBagLayout from shrinking the field
        // to a sliver when the window is narrow; the same pattern follows for the other text
        // fields.
        tfDevName.setMinimumSize(tfDevName.getPreferredSize());
        this.add(tfDevName, new GridBagConstraints(0,line,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,20),0,0));
         
        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.putClientProperty("help_page", "addSNMPPdu.html#deviceIP");
        tfDevIP.setColumns(20);
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        this.add(tfDevIP, new GridBagConstraints(1,line++,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        tfUser = new LimitedLengthTextField(64);
        pfPassword = new LimitedLengthPasswordField(64);
        
        lblUser = new JLabel(resource.getString("fld_user_name"));
        this.add(lblUser, new GridBagConstraints(0,line,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        lblPass= new JLabel(resource.getString("fld_password"));
        this.add(lblPass, new GridBagConstraints(1,line++,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        tfUser.putClientProperty("help_page", "addDominionPX.html#userName");
        tfUser.setColumns(20);
        tfUser.setMinimumSize(tfUser.getPreferredSize());
        this.add(tfUser, new GridBagConstraints(0,line,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        pfPassword.putClientProperty("help_page", "addDominionPX.html#password");
        pfPassword.setColumns(20);
        pfPassword.setMinimumSize(pfPassword.getPreferredSize());
        this.add(pfPassword, new GridBagConstraints(1,line++,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        // Hides only after both widgets are added, so their grid cells still exist and the layout
        // does not shift when the flag changes per type.
        if (!displayLogin) {
            lblPass.setVisible(false);
            pfPassword.setVisible(false);
            
        }
        
    	lblSnmpVersion = new JLabel(resource.getString("fld_snmp_agent_version") + " *");
        this.add(lblSnmpVersion, new GridBagConstraints(0,line,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

    	lblHeartbeatTimeout = new JLabel(resource.getString("fld_heartbeat_short") + "*");
        this.add(lblHeartbeatTimeout, new GridBagConstraints(1,line++,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        snmpVersion = new JComboBox();
        snmpVersion.addItem("1/2c");
        snmpVersion.addItem("3");
        // Selecting before the listener is attached fires no event, so the starting enable states
        // are set directly on each widget below rather than by the listener.
        snmpVersion.setSelectedIndex(0);
        Dimension dim = snmpVersion.getPreferredSize();
        // Forces an 80-pixel width while keeping the combo's natural height; the two version 3
        // combos use the same sizing.
        dim.setSize(80,dim.getHeight());
        snmpVersion.setPreferredSize(dim);
        // Swing fires a DESELECTED event for the old item and then a SELECTED event for the new
        // one. For example, going from "1/2c" to "3" first runs the else branch for "1/2c" and
        // then the "3" branch, so the final enable state matches the new selection. The listener
        // uses fields assigned further down in initComponents, and it only runs on a later
        // selection change.
        snmpVersion.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// getItem is the item this event concerns, not necessarily the current selection,
				// which is why the ordering above matters.
				if (e.getItem().equals("3")) {
					tfRoCommunity.setEnabled(false);
					tfRwCommunity.setEnabled(false);
					tfV3AuthProtocol.setEnabled(true);
					tfV3AuthPassphrase.setEnabled(true);
					tfV3PrivacyProtocol.setEnabled(true);
					tfV3PrivacyPassphrase.setEnabled(true);
				}
				else {
					tfRoCommunity.setEnabled(true);
					tfRwCommunity.setEnabled(true);
					tfV3AuthProtocol.setEnabled(false);
					tfV3AuthPassphrase.setEnabled(false);
					tfV3PrivacyProtocol.setEnabled(false);
					tfV3PrivacyPassphrase.setEnabled(false);
				}
			}
		});
        this.add(snmpVersion, new GridBagConstraints(0,line,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
        
        // IntTextField bounds typed input to 0 to 99999 here; setHeartbeatSettings later lowers
        // the maximum to the configured bound.
        tfHeartbeatTimeout = new IntTextField(0, 99999);
        tfHeartbeatTimeout.putClientProperty("help_page", "addSNMPPdu.html#heartbeat");
        tfHeartbeatTimeout.setColumns(4);
        tfHeartbeatTimeout.setMinimumSize(tfHeartbeatTimeout.getPreferredSize());
        this.add(tfHeartbeatTimeout, new GridBagConstraints(1,line++,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        // Full-width empty panels at each spacer row only add vertical gaps between the groups.
        this.add(new JPanel(), new GridBagConstraints(0,line++,3,1,0.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
        
        // Nested GridBagLayout so the two community fields share one titled row independent of the
        // outer columns.
        snmpV2Param = new JPanel(new GridBagLayout());
    	snmpV2Param.setBorder(new TitledBorder(resource.getString("fld_snmpv2_parameters")));

        lblRoCommunity = new JLabel(resource.getString("fld_ro_snmp_community"));
        snmpV2Param.add(lblRoCommunity, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
        
        tfRoCommunity = new LimitedLengthTextField(64);
        tfRoCommunity.setColumns(20);
        tfRoCommunity.setMinimumSize(tfRoCommunity.getPreferredSize());
        snmpV2Param.add(tfRoCommunity, new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,10),0,0));
        
        lblRwCommunity = new JLabel(resource.getString("fld_rw_snmp_community"));
        snmpV2Param.add(lblRwCommunity, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
        
        tfRwCommunity = new LimitedLengthTextField(64);
        tfRwCommunity.setColumns(20);
        tfRwCommunity.setMinimumSize(tfRwCommunity.getPreferredSize());
        snmpV2Param.add(tfRwCommunity, new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
        
        this.add(snmpV2Param, new GridBagConstraints(0,line++,3,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        this.add(new JPanel(), new GridBagConstraints(0,line++,3,1,0.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
        
        snmpV3Param = new JPanel(new GridBagLayout());
    	snmpV3Param.setBorder(new TitledBorder(resource.getString("fld_snmpv3_parameters")));

        lblV3AuthProtocol = new JLabel(resource.getString("th_snmpv3_authentication_protocol") + ": ");
        snmpV3Param.add(lblV3AuthProtocol, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        tfV3AuthProtocol = new JComboBox();
        // The empty first entry means no protocol; validateComponents checks passphrase length
        // only when an index above 0 is chosen.
        tfV3AuthProtocol.addItem("");
        tfV3AuthProtocol.addItem("MD5");
        tfV3AuthProtocol.addItem("SHA-1");
        dim = tfV3AuthProtocol.getPreferredSize();
        dim.setSize(80,dim.getHeight());
        tfV3AuthProtocol.setPreferredSize(dim);
        tfV3AuthProtocol.setSelectedIndex(0);
        tfV3AuthProtocol.setMinimumSize(tfV3AuthProtocol.getPreferredSize());
        // Starts disabled because the initial version is "1/2c" and the listener has not run yet.
        tfV3AuthProtocol.setEnabled(false);
        snmpV3Param.add(tfV3AuthProtocol, new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,10),0,0));
        
        lblV3AuthPassphrase = new JLabel(resource.getString("th_snmpv3_authentication_password") + ": ");
        snmpV3Param.add(lblV3AuthPassphrase, new GridBagConstraints(2,1,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        tfV3AuthPassphrase = new LimitedLengthPasswordField(64);
        tfV3AuthPassphrase.setColumns(20);
        tfV3AuthPassphrase.setMinimumSize(tfV3AuthPassphrase.getPreferredSize());
        tfV3AuthPassphrase.setEnabled(false);
        snmpV3Param.add(tfV3AuthPassphrase, new GridBagConstraints(3,1,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        lblV3PrivacyProtocol = new JLabel(resource.getString("th_snmpv3_privacy_protocol") + ": ");
        snmpV3Param.add(lblV3PrivacyProtocol, new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        tfV3PrivacyProtocol = new JComboBox();
        tfV3PrivacyProtocol.addItem("");
        tfV3PrivacyProtocol.addItem("AES-128");
        tfV3PrivacyProtocol.addItem("DES");
        dim = tfV3PrivacyProtocol.getPreferredSize();
        dim.setSize(80,dim.getHeight());
        tfV3PrivacyProtocol.setPreferredSize(dim);
        tfV3PrivacyProtocol.setSelectedIndex(0);
        tfV3PrivacyProtocol.setEnabled(false);
        snmpV3Param.add(tfV3PrivacyProtocol, new GridBagConstraints(1,2,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,10),0,0));
        
        lblV3PrivacyPassphrase = new JLabel(resource.getString("th_snmpv3_privacy_password") + ": ");
        snmpV3Param.add(lblV3PrivacyPassphrase, new GridBagConstraints(2,2,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        tfV3PrivacyPassphrase = new LimitedLengthPasswordField(64);
        tfV3PrivacyPassphrase.setColumns(20);
        tfV3PrivacyPassphrase.setMinimumSize(tfV3PrivacyPassphrase.getPreferredSize());
        tfV3PrivacyPassphrase.setEnabled(false);
        snmpV3Param.add(tfV3PrivacyPassphrase, new GridBagConstraints(3,2,1,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
        
        this.add(snmpV3Param, new GridBagConstraints(0,line++,3,1,0,0,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        this.add(new JPanel(), new GridBagConstraints(0,line++,3,1,0.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
        
        lblDescription = new JLabel(resource.getString("fld_description"));
        this.add(lblDescription, new GridBagConstraints(0,line++,3,1,0.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
                
        taDescription = new LimitedLengthTextArea(160);
        taDescription.setLineWrap(true);
        taDescription.setRows(3);
        taDescription.putClientProperty("help_page", "addSNMPPdu.html#description");
        JScrollPane jspDescription = new JScrollPane(taDescription);
        jspDescription.setPreferredSize(new Dimension(100,50));
        // Moves the text area's border onto the scroll pane so the frame surrounds the scrolled
        // region rather than the text inside it.
        jspDescription.setBorder(taDescription.getBorder());
        taDescription.setBorder(null);
        this.add(jspDescription, new GridBagConstraints(0,line++,3,1,0.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
     
        // end layout component
    }

    /**
     * Provides the call back for the configure all ports checkbox.  The
     * caller will add the context sensitive panel.  This method will place
     * the configure all ports checkbox where it is defined.
     * @param check {@link JCheckBox} The panel adds the button to the one and only
     * grid position.
     */
    public void addConfigureAllPortsCheckboxOnDefaultPosition(JCheckBox check) {
        // Column 2, row 1 is the spare cell beside the name and address fields; validate is needed
        // because a component is added after the panel may already be displayed.
        this.add(check, new GridBagConstraints(2, 1, 1, 1, 0, 0, 
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(
                        2, 20, 2, 2), 0, 0));
        this.validate();
    }

	public ApplianceType getDeviceType() {
		return applianceType;
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.devices.access.DeviceProducer#validateComponents()
	 */
	public String validateComponents() {
    	// Collects all inputs first; the checks then run in a fixed order and the first failing
    	// check's message is returned, with null meaning every check passed.
    	String deviceName = tfDevName.getText();
    	String devIP = tfDevIP.getText();

    	String heartbeat = tfHeartbeatTimeout.getText();
    	String roCommunity = tfRoCommunity.getText();
    	String rwCommunity = tfRwCommunity.getText();
    	String authPass = new String(tfV3AuthPassphrase.getPassword());
    	String priPass = new String(tfV3PrivacyPassphrase.getPassword());

    	String deviceDescription = taDescription.getText();
    	
        // Name rules: non-empty, at most 64 characters, then the device name format check.
        if (ValidationUtils.checkEmptyString(deviceName)) {
            return resource.getString("hdr_add_appliance_name_miss");
        }

        int maxSize = 64;
        if (ValidationUtils.isLengthBiggerThan(deviceName, maxSize)) {
            return resource.getString("hdr_add_appliance_name_long");
        }
        
        if (!ValidationUtils.validateDeviceName(deviceName)) {
            return resource.getString("hdr_add_appliance_name_wrong");
        }

          // Address rules: non-empty, at most 255 characters, then an address check whose
          // acceptance of host names depends on the session's DNS setting.
          if (ValidationUtils.checkEmptyString(devIP)) {
              return resource.getString("hdr_add_appliance_address_miss");
          }
          if (!ValidationUtils.isLengthLesserOrEqualTo(devIP, 255)) {
              return resource.getString("hdr_edit_appliance_ip_address_wrong");
          }
          if (!ValidationUtils.validateAddress(devIP, ctx.getAccess().getLoginSession().getDnsEnabled())) {
              return resource.getString("hdr_add_appliance_address_wrong");
          }

    	
        if (ValidationUtils.checkEmptyString(heartbeat)) {
            return resource.getString("hdr_edit_appliance_heartbeat_miss");
        }

        // For version 1/2c only the read-write community is required; the read-only community may
        // stay empty.
        if( snmpVersion.getSelectedIndex() == 0 && ValidationUtils.checkEmptyString(rwCommunity)) 
        	return resource.getString("hdr_add_appliance_community_miss");

        // For version 3 each passphrase must be 8 to 64 characters, but only when its protocol is
        // set. For example, auth protocol "MD5" with a 5-character passphrase fails, while an
        // empty protocol with any passphrase passes.
        if( snmpVersion.getSelectedIndex() == 1) {
        	if( tfV3AuthProtocol.getSelectedIndex() > 0 && (authPass == null || authPass.length() < 8 || authPass.length() > 64)) 
        		return resource.getString("hdr_snmpv3_trap_destination_auth_password_size_error");

        	if( tfV3PrivacyProtocol.getSelectedIndex() > 0 && (priPass == null || priPass.length() < 8 || priPass.length() > 64)) 
        		return resource.getString("hdr_snmpv3_trap_destination_priv_password_size_error");
        	}
        
    	// A non-numeric heartbeat gets the same range message as an out-of-range one, with the min
    	// and max filled in as arguments.
    	if ( !ValidationUtils.validateNumber( tfHeartbeatTimeout.getText() ) ) {
    		return resource.getMessage("hdr_add_appliance_heartbeat_wrong", new Object[]{
    			Long.toString(minHeartbeatTimeout), 
    			Long.toString(maxHeartbeatTimeout)});    		
    	}
    		
        // Parses only after validateNumber accepted the text; the bounds are inclusive, so a value
        // equal to min or max passes.
        int heartbeatTimeout = new Integer(tfHeartbeatTimeout.getText()).intValue();
        if (heartbeatTimeout < minHeartbeatTimeout || heartbeatTimeout > maxHeartbeatTimeout) {
            return resource.getMessage("hdr_add_appliance_heartbeat_wrong", new Object[]{
            		Long.toString(minHeartbeatTimeout), 
            		Long.toString(maxHeartbeatTimeout)});
        }
        
        // Description length must be strictly under 250.
        maxSize = 250;
        if (!ValidationUtils.isLengthLesserThan(deviceDescription, maxSize)) {
                    return resource.getString("hdr_add_appliance_description_long");
        }

        return null;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.devices.access.DeviceProducer#getDevice()
	 */
	public Object getDevice() {
		// Stays null if the class cannot be loaded or instantiated, so callers receive null in
		// those cases.
		Appliance appliance = null;
		
		// The concrete class comes from the type's primary key, so the same form can yield
		// different appliance subclasses.
		try { 
			// Load the appliance class by name and instantiate it
			Class appClass = Class.forName( 
					((ApplianceTypePK)applianceType.getPrimaryKey()).getApplianceClassName() );
			appliance = (Appliance) appClass.newInstance(); 
			
	    	String devName = tfDevName.getText();
	    	String devIP = tfDevIP.getText();
	    	String description = taDescription.getText();
	    	String user = tfUser.getText();
	    	String pass = new String(pfPassword.getPassword());

	    	String roCommunity = tfRoCommunity.getText();
	    	String rwCommunity = tfRwCommunity.getText();
	    	String authProtocol = (String)tfV3AuthProtocol.getSelectedItem();
	    	String authPassphrase = new String(tfV3AuthPassphrase.getPassword());
	    	String privacyProtocol = (String)tfV3PrivacyProtocol.getSelectedItem();
	    	String privacyPassphrase = new String(tfV3PrivacyPassphrase.getPassword());
	    	// Index 0 ("1/2c") is stored as version 1 and any other index as 3.
	    	int sversion = (snmpVersion.getSelectedIndex() == 0) ? 1 : 3;

	    	Integer udpPortNumber = new Integer( this.defaultDevicePort );

			// The entered heartbeat is multiplied by 1000 before storage, e.g. 30 becomes 30000.
			// If the text does not parse, the value set by setHeartbeatSettings is kept as is.
			int heartbeat = this.defaultHeartbeatTimeout; 
			try {
				heartbeat = Integer.parseInt( tfHeartbeatTimeout.getText() );
				heartbeat = heartbeat *1000;
			}
			catch( NumberFormatException e ) {}

			
	    	// These three setters apply to every appliance class; the SNMP-specific fields below
	    	// are copied only when the instance is an SNMPPdu.
	    	appliance.setName(devName);
	    	appliance.setDescription(description);
	    	appliance.setApplianceTypeKey((ApplianceTypePK)applianceType.getPrimaryKey());

   		// All form values are copied regardless of the chosen version, so both community strings
   		// and version 3 settings reach the object. The protocol strings are the combo texts, with
   		// "" when none is selected.
   		if( appliance instanceof SNMPPdu ) {
   			((SNMPPdu) appliance).setIpAddress( devIP );
   			((SNMPPdu) appliance).setAccessUsername(user);
   			((SNMPPdu) appliance).setAccessPassword(pass);
   			((SNMPPdu) appliance).setSnmpVersion( sversion );
   			((SNMPPdu) appliance).setRoCommunityString( roCommunity );
   			((SNMPPdu) appliance).setRwCommunityString( rwCommunity );
   			((SNMPPdu) appliance).setAuthProtocol( authProtocol );
   			((SNMPPdu) appliance).setAuthPassphrase( authPassphrase );
   			((SNMPPdu) appliance).setPrivacyProtocol( privacyProtocol );
   			((SNMPPdu) appliance).setPrivacyPassphrase( privacyPassphrase );
   			((SNMPPdu) appliance).setUdpPortNumber( udpPortNumber );
   			((SNMPPdu) appliance).setCheckInterval( new Integer(heartbeat) );   			
		}
   		

        }
        catch (ClassNotFoundException exc) {
            // Each reflection failure is only printed; the method still returns, yielding null.
            exc.printStackTrace();
        }
        catch (InstantiationException exc) {
            exc.printStackTrace();
        }
        catch (IllegalAccessException exc) {
            exc.printStackTrace();
        }

        // Not validated here; callers are expected to run validateComponents first.
        return appliance; 
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.devices.access.DeviceProducer#reset()
	 */
	public void reset() {
		// Clears the text entries and restores the heartbeat default; the version combo and the
		// version 3 fields keep their current values.
		tfDevIP.setText("");
		tfDevName.setText("");
		taDescription.setText("");
		pfPassword.setText("");
		tfUser.setText("");
		tfRoCommunity.setText("");
    	tfRwCommunity.setText("");
		tfHeartbeatTimeout.setText( Integer.toString(defaultHeartbeatTimeout) );
		// Resets the name field limit to 64, matching the length check in validateComponents.
		tfDevName.setMaxLength(64);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.devices.access.DeviceProducer#getStatusMessage()
	 */
	public String getStatusMessage() {
		// Formats the status text with the appliance type's name as its single argument.
		return resource.getMessage("stm_add_dominion_ksx_device", new String[]{applianceType.getName()});
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.devices.access.DeviceProducer#setHeartbeatSettings(long, long, long, int)
	 */
	public void setHeartbeatSettings(long defHeartbeat, long minHeartbeat, long maxHeartbeat, int defTcpPort) {
		// Narrows each long to int, so values outside the int range would wrap. The heartbeat
		// field is then set to the default and its input maximum to the upper bound; defTcpPort is
		// not used by this form.
		this.defaultHeartbeatTimeout = (int)defHeartbeat;
		this.minHeartbeatTimeout = (int)minHeartbeat; 
		this.maxHeartbeatTimeout = (int)maxHeartbeat;
		this.tfHeartbeatTimeout.setText( Long.toString(defaultHeartbeatTimeout) );
		((IntTextField)tfHeartbeatTimeout).setMaximum(this.maxHeartbeatTimeout);
	}
	
	public void setDiscoveryDevice( DiscoveryAppliance discoveryDevice ) {
		// Prefills name, description and address from a discovered device; the address is written
		// as the numeric text from getHostAddress, not a host name.
		this.taDescription.setText(discoveryDevice.getDescription());
		this.tfDevName.setText(discoveryDevice.getName());
		this.tfDevIP.setText(discoveryDevice.getInetAddress().getHostAddress());
	}
}
