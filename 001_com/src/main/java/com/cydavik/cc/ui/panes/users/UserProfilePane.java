/*
 * Lets a user's account be edited in a tabbed pane: one tab holds name, email, phone, password,
 * login and expiry settings, and the other holds SSH keys. preExecute picks the selected user and
 * works out edit rights. execute then reloads that user, the password-policy configuration and the
 * user options, and postExecute copies them into the form, so usr must be set by preExecute before
 * execute runs. The OK action checks input against either the strong-password rules or plain
 * length limits, then saves the password, profile fields and options. Item and document listeners
 * keep the remote-login, next-login and password controls consistent while the user types.
 */
package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.RemoteUser;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Pane for CCUser account settings.
 *
 */
@SuppressWarnings("serial")
public class UserProfilePane extends CCActionPane implements ItemListener, DocumentListener {

    /**
     * Configuration keys sent to getConfiguration in execute; each value comes back as a String
     * and is read with Boolean.valueOf or parsed as an integer.
     */
    public static final String STRONG_PASSWORD_CHECK =                      "STRONG_PASSWORD_CHECK";
    public static final String STRONG_PASSWORD_MAX_LENGTH =                 "STRONG_PASSWORD_MAX_LENGTH";
    public static final String STRONG_PASSWORD_EXPIRATION_FREQUENCY =       "STRONG_PASSWORD_EXPIRATION_FREQUENCY";
    public static final String STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER =     "STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";
    public static final String STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER =     "STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";
    public static final String STRONG_PASSWORD_MUST_CONTAIN_NUMBER =                 "STRONG_PASSWORD_MUST_CONTAIN_NUMBER";
    public static final String STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR =          "STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR";
	private static final String EMPTY_STRING = "";

    private UserPane userPane;
    private UserSSHKeyPane userSSHKeyPane;
    private JTabbedPane userSettingsPane;
    /**
     * User loaded for editing: first the selection from preExecute, then the fresh copy from
     * execute, updated in place after a successful save.
     */
    private User usr;
    /**
     * Policy flags and limits filled by execute from configuration, or set to the strict defaults
     * when no configuration map is returned.
     */
    private boolean strongPasswordRequired;
    private Integer strongPasswordFrequency;
    private int strongPasswordMaxLength;
    private Collection userOptions;
    private boolean strongPasswordContainsLowerCase;
    private boolean strongPasswordContainsUpperCase;
    private boolean strongPasswordContainsNumber;
    private boolean strongPasswordContainsSpecialChar;
    /**
     * Compiled in preExecute and matched against the new password in validate when the matching
     * "contains" flag is on.
     */
    private Pattern lowerCasePattern;
    private Pattern upperCasePattern;
    private Pattern numberPattern;
    private Pattern specialCharPattern;
    /**
     * Checkbox states read from the stored user options in postExecute and refreshed after a save;
     * validate compares the form against them to detect changes.
     */
    private boolean isChangePassPeriodiclySelected;
    private boolean isChangePassOnNextLoginSelected;

    /**
     * Returned by shouldDisplayMessage; validate sets it true for the early error messages and
     * false once the name and email checks pass.
     */
    private boolean isDisplayMessageEnabled;
    private JButton btnCancel;
    private OkEditUserHeavyAction okEditUserHeavyAction = null;
    /**
     * True when the edited user is the super user and the logged-in user is not; postExecute then
     * disables the whole pane except its header, and validate refuses to save.
     */
    boolean shouldDisable;
    /**
     * Value of the STRONG_PASSWORD_TURNED_ON user option; while true, the next-login checkbox is
     * locked and validate ignores changes in checkbox and expiry values.
     */
    private boolean isStrongPasswordChangeRequired;
    private boolean hasPermissionsToEdit;
    /**
     * Human-readable list of the active strong-password character rules, passed as the argument of
     * the "hdr_password_contains_special_chars" message.
     */
    private StringBuffer strongPassMessage;

    public UserProfilePane(final CCContext ctx) {
        super(ctx);
        // message listing the strong password requirements
        strongPassMessage = new StringBuffer();
    }

    @SuppressWarnings("serial")
    public void initComponents() {
        userPane = new UserPane(ctx, "Edit");
        userPane.setNewPasswordLabelText(resource.getString("fld_new_password_local_user_profile"));
        userSettingsPane = new JTabbedPane(JTabbedPane.TOP);
        userSettingsPane.addTab(resource.getString("mi_edit_user"), userPane);
        
        // The permission flag passed here is the value at construction time; postExecute later
        // replaces it through setEditPermission after preExecute has computed it.
        userSSHKeyPane = new UserSSHKeyPane(ctx, this.hasPermissionsToEdit);
        userSettingsPane.addTab(resource.getString("lbl_user_ssh_keys"), userSSHKeyPane);
        
        add(userSettingsPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));
        
        // Remote-login and next-login toggles go to itemStateChanged, and password typing goes to
        // insertUpdate and removeUpdate.
        userPane.getRemoteLoginComponent().addItemListener(this);
        userPane.getChangePassOnNextLoginComponent().addItemListener(this);
        userPane.getPasswordComponent().getDocument().addDocumentListener(this);

