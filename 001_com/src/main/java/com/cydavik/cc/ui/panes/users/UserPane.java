/*
 * A Swing form for entering or editing one user: login name, password pair, contact details,
 * password-change policy and group. It is built as a guided-setup page. The constructor stores the
 * mode string, and initComponents lays everything out in one grid, sizing the password fields from
 * configuration settings and wiring the listeners. Callers fill the form through setters and read
 * it back through getters, extractUser and getUserOptions. The listeners share the form's widgets:
 * remote login clears and locks the password fields, and choosing a group updates the access-info
 * box from the nodes cache. reset restores the defaults and then re-snapshots the password
 * listener.
 */
package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedContext;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedPane;
import com.cydavik.cc.ui.panes.setup.security.UserGroupsComboBox;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.CustomTitledPane;
import com.cydavik.cc.ui.utils.component.GroupablePane;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is responsible for displaying general information of a user and user's groups
 */
public class UserPane extends GuidedPane {

	private static final long serialVersionUID = 0L;
	private JLabel lblUser;
	private LimitedLengthTextField tfUser;
	private JCheckBox chkRemoteLogin;
	private JLabel lblNewPassword;
	private LimitedLengthPasswordField pfNewPass;
	private JLabel lblReNewPass;
	private LimitedLengthPasswordField pfRePass;
	private JLabel lblFullName;
	private LimitedLengthTextField tfFullName;
	private JLabel lblEmailAddress;
	private LimitedLengthTextField tfEmailAddress;
	private ExpirationDatePanel pnlExpirationDatePanel;
	private JCheckBox chkEnabled;
	private JCheckBox chkPassNextLogin;
	private JCheckBox chkPassPeriodically;
	private UserGroupsComboBox cmbGroups;
	private JTextField tfUserGroups;
	private JLabel lblStrongPass;

	/**
	 * Supplies the resource bundle, the configuration access, the nodes cache for group audit
	 * flags, and the context handed to the expiration panel and the group combo.
	 */
	private CCContext ctx;
	private CCResourceBundle resource;
	private PasswordFieldsChangeListener passwordFieldsChangeListener;
	/**
	 * Compared with ADD_ACTION by isAddUser, so it must not be null. Any value other than
	 * ADD_ACTION, not only EDIT_ACTION, gives edit behaviour.
	 */
	private String action;
	public static final String ADD_ACTION = "Add";
	public static final String EDIT_ACTION = "Edit";
	/**
	 * Used both when tfUser is created and on every remote-login toggle, so the user name limit
	 * stays 64 in every mode.
	 */
	private static final int MAX_USERNAME_LENGTH = 64;
	private static final int MAX_FULL_NAME_LENGTH = 64;
	private LimitedLengthTextField tfTelephone;
	private JLabel lblTelephone;
	private JCheckBox chkEnterAccessInfo;
	
	/**
	 * Configuration keys requested in initComponents. Their values come back as strings that are
	 * parsed there.
	 */
	public static final String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";
	public static final String NON_STRONG_PASSWORD_MIN_LENGTH = "NON_STRONG_PASSWORD_MIN_LENGTH";
	public static final String NON_STRONG_PASSWORD_MAX_LENGTH = "NON_STRONG_PASSWORD_MAX_LENGTH";

	public UserPane(CCContext ctx, String action) {
		this.ctx = ctx;
		this.action = action;
		// Must come before initComponents, because every label built there reads its text from
		// this bundle.
		resource = ctx.getResourceBundle();
		setLayout(new GridBagLayout());
		initComponents();
	}

	private void initComponents() {
		JPanel pnlContainer = new JPanel(new GridBagLayout());
		// create user name label
		lblUser = new JLabel(resource.getString("fld_user_name_required"));
		// The gridy values skip some numbers (3 and 11). GridBagLayout only orders rows by gridy,
		// so the gaps leave no blank space.
		pnlContainer.add(lblUser, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));
        
