package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Pane for editing a DRAC power control interface: the in-band power control fields plus a TCP
 * port, which defaults to 22.
 */
public class DRACPowerControlInterfacePane extends InBandPowerControlInterfacePane {
    
    private static final long serialVersionUID = 6088183622592373535L;
    private JLabel lblTCPPort;
    private IntTextField tfTCPPort;
    
    public DRACPowerControlInterfacePane(CCContext ctx, Interface iface) {
        super (ctx, iface);
    }

    public void initComponents() {
        
        // The password field is created before anything else, so the null check further down never
        // creates a second one here.
        pfPassword = new LimitedLengthPasswordField(64);
        // add ip address field
        lblIPAddress = new JLabel(resource.getString("fld_interface_pane_ip_address_required"));
        tfHostAddress = new LimitedLengthTextField(255);// limit the length to 255
        tfHostAddress.putClientProperty("help_page", "inBandInterfaceDialog.html#ipAddress");
        addInput(lblIPAddress, tfHostAddress);        

        // add TCP port field
        lblTCPPort = new JLabel(resource.getString("fld_interface_pane_tcp_port_drac"));
        // The range 0 to 65535 is the full unsigned 16-bit TCP port range.
        tfTCPPort = new IntTextField(0, 65535);
        tfTCPPort.setColumns(5);		// field width of 5 columns
        // Default port shown for a new interface; populateInterfaceProperties overwrites it with
        // the stored value when editing.
        tfTCPPort.setText("22");
        addInput(lblTCPPort, tfTCPPort);        
        
        
        // add username & password service account section
        pnlServiceAccounts = new ServiceAccountsInterfacePane(ctx);
        addRow(pnlServiceAccounts);
        
        // add username and password fields
        lblUsername = new JLabel(resource.getString("fld_interface_pane_username_required"));
        tfUsername = new LimitedLengthTextField(64);
        tfUsername.putClientProperty("help_page", "riloKVMInterfaceDialog.html#username");
        addInput(lblUsername, tfUsername);

        lblPassword = new JLabel(resource.getString("fld_interface_pane_password_required"));
        if (pfPassword == null)
            pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "riloKVMInterfaceDialog.html#password");
        addInput(lblPassword, pfPassword);
        
        

        // Logic to disable or enable username and password fields depending on Service Accounts checkbox.
        List<JComponent> lst = new ArrayList<JComponent>();
        lst.add(tfUsername);
        lst.add(pfPassword);

        pnlServiceAccounts.setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(lst);
    }
    
    /**
	 * Sets a tcp port for the dialog's tcp port field
	 * 
	 * @param tcpPort - tcp port value which must be set
	 */
    public void setTCPPort(String tcpPort) {
    	tfTCPPort.setText(tcpPort);
    }
    
    /**
	 * Returns a tcp port from the dialog's tcp port field
	 * 
	 * @return - tcp port value 
	 */
	public String getTCPPort(){
		return tfTCPPort.getText(); 
	}
    
	protected void disableControls() {
		super.disableControls();
	}
	
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		
		DRACPowerControlInterface dracPowerInterface = (DRACPowerControlInterface)iface;
		// The stored int port is shown as text, e.g. 443 becomes "443".
		setTCPPort(String.valueOf(dracPowerInterface.getTCPPort()));
	}
    
    /**
	 * Method collects data from the view's fields and put it into instance of the {@link DRACPowerControlInterface}
	 * and returns it 
	 */
    public Interface getInterface() {
    	DRACPowerControlInterface dracPowerInterface = (DRACPowerControlInterface)super.getInterface();
    	
    	// new Integer throws NumberFormatException on empty or non-numeric text, so
    	// validateInputsImpl must reject empty input before this runs.
    	dracPowerInterface.setTCPPort(new Integer(getTCPPort()));
    	
    	return dracPowerInterface;
    }
    
    public String validateInputsImpl() {
    	String strTcpPort = getTCPPort();
    	
    	// An empty port is reported before the parent's checks, so it is the message the user sees
    	// first.
    	if (ValidationUtils.checkEmptyString(strTcpPort))
    		return resource.getString("hdr_interface_pane_tcp_port_miss");
    	
       return super.validateInputsImpl();
    }
}
