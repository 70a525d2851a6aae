/*
 * Provides the Swing options panel for an Active Directory JAAS module. The panel is split across
 * general, advanced, groups and trusts tabs. The first three sub-panels share the one options
 * object. updateData copies their field values into that object as ActiveDirectoryOptions, with
 * fixed AD settings such as samAccountName and memberOf, then pushes the result back into each
 * sub-panel. validateInputs checks the on-screen values in a fixed order, and verifyInputs reports
 * whether they differ from originalOptions. The Test button's progress action runs validateInputs
 * as its validator. On execution it calls updateData and passes the refreshed options, plus the
 * module key when a module exists, to the server-side LDAP test.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.security.ad.ADAdvancedOptionsPanel;
import com.cydavik.cc.ui.panes.setup.security.ad.ADCertificateOptionsPanel;
import com.cydavik.cc.ui.panes.setup.security.ad.ADGeneralOptionsPanel;
import com.cydavik.cc.ui.panes.setup.security.ad.ADGroupOptionsPanel;
import com.cydavik.cc.ui.panes.setup.security.ad.AdTrustsOptionsPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ADModuleOptionsPanel extends ModuleOptionsPanel{

	private JTabbedPane tabbedPane;
	private ADGeneralOptionsPanel generalOptionsPanel;
	private ADAdvancedOptionsPanel advancedOptionsPanel;
	private ADGroupOptionsPanel groupOptionsPanel;
	private AdTrustsOptionsPane trustsOptionsPane;
	
	private JButton btnTest;
	

	public ADModuleOptionsPanel(CCContext ctx, JaasPolicyModule module, JaasModuleConfigurationData configurationData) {
		super(ctx,module,configurationData);
	}

	@Override
	protected void initComponents() {
	    tabbedPane = new JTabbedPane();
	    
	    // The general, advanced and groups panels are built on the same options instance; the
	    // advanced panel also receives this panel as a back-reference.
	    generalOptionsPanel = new ADGeneralOptionsPanel(ctx, options);
	    advancedOptionsPanel = new ADAdvancedOptionsPanel(ctx, options, this);
	    groupOptionsPanel = new ADGroupOptionsPanel(ctx,module, options);
	    // The trusts tab takes its data from the configuration data rather than from the options
	    // object.
	    trustsOptionsPane = new AdTrustsOptionsPane(ctx, configurationData.getModuleTrusts());
	    
	    tabbedPane.addTab(resource.getString("tab_security_ldap_general"), new JScrollPane(generalOptionsPanel));
	    tabbedPane.addTab(resource.getString("tab_security_ldap_advanced"), new JScrollPane(advancedOptionsPanel));
	    tabbedPane.addTab(resource.getString("tab_security_ldap_groups"), new JScrollPane(groupOptionsPanel));
	    tabbedPane.addTab(resource.getString("tab_security_ldap_trusts"), new JScrollPane(trustsOptionsPane));
	    tabbedPane.setPreferredSize(new Dimension(380, 380));
	    // Tabs sit in grid row 2 across two columns and stretch both ways; the button row goes
	    // below in row 3, anchored to the south-east corner.
	    add(tabbedPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 2, 2, 2), 0, 0));

	    btnTest = new JButton(new TestConnectionHeavyAction());
	    // Client property naming the help page and anchor for the Test button.
	    btnTest.putClientProperty("help_page","activeDirectoryModule.html#testButton");
	    JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnTest }, false);	    
	    add(pnlButtons, new GridBagConstraints(0 , 3 , 2, 1 , 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(4, 2, 2, 2), 0, 0));

	}
	
	/**
	 * Builds the AD options from the current sub-panel values, stores them in this.options and
	 * refreshes the sub-panels. The trusts pane's collection is attached to a local configuration
	 * object.
	 */
	@Override
	public void updateData(){
		JaasModuleConfigurationData configurationData = new JaasModuleConfigurationData();
		Collection adModuleTrusts = null;
		ActiveDirectoryOptions moduleOptions = (ActiveDirectoryOptions) options;
		
		// When no options were loaded, a fresh ActiveDirectoryOptions is created so the setters
		// below always have a target.
		if (moduleOptions == null)
		    moduleOptions = new ActiveDirectoryOptions();
		
		// Boolean flags are stored as strings; this one is always "true" for this panel.
		moduleOptions.setLdapIsActiveDirectory(String.valueOf(true));
		// SecurityHelper turns the SASL checkbox state into the secure-protocol string that is
		// stored.
		moduleOptions.setLdapIsSecureConnection(SecurityHelper.getSecureLDAPProtocolString(advancedOptionsPanel.getIsSASLChecked()));
		moduleOptions.setPort(advancedOptionsPanel.getPort());
		moduleOptions.setDomain(generalOptionsPanel.getDomainName());
		moduleOptions.setDnsServer(generalOptionsPanel.getDnsServer());
                moduleOptions.setSecondaryDNSServer(generalOptionsPanel.getSecondaryDnsServer());
                moduleOptions.setUseDefaultDns(generalOptionsPanel.getUseDefaultDns());
		moduleOptions.setLdapIsAnonymousBind(String.valueOf(generalOptionsPanel.getIsAnonymousBindChecked()));
		moduleOptions.setLdapLoginPrincipal(generalOptionsPanel.getUsername());
		moduleOptions.setLdapLoginCredential(generalOptionsPanel.getPassword());
		moduleOptions.setLdapUserBase(advancedOptionsPanel.getBaseDN());
		moduleOptions.setLdapUserFilter(advancedOptionsPanel.getUserFilter());
		moduleOptions.setLdapUseBind(String.valueOf(advancedOptionsPanel.getIsUseBindChecked()));
		moduleOptions.setLdapUseBindAfterSearch(String.valueOf(advancedOptionsPanel.getIsUseBindAfterSearchChecked()));
		moduleOptions.setLdapBindUsernamePattern(advancedOptionsPanel.getBindUsernamePattern());
		// Referral mode is "follow" when the checkbox is ticked and "ignore" otherwise.
		String val = "ignore";
		if (advancedOptionsPanel.getIsFollowReferral())
		    val = "follow";

		moduleOptions.setLdapReferral(val);
		
	    moduleOptions.setEnableSSO(String.valueOf(advancedOptionsPanel.getIsEnableSSO()));
		
		// read timeout is entered in seconds; falls back to 60 seconds if not a number
		int timeout = 60000;
		String tVal = advancedOptionsPanel.getLdapReadTimeout();
		try {
		    // Example: "30" gives 30000 ms. An empty or null value makes parseInt throw
		    // NumberFormatException, which is caught, so 60000 remains.
		    timeout = Integer.parseInt( tVal ) * 1000;
		}
		catch (Exception e) {
		    
		}		
		moduleOptions.setLdapReadTimeout( timeout );

		// User and group-membership attributes are fixed for AD, not taken from any input.
		moduleOptions.setLdapUserAttribute("samAccountName");
		moduleOptions.setLdapGroupMembershipAttribute("memberOf");
		
		moduleOptions.setLdapUserGroupsBase(groupOptionsPanel.getBaseDN());
		moduleOptions.setLdapUserGroupsFilter(groupOptionsPanel.getFilter());

		// Each sub-panel receives the assembled options so that it holds the same values that are
		// stored.
		generalOptionsPanel.setData( moduleOptions );
		advancedOptionsPanel.setData( moduleOptions );
        groupOptionsPanel.setData( moduleOptions );
        
        // Later readers of options, such as the test action, see these values.
        this.options = moduleOptions;

        adModuleTrusts = this.trustsOptionsPane.getModuleTrusts();
		
		configurationData.setSecurityOptions( this.options );
		configurationData.setModuleTrusts(adModuleTrusts);

	}
	
	@Override
	protected void populateData(){

	}
	
	/**
	 * Runs the checks in order and returns the localized message of the first one that fails, or
	 * null if all pass. The primary DNS check applies only when default DNS is off. An empty
	 * secondary DNS is accepted.
	 */
	@Override
	public String validateInputs() {
	    
	    if(!ValidationUtils.validateNetworkAddressAllowLeadingNumbers(generalOptionsPanel.getDomainName()))
	        return resource.getString("msg_ad_domain_name_invalid");

	    if(!ValidationUtils.validateIPAddress(generalOptionsPanel.getDnsServer()) && !generalOptionsPanel.isDefaultDnsChecked())
            return resource.getString("msg_ad_dns_ip_invalid");

            //secondary DNS can be empty but if it's not, then we should validate that is a valid IP
            if (!generalOptionsPanel.getSecondaryDnsServer()
                                                .equals("")
                            && !ValidationUtils.validateIPAddress(generalOptionsPanel.getSecondaryDnsServer())
                            && !generalOptionsPanel.isDefaultDnsChecked())
                    return resource.getString("msg_ad_secondary_dns_ip_invalid");
                        
	    if( !String.valueOf(generalOptionsPanel.getPassword()).equals(     
	       String.valueOf(generalOptionsPanel.getConfirmPassword())) ) return ctx.getResourceBundle().getString("hdr_ldap_security_login_credential_error");
	    
	    if(!ValidationUtils.validatePort(advancedOptionsPanel.getPort())) return ctx.getResourceBundle().getString("hdr_ldap_security_port_error");
	    
	    // The user and group base DNs must both be non-null and non-empty.
	    if(advancedOptionsPanel.getBaseDN() == null || advancedOptionsPanel.getBaseDN().length() == 0 ) return resource.getString("msg_ad_user_base_dn_should_not_be_empty");
	    
	    if(groupOptionsPanel.getBaseDN() == null || groupOptionsPanel.getBaseDN().length() == 0 ) return resource.getString("msg_ad_group_base_dn_should_not_be_empty");
        
	    // Anonymous bind and "use bind" may not both be on.
	    if(generalOptionsPanel.getIsAnonymousBindChecked() && advancedOptionsPanel.getIsUseBindChecked())
	        return ctx.getResourceBundle().getString("hdr_ldap_security_anonymous_bind_error");
	    
	    // At least one bind mode, bind or bind-after-search, must be selected.
	    if(!(advancedOptionsPanel.getIsUseBindChecked() || advancedOptionsPanel.getIsUseBindAfterSearchChecked()))
	        return ctx.getResourceBundle().getString("hdr_ldap_security_ubas_error");
	    
	    if(advancedOptionsPanel.getIsUseBindChecked() && generalOptionsPanel.getIsAnonymousBindChecked())
	        return ctx.getResourceBundle().getString("hdr_ldap_security_anonymous_bind_error");
	    
	    return null;	
	}

	/**
	 * Compares ten on-screen fields with originalOptions and returns the pending-changes message
	 * at the first difference, or null when all match. Port, DNS, domain, referral, SSO and
	 * timeout are not part of this comparison.
	 */
	@Override
	public String verifyInputs() {
		LdapOptions ldapOptions = (LdapOptions)originalOptions;
		
		// Stored boolean fields are strings, so they are converted with SecurityHelper before
		// being compared with checkbox states.
		if(generalOptionsPanel.getIsAnonymousBindChecked() != SecurityHelper.getBooleanForField(ldapOptions.getLdapIsAnonymousBind()))
 			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		if(!generalOptionsPanel.getUsername().equals(ldapOptions.getLdapLoginPrincipal()))
 			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		if(!generalOptionsPanel.getPassword().equals(ldapOptions.getLdapLoginCredential()))
 			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		
		if(!advancedOptionsPanel.getBaseDN().equals(ldapOptions.getLdapUserBase()))
 			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		if(!advancedOptionsPanel.getUserFilter().equals(ldapOptions.getLdapUserFilter()))
 			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		if(!advancedOptionsPanel.getBindUsernamePattern().equals(ldapOptions.getLdapBindUsernamePattern()))
 			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		
		if(advancedOptionsPanel.getIsUseBindChecked() != SecurityHelper.getBooleanForField(ldapOptions.getLdapUseBind()))
 			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		if(advancedOptionsPanel.getIsUseBindAfterSearchChecked() != SecurityHelper.getBooleanForField(ldapOptions.getLdapUseBindAfterSearch()))
 			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		if(!groupOptionsPanel.getBaseDN().equals(ldapOptions.getLdapUserGroupsBase()))
 			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		if(!groupOptionsPanel.getFilter().equals(ldapOptions.getLdapUserGroupsFilter()))
			return ctx.getResourceBundle().getString("hdr_ad_pending_changes");
		
		return null;
	}
	
	private static String retrieveHostname(final String url)
	{	    
        if (url != null && url.length() > 0) {
            int index1 = url.indexOf("//") + 2;
            if (index1 <= 0)
                index1 = 0;
            int index2 = url.lastIndexOf(":");
            if (index2 < index1)
                index2 = url.length();

            return url.substring(index1, index2);
        }

        return url;

	}
    
    private static String retrievePort(final String url)
    {
        if (url != null && url.length() > 0) {
            int index1 = url.indexOf("//") + 2;
            if (index1 <= 0)
                index1 = 0;
            int index2 = url.indexOf(":", index1);
            if (index2 < 0) {
                return "389";
            }
            
            return url.substring(index2+1).trim();
        }

        return "389";
    }

    private static String constructURL(final String host, final String port)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("ldap://");
        sb.append(host).append(":").append(port);
        return sb.toString(); 
    }
	
	/*
	 * Inner class for handling the action for 
	 *   testing the LDAP Connection.
	 */
	public class TestConnectionHeavyAction extends CCProgressAction implements Validator {

		public TestConnectionHeavyAction() {
			// The button label and the progress status text both come from the context's resource
			// bundle.
			super(ADModuleOptionsPanel.this.ctx, ADModuleOptionsPanel.this.ctx.getResourceBundle().getString("btn_ldap_test_connection"));
		}

		@Override
		protected String getStatusMessage() {
			return ADModuleOptionsPanel.this.ctx.getResourceBundle().getString("stm_ldap_test_connection");
		}

		@Override
		protected Object execute() {
			// Copies the current input into options first, so the test uses what is on screen, not
			// the last stored values.
			updateData();
			JaasPolicyModulePK modulePK = null;
			// With no module, the key stays null and the test is sent without one.
			if(module != null) modulePK = (JaasPolicyModulePK) module.getPrimaryKey();
			boolean succ = ctx.getAccess().getSecurityConfigurationAccess().testLdapConfiguration((LdapOptions)options, modulePK);
			if (succ) {
			    // Only success shows a dialog here; failure just returns false.
			    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
				    ctx.getResourceBundle().getString("ssm_ldap_test_connection"),
				    ctx.getResourceBundle().getString("msg_info"),	JOptionPane.INFORMATION_MESSAGE);
			}
			// The boolean is autoboxed into the Object the progress action expects.
			return succ;
		}

		@Override
		public boolean shouldDisplayMessage() {
			// return false to prevent the default messagebox to pop up
			return false;
		}

		@Override
		public String validate()
		{
			// Lets the action reuse the panel's own validation rules.
			return validateInputs();
		}
	}
	
	public ADAdvancedOptionsPanel getAdvancedOptionsPanel() {
		return advancedOptionsPanel;
	}

	public ADCertificateOptionsPanel getCertificateOptionsPanel() {
		return null;
	}

	public ADGeneralOptionsPanel getGeneralOptionsPanel() {
		return generalOptionsPanel;
	}

	public ADGroupOptionsPanel getGroupOptionsPanel() {
		return groupOptionsPanel;
	}

	/**
	 * Delegates to the general panel, which owns the default-DNS option.
	 */
	public void unsetDefaultDns() {
	    this.generalOptionsPanel.unsetDefaultDns();
	}
}
