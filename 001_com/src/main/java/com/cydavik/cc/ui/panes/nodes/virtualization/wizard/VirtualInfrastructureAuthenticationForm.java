/*
 * Builds a Swing form that captures how to reach a virtualization host and how to log in to it,
 * and copies those values between the form and a VMwareServerAppliance. The constructor creates
 * the widgets, fills the service account combo from the context's cache, then lays them out in two
 * titled panels. populateComponents loads an appliance, or defaults when it is null, into the
 * widgets; populateAppliance writes the widget values back. The checkbox listener keeps the
 * service account choice and the typed username and password mutually exclusive.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class VirtualInfrastructureAuthenticationForm extends JPanel implements ItemListener {
    /**
     * Port and check interval defaults, used by populateComponents when there is no appliance or
     * the appliance has no value.
     */
    private static final String DEFAULT_TCP_PORT = "443";
    private static final String HTTP_PROTOCOL = "http";
    private static final String HTTPS_PROTOCOL = "https";
    private static final String DEFAULT_HEARTBEAT = "600";
    
    private CCContext ctx;
    private CCResourceBundle resource;
    
    private JLabel lblIPAddress;
    private LimitedLengthTextField tfIPAddress;

    private JLabel lblConnectionProtocol;
    private JLabel lblTCPPort;
    private JLabel lblHeartbeat;
    private JRadioButton rbtnHTTPS;
    private JRadioButton rbtnHTTP;
    private IntTextField tfTCPPort;
    private IntTextField tfHeartbeat;
    private JPanel pnlNetworkConfiguration;
    
    private JLabel lblServiceAccountName;
    private JCheckBox chkUseServiceAccount;
    private JComboBox cmbServiceAccountName;
    private JLabel lblUsername;
    private JLabel lblPassword;
    private LimitedLengthTextField tfUsername;
    private LimitedLengthPasswordField tfPassword;
    private JCheckBox chkEnableSSOForVIClient;
    private JPanel pnlAuthentication;


    public VirtualInfrastructureAuthenticationForm(CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        
        // initComponents must run first, since layoutComponents adds the widgets it creates and
        // would hit null fields otherwise.
        initComponents();
        layoutComponents();
    }

    protected void initComponents() {
        lblIPAddress  = new JLabel(resource.getString("lbl_host_name"));
        tfIPAddress = new LimitedLengthTextField(255);

        lblConnectionProtocol  = new JLabel(resource.getString("lbl_virtualization_connection_protocol"));
        lblTCPPort  = new JLabel(resource.getString("fld_tcp_port_number_required"));
        // The appended asterisk marks the check interval as required, in line with the port
        // label's required key.
        lblHeartbeat  = new JLabel(resource.getString("lbl_check_interval") + " " + "*");
        rbtnHTTPS = new JRadioButton(resource.getString("rbtn_virtualization_connection_protocol_https"));
        // HTTPS starts selected; the button group keeps the two protocol choices exclusive.
        rbtnHTTPS.setSelected(true);
        rbtnHTTP  = new JRadioButton(resource.getString("rbtn_virtualization_connection_protocol_http"));

        ButtonGroup bgConnectionProtocol = new ButtonGroup();
        bgConnectionProtocol.add(rbtnHTTPS);
        bgConnectionProtocol.add(rbtnHTTP);
        
        // The port field covers the full TCP port range; the check interval is bounded from 1 to
        // 50000.
        tfTCPPort = new IntTextField(1, 65535);
        tfHeartbeat = new IntTextField(1, 50000);
        
        pnlNetworkConfiguration  = new JPanel();
        pnlNetworkConfiguration.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_virtualization_network_configuration")));
        
        lblServiceAccountName = new JLabel(resource.getString("lbl_virtualization_use_service_account_name"));
        chkUseServiceAccount = new JCheckBox(resource.getString("chk_virtualization_use_service_account_credentials"));
        // This checkbox is the only source registered with itemStateChanged, which is why that
        // method reads the event without checking its source.
        chkUseServiceAccount.addItemListener(this);
        cmbServiceAccountName = new JComboBox();
        // Disabled until the checkbox is ticked, matching the rule itemStateChanged keeps.
        cmbServiceAccountName.setEnabled(false);
        
        lblUsername  = new JLabel(resource.getString("fld_user_name"));
        lblPassword  = new JLabel(resource.getString("fld_password"));
        tfUsername = new LimitedLengthTextField(64);
        tfPassword = new LimitedLengthPasswordField(64);
        
        chkEnableSSOForVIClient = new JCheckBox(resource.getString("chk_virtualization_enable_sso_for_vi_client"));
        
        pnlAuthentication  = new JPanel();
        pnlAuthentication.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_virtualization_authentication")));

        //populate service account names combo box
        List<ServiceAccountEntry> lstServiceAccountNames = ctx.getServiceAccountsCache().getNewInstanceLstAll();
        // Each cached entry adds its name, so a name present twice in the cache appears twice; an
        // empty cache leaves the combo empty with no selection.
        Iterator<ServiceAccountEntry> it= lstServiceAccountNames.iterator();
        while (it.hasNext()) {
            cmbServiceAccountName.addItem(it.next().getServiceAccountName());
        }
        if (cmbServiceAccountName.getItemCount() > 0) {
            cmbServiceAccountName.setSelectedIndex(0); //select first item initially
        }
        
    }

    protected void layoutComponents() {
        // network configuration panel
        pnlNetworkConfiguration.setLayout(new MigLayout("insets 4, gap 0, fill"));
        pnlNetworkConfiguration.add(lblIPAddress, "span");
        pnlNetworkConfiguration.add(tfIPAddress, "span 2, gapbottom 10, growx, wrap");
            pnlNetworkConfiguration.add(lblTCPPort, "");
            pnlNetworkConfiguration.add(lblHeartbeat, "wrap, gap 40 40");
            pnlNetworkConfiguration.add(tfTCPPort, "growx");
            pnlNetworkConfiguration.add(tfHeartbeat, "wrap, growx, gap 40 80");
        
        //Authentication panel
        pnlAuthentication.setLayout(new MigLayout("insets 0, gap 0, fill"));
        pnlAuthentication.add(lblServiceAccountName, "skip, wrap, gaptop 4, gapright 4");
        pnlAuthentication.add(chkUseServiceAccount, "");
        pnlAuthentication.add(cmbServiceAccountName, "wrap 15, growx, gapright 4");
        
        pnlAuthentication.add(lblUsername, "gapleft 4");
        pnlAuthentication.add(lblPassword, "wrap, gapright 4");
        pnlAuthentication.add(tfUsername, "growx, gap 4 20");
        pnlAuthentication.add(tfPassword, "wrap 5, growx, gapright 4");
        pnlAuthentication.add(chkEnableSSOForVIClient, "span");
        
        // overall panel
        setLayout(new MigLayout("insets 0, gap 0, fill"));
        // split with flowy stacks both panels in one cell, network configuration above
        // authentication with a 10 pixel gap between them.
        add(pnlNetworkConfiguration, "split, span, growx, pushx, flowy, gapbottom 10, align center top");
        add(pnlAuthentication, "span, growx, pushx, align center top");
    }



    @Override
    public void itemStateChanged(ItemEvent e) {
        // Ticking enables the account combo and disables the typed credentials; unticking reverses
        // that. The text already in the fields is left unchanged.
        boolean isUseServiceAccountCredentialsCheckBoxSelected = ItemEvent.SELECTED == e.getStateChange();
        cmbServiceAccountName.setEnabled(isUseServiceAccountCredentialsCheckBoxSelected);
        tfUsername.setEnabled(!isUseServiceAccountCredentialsCheckBoxSelected);
        tfPassword.setEnabled(!isUseServiceAccountCredentialsCheckBoxSelected);
    }

    public LimitedLengthTextField getIPAddressTextField() {
        return tfIPAddress;
    }
    
    public JRadioButton getHTTPSRadioButton() {
        return rbtnHTTPS;
    }

    public JRadioButton getHTTPRadioButton() {
        return rbtnHTTP;
    }

    public IntTextField getTCPPortTextField() {
        return tfTCPPort;
    }

    public IntTextField getHeartbeatTextField() {
        return tfHeartbeat;
    }
    
    public JCheckBox getUseServiceAccountCheckBox() {
        return chkUseServiceAccount;
    }

    public JComboBox getServiceAccountNameComboBox() {
        return cmbServiceAccountName;
    }

    public LimitedLengthTextField getUsernameTextField() {
        return tfUsername;
    }

    public LimitedLengthPasswordField getPasswordtextField() {
        return tfPassword;
    }

    public JCheckBox getEnableSSOForVIClientCheckBox() {
        return chkEnableSSOForVIClient;
    }

    public String getProtocol() {
        return VirtualInfrastructureAuthenticationForm.HTTPS_PROTOCOL;
    }
    
    public void populateComponents(VMwareServerAppliance virtualServer) {
    	// Each value falls back on its own: a null appliance, or one with a null field, gives a
    	// blank host name, HTTPS, port 443 and interval 600.
    	tfIPAddress.setText(virtualServer != null && virtualServer.getIpAddress() != null ? virtualServer.getIpAddress() : "");
    	
        rbtnHTTPS.setSelected(virtualServer == null || virtualServer.getProtocol() == null || HTTPS_PROTOCOL.equals(virtualServer.getProtocol()));
        tfTCPPort.setText(virtualServer != null && virtualServer.getTcpPortNumber() != null ? virtualServer.getTcpPortNumber().toString() : DEFAULT_TCP_PORT);
        tfHeartbeat.setText(virtualServer != null && virtualServer.getCheckInterval() != null ? virtualServer.getCheckInterval().toString() : DEFAULT_HEARTBEAT);

        // With no service accounts the checkbox is disabled, so typed credentials are the only
        // path.
        chkUseServiceAccount.setEnabled(cmbServiceAccountName.getItemCount() > 0);

        // The account path needs both a stored account name and a non-empty combo. A non-editable
        // JComboBox ignores setSelectedItem for a name missing from its list, so an account absent
        // from the cache leaves the current selection, such as the first entry. The enabled states
        // are set directly because setSelected fires the listener only when the state actually
        // changes.
        if (virtualServer != null && virtualServer.getServiceAccountName() != null && cmbServiceAccountName.getItemCount() != 0) {
            chkUseServiceAccount.setSelected(true);
            cmbServiceAccountName.setEnabled(true);
            cmbServiceAccountName.setSelectedItem(virtualServer.getServiceAccountName());
            
            // Typed credentials are cleared so old values are not shown beside the chosen account.
            tfUsername.setText("");
            tfUsername.setEnabled(false);
            tfPassword.setText("");
            tfPassword.setEnabled(false);
        } else {
            chkUseServiceAccount.setSelected(false);
            cmbServiceAccountName.setEnabled(false);
        	// A null appliance clears both fields; otherwise the stored username and password are
        	// shown.
        	tfUsername.setText(virtualServer == null ? "" : virtualServer.getAccessUsername());
        	tfPassword.setText(virtualServer == null ? "" : virtualServer.getAccessPassword());
        }
        // SSO stays unticked when there is no appliance.
        chkEnableSSOForVIClient.setSelected(virtualServer != null && virtualServer.getSingleSignOnEnabled());
    }
    
    public void populateAppliance(VMwareServerAppliance virtualServer) {
    	// Callers must first make sure the port and interval fields hold digits: Integer.parseInt
    	// throws NumberFormatException on empty or non-numeric text. In that case the appliance is
    	// left partly updated, with the host name already written.
    	virtualServer.setIpAddress(tfIPAddress.getText());
    	virtualServer.setTcpPortNumber(Integer.parseInt(tfTCPPort.getText()));
    	virtualServer.setProtocol(getProtocol());
    	virtualServer.setCheckInterval(Integer.parseInt(tfHeartbeat.getText()));
    	virtualServer.setSingleSignOnEnabled(chkEnableSSOForVIClient.isSelected());
    	
    	// Only one credential source is kept: either the account name, with username and password
    	// set to null, or the typed username and password, with the account name set to null.
    	if (chkUseServiceAccount.isSelected()) {
            virtualServer.setServiceAccountName((String) cmbServiceAccountName.getSelectedItem());
            virtualServer.setAccessUsername(null);
            virtualServer.setAccessPassword(null);
    	} else {
            virtualServer.setServiceAccountName(null);
    		virtualServer.setAccessUsername(tfUsername.getText());
    		// getPassword returns a char array, which is turned into a String for the appliance.
    		virtualServer.setAccessPassword(new String(tfPassword.getPassword()));
    	}
    }
}
