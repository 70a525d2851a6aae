/*
 * Builds and runs the screen where the logged-in user edits their own profile: user name, password
 * change, forced and periodic password-change options, remote authentication, contact details,
 * font size, search and port-sort preferences, plus an SSH keys tab. initComponents creates the
 * components and wires the listeners, layoutComponents places them, and execute loads the user,
 * the strong-password configuration and the stored settings, then fills the form and sets the
 * password length windows. The password fields unlock in a chain through two document listeners.
 * stateChanged, itemStateChanged and EnableFieldsAction keep checkbox and field enablement
 * consistent with each other. The OK button runs MyProfileHeavyAction, whose validate gates the
 * save and whose execute writes each change in turn and stops at the first failure, reading state
 * that execute stored in the pane's fields.
 */
package com.cydavik.cc.ui.panes.session;

import com.cydavik.cc.bl.objects.persistable.user.RemoteUser;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.UserWithGroup;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.banners.ADModuleConfigReminderPane;
import com.cydavik.cc.ui.panes.banners.MOTDPane;
import com.cydavik.cc.ui.panes.users.ExpirationDatePanel;
import com.cydavik.cc.ui.panes.users.UserSSHKeyPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CustomTitledPane;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * The MyProfilePane class allows current users to change their properties
 * (name, password and email address). It also presents the user groups, to
 * which the current user belongs.
 */
public class MyProfilePane extends CCActionPane implements ChangeListener, ItemListener {

	static final long serialVersionUID = 0L;

	/**
	 * Keys of the strong-password configuration entries read in execute and initComponents; the
	 * looked-up values are Strings, converted with Boolean.valueOf or Integer.parseInt.
	 */
	public static final String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";
	public static final String STRONG_PASSWORD_MAX_LENGTH = "STRONG_PASSWORD_MAX_LENGTH";
	public static final String STRONG_PASSWORD_HISTORY_DEPTH = "STRONG_PASSWORD_HISTORY_DEPTH";
	public static final String STRONG_PASSWORD_EXPIRATION_FREQUENCY = "STRONG_PASSWORD_EXPIRATION_FREQUENCY";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_NUMBER = "STRONG_PASSWORD_MUST_CONTAIN_NUMBER";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR = "STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR";

	/**
	 * Action commands that EnableFieldsAction uses to tell which of the three checkboxes fired,
	 * since one listener instance is shared by all three.
	 */
	public static final String CHB_CHANGE_PASSWORD = "CHB_PASSWORD_CHANGE";
	public static final String CHB_PERIODICAL_PASSWORD_CHANGE = "CHB_PERIODICAL_PASSWORD_CHANGE";
	public static final String CHB_REMOTE_AUTHENTICATION = "CHB_REMOTE_AUTHENTICATION";

	/**
	 * Bounds for a changed user name, checked in validate only when the name differs from the
	 * stored one and the user is not remote.
	 */
	public final static int MAX_USER_NAME_LENGTH = 64;
	public final static int MIN_USER_NAME_LENGTH = 4;

	/**
	 * Fallback window for non-strong passwords when the configuration map is missing or holds a
	 * non-integer; MAX_PASSWORD_LENGTH is also the fallback for strongPasswordMaxLength.
	 */
	public final static int MIN_PASSWORD_LENGTH = 6;
	public final static int MAX_PASSWORD_LENGTH = 16;
	/**
	 * Caps the old, new and retype fields for the superuser and is the upper bound given to both
	 * document listeners in that case.
	 */
	public final static int MAX_SUPERUSER_PASSWORD_LENGTH = 32;
	/**
	 * Capacity of the old-password field, wider than the new-password limits so that an existing
	 * longer password can still be typed.
	 */
	public final static int MAX_PASSWORD_LENGTH_OLD_PASSWORD = 64;
	
    /**
     * Minimum enforced for strong passwords in two places: the new-password listener will not
     * unlock the retype field below it, and validate reports it.
     */
    public final static int MIN_STRONG_PASSWORD_LENGTH = 8;
    
    private static final int MAX_FULL_NAME_LENGTH = 64;

	private JButton btnChangePass;

	private JButton btnCancel;

	private JLabel lblUser;

	private JTextField tfUser;

	private JLabel lblFullName;

	private LimitedLengthTextField tfFullName;

	private JLabel lblEmailAddress;

	private LimitedLengthTextField tfEmailAddress;

	/**
	 * Loaded by execute; a null lookup makes execute return false before any field is filled.
	 * After a successful profile edit the heavy action copies the saved values back into it, so
	 * the next save compares against what was stored.
	 */
	private User usr; // current user

	private JCheckBox chkRemoteAuthentication;
	
	private JCheckBox chkChangePassword; // "Change Password" checkbox
		
	/**
	 * Titled container whose border carries chkChangePassword, so ticking the title checkbox
	 * governs the password fields inside it.
	 */
	private CustomTitledPane pnlChangePassword;

	// Old Password
	private JLabel lblOldPassword;

	private LimitedLengthPasswordField pfOldPassword;

	// New Password
	private JLabel lblNewPassword;

	private  LimitedLengthPasswordField pfNewPassword;

	private JLabel lblStrongPasswords;

	// Retype New Password
	private JLabel lblRetypeNewPassword;

	private LimitedLengthPasswordField pfRetypeNewPassword;
	
	private JCheckBox chkForcePassChange;
	
	private JCheckBox chkForcePeriodicalPassChange;
	
	private ExpirationDatePanel pnlForcePeriodicalPassChange;

	private JLabel lblFontSize;

	private JComboBox cmbFontSize;

	private JLabel lblUserGroups;

	private JTextField tfUserGroups;

	private JPanel pnlSearchPreference;

	private JRadioButton rbtnFindMatchingString;

	private JRadioButton rbtnFilterSearch;
	
	private JPanel pnlPortsSortPreference;

	private JRadioButton rbtnByName;
	
	private JRadioButton rbtnByStatus;
	
	private JRadioButton rbtnByPortNumber;	

    /**
     * Read from configuration in initComponents for non-superusers only; execute decides the rules
     * actually applied through strongPasswordRequired.
     */
    private boolean strongPasswordChecked = false;
	
	/**
	 * True for the superuser or when no strong-password settings are returned; otherwise the
	 * configured STRONG_PASSWORD_CHECK value. It selects the validation path, the hint label and
	 * the length windows.
	 */
	private boolean strongPasswordRequired;
	
	/**
	 * Configured STRONG_PASSWORD_CHECK, or true when no settings exist. When true, the
	 * periodic-change checkbox is disabled in execute and the expiration period shown is the
	 * global frequency instead of the user's own.
	 */
	private boolean defaultStrongPasswordRequired;

	/**
	 * Parsed from STRONG_PASSWORD_MAX_LENGTH; a missing key also falls back to 16 because
	 * Integer.parseInt(null) throws NumberFormatException.
	 */
	private int strongPasswordMaxLength;
	
	private boolean strongPasswordContainsLowerCase;

	private boolean strongPasswordContainsUpperCase;

	private boolean strongPasswordContainsNumber;

	private boolean strongPasswordContainsSpecialChar;
	
	/**
	 * Global expiration period. Integer.valueOf(null) throws NumberFormatException, so a missing
	 * map or key yields 365.
	 */
	private Integer strongPasswordFrequency;
    	
    /**
     * Either "find_matching_string" or "filter_by_results"; kept current by stateChanged and
     * compared with the context's stored setting when saving.
     */
    private String searchPreference;

	/**
	 * "0", "1" or "2" for sort by name, status or port number, matching the integer passed to
	 * setPortsSortOption on save.
	 */
	private String sortPreference;

	private boolean isSuperUser;
	
	private boolean hasUserManagementRight;		

	private boolean isRemoteUser;
	
	private Pattern lowerCasePattern;

	private Pattern upperCasePattern;

	private Pattern numberPattern;

	private Pattern specialCharPattern;
	
	/**
	 * Snapshot of the forced-change option as loaded. The heavy action saves options only when the
	 * checkbox differs from it, and CancelAction prompts instead of resetting while it is true.
	 */
	private boolean isForcePassChangeSelected;
	
	/**
	 * Snapshot of the periodic-change option as loaded, compared with the checkbox on save and
	 * used when remote authentication is turned off again.
	 */
	private boolean isPeriodicalPassChangeSelected;
	
	private Map userSettings;
	
	private MyProfileHeavyAction myProfileHeavyAction;

	private HideAction hideAction;

	private AbstractAction closeAction;

	/**
	 * True only when the user holds all five user and user-group method permissions checked in
	 * execute; both password-change option checkboxes require it.
	 */
	private boolean hasUserRightsOverMethods;

	private boolean showMOTDAfterLogin;

	/**
	 * Starts from the login pane's change-password cause and is overridden by a
	 * STRONG_PASSWORD_TURNED_ON user option when present. While true, the forced-change checkbox
	 * is shown ticked and locked.
	 */
	private boolean isStrongPasswordChangeRequired;

	/**
	 * The old-password listener gates the new and retype fields; the new-password listener gates
	 * the retype field. Their length windows are set in execute.
	 */
	private PassFieldDocumentListener pfOldPasswordDocListener;

	private PassFieldDocumentListener pfNewPasswordDocListener;

	/**
	 * Readable list of required character classes, built in execute and inserted into validation
	 * messages; validate also checks it to decide whether a missing class is worth reporting.
	 */
	private StringBuffer strongPassMessage;

	private JPanel pnlButtons;

	private CustomTitledPane pnlForcePeriodicalPassChangeContainer;

	private LimitedLengthTextField tfTelephone;

	private JLabel lblTelephone;

	private JPanel pnlContainer;

	private UserSSHKeyPane userSSHKeyPane;

	private JTabbedPane tabbedPane;

	/**
	 * Length window for non-strong passwords from configuration, or the defaults when it is absent
	 * or not numeric.
	 */
	private int nonStrongPasswdMinLength;

	private int nonStrongPasswdMaxLength;

	private final static String NON_STRONG_PASSWORD_MIN_LENGTH = "NON_STRONG_PASSWORD_MIN_LENGTH";
	private final static String NON_STRONG_PASSWORD_MAX_LENGTH = "NON_STRONG_PASSWORD_MAX_LENGTH";

	/** Creates a new instance of MyProfilePane */
	public MyProfilePane(CCContext ctx) {
		super(ctx);
		this.putClientProperty("help_page", 
		"changeMyPassword.html");
	}

