/*
 * Swing panel that edits the general Active Directory settings. These are the domain, whether to
 * use the default DNS servers or two entered addresses, and either anonymous bind or a login name
 * with the password entered twice. The constructor builds the widgets, then copies values from the
 * options object into them, and setData repeats that copy for a new object. Checkbox clicks reach
 * actionPerformed through their action commands and enable or disable the fields that depend on
 * them. Nothing is written back to the options object; callers read the edited values through the
 * getters.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.security.SecurityHelper;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class ADGeneralOptionsPanel  extends JPanel implements ActionListener {

	/**
	 * Action commands set on the two checkboxes so that actionPerformed can tell which one fired.
	 */
	private static final String CMD_ANONYMOUS_BIND = "CMD_ANONYMOUS_BIND";
	private static final String CMD_MANUAL_DNS_CONFIG = "CMD_MANUAL_DNS_CONFIG";
	private JLabel lblIPAddress;
	private LimitedLengthTextField tfDomainName;
	private JCheckBox chkAnonymousBind;
	private JLabel lblUsername;
	private JTextField txtUsername;
	private JLabel lblPassword;
	private LimitedLengthPasswordField txtPassword;
	private JLabel lblConfirmPassword;
	private LimitedLengthPasswordField txtConfirmPassword;
	private CCContext ctx;
	/**
	 * Held as LdapOptions, but populateData casts it to ActiveDirectoryOptions, so any object
	 * passed in must be of that subtype or a ClassCastException is thrown.
	 */
	private LdapOptions data;
	private JCheckBox chkConfigureDns;
	private JTextField tfDnsServerAddress;
	private JTextField tfSecondaryDNSServerAddress;
	private JLabel lblDnsServerAddress;
	private JLabel lblSecondaryDNSServerAddress;
	
	/**
	 * initComponents must run before populateData, because populateData writes into the fields
	 * that initComponents creates.
	 */
	public ADGeneralOptionsPanel(CCContext ctx, SecurityOptions options) {
		this.ctx = ctx;
		initComponents();
		this.data = (LdapOptions) options;
		populateData();
		this.setPreferredSize(new Dimension(100, 100));
	}
	
	private void initComponents() {
		this.setLayout(new GridBagLayout());
		JPanel pnlMain = createMainPanel();
		// Weight x 1.0 with HORIZONTAL fill makes the titled panel stretch across the width
		// without growing vertically.
		this.add(pnlMain,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
	}

	/**
	 * Builds the titled grid, where each setting is a label in one row and its input in the next,
	 * rows 0 through 13. The order is domain, DNS checkbox and two DNS addresses, anonymous-bind
	 * checkbox, user name, password and confirmation.
	 */
	private JPanel createMainPanel() {
		JPanel pnlMain;
		pnlMain = new JPanel();
		pnlMain.setLayout(new GridBagLayout());
		pnlMain.setBorder(new TitledBorder(ctx.getResourceBundle().getString("tlt_ldap_general_properties")));
		
		this.lblIPAddress = new JLabel(ctx.getResourceBundle().getString("lbl_ad_domain")+" *");
		this.tfDomainName = new LimitedLengthTextField(255);
		tfDomainName.putClientProperty("help_page", "activeDirectoryModule.html#domainName");		
		pnlMain.add(lblIPAddress,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
		pnlMain.add(tfDomainName,
			    new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
		
		// Selected means use the default DNS, and actionPerformed then disables the two address
		// fields; it starts clear until populateData sets it.
		this.chkConfigureDns = new JCheckBox(ctx.getResourceBundle().getString("chk_default_cc_sg_dns"));
		chkConfigureDns.putClientProperty("help_page", "activeDirectoryModule.html#configureDNS");
		chkConfigureDns.setVerticalAlignment(JCheckBox.NORTH);
		chkConfigureDns.setActionCommand(CMD_MANUAL_DNS_CONFIG);
		chkConfigureDns.addActionListener(this);
		chkConfigureDns.setSelected(false);
		
		lblDnsServerAddress = new JLabel(ctx.getResourceBundle().getString("lbl_server_dns_ip"));
		lblSecondaryDNSServerAddress = new JLabel(ctx.getResourceBundle().getString("lbl_secondary_server_dns_ip"));

		tfDnsServerAddress = new JTextField(15);
		tfDnsServerAddress.putClientProperty("help_page", "activeDirectoryModule.html#DNSServerAddress");
		
		tfSecondaryDNSServerAddress = new JTextField(15);
		
		// A top inset of 10 separates this checkbox group from the domain field above it.
		pnlMain.add(chkConfigureDns,
			    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 4), 0, 0));
		
		pnlMain.add(lblDnsServerAddress,
			    new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 4), 0, 0));
		pnlMain.add(tfDnsServerAddress,
			    new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
		pnlMain.add(lblSecondaryDNSServerAddress,
			    new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 4), 0, 0));
		pnlMain.add(tfSecondaryDNSServerAddress,
			    new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		

		// Selecting anonymous bind makes actionPerformed disable the user name and both password
		// inputs.
		this.chkAnonymousBind = new JCheckBox(ctx.getResourceBundle().getString("fld_ldap_anonymous_bind"));
		chkAnonymousBind.setVerticalAlignment(JCheckBox.NORTH);
		chkAnonymousBind.setActionCommand(CMD_ANONYMOUS_BIND);
		chkAnonymousBind.addActionListener(this);
		chkAnonymousBind.putClientProperty("help_page", "ldapModule.html#anonymousBind");
		pnlMain.add(chkAnonymousBind,
			    new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 4), 0, 0));
		
		this.lblUsername = new JLabel(ctx.getResourceBundle().getString("fld_ldap_username"));
		this.txtUsername = new JTextField(40);
		txtUsername.putClientProperty("help_page", "ldapModule.html#username");
		pnlMain.add(lblUsername,
			    new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 4), 0, 0));
		pnlMain.add(txtUsername,
			    new GridBagConstraints(0, 9, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
		
		this.lblPassword = new JLabel(ctx.getResourceBundle().getString("fld_ldap_password"));
		this.txtPassword = new LimitedLengthPasswordField(64);
		txtPassword.putClientProperty("help_page", "ldapModule.html#password");
		pnlMain.add(lblPassword,
			    new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 4), 0, 0));
		pnlMain.add(txtPassword,
			    new GridBagConstraints(0, 11, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		
		this.lblConfirmPassword = new JLabel(ctx.getResourceBundle().getString("fld_ldap_confirm_password"));
		this.txtConfirmPassword = new LimitedLengthPasswordField(64);
		txtConfirmPassword.putClientProperty("help_page", "ldapModule.html#confirmPassword");
		pnlMain.add(lblConfirmPassword,
			    new GridBagConstraints(0, 12, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		pnlMain.add(txtConfirmPassword,
			    new GridBagConstraints(0, 13, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
		
		// This filler is added to this panel, not to pnlMain, at row 14 with weight y 1.0, so it
		// takes the spare vertical space and keeps the titled panel at the top.
		this.add(new JPanel(),
			    new GridBagConstraints(0, 14, 2, 1, 1.0, 1.0, GridBagConstraints.LAST_LINE_END,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		return pnlMain;
	}
	
	public JComponent getContainer() {
		return this;
	}

	/**
	 * Replaces the backing options and reloads every input from them; the same
	 * ActiveDirectoryOptions requirement as in the constructor applies.
	 */
	public void setData(LdapOptions data) {
		this.data = data;
		populateData();
	}
	
	/**
	 * Boolean.valueOf treats only the text true, in any letter case, as selected; null or any
	 * other text leaves the DNS checkbox clear.
	 */
	private void populateData() {
		this.chkConfigureDns.setSelected(Boolean.valueOf(((ActiveDirectoryOptions)data).getUseDefaultDns()));
		// Calling setSelected from code fires no action event, so the address fields' enabled
		// state has to be set here directly instead of through actionPerformed.
		if (Boolean.valueOf(((ActiveDirectoryOptions)data).getUseDefaultDns())){
			tfDnsServerAddress.setEnabled(false);
			tfSecondaryDNSServerAddress.setEnabled(false);
		}
		
		this.tfDomainName.setText((( ActiveDirectoryOptions )data).getDomain());
		this.tfDnsServerAddress.setText((( ActiveDirectoryOptions )data).getDnsServer());
		this.tfSecondaryDNSServerAddress.setText((( ActiveDirectoryOptions )data).getSecondaryDNSServer());
		
		boolean b = SecurityHelper.getBooleanForField(data.getLdapIsAnonymousBind());
		this.chkAnonymousBind.setSelected(b);
		
		this.txtUsername.setText(data.getLdapLoginPrincipal());
		// Both password fields get the stored credential, so they match until the user edits one
		// of them.
		this.txtPassword.setText(data.getLdapLoginCredential());
		this.txtConfirmPassword.setText(data.getLdapLoginCredential());

		// Needed for the same reason as the DNS block: setSelected on the anonymous-bind checkbox
		// does not reach actionPerformed.
		setInputsEnabledState();
	}
	
	/**
	 * Enables the user name, both password inputs and their labels only when anonymous bind is
	 * clear, and disables all six when it is selected.
	 */
	private void setInputsEnabledState() {
		//disable user name, password and confirm password if anonymous bind is selected
		boolean isAnonymousBindSelected = chkAnonymousBind.isSelected();
		
		this.lblUsername.setEnabled(!isAnonymousBindSelected);
		this.txtUsername.setEnabled(!isAnonymousBindSelected);
		
		this.lblPassword.setEnabled(!isAnonymousBindSelected);
		this.txtPassword.setEnabled(!isAnonymousBindSelected);

		this.lblConfirmPassword.setEnabled(!isAnonymousBindSelected);
		this.txtConfirmPassword.setEnabled(!isAnonymousBindSelected);
		
		
	}
	
	/**
	 * Runs for clicks on either checkbox, with the action command choosing the branch; any other
	 * command is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
	
		if (CMD_ANONYMOUS_BIND.equals(e.getActionCommand())) {
			boolean isAnonymousBindSelected = chkAnonymousBind.isSelected();
			
			this.lblUsername.setEnabled(!isAnonymousBindSelected);
			this.txtUsername.setEnabled(!isAnonymousBindSelected);
			
			this.lblPassword.setEnabled(!isAnonymousBindSelected);
			this.txtPassword.setEnabled(!isAnonymousBindSelected);

			this.lblConfirmPassword.setEnabled(!isAnonymousBindSelected);
			this.txtConfirmPassword.setEnabled(!isAnonymousBindSelected);

		}
		else if (CMD_MANUAL_DNS_CONFIG.equals(e.getActionCommand())){
			// A selected default-DNS box disables both address labels and fields, and clearing it
			// enables them again.
			boolean isDnsConfigurationSelected = chkConfigureDns.isSelected();
			lblDnsServerAddress.setEnabled(!isDnsConfigurationSelected);
			lblSecondaryDNSServerAddress.setEnabled(!isDnsConfigurationSelected);
			tfDnsServerAddress.setEnabled(!isDnsConfigurationSelected);
			tfSecondaryDNSServerAddress.setEnabled(!isDnsConfigurationSelected);
		}
		
	}

	private static String retrieveHostname(String url) {
		
		if (null == url || url.length() <= 0)
			return url;
		
		int start = url.indexOf("//") + 2;
		if (start <= 0)
			start = 0;
		
		int end = url.lastIndexOf(":");
		if (end < start)
			end = url.length();
		
		return url.substring(start, end);
		
	}
	
	/**
	 * JPasswordField returns a char array, which is turned into a String so callers can compare it
	 * with getConfirmPassword.
	 */
	public String getPassword() {
		return String.valueOf(txtPassword.getPassword());
	}
	
	public String getConfirmPassword() {
		return String.valueOf(txtConfirmPassword.getPassword());
	}
	
	public boolean getIsAnonymousBindChecked() {
		return chkAnonymousBind.isSelected();
	}

	public String getUsername() {
		return txtUsername.getText();
	}

	/**
	 * Returns the checkbox state as the text true or false, the same form that populateData reads
	 * back with Boolean.valueOf.
	 */
	public String getUseDefaultDns(){
		return new Boolean(chkConfigureDns.isSelected()).toString();
	}
	
	public String getDomainName(){
		return tfDomainName.getText();
	}
	
	public String getDnsServer(){
		return tfDnsServerAddress.getText();
	}
	
	public String getSecondaryDnsServer(){
		return tfSecondaryDNSServerAddress.getText();
	}

	public boolean isDefaultDnsChecked() {
		return chkConfigureDns.isSelected();
	}
	
	/**
	 * Clears the default-DNS choice and reopens both address fields. setSelected fires no action
	 * event, so the fields are enabled and made editable here rather than by actionPerformed.
	 */
	public void unsetDefaultDns(){
		this.chkConfigureDns.setSelected(false);
		tfDnsServerAddress.setEnabled(true);
		tfDnsServerAddress.setEditable(true);
		tfSecondaryDNSServerAddress.setEnabled(true);
		tfSecondaryDNSServerAddress.setEditable(true);

		
	}

}
