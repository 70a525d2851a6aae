/*
 * Builds a settings panel of three titled sections stacked top to bottom: password encoding with
 * the default digest, the user search attributes, and the bind options. The constructor first
 * creates every control and then copies an LdapOptions object into them, and setData repeats that
 * copy for a new object. The panel never writes back into the options: callers read the user's
 * choices through the getters, which query the controls directly.
 */
package com.cydavik.cc.ui.panes.setup.security.ldap;

import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.Security;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * LDAPAdvancedOptionsPanel is used to display and manage the data
 * related to Other tab
 */
public class LDAPAdvancedOptionsPanel extends JPanel {

	private CCContext ctx;
	private CCResourceBundle resource;

	private JRadioButton chkBase64;
	private JRadioButton chkPlainText;
	private JLabel lblDigest;
	private JComboBox cmbDigest;
	private JLabel lblBindUsername;
	private JTextField txtBindUsername;

	private JCheckBox chkUseBind;
	private JCheckBox chkUseBindAfterSearch;

	private JLabel lblUserAttribute;
	private JTextField txtUserAttribute;

	private JLabel lblGroupAttribute;
	private JTextField txtGroupAttribute;

	/**
	 * The options last shown. Only populateData reads them.
	 */
	private LdapOptions data;

	/**
	 * Constructor initializes the context and calls
	 * <code>initComponents</code> to instantiate all objects
	 * 
	 * @param ctx
	 */
	public LDAPAdvancedOptionsPanel(CCContext ctx, SecurityOptions data) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		// The passed options must be an LdapOptions, otherwise this cast throws
		// ClassCastException.
		this.data = (LdapOptions) data;