        okEditUserHeavyAction = new OkEditUserHeavyAction(
        		this.ctx, resource.getString("btn_ok"));
        JButton btnOk = new JButton(okEditUserHeavyAction);
        
        btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",
				EMPTY_STRING);
		
		// OK needs more than the pane's own change tracking: a non-empty user name plus either
		// remote login or two equal non-empty passwords. For example, user "bob" with passwords
		// "Abc!1234" and "Abc!1234" passes the form part, but the result is true only if the outer
		// state controller also reports that a save is required.
		StateController objOkApplyStateController = new StateController(this,ctx) {
			public boolean isSaveRequired() {
				return !ValidationUtils
						.checkEmptyString(userPane.getUserName())
						&& (userPane.getRemoteLoginComponent()
								.isSelected() || (!ValidationUtils
								.checkEmptyString(userPane.getPassword())
								&& !ValidationUtils.checkEmptyString(userPane
										.getRePassword()) && userPane
								.getPassword().equals(
										userPane.getRePassword()))) && UserProfilePane.this.getStateControler()
								.isSaveRequired();
				}
			};
		btnOk.putClientProperty("OK_APPLY_BUTTON",
				objOkApplyStateController);
		btnOk.putClientProperty("help_page","editUser.html#okButton");
		setEnterButton(btnOk);
		
        // Cancel uses the pane's own state controller, so it reacts to any tracked change, not
        // only to the password fields.
        btnCancel = new JButton(new CancelAction(this.ctx, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("OK_APPLY_BUTTON",getStateControler());
        setEscapeButton(btnCancel);
        
        btnCancel.putClientProperty("help_page","editUser.html#cancelButton");
        setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(
        		new Object[] {btnOk, btnCancel}, false);
        
        add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

	protected void preExecute() {
		super.preExecute();

		// With no selected user the method returns before building patterns or checking rights,
		// and execute then returns null, so postExecute fills nothing.
		usr = pnlMain.getSelectedUser();
		if (usr == null) {
			return;
		}
		// Rebuilt on every load; the four classes are lower case, upper case, digits, and space
		// plus ASCII punctuation.
		this.lowerCasePattern = Pattern.compile("[a-z]+");
		this.upperCasePattern = Pattern.compile("[A-Z]+");
		this.numberPattern = Pattern.compile("[0-9]+");
		this.specialCharPattern = Pattern
				.compile("[ !\"#\\$%&'\\(\\)\\*,-./:;<=>?@\\[\\\\\\]\\^_`\\{|\\}~]+");

		// Edit rights come from the current user's command groups, not from the user being edited.
		Collection commandGroups = ctx.getUserContext().getCommandGroups();
		for (Iterator iter = commandGroups.iterator(); iter.hasNext();) {

			CommandGroup cmdGroup = (CommandGroup) iter.next();
			// Any group with one of these three names grants rights, and the break keeps the flag
			// true. A non-matching group sets it false, so it stays false only if no group
			// matches; an empty collection leaves the value from the previous load.
			if ("User Management".equals(((CommandGroupPK) cmdGroup.getPrimaryKey())
					.getName())
					|| "Full Administrative Rights".equals(((CommandGroupPK) cmdGroup
							.getPrimaryKey()).getName())
					|| "CC Super-User".equals(((CommandGroupPK) cmdGroup
							.getPrimaryKey()).getName())) {
				hasPermissionsToEdit = true;
				break;
			}
			hasPermissionsToEdit = false;
		}
	}
    
	protected Object execute() {
		if (usr == null) {
			return null;
		}
		// Reloads by primary key so the form shows the stored state rather than the copy held by
		// the selection.
		usr = ctx.getAccess().getUserAccess().getUser(
				(UserPK) usr.getPrimaryKey());

		// Non-strong limits are reset on every load, so values from an earlier load cannot leak
		// into this one when the configuration keys are missing.
		this.iMinPassword = 6;
		this.iMaxPassword = 16;
		Collection requestSettings = new ArrayList();
		requestSettings.add(UserProfilePane.STRONG_PASSWORD_CHECK);
		requestSettings.add(UserProfilePane.STRONG_PASSWORD_MAX_LENGTH);
		requestSettings.add(UserProfilePane.STRONG_PASSWORD_EXPIRATION_FREQUENCY);
		requestSettings.add(UserProfilePane.STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER);
		requestSettings.add(UserProfilePane.STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER);
		requestSettings.add(UserProfilePane.STRONG_PASSWORD_MUST_CONTAIN_NUMBER);
		requestSettings.add(UserProfilePane.STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR);
		requestSettings.add(UserProfilePane.NON_STRONG_PASSWORD_MIN_LENGTH);
		requestSettings.add(UserProfilePane.NON_STRONG_PASSWORD_MAX_LENGTH);
		// A null map means no configuration could be read; the else branch below then enforces
		// every strong rule.
		HashMap resultSettings = (HashMap) ctx.getAccess()
				.getConfigurationAccess().getConfiguration(requestSettings);
		if (resultSettings != null) {
			// Boolean.valueOf of a missing key (null) gives false, so an absent setting turns that
			// rule off.
			this.strongPasswordRequired = Boolean
					.valueOf((String) resultSettings
							.get(UserProfilePane.STRONG_PASSWORD_CHECK));
			this.strongPasswordContainsLowerCase = Boolean
					.valueOf((String) resultSettings
							.get(UserProfilePane.STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER));
			this.strongPasswordContainsUpperCase = Boolean
					.valueOf((String) resultSettings
							.get(UserProfilePane.STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER));
			this.strongPasswordContainsNumber = Boolean
					.valueOf((String) resultSettings
							.get(UserProfilePane.STRONG_PASSWORD_MUST_CONTAIN_NUMBER));
			this.strongPasswordContainsSpecialChar = Boolean
					.valueOf((String) resultSettings
							.get(UserProfilePane.STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR));
			this.strongPassMessage = new StringBuffer();

			// Builds the rule list as a comma-separated series with " and " before the last item.
			// With all four rules on, lower is appended first, upper gets ", ", number gets ", "
			// and special gets " and ", giving "lower, upper, number and special".
			if (this.strongPasswordRequired) {
				if (strongPasswordContainsLowerCase) {
					this.strongPassMessage.append(resource
							.getString("hdr_password_lower"));
				}
				if (strongPasswordContainsUpperCase) {
					if (this.strongPassMessage.length() > 0) {
						// The comma is used only when both later rules are active. With only lower
						// and upper on, this picks " and ", giving "lower and upper".
						String delim = strongPasswordContainsNumber
								&& strongPasswordContainsSpecialChar ? ", "
								: " "
										+ resource.getString("msg_and") + " ";
						this.strongPassMessage.append(delim
								+ resource.getString("hdr_password_upper"));
					} else {
						this.strongPassMessage.append(resource
								.getString("hdr_password_upper"));
					}
				}
				if (strongPasswordContainsNumber) {
					if (this.strongPassMessage.length() > 0) {
						String delim = strongPasswordContainsSpecialChar ? ", "
								: " "
										+ resource.getString("msg_and") + " ";
						this.strongPassMessage.append(", "
								+ resource.getString("hdr_password_number"));
					} else {
						this.strongPassMessage.append(resource
								.getString("hdr_password_number"));
					}
				}
				if (strongPasswordContainsSpecialChar) {
					if (this.strongPassMessage.length() > 0) {
						this.strongPassMessage.append(" "
								+ resource.getString("msg_and") + " ");
						this.strongPassMessage.append(resource
								.getString("hdr_password_char"));
					} else {
						this.strongPassMessage.append(resource
								.getString("hdr_password_char"));
					}
				}
			} else {
				// Get the non-strong password minimum and maximum length
						try {
							// Integer.parseInt throws NumberFormatException for a null or
							// malformed value, so a missing key falls back to the defaults. If
							// only the maximum fails to parse, the parsed minimum is kept and the
							// maximum stays 16.
							this.iMinPassword = Integer
									.parseInt(((String) resultSettings
											.get(UserProfilePane.NON_STRONG_PASSWORD_MIN_LENGTH)));
							this.iMaxPassword = Integer
									.parseInt(((String) resultSettings
											.get(UserProfilePane.NON_STRONG_PASSWORD_MAX_LENGTH)));
						} catch (NumberFormatException mbe) {
							// Do nothing, settings will be defaulted already
						}
			}
			try {
				// Parsed whether or not strong passwords are required; postExecute uses it only in
				// the strong case, to cap both password fields.
				this.strongPasswordMaxLength = Integer
						.parseInt((String) (resultSettings
								.get(UserProfilePane.STRONG_PASSWORD_MAX_LENGTH)));
			} catch (NumberFormatException mbe) {
				this.strongPasswordMaxLength = 16;
			}
			try {
				// Integer.valueOf also throws NumberFormatException on null, so a missing
				// expiration frequency becomes 365.
				this.strongPasswordFrequency = Integer
						.valueOf((String) (resultSettings
								.get(UserProfilePane.STRONG_PASSWORD_EXPIRATION_FREQUENCY)));
			} catch (NumberFormatException mbe) {
				this.strongPasswordFrequency = new Integer(365);
			}
		} else {
			// Without configuration every strong rule is on, and the message is the full fixed
			// list built in the same "a, b, c and d" form as above.
			this.strongPasswordRequired = true;
			this.strongPasswordContainsLowerCase = true;
			this.strongPasswordContainsUpperCase = true;
			this.strongPasswordContainsNumber = true;
			this.strongPasswordContainsSpecialChar = true;
			this.strongPasswordMaxLength = 16;
			this.strongPasswordFrequency = new Integer(365);
			this.strongPassMessage = new StringBuffer();
			this.strongPassMessage
					.append(resource.getString("hdr_password_lower") + ", ");
			this.strongPassMessage
					.append(resource.getString("hdr_password_upper") + ", ");
			this.strongPassMessage.append(resource
					.getString("hdr_password_number")
					+ " " + resource.getString("msg_and") + " ");
			this.strongPassMessage
					.append(resource.getString("hdr_password_char"));
		}

		this.userOptions = access.getUserAccess().getAllUserOptions(
				(UserPK) usr.getPrimaryKey());

    	// Compares the super-user name from the user access layer with the edited user's uid.
    	boolean isSuperUserSelected = ctx
		.getAccess()
		.getUserAccess()
		.getSuperUserName()
		.equals(usr.getUid());
		// Editing the super user is blocked only for someone who is not the super user.
		shouldDisable = isSuperUserSelected
				&& (!this.ctx.getAccess()
						.getUserAccess().isCurrentUserSuperUser());
		
		return usr;
	}

	protected void postExecute(Object obj) {
		if (obj != null) {
			// Everything below in this branch needs the loaded user, so nothing is filled when
			// execute returned null.
			shouldShowPanel = true;
			boolean isRemoteUser = usr instanceof RemoteUser;

			userPane.setRemoteLoginSelected(isRemoteUser);
			userPane.setUserName(((UserPK) usr.getPrimaryKey()).getUid(), false);
			userPane.setUserLoginEnabled(usr.isEnabled());
			userPane.setUseStrongPass(strongPasswordRequired);

			// Reset before the scan so that an option missing from the user's list counts as
			// false.
			isChangePassPeriodiclySelected = false;
			isChangePassOnNextLoginSelected = false;
			isStrongPasswordChangeRequired = false;

			if (userOptions != null) {
				final String optNextLogin = "CHANGE_USER_PASSWORD_NEXT_LOGIN";
				final String optPeriodically = "CHANGE_USER_PASSWORD_PERIODICALLY";
				final String optStrongPassTurnedOn = "STRONG_PASSWORD_TURNED_ON";

				// Run usr options
				Iterator ite = userOptions.iterator();
				// Each recognised option sets one flag and moves on; if a name appears twice, the
				// later value wins.
				while (ite.hasNext()) {
					UserOption opt = (UserOption) ite.next();
					String optName = ((UserOptionPK) opt.getPrimaryKey())
							.getOptionName();

					if (optNextLogin.equals(optName)) {
						isChangePassOnNextLoginSelected = opt.getOptionValue();
						continue;
					}
					if (optPeriodically.equals(optName)) {
						isChangePassPeriodiclySelected = opt.getOptionValue();
						continue;
					}
					if (optStrongPassTurnedOn.equals(optName)) {
						isStrongPasswordChangeRequired = opt.getOptionValue();
						continue;
					}
				}
			}

			// A required strong-password change shows as a forced next-login change even when that
			// option itself is false.
			isChangePassOnNextLoginSelected = isChangePassOnNextLoginSelected
					|| isStrongPasswordChangeRequired;

			if (!isRemoteUser) {

				//Disabling these controls if strong password rule is effective
				userPane.setChangePassOnNextLogin(!isStrongPasswordChangeRequired,
						isChangePassOnNextLoginSelected);
				userPane.setChangePassPeriodicly(!strongPasswordRequired,
						isChangePassPeriodiclySelected);
			}

			// the last password change shown is never later than the current time
			final Calendar lastPasswordChange = ctx.getCcClock().getTime();
			final Date currentDate = lastPasswordChange.getTime();
			final Date lastDate = usr.getLastPasswordChange();

			// Clamps the shown date to the clock time. If the stored change is null, equal to now
			// or after now, now is shown; a stored date one day earlier is shown as it is.
			if (lastDate == null
					|| !usr.getLastPasswordChange().before(currentDate)) {
				lastPasswordChange.setTime(currentDate);
			} else {
				lastPasswordChange.setTime(lastDate);
			}

			userPane.setLastPasswordChangeCalendar(lastPasswordChange);

			// Remote users have no expiry. Under strong rules the policy frequency replaces the
			// user's own period and both password fields are capped. Otherwise the user's period
			// is shown only if set, and the field keeps whatever value it already had.
			if (isRemoteUser) {
				userPane.setPassExpirationPeriod(null);
			} else if (strongPasswordRequired) {
				userPane.setPassExpirationPeriod(strongPasswordFrequency);
				userPane.getPasswordComponent().setMaxLength(
						strongPasswordMaxLength);
				userPane.getRePasswordComponent().setMaxLength(
						strongPasswordMaxLength);
			} else if (usr.getPasswordExpirationPeriod() != null) {
				userPane.setPassExpirationPeriod(usr
						.getPasswordExpirationPeriod());
			}

			userPane.setFullName(usr.getFullName());
			userPane.setEmail(usr.getEmailAddress());
			userPane.setPhone(usr.getPhoneNumber());
			// Groups are looked up by the user name just written into the form, and the same
			// string also drives the required-info checkbox.
			String userGroups = ctx.getAccess().getUserAccess().getUserGroups(userPane.getUserName());
			userPane.setGroups(userGroups);
			userPane.setIsRequiredUserInfoCheckBox(userGroups);
			
			// The SSH tab gets the reloaded user and the permission computed in preExecute before
			// it reloads its data.
			userSSHKeyPane.setUser(usr);
			userSSHKeyPane.setEditPermission(hasPermissionsToEdit);
			userSSHKeyPane.refreshData();
		}
		if (okEditUserHeavyAction != null) {
			// Runs validation once on the freshly filled form so the OK state and message match
			// the loaded values before any edit.
			this.okEditUserHeavyAction.validate(); // Makes first validations
		}
		if (shouldDisable) {
			// disable everything except the header
			GUIUtils.setEnabledAll(this, false);
			// setEnabledAll on the whole pane also disables the header, so the header is enabled
			// again afterwards.
			GUIUtils.setEnabledAll(header, true); // restore header
		}

		super.postExecute(obj);

		// Records this pane in the main pane's history under its title.
		ctx.getMainPane().setHistoryForLastSelectedPane(this, this.getTitle(),
				new Integer(3));
	}

    /**
     * Updates the password options when remote login is toggled
     * (remote_user -> local_user or local_user -> remote_user), and
     * enables remote login depending on changePasswordOnNextLogin.
     */
    public void itemStateChanged(ItemEvent e) {
        // Three cases. A remote user unticking remote login gets local password controls back:
        // under strong rules, periodic change is forced on with the policy frequency. Ticking
        // remote login clears and disables both password checkboxes and the expiry. A local user
        // unticking it again gets the values loaded in postExecute.
        if (e.getSource().equals(userPane.getRemoteLoginComponent())) {
            if (usr instanceof RemoteUser && !userPane.isRemoteLoginSelected()) {
                //remote_user -> local_user
                if (strongPasswordRequired) {
                    userPane.setChangePassPeriodicly(false, true);
                    userPane.setPassExpirationPeriod(strongPasswordFrequency);
                } else {
                    userPane.setChangePassPeriodicly(true, false);
                }
                userPane.setChangePassOnNextLogin(!isStrongPasswordChangeRequired, isChangePassOnNextLoginSelected);
            } else if (userPane.isRemoteLoginSelected()) { // local_user -> remote_user
                userPane.setChangePassOnNextLogin(false, false);
                userPane.setChangePassPeriodicly(false, false);
                userPane.setPassExpirationPeriod(null);
            } else {
                userPane.setChangePassOnNextLogin(!isStrongPasswordChangeRequired, isChangePassOnNextLoginSelected);
                userPane.setChangePassPeriodicly(!strongPasswordRequired, isChangePassPeriodiclySelected);

                userPane.setPassExpirationPeriod(strongPasswordRequired ?
                        strongPasswordFrequency : usr.getPasswordExpirationPeriod());
            }
        } else if (e.getSource().equals(userPane.getChangePassOnNextLoginComponent())) {
            // Remote login stays enabled unless next-login is ticked now but was not ticked when
            // loaded; for example, loaded false and then ticked disables remote login.
            userPane.getRemoteLoginComponent().setEnabled(!userPane.isChangePassOnNextlogin() || isChangePassOnNextLoginSelected);
        }
    }

    public String getTitle() {
        return resource.getString("mi_edit_user");
    }

    public int getColumnsCount() {
        return 2;
    }

	public void actionPerformed(ActionEvent ae) {
		// empty
	}

	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}
	
	public String getInvitationMessage(){
		return resource.getString("hdr_user_profile");		
	}

	private class EditUserHeavyAction extends CCProgressAction implements
			Validator {
		/**
		 * Lets validate stay silent about a bad email while the field has focus, until an email
		 * error has been returned once.
		 */
		private boolean firstTimeEmailError = true;

		public EditUserHeavyAction(CCContext ctx, String caption) {
			super(ctx, caption);
			// Every edit of the email field re-runs validation, so the OK state follows typing in
			// that field too.
			userPane.getEmailComponent().getDocument().addDocumentListener(
					new TextDocumentListener());
		}

		protected String getStatusMessage() {
			return resource.getString("stm_edit_user");
		}

		/**
		 * Saves in three steps: password change, then profile fields, then user options. A failure
		 * in either of the first two returns Boolean.FALSE at once, while an options failure only
		 * shows a server error and is returned as false.
		 */
		protected Object execute() {
			boolean isSuccess = false;
			boolean loggedUpdate = false;
			String userPassword = userPane.getPassword();
			String userFullName = userPane.getFullName();
			String userEmail = userPane.getEmail();
			String period = userPane.getPassExpirationPeriod();
			String userPhone = userPane.getPhone();
			Integer passExpirationPeriod = null;
			boolean isRemoteUser = usr instanceof RemoteUser;

			// A password is sent only for a local user, or for a remote user being switched back
			// to local, and only if a password was typed or remote login is selected. A remote
			// user who stays remote never reaches this call.
			if ((!isRemoteUser || isRemoteUser
					&& !userPane.isRemoteLoginSelected())
					&& (userPassword != null && userPassword.length() != 0
					|| userPane.isRemoteLoginSelected())) {
				// CCUser's password either changed, or a local user
				// is switching to remote user

				if (userPane.isRemoteLoginSelected()) {
					userPassword = null;
				}

				isSuccess = access.getUserAccess().changeUserPassword(
						(UserPK) usr.getPrimaryKey(), null, userPassword);
				if (!isSuccess) {
					return Boolean.FALSE;
				}
				ctx.getLog().logExec("logx_change_pass_user",
						new Object[] { usr.getUid() });
			}

			// A period that is empty or fails validateNumber becomes null, which counts as a
			// change below if the stored period is set.
			if (period != null && period.length() != 0
					&& ValidationUtils.validateNumber(period)) {
				passExpirationPeriod = new Integer(period);
			}
			
			// Calls editUser only when some field differs from the stored user. A stored null name
			// or phone always counts as a change, and so does a typed remote login while a
			// password is still stored.
			if (
					(
					(usr.getEmailAddress() != null && !usr.getEmailAddress()
							.equals(userEmail)) 
							||
					(usr.getEmailAddress() == null
							&& userEmail.length() > 0) 
							||
					usr.getFullName() == null
							|| !usr.getFullName().equals(userFullName)
							||
					usr.getPhoneNumber() == null
							|| !usr.getPhoneNumber().equals(userPhone)
							||
					(usr.getPasswordExpirationPeriod() != null
	                       && passExpirationPeriod != null
	                       && usr.getPasswordExpirationPeriod()
	                               .intValue() != passExpirationPeriod
	                               .intValue())
	               ||
	             (usr.getPasswordExpirationPeriod() != null && passExpirationPeriod == null)
	                   ||
	             (usr.getPasswordExpirationPeriod() == null && passExpirationPeriod != null)
	                   ||
	             (userPane.isRemoteLoginSelected() &&
	               usr.getPassword() != null) )
	                   ||         
	                   usr.isEnabled().booleanValue() != userPane
                       .isUserLoginEnabled() ) {
			
				// A blank email is saved as null, so clearing the field removes the stored
				// address.
				if (userEmail != null && userEmail.trim().length() == 0) {
					userEmail = null; // assign user.EmailAddress() to null value						 
				}

				User editUser = new User();
				// Starts from a full copy of the stored user so only the form fields below replace
				// its values; setCopyNullValues lets null values such as a cleared email or period
				// be copied too.
				editUser.copyValuesFrom(usr, true);
				editUser.setCopyNullValues(true);
				editUser.setPasswordExpirationPeriod(passExpirationPeriod);
				editUser.setEnabled(userPane.isUserLoginEnabled());
				editUser.setPhoneNumber(null);
				editUser.setEmailAddress(userEmail); 
				editUser.setFullName(userFullName);
				editUser.setPhoneNumber(userPhone);

				isSuccess = access.getUserAccess().editUser(editUser);
				loggedUpdate = true;
				if (!isSuccess) {
					return Boolean.FALSE;
				}
				// Copies the saved values back into usr so later comparisons in validate see the
				// new state.
				usr.copyValuesFrom(editUser, true);
			}

			// usr object is in a new state, let's get pk of it again
			final UserPK userPrimaryKey = (UserPK) usr.getPrimaryKey();
			final Collection colUserOptions = userPane
					.getUserOptions(userPrimaryKey);
			// The last argument is true only when editUser was not called in this run.
			isSuccess = access.getUserAccess().setAllUserOptions(
					userPrimaryKey, colUserOptions, !loggedUpdate);

			if (!isSuccess) {
				GUIUtils.showServerErrorMessage(ctx);
			}

			// The saved checkbox states become the new baseline for validate's change check.
			isChangePassPeriodiclySelected = userPane
					.isChangePassPeriodicaly();
			isChangePassOnNextLoginSelected = userPane.isChangePassOnNextlogin();

			return isSuccess;
		}

		/**
		 * Returns an error message, the empty string when the form matches the stored user, or
		 * null when there are changes and they pass every check. Checks run in order: edit rights,
		 * password rules, password confirmation, full name, email, no-change detection, then a
		 * missing expiry period.
		 */
		public String validate() {
			isDisplayMessageEnabled = true;

			if (shouldDisable) {
				return resource.getString("hdr_edit_super_user");
			}
			if (!hasPermissionsToEdit) {
				return resource.getString("hdr_edit_user_profile_permissions_miss");				
			}

			String newPass = new String(userPane.getPassword());
			String reNewPass = new String(userPane.getRePassword());
			String userFullName = userPane.getFullName();
			String userEmail = new String(userPane.getEmail());
			String userPhone = userPane.getPhone();
			String period = userPane.getPassExpirationPeriod();

			final Integer oldExpirationPeriod = usr
					.getPasswordExpirationPeriod();
			Integer newExpirationPeriod = null;
			
			// Password rules also apply when a remote user is switched to local with no password
			// typed. An empty password then fails the first active strong rule, or the non-strong
			// minimum (for example 0 < 6).
			if (newPass.length() != 0 
					|| usr instanceof RemoteUser
					&& !userPane.isRemoteLoginSelected()) {

				// Each missing character class returns the same message listing every rule. After
				// that the length is checked against the configured maximum and then a fixed
				// minimum of 8, so "Ab1!xyz" passes all classes but fails at 7 characters.
				if (strongPasswordRequired) {
					if (strongPasswordContainsLowerCase
							&& !ValidationUtils.matchesPattern(newPass,
									lowerCasePattern)) {
						return resource
								.getMessage(
										"hdr_password_contains_special_chars",
										new String[] { strongPassMessage
												.toString() });
					}
					if (strongPasswordContainsUpperCase
							&& !ValidationUtils.matchesPattern(newPass,
									upperCasePattern)) {
						return resource
								.getMessage(
										"hdr_password_contains_special_chars",
										new String[] { strongPassMessage
												.toString() });
					}
					if (strongPasswordContainsNumber
							&& !ValidationUtils.matchesPattern(newPass,
									numberPattern)) {
						return resource
								.getMessage(
										"hdr_password_contains_special_chars",
										new String[] { strongPassMessage
												.toString() });
					}
					if (strongPasswordContainsSpecialChar
							&& !ValidationUtils.matchesPattern(newPass,
									specialCharPattern)) {
						return resource
								.getMessage(
										"hdr_password_contains_special_chars",
										new String[] { strongPassMessage
												.toString() });
					}

					if (newPass.length() > strongPasswordMaxLength) {
						return resource.getMessage("hdr_password_max_length",
								new Object[] { new Integer(
										strongPasswordMaxLength) });
					}

					final int minimumPasswordLength = 8;
					if (newPass.length() < minimumPasswordLength) {
						return resource.getMessage("hdr_password_min_length",
								new Object[] { new Integer(
										minimumPasswordLength) });
					}
				} else {
					
					// Without strong rules only the configured or default length range applies;
					// for example "abcde" fails the default minimum of 6.
					if (newPass.length() < iMinPassword) {
						return resource.getMessage("hdr_password_min_length",
								new Object[] { new Integer(iMinPassword) });
					}
					
					if (newPass.length() > iMaxPassword) {
						return resource.getMessage("hdr_password_max_length",
								new Object[] { new Integer(iMaxPassword) });
					}
				}
			}
			// Confirmation is compared even when no password was typed, so text in only the second
			// field blocks saving.
			if (!newPass.equals(reNewPass)) {
				return resource.getString("hdr_password_confirm");
			}

			if (userEmail != null && userEmail.trim().length() == 0) {
				userEmail = EMPTY_STRING; 
			}

			if (userFullName != null
					&& userFullName.length() > 0
					&& !ValidationUtils
							.validateFullName(userFullName)) {
				return resource.getString("hdr_add_full_name_invalid");
			}

			// First time when typing in the email text field and the text field
			// is empty,
			// there is no need to validate the email field. Though on ok action
			// is allowed to check for emtpiness of text field.
			final boolean isEmailValid = ValidationUtils
				.validateSingleMail(userEmail)
				|| (userEmail.length() == 0 && usr
					.getEmailAddress() != null);
			
			// While the field has focus, an invalid address is reported only after an email error
			// has already been returned once; losing focus reports it at once. A valid or empty
			// value resets the flag.
			if (!isEmailValid && userEmail.length() > 0
					&& (!userPane.getEmailComponent().hasFocus() || !firstTimeEmailError)) {
				firstTimeEmailError = false;
				return resource.getString("hdr_email_error");
			}
			if (isEmailValid || userEmail.length() == 0) {
				firstTimeEmailError = true;
			}	
			// Results from here on are not displayed, except the missing-expiry message that turns
			// display back on.
			isDisplayMessageEnabled = false;

			if (period != null && period.length() != 0
					&& ValidationUtils.validateNumber(period)) {
				newExpirationPeriod = new Integer(period);
			}

			// The empty string means nothing changed. The email term also passes when the email is
			// invalid. The expiration term fails only when both periods are set and differ. While
			// a strong change is required, the expiration and checkbox terms are ignored.
			if ((userPane.getPassword().length() == 0)
					&& (userEmail == null && usr
							.getEmailAddress() == null 
							|| userEmail != null && userEmail
									.equals(usr.getEmailAddress()) 
									|| !isEmailValid)
					&& userPhone.equals(usr
							.getPhoneNumber())
					&& userFullName
							.equals(usr.getFullName())
					&& (oldExpirationPeriod != null
							&& newExpirationPeriod != null
							&& oldExpirationPeriod.intValue() == newExpirationPeriod
									.intValue()
							|| isStrongPasswordChangeRequired
							|| oldExpirationPeriod == null
							&& newExpirationPeriod == null
							|| oldExpirationPeriod == null
							&& newExpirationPeriod != null
							|| oldExpirationPeriod != null
							&& newExpirationPeriod == null)
					&& usr.isEnabled()
							.booleanValue() == userPane
							.isUserLoginEnabled()
					&& (isChangePassPeriodiclySelected == userPane
							.isChangePassPeriodicaly() || isStrongPasswordChangeRequired)
					&& (isChangePassOnNextLoginSelected == userPane
							.isChangePassOnNextlogin() || isStrongPasswordChangeRequired)
					&& userPane.isRemoteLoginSelected() == (usr instanceof RemoteUser)) {
				return EMPTY_STRING;
			} 
			
			// Periodic change without a period is blocked only after the form is known to differ
			// from the stored user.
			if (userPane.isChangePassPeriodicaly()
					&& ValidationUtils
							.checkEmptyString(userPane
									.getPassExpirationPeriod())) {
				isDisplayMessageEnabled = true;
				return resource.getString("hdr_password_expiration_missing");
			}
		
			return null;
		}

		/**
		 * Tells the validation framework whether the string from the last validate call should be
		 * shown.
		 */
		public boolean shouldDisplayMessage() {
			return isDisplayMessageEnabled;
		}

		/**
		 * Re-validates on every kind of change to the email document.
		 */
		private class TextDocumentListener implements DocumentListener {
			public void changedUpdate(DocumentEvent e) {
				validatorController.performValidation();
			}

			public void insertUpdate(DocumentEvent e) {
				validatorController.performValidation();
			}

			public void removeUpdate(DocumentEvent e) {
				validatorController.performValidation();
			}
		}
	}

	private class OkEditUserHeavyAction extends EditUserHeavyAction {
		public OkEditUserHeavyAction(CCContext ctx, String caption) {
			super(ctx, caption);
		}

		/**
		 * On success, shows the status pane for the user and returns null instead of Boolean.TRUE;
		 * any other result is passed on unchanged.
		 */
		protected Object execute() {
			final Object obj = super.execute();
			if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
				ctx.getStatusPane().setStatus(
						resource.getString("ssm_user") + usr.getUid(),
						resource.getString("ssm_change_my_password"));
				ctx.getStatusPane().showPane();
				return null;
			}
			return obj;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent arg0) {
		// Doing nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent arg0) {
		// Runs when the checkbox is still enabled or is not ticked, so typing in an already
		// forced, disabled and ticked state changes nothing.
		if (userPane.getChangePassOnNextLoginComponent().isEnabled() || !userPane.getChangePassOnNextLoginComponent().isSelected()){
		    // typing a new password forces the ChangeUserPasswordNextLogin option to true
		    userPane.getChangePassOnNextLoginComponent().setEnabled(false);
		    userPane.getChangePassOnNextLoginComponent().setSelected(true);
		}	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	
	public void removeUpdate(DocumentEvent arg0) {
		// Only a fully cleared password field releases the checkbox; deleting some characters
		// keeps it forced.
		if (userPane.getPasswordComponent().getPassword().length == 0) {
			userPane.getChangePassOnNextLoginComponent().setEnabled(true);
			userPane.getChangePassOnNextLoginComponent().setSelected(false);
		}
	}
	
	private class CancelAction extends AbstractAction implements Validator {
		private CCContext ctx;

		public CancelAction(CCContext ctx, String name) {
			super(name);
			this.ctx = ctx;
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Returns null when the state controller reports unsaved changes and the empty string
		 * otherwise, the same pair of values that EditUserHeavyAction.validate uses.
		 */
		public String validate() {
			if (getStateControler().isSaveRequired()) {
				return null;
			} else {
				return EMPTY_STRING;
			}

		}

		public void actionPerformed(ActionEvent arg0) {
			// Order matters: the form is reset first, its state is then saved as the new baseline,
			// and validation is run against that baseline.
			setInitialState();

			getStateControler().saveState();

			validatorController.performValidation();
			ctx.getMainPane().setStatus(
                    resource.getString("msg_cancelled"));
		}
        /**
         * Refills the form from the cached usr without reloading it from the server, after
         * clearing and disabling the expiration panel, then blanks both password fields.
         */
        public void setInitialState(){
        	userPane.getPnlExpirationDatePanel().setExpirationPeriod(null);
        	userPane.getPnlExpirationDatePanel().setEnabled(false);
        	
        	postExecute(usr);			
        	
        	userPane.setNewPass(EMPTY_STRING);
        	userPane.setRePass(EMPTY_STRING);	
        }
	}

    /**
     * Keys for the length limits used when strong passwords are off; execute requests them with
     * the strong-password keys.
     */
    public static final String NON_STRONG_PASSWORD_MIN_LENGTH = "NON_STRONG_PASSWORD_MIN_LENGTH";
    public static final String NON_STRONG_PASSWORD_MAX_LENGTH = "NON_STRONG_PASSWORD_MAX_LENGTH";
    /**
     * Length limits used by validate when strong passwords are off; execute sets them back to 6
     * and 16 before reading the configuration.
     */
    int iMinPassword = 6;
    int iMaxPassword = 16;    
}