		tfUser = new LimitedLengthTextField(MAX_USERNAME_LENGTH);
	    tfUser.putClientProperty("help_page", "addUser.html#userName");
		tfUser.setColumns(20);
		chkEnabled = new JCheckBox(resource.getString("chk_login_enabled"));
		chkEnabled.putClientProperty("help_page", "addUser.html#loginEnabled");
		chkRemoteLogin = new JCheckBox(resource.getString("chk_remote_login"));
		chkRemoteLogin.addItemListener(new RemoteItemListener());
		chkRemoteLogin.putClientProperty("help_page", "addUser.html#remoteAuthentication");
		JPanel pnlTopRow = new JPanel(new GridBagLayout());
		pnlTopRow.add(tfUser, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));
		// The 80-pixel left insets set the enabled and remote-login boxes apart from the name
		// field on the same row.
		pnlTopRow.add(chkEnabled, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 80, 2, 2), 0, 0));
		pnlTopRow.add(chkRemoteLogin, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 80, 2, 2), 0, 0));
		pnlContainer.add(pnlTopRow, new GridBagConstraints(0,2,1,1,1.0,0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 2, 2, 2),0,0));
		
		// Create password label, field, re-password label and field, and add
		// field listener that watches the change-password-on-next-login box
		lblNewPassword = new JLabel(resource.getString("fld_new_password_local"));
		pnlContainer.add(lblNewPassword, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 0), 0, 0));
		// One listener instance is created before both password fields, so edits to either field
		// reach the same updateForceChangePassword.
		passwordFieldsChangeListener = new PasswordFieldsChangeListener();
        Collection requestSettings = new ArrayList();
        requestSettings.add(STRONG_PASSWORD_CHECK);
        requestSettings.add(NON_STRONG_PASSWORD_MIN_LENGTH);
        requestSettings.add(NON_STRONG_PASSWORD_MAX_LENGTH);
        // The defaults of 6 and 16 below apply when this returns null or when the strong-password
        // check is on.
        HashMap resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
        boolean bStrongPasswordRequired = false;
        int iMinLength = 6;
        int iMaxLength = 16;
        if(resultSettings != null) {
        	// Boolean.valueOf gives true only for a case-insensitive "true". A missing key
        	// therefore counts as false, and the lengths are then parsed.
        	bStrongPasswordRequired = Boolean.valueOf((String) resultSettings.get(STRONG_PASSWORD_CHECK));
        	if(bStrongPasswordRequired == false) {
            	try {
					// A missing or non-numeric value throws NumberFormatException and is
					// swallowed. If the min value parses but the max fails, the max stays at 16.
					// Example: min "8" and max "20" with strong check off give password fields
					// limited to 20 characters and 20 columns wide.
					iMinLength = Integer.parseInt((String) resultSettings.get(NON_STRONG_PASSWORD_MIN_LENGTH));
					iMaxLength = Integer.parseInt((String) resultSettings.get(NON_STRONG_PASSWORD_MAX_LENGTH));
				} catch (NumberFormatException e) {}
        	}
        }
		// The length limit and the column count both come from iMaxLength, so the visible width
		// matches the longest allowed password.
		pfNewPass = new LimitedLengthPasswordField(iMaxLength);
		pfNewPass.setColumns(iMaxLength);
		pfNewPass.putClientProperty("help_page", "addUser.html#newPassword");
		pfNewPass.getDocument().addDocumentListener(passwordFieldsChangeListener);

		// Left empty here; its text is set only by setUseStrongPass.
		lblStrongPass = new JLabel();
		lblReNewPass = new JLabel(resource.getString("fld_re_password_required"));
		
		GroupablePane pnlGroupNewPass = new GroupablePane(new JComponent[] {pfNewPass, lblStrongPass});
		pnlContainer.add(pnlGroupNewPass, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		pnlContainer.add(lblReNewPass, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		
		// The confirmation field uses the same limit and the same listener as the first field, so
		// the two fields behave alike.
		pfRePass = new LimitedLengthPasswordField(iMaxLength);
		pfRePass.setColumns(iMaxLength);
		pfRePass.putClientProperty("help_page", "addUser.html#rePassword");
		pfRePass.getDocument().addDocumentListener(passwordFieldsChangeListener);
		pnlContainer.add(pfRePass, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// Create the change password next login
		// Create the Schedule panel with expiration panel
		chkPassNextLogin = new JCheckBox(resource.getString("chk_pass_next_login"));
		chkPassNextLogin.putClientProperty("help_page", "addUser.html#forceChangePasswordNextLogin");
		pnlContainer.add(chkPassNextLogin, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

		// Force user to change password periodically
		chkPassPeriodically = new JCheckBox(new PeriodicPasswordChangeSelectionChangedAction());
		chkPassPeriodically.putClientProperty("help_page", "addUser.html#forceChangePasswordPeriodicaly");
		pnlExpirationDatePanel = new ExpirationDatePanel(ctx);

		// The periodic checkbox is handed to the titled pane, and the expiration panel goes into
		// that pane's content area.
		CustomTitledPane customTitledPane = new CustomTitledPane(chkPassPeriodically);
		customTitledPane.getContentPane().setLayout(new GridBagLayout());
		customTitledPane.getContentPane().add(pnlExpirationDatePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		pnlContainer.add(customTitledPane, new GridBagConstraints(0, 9, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));

		JPanel pnlContacts = new JPanel(new GridBagLayout());
		// Create the contact information
		lblFullName = new JLabel(resource.getString("fld_full_name"));
		pnlContacts.add(lblFullName, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 2), 0, 0));
		tfFullName = new LimitedLengthTextField(MAX_FULL_NAME_LENGTH);
		tfFullName.putClientProperty("help_page", "addUser.html#fullName");
		tfFullName.setColumns(30);
		pnlContacts.add(tfFullName, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 2), 0, 0));

		lblEmailAddress = new JLabel(resource.getString("fld_email_address"));
		pnlContacts.add(lblEmailAddress, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));

		lblTelephone = new JLabel(resource.getString("fld_phone"));
		pnlContacts.add(lblTelephone, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));
			
		// The e-mail address is limited to 60 characters and the telephone to 32, unlike the 64
		// used for names.
		tfEmailAddress = new LimitedLengthTextField(60);
		tfEmailAddress.setColumns(30);
		tfEmailAddress.putClientProperty("help_page", "addUser.html#emailAddress");
		pnlContacts.add(tfEmailAddress, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 2), 0, 0));
		
		tfTelephone = new LimitedLengthTextField(32);
		pnlContacts.add(tfTelephone, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));

		pnlContainer.add(pnlContacts, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 0), 0, 0));

		// Create the Groups components
		JLabel lblUserGroups;
		// Add mode assigns one group and shows a singular label; edit mode lists the existing
		// groups and shows a plural label.
		if (isAddUser()) {
			lblUserGroups = new JLabel(resource.getString("fld_user_group"));
		} else {
			lblUserGroups = new JLabel(resource.getString("fld_user_groups"));
		}
		pnlContainer.add(lblUserGroups, new GridBagConstraints(0, 12, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));
		tfUserGroups = new JTextField();
		tfUserGroups.putClientProperty("help_page", "addUser.html#userGroups");
		tfUserGroups.setEditable(false);
		cmbGroups = new UserGroupsComboBox(ctx, false);
		cmbGroups.putClientProperty("help_page", "addUser.html#userGroups");
		// Both widgets are created in every mode, so either setGroups overload can be called
		// safely, but only one of them is placed on screen.
		if (isAddUser()) {
			pnlContainer.add(cmbGroups, new GridBagConstraints(0, 13, 2, 1, 0.1, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 10, 0));
		} else {
			pnlContainer.add(tfUserGroups, new GridBagConstraints(0, 13, 2, 1, 0.1, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 10, 0));
		}
		
		
		// The box is created selected, then disabled and cleared below. The user cannot change it;
		// only setIsRequiredUserInfoCheckBox sets it. The client property keeps its state out of
		// saveAllComponentsState.
		chkEnterAccessInfo = new JCheckBox(resource.getString("chk_required_user_info"),true);
		chkEnterAccessInfo.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		chkEnterAccessInfo.putClientProperty("help_page", "addUser.html#chkEnterAccessInfo");
		pnlContainer.add(chkEnterAccessInfo
				, new GridBagConstraints(0, 14, 1, 1, 1.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 10, 0));
		chkEnterAccessInfo.setEnabled(false);
		chkEnterAccessInfo.setSelected(false);
		
		// ItemListener fires on both deselection and selection. Each event re-reads the combo's
		// current group id and updates the access-info box from it.
		cmbGroups.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				setIsRequiredUserInfoCheckBox(((UserGroupPK)((UserGroupsComboBox)e.getSource()).getSelectedUserGroup().getPrimaryKey()).getId());
			}
		});
		
		// Add all these components to the pane
		add(pnlContainer, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 10, 0));
		// Called last, so the saved state covers every component added above.
		saveAllComponentsState();
	}

	public boolean isAddUser() {
		return action.equals(ADD_ACTION);
	}

	public void setLastPasswordChangeCalendar(Calendar calendar) {
		pnlExpirationDatePanel.setLastPasswordChangeCalendar(calendar);
	}

	public void setPassExpirationPeriod(Integer period) {
		pnlExpirationDatePanel.setExpirationPeriod(period);
	}

	public String getPassExpirationPeriod() {
		return pnlExpirationDatePanel.getPeriod();
	}

	public void setUserLoginEnabled(boolean isEnabled) {
		chkEnabled.setSelected(isEnabled);
	}

	public boolean isUserLoginEnabled() {
		return chkEnabled.isSelected();
	}

	public void setGroups(Collection collUserGroups) {
		// Fills the add-mode combo; setGroups(String) below fills the read-only edit-mode field.
		cmbGroups.updateComboBox(collUserGroups, false);
	}

	public void setGroups(String userGroups) {
		tfUserGroups.setText(userGroups);
	}

	public void selectUserGroup(UserGroup userGroup) {
		cmbGroups.selectUserGroup(userGroup);
	}

	/**
	 * The expiration panel is enabled only when both flags are true. For example, enabled=true and
	 * selected=false leaves the box usable but the panel disabled.
	 */
	public void setChangePassPeriodicly(boolean isEnabled, boolean isSelected) {
		chkPassPeriodically.setEnabled(isEnabled);
		chkPassPeriodically.setSelected(isSelected);
		pnlExpirationDatePanel.setEnabled(isEnabled && isSelected);
	}

	public boolean isChangePassPeriodicaly() {
		return chkPassPeriodically.isSelected();
	}

	public String getFullName() {
		return tfFullName.getText();
	}

	public String getEmail() {
		return tfEmailAddress.getText();
	}

	public String getPhone() {
		return tfTelephone.getText();
	}

	public JTextField getEmailComponent() {
		return tfEmailAddress;
	}

	public void setFullName(String fullName) {
		tfFullName.setText(fullName);
	}

	public void setEmail(String email) {
		tfEmailAddress.setText(email);
	}

	public void setPhone(String phone) {
		tfTelephone.setText(phone);
	}

	public void setChangePassOnNextLogin(final boolean enabled, final boolean selected) {
		// The selection is set before the enabled flag, so a box can be shown checked yet locked.
		chkPassNextLogin.setSelected(selected);
		chkPassNextLogin.setEnabled(enabled);
	}

	public boolean isChangePassOnNextlogin() {
		return chkPassNextLogin.isSelected();
	}

	public JCheckBox getChangePassOnNextLoginComponent() {
		return chkPassNextLogin;
	}

	public UserGroup getSelectedUserGroup() {
		return cmbGroups.getSelectedUserGroup();
	}
	
	/**
	 * Looks up the group's audit flag by id. The String overload below does the same by group
	 * name.
	 */
	public void setIsRequiredUserInfoCheckBox(Integer groupID) {
		boolean isAuditEnabled = ctx.getNodesCache().isAuditEnabledForUserGroupID(groupID);
		chkEnterAccessInfo.setSelected(isAuditEnabled);
	}
	
	public void setIsRequiredUserInfoCheckBox(String group) {
		boolean isAuditEnabled = ctx.getNodesCache().isAuditEnabledForUserGroupName(group);
		chkEnterAccessInfo.setSelected(isAuditEnabled);
	}

	/**
	 * Builds two options for every user, next-login and periodic change, each with a Boolean taken
	 * from its checkbox. In add mode a third option, STRONG_PASSWORD_TURNED_ON, is added, always
	 * FALSE. Example: add mode with only the next-login box checked yields [TRUE, FALSE, FALSE].
	 */
	public Collection getUserOptions(UserPK userPK) {
		Boolean passNextLogin = (chkPassNextLogin.isSelected()) ? Boolean.TRUE : Boolean.FALSE;
		Boolean passPeriodically = (chkPassPeriodically.isSelected()) ? Boolean.TRUE : Boolean.FALSE;
		UserOptionPK optionNextLoginPK = new UserOptionPK(userPK.getUid(), "CHANGE_USER_PASSWORD_NEXT_LOGIN");
		UserOption optionNextLogin = new UserOption(optionNextLoginPK, passNextLogin);
		UserOptionPK optionPeriodicallyPK = new UserOptionPK(userPK.getUid(),
				"CHANGE_USER_PASSWORD_PERIODICALLY");
		UserOption optionPeriodically = new UserOption(optionPeriodicallyPK, passPeriodically);
		
		UserOption optionStrongTurnedOn = null;

		if (isAddUser()) {
			UserOptionPK optionStrongTurnedOnPK = new UserOptionPK(userPK.getUid(),
					"STRONG_PASSWORD_TURNED_ON");
			optionStrongTurnedOn = new UserOption(optionStrongTurnedOnPK, Boolean.FALSE);
		}
		Collection colUserOptions = new ArrayList();
		colUserOptions.add(optionNextLogin);
		colUserOptions.add(optionPeriodically);
		if (isAddUser()) {
			colUserOptions.add(optionStrongTurnedOn);
		}
		return colUserOptions;
	}

	/**
	 * Clears only text and password fields. Unlike reset, it leaves checkboxes, the group and the
	 * expiration panel alone.
	 */
	public void clearData() {
		tfUser.setText("");
		tfFullName.setText("");
		tfEmailAddress.setText("");
		pfNewPass.setText("");
		pfRePass.setText("");
		tfTelephone.setText("");
	}

	public void focus() {
		tfUser.requestFocusInWindow();
	}

	/**
	 * Clearing the password fields fires the document listener before the next-login box gets its
	 * defaults. init runs last so its snapshot holds the defaults: unchecked and enabled.
	 */
	@Override
	public void reset() {
		tfUser.setText("");
		// Unselecting fires RemoteItemListener only if remote login was on, which makes the
		// password fields editable again. The next lines also do this explicitly.
		chkRemoteLogin.setSelected(false);
		pfNewPass.setText("");
		pfNewPass.setEditable(true);
		pfRePass.setText("");
		pfRePass.setEditable(true);
		pnlExpirationDatePanel.setExpirationPeriod(null);
		chkEnabled.setSelected(true);
		chkPassPeriodically.setSelected(false);
		pnlExpirationDatePanel.setEnabled(false);
		tfFullName.setText("");
		tfEmailAddress.setText("");
		tfTelephone.setText("");
		chkPassNextLogin.setSelected(false);
		chkPassNextLogin.setEnabled(true);

		// The guard is needed because JComboBox throws IllegalArgumentException when asked to
		// select index 0 with no items.
		if (cmbGroups.getItemCount() > 0) {
			cmbGroups.setSelectedIndex(0);
		}
		passwordFieldsChangeListener.init();
	};

	public void clear() {
		tfUser.setText("");
		pfNewPass.setText("");
		pfRePass.setText("");
		tfFullName.setText("");
		tfEmailAddress.setText("");
		tfTelephone.setText("");
	}

	public void setLoginEnabled(boolean enabled) {
		chkEnabled.setSelected(enabled);
	}

	public void setUseStrongPass(boolean strongPass) {
		if (strongPass) {
			lblStrongPass.setText(resource.getString("lbl_add_user_strong_pass"));
		} else {
			lblStrongPass.setText(resource.getString("lbl_add_user_strong_pass_no"));
		}
	}

	public String getPassword() {
		// A String is built from the field's char array. An empty field gives "", not null.
		return new String(pfNewPass.getPassword());
	}

	public LimitedLengthPasswordField getPasswordComponent() {
		return pfNewPass;
	}

	public String getRePassword() {
		return new String(pfRePass.getPassword());
	}

	public LimitedLengthPasswordField getRePasswordComponent() {
		return pfRePass;
	}

	public String getUserName() {
		return tfUser.getText();
	}

	/**
	 * The flag sets both enabled and editable, so a caller can lock the name when editing an
	 * existing user.
	 */
	public void setUserName(String userName, boolean tfUserEnabled) {
		tfUser.setText(userName);
		tfUser.setEnabled(tfUserEnabled);
		tfUser.setEditable(tfUserEnabled);
	}

	public void setRemoteLoginSelected(boolean isSelected) {
		chkRemoteLogin.setSelected(isSelected);
	}

	public boolean isRemoteLoginSelected() {
		return chkRemoteLogin.isSelected();
	}

	public JCheckBox getRemoteLoginComponent() {
		return chkRemoteLogin;
	}

	/**
	 * Builds a user from the values entered in the pane. Remote users get no
	 * password, and an empty e-mail address is stored as null.
	 */
	public User extractUser() {
		// Example: name "jdoe", remote unchecked, period "30" with periodic checked, e-mail "  ".
		// This gives the typed password, an expiration of 30, and a null e-mail.
		String name = getUserName();
		String pass = getPassword();
		if (isRemoteLoginSelected()) {
			pass = null;
		}
		String date = getPassExpirationPeriod();
		Integer passExpiration = null;
		// The period is used only when the periodic box is checked and the text is non-empty and
		// passes validateNumber. Otherwise it is null even when digits were typed.
		if (date != null && date.length() != 0 && isChangePassPeriodicaly() && ValidationUtils.validateNumber(date)) {
			passExpiration = new Integer(date);
		}
		String clientEmail = getEmail();
		// Only the e-mail is nulled when blank. Full name and phone are stored as typed, even when
		// empty.
		if (clientEmail != null && clientEmail.trim().length() == 0) {
			clientEmail = null;
		}
		User usr = new User();
		usr.setPrimaryKey(new UserPK(name));
		usr.setPassword(pass);
		usr.setPasswordExpirationPeriod(passExpiration);
		// The checkbox state becomes Boolean.TRUE or Boolean.FALSE, never null.
		usr.setEnabled(isUserLoginEnabled() ? Boolean.TRUE : Boolean.FALSE);
		usr.setFullName(tfFullName.getText());
		usr.setEmailAddress(clientEmail);
		usr.setPhoneNumber(tfTelephone.getText());
		return usr;
	}

	/**
	 * Action by which the expiration can be set depending on the periodic
	 * password change check box
	 */
	private class PeriodicPasswordChangeSelectionChangedAction extends AbstractAction {

		private static final long serialVersionUID = 0L;

		public PeriodicPasswordChangeSelectionChangedAction() {
			// The resource text becomes the checkbox label, because JCheckBox takes its text from
			// the action's name.
			super(resource.getString("chk_pass_periodaclly"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The action runs after the box toggles, so isSelected already reflects the new state.
			pnlExpirationDatePanel.setEnabled(chkPassPeriodically.isSelected());
		}
	}

	/**
	 * Listens to changes in the password fields and updates the
	 * change-password-on-next-login check box
	 */
	private class PasswordFieldsChangeListener implements DocumentListener {
		/**
		 * Reloaded from the next-login box by init and at the start of every document change.
		 */
		boolean checkedBefore;
		boolean enabledBefore;

		public void init() {
			checkedBefore = chkPassNextLogin.isSelected();
			enabledBefore = chkPassNextLogin.isEnabled();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			updateForceChangePassword();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateForceChangePassword();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateForceChangePassword();
		}

		/**
		 * On each edit of either password field the box's current state is read. If it is checked
		 * and either field holds characters, it is set checked again; otherwise its current
		 * selected and enabled state is written back.
		 */
		private void updateForceChangePassword() {
			checkedBefore = chkPassNextLogin.isSelected();
			enabledBefore = chkPassNextLogin.isEnabled();
			if (checkedBefore) {
				if (pfNewPass.getPassword().length > 0 || pfRePass.getPassword().length > 0) {
					chkPassNextLogin.setSelected(true);
				}
			} else {
				chkPassNextLogin.setSelected(checkedBefore);
				chkPassNextLogin.setEnabled(enabledBefore);
			}
		}
	} // End of private inner class

	/**
	 * Disables and clears the password fields while remote login is selected
	 */
	private class RemoteItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// The box is read directly rather than from the event, and the listener runs on both
			// select and deselect events.
			boolean isSelected = chkRemoteLogin.isSelected();
			pfNewPass.setEditable(!isSelected);
			pfRePass.setEditable(!isSelected);
			// Clearing the fields while remote login is on means extractUser has no password to
			// send, and it also nulls the password for remote users.
			if (isSelected) {
				pfNewPass.setText("");
				pfRePass.setText("");
				// Both branches set the same limit, so the user name cap stays MAX_USERNAME_LENGTH
				// whether remote login is on or off.
				tfUser.setMaxLength(UserPane.MAX_USERNAME_LENGTH);
			} else {

				tfUser.setMaxLength(UserPane.MAX_USERNAME_LENGTH);
			}
		}
	}

	public void setNewPasswordLabelText(String text) {
		lblNewPassword.setText(text);
	}

	@Override
	public List getActions() {
		return null;
	}

	@Override
	public String getInvitationMessage() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void reload() {

	}

	@Override
	public void setGuidedContext(GuidedContext guidedContext) {

	}
	
	public JCheckBox getEnableLoginJCheckBox() {
		return chkEnabled;
	}
	
	public JCheckBox getPassNextLoginJCheckBox() {
		return chkPassNextLogin;
	}
	
	public JCheckBox getPassPeriodicallyJCheckBox() {
		return chkPassPeriodically;
	}
	
	public LimitedLengthTextField getFullNameTextField() {
		return tfFullName;
	}
	
	public LimitedLengthTextField getEmailTextField() {
		return tfEmailAddress;
	}
	
	public LimitedLengthTextField getTelephoneTextField() {
		return tfTelephone;
	}
	
	/**
	 * Delegates to the expiration panel, so callers can validate or attach listeners to its period
	 * field.
	 */
	public JTextField getExpirationPeriodComponent() {
		return pnlExpirationDatePanel.getExpirationPeriodComponent();
	}
	
	public JFormattedTextField getExpirationDateComponent() {
		return pnlExpirationDatePanel.getExpirationDateComponent();
	}
	
	public void setNewPass(String text) {
		pfNewPass.setText(text);
	}
	
	public void setRePass(String text) {
		pfRePass.setText(text);
	}

	/**
	 * Exposes the whole expiration panel for callers that need more than the period and date
	 * components.
	 */
	public ExpirationDatePanel getPnlExpirationDatePanel() {
		return pnlExpirationDatePanel;
	}
}