		// The controls must exist before populateData writes into them, so this order is required.
		initComponents();
		populateData();
	}

	/**
	 * Auxiliary methods which encapsulates any initialization of components in
	 * panel
	 */
	protected void initComponents() {
		setLayout(new GridBagLayout());
		createMainPanel();
	}

	/**
	 * Creates main panel and add skeleton of all group panels.
	 * 
	 * @return container representing main panel
	 */
	private Container createMainPanel() {

		// Sets the same layout that initComponents already set. The returned container is this
		// panel itself, and the caller ignores it.
		setLayout(new GridBagLayout());

		JPanel pnl;

		pnl = createPasswordsPanel();
		this.add(pnl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		pnl = createSearchForUsersPanel();
		this.add(pnl, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		pnl = createOtherPanel();
		// Only this last section has vertical weight 1.0, so it takes the spare height. Because it
		// is anchored north with horizontal fill, the three sections stay packed at the top.
		this.add(pnl, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		return this;
	}

	/**
	 * Passwords tab
	 * 
	 * @return passwords container
	 */
	private JPanel createPasswordsPanel() {

		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(new TitledBorder(ctx.getResourceBundle().getString(
				"tlt_ldap_passwords")));

		// encoding radio button items
		chkBase64 = new JRadioButton(ctx.getResourceBundle().getString(
				"fld_ldap_base_64"));
		// Each input control carries a help_page client property that holds its help anchor.
		chkBase64.putClientProperty("help_page", "ldapModule.html#base64");
		chkPlainText = new JRadioButton(ctx.getResourceBundle().getString(
				"fld_ldap_plain_text"));
		chkPlainText.putClientProperty("help_page", "ldapModule.html#plainText");
		// The group makes the two encodings mutually exclusive: selecting one clears the other.
		ButtonGroup encodingGroup = new ButtonGroup();
		encodingGroup.add(chkBase64);
		encodingGroup.add(chkPlainText);

		// The radio buttons sit in column 1 with horizontal weight, which leaves column 0 for the
		// digest label below them.
		pnl.add(chkBase64, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,
						4, 2, 4), 0, 0));

		pnl.add(chkPlainText, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,
						4, 2, 4), 0, 0));

		// default digest items
		lblDigest = new JLabel(ctx.getResourceBundle().getString(
				"fld_ldap_default_digest"));
		cmbDigest = new JComboBox();
		cmbDigest.putClientProperty("help_page",
				"ldapModule.html#defaultDigest");

		// set combo box items
		Set algoritms = Security.getAlgorithms("MessageDigest");
		// Adds the name of every MessageDigest algorithm offered by the installed security
		// providers, so the choices depend on the running JVM.
		for (Iterator ite = algoritms.iterator(); ite.hasNext();) {
			cmbDigest.addItem(ite.next().toString());
		}

		// Crypt and None come after the provider algorithms. None is the fallback that
		// populateData selects when the options carry no digest.
		cmbDigest.addItem("Crypt");
		cmbDigest.addItem("None");

		pnl.add(lblDigest, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,
						4, 2, 4), 0, 0));
		pnl.add(cmbDigest, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,
						4, 2, 4), 0, 0));

		return pnl;
	}

	/**
	 * Search for users tab
	 * 
	 * @return search for users container
	 */
	private JPanel createSearchForUsersPanel() {

		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(new TitledBorder(ctx.getResourceBundle().getString(
				"tlt_ldap_directory_search_for_users")));

		// user attribute items
		this.lblUserAttribute = new JLabel(ctx.getResourceBundle().getString(
				"fld_ldap_user_attribute"));
		this.txtUserAttribute = new JTextField(20);
		this.txtUserAttribute.putClientProperty("help_page",
				"ldapModule.html#userAttribute");

		pnl.add(lblUserAttribute, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5,
						4, 2, 4), 0, 0));

		pnl.add(txtUserAttribute, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5,
						4, 2, 4), 0, 0));

		// group attribute items
		this.lblGroupAttribute = new JLabel(ctx.getResourceBundle().getString(
				"fld_ldap_group_membership_attribute"));
		this.txtGroupAttribute = new JTextField(20);
		this.txtGroupAttribute.putClientProperty("help_page",
				"ldapModule.html#groupMembershipAttribute");

		pnl.add(lblGroupAttribute, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(5, 4, 2, 4), 0, 0));

		// In this section only the group field has horizontal weight, so it alone widens with the
		// panel.
		pnl.add(txtGroupAttribute, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(5, 4, 2, 4), 0, 0));

		return pnl;
	}

	/**
	 * Other tab
	 * 
	 * @return other container
	 */
	private JPanel createOtherPanel() {
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(new TitledBorder(ctx.getResourceBundle().getString(
				"tlt_ldap_other")));

		// bind username pattern items
		lblBindUsername = new JLabel(ctx.getResourceBundle().getString(
				"fld_bind_username_pattern"));
		txtBindUsername = new JTextField(20);
		txtBindUsername.putClientProperty("help_page",
				"ldapModule.html#bindUsernamePattern");

		pnl.add(lblBindUsername, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2,
						4, 2, 4), 0, 0));
		pnl.add(txtBindUsername, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2,
						4, 2, 4), 0, 0));

		// use bind items
		this.chkUseBind = new JCheckBox(ctx.getResourceBundle().getString(
				"fld_use_bind"));
		chkUseBind.putClientProperty("help_page", "ldapModule.html#useBind");
		this.chkUseBindAfterSearch = new JCheckBox(ctx.getResourceBundle()
				.getString("fld_use_bind_after_search"));
		chkUseBindAfterSearch.putClientProperty("help_page",
				"ldapModule.html#useBindAfterSearch");
		// The two bind options are independent check boxes, so both can be on at once.
		pnl.add(this.chkUseBind, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2,
						4, 2, 4), 0, 0));
		pnl.add(this.chkUseBindAfterSearch, new GridBagConstraints(1, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));

		return pnl;
	}

	/**
	 * Sets data to UI
	 * 
	 * @param data
	 */
	public void setData(LdapOptions data) {
		// Replaces the options and refreshes every control, so anything typed into the panel
		// before this call is overwritten.
		this.data = data;
		populateData();
	}

	/**
	 * Displays data properly related to proper UI items
	 */
	private void populateData() {

		// encoding Base64
		boolean b = (Boolean.valueOf(data.getLdapPasswordBase64()))
				.booleanValue();
		// Boolean.valueOf reads the stored setting, and any value that does not read as true
		// leaves the button unselected.
		chkBase64.setSelected(b);

		// encoding Plain Text
		b = (Boolean.valueOf(data.getLdapPasswordPlainText())).booleanValue();
		// Both buttons share a group and plain text is set after Base64. So if both settings are
		// stored as true, plain text ends up selected and Base64 is cleared.
		chkPlainText.setSelected(b);

		// default option when none is selected
		if (!chkPlainText.isSelected() && !chkBase64.isSelected()) {
			// When neither setting reads as true, for example when both are false, plain text
			// becomes the default.
			chkPlainText.setSelected(true);
		}

		// default digest
		if (data.getLdapPasswordDefaultDigest() != null) {
			// A non-editable combo box ignores a name that is not among its items. An unknown
			// digest therefore keeps the earlier selection, which at first is the first item
			// added.
			cmbDigest.setSelectedItem(data.getLdapPasswordDefaultDigest());
		} else {
			// A missing digest maps to None, which is always one of the items.
			cmbDigest.setSelectedItem("None");
		}

		// bind username pattern
		txtBindUsername.setText(data.getLdapBindUsernamePattern());

		// use bind
		b = (Boolean.valueOf(data.getLdapUseBind())).booleanValue();
		chkUseBind.setSelected(b);

		// use bind after search
		b = (Boolean.valueOf(data.getLdapUseBindAfterSearch())).booleanValue();
		chkUseBindAfterSearch.setSelected(b);

		// user attribute
		txtUserAttribute.setText(data.getLdapUserAttribute());

		// group attribute
		txtGroupAttribute.setText(data.getLdapGroupMembershipAttribute());
	}

	/**
	 * Indicates if use bind is checked
	 * 
	 * @return true or false
	 */
	public boolean getIsUseBindChecked() {
		return this.chkUseBind.isSelected();
	}

	/**
	 * Indicates if use bind after search is checked
	 * 
	 * @return true or false
	 */
	public boolean getIsUseBindAfterSearchChecked() {
		return this.chkUseBindAfterSearch.isSelected();
	}

	/**
	 * Indicates if base64 is checked
	 * 
	 * @return true or false
	 */
	public boolean getIsBase64Checked() {

		return chkBase64.isSelected();
	}

	/**
	 * Indicates if plain text is checked
	 * 
	 * @return true or false
	 */
	public boolean getIsPlainTextChecked() {

		return chkPlainText.isSelected();
	}

	public String getDigest() {
		// The combo box always holds at least Crypt and None, and nothing here clears its
		// selection, so this returns the chosen name. For example, it returns None when no digest
		// was stored and the user made no change.
		return cmbDigest.getSelectedItem().toString();
	}

	public String getBindUsernamePattern() {
		return this.txtBindUsername.getText();
	}

	public String getUserAttribute() {
		return this.txtUserAttribute.getText();
	}

	public String getGroupAttribute() {
		return this.txtGroupAttribute.getText();
	}
}
