/*
 * Shows and edits the settings of an LDAP login module: two tabbed sub-panels (general and
 * advanced) and a test-connection button sit below the module name and type rows that the base
 * class lays out. updateData gathers the sub-panel values into an LdapOptions, building the server
 * URL from host and port, then pushes that object back into both sub-panels and the shared options
 * field. validateInputs checks the on-screen values for format and conflicts. verifyInputs
 * compares them with originalOptions to report unsaved changes. The test action runs updateData
 * and then sends the resulting options to the server-side LDAP test.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.security.ldap.LDAPAdvancedOptionsPanel;
import com.cydavik.cc.ui.panes.setup.security.ldap.LDAPGeneralOptionsPanel;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class LdapModuleOptionsPanel extends ModuleOptionsPanel {

	private JTabbedPane tabbedPane;
	private LDAPGeneralOptionsPanel generalOptionsPanel;
	private LDAPAdvancedOptionsPanel advancedOptionsPanel;
	private JButton btnTest;
	
	public LdapModuleOptionsPanel(CCContext ctx, JaasPolicyModule module, JaasModuleConfigurationData configurationData) {
		super(ctx, module,configurationData);
	}

	/**
	 * The base constructor calls this after createPanel, so grid rows 0 and 1 already hold the
	 * module name and type, and this panel adds rows 2 and 3. The sub-panels are created here, not
	 * in field initializers, because subclass initializers run only after the base constructor
	 * returns.
	 */
	protected void initComponents() {
		tabbedPane = new JTabbedPane();
		
		// Both sub-panels get the same options object, the one taken from the configuration data
		// in the base constructor.
		generalOptionsPanel = new LDAPGeneralOptionsPanel(ctx,options);
		advancedOptionsPanel = new LDAPAdvancedOptionsPanel(ctx,options);
		
		tabbedPane.addTab(resource.getString("tab_security_ldap_general"), generalOptionsPanel);
		tabbedPane.addTab(resource.getString("tab_security_ldap_advanced"), advancedOptionsPanel);
		// Set the size to accommodate both tabs
		tabbedPane.setPreferredSize(new Dimension(380, 390));
		
		// Row 2 spans both columns with fill BOTH and weights of 1.0, so the tabs take the extra
		// space when the dialog is resized.
		add(tabbedPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 2, 2, 2), 0, 0));
		
		// The button's action also acts as a Validator whose validate() returns validateInputs(),
		// so the same input checks guard the connection test.
		btnTest = new JButton(new TestConnectionHeavyAction());
		btnTest.putClientProperty("help_page", "ldapModule.html#testButton"); //$NON-NLS-1$
		JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[] { btnTest} , false );
		
		add(pnlButtons, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, 
				GridBagConstraints.NONE, new Insets(4, 2, 2, 2), 0, 0));
	
	}
	
	@Override
	protected void populateData() {
		//Do nothing, the sub-panels are populated immediately in their constructor
	}

	@Override
	public void updateData() {
		// If options is null, a new LdapOptions is filled in and then stored in options at the
		// end, so later calls work on that object.
		LdapOptions moduleOptions = (LdapOptions)options;
		
		if(moduleOptions == null)
			moduleOptions = new LdapOptions();
		
		// This panel always writes "false" for the Active Directory flag, whatever was stored
		// before.
		moduleOptions.setLdapIsActiveDirectory(String.valueOf(false));
		
		// ldapUrl
		String host = IPv6Utils.uncompress(generalOptionsPanel.getIPAddress());
		
		String port = generalOptionsPanel.getPort();
		moduleOptions.setLdapUrl(constructURL( host, port));
		
		// ldapIsAnonymousBind
		moduleOptions.setLdapIsAnonymousBind(String.valueOf(generalOptionsPanel.getIsAnonymousBindChecked()));
		
		// ldapLoginPrincipal
		moduleOptions.setLdapLoginPrincipal(generalOptionsPanel.getUsername());
		
		// ldapLoginCredential
		moduleOptions.setLdapLoginCredential(generalOptionsPanel.getPassword());
		
		// ldapUserBase
		moduleOptions.setLdapUserBase(generalOptionsPanel.getBaseDN());
		
		// ldapUserFilter
		moduleOptions.setLdapUserFilter(generalOptionsPanel.getUserFilter());
		
		// getLdapIsSecureConnection
		moduleOptions.setLdapIsSecureConnection( SecurityHelper
				.getSecureLDAPProtocolString(generalOptionsPanel.getIsSSLChecked()));
		
		// Checkbox states are stored as the strings "true" or "false", which is the form
		// verifyInputs reads back through SecurityHelper.getBooleanForField.
		moduleOptions.setLdapPasswordBase64(String.valueOf(advancedOptionsPanel.getIsBase64Checked()));
		moduleOptions.setLdapPasswordPlainText(String.valueOf(advancedOptionsPanel.getIsPlainTextChecked()));
		moduleOptions.setLdapPasswordDefaultDigest(advancedOptionsPanel.getDigest());
		moduleOptions.setLdapUseBind(String.valueOf(advancedOptionsPanel.getIsUseBindChecked()));
		moduleOptions.setLdapUseBindAfterSearch(String.valueOf(advancedOptionsPanel.getIsUseBindAfterSearchChecked()));
		moduleOptions.setLdapBindUsernamePattern(advancedOptionsPanel.getBindUsernamePattern());
		moduleOptions.setLdapUserAttribute(advancedOptionsPanel.getUserAttribute());
		moduleOptions.setLdapGroupMembershipAttribute(advancedOptionsPanel.getGroupAttribute());
		// The assembled options go back into both sub-panels and then into the shared field, so
		// the test action and any later caller see the same object.
		generalOptionsPanel.setData(moduleOptions);
		advancedOptionsPanel.setData(moduleOptions);
		options = moduleOptions;
		
		
	}

	/**
	 * The checks run in a fixed order and the first failure's message is returned: address (DNS
	 * names allowed only if the login session has DNS enabled), port, password confirmation, and
	 * then the anonymous-bind conflict.
	 */
	@Override
	public String validateInputs() {
		// IP address or hostname
		if(!ValidationUtils.validateAddress(generalOptionsPanel.getIPAddress(), ctx.getAccess().getLoginSession().getDnsEnabled()))
			return ctx.getResourceBundle().getString("hdr_ldap_security_url_error");
		// port number
		if(!ValidationUtils.validatePort(generalOptionsPanel.getPort()))
			return ctx.getResourceBundle().getString("hdr_ldap_security_port_error");
		// confirm password
		if((! String.valueOf(generalOptionsPanel.getPassword()).equals(String.valueOf(generalOptionsPanel.getConfirmPassword()))))
			return ctx.getResourceBundle().getString("hdr_ldap_security_login_credential_error");
		
		// anonymous bind cannot be combined with use bind
        if (generalOptionsPanel.getIsAnonymousBindChecked() && advancedOptionsPanel.getIsUseBindChecked()) {
    			return ctx.getResourceBundle().getString("hdr_ldap_security_anonymous_bind_error");
            }
		
		if (advancedOptionsPanel.getIsUseBindChecked() && generalOptionsPanel.getIsAnonymousBindChecked()) {
			return ctx.getResourceBundle().getString("hdr_ldap_security_anonymous_bind_error");
		}
		
		// Null means every check passed.
		return null;
	}

	/**
	 * Returns the pending-changes message if the on-screen values differ from originalOptions in
	 * any compared field, and null only when all of them match. A host or port that differs from
	 * the stored URL fails at once, without checking the other fields.
	 */
	@Override
	public String verifyInputs() {
		
		LdapOptions ldapOptions = (LdapOptions) originalOptions;
		
		String fullURL = ldapOptions.getLdapUrl();
		
		if(generalOptionsPanel.getIPAddress().equals(retrieveHostname(fullURL)) && generalOptionsPanel.getPort().equals(retrievePort(fullURL))) {
			if(generalOptionsPanel.getIsSSLChecked() != SecurityHelper.isSecureLDAPProtocol(ldapOptions.getLdapIsSecureConnection()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(generalOptionsPanel.getIsAnonymousBindChecked() != SecurityHelper.getBooleanForField(ldapOptions.getLdapIsAnonymousBind()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(!generalOptionsPanel.getUsername().equals(ldapOptions.getLdapLoginPrincipal()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(!generalOptionsPanel.getPassword().equals(ldapOptions.getLdapLoginCredential()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(!generalOptionsPanel.getBaseDN().equals(ldapOptions.getLdapUserBase()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(!generalOptionsPanel.getUserFilter().equals(ldapOptions.getLdapUserFilter()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(advancedOptionsPanel.getIsBase64Checked() != SecurityHelper.getBooleanForField(ldapOptions.getLdapPasswordBase64()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(advancedOptionsPanel.getIsPlainTextChecked() != SecurityHelper.getBooleanForField(ldapOptions.getLdapPasswordPlainText()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(!advancedOptionsPanel.getDigest().toString().equals(ldapOptions.getLdapPasswordDefaultDigest()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(!advancedOptionsPanel.getBindUsernamePattern().equals(ldapOptions.getLdapBindUsernamePattern()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(advancedOptionsPanel.getIsUseBindChecked() != SecurityHelper.getBooleanForField(ldapOptions.getLdapUseBind()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else if(advancedOptionsPanel.getIsUseBindAfterSearchChecked() != SecurityHelper.getBooleanForField(ldapOptions.getLdapUseBindAfterSearch()))
				return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
			else
				return null;		
		}
		return ctx.getResourceBundle().getString("hdr_ldap_pending_changes");
	}
	
	//strip off the hostname from the url
	private static String retrieveHostname(String url) {
		if(url != null  && url.length() > 0) {
			int index1 = url.indexOf("//") + 2; //$NON-NLS-1$
			if (index1 <= 0) {
				index1 = 0;
			}
			
			int index2 = url.lastIndexOf(":"); //$NON-NLS-1$
			if (index2 < index1) {
				index2 = url.length();
			}
			
			String hostname = url.substring ( index1, index2 );

			index1 = hostname.indexOf("[") + 1; //$NON-NLS-1$
			if (index1 <= 0) {
				index1 = 0;
			}

			index2 = hostname.indexOf("]"); //$NON-NLS-1$
			if (index2 < index1) {
				index2 = hostname.length();
			}

			return hostname.substring ( index1, index2 );
		}
		return url;
	}
	
	/**
	 * Returns the text after the last colon, trimmed. The value falls back to "389" for a null or
	 * empty url or one with no colon after the scheme. A URL without a port but with an unbracketed IPv6 host would
	 * return its last group.
	 */
	private static String retrievePort(String url) {
		if(url != null  && url.length() > 0) {
			int index2 = url.lastIndexOf(":"); //$NON-NLS-1$
			if (index2 < 0 || index2 < url.indexOf("//")) { return "389"; } //$NON-NLS-1$
			
			return url.substring(index2+1).trim();  
		}
		return "389"; //$NON-NLS-1$
	}
	
	//create URL with port number
	private static String constructURL(String host, String port) {
		StringBuffer sb = new StringBuffer();
		sb.append("ldap://"); //$NON-NLS-1$
		
		if(ValidationUtils.isIpv6Address(host)) {
			if ((host.charAt(0) == '[') && (host.charAt(host.length() - 1) == ']')) {
				// host address is already enclosed by [ ...]
				sb.append(host).append(":").append(port); //$NON-NLS-1$
			} else {
				sb.append("[").append(host).append("]").append(":").append(port); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} else {
			sb.append(host).append(":").append(port); //$NON-NLS-1$
		}
		
		return sb.toString();
	}

	/**
	 * Runs the connection test as a progress action, labelled by the btn_ldap_test_connection
	 * resource. Its validate() reuses the panel's input checks.
	 */
	public class TestConnectionHeavyAction extends CCProgressAction implements
			Validator {

		public TestConnectionHeavyAction() {
			super(LdapModuleOptionsPanel.this.ctx, LdapModuleOptionsPanel.this.ctx.getResourceBundle().getString("btn_ldap_test_connection"));
		}

		@Override
		protected String getStatusMessage() {
			return LdapModuleOptionsPanel.this.ctx.getResourceBundle().getString("stm_ldap_test_connection"); //$NON-NLS-1$
		}

		@Override
		protected Object execute() {

			// The test uses the values currently on screen, not the saved ones. As a side effect,
			// the panel's options object is overwritten with those values.
			updateData();
			
			JaasPolicyModulePK modulePK = null;
			// With no module, a null primary key is passed to the test call.
			if(module != null) {
				modulePK = (JaasPolicyModulePK)module.getPrimaryKey();
			}
			
			boolean succ = ctx.getAccess().getSecurityConfigurationAccess().testLdapConfiguration( (LdapOptions)options, modulePK );

			// A success message is shown only when the test passes; on failure this method shows
			// nothing and just returns false.
			if(succ) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						ctx.getResourceBundle().getString("ssm_ldap_test_connection"),  //$NON-NLS-1$
						ctx.getResourceBundle().getString("msg_info"),  //$NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE);
			}
			return succ;			
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		@Override
		public String validate() {
			// Returns the panel's first input error, or null if the inputs are valid.
			return validateInputs();
		}

	}

	// getters
	public LDAPGeneralOptionsPanel getGeneralOptionsPanel() {
		return generalOptionsPanel;
	}

}
