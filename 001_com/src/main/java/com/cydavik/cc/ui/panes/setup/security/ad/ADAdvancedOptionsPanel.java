/*
 * A Swing panel for editing advanced Active Directory settings, arranged as three titled sections
 * stacked vertically: connection (port and SASL), user search (base DN and filter) and other
 * options. The constructor builds every widget and then fills them from an ActiveDirectoryOptions
 * via populateData, and setData replaces the options and refills the same widgets. The panel never
 * writes back into the options object; callers read the current values through the getters, as raw
 * text or checkbox states. The SASL checkbox is the only interactive wiring, resetting the port to
 * 636 or 389 when toggled.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.security.ADModuleOptionsPanel;
import com.cydavik.cc.ui.panes.setup.security.SecurityHelper;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class ADAdvancedOptionsPanel extends JPanel implements ActionListener {
	private static final String CMD_SASL="CMD_SASL";
	private CCContext ctx;
	
	private javax.swing.JLabel lblBindUsername;	
	private javax.swing.JTextField txtBindUsername;	
	private javax.swing.JCheckBox chkUseBind;
	private javax.swing.JCheckBox chkUseBindAfterSearch;
	private javax.swing.JLabel lblPort;	
	private javax.swing.JTextField txtPort;	
	private javax.swing.JCheckBox chkSASL;
	
	private javax.swing.JLabel lblBaseDN;	
	private com.cydavik.cc.ui.utils.component.LimitedLengthTextField txtBaseDN;
	private javax.swing.JLabel lblFilter;	
	private javax.swing.JTextField txtFilter;	
	private ActiveDirectoryOptions data;
	private javax.swing.JCheckBox chkFollowReferral;

	private JLabel lblReadTimeout;

	private IntTextField txtReadTimeout;

	private JCheckBox chkEnableSSO;
	
	public ADAdvancedOptionsPanel(CCContext ctx, SecurityOptions data, ADModuleOptionsPanel modulePanel) {
		this.ctx = ctx;
		// The argument is cast, so any SecurityOptions that is not an ActiveDirectoryOptions
		// throws ClassCastException here.
		this.data = (ActiveDirectoryOptions)data;
		this.putClientProperty("help_page","activeDirectoryModule.html#advanceOptions");
		// initComponents must run before populateData, which dereferences the widget fields it
		// creates.
		initComponents();
		populateData();
		setPreferredSize(new Dimension(100, 100));
	}

	protected void initComponents() {
		this.setLayout(new GridBagLayout());
		
		createMainPanel();
	}

	/**
	 * create the user interface components
	 */
	private Container createMainPanel() {
		
		this.setLayout(new GridBagLayout());
		
		JPanel pnl = createConnectionPropertiesPanel();
		this.add(pnl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				java.awt.GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		pnl = createSearchPanel();
		this.add(pnl, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				java.awt.GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		pnl = createOtherPanel();
		// Only this last row has weighty 1.0, so spare vertical height goes to it; with NORTH
		// anchoring and horizontal fill, all three sections keep their preferred heights and stay
		// packed at the top.
		this.add(pnl, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				java.awt.GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));		
		return this;
	}

	
	private JPanel createOtherPanel() {
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(new TitledBorder(ctx.getResourceBundle().getString("tlt_ldap_other")));
		
		lblBindUsername = new JLabel(ctx.getResourceBundle().getString("fld_bind_username_pattern"));
		txtBindUsername = new JTextField(20);
		txtBindUsername.putClientProperty("help_page", "activeDirectoryModule.html#bindUsernamePattern");
		pnl.add(lblBindUsername, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
		pnl.add(txtBindUsername, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		chkUseBind = new JCheckBox(ctx.getResourceBundle().getString("fld_use_bind"));
		chkUseBind.putClientProperty("help_page", "activeDirectoryModule.html#useBind");
		chkUseBindAfterSearch = new JCheckBox(ctx.getResourceBundle().getString("fld_use_bind_after_search"));
		chkUseBindAfterSearch.putClientProperty("help_page", "activeDirectoryModule.html#useBindAfterSearch");
		chkFollowReferral = new JCheckBox(ctx.getResourceBundle().getString("fld_follow_referral"));
		chkEnableSSO = new JCheckBox(ctx.getResourceBundle().getString("fld_enable_sso"));

		pnl.add(chkUseBind, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(5, 4, 2, 4), 0, 0));
		pnl.add(chkUseBindAfterSearch, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0,4,2,4), 0, 0));
		pnl.add(chkFollowReferral, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0,4,2,4), 0, 0));
		pnl.add(chkEnableSSO, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0,4,2,4), 0, 0));

		lblReadTimeout = new JLabel(ctx.getResourceBundle().getString("fld_ldap_read_timeout"));
		txtReadTimeout = new IntTextField(0, 300); //5 minutes
		txtReadTimeout.setColumns(3);
		// Pinning the minimum size to the preferred size keeps GridBagLayout from shrinking the
		// unfilled field to almost nothing when space is tight.
		txtReadTimeout.setMinimumSize(txtReadTimeout.getPreferredSize());
		
		pnl.add(lblReadTimeout, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
		
		// The field shares the label's cell in row 6 with fill NONE and a 160 pixel left inset,
		// which places it to the right of the label text rather than on a row of its own.
		pnl.add(txtReadTimeout, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
			    GridBagConstraints.NONE, new Insets(2, 160, 4, 4), 0, 0));
		
		//hide these fields unless the appropriate property is set
		String displayTimeout = System.getProperty("DisplayLdapReadTimeout");
		// Only the value "true", in any letter case, shows the pair; an absent property or any
		// other value hides them. Hidden fields are still filled by populateData and still read by
		// getLdapReadTimeout.
		if(displayTimeout == null || !displayTimeout.equalsIgnoreCase("true") ){
			lblReadTimeout.setVisible(false);
			txtReadTimeout.setVisible(false);
		}
		
		return pnl;
	}
	
	
	private JPanel createConnectionPropertiesPanel() {
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(new TitledBorder(ctx.getResourceBundle().getString("tlt_ad_connection_properties")));
		
		lblPort = new JLabel(ctx.getResourceBundle().getString("fld_tcp_port_number_required"));
		txtPort = new IntTextField(1, 65535); //1 to 65535
		txtPort.putClientProperty("help_page", "activeDirectoryModule.html#port");
		pnl.add(lblPort, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
		pnl.add(txtPort, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		chkSASL = new JCheckBox(ctx.getResourceBundle().getString("fld_ad_use_sasl"));
		chkSASL.setVerticalAlignment(SwingConstants.TOP);
		
		chkSASL.setActionCommand(CMD_SASL);
		// The panel listens to its own checkbox; the action command is how actionPerformed tells
		// this event apart.
		chkSASL.addActionListener(this);
		chkSASL.putClientProperty("help_page", "activeDirectoryModule.html#secureConnection");
		// Placed in column 1 of row 1, so the checkbox sits beside the port field rather than
		// under it.
		pnl.add(chkSASL, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
		
		return pnl;
	}

	private JPanel createSearchPanel() {
		int int_commponent_height = 10;
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(new TitledBorder(ctx.getResourceBundle().getString("tlt_ldap_directory_search_for_users")));
		
		lblBaseDN = new JLabel(ctx.getResourceBundle().getString("fld_ldap_user_base_dn"));
		txtBaseDN = new LimitedLengthTextField(1024);
		txtBaseDN.putClientProperty("help_page", "activeDirectoryModule.html#ldapUserBase");
		// The int_commponent_height value goes into the ipadx slot, so it adds internal horizontal
		// padding to the label, not height.
		pnl.add(lblBaseDN, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 5), int_commponent_height, 0));
		pnl.add(txtBaseDN, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 5), 0, 0));
		
		lblFilter = new JLabel(ctx.getResourceBundle().getString("fld_ldap_user_filter"));
		txtFilter = new JTextField(40);
		txtFilter.putClientProperty("help_page", "activeDirectoryModule.html#ldapUserFilter");
		pnl.add(lblFilter, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), int_commponent_height, 0));
		pnl.add(txtFilter, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 4, 5), 0, 0));
		
		return pnl;
	}
	
		/**
		 * public means to set all the data
		 */
		public void setData(SecurityOptions data) {
			this.data = (ActiveDirectoryOptions)data;
			// The widgets already exist at this point, so this only overwrites their contents with
			// the new options.
			populateData();
		}

		private void populateData() {		
			txtBindUsername.setText(data.getLdapBindUsernamePattern());
			boolean b = Boolean.valueOf(data.getLdapUseBind());
			chkUseBind.setSelected(b);
			b = Boolean.valueOf(data.getLdapUseBindAfterSearch());
			chkUseBindAfterSearch.setSelected(b);
			String val = data.getLdapReferral();
			// Referral is a string option: the checkbox is ticked only for "follow" in any case,
			// and null or any other value leaves it unticked.
			if ( (val != null) && (val.equalsIgnoreCase("follow")) ){
				b = true;
			}else{
				b = false;
			}
			chkFollowReferral.setSelected(b);
			b = Boolean.valueOf(data.getEnableSSO());
			chkEnableSSO.setSelected(b);
			
			// An unset or empty stored port shows as 389.
			String port = getPortFromData();
			txtPort.setText(port); 
			boolean useSSL = SecurityHelper.isSecureLDAPProtocol(data.getLdapIsSecureConnection());
			// setSelected does not fire an ActionEvent, so loading the SASL state here does not
			// trigger actionPerformed and overwrite the port just loaded.
			chkSASL.setSelected(useSSL);
			
			txtBaseDN.setText(data.getLdapUserBase());
			txtFilter.setText(data.getLdapUserFilter());
			// The options store the timeout in milliseconds and the field shows whole seconds by
			// integer division, e.g. 30500 shows as "30"; getLdapReadTimeout returns this seconds
			// text, not milliseconds.
			txtReadTimeout.setText(String.valueOf(data.getLdapReadTimeout()/1000));
	}
	
	/**
	 * Determines what ActionEvent has been invoked and performs actions accordingly.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Ticking SASL sets 636 and unticking sets 389; either way any port the user typed is
		// replaced.
		if(cmd.equals(CMD_SASL)){
			if(chkSASL.isSelected())
				txtPort.setText("636");
			else if(!chkSASL.isSelected())
				txtPort.setText("389");
		}
	}
		
	/**
	 * Returns the port number from the specified url
	 */
	private static String retrievePort(String url) {
		if (url != null && url.length() > 0) {
			int index1 = url.indexOf("//") + 2;
			if (index1 <= 0) {
				index1 = 0;
			}
			int index2 = url.indexOf(":", index1);
			// A URL with no colon after the host start falls back to 389, as do null and empty
			// URLs below.
			if (index2 < 0) {
				return "389";	//default port
			}
			return url.substring(index2 + 1).trim();
		}
		else {
			return "389";
		}
	}
	
	public boolean getIsUseBindChecked() {
		return chkUseBind.isSelected();
	}	
	
	public boolean getIsUseBindAfterSearchChecked() {
		return chkUseBindAfterSearch.isSelected();
	}
	
	public boolean getIsFollowReferral() {
		return chkFollowReferral.isSelected();
	}
	public boolean getIsEnableSSO() {
		return chkEnableSSO.isSelected();
	}
	
	public String getBindUsernamePattern() {
		return txtBindUsername.getText();
	}	
	
	/**
	 * Returns the field text unchecked; turning it into a number is left to the caller.
	 */
	public String getPort() {	
		return txtPort.getText();
	}
	
	public String getPortFromData() {
		// Treats null and the empty string alike as "no port stored".
		if (data.getPort() != null && !data.getPort().equals(""))
			return data.getPort();
		
		return "389";
	}
	
	public boolean getIsSASLChecked() {
		return chkSASL.isSelected();
	}
	
	public String getBaseDN() {
		return txtBaseDN.getText();
	}
	
	public String getUserFilter() {
		return txtFilter.getText();
	}

	public String getLdapReadTimeout() {
		return txtReadTimeout.getText();
	}
}
