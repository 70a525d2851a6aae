/*
 * Adds telnet login settings to the in-band interface pane: username, password and a keyboard map
 * choice of Normal or VMS, with the TCP port field preset to 23. The username and password fields
 * are handed to the inherited service account panel, which disables them while a service account
 * is ticked. populateInterfaceProperties copies values from the stored TelnetInterface into the
 * fields, and getInterface writes them back onto the interface the parent builds, turning empty
 * input into null.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TelnetInterfacePane extends InBandInterfacePane {

    private static final long serialVersionUID = 8759750389642244301L;
    private JLabel lblUsername;
    private JTextField tfUsername;

    private JLabel lblPassword;
    private LimitedLengthPasswordField pfPassword;
    
    private JLabel lblKeyboardMap;
    private JComboBox cmbKeyboardMap;

    public TelnetInterfacePane(CCContext ctx, Interface iface) {
        super(ctx, iface);
    }

    @Override
    public void initComponents() {
        super.initComponents();

        this.lblUsername = new JLabel(
                resource.getString("fld_interface_pane_username"));
        this.tfUsername = new LimitedLengthTextField(64);

        this.lblPassword = new JLabel(
                resource.getString("fld_interface_pane_password"));
        this.pfPassword = new LimitedLengthPasswordField(64);

        // Telnet's standard port 23 as the starting value for the inherited TCP port field.
        this.tfTcpPort.setText(String.valueOf(23));

        this.lblKeyboardMap = new JLabel(
        		resource.getString("fld_interface_pane_keyboard_map"));

        String[] values = {"Normal", "VMS"};
        // Normal is the first item, so it is selected until setKeyboardMap picks another.
        this.cmbKeyboardMap = new JComboBox<>(values);
        
        
        addInput(this.lblUsername, this.tfUsername);
        addInput(this.lblPassword, this.pfPassword);
        addInput(this.lblKeyboardMap, this.cmbKeyboardMap);
        
        //set the component which enablement is dependent from checkbox service account (chkServiceAccounts)
    	List<JComponent> lst = new ArrayList<JComponent>();
    	lst.add(tfUsername); 
    	lst.add(pfPassword);
    	
    	// Username and password are the fields a service account replaces, so ticking its checkbox
    	// disables them.
    	pnlServiceAccounts.setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(lst);
        
    }

    // Getters/Setters
    /**
     * @return Returns the username.
     */
    public String getUsername() {
        // Empty input is reported as null rather than an empty string; otherwise the text is
        // returned untrimmed.
        if (ValidationUtils.checkEmptyString(this.tfUsername.getText())) {
            return null;
        } else {
            return this.tfUsername.getText();
        }

    }

    public void setPassword(final String pass) {
        this.pfPassword.setText(pass);
    }


    public String getPassword() {
        if (ValidationUtils.checkEmptyString(new String(this.pfPassword
                .getPassword()))) {
            return null;
        } else {
            // Unlike getUsername, the password is trimmed, so " secret " is saved as "secret".
            return new String(this.pfPassword.getPassword()).trim();
        }

    }

    /**
     * @param username
     *            The username to set.
     */
    public void setUsername(final String username) {
        this.tfUsername.setText(username);
    }

    
    public void setKeyboardMap(final String keyboardmap) {
    	// Null keeps the current choice; a value other than Normal or VMS also leaves the
    	// selection unchanged because the combo isn't editable.
    	if ( keyboardmap != null )
    		this.cmbKeyboardMap.setSelectedItem(keyboardmap);
    }
    
    public String getKeyboardMap() {

        if (ValidationUtils.checkEmptyString((String)this.cmbKeyboardMap.getSelectedItem())) {
            return null;
        } else {
            return (String)this.cmbKeyboardMap.getSelectedItem();
        }

    }
    
    @Override
    protected void disableControls() {
        super.disableControls();

        this.tfUsername.setEditable(false);
        this.tfUsername.setEnabled(false);
    }

    @Override
    protected void populateInterfaceProperties() {
        super.populateInterfaceProperties();

        TelnetInterface telnetInterface = (TelnetInterface)iface;

        setUsername(telnetInterface.getUsername());
        setPassword(telnetInterface.getPassword());
        setKeyboardMap(telnetInterface.getKeyboardMap());
    }

    @Override
    public Interface getInterface() {
        // The cast requires the pane to have been built for a TelnetInterface; the getters'
        // null-for-empty rule decides what is stored.
        TelnetInterface telnetInterface = (TelnetInterface)super.getInterface();

        telnetInterface.setUsername(this.getUsername());
        telnetInterface.setPassword(this.getPassword());
        telnetInterface.setKeyboardMap(this.getKeyboardMap());

        return telnetInterface;
    }

}
