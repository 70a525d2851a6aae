/*
 * A Swing form that collects a device's name, address, HTTPS port, login credentials, check
 * interval and description, checks them, and turns them into an appliance object. The constructor
 * lays out the fields through initComponents. A caller is expected to call validateComponents
 * first, which returns the first error text or null. It then calls getDevice, which reads the same
 * fields, creates the appliance class named by the appliance type and fills it in. reset refills
 * the address, name and description from one-shot client properties (CP_ADDRESS, CP_NAME,
 * CP_DESCRIPTION) and blanks or defaults the rest.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.ZPENodegrid;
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

/**
 * ZPE Nodegrid device information input panel.
 */
public class ZPENodegridInputPane extends JPanel implements DeviceProducer, DiscoveryDevicePresenter
{
	static final long serialVersionUID = 13498798134345L;

	/**
	 * Uniquely identifies the properties name for specifying CP_ADDRESS in Component Properties.
	 */
	public final static String CP_ADDRESS =  "CP_ADDRESS";

	/**
	 * Uniquely identifies the properties name for specifying CP_NAME in Component Properties.
	 */
	public final static String CP_NAME = "CP_NAME";

	/**
	 * Uniquely identifies the properties name for specifying CP_DESCRIPTION in Component Properties.
	 */
	public final static String CP_DESCRIPTION = "CP_DESCRIPTION";
	
	/**
	 * The default port number to which to connect.
	 */
	private final static int DEFAULT_HTTPS_PORT = 443;
	
	/**
	 * Minimal and maximal configurable credentials check interval 
	 * (configurable device availability check interval).
	 */
	private final static int minCheckInterval = 30;
	/**
	 * Both bounds are in seconds, as typed in the interval field; getDevice multiplies the entered
	 * value by 1000 before storing it.
	 */
	private final static int maxCheckInterval = 1800;
	
	/**
	 * Serves both as the starting text of the interval field and as the fallback in getDevice when
	 * that text does not parse; 180 seconds is stored as 180000.
	 */
	private final static int DEFAULT_CHECK_INTERVAL = 180;
	

	private JLabel lblDevName;         //device name
	private LimitedLengthTextField tfDevName;

	private JLabel lblDevIP;           //device IP address
	private LimitedLengthTextField tfDevIP;

	private JLabel lblDescription;           //description
	private LimitedLengthTextArea taDescription;

	private JLabel lblUser;   // user name
	private LimitedLengthTextField tfUser;
	
	private JLabel lblPass;   // password
	private LimitedLengthPasswordField  pfPassword;


	private JLabel lblHttpsPort;           //HTTPs Port
	/**
	 * Declared as JTextField although an IntTextField is assigned, so this class only uses getText
	 * and setText on it.
	 */
	private JTextField tfHttpsPort;

	private JLabel lblCheckInterval;           //check interval
	private JTextField tfCheckInterval;
	
	// appliance type whose appliance class is instantiated by getDevice()
	private ApplianceType applianceType;
	
	/**
	 * Kept for the login session's DNS setting, which validateComponents reads on every call.
	 */
	private CCContext ctx;
	private CCResourceBundle resource;