	// component initialization
	public void initComponents() {
	    // password length limits for non-strong passwords
	    isSuperUser = access.getUserAccess().isCurrentUserSuperUser();
            // Non-superusers fetch the check flag and the non-strong window in one configuration
            // request. A null map or any value that isn't an integer (a missing key too, since
            // parseInt(null) throws NumberFormatException) falls back to 6..16; the superuser
            // always gets 6..32.
            if (!isSuperUser) {
                Collection requestSettings = new ArrayList();
                requestSettings.add(STRONG_PASSWORD_CHECK);
                requestSettings.add(NON_STRONG_PASSWORD_MIN_LENGTH);
                requestSettings.add(NON_STRONG_PASSWORD_MAX_LENGTH);
                HashMap resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
                try {
                    if (resultSettings != null) {
                        strongPasswordChecked = Boolean.valueOf((String) resultSettings.get(STRONG_PASSWORD_CHECK)).booleanValue();
                        nonStrongPasswdMinLength = Integer.parseInt((String) resultSettings.get(NON_STRONG_PASSWORD_MIN_LENGTH));
                        nonStrongPasswdMaxLength = Integer.parseInt((String) resultSettings.get(NON_STRONG_PASSWORD_MAX_LENGTH));
                    } else {
                        nonStrongPasswdMinLength = MIN_PASSWORD_LENGTH;
                        nonStrongPasswdMaxLength = MAX_PASSWORD_LENGTH;
                    }
                } catch (NumberFormatException n) {
                    nonStrongPasswdMinLength = MIN_PASSWORD_LENGTH;
                    nonStrongPasswdMaxLength = MAX_PASSWORD_LENGTH;
                }
            } else {
                nonStrongPasswdMinLength = MIN_PASSWORD_LENGTH;
                nonStrongPasswdMaxLength = MAX_SUPERUSER_PASSWORD_LENGTH;
            }
		// One instance serves the change-password, periodic-change and remote-authentication
		// checkboxes, told apart by their action commands.
		EnableFieldsAction enableFieldsAction = new EnableFieldsAction();

		final int TF_WIDTH = 200;

		lblUser = new JLabel();
		if (isSuperUser) {
			lblUser.setText(resource.getString("fld_user_name_required"));
		} else {
			lblUser.setText(resource.getString("fld_user_name"));
		}
		tfUser = new JTextField();
        tfUser.putClientProperty("help_page", 
        "changeMyProfile.html#userName");
		// Widens the field to 200 pixels while keeping the look-and-feel's preferred height.
		tfUser.setPreferredSize(new Dimension(TF_WIDTH, (int) tfUser.getPreferredSize().getHeight()));

		chkRemoteAuthentication = new JCheckBox();
		chkRemoteAuthentication.setText(resource.getString("chk_remote_login"));
        chkRemoteAuthentication.putClientProperty("help_page", 
        "changeMyProfile.html#remoteAuthentication");
		chkRemoteAuthentication.setActionCommand(CHB_REMOTE_AUTHENTICATION);
		chkRemoteAuthentication.addActionListener(enableFieldsAction);
		// Hidden until execute, which shows it only for non-superusers.
		chkRemoteAuthentication.setVisible(false);
		chkRemoteAuthentication.addChangeListener(this);
		
		chkChangePassword = new JCheckBox();
		chkChangePassword.setText(resource.getString("fld_change_password"));
		chkChangePassword.putClientProperty("help_page", 
		"changeMyProfile.html#changePassword");
		chkChangePassword.setActionCommand(CHB_CHANGE_PASSWORD);
		chkChangePassword.addActionListener(enableFieldsAction);
		// The item listener re-runs validation whenever the box is toggled, in addition to the
		// action listener that enables the password fields.
		chkChangePassword.addItemListener(this);
		chkChangePassword.addChangeListener(this);
		
        // checkbox on the titled border
		pnlChangePassword = new CustomTitledPane(chkChangePassword);
		
		lblOldPassword = new JLabel();
		lblOldPassword.setText(resource.getString("fld_old_password"));
		// Capacity starts at 64; execute narrows it for the superuser.
		pfOldPassword = new LimitedLengthPasswordField(MAX_PASSWORD_LENGTH_OLD_PASSWORD);
		pfOldPassword.putClientProperty("help_page", 
		"changeMyProfile.html#oldPassword");
		pfOldPassword.setPreferredSize(new Dimension(TF_WIDTH - 50, (int) pfOldPassword
				.getPreferredSize().getHeight()));
		lblNewPassword = new JLabel();
		lblNewPassword.setText(resource.getString("fld_new_password"));
		// The capacity starts at nonStrongPasswdMaxLength; execute resets the maximum once it
		// knows whether strong rules or superuser limits apply.
		if (!strongPasswordChecked && !isSuperUser) {
	            pfNewPassword = new LimitedLengthPasswordField(nonStrongPasswdMaxLength);
	        } else { 
	            pfNewPassword = new LimitedLengthPasswordField(nonStrongPasswdMaxLength);
	        }
		// Stays locked until the old-password document listener sees a length inside its window.
		pfNewPassword.setEnabled(false);
		pfNewPassword.setEditable(false);
		pfNewPassword.putClientProperty("help_page", 
		"changeMyProfile.html#password");
		pfNewPassword.setPreferredSize(new Dimension(TF_WIDTH - 50, (int) pfNewPassword
				.getPreferredSize().getHeight()));
		lblStrongPasswords = new JLabel();
		lblStrongPasswords.setText(resource.getString("lbl_add_user_strong_pass"));

		lblRetypeNewPassword = new JLabel();
		lblRetypeNewPassword.setText(resource.getString("fld_re_password"));
		if (!strongPasswordChecked && !isSuperUser) {
            pfRetypeNewPassword = new LimitedLengthPasswordField(nonStrongPasswdMaxLength);
        } else { 
            pfRetypeNewPassword = new LimitedLengthPasswordField(nonStrongPasswdMaxLength);
        }		
		// Locked until one of the two document listeners unlocks it.
		pfRetypeNewPassword.setEnabled(false);
		pfRetypeNewPassword.setEditable(false);
		pfRetypeNewPassword.putClientProperty("help_page", 
		"changeMyProfile.html#rePassword");
		
		pfRetypeNewPassword.setPreferredSize(new Dimension(TF_WIDTH - 50, (int) pfRetypeNewPassword
				.getPreferredSize().getHeight()));
		
		chkForcePassChange = new JCheckBox();
		chkForcePassChange.setText(resource.getString("chk_pass_next_login"));
		chkForcePassChange.putClientProperty("help_page", 
		"changeMyProfile.html#forcePasswordChange");
		// itemStateChanged reacts to this box by disabling or restoring the remote-authentication
		// checkbox.
		chkForcePassChange.addItemListener(this);
		
		chkForcePeriodicalPassChange = new JCheckBox();
		chkForcePeriodicalPassChange.setText(resource.getString("chk_pass_periodaclly"));
        chkForcePeriodicalPassChange.putClientProperty("help_page", 
        "changeMyProfile.html#forcePeriodicalPassChange");
		chkForcePeriodicalPassChange.setActionCommand(CHB_PERIODICAL_PASSWORD_CHANGE);
		// The action listener toggles the expiration field and its label; the item listener
		// re-runs validation.
		chkForcePeriodicalPassChange.addActionListener(enableFieldsAction);
		chkForcePeriodicalPassChange.addItemListener(this);
		pnlForcePeriodicalPassChange = new ExpirationDatePanel(ctx);
		pnlForcePeriodicalPassChangeContainer = new CustomTitledPane(chkForcePeriodicalPassChange);

		lblEmailAddress = new JLabel();
		lblEmailAddress.setText(resource.getString("fld_email_address"));

		lblFullName = new JLabel();
		lblFullName.setText(resource.getString("fld_full_name"));
		tfFullName = new LimitedLengthTextField(MAX_FULL_NAME_LENGTH);
        tfFullName.putClientProperty("help_page", 
        "changeMyProfile.html#userName");
		// 37 columns sets the width of the full-name field, since it has no preferred size of its
		// own.
		tfFullName.setColumns(37);
		
		lblTelephone = new JLabel();
		lblTelephone.setText(resource.getString("fld_phone"));

		lblFontSize = new JLabel();
		lblFontSize.setText(resource.getString("fld_font_size"));

		// Email is capped at 60 characters and the telephone field below at 32.
		tfEmailAddress = new LimitedLengthTextField(60);
        tfEmailAddress.putClientProperty("help_page", 
        "changeMyProfile.html#emailAddress");
		tfEmailAddress.setPreferredSize(new Dimension(TF_WIDTH, (int) tfEmailAddress
				.getPreferredSize().getHeight()));
		
		tfTelephone = new LimitedLengthTextField(32);

		cmbFontSize = new JComboBox();
        cmbFontSize.putClientProperty("help_page", 
        "changeMyProfile.html#fontSize");

		JTextField tfEditor = (JTextField) cmbFontSize.getEditor().getEditorComponent();
		tfEditor.setColumns(10);
		cmbFontSize.setPreferredSize(new Dimension((int) tfEditor.getPreferredSize().getWidth(),
				(int) cmbFontSize.getPreferredSize().getHeight()));
		// Entry order matters: indexes 0, 1 and 2 stand for sizes 8, 11 and 16, and the heavy
		// action maps the selected index back with the same table.
		cmbFontSize.addItem(resource.getString("fld_font_size_small_8"));
		cmbFontSize.addItem(resource.getString("fld_font_size_medium_11"));
		cmbFontSize.addItem(resource.getString("fld_font_size_large_16"));

		// Preselects from the current default font, falling back to the middle entry for any other
		// size; execute then overrides it with the stored user setting.
		int fontSize = ctx.getDefaultFont().getSize();

		switch (fontSize) {
		case 8:
			cmbFontSize.setSelectedIndex(0);
			break;
		case 11:
			cmbFontSize.setSelectedIndex(1);
			break;
		case 16:
			cmbFontSize.setSelectedIndex(2);
			break;
		default:
			cmbFontSize.setSelectedIndex(1);
		}

		lblUserGroups = new JLabel();
		lblUserGroups.setText(resource.getString("fld_user_groups"));
		tfUserGroups = new JTextField();
		tfUserGroups.putClientProperty("help_page", 
		"changeMyProfile.html#userGroups");
		tfUserGroups.setEditable(false);

		pnlSearchPreference = new JPanel();
		pnlSearchPreference.setBorder(BorderFactory.createTitledBorder(resource
				.getString("fld_search_preference")));

		rbtnFilterSearch = new JRadioButton(resource.getString("rbt_search_filter_by_results"));
        rbtnFilterSearch.putClientProperty("help_page", 
        "changeMyProfile.html#filterSearch");
		rbtnFilterSearch.setActionCommand("filter_by_results");
		// Both search buttons report through stateChanged, which rewrites searchPreference from
		// whichever is selected.
		rbtnFilterSearch.addChangeListener(this);

		rbtnFindMatchingString = new JRadioButton(resource.getString("rbt_search_match_string"));
        rbtnFindMatchingString.putClientProperty("help_page", 
        "changeMyProfile.html#findMatchingString");
		rbtnFindMatchingString.setActionCommand("find_matching_string");
		rbtnFindMatchingString.addChangeListener(this);

		ButtonGroup btngSearch = new ButtonGroup();
		btngSearch.add(rbtnFilterSearch);
		btngSearch.add(rbtnFindMatchingString);

		pnlPortsSortPreference = new JPanel();
		pnlPortsSortPreference.setBorder(BorderFactory.createTitledBorder(resource
				.getString("fld_ports_sort_preference")));
		
		rbtnByName = new JRadioButton(resource.getString("mi_ports_sort_by_name"));
		rbtnByName.addChangeListener(this);
		
		rbtnByStatus = new JRadioButton(resource.getString("mi_ports_sort_by_status"));
		rbtnByStatus.addChangeListener(this);
		
		// The trailing spaces widen the last button and so the sort panel.
		rbtnByPortNumber = new JRadioButton(resource.getString("mi_ports_sort_by_number") + "               ");
		rbtnByPortNumber.addChangeListener(this);

		ButtonGroup btngSort = new ButtonGroup();
		btngSort.add(rbtnByName);
		btngSort.add(rbtnByStatus);
		btngSort.add(rbtnByPortNumber);

		// --- actions for buttons
		myProfileHeavyAction = new MyProfileHeavyAction();
		hideAction = new HideAction(this, resource.getString("btn_cancel"));
		// the close button is handled by actionPerformed of this pane
		closeAction = header.getCloseButtonAction();
		JButton btnClose = header.getCloseButton();
		btnClose.putClientProperty("help_page", 
		"changeMyProfile.html#close");
		btnClose.setAction(null);
		btnClose.setActionCommand("btn_close");
		btnClose.addActionListener(this);
		btnClose.setIcon(ctx.getImageIcon("iconClose.gif"));

		btnChangePass = new JButton(myProfileHeavyAction);
		btnChangePass.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		
		// The OK button is enabled only when the pane's state controller sees unsaved changes and
		// the user name and all three password fields are non-empty.
		StateController objOkApplyStateController = new StateController(this, ctx) {
			   @Override
			public boolean isSaveRequired() {
				return 
					  MyProfilePane.this.getStateControler().isSaveRequired() &&
					  !ValidationUtils.checkEmptyString(tfUser.getText()) && 
				      !ValidationUtils.checkEmptyString(new String(pfOldPassword.getPassword())) &&
					  !ValidationUtils.checkEmptyString(new String(pfNewPassword.getPassword())) &&
					  !ValidationUtils.checkEmptyString(new String(pfRetypeNewPassword.getPassword()));	
			   }
			};

		btnChangePass.putClientProperty("OK_APPLY_BUTTON", objOkApplyStateController);
		btnChangePass.putClientProperty("help_page", 
		"changeMyProfile.html#okButton");
		
		this.setEnterButton(btnChangePass);

		// Cancel uses the pane's own state controller, unlike OK, which uses the stricter
		// controller above.
		btnCancel = new JButton(new CancelAction(ctx, resource.getString("btn_cancel")));
		btnCancel.putClientProperty("OK_APPLY_BUTTON", getStateControler());
		btnCancel.putClientProperty("help_page", 
		"changeMyProfile.html#cancelButton");
		this.setEscapeButton(btnCancel);

		pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnChangePass, btnCancel}, false);
		
		// Chains the unlock order: text in the old-password field unlocks the new-password field,
		// and a long enough new password unlocks the retype field.
		pfOldPasswordDocListener = new PassFieldDocumentListener(pfOldPassword, pfNewPassword, pfRetypeNewPassword);
		pfOldPassword.getDocument().addDocumentListener(pfOldPasswordDocListener);
		
		pfNewPasswordDocListener = new PassFieldDocumentListener(pfNewPassword, pfRetypeNewPassword,
				null);
		pfNewPassword.getDocument().addDocumentListener(pfNewPasswordDocListener);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		
		userSSHKeyPane = new UserSSHKeyPane(ctx,false);
		
		// Two-column layout for the main tab; layoutComponents relies on this container already
		// existing.
		pnlContainer = new JPanel(new MigLayout("insets 2, wrap 2, fillx, gapy 2", "", ""));
	}
	
    /**
     * Must run after initComponents, since it only places the components created there and reads
     * none of the user's data.
     */
    public void layoutComponents() {
    	JPanel pnlChangePasswordContentPane = pnlChangePassword.getContentPane();
    	pnlChangePasswordContentPane.setLayout(new MigLayout("insets 2, wrap 1, fill, gapy 2", "", ""));
    	// "wrap 0" puts each field directly under its label with no gap.
    	pnlChangePasswordContentPane.add(lblOldPassword, "wrap 0");
    	pnlChangePasswordContentPane.add(pfOldPassword, "");
		pnlChangePasswordContentPane.add(lblNewPassword, "gaptop 2, wrap 0");
		// "split" keeps the strong-password hint on the same row as the new-password field.
		pnlChangePasswordContentPane.add(pfNewPassword, "split");
		pnlChangePasswordContentPane.add(lblStrongPasswords, "wrap");
		pnlChangePasswordContentPane.add(lblRetypeNewPassword, "gaptop 2, wrap 0");
		pnlChangePasswordContentPane.add(pfRetypeNewPassword, "");

		JPanel pnlForcePeriodicalPassChangeContainerContentPane = pnlForcePeriodicalPassChangeContainer.getContentPane();
		pnlForcePeriodicalPassChangeContainerContentPane.setLayout(new MigLayout("insets 2, fill, gapy 2", "", ""));
		pnlForcePeriodicalPassChangeContainerContentPane.add(pnlForcePeriodicalPassChange, "");

		pnlSearchPreference.setLayout(new MigLayout("insets 2, wrap 1, fill, gapy 2", "", ""));
		pnlSearchPreference.add(rbtnFilterSearch, "");
		pnlSearchPreference.add(rbtnFindMatchingString, "");
		
		pnlPortsSortPreference.setLayout(new MigLayout("insets 2, wrap 1, fill, gapy 2", "", ""));
		pnlPortsSortPreference.add(rbtnByName, "");
		pnlPortsSortPreference.add(rbtnByStatus, "");
		pnlPortsSortPreference.add(rbtnByPortNumber, "");

		pnlContainer.add(lblUser, "gap 2 0 0 0, wrap");
		pnlContainer.add(tfUser, "gapleft 2");
		pnlContainer.add(chkRemoteAuthentication, "");
		 
		pnlContainer.add(pnlChangePassword, "wrap");
		pnlContainer.add(chkForcePassChange, "gaptop 5, wrap");
		pnlContainer.add(pnlForcePeriodicalPassChangeContainer, "span");
		
    	pnlContainer.add(lblFullName, "gapleft 2, gaptop 10, wrap");
        pnlContainer.add(tfFullName, "gapleft 2, wrap");

		// The shared "sgx email" size group gives the email and telephone columns equal widths.
		pnlContainer.add(lblEmailAddress, "gapleft 2, gaptop 10, sgx email, span, split");
		pnlContainer.add(lblTelephone, "gapleft 10, gaptop 10, wrap");

		pnlContainer.add(tfEmailAddress, "gapleft 2, sgx email, span, split");
		pnlContainer.add(tfTelephone, "gapbefore 10, span, sgx email, split, wrap");
		
		pnlContainer.add(lblFontSize, "gapleft 2, gaptop 10, wrap");
		pnlContainer.add(cmbFontSize, "gapleft 2, wrap");

		pnlContainer.add(lblUserGroups, "gapleft 2, gaptop 10, wrap");
		pnlContainer.add(tfUserGroups, "gapleft 2, wrap 5");

		pnlContainer.add(pnlSearchPreference, "gaptop 5, wrap");		
		
		pnlContainer.add(pnlPortsSortPreference, "gaptop 5, wrap");

		pnlContainer.add(pnlButtons, "span, align right bottom, pushy");
		
		tabbedPane.add(resource.getString("main_my_profile"), pnlContainer);
		// The SSH keys tab is added only when the user is not logged in with no permissions.
		if (!ctx.getUserContext().isUserLoggedWithNoPermissions()) {
			tabbedPane.add(resource.getString("lbl_user_ssh_keys"), userSSHKeyPane);
		}
		
		JPanel pnlPane = new JPanel(new GridBagLayout());
    	// The tabbed pane sits in its own GridBag panel anchored west without filling, so it keeps
    	// its preferred width.
    	pnlPane.add(tabbedPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
        		GridBagConstraints.WEST, GridBagConstraints.NONE,
        		new Insets(0, 0, 0, 0), 10, 0));
		add(pnlPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));
	}

	/**
	 * Loads the current user and all rules and settings, then fills the form. Returns false when
	 * the login name matches no user and true otherwise; CancelAction calls it again to reset the
	 * form.
	 */
	protected Object execute() {
		// Each pattern is a single character class with "+"; validate passes them to
		// ValidationUtils.matchesPattern to test for the required classes.
		lowerCasePattern = Pattern.compile("[a-z]+");
		upperCasePattern = Pattern.compile("[A-Z]+");
		numberPattern = Pattern.compile("[0-9]+");
		// The class lists the space and ASCII punctuation characters counted as special
		// characters.
		specialCharPattern = Pattern
				.compile("[ !\"#\\$%&'\\(\\)\\*,-./:;<=>?@\\[\\\\\\]\\^_`\\{|\\}~]+");
	    
		String userName = access.getLoginID().getUsername();
	    usr = access.getUserAccess().getUser(new UserPK(userName));
	    if (usr == null) {
	    		return false;
		} else {
	    		isSuperUser = access.getUserAccess().isCurrentUserSuperUser();
			// A RemoteUser instance marks a user who authenticates remotely: such a user has no
			// local password, so the old-password step is skipped.
			isRemoteUser = usr instanceof RemoteUser;
		}
	    
	    strongPassMessage = new StringBuffer();
	    HashMap resultSettings = (HashMap) access.getConfigurationAccess()
		.getAllStrongPasswordSettings();
	    // A non-superuser with settings takes every rule from configuration; each flag becomes
	    // false when its key is missing, since Boolean.valueOf(null) is false.
	    if (!isSuperUser && resultSettings != null) {
		    if (resultSettings != null) {
		    	defaultStrongPasswordRequired = Boolean.valueOf((String) resultSettings
		    			.get(STRONG_PASSWORD_CHECK)).booleanValue();
		    	strongPasswordRequired = Boolean.valueOf((String) resultSettings
				.get(STRONG_PASSWORD_CHECK)).booleanValue();
		    	
		    	strongPasswordContainsLowerCase = Boolean.valueOf(
					(String) resultSettings
						.get(STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER))
					.booleanValue();
					
		    	strongPasswordContainsUpperCase = Boolean.valueOf(
					(String) resultSettings
						.get(STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER))
					.booleanValue();
					
		    	strongPasswordContainsNumber = Boolean.valueOf(
					(String) resultSettings
						.get(STRONG_PASSWORD_MUST_CONTAIN_NUMBER))
					.booleanValue();
					
		    	strongPasswordContainsSpecialChar = Boolean.valueOf(
					(String) resultSettings
						.get(STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR))
					.booleanValue();
																
		    	// Joins the required classes with commas and a final "and". All four required
		    	// gives "lower, upper, number and char"; only lower and upper gives "lower and
		    	// upper".
		    	if (strongPasswordRequired) {
			    	if (strongPasswordContainsLowerCase) {
			    		strongPassMessage.append(resource.getString("hdr_password_lower"));
			    	}
					if (strongPasswordContainsUpperCase) {
						if (strongPassMessage.length() > 0) {
							String delim = (strongPasswordContainsNumber && strongPasswordContainsSpecialChar) ?
								", " :
								" " + resource.getString("msg_and") + " ";
							
							strongPassMessage.append(delim + resource.getString("hdr_password_upper"));
						} else {
				    		strongPassMessage.append(resource.getString("hdr_password_upper"));
						}
					}
					if (strongPasswordContainsNumber) {
						if (strongPassMessage.length() > 0) {
							String delim = strongPasswordContainsSpecialChar ?
								", " :
								" " + resource.getString("msg_and") + " ";
								
							strongPassMessage.append(delim + resource.getString("hdr_password_number"));
						} else {
				    		strongPassMessage.append(resource.getString("hdr_password_number"));
						}
					}
					if (strongPasswordContainsSpecialChar) {
						if (strongPassMessage.length() > 0) {
							strongPassMessage.append(" " + resource.getString("msg_and") + " ");
				    		strongPassMessage.append(resource.getString("hdr_password_char"));
						} else {
				    		strongPassMessage.append(resource.getString("hdr_password_char"));
						}
					}
		    	}
				// Missing or non-numeric STRONG_PASSWORD_MAX_LENGTH falls back to 16.
				try { 
					strongPasswordMaxLength = Integer.parseInt((String) resultSettings
							.get(STRONG_PASSWORD_MAX_LENGTH));					
				} catch (NumberFormatException e) {
					strongPasswordMaxLength = MAX_PASSWORD_LENGTH;
				}			    	
		    }
		} else {
			// super user or no settings: require a strong password
	    	strongPasswordRequired = true;
	    	// The superuser or a missing map always gets the four-class rules; only the default
	    	// flag follows the configuration, and it is true when no map exists.
	    	if (resultSettings != null) {
	        	defaultStrongPasswordRequired = Boolean.valueOf((String) resultSettings
		    			.get(STRONG_PASSWORD_CHECK)).booleanValue();
	    	} else {
	        	defaultStrongPasswordRequired = true;
	    	}
	    		
			strongPasswordContainsLowerCase = true;	    	
			strongPasswordContainsUpperCase = true;	    	
	    	strongPasswordContainsNumber = true;
	    	strongPasswordContainsSpecialChar = true;
	    	// These defaults hold only when parsing below fails; the frequency is overwritten
	    	// again after this branch.
	    	strongPasswordMaxLength = MAX_PASSWORD_LENGTH;
	    	strongPasswordFrequency = new Integer(365);
	    	
    		// Fixed text naming all four classes, the same as the built message when all four are
    		// required.
    		strongPassMessage.append(resource.getString("hdr_password_lower") + ", ");
	    	strongPassMessage.append(resource.getString("hdr_password_upper") + ", ");				
	    	strongPassMessage.append(resource.getString("hdr_password_number") + " " + 
					resource.getString("msg_and") + " ");
	    	strongPassMessage.append(resource.getString("hdr_password_char"));
			try { 
				strongPasswordMaxLength = Integer.parseInt(resultSettings != null ? (String) resultSettings
						.get(STRONG_PASSWORD_MAX_LENGTH) : null);
			} catch (NumberFormatException e) {
				strongPasswordMaxLength = MAX_PASSWORD_LENGTH;
			}
	    }
	    
	    // Applies to both branches; a missing map passes null, which Integer.valueOf rejects with
	    // NumberFormatException, giving 365.
	    try { 
	    	strongPasswordFrequency = Integer.valueOf(resultSettings != null ? (String) resultSettings
					.get(STRONG_PASSWORD_EXPIRATION_FREQUENCY) : null);					
		} catch (NumberFormatException e) {
			strongPasswordFrequency = new Integer(365);
		}		
	    
		// Stored per-user settings fetched in one call; fontSize, searchPreference and
		// portsSortPreference are read from the result further down.
		List lstSettings = new ArrayList();		
		lstSettings.add("fontSize");
		lstSettings.add("searchPreference");
		lstSettings.add("showUnsavedChangesWarning");
		lstSettings.add("portsSortPreference");		

		userSettings = access.getUserAccess().getUserSettings(lstSettings);
		
		String userGroups = access.getUserAccess().getUserGroups(((UserPK)usr.getPrimaryKey()).getUid());

		// User management right means the current user's command groups include "User Management";
		// it enables the remote-authentication checkbox and SSH key editing.
		hasUserManagementRight = ctx.getUserContext().getCommandGroupNames().
			contains("User Management");
		hasUserRightsOverMethods = ctx.getAccess().getUserAccess().hasPermissionOverMethod(
			   "getUser") &&
			  ctx.getAccess().getUserAccess().hasPermissionOverMethod(
			   "getActiveUsers") && 
			  ctx.getAccess().getUserGroupAccess().hasPermissionOverMethod(
			   "getAllUserGroups") && 
			  ctx.getAccess().getUserGroupAccess().hasPermissionOverMethod(
			   "getUsersForGroup") && 
			  ctx.getAccess().getUserGroupAccess().hasPermissionOverMethod(
			   "getUserGroup");
			  		
		Collection userOptions = access.getUserAccess().getCurrentUserOptions(
            ((UserPK)usr.getPrimaryKey()).getUid());
	    
		// refresh
		if (usr != null) {
			// False when the user is logged in with no permissions; that session is only allowed
			// to change its password.
			boolean isEnabled = !ctx.getUserContext().isUserLoggedWithNoPermissions();

			tfUser.setText(((UserPK)usr.getPrimaryKey()).getUid());
			// Only the superuser with permissions may edit the name; the heavy action's rename
			// step is keyed on this enabled state.
			tfUser.setEditable(isSuperUser && isEnabled);
			tfUser.setEnabled(isSuperUser && isEnabled);
			pfOldPassword.setText("");
			pfNewPassword.setText("");
			pfRetypeNewPassword.setText("");
			tfFullName.setText(usr.getFullName());			
			tfEmailAddress.setText(usr.getEmailAddress());
			tfTelephone.setText(usr.getPhoneNumber());
			
			// Sets the unlock windows. Non-strong with 6..16: old text of 1..16 chars unlocks new,
			// and new of 6..16 unlocks retype. Strong with max 20: new and retype hold 20 and new
			// must be 8..20. Superuser: all hold 32 and new must be 8..32.
			if (!strongPasswordRequired && !isSuperUser) {
				pfOldPasswordDocListener.setPassLen(1, Math.max(MAX_PASSWORD_LENGTH, strongPasswordMaxLength));
				pfNewPasswordDocListener.setPassLen(nonStrongPasswdMinLength, nonStrongPasswdMaxLength);
			} else {
				pfOldPassword.setMaxLength(MAX_PASSWORD_LENGTH_OLD_PASSWORD);
				if (!isSuperUser) {
					pfNewPassword.setMaxLength(strongPasswordMaxLength);
					pfRetypeNewPassword.setMaxLength(strongPasswordMaxLength);
					pfOldPasswordDocListener.setPassLen(1, strongPasswordMaxLength);
					pfNewPasswordDocListener.setPassLen(MIN_STRONG_PASSWORD_LENGTH, strongPasswordMaxLength);
				} else {
					pfOldPassword.setMaxLength(MAX_SUPERUSER_PASSWORD_LENGTH);
					pfNewPassword.setMaxLength(MAX_SUPERUSER_PASSWORD_LENGTH);
					pfRetypeNewPassword.setMaxLength(MAX_SUPERUSER_PASSWORD_LENGTH);
					pfOldPasswordDocListener.setPassLen(1, MAX_SUPERUSER_PASSWORD_LENGTH);
					pfNewPasswordDocListener.setPassLen(MIN_STRONG_PASSWORD_LENGTH, MAX_SUPERUSER_PASSWORD_LENGTH);					
				}
			}
			
			// The stored font size chooses the combo entry with the same 8/11/16 mapping as
			// initComponents.
			int fontSize = Integer.parseInt((String) userSettings.get("fontSize"));

			switch (fontSize) {
			case 8:
				cmbFontSize.setSelectedIndex(0);
				break;
			case 11:
				cmbFontSize.setSelectedIndex(1);
				break;
			case 16:
				cmbFontSize.setSelectedIndex(2);
				break;
			default:
				cmbFontSize.setSelectedIndex(1);
			}

			// Remote users cannot tick the box. A user with no permissions gets it ticked but
			// locked, and isChangePasswordCheckboxEnabled still returns true for them, so the
			// password fields open.
			chkChangePassword.setEnabled(!isRemoteUser && isEnabled);
			chkChangePassword.setSelected(!isEnabled);
			setPasswordFieldsEnabled(isChangePasswordCheckboxEnabled());	
			
			// The login pane's cause is only the starting value; a STRONG_PASSWORD_TURNED_ON user
			// option found below replaces it.
			isStrongPasswordChangeRequired =
				"CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON".equals(
					ctx.getLoginPane().getChangePasswordCause());
			
			isForcePassChangeSelected = isPeriodicalPassChangeSelected = false;
			
			if (userOptions != null) {
				String optNextLogin = "CHANGE_USER_PASSWORD_NEXT_LOGIN";
				String optPeriodically = "CHANGE_USER_PASSWORD_PERIODICALLY";
				String optStrongPassTurnedOn = "STRONG_PASSWORD_TURNED_ON";
				// Option names other than the three below are ignored; if a name occurs twice, the
				// later value wins.
				for (Iterator ite = userOptions.iterator(); ite.hasNext();) {
					UserOption opt = (UserOption) ite.next();
					UserOptionPK optPk = (UserOptionPK) opt.getPrimaryKey();
					String optName = optPk.getOptionName();
					
					if (optNextLogin.equals(optName)) {
						isForcePassChangeSelected = opt.getOptionValue();
					} else if (optPeriodically.equals(optName)) {
						isPeriodicalPassChangeSelected = opt.getOptionValue();
					} else if (optStrongPassTurnedOn.equals(optName)) {
						isStrongPasswordChangeRequired = opt.getOptionValue();
					}
				}
				// A strong-password change that is still required shows as a forced change on next
				// login.
				isForcePassChangeSelected = isForcePassChangeSelected ||
					isStrongPasswordChangeRequired;
				chkForcePassChange.setSelected(isForcePassChangeSelected);
				chkForcePeriodicalPassChange.setSelected(isPeriodicalPassChangeSelected);
			}
			
			// Remote authentication can be toggled only with the user management right, and not
			// while a forced change is pending unless that force came from strong passwords.
			chkRemoteAuthentication.setEnabled(hasUserManagementRight && 
					(!isForcePassChangeSelected || isStrongPasswordChangeRequired));
			chkRemoteAuthentication.setSelected(isRemoteUser);
			chkRemoteAuthentication.setVisible(!isSuperUser);
			
			if (access.getUserAccess().hasPermissionOverMethod("setAllUserOptions")) {
				// The forced-change box needs setAllUserOptions and the method rights, and stays
				// locked for remote users or while a strong change is required.
				chkForcePassChange.setEnabled(!isStrongPasswordChangeRequired &&
					hasUserRightsOverMethods && !isRemoteUser);
			} else {
				chkForcePassChange.setEnabled(false);
			}
			
			if (access.getUserAccess().hasPermissionOverMethod("setAllUserOptions")) {
				// The periodic box is locked whenever the global strong-password default is on,
				// because the global frequency then applies.
				chkForcePeriodicalPassChange.setEnabled(!defaultStrongPasswordRequired &&
					hasUserRightsOverMethods && !isRemoteUser);
			} else {
				chkForcePeriodicalPassChange.setEnabled(false);
			}
			
			// The expiration field is editable only if its checkbox is both enabled and ticked.
			setPeriodicalPasswordFieldsEnabled(chkForcePeriodicalPassChange.isEnabled() && chkForcePeriodicalPassChange.isSelected());

			Date currentDate = ctx.getCcClock().getTime().getTime();
			Calendar lastPasswordChange = Calendar.getInstance();
			
			// Uses the stored last change only when it lies before the current clock time; a null
			// or future timestamp is replaced by now, so the expiration date is counted from the
			// present.
			if (usr.getLastPasswordChange() != null && currentDate.after(usr.getLastPasswordChange())) {
				lastPasswordChange.setTime(usr.getLastPasswordChange());
			} else {
				lastPasswordChange.setTime(currentDate);
			}
			
			pnlForcePeriodicalPassChange.setLastPasswordChangeCalendar(lastPasswordChange);
			if (defaultStrongPasswordRequired) {
				pnlForcePeriodicalPassChange.setExpirationPeriod(strongPasswordFrequency);
			} else {
				pnlForcePeriodicalPassChange.setExpirationPeriod(usr.getPasswordExpirationPeriod());
			}
			
			searchPreference = (String) userSettings.get("searchPreference");

			// Any stored value other than "find_matching_string" selects filtering; a missing
			// value defaults to matching and is written back to the field.
			if (searchPreference != null) {
				if (searchPreference.equals("find_matching_string")) {
					rbtnFindMatchingString.setSelected(true);
				} else {
					rbtnFilterSearch.setSelected(true);
				}
			} else {
				searchPreference = "find_matching_string";
				rbtnFindMatchingString.setSelected(true);
			}

			sortPreference = (String) userSettings.get("portsSortPreference");

			// "2" selects port number and "1" status; any other stored value selects name, and a
			// missing value becomes "0".
			if (sortPreference != null) {
				if (sortPreference.equals(new Integer(2).toString())) {
					rbtnByPortNumber.setSelected(true);
				} else if (sortPreference.equals(new Integer(1).toString())) {
					rbtnByStatus.setSelected(true);
				} else {
					rbtnByName.setSelected(true);
				}
			} else {
				sortPreference = new Integer(0).toString();
				rbtnByName.setSelected(true);
			}

			tfUserGroups.setText(userGroups);
		}
		
		// Shows the non-strong hint only for non-superusers without strong rules.
		if (!strongPasswordRequired && !isSuperUser) {
			lblStrongPasswords.setText(resource.getString("lbl_add_user_strong_pass_no"));
		} else {
			lblStrongPasswords.setText(resource.getString("lbl_add_user_strong_pass"));
		}

		// A user with no permissions can only change the password: the profile fields and
		// preferences are locked, while the password fields stay open through
		// isChangePasswordCheckboxEnabled.
		if (!isSuperUser && ctx.getUserContext().isUserLoggedWithNoPermissions()) {
			chkChangePassword.setEnabled(false);
			tfFullName.setEditable(false);			
			tfEmailAddress.setEditable(false);
			tfTelephone.setEditable(false);
			cmbFontSize.setEnabled(false);

			rbtnFilterSearch.setEnabled(false);
			rbtnFindMatchingString.setEnabled(false);
		}

		// When the selected manager index is 2, one UserWithGroup pair is built for each
		// comma-separated group of the user and handed to the users pane for selection.
		Collection coll = new ArrayList();
		// users tree manager is selected
		if (ctx.getMainPane().getSelectedManager() == 2) {
			//get user
        	String username = ctx.getAccess().getLoginID().getUsername();
        	UserPK userPK = new UserPK(username);
        	//get all usergroups for the user
        	
        	String usergroupsNames = ctx.getAccess().getUserAccess().getUserGroups(username);
        	StringTokenizer stk = new StringTokenizer(usergroupsNames, ",");
        	while(stk.hasMoreElements()) {
        		// Each token is trimmed because the group list is comma-separated and may contain
        		// spaces after the commas.
        		String userGroupAsString = ((String)stk.nextElement()+"").trim();
        		UserGroup userGroup = ctx.getAccess().getUserGroupAccess().getUserGroupByName(userGroupAsString);
        		coll.add(new UserWithGroup(userPK,(UserGroupPK)userGroup.getPrimaryKey()));
        	}
        	//create and send an object back to UsersPane that this object should be selected
        	ctx.getMainPane().getUsersPane().selectTreeNodeFromCoreObject(coll);
		} 
		// Records this pane in the main pane's history under its title.
		ctx.getMainPane().setHistoryForLastSelectedPane(this,getTitle(),new Integer(3));

		// The SSH keys tab works on the same user and may edit keys only with the user management
		// right.
		userSSHKeyPane.setUser(usr);
		userSSHKeyPane.setEditPermission(hasUserManagementRight);
		userSSHKeyPane.refreshData();
		
		return true;						
	}
	
	public String getTitle() {
		return (resource.getString("main_my_profile"));
	}

	protected String getStatusMessage() {
		return (resource.getString("stm_load_pane"));
	}

	public String getInvitationMessage() {
		return (resource.getString("hdr_change_my_profile"));
	}

	/**
	 * Because && binds tighter than ||, this is true when the box is both ticked and enabled, or
	 * whenever the user is logged in with no permissions, whatever the box shows.
	 */
	private boolean isChangePasswordCheckboxEnabled() {
		return chkChangePassword.isSelected() && chkChangePassword.isEnabled() || ctx.getUserContext().isUserLoggedWithNoPermissions();
	}

	/**
	 * Handles the "btn_cancel" and "btn_close" commands. A user with no permissions must change
	 * the password before leaving, so they get a yes/no prompt; anyone else hides or closes the
	 * pane directly.
	 */
	public void actionPerformed(ActionEvent e) {
		Object[] options = { resource.getString("btn_yes"), resource.getString("btn_no") };

		if (e.getActionCommand().equals("btn_cancel")) {
			if (ctx.getUserContext().isUserLoggedWithNoPermissions()) {
				int choice = JOptionPane.showOptionDialog(ctx.getOptionComponent(), resource
						.getString("msg_change_user_password_question"), resource
						.getString("msg_error"), JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE, null, options, options[0]);

				choiceDialog(choice);

			} else {
				hideAction.actionPerformed(e);
			}
		} else if (e.getActionCommand().equals("btn_close")) {
			if (ctx.getUserContext().isUserLoggedWithNoPermissions()) {
				int choice = JOptionPane.showOptionDialog(ctx.getOptionComponent(), resource
						.getString("msg_change_user_password_question"), resource
						.getString("msg_error"), JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE, null, options, options[0]);

				choiceDialog(choice);
			} else {
				closeAction.actionPerformed(e);
			}
		}
	}

	/**
	 * "No" logs the user out. Any other result, including a dialog closed without an answer, opens
	 * a fresh profile pane flagged to show the message of the day after a successful save.
	 */
	private void choiceDialog(int choice) {
		if (choice == javax.swing.JOptionPane.NO_OPTION) {

			// Logout with specified cause
			ctx.getAccess().logout("UserLogout");

		} else {
			MyProfilePane myProfilePane = new MyProfilePane(ctx);
			myProfilePane.setShowMOTDAfterLogin(true);
			myProfilePane.showPane();
		}
	}

	/**
	 * Change events also fire on rollover and press, not only on selection, so each handler
	 * recomputes its value from the current selection instead of relying on the event.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(rbtnFindMatchingString) || e.getSource().equals(rbtnFilterSearch)) {
			if (rbtnFindMatchingString.isSelected()) {
				searchPreference = "find_matching_string";
			} else {
				searchPreference = "filter_by_results";
			}
		}
		else {
			// Maps the selected sort button to "2" for port number, "1" for status and "0"
			// otherwise.
			if (e.getSource().equals(rbtnByName) || e.getSource().equals(rbtnByStatus) || e.getSource().equals(rbtnByPortNumber)) {
			if (rbtnByPortNumber.isSelected()) {
					sortPreference = new Integer(2).toString();
				} else {
					if (rbtnByStatus.isSelected()) {
						sortPreference = new Integer(1).toString();						
					} else  {
						sortPreference = new Integer(0).toString();
					}
				}
			}
			else if (e.getSource().equals(chkRemoteAuthentication)) {
			    boolean isRemoteSelected = chkRemoteAuthentication.isSelected();
				// A remote user switching to a local password has no old password. The old field
				// is locked and cleared, the new field opens, the retype field waits for the
				// new-password listener, and the change-password box is ticked and locked; strong
				// rules also tick periodic change.
				if (isRemoteUser && (!isRemoteSelected)) {
					chkChangePassword.setEnabled(false);
					chkChangePassword.setSelected(true);
					setPasswordFieldsEnabled(true);
					pfOldPassword.setEnabled(false);
					pfOldPassword.setEditable(false);
					pfOldPassword.setText(null);					
					pfNewPassword.setEnabled(true);					
					pfNewPassword.setEditable(true);					
					pfRetypeNewPassword.setEnabled(false);
					pfRetypeNewPassword.setEditable(false);
					if (strongPasswordRequired) {
						chkForcePeriodicalPassChange.setSelected(true);
					}
				} else if (isRemoteSelected) {
					// Turning remote authentication on unticks and locks all three
					// password-related checkboxes and clears the password fields.
					chkChangePassword.setEnabled(!isRemoteSelected);
					chkChangePassword.setSelected(!isRemoteSelected);
					chkForcePassChange.setEnabled(!isRemoteSelected);
					chkForcePassChange.setSelected(!isRemoteSelected);
					chkForcePeriodicalPassChange.setEnabled(!isRemoteSelected);
					chkForcePeriodicalPassChange.setSelected(!isRemoteSelected);
										
					setPasswordFieldsEnabled(false);
				} else {
					// Otherwise the forced and periodic boxes go back to the permission rules;
					// here periodic change is enabled only without strong rules and is ticked if
					// it was before or strong rules apply.
					if (access.getUserAccess().hasPermissionOverMethod("setAllUserOptions")) {
						chkForcePassChange.setEnabled(!isStrongPasswordChangeRequired && hasUserRightsOverMethods);
					} else {
						chkForcePassChange.setEnabled(false);
					}
					if (isStrongPasswordChangeRequired) {
						chkForcePassChange.setSelected(true);
					}
					chkForcePeriodicalPassChange.setSelected(isPeriodicalPassChangeSelected || strongPasswordRequired);
					
					if (access.getUserAccess().hasPermissionOverMethod("setAllUserOptions")) {
						chkForcePeriodicalPassChange.setEnabled(hasUserRightsOverMethods && !strongPasswordRequired);
					} else {
						chkForcePeriodicalPassChange.setEnabled(false);
					}
					setPeriodicalPasswordFieldsEnabled(chkForcePeriodicalPassChange.isEnabled() && chkForcePeriodicalPassChange.isSelected());
				}
				
				// Re-runs validation after any remote-authentication change, because the password
				// requirements depend on that box.
				validatorController.performValidation();
			}
		}
	}
		
	/**
	 * Validation runs for every item event from the change-password, forced and periodic boxes.
	 * The change listener is detached while the remote box is set from code, so stateChanged's
	 * remote branch does not run and reset the password fields.
	 */
	public void itemStateChanged(ItemEvent e) {
		validatorController.performValidation();
		if (e.getSource().equals(chkForcePassChange)) {
			chkRemoteAuthentication.removeChangeListener(this);
			if (chkForcePassChange.isSelected()) {
				// Forcing a change at next login rules out remote authentication, unless the force
				// comes from strong passwords.
				if (!isStrongPasswordChangeRequired) {
					chkRemoteAuthentication.setEnabled(false);
					chkRemoteAuthentication.setSelected(false);
				}
			} else {
				if (!isStrongPasswordChangeRequired) {
					// Unticking restores the remote box's loaded state and its enablement as
					// loaded.
					chkRemoteAuthentication.setEnabled(hasUserManagementRight && !isForcePassChangeSelected);
					chkRemoteAuthentication.setSelected(isRemoteUser);
				}
			}
			
			chkRemoteAuthentication.addChangeListener(this);
		}
	}
	
	/**
	 * Enabling opens only the old-password field; the new and retype fields stay gated by the
	 * document listeners. Disabling locks all three and clears them, and the cleared text also
	 * fires the listeners.
	 */
	private void setPasswordFieldsEnabled(boolean enabled) {
			pfOldPassword.setEditable(enabled);
			pfOldPassword.setEnabled(enabled);
	  		 
			if (!enabled) {
				pfNewPassword.setEditable(enabled);					
				pfNewPassword.setEnabled(enabled);
				pfRetypeNewPassword.setEditable(enabled);
				pfRetypeNewPassword.setEnabled(enabled);
				
				pfOldPassword.setText("");
				pfNewPassword.setText("");
				pfRetypeNewPassword.setText("");
		    		}
	}

	/**
	 * The expiration field is the only part of the periodic panel that this toggles.
	 */
	private void setPeriodicalPasswordFieldsEnabled(boolean enabled) {
		pnlForcePeriodicalPassChange.getExpirationPeriodComponent().setEditable(enabled);
		pnlForcePeriodicalPassChange.getExpirationPeriodComponent().setEnabled(enabled);
	}
	
	/**
	 * Writes both password-change options together. Periodic change is saved as false when its box
	 * is unticked and the user is local, still remote, or without strong rules; a remote user
	 * turning to local with strong rules is saved as true even with the box unticked.
	 */
	private boolean setUserOptions(UserPK userPK, boolean isAudit) {
		ctx.getLog().logExec("logx_update_user", new Object[] {usr.getUid()});
	    Boolean passNextLogin = 
	    		chkForcePassChange.isSelected() ? Boolean.TRUE : Boolean.FALSE; 
	    Boolean passPeriodically = !chkForcePeriodicalPassChange.isSelected() && 
	    		(!isRemoteUser || chkRemoteAuthentication.isSelected() || !strongPasswordRequired) ? 
	    				Boolean.FALSE : Boolean.TRUE;
		UserOptionPK optionNextLoginPK = new UserOptionPK(
				userPK.getUid(), "CHANGE_USER_PASSWORD_NEXT_LOGIN");
   		UserOption optionNextLogin = new UserOption(optionNextLoginPK, passNextLogin);
   		UserOptionPK optionPeriodicallyPK = new UserOptionPK(
   				userPK.getUid(), "CHANGE_USER_PASSWORD_PERIODICALLY");
   		UserOption optionPeriodically = new UserOption(optionPeriodicallyPK, passPeriodically);
   		
		Collection colSend = new ArrayList();
		colSend.add(optionNextLogin);
		colSend.add(optionPeriodically);
		
   		// isAudit comes from the caller, which passes true only when no earlier write in the same
   		// save was logged.
   		boolean isSuccess = access.getUserAccess().setAllUserOptions(userPK, colSend, isAudit);

		if(!isSuccess){
			String message = access.getLastErrorMessage();

			// Falls back to a generic message when the access layer supplies none.
			if(message == null)
				message = resource.getString("dem_user_options_error");

			JOptionPane.showMessageDialog(ctx.getOptionComponent(), message, resource
					.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
		}
		
		return isSuccess;
	}
	
	/**
	 * Focuses the first empty password field in old, new, retype order, or the old field when all
	 * three are filled.
	 */
	private void focusField() {
		if (pfOldPassword.getPassword().length == 0) {
			pfOldPassword.grabFocus();
		} else if (pfNewPassword.getPassword().length == 0) {
			pfNewPassword.grabFocus();
		} else if (pfRetypeNewPassword.getPassword().length == 0) {
			pfRetypeNewPassword.grabFocus();
		} else {
			pfOldPassword.grabFocus();
		}
	}
	
	public void setShowMOTDAfterLogin(boolean showMOTDAfterLogin) {
		this.showMOTDAfterLogin = showMOTDAfterLogin;
	}

	/**
	 * Unlocks pfTarget while pfMain's length is within [minPassLen, maxPassLen]; pfAdditional,
	 * when given, unlocks only if pfTarget already holds at least as many characters as pfMain.
	 * Both bounds stay 0 until setPassLen, so before execute only an empty main field counts as in
	 * range.
	 */
	private class PassFieldDocumentListener implements DocumentListener {
		private LimitedLengthPasswordField pfMain;
		private LimitedLengthPasswordField pfTarget;
		private LimitedLengthPasswordField pfAdditional;
		private volatile int maxPassLen;
		private volatile int minPassLen;
		
		public PassFieldDocumentListener(LimitedLengthPasswordField pfMain,
						LimitedLengthPasswordField pfTarget,
						LimitedLengthPasswordField pfAdditional) {
			this.pfMain = pfMain;
			this.pfTarget = pfTarget;
			this.pfAdditional = pfAdditional;
		}		
		
		public void changedUpdate(DocumentEvent e) {
			enableTarget();
		}

		public void insertUpdate(DocumentEvent e) {
			enableTarget();
		}

		public void removeUpdate(DocumentEvent e) {
			enableTarget();
		}
		
		/**
		 * Example with the old-password window 1..16: old "abc" unlocks new; retype opens here
		 * only if new already has 3 or more characters. Deleting old down to empty relocks both
		 * new and retype.
		 */
		private void enableTarget() {
			int length = pfMain.getPassword().length;
			boolean shouldEnableTarget = length >= minPassLen && length <= maxPassLen;
			
			if (shouldEnableTarget) {
				pfTarget.setEnabled(true);
				pfTarget.setEditable(true);
				
				if (pfAdditional != null &&
					 pfTarget.getPassword().length >= length) {
					pfAdditional.setEnabled(true);
					pfAdditional.setEditable(true);					
				}
			} else {
				pfTarget.setEnabled(false);
				pfTarget.setEditable(false);
				
				if (pfAdditional != null) {
					pfAdditional.setEnabled(false);
					pfAdditional.setEditable(false);
				}
			}
		}
		
		/**
		 * Called by execute after each load, so the window follows the current strong-password
		 * rules.
		 */
		public void setPassLen(int minPassLen, int maxPassLen) {
			this.minPassLen = minPassLen;
			this.maxPassLen = maxPassLen;
		}
	}
	
	/**
	 * The OK action. validate decides whether it may run; execute applies the password change,
	 * font size, profile edit, search and sort preferences, settings save, password-change options
	 * and superuser rename in that order, returning Boolean.FALSE at the first failed write and
	 * leaving earlier writes in place.
	 */
	private class MyProfileHeavyAction extends CCProgressAction implements Validator {

		static final long serialVersionUID = 0L;

		private int oldFontSize, newFontSize;

		private boolean passErrorOccurred = false;

		private final static String USER = "USER";

		private final static String OLD_PASS = "OLD_PASS";

		private final static String NEW_PASS = "NEW_PASS";

		private final static String RE_NEW_PASS = "RE_NEW_PASS";

		private final static String EMAIL = "EMAIL";

		/**
		 * Set true at the start of validate and false only when nothing needs saving, so that
		 * quiet case shows no message.
		 */
		private boolean displayMessage;

		/**
		 * Gives the validated components names matching the constants above, and removes the user
		 * name field's input verifier.
		 */
		public MyProfileHeavyAction() {
			super(MyProfilePane.this.ctx, MyProfilePane.this.resource.getString("btn_ok"));

			// for validation
			tfUser.setName(USER);
			tfUser.setInputVerifier(null);
			pfOldPassword.setName(OLD_PASS);
			pfNewPassword.setName(NEW_PASS);
			pfRetypeNewPassword.setName(RE_NEW_PASS);
			tfEmailAddress.setName(EMAIL);
		}

		protected String getStatusMessage() {
			if (chkChangePassword.isSelected()) {
				return (resource.getString("stm_change_password"));
			} else {
				return (resource.getString("stm_update_profile"));
			}
		}

		/**
		 * Reads all field values first, then writes changes step by step; each write's audit flag
		 * is true only if no earlier step already logged.
		 */
		protected Object execute() {
			String oldUserName = ((UserPK)usr.getPrimaryKey()).getUid();
			String oldPass = new String(pfOldPassword.getPassword());
			String pass = new String(pfNewPassword.getPassword());
			String rpass = new String(pfRetypeNewPassword.getPassword());
			String userFullName = new String(tfFullName.getText());
			String clientEmail = new String(tfEmailAddress.getText());
			String userPhone = new String(tfTelephone.getText());
   		Boolean loggedUpdate = false;

			// The password branch below runs for a ticked change-password box with old, new and
			// retype filled, or for a remote user going local, or when remote authentication is
			// ticked; in every case the stored name must contain no '@'.
			boolean isSuccess = true;

			// Just call change user password and proceed on success
			if ((chkChangePassword.isSelected() && (oldPass.length() != 0 ||
				  (isRemoteUser && !chkRemoteAuthentication.isSelected())) &&
				 pass.length() != 0 && rpass.length() != 0 ||
				 chkRemoteAuthentication.isSelected()) && 
				oldUserName.indexOf('@') == -1) {
				// remote authentication selected - clear the password
				if (chkRemoteAuthentication.isSelected()) {
					// Remote authentication sends null for both passwords to clear the local
					// password.
					isSuccess = access.getUserAccess().changeUserPassword(
							(UserPK)usr.getPrimaryKey(), null, null);
				} else if (isRemoteUser && !chkRemoteAuthentication.isSelected()) {
					// A remote user becoming local has no old password, so only the new one is
					// sent.
					isSuccess = access.getUserAccess().changeUserPassword(
							(UserPK)usr.getPrimaryKey(), null, pass);
				} else {
					// Verify the old password
					int status = access.getUserAccess().verifyUserPassword(new UserPK(oldUserName),
							oldPass);
					// Status 1 makes the message text the action's result, status 2 ends with
					// null, and any other status goes on to the change.
					if (status == 1) {
						return resource.getString("msg_change_current_password");
					} else if (status == 2) {
						// It was already taken care of, return with no error
						// messages
						return null;
					}
					isSuccess = access.getUserAccess()
							.changeUserPassword((UserPK)usr.getPrimaryKey(), oldPass, pass);
				}

				if (!isSuccess) {
					return Boolean.FALSE;
				}

				// After a successful change the login pane's cause is reset, so a later execute no
				// longer treats a strong-password change as required.
				ctx.getLoginPane().setChangePasswordCause("CHANGE_PASS_NOT_REQUIRED");
			}

			// Collects only the settings that changed, so they can be stored in one
			// saveUserSettings call.
			Map settings = new HashMap();

			oldFontSize = ctx.getDefaultFont().getSize();
			// Maps the combo index back to a point size with the same table as initComponents, 11
			// for anything else.
			newFontSize = cmbFontSize.getSelectedIndex();

			switch (newFontSize) {
			case 0:
				newFontSize = 8;
				break;
			case 1:
				newFontSize = 11;
				break;
			case 2:
				newFontSize = 16;
				break;
			default:
				newFontSize = 11;
			}

			// The context setting is updated at once, but fonts are reset only at the end, after
			// all writes succeeded.
			if (newFontSize != oldFontSize) {
				settings.put("fontSize", String.valueOf(newFontSize));
				ctx.putSetting("fontSize", String.valueOf(newFontSize));
			}

			// Stays null unless periodic change is ticked and the period is non-empty and numeric.
			String period = pnlForcePeriodicalPassChange.getPeriod();
			Integer passExpiration = null;
			
			if (period != null && period.length() != 0 && 
                            chkForcePeriodicalPassChange.isSelected() && 
                            ValidationUtils.validateNumber(period)) {
				passExpiration = new Integer(period);
			}


			// A profile edit is sent when any of email, full name, phone or expiration period
			// differs from usr. A null stored full name or phone number counts as a change, and a
			// null stored email counts only when the new one is non-empty.
			if ((usr.getEmailAddress() != null && 
				 !usr.getEmailAddress().equals(clientEmail)) || 
				 usr.getFullName() == null || 
				 !usr.getFullName().equals(userFullName) || 
				 usr.getPhoneNumber() == null ||
				 !usr.getPhoneNumber().equals(userPhone) ||	
				 usr.getEmailAddress() == null && clientEmail.length() > 0 ||
				 usr.getPasswordExpirationPeriod() != null && passExpiration != null &&
				 usr.getPasswordExpirationPeriod().intValue() != passExpiration.intValue() || 
				 usr.getPasswordExpirationPeriod() == null && passExpiration != null
			) {
				// name, email, phoneNumber
				
				// set empty email during check above to null for save
				if (clientEmail != null && clientEmail.trim().length() == 0) {
					clientEmail = null;
				}
				
				// The edited copy starts from usr so every field this pane does not show keeps its
				// stored value.
				User editUser = new User();
				editUser.copyValuesFrom(usr, true);

				editUser.setCopyNullValues(true);
				editUser.setPasswordExpirationPeriod(passExpiration);
				editUser.setEnabled(usr.isEnabled()); // keep the current enabled state
				editUser.setFullName(userFullName);
				editUser.setPhoneNumber(userPhone);
				editUser.setEmailAddress(clientEmail);


				isSuccess = access.getUserAccess().editUser(editUser);
				loggedUpdate = true;

				if (!isSuccess) {
					return Boolean.FALSE;
				}
				
				// Keeps usr in step with the server so a second save in the same session compares
				// against these values.
				usr.copyValuesFrom(editUser, true);
			}

			// Compared against the context's settings, which putSetting keeps current; the search
			// buttons show only in matching mode.
			boolean saveSearchPreference = !searchPreference.equals(
					ctx.getUserSetings().get("searchPreference"));
			
			if (saveSearchPreference) {
				ctx.putSetting("searchPreference", searchPreference);
				settings.put("searchPreference", searchPreference);
				boolean isMatchSearch = searchPreference.equals("find_matching_string"); 
				ctx.getMainPane().setSearchButtonsVisible(isMatchSearch);
			}

			boolean saveSortPreference = !sortPreference.equals(
					ctx.getUserSetings().get("portsSortPreference"));
			
			if (saveSortPreference) {
				ctx.putSetting("portsSortPreference", sortPreference);
				settings.put("portsSortPreference", sortPreference);

				// notify the appropriate parts of the application
				try {
					// A value that doesn't parse is ignored here; the setting itself was already
					// queued for saving.
					ctx.getMainPane().setPortsSortOption(Integer.parseInt(sortPreference));
				} catch (Exception ex) {
					// ignore
				}
			}

			if (settings.size() > 0) {
				// Audited only if no earlier step in this save logged.
				isSuccess = access.getUserAccess().saveUserSettings(settings, !loggedUpdate);
				loggedUpdate = true;
				
				if (!isSuccess) {
					return Boolean.FALSE;
				}
			}

			// Options are written when either checkbox differs from its loaded value, and always
			// when a remote user turns remote authentication off.
			if (chkForcePassChange.isSelected() != isForcePassChangeSelected ||
				chkForcePeriodicalPassChange.isSelected() != isPeriodicalPassChangeSelected ||
				(isRemoteUser && !chkRemoteAuthentication.isSelected())
			    ) {
				isSuccess = setUserOptions((UserPK)usr.getPrimaryKey(), !loggedUpdate);
				loggedUpdate = true;
				
				if (!isSuccess) {
					return Boolean.FALSE;
				}
			}

			// rename the super user if the name was changed
			if (tfUser.isEnabled()) {
				// Only the superuser with permissions has this field enabled. A changed name is
				// renamed on the server and the session then logs out with a message naming the
				// new user.
				String newUserName = tfUser.getText(); 
				
				if (!newUserName.equals(oldUserName)) {
					isSuccess = access.getUserAccess().renameSuperUser(oldUserName, newUserName);
					
					if (!isSuccess) {
						return Boolean.FALSE;
					}
					
					access.logoutWithMessage("UserLogout", 
						resource.getMessage("msg_super_user_name_changed", new Object[] {newUserName}));
				}				
			}
			
			if (isSuccess) {
				// Fonts reset only when the size actually changed.
				if (newFontSize != oldFontSize) {
					ctx.resetFonts();
				}
				ctx.getStatusPane().setStatus(
						resource.getString("ssm_user") + " " + usr.getUid(), resource
								.getString("ssm_change_my_password"));

				ctx.getStatusPane().showPane();
				// Once the password is saved, the no-permission session becomes a normal one and
				// the main pane is refreshed.
				if(ctx.getUserContext().isUserLoggedWithNoPermissions()){
					ctx.getUserContext().setUserLoggedWithNoPermissions(false);
					ctx.getMainPane().refresh();
				}
				
				// Show AD Module configuration reminder only if
				// - the LoginSession has incorrectAdModules set;
				// - current user is superuser or user with user management permission
				// - the AD reminder after login is enabled
				if(ctx.getAccess().getLoginSession().getIncorrectADModulesNames() != null
						&&
					(isSuperUser || hasUserManagementRight)
						&&
					ctx.getADReminderAfterLogin()) {
					
					ADModuleConfigReminderPane reminderPane = new ADModuleConfigReminderPane(ctx);
					reminderPane.showPane();
				} else if (showMOTDAfterLogin) {
					setShowMOTDAfterLogin(false);
					MOTDPane motdPane = new MOTDPane(ctx);
					motdPane.showPane();
				}
			}

			return Boolean.TRUE;
		}

		/**
		 * Returns null when saving may proceed, a message for the first failed check, or an empty
		 * string to block without a message when nothing needs saving. Checks run in a fixed order
		 * and the first failure wins.
		 */
		public String validate() {
			displayMessage =  true;
			String userName = new String(tfUser.getText());
			String fullName = new String(tfFullName.getText());
			String newPass = new String(pfNewPassword.getPassword());
			String oldPass = new String(pfOldPassword.getPassword());
			String repeatNewPass = new String(pfRetypeNewPassword.getPassword());
			tfFullName.getText();
			String userEmail = new String(tfEmailAddress.getText());
			tfTelephone.getText();
			
			UserPK userPK = (UserPK) usr.getPrimaryKey();
			
			boolean isSelectedChangePass = chkChangePassword.isSelected();

			String tmp = userPK.getUid();
			userPK.setUid(userName);
			userPK.setUid(tmp);
			
			// Name checks run only for a changed name: length 4..64 unless remote, syntax via
			// validateUsername, then uniqueness through the users pane.
			if (!userName.equals(userPK.getUid())) {
				if ((userName.length() < MIN_USER_NAME_LENGTH ||
					 userName.length() > MAX_USER_NAME_LENGTH) && 
					 !isRemoteUser) {
					return resource.getString("hdr_user_name_wrong");
				}
				if (!ValidationUtils.validateUsername(userName, isRemoteUser)) {
					return resource.getString("hdr_add_user_name_invalid");
				}
				if (!ctx.getMainPane().getUsersPane().shouldUserBeAdded(new UserPK(userName))) {
					return resource.getMessage("hdr_user_exists_error", new Object[] { userName });
				}
				userPK.setUid(tmp);
			}

			// The old password is required only while its field is enabled, so remote users
			// switching to local are not asked for it.
			if (pfOldPassword.isEnabled() && ValidationUtils.checkEmptyString(oldPass)) {
				return resource.getString("hdr_password_old_missing");
			}			
			
			if (pfNewPassword.isEnabled()) {
				if (ValidationUtils.checkEmptyString(newPass)) {
					// An empty new password under strong rules reports which character classes are
					// required.
					if (strongPasswordRequired) {
						return resource.getMessage("hdr_strong_password_missing", new String[] {strongPassMessage.toString()});
					} else {
						return resource.getString("hdr_password_missing");
					}
				}

				// The non-strong path checks, in order, strongPasswordMaxLength, a mismatch with a
				// non-empty retype, then the configured minimum and maximum. With a 6..16 window,
				// new "abc" and empty retype fails on the 6-character minimum.
				if (!strongPasswordRequired && !isSuperUser) {
					if (newPass.length() > strongPasswordMaxLength) {
						return resource.getMessage("hdr_password_max_length", 
							new Object[] { new Integer(strongPasswordMaxLength) });
					} else 
					if (!newPass.equals(repeatNewPass) && repeatNewPass.length() > 0) {
						return resource.getString("hdr_password_confirm");
					} else if (newPass.length() < nonStrongPasswdMinLength) {
						return resource.getMessage("hdr_password_min_length", 
							new Object[] {new Integer(nonStrongPasswdMinLength)});	
					} else if (newPass.length() > nonStrongPasswdMaxLength) {
						return resource.getMessage("hdr_password_max_length", 
							new Object[] { new Integer(nonStrongPasswdMaxLength) });
					}  else if (!newPass.equals(repeatNewPass) && repeatNewPass.length() > 0) {
                                                return resource.getString("hdr_password_confirm");
                                        }
				} else if ((!strongPasswordContainsLowerCase && !isSuperUser ||
					ValidationUtils.matchesPattern(newPass, lowerCasePattern)) &&
					(!strongPasswordContainsUpperCase  && !isSuperUser||
					ValidationUtils.matchesPattern(newPass, upperCasePattern)) &&
					(!strongPasswordContainsNumber && !isSuperUser||
					ValidationUtils.matchesPattern(newPass, numberPattern)) &&
					(!strongPasswordContainsSpecialChar && !isSuperUser||
					ValidationUtils.matchesPattern(newPass, specialCharPattern))) {
					// Reached when every class check passes: a class passes when a non-superuser
					// isn't required to have it or its pattern matches, and the superuser must
					// match all four. The length must then be at least 8.
					if (newPass.length() < MIN_STRONG_PASSWORD_LENGTH) {
						return resource.getMessage("hdr_password_min_length", 
							new Object[] {new Integer(MIN_STRONG_PASSWORD_LENGTH)});	
					}
				} else if (strongPassMessage.toString().indexOf(
					resource.getString("hdr_password_lower")) > -1 ||
					strongPassMessage.toString().indexOf(
					resource.getString("hdr_password_upper")) > -1 ||
					strongPassMessage.toString().indexOf(
					resource.getString("hdr_password_number")) > -1 ||
					strongPassMessage.toString().indexOf(
					resource.getString("hdr_password_char")) > -1) {
					// A failed class check is reported only when the message names at least one
					// class; an empty message lets the password through.
					return resource.getMessage("hdr_password_contains_special_chars", 
						new String[] {strongPassMessage.toString()});								
				}
			}
			
			// Once the retype field is editable it must be filled and equal the new password.
			if (pfRetypeNewPassword.isEditable()) {	
				if (ValidationUtils.checkEmptyString(repeatNewPass)) {
					return resource.getString("hdr_password_conf_missing");
				}
				
				if (!newPass.equals(repeatNewPass)) {
					return resource.getString("hdr_password_confirm");
				}
			}
			
			// Full name and email are checked only when editable and non-empty, so a blank email
			// is allowed.
			if (tfFullName.isEditable() && fullName.length() > 0 &&
							  !ValidationUtils.validateFullName(fullName)) {
								  return resource.getString("hdr_add_full_name_invalid");
			}
			if (tfEmailAddress.isEditable() && 
				userEmail.length() > 0 && 
				!ValidationUtils.validateSingleMail(userEmail)) {
				return resource.getString("hdr_email_error");
			}			

			// Ticking periodic change requires an expiration period.
			if (chkForcePeriodicalPassChange.isSelected() && 
					ValidationUtils.checkEmptyString(pnlForcePeriodicalPassChange.getPeriod())) {
	                return resource.getString("hdr_password_expiration_missing");
			}			

			// A ticked change-password box with both new fields empty blocks the save while
			// displayMessage stays true.
			if (isSelectedChangePass &&
				ValidationUtils.checkEmptyString(newPass) &&
				ValidationUtils.checkEmptyString(repeatNewPass)) {
				return ""; 
			}
			
			// Nothing to save: blocks quietly by clearing displayMessage.
			if (!stateController.isSaveRequired()) {
				displayMessage = false;
				return "";
			}
				
			return null;
		}
		
		public boolean shouldDisplayMessage() {
			return displayMessage;
		}		
	}
	
	/**
	 * Runs after the checkbox has changed, so each branch reads the new selection state, and it
	 * always ends by re-running validation.
	 */
	private class EnableFieldsAction implements ActionListener {
		static final long serialVersionUID = 0L;

		public void actionPerformed(ActionEvent e) {
			// check Change Password checkbox is selected
			if (CHB_CHANGE_PASSWORD.equals(e.getActionCommand())) {
				// Asterisks mark the three password fields as required while the box is ticked.
				setPasswordFieldsEnabled(isChangePasswordCheckboxEnabled());

				if (chkChangePassword.isSelected()) {
					lblOldPassword.setText(resource.getString("fld_old_password") + " *");
					lblNewPassword.setText(resource.getString("fld_new_password") + " *");
					lblRetypeNewPassword.setText(resource.getString("fld_re_password") + " *");
				} else {
					lblOldPassword.setText(resource.getString("fld_old_password"));
					lblNewPassword.setText(resource.getString("fld_new_password"));
					lblRetypeNewPassword.setText(resource.getString("fld_re_password"));
				}

				// if Change Password checkbox was unselected - clear Error message
				if (!chkChangePassword.isSelected()
						&& (chkChangePassword.isEnabled() || ctx.getUserContext()
								.isUserLoggedWithNoPermissions()) && !chkRemoteAuthentication.isSelected()
						&& myProfileHeavyAction.passErrorOccurred) {
					// Clears the heavy action's flag when the box is unticked by the user and
					// remote authentication is off.
					myProfileHeavyAction.passErrorOccurred = false;
				}
			} else if (CHB_PERIODICAL_PASSWORD_CHANGE.equals(e.getActionCommand())) {
				// Editing the expiration period, and the "required" label, need the periodic box
				// to be both enabled and ticked.
				setPeriodicalPasswordFieldsEnabled(chkForcePeriodicalPassChange.isEnabled()
                        && chkForcePeriodicalPassChange.isSelected());
                if (chkForcePeriodicalPassChange.isSelected() && chkForcePeriodicalPassChange.isEnabled()) {
                    pnlForcePeriodicalPassChange.getExDateLabel().
                    	setText(resource.getString("fld_expiration_date_required"));
                } else {
                    pnlForcePeriodicalPassChange.getExDateLabel().
                    	setText(resource.getString("fld_expiration_date"));
                }
			} else if (CHB_REMOTE_AUTHENTICATION.equals(e.getActionCommand())) {
				// Ticking remote authentication closes and clears the password fields and locks
				// the change-password box; unticking reopens them according to that box.
				if (chkRemoteAuthentication.isSelected()) {
					setPasswordFieldsEnabled(false);
					chkChangePassword.setEnabled(false);
				} else {
					setPasswordFieldsEnabled(chkChangePassword.isSelected());
					chkChangePassword.setEnabled(true);
				}
			}

			validatorController.performValidation();
		}
	}
	
  	/**
  	 * Cancel is enabled only while the pane's state controller reports unsaved changes; it either
  	 * forces the password prompt or reloads the form.
  	 */
  	private class CancelAction extends AbstractAction implements Validator{

  		private static final long serialVersionUID = 20080930L;
  		
  		private CCContext ctx;

  		public CancelAction(CCContext ctx, String name) {
  			super(name);
  			this.ctx = ctx;
  		}
  		
  		public boolean shouldDisplayMessage() {
  			return false;
  		}
  		
  		/**
  		 * Returns null if save is required, otherwise an empty string.
  		 */		
  		public String validate() {
  			// Enabled only when there is something to discard.
  			if (getStateControler().isSaveRequired()) {
				return null;
  			} else {
  				return "";
  			}
  		}
  		
		public void actionPerformed(ActionEvent arg0) {
			// A pending forced change doesn't let the user cancel out; they get the same prompt as
			// the close button.
			if (isForcePassChangeSelected) {
	            Object[] options = {
	            		resource.getString("btn_yes"), 
						resource.getString("btn_no")};
				
				int choice = JOptionPane.showOptionDialog(
					ctx.getOptionComponent(),
	                resource.getString("msg_change_user_password_question"),
	                resource.getString("msg_error"),
	                JOptionPane.YES_NO_OPTION,
	                JOptionPane.ERROR_MESSAGE,
	                null,
	                options,
	                options[0]);
	
				MyProfilePane.this.choiceDialog(choice);
			} else {
				// cancel button must reset the content
				setInitialState();

				// mark the current state as saved
				getStateControler().saveState();

				// After the reload and saveState the form counts as unchanged, so validation
				// disables the buttons again.
				validatorController.performValidation();
				ctx.getMainPane().setStatus(resource.getString("msg_cancelled"));
			}
		}
		
		/**
		 * Reloading means running the pane's full execute again, which re-fetches the user, the
		 * rules and the settings from the server.
		 */
		public void setInitialState() {
			MyProfilePane.this.execute();
		}		
		
  	}
	
}