	/**
	 * resource must be assigned before initComponents runs, because every label text is looked up
	 * through it.
	 */
	public ZPENodegridInputPane(CCContext ctx, ApplianceType applianceType) {
		this.ctx = ctx;
		resource = ctx.getResourceBundle();

		this.applianceType = applianceType;

		this.setLayout(new GridBagLayout());
		this.putClientProperty("help_page", "addZPENodegrid.html");

		initComponents();
	}

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    public void initComponents() {

        // Grid rows are numbered from 1 and increase top to bottom: name label, name field,
        // address and port labels, their fields, user and password labels, their fields, interval
        // label, interval field, description label, description box.
        int line = 1;
        lblDevName = new JLabel(resource.getString("fld_device_name") + "*");
        add(lblDevName, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 2, 0), 0, 0));
        ++line;
        // The same 31 is used for the column count. validateComponents separately rejects names
        // whose length fails its test against 32.
        tfDevName = new LimitedLengthTextField(31);
        tfDevName.putClientProperty("help_page", "addDevice.html#deviceName");
        tfDevName.setColumns(31);
        // Pinning the minimum to the preferred size stops GridBagLayout from shrinking the field
        // to its tiny default minimum when the panel is narrower than preferred.
        tfDevName.setMinimumSize(tfDevName.getPreferredSize());
        
        add(tfDevName, new GridBagConstraints(0, line, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 5, 4), 0, 0));
        ++line;
        lblDevIP = new JLabel(resource.getString("fld_device_ip") + "*");
        add(lblDevIP, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 2, 0), 0, 0));
        
        lblHttpsPort = new JLabel(resource.getString("fld_https_port_number_required"));
        add(lblHttpsPort, new GridBagConstraints(1, line, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 2, 0), 0, 0));
        ++line;
        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.putClientProperty("help_page", "addDevice.html#deviceIP");
        tfDevIP.setColumns(24);
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        add(tfDevIP, new GridBagConstraints(0, line, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 2, 4), 0, 0));

        // The range given here still admits 0; validateComponents separately requires 1 to 65535.
        tfHttpsPort = new IntTextField(0,65535);
        tfHttpsPort.setColumns(6);
        tfHttpsPort.setText( String.valueOf( DEFAULT_HTTPS_PORT ) );
        tfHttpsPort.setMinimumSize(tfHttpsPort.getPreferredSize());
        add(tfHttpsPort, new GridBagConstraints(1, line, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 2, 4), 0, 0));
        ++line;

        lblUser = new JLabel(resource.getString("fld_user_name") + "*");
        add(lblUser, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 2, 0), 0, 0));
        
        lblPass = new JLabel(resource.getString("fld_password") + "*");
        add(lblPass, new GridBagConstraints(1, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 0, 2, 0), 0, 0));
        ++line;
        
        tfUser = new LimitedLengthTextField(20);
        tfUser.putClientProperty("help_page", "addDevice.html#userName");
        tfUser.setColumns(20);
        tfUser.setMinimumSize(tfUser.getPreferredSize());
        // Extra horizontal padding widens the user text field.
        add(tfUser, new GridBagConstraints(0, line, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 2, 4), 150, 0));
        
        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "addDevice.html#password");
        pfPassword.setColumns(16);
        pfPassword.setMinimumSize(pfPassword.getPreferredSize());
        add(pfPassword, new GridBagConstraints(1, line, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 0, 2, 4), 0, 0));
        ++line;
        
        lblCheckInterval = new JLabel(resource.getString("lbl_check_interval_required"));
        add(lblCheckInterval, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 2, 0), 0, 0));
        ++line;
        tfCheckInterval = new IntTextField(0,1800);
        tfCheckInterval.setColumns(6);
        tfCheckInterval.setMinimumSize(tfCheckInterval.getPreferredSize());
        tfCheckInterval.setText( String.valueOf( DEFAULT_CHECK_INTERVAL ) );
        add(tfCheckInterval, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 2, 0), 0, 0));
        ++line;
        
        lblDescription = new JLabel(resource.getString("fld_description"));
        add(lblDescription, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 0, 2, 0), 0, 0));
        ++line;
        taDescription = new LimitedLengthTextArea(160);
        taDescription.setLineWrap(true);
        taDescription.putClientProperty("help_page", "addDevice.html#description");
        taDescription.setRows(3);
        
        // The scroll pane takes over the text area's border and the area's own border is removed,
        // so only one border is drawn around the scrolled text.
        JScrollPane jspDescription = new JScrollPane(taDescription);
        // With horizontal fill and weightx 1.0 the width stretches to the panel, while the height
        // stays at the 50 pixels given here.
        jspDescription.setPreferredSize(new Dimension(100, 50));
        jspDescription.setBorder(taDescription.getBorder());
        taDescription.setBorder(null);
        add(jspDescription, new GridBagConstraints(0, line, 2, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(2, 0, 2, 0), 0, 0));
        ++line;

    }

	/**
	 * Puts a caller-supplied check box in the second column of grid row 2, the row of the device
	 * name field, indented 25 pixels; validate() lays the panel out again because this can happen
	 * after the form is shown.
	 */
	public void addConfigureAllPortsCheckboxOnDefaultPosition(JCheckBox check) {

        this.add(check, new GridBagConstraints(  1, 2, 1, 1, .1, 0,
    			java.awt.GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    			new java.awt.Insets(2, 25, 2, 4), 0, 0));

        this.validate();		
	}

	@Override
	public String validateComponents() {
		// Checks run in a fixed order and the first failure returns its message: name empty, name
		// pattern, name length, address empty, address format, port empty, port numeric, port
		// range, user, password, interval, description. For example, port "0" gives the port-wrong
		// message, and interval "20" gives the interval message filled with "30" and "1800".
		String devName = this.tfDevName.getText();
		String devIP = this.tfDevIP.getText();
		String user = this.tfUser.getText();
		// The password's char array is turned into a String only so the same emptiness test as the
		// other fields can be used.
		String pass = new String( this.pfPassword.getPassword() );
		String deviceDescription = this.taDescription.getText();
		String devPort = this.tfHttpsPort.getText();
		Integer tcpPortNumber = null;

		String checkInterval = this.tfCheckInterval.getText();
		Integer checkIntervalNumber = null;

		if ( ValidationUtils.checkEmptyString(devName) == true) {
			return resource.getString("hdr_add_appliance_name_miss");
		}

		if ( !ValidationUtils.validateDeviceName( devName ) ){
			return resource.getString("hdr_add_appliance_name_wrong");
		}

		if ( !ValidationUtils.isLengthLesserThan( devName, 32) ) {
			return resource.getString("hdr_add_appliance_name_long");
		}

		// IP is blank or doesn't look like an IP Address
		if ( ValidationUtils.checkEmptyString(devIP) == true ) {
			return resource.getString("hdr_add_appliance_address_miss");
		}

		// The login session's DNS setting is passed along, so what counts as a valid address can
		// change with that setting.
		if ( ValidationUtils.validateAddress(devIP, ctx.getAccess().getLoginSession().getDnsEnabled()) == false) {
			return resource.getString("hdr_add_appliance_address_wrong");
		}
		
		if (ValidationUtils.checkEmptyString(devPort) == true) {
			return resource.getString("hdr_add_appliance_port_miss");
		}
    
		// Every later check sits inside this branch. A non-numeric port goes straight to the else
		// and returns the port-wrong message, so user, password, interval and description errors
		// appear only once the port is numeric.
		if (ValidationUtils.validateNumber( devPort ) ) {
			tcpPortNumber = new Integer(devPort);
			if(tcpPortNumber != null && (tcpPortNumber.intValue() < 1 || tcpPortNumber.intValue() > 65535)) {
				return resource.getString("hdr_add_appliance_port_wrong");
			}
	        
	        if ( ValidationUtils.checkEmptyString(user) == true) {
	        	return resource.getString("hdr_add_appliance_username_miss");
	        }
	    
	        if ( ValidationUtils.checkEmptyString(pass) == true) {
	        	return resource.getString("hdr_add_appliance_password_miss");
	        }
	        
			// validate check interval
	        if ( ValidationUtils.checkEmptyString(checkInterval) == true)
				return resource.getMessage("hdr_add_appliance_check_intreval_wrong",
						new Object[]{Long.toString(minCheckInterval), Long.toString(maxCheckInterval)});
			
			// Empty, non-numeric and out-of-range intervals all return the same message with the
			// allowed bounds, so the user always sees the range.
			if ( ValidationUtils.validateNumber( checkInterval ) == false) {
				return resource.getMessage("hdr_add_appliance_check_intreval_wrong",
						new Object[]{Long.toString(minCheckInterval), Long.toString(maxCheckInterval)});
			}
	
			// Parsing is reached only after validateNumber has accepted the text.
			checkIntervalNumber = new Integer(checkInterval);
			if( checkIntervalNumber.intValue() < minCheckInterval || 
				checkIntervalNumber.intValue() > maxCheckInterval) {
					return resource.getMessage("hdr_add_appliance_check_intreval_wrong",
							new Object[]{Long.toString(minCheckInterval), Long.toString(maxCheckInterval)});
			}	        
	    	
			if( !ValidationUtils.isLengthLesserThan( deviceDescription, 250) ) {
	    	    return resource.getString("hdr_add_appliance_description_long");
			}
		} else {
			return resource.getString("hdr_add_appliance_port_wrong");
		}
		
		// Null tells the caller that every field passed.
		return null;
	}
	
	@Override
	public Object getDevice() {

		Appliance appliance = null;

		try {
			// The class name comes from the appliance type's primary key and is created through
			// its no-argument constructor. If lookup or creation throws, the stack trace is
			// printed and appliance stays null.
			Class appClass = Class.forName(((ApplianceTypePK)this.applianceType.getPrimaryKey()).getApplianceClassName());
			appliance = (Appliance)appClass.newInstance();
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
		String pass = new String( this.pfPassword.getPassword() );
		String devHttpsPort = this.tfHttpsPort.getText();
		// The defaults apply when the field text does not parse. For example, an empty port field
		// throws NumberFormatException, which is swallowed, leaving 443.
		Integer httpsPortNumber = new Integer(DEFAULT_HTTPS_PORT);
		String checkInterval = this.tfCheckInterval.getText();
		Integer checkIntervalNumber = new Integer(DEFAULT_CHECK_INTERVAL);

		try{
			httpsPortNumber = new Integer(devHttpsPort);
		}catch(NumberFormatException e){
		}
		
		try {
			checkIntervalNumber = new Integer(checkInterval);
		} catch (NumberFormatException e) {
		}
		
		appliance.setName(devName);
		appliance.setDescription(description);

		// The type key is the same primary key whose class name was used to create the object.
		appliance.setApplianceTypeKey((ApplianceTypePK) this.applianceType.getPrimaryKey());
		
		// The cast succeeds only if the class named by the appliance type is ZPENodegrid or a
		// subclass of it; otherwise a ClassCastException is thrown here.
		ZPENodegrid zpeNodegrid = (ZPENodegrid)appliance;
		zpeNodegrid.setIpAddress(devIP);
		zpeNodegrid.setAccessUsername(user);
		zpeNodegrid.setAccessPassword(pass);
		zpeNodegrid.setTcpPortNumber(httpsPortNumber);
		// Converts the interval from seconds to milliseconds, e.g. the default 180 becomes 180000.
		zpeNodegrid.setCheckInterval(checkIntervalNumber * 1000);

		return appliance;
	}

	
	@Override
	public String getStatusMessage() {

		// The appliance type's display name fills the message's single argument.
		return resource.getMessage("stm_add_dominion_ksx_device", new String[] {this.applianceType.getName()});
	}

	@Override
	public void reset() {

		// Address, name and description each take the value left in their client property and then
		// clear that property, so a prefilled value is applied by one reset only; when a property
		// is absent the field is blanked. The check interval field is not touched here and keeps
		// its current text.
		String ip = (String)this.getClientProperty(CP_ADDRESS);
		if(ip == null)
			tfDevIP.setText("");
		else {
			tfDevIP.setText(ip);
			this.putClientProperty(CP_ADDRESS, null);
		}

		String name = (String)this.getClientProperty(CP_NAME);
		if(name == null)
			tfDevName.setText("");
		else {
			tfDevName.setText(name);
			this.putClientProperty(CP_NAME, null);
		}

		String description = (String)this.getClientProperty(CP_DESCRIPTION);
		if(description == null)
			taDescription.setText("");
		else {
			taDescription.setText(description);
			this.putClientProperty(CP_DESCRIPTION, null);
		}
		
		// The port returns to 443, matching the value initComponents starts with.
		tfHttpsPort.setText( String.valueOf( DEFAULT_HTTPS_PORT ) );

		pfPassword.setText("");
		tfUser.setText("");
	}

	@Override
	public void setHeartbeatSettings(long defHeartbeat, long minHeartbeat,
			long maxHeartbeat, int defTcpPort) {
		// not used.
	}

	@Override
	public void setDiscoveryDevice(DiscoveryAppliance discoveryDevice) {
		// not used.
	}

	/**
	 * These getters hand out the live components, so callers can read or prefill the form directly
	 * rather than going through reset's client properties.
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
