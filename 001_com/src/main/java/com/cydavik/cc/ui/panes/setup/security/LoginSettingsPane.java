/*
 * Builds and drives a Swing pane for login security settings: strong and plain password rules,
 * account lockout after failed logins, a session inactivity timer, and per-role concurrent login
 * flags. initComponents lays out five panels plus an update button. showPane reads the current
 * values through the context's configuration and security access objects, fills the controls,
 * disables sections the user may not read or change, and records a baseline in stateController.
 * While the user edits, inner listeners keep each panel's enabled state in step with its
 * checkboxes and radio buttons. The update button runs LoginSettingsHeavyAction, whose execute
 * writes back only the groups that differ from the loaded values and whose postExecute saves a new
 * baseline on success.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.configuration.InactivityTimer;
import com.cydavik.cc.bl.objects.dto.security.LockoutSecurityConfiguration;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.user.password.PlainPasswordSettings;
import com.cydavik.cc.bl.user.password.StrongPasswordSettings;
import com.cydavik.cc.bl.user.password.UserPasswordSettings;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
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
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * initComponents must run before showPane, because showPane fills the controls it creates.
 * showPane can be called again at any time; each call reloads every group through the access
 * objects and resets the saved baseline, so edits the user has not sent are replaced by the stored
 * values.
 */
public class LoginSettingsPane extends BaseInTabbedPane implements ActionListener {

	private static final long serialVersionUID = 20080929L;

	/**
	 * Configuration keys requested together from getConfiguration in showPane. Each value comes
	 * back as a String, and showPane reads it either as a boolean with Boolean.valueOf or as a
	 * number with Integer.decode.
	 */
	public static final String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";

	public static final String STRONG_PASSWORD_MAX_LENGTH = "STRONG_PASSWORD_MAX_LENGTH";

	public static final String STRONG_PASSWORD_HISTORY_DEPTH = "STRONG_PASSWORD_HISTORY_DEPTH";

	public static final String STRONG_PASSWORD_EXPIRATION_FREQUENCY = "STRONG_PASSWORD_EXPIRATION_FREQUENCY";

	public static final String STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";

	public static final String STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";

	public static final String STRONG_PASSWORD_MUST_CONTAIN_NUMBER = "STRONG_PASSWORD_MUST_CONTAIN_NUMBER";

	public static final String STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR = "STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR";

    public static final String NON_STRONG_PASSWORD_MAX_LENGTH = "NON_STRONG_PASSWORD_MAX_LENGTH";

    public static final String NON_STRONG_PASSWORD_MIN_LENGTH = "NON_STRONG_PASSWORD_MIN_LENGTH";

    /**
     * Keys for the per-role concurrent login flags. execute writes them back as the strings "true"
     * or "false", built with "" + boolean, so the Boolean.valueOf read in showPane gets back the
     * same value.
     */
    public static final String SUPER_USER_LOGIN_LIMIT = "suLimitLogin";

    public static final String ADMIN_USER_LOGIN_LIMIT = "adminLimitLogin";

    public static final String OTHER_USER_LOGIN_LIMIT = "userLimitLogin";

    /**
     * The two values of the lockout configuration's locked cancel option. showPane selects the
     * timed lockout radio button only for LOCKOUT_EXPIRATION, and execute writes one of these two
     * strings back depending on the radio selection.
     */
    public static final String LOCKOUT_EXPIRATION = "EXPIRATION";

    public static final String ADMINISTRATOR_OVERLOAD = "ADMINISTRATOR_OVERLOAD";

    private JCheckBox chkStrongPasswordsRequired;

    private JCheckBox chkPasswordsContainLowerCase;

    private JCheckBox chkPasswordsContainUpperCase;

    private JCheckBox chkPasswordsContainNumer;

    private JCheckBox chkPasswordsContainCharacter;

    /**
     * Both lockout checkboxes share enableLockoutAction, which asks for confirmation before
     * lockout is switched off. It keeps pnlLockoutSettings enabled only while at least one of the
     * two is ticked.
     */
    private JCheckBox chkLocalUsersLockoutEnabled;

    private JCheckBox chkRemoteUsersLockoutEnabled;

    private JCheckBox chkSuperUser;

    private JCheckBox chkSystemAdministrators;

    private JCheckBox chkAllOtherUsers;

    private JLabel lblStrongPasswordsRequirements;

    private JLabel lblNonStrongMaxPasswordLength;

    private JLabel lblNonStrongMinPasswordLength;

    private JLabel lblMaxPasswordLength;

    private JLabel lblPasswordHistoryDepth;

    private JLabel lblPasswordExpirationFrequency;

    /**
     * These combo boxes all use StrongPasswordsComboBoxModel, whose getSelectedItem always returns
     * an Integer, so execute can cast the selection directly.
     */
    private JComboBox cmbNonStrongMaxPasswordLength;

    private JComboBox cmbNonStrongMinPasswordLength;

    private JComboBox cmbMaxPasswordLength;

    private JComboBox cmbPasswordHistoryDepth;

    private JComboBox cmbPasswordExpirationFrequency;

    private JLabel lblFailedLoginAttempts;

    /**
     * Number of allowed failed attempts, from 1 to 10 with a default of 3. Its text field is
     * read-only, so the value changes only through the arrows.
     */
    private JSpinner spnFailedLoginAttempts;

    private JLabel lblLockoutNotificationEmail;

    private JTextField tfLockoutNotificationEmail;

    private JLabel lblAdministratorsPhone;

    private JTextField tfAdministratorsPhone;

    /**
     * Both radio buttons are in one ButtonGroup, so at most one lockout strategy is selected. Only
     * rbtLockoutForPeriod decides whether spnLockoutTime is enabled.
     */
    private JRadioButton rbtLockoutForPeriod;

    private JRadioButton rbtLockoutUntilAdminAllowsAccess;

    private JLabel lblLockoutPeriod;

    private JButton btnUpdate;

    /**
     * Holds every lockout control, including both enable checkboxes and the nested strategy panel,
     * so one recursive enable call switches all of them together.
     */
    private JPanel pnlLockoutSettings;

    private EnableLockoutHeavyAction enableLockoutAction;

    private LockoutSelectionListener lockoutSelectionListener;

    /**
     * Concurrent login flags as last loaded or written. execute compares the checkboxes against
     * these to decide whether to write, and copies the new values in after a successful write.
     */
    private boolean isSuperUserLoginConcurrent;

    private boolean isAdminLoginConcurrent;

    private boolean isOtherUserLoginConcurrent;

    /**
     * Lockout settings read in showPane. The field is null when the user may not read them or none
     * came back, and in that case execute skips every lockout step. execute edits this same object
     * in place before sending it to updateLockoutConfiguration.
     */
    private LockoutSecurityConfiguration lockoutConfiguration;

    /**
     * The strong and plain password panels are always enabled opposite to each other, following
     * chkStrongPasswordsRequired.
     */
    private JPanel pnlStrongPasswordSettings;

    private JPanel pnlNonStrongPasswordSettings;

    private JPanel pnlConcurrentLogins;

    /**
     * Values parsed in showPane from the configuration strings. They seed the controls and the
     * prior-settings objects below.
     */
    private Boolean strongPasswordsRequired;

    private Boolean strongPasswordsUpperRequired;

    private Boolean strongPasswordsLowerRequired;

    private Boolean strongPasswordsNumberRequired;

    private Boolean strongPasswordsCharRequired;

    private Integer strongPasswordsMaxLength;

    private Integer strongPasswordsHistoryDepth;

    private Integer strongPasswordsExpirationFrequency;

    private Integer nonStrongPasswordsMaxLength;

    private Integer nonStrongPasswordsMinLength;

    /**
     * Settings as they were when the pane was shown, passed as the prior value to
     * setStrongPasswordSettings and setNonStrongPasswordSettings in execute. showPane assigns
     * userNonStrongPasswordSettings only in the branch where strong passwords are not required.
     */
    private UserPasswordSettings userStrongPasswordSettings;

    private UserPasswordSettings userNonStrongPasswordSettings;

    /**
     * Lockout period shown as HH:mm on a LockoutTimeDateModel. getLockoutTimeSpinnerValue and
     * setLockoutTimeSpinnerValue convert between the spinner's date and a count of minutes.
     */
    private JSpinner spnLockoutTime;

    private JCheckBox chkEnableInactivityTimer;

    /**
     * Inactivity timeout shown as HH:mm on a CustomSpinnerDateModel. execute turns the time of day
     * into seconds, and setInactivitySpinerToValue does the reverse.
     */
    private JSpinner spnInactivityAfter;

    private JLabel lblInactivityTimer;

    /**
     * Kept as a field so that the state controller attached to the update button can call its
     * validate before reporting that a save is pending.
     */
    private LoginSettingsHeavyAction loginAction;

    /**
     * Baseline of this pane's control states, saved after loading and after each successful
     * update. execute asks it whether anything changed before writing.
     */
    private StateController stateController;

    private JPanel pnlTimerSettings;

    /**
     * Only the state controller is created here; the controls are built later in initComponents.
     */
    public LoginSettingsPane(CCContext ctx, CCPane parent) {
        super(ctx, parent);

        stateController = new StateController(this, ctx);
    }

    /**
     * Builds every control and panel and places them in GridBagLayouts. Each layout tracks its
     * current row in line: line++ in a constraint moves the next component to a new row, while
     * plain line keeps it on the same row. Controls stay empty here and showPane loads their
     * values. Most components get a help_page client property that names an anchor in the login
     * settings help page.
     */
    @Override
    public void initComponents() {

        // The listener and action are created first because the checkboxes and radio buttons built
        // below register them.
        lockoutSelectionListener = new LockoutSelectionListener();
        enableLockoutAction = new EnableLockoutHeavyAction();

        pnlStrongPasswordSettings = new JPanel();
        pnlStrongPasswordSettings.setLayout(new GridBagLayout());
        pnlStrongPasswordSettings.setBorder(BorderFactory.createTitledBorder(resource.
                getString("lbl_border_strong_passwords")));
        pnlStrongPasswordSettings.putClientProperty("help_page", "loginSettings.html#strongPasswordSettings");

        // Toggling this checkbox makes LockoutSelectionListener swap which of the strong and plain
        // password panels is enabled.
        chkStrongPasswordsRequired = new JCheckBox(resource.getString("chk_strong_password_check"));
        chkStrongPasswordsRequired.addItemListener(lockoutSelectionListener);
        chkStrongPasswordsRequired.putClientProperty("help_page", "loginSettings.html#strongPasswordsRequired");

        lblMaxPasswordLength = new JLabel(resource.getString("lbl_max_password_length"));
        lblPasswordHistoryDepth = new JLabel(resource.getString("lbl_password_history_depth"));
        lblPasswordExpirationFrequency = new JLabel(resource.getString("lbl_password_expiration_frequency"));

        // The explicit array gives a list that is not contiguous, unlike the range constructor
        // used just below.
        cmbMaxPasswordLength = new JComboBox(new StrongPasswordsComboBoxModel(new int[] { 16, 24, 32, 48, 64 }));
        cmbMaxPasswordLength.putClientProperty("help_page", "loginSettings.html#maxPasswordLength");

        // Range constructor: fills the model with every integer from 1 to 12 inclusive.
        cmbPasswordHistoryDepth = new JComboBox(new StrongPasswordsComboBoxModel(1, 12));
        cmbPasswordHistoryDepth.putClientProperty("help_page", "loginSettings.html#passwordHistoryDepth");

        cmbPasswordExpirationFrequency = new JComboBox(new StrongPasswordsComboBoxModel(new int[] { 30, 60, 90, 180,
                270, 365 }));
        cmbPasswordExpirationFrequency.putClientProperty("help_page", "loginSettings.html#passwordExpirationFrequency");

        lblStrongPasswordsRequirements = new JLabel(resource.getString("lbl_strong_password_requirements"));

        chkPasswordsContainLowerCase = new JCheckBox(resource.getString("chk_passwords_contain_lower_case"));
        chkPasswordsContainLowerCase.putClientProperty("help_page", "loginSettings.html#passwordsContainLowerCase");

        chkPasswordsContainUpperCase = new JCheckBox(resource.getString("chk_passwords_contain_upper_case"));
        chkPasswordsContainUpperCase.putClientProperty("help_page", "loginSettings.html#passwordsContainUpperCase");

        chkPasswordsContainNumer = new JCheckBox(resource.getString("chk_passwords_contain_number"));
        chkPasswordsContainNumer.putClientProperty("help_page", "loginSettings.html#passwordsContainNumer");

        chkPasswordsContainCharacter = new JCheckBox(resource.getString("chk_passwords_contain_character"));
        chkPasswordsContainCharacter.putClientProperty("help_page", "loginSettings.html#passwordsContainCharacter");

        int line = 0;

        // Row 0: the checkbox spans all three columns. Rows 1 and 2 hold the three labels and the
        // three combos side by side. The requirements label and the four rule checkboxes then
        // follow, one per row, each spanning three columns.
        pnlStrongPasswordSettings.add(chkStrongPasswordsRequired, new GridBagConstraints(0, line++, 3, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 10, 2), 0, 0));

        pnlStrongPasswordSettings.add(lblMaxPasswordLength, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 0, 0));
        pnlStrongPasswordSettings.add(lblPasswordHistoryDepth, new GridBagConstraints(1, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 0, 0));
        pnlStrongPasswordSettings.add(lblPasswordExpirationFrequency, new GridBagConstraints(2, line++, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        pnlStrongPasswordSettings.add(cmbMaxPasswordLength, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 10, 2), 35, 0));
        pnlStrongPasswordSettings.add(cmbPasswordHistoryDepth, new GridBagConstraints(1, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 10, 2), 35, 0));
        pnlStrongPasswordSettings.add(cmbPasswordExpirationFrequency, new GridBagConstraints(2, line++, 1, 1, 0.0,
                0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 10, 2), 35, 0));

        pnlStrongPasswordSettings.add(lblStrongPasswordsRequirements, new GridBagConstraints(0, line++, 3, 1, 0.0,
                0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        pnlStrongPasswordSettings.add(chkPasswordsContainLowerCase, new GridBagConstraints(0, line++, 3, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlStrongPasswordSettings.add(chkPasswordsContainUpperCase, new GridBagConstraints(0, line++, 3, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlStrongPasswordSettings.add(chkPasswordsContainNumer, new GridBagConstraints(0, line++, 3, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlStrongPasswordSettings.add(chkPasswordsContainCharacter, new GridBagConstraints(0, line++, 3, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        pnlNonStrongPasswordSettings = new JPanel();
        pnlNonStrongPasswordSettings.setLayout(new GridBagLayout());
        pnlNonStrongPasswordSettings.setBorder(BorderFactory.createTitledBorder(resource
                .getString("lbl_border_non_strong_passwords")));
        pnlNonStrongPasswordSettings.putClientProperty("help_page", "loginSettings.html#nonStrongPasswordSettings");

        lblNonStrongMinPasswordLength = new JLabel(resource.getString("lbl_min_password_length"));
        lblNonStrongMaxPasswordLength = new JLabel(resource.getString("lbl_non_strong_max_password_length"));

        // Plain password lengths: the minimum list ends at 6 and the maximum list starts at 8, so
        // any pair picked from these lists keeps min below max.
        cmbNonStrongMaxPasswordLength = new JComboBox(new StrongPasswordsComboBoxModel(new int[] { 8, 9, 10, 11, 12,
                13, 14, 15, 16 }));
        cmbNonStrongMaxPasswordLength.putClientProperty("help_page", "loginSettings.html#nonStrongMaxPasswordLength");

        cmbNonStrongMinPasswordLength = new JComboBox(new StrongPasswordsComboBoxModel(new int[] { 1, 2, 3, 4, 5, 6 }));
        cmbNonStrongMinPasswordLength.putClientProperty("help_page", "loginSettings.html#nonStrongMinPasswordLength");

        line = 0;

        // Blank spacer with 25 pixels of internal vertical padding. Its gridheight of 0 is
        // GridBagConstraints.REMAINDER.
        pnlNonStrongPasswordSettings.add(new JLabel("   "), new GridBagConstraints(0, line++, 1, 0, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 0, 25));
        pnlNonStrongPasswordSettings.add(lblNonStrongMinPasswordLength, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 0, 0));
        pnlNonStrongPasswordSettings.add(lblNonStrongMaxPasswordLength, new GridBagConstraints(1, line++, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 10), 100, 0));
        pnlNonStrongPasswordSettings.add(cmbNonStrongMinPasswordLength, new GridBagConstraints(0, line, 1, 1, 0.0,
                0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 10, 2), 40, 0));
        pnlNonStrongPasswordSettings.add(cmbNonStrongMaxPasswordLength, new GridBagConstraints(1, line, 1, 1, 0.0,
                0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 10, 2), 35, 0));

        pnlLockoutSettings = new JPanel();
        pnlLockoutSettings.setLayout(new GridBagLayout());
        pnlLockoutSettings.setBorder(BorderFactory.createTitledBorder(resource.getString("tlt_lockout")));

        // Built from enableLockoutAction so that a user click runs its confirmation logic. The
        // text is set afterwards because the action is created without a name.
        chkLocalUsersLockoutEnabled = new JCheckBox(enableLockoutAction);
        chkRemoteUsersLockoutEnabled = new JCheckBox(enableLockoutAction);

        chkLocalUsersLockoutEnabled.setText(resource.getString("chk_enable_lockout_local_users"));
        chkRemoteUsersLockoutEnabled.setText(resource.getString("chk_enable_lockout_remote_users"));

        chkLocalUsersLockoutEnabled.addItemListener(lockoutSelectionListener);
        chkRemoteUsersLockoutEnabled.addItemListener(lockoutSelectionListener);

        lblFailedLoginAttempts = new JLabel(resource.getString("fld_lockout_attemtps"));

        spnFailedLoginAttempts = new JSpinner();
        // Starts at 3 and allows 1 to 10 in steps of 1.
        SpinnerNumberModel numberModel = new SpinnerNumberModel(3, 1, 10, 1);
        spnFailedLoginAttempts.setModel(numberModel);
        ((JSpinner.DefaultEditor) spnFailedLoginAttempts.getEditor()).getTextField().setEditable(false);
        ((JSpinner.DefaultEditor) spnFailedLoginAttempts.getEditor()).getTextField().putClientProperty("help_page", "loginSettings.html#failedLoginAttempts");

        lblLockoutNotificationEmail = new JLabel(resource.getString("fld_lockout_email"));
        tfLockoutNotificationEmail = new JTextField();
        tfLockoutNotificationEmail.putClientProperty("help_page", "loginSettings.html#lockoutNotificationEmail");

        lblAdministratorsPhone = new JLabel(resource.getString("fld_lockout_phone"));
        tfAdministratorsPhone = new JTextField();
        tfAdministratorsPhone.putClientProperty("help_page", "loginSettings.html#administratorsPhone");

        // Twenty columns set the computed width; the next statement copies the computed preferred
        // size back in, fixing it at its current value.
        tfAdministratorsPhone.setColumns(20);
        tfAdministratorsPhone.setPreferredSize(new Dimension((int) tfAdministratorsPhone.getPreferredSize().getWidth(),
                (int) tfAdministratorsPhone.getPreferredSize().getHeight()));

        JPanel pnlLockoutStrategy = new JPanel();
        pnlLockoutStrategy.setLayout(new GridBagLayout());
        pnlLockoutStrategy.setBorder(BorderFactory.createTitledBorder(resource.getString("tlt_lockout_strategy")));
        pnlLockoutStrategy.putClientProperty("help_page", "loginSettings.html#lockoutStrategy");

        rbtLockoutForPeriod = new JRadioButton(resource.getString("rbt_lockout_period"));
        rbtLockoutForPeriod.addItemListener(lockoutSelectionListener);
        rbtLockoutForPeriod.putClientProperty("help_page", "loginSettings.html#lockoutForPeriod");

        rbtLockoutUntilAdminAllowsAccess = new JRadioButton(resource.getString("rbt_lockout_administrator"));
        rbtLockoutUntilAdminAllowsAccess.addItemListener(lockoutSelectionListener);
        rbtLockoutUntilAdminAllowsAccess.putClientProperty("help_page", "loginSettings.html#lockoutUntilAdminAllowsAccess");

        lblLockoutPeriod = new JLabel(resource.getString("fld_lockout_period"));
        spnLockoutTime = new JSpinner();

        // The custom model stops the arrows from stepping onto 00:00. The non-lenient HH:mm format
        // set below makes the editor reject typed times that are out of range, such as 25:00,
        // instead of rolling them over.
        LockoutTimeDateModel lockoutTimeDateModel = new LockoutTimeDateModel(spnLockoutTime);
        spnLockoutTime.setModel(lockoutTimeDateModel);

        JSpinner.DateEditor spnLockoutTimeEditor = new JSpinner.DateEditor(spnLockoutTime, "HH:mm");
        spnLockoutTimeEditor.getFormat().setLenient(false);
        spnLockoutTime.setEditor(spnLockoutTimeEditor);

        // Grouping makes the two radio buttons exclusive: selecting one deselects the other and
        // fires an item event for both. LockoutSelectionListener relies on this to disable the
        // spinner when the administrator option is chosen.
        ButtonGroup btngLockout = new ButtonGroup();
        btngLockout.add(rbtLockoutForPeriod);
        btngLockout.add(rbtLockoutUntilAdminAllowsAccess);

        line = 0;

        pnlLockoutStrategy.add(rbtLockoutForPeriod, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlLockoutStrategy.add(rbtLockoutUntilAdminAllowsAccess, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        pnlLockoutStrategy.add(lblLockoutPeriod, new GridBagConstraints(0, line++, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlLockoutStrategy.add(spnLockoutTime, new GridBagConstraints(0, line++, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        line = 0;

        // Row 0 holds the attempts label in column 1 and the strategy panel in column 2, which
        // spans four rows. After line has already advanced, the local-users checkbox is added at
        // line - 1 so that it shares row 0. Row 1 holds the remote checkbox beside the attempts
        // spinner.
        pnlLockoutSettings.add(lblFailedLoginAttempts, new GridBagConstraints(1, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
        pnlLockoutSettings.add(pnlLockoutStrategy, new GridBagConstraints(2, line++, 1, 4, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 2), 0, 0));
        pnlLockoutSettings.add(chkLocalUsersLockoutEnabled, new GridBagConstraints(0, line - 1, 1, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlLockoutSettings.add(chkRemoteUsersLockoutEnabled, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlLockoutSettings.add(spnFailedLoginAttempts, new GridBagConstraints(1, line++, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));

        // The email and phone rows below use only the first two columns, leaving column 2 to the
        // strategy panel.
        pnlLockoutSettings.add(lblLockoutNotificationEmail, new GridBagConstraints(0, line++, 2, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(11, 2, 2, 2), 0, 0));
        pnlLockoutSettings.add(tfLockoutNotificationEmail, new GridBagConstraints(0, line++, 2, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));
        pnlLockoutSettings.add(lblAdministratorsPhone, new GridBagConstraints(0, line++, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));
        pnlLockoutSettings.add(tfAdministratorsPhone, new GridBagConstraints(0, line++, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        pnlConcurrentLogins = new JPanel();
        pnlConcurrentLogins.setLayout(new GridBagLayout());
        pnlConcurrentLogins.setBorder(BorderFactory.createTitledBorder(resource
                .getString("lbl_border_concurrent_logins")));
        pnlConcurrentLogins.putClientProperty("help_page", "loginSettings.html#concurrentLogins");

        chkSuperUser = new JCheckBox(resource.getString("chk_super_user"));
        chkSuperUser.putClientProperty("help_page", "loginSettings.html#superUser");
        chkSystemAdministrators = new JCheckBox(resource.getString("chk_system_administrators"));
        chkSystemAdministrators.putClientProperty("help_page", "loginSettings.html#systemAdministrators");
        chkAllOtherUsers = new JCheckBox(resource.getString("chk_all_other_users"));
        chkAllOtherUsers.putClientProperty("help_page", "loginSettings.html#allOtherUsers");

        line = 0;

        pnlConcurrentLogins.add(chkSuperUser, new GridBagConstraints(0, line, 1, 1, 0.33, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlConcurrentLogins.add(chkSystemAdministrators, new GridBagConstraints(1, line, 1, 1, 0.33, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlConcurrentLogins.add(chkAllOtherUsers, new GridBagConstraints(2, line++, 1, 1, 0.33, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        loginAction = new LoginSettingsHeavyAction();
        btnUpdate = new JButton(loginAction);
        btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnUpdate.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.TRUE);
        // The OK_APPLY_BUTTON property gets a controller whose isSaveRequired reports a pending
        // save only when loginAction.validate returns no error message and this pane's own
        // stateController also reports one. Invalid input therefore never counts as savable there.
        StateController objStateController = new StateController(this, ctx) {
            @Override
            public boolean isSaveRequired() {
                boolean isSaveRequired = (loginAction.validate() == null) ? (stateController.isSaveRequired())
                        : (false);
                return isSaveRequired;
            }
        };
        btnUpdate.putClientProperty("OK_APPLY_BUTTON", objStateController);
        btnUpdate.putClientProperty("help_page", "loginSettings.html#updateButton");

        chkEnableInactivityTimer = new JCheckBox(resource.getString("chk_enable_inactivity_timer"));
        chkEnableInactivityTimer.putClientProperty("help_page", "loginSettings.html#enableInactivityTimer");
        // Keeps the inactivity spinner's enabled state, background and cursor in step with the
        // checkbox. The null check is needed because the spinner is created only after this
        // listener is registered.
        chkEnableInactivityTimer.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (LoginSettingsPane.this.spnInactivityAfter != null) {
                    if (LoginSettingsPane.this.chkEnableInactivityTimer.isSelected()) {
                        ((JSpinner.DefaultEditor) LoginSettingsPane.this.spnInactivityAfter.getEditor()).getTextField()
                                .setBackground(Color.white);
                        ((JSpinner.DefaultEditor) LoginSettingsPane.this.spnInactivityAfter.getEditor()).getTextField()
                                .setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    } else {
                        ((JSpinner.DefaultEditor) LoginSettingsPane.this.spnInactivityAfter.getEditor()).getTextField()
                                .setBackground(getBackground());
                        ((JSpinner.DefaultEditor) LoginSettingsPane.this.spnInactivityAfter.getEditor()).getTextField()
                                .setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                    }

                    LoginSettingsPane.this.spnInactivityAfter.setEnabled(LoginSettingsPane.this.chkEnableInactivityTimer
                            .isSelected());
                }
            }
        });

        lblInactivityTimer = new JLabel(resource.getString("fld_inactivity_timer"));
        this.spnInactivityAfter = new JSpinner();

        // The model's initial value is hour 24 of the calendar's first day, which the lenient
        // GregorianCalendar turns into 00:30.
        CustomSpinnerDateModel customSpinnerDateModel = new CustomSpinnerDateModel(this.spnInactivityAfter);
        this.spnInactivityAfter.setModel(customSpinnerDateModel);

        JSpinner.DateEditor inactivityDateEditor = new JSpinner.DateEditor(this.spnInactivityAfter, "HH:mm");
        inactivityDateEditor.getFormat().setLenient(false);
        this.spnInactivityAfter.setEditor(inactivityDateEditor);
        // Fixed width of 85 pixels, keeping the spinner's natural height.
        this.spnInactivityAfter
                .setPreferredSize(new Dimension(85, this.spnInactivityAfter.getPreferredSize().height));

        this.pnlTimerSettings = new JPanel();
        this.pnlTimerSettings.setLayout(new GridBagLayout());

        line = 0;

        // The checkbox spans two rows in column 0, while the label and the spinner stack in column
        // 1 at rows 0 and 1.
        this.pnlTimerSettings.add(chkEnableInactivityTimer, new GridBagConstraints(0, line, 1, 2, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));

        this.pnlTimerSettings.add(lblInactivityTimer, new GridBagConstraints(1, line, 1, 1, 0.2, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
        this.pnlTimerSettings.add(this.spnInactivityAfter, new GridBagConstraints(1, ++line, 1, 1, 0.2, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));

        // The main layout places its panels starting at row 1, one panel per row.
        line = 1;

        this.add(pnlStrongPasswordSettings, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.add(pnlNonStrongPasswordSettings, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.add(pnlLockoutSettings, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.add(pnlTimerSettings, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.add(pnlConcurrentLogins, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        // This empty panel has weighty 1.0 and fill BOTH, so it takes all spare height and the
        // update button stays at the bottom, anchored EAST.
        this.add(new JPanel(), new GridBagConstraints(0, line++, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        this.add(btnUpdate, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * Status text shown while the pane itself is busy; the update action supplies its own text.
     */
    protected String getStatusMessage() {
        return resource.getString("msg_rsa_loading");
    }

    /**
     * Splits a timeout in seconds into hours and minutes for the HH:mm spinner. The loop lowers
     * the minute count by 60 until it is 60 or less, and hour comes from what was removed. For
     * 5400 seconds, 90 minutes becomes 30 and hour = (90 - 30) / 60 = 1, giving 01:30. 3600 keeps
     * minute at 60 with hour 0, which the lenient GregorianCalendar rolls to 01:00. A null
     * argument throws at the unboxing before the try. Any exception inside the try falls back to
     * 00:30.
     */
    private void setInactivitySpinerToValue(Integer longSecounds) {
        int second = longSecounds;
        int hour = 0;
        int minute = 0;
        second = second / 60;
        for (; second > 60; second -= 60) {
            ;
        }

        minute = second;

        hour = ((longSecounds / 60) - minute) / 60;

        try {
            ((SpinnerDateModel) this.spnInactivityAfter.getModel()).setValue(new GregorianCalendar(0, 0, 0, hour,
                    minute).getTime());
        } catch (Exception e) {
            ((SpinnerDateModel) this.spnInactivityAfter.getModel()).setValue(new GregorianCalendar(0, 0, 0, 0, 30)
                    .getTime());
        }
    }

    /**
     * Loads the settings into the controls in four independent groups: password rules, lockout,
     * concurrent login flags and inactivity timer. A group whose fetch returns null, or that the
     * user may not access, keeps its controls' previous values and is disabled or left as it is.
     * The method always returns true.
     */
    @Override
    public boolean showPane() {

        Collection requestSettings = new ArrayList();
        requestSettings.add(STRONG_PASSWORD_CHECK);
        requestSettings.add(STRONG_PASSWORD_MAX_LENGTH);
        requestSettings.add(STRONG_PASSWORD_HISTORY_DEPTH);
        requestSettings.add(STRONG_PASSWORD_EXPIRATION_FREQUENCY);
        requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER);
        requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER);
        requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_NUMBER);
        requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR);
        requestSettings.add(NON_STRONG_PASSWORD_MAX_LENGTH);
        requestSettings.add(NON_STRONG_PASSWORD_MIN_LENGTH);
        // One call fetches all ten password keys. The result maps each key to its String value.
        HashMap resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
        if (resultSettings != null) {
            // Boolean.valueOf gives false for a missing (null) value and for any text other than
            // "true" in any letter case.
            this.strongPasswordsRequired = Boolean.valueOf((String) resultSettings.get(STRONG_PASSWORD_CHECK));
            this.strongPasswordsUpperRequired = Boolean.valueOf((String) resultSettings
                    .get(STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER));
            this.strongPasswordsLowerRequired = Boolean.valueOf((String) resultSettings
                    .get(STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER));
            this.strongPasswordsNumberRequired = Boolean.valueOf((String) resultSettings
                    .get(STRONG_PASSWORD_MUST_CONTAIN_NUMBER));
            this.strongPasswordsCharRequired = Boolean.valueOf((String) resultSettings
                    .get(STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR));

            // The three numbers share one try. If any of them is missing or cannot be parsed, all
            // three revert to the defaults 16, 5 and 365, including ones that parsed.
            // Integer.decode also accepts hex and reads a leading 0 as octal, so "010" gives 8.
            try {
                this.strongPasswordsMaxLength = Integer.decode((String) resultSettings.
                        get(STRONG_PASSWORD_MAX_LENGTH));
                this.strongPasswordsHistoryDepth = Integer.decode((String) resultSettings
                        .get(STRONG_PASSWORD_HISTORY_DEPTH));
                this.strongPasswordsExpirationFrequency = Integer.decode((String) resultSettings
                        .get(STRONG_PASSWORD_EXPIRATION_FREQUENCY));
            } catch (Exception e) {
                this.strongPasswordsMaxLength = new Integer(16);
                this.strongPasswordsHistoryDepth = new Integer(5);
                this.strongPasswordsExpirationFrequency = new Integer(365);
            }

            // setSelectedItem on StrongPasswordsComboBoxModel selects the matching list element. A
            // stored number that is not in the list still becomes the selection.
            this.chkStrongPasswordsRequired.setSelected(this.strongPasswordsRequired);
            this.cmbMaxPasswordLength.setSelectedItem(this.strongPasswordsMaxLength);
            this.cmbPasswordHistoryDepth.setSelectedItem(this.strongPasswordsHistoryDepth);
            this.cmbPasswordExpirationFrequency.setSelectedItem(this.strongPasswordsExpirationFrequency);

            this.chkPasswordsContainUpperCase.setSelected(this.strongPasswordsUpperRequired);
            this.chkPasswordsContainLowerCase.setSelected(this.strongPasswordsLowerRequired);
            this.chkPasswordsContainNumer.setSelected(this.strongPasswordsNumberRequired);
            this.chkPasswordsContainCharacter.setSelected(this.strongPasswordsCharRequired);

            // read and set NON StrongPassword parameters
            try {
                // Same pattern as above: a failure on either value resets both, to a maximum of 16
                // and a minimum of 6.
                this.nonStrongPasswordsMaxLength = Integer.decode((String) resultSettings
                        .get(NON_STRONG_PASSWORD_MAX_LENGTH));
                this.nonStrongPasswordsMinLength = Integer.decode((String) resultSettings
                        .get(NON_STRONG_PASSWORD_MIN_LENGTH));
            } catch (Exception e) {
                this.nonStrongPasswordsMaxLength = new Integer(16);
                this.nonStrongPasswordsMinLength = new Integer(6);
            }

            this.cmbNonStrongMaxPasswordLength.setSelectedItem(this.nonStrongPasswordsMaxLength);
            this.cmbNonStrongMinPasswordLength.setSelectedItem(this.nonStrongPasswordsMinLength);

            // Which prior settings are handed to execute depends on the mode. When strong
            // passwords are required, it is a StrongPasswordSettings copy of the loaded strong
            // values. Otherwise both fields get PlainPasswordSettings built from the plain
            // lengths.
            if (strongPasswordsRequired) {
                StrongPasswordSettings tempPassword = new StrongPasswordSettings();
                tempPassword.setStrongPasswordRequired(this.strongPasswordsRequired);
                tempPassword.setExpirationFrequencey(this.strongPasswordsExpirationFrequency);
                tempPassword.setHistoryDepth(this.strongPasswordsHistoryDepth);
                tempPassword.setLowerCaseRequirement(this.strongPasswordsLowerRequired);
                tempPassword.setMaxLength(this.strongPasswordsMaxLength);
                tempPassword.setNumberRequirement(this.strongPasswordsNumberRequired);
                tempPassword.setSpecialCharacterRequirement(this.strongPasswordsCharRequired);
                tempPassword.setUpperCaseRequirement(this.strongPasswordsUpperRequired);
                this.userStrongPasswordSettings = tempPassword;
            } else {
                this.userStrongPasswordSettings = new PlainPasswordSettings(this.nonStrongPasswordsMinLength,
                        this.nonStrongPasswordsMaxLength);
                this.userNonStrongPasswordSettings = new PlainPasswordSettings(this.nonStrongPasswordsMinLength,
                        this.nonStrongPasswordsMaxLength);
            }
        }

        // Enabling is applied here explicitly because setSelected above fires the item listener
        // only when the state actually changes. The checkbox lies inside the panel it controls, so
        // it is re-enabled after the recursive pass. The plain panel always gets the opposite
        // state.
        setEnabledRecursive(this.pnlStrongPasswordSettings, this.chkStrongPasswordsRequired.isSelected());
        this.chkStrongPasswordsRequired.setEnabled(true);
        setEnabledRecursive(this.pnlNonStrongPasswordSettings, !this.chkStrongPasswordsRequired.isSelected());

        // Reset before every load, so that a read permission that has been withdrawn leaves no
        // earlier configuration for execute to use.
        this.lockoutConfiguration = null;
        if (ctx.getAccess().getSecurityConfigurationAccess()
                .hasPermissionOverMethod("getLockoutConfiguration"))
            this.lockoutConfiguration = access.getSecurityConfigurationAccess().getLockoutConfiguration();
        if (this.lockoutConfiguration != null) {

            // The lockout panel is active if either user group has lockout on. The two checkboxes
            // are re-enabled after the recursive pass so that lockout can still be switched on.
            boolean enable = this.lockoutConfiguration.getEnabledLockoutLocalUsers()
                    || this.lockoutConfiguration.getEnabledLockoutRemoteUsers();

            setEnabledRecursive(this.pnlLockoutSettings, enable);
            chkLocalUsersLockoutEnabled.setEnabled(true);
            chkRemoteUsersLockoutEnabled.setEnabled(true);

            // The item listener is detached while the stored flags are applied, so these changes
            // made by code raise no item events to it. setSelected fires no action event, so
            // enableLockoutAction's dialogs do not appear either.
            chkLocalUsersLockoutEnabled.removeItemListener(this.lockoutSelectionListener);
            chkRemoteUsersLockoutEnabled.removeItemListener(this.lockoutSelectionListener);

            chkLocalUsersLockoutEnabled.setSelected(this.lockoutConfiguration.getEnabledLockoutLocalUsers());
            chkRemoteUsersLockoutEnabled.setSelected(this.lockoutConfiguration.getEnabledLockoutRemoteUsers());

            chkLocalUsersLockoutEnabled.addItemListener(this.lockoutSelectionListener);
            chkRemoteUsersLockoutEnabled.addItemListener(this.lockoutSelectionListener);

            // The stored period is a count of minutes, shown as HH:mm by
            // setLockoutTimeSpinnerValue.
            spnFailedLoginAttempts.setValue(this.lockoutConfiguration.getMaxAttempts());
            setLockoutTimeSpinnerValue(this.lockoutConfiguration.getLockedPeriod());

            // Only the exact LOCKOUT_EXPIRATION value selects the timed option. Any other value,
            // ADMINISTRATOR_OVERLOAD included, selects the administrator option.
            if (this.lockoutConfiguration.getLockedCancelOption().equals(LOCKOUT_EXPIRATION)) {
                rbtLockoutForPeriod.setSelected(true);
                spnLockoutTime.setEnabled(true);
            } else {
                rbtLockoutUntilAdminAllowsAccess.setSelected(true);
                spnLockoutTime.setEnabled(false);
            }

            tfLockoutNotificationEmail.setText(this.lockoutConfiguration.getLockoutEmail());
            tfAdministratorsPhone.setText(this.lockoutConfiguration.getLockoutPhone());

            // With read access but no update access, the values are shown but the whole lockout
            // panel is disabled, both checkboxes included.
            if (!ctx.getAccess().getSecurityConfigurationAccess()
                    .hasPermissionOverMethod("updateLockoutConfiguration")) {
                setEnabledRecursive(pnlLockoutSettings, false);
            }
        } else {
            setEnabledRecursive(this.pnlLockoutSettings, false);
        }

        // Second fetch, for the three concurrent login flags. If it returns null, the panel is
        // disabled and the baseline fields keep whatever they held before.
        requestSettings = new ArrayList();
        requestSettings.add(SUPER_USER_LOGIN_LIMIT);
        requestSettings.add(ADMIN_USER_LOGIN_LIMIT);
        requestSettings.add(OTHER_USER_LOGIN_LIMIT);
        resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);

        if (resultSettings != null) {
            this.isSuperUserLoginConcurrent = Boolean.valueOf((String) resultSettings.get(SUPER_USER_LOGIN_LIMIT));
            this.isAdminLoginConcurrent = Boolean.valueOf((String) resultSettings.get(ADMIN_USER_LOGIN_LIMIT));
            this.isOtherUserLoginConcurrent = Boolean.valueOf((String) resultSettings.get(OTHER_USER_LOGIN_LIMIT));

            this.chkSuperUser.setSelected(this.isSuperUserLoginConcurrent);
            this.chkSystemAdministrators.setSelected(this.isAdminLoginConcurrent);
            this.chkAllOtherUsers.setSelected(this.isOtherUserLoginConcurrent);
        } else {
            setEnabledRecursive(this.pnlConcurrentLogins, false);
        }

        // The timer section is loaded only when the user may both read and write it; otherwise its
        // controls keep their current state.
        if (access.getConfigurationAccess().hasPermissionOverMethod("getInactivityTimerConfiguration")
                && access.getConfigurationAccess().hasPermissionOverMethod("setInactivityTimerConfiguration")) {
            InactivityTimer config = access.getConfigurationAccess().getInactivityTimerConfiguration();
            // A null configuration leaves the timer controls as they were.
            if (config != null) {
            Integer originalTimeout = config.getSessionTimeout();

            setInactivitySpinerToValue(originalTimeout);

            // A stored timeout of 0 means the timer is off. The spinner then shows 00:00, as
            // setInactivitySpinerToValue gives for 0.
            boolean shouldEnableInactivityTimer = originalTimeout.intValue() == 0 ? false : true;

            this.chkEnableInactivityTimer.setSelected(shouldEnableInactivityTimer);
            this.spnInactivityAfter.setEnabled(shouldEnableInactivityTimer);
            // Repeats the checkbox change listener's styling, because setSelected triggers that
            // listener only when the selection actually changes.
            if (shouldEnableInactivityTimer) {
                ((JSpinner.DefaultEditor) this.spnInactivityAfter.getEditor()).getTextField().setBackground(Color.white);
                ((JSpinner.DefaultEditor) this.spnInactivityAfter.getEditor()).getTextField().setCursor(
                        Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            } else {
                ((JSpinner.DefaultEditor) this.spnInactivityAfter.getEditor()).getTextField().setBackground(getBackground());
                ((JSpinner.DefaultEditor) this.spnInactivityAfter.getEditor()).getTextField().setCursor(
                        Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            }
            }
        }

        // The baseline is taken only after every control has been filled, so it holds the loaded
        // values. Validation then runs on those values.
        stateController.saveState();
        validatorController.performValidation();

        return true;
    }

    @Override
    public void hidePane() {

    }

    public String getTitle() {
        return resource.getString("ttl_security_login_settings_pane");
    }

    public int getColumnsCount() {
        return 0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    /**
     * While the strong-password checkbox is ticked, the strong-password note is appended after an
     * HTML <br> line break.
     */
    @Override
    public String getInvitationMessage() {

        if (this.chkStrongPasswordsRequired.isSelected()) {
            return resource.getString("msg_rsa_login_settings") + "<br>"
                    + resource.getString("msg_rsa_login_settings_strong_pass_required");
        }
        return resource.getString("msg_rsa_login_settings");
    }

    /**
     * Walks the component tree depth-first, children before the parent, setting the enabled state
     * on each. Text components also gain or lose editability, so disabled fields cannot be typed
     * into. A control inside the panel that must stay usable has to be re-enabled afterwards, as
     * callers do for the strong-password and lockout checkboxes.
     */
    public void setEnabledRecursive(Component component, boolean enabled) {
        if (component instanceof Container) {
            Container cmp = (Container) component;
            Component[] all = cmp.getComponents();
            for (int i = 0; i < all.length; i++) {
                setEnabledRecursive(all[i], enabled);
            }
        }
        component.setEnabled(enabled);

        if (component instanceof JTextComponent) {
            ((JTextComponent) component).setEditable(enabled);
        }

    }

    /** Minute spinner that refuses to step into the first five minutes after midnight. */
    private class CustomSpinnerDateModel extends SpinnerDateModel {
        /**
         * Bounds are null, so only the overrides below limit stepping. The start value is hour 24
         * of the calendar's first day, which the lenient calendar turns into 00:30.
         */
        public CustomSpinnerDateModel(JSpinner spinner) {
            super(new GregorianCalendar(0, 0, 0, 24, 30).getTime(), null, null,
                    Calendar.MINUTE);
        }

        /**
         * Builds the candidate one minute ahead itself. If it would fall between 00:00 and 00:04,
         * the current value is returned so the spinner does not move; for example, 23:59 cannot
         * advance to 00:00. Otherwise the call goes to super.getNextValue, which adds the same
         * minute.
         */
        @Override
        public Object getNextValue() {
            Calendar cal = Calendar.getInstance();

            cal.setTime((Date)this.getValue());
            cal.add(getCalendarField(), 1);

            Date next = cal.getTime();
            if (next.getHours() == 0 && next.getMinutes() >= 0 && next.getMinutes() < 5) {
                return (Date)this.getValue();
            }

            return super.getNextValue();
        }

        /**
         * Same check on the candidate one minute back. From 00:05 the down arrow would give 00:04
         * and is refused. From 00:00 the candidate is 23:59, which lies outside the window, so
         * that step is allowed.
         */
        @Override
        public Object getPreviousValue() {
            Calendar cal = Calendar.getInstance();

            cal.setTime((Date)this.getValue());
            cal.add(getCalendarField(), -1);

            Date prev = cal.getTime();
            if (prev.getHours() == 0 && prev.getMinutes() >= 0 && prev.getMinutes() < 5) {
                return (Date)this.getValue();
            }

            return super.getPreviousValue();
        }

    }

    /** Minute spinner that refuses to step onto midnight. */
    private class LockoutTimeDateModel extends SpinnerDateModel {
        /**
         * Same 00:30 start and minute stepping as CustomSpinnerDateModel; only the blocked window
         * differs.
         */
        public LockoutTimeDateModel(JSpinner spinner) {
            super(new GregorianCalendar(0, 0, 0, 24, 30).getTime(), null, null,
                    Calendar.MINUTE);
        }

        /**
         * Refuses only a step that lands exactly on 00:00: from 23:59 the up arrow returns the
         * current value.
         */
        @Override
        public Object getNextValue() {
            Calendar cal = Calendar.getInstance();

            cal.setTime((Date)this.getValue());
            cal.add(getCalendarField(), 1);

            Date next = cal.getTime();
            if (next.getHours() == 0 && next.getMinutes() >= 0 && next.getMinutes() < 1) {
                return (Date)this.getValue();
            }

            return super.getNextValue();
        }

        /**
         * From 00:01 the down arrow stays at 00:01, so the shortest lockout period reachable with
         * the arrows is one minute.
         */
        @Override
        public Object getPreviousValue() {
            Calendar cal = Calendar.getInstance();

            cal.setTime((Date)this.getValue());
            cal.add(getCalendarField(), -1);

            Date prev = cal.getTime();
            if (prev.getHours() == 0 && prev.getMinutes() >= 0 && prev.getMinutes() < 1) {
                return (Date)this.getValue();
            }

            return super.getPreviousValue();
        }

    }

    private class CustomMobileSpinnerDateModel extends SpinnerDateModel {
        public CustomMobileSpinnerDateModel(JSpinner spinner) {
            super(new GregorianCalendar(0, 0, 0, 24, 30).getTime(), null, null,
                    Calendar.MINUTE);
        }

        /**
         * Allows a step only when the candidate is in hour 0 and lies outside both 00:00 to 00:04
         * and 00:31 to 00:58. Every other candidate returns the current value unchanged, so from
         * 00:30 the up arrow stays at 00:30.
         */
        @Override
        public Object getNextValue() {
            Calendar cal = Calendar.getInstance();

            cal.setTime((Date)this.getValue());
            cal.add(getCalendarField(), 1);

            Date next = cal.getTime();
            if (next.getHours() == 0 && (next.getHours() == 0 && next.getMinutes() >= 0 &&
                     next.getMinutes() < 5)) {
                return (Date)this.getValue();
            } else if (next.getHours() == 0 && (next.getHours() == 0 && next.getMinutes() >= 31 &&
                     next.getMinutes() < 59)) {
                return (Date)this.getValue();
            } else if (next.getHours() == 0) {
                return super.getNextValue();
            }

            return (Date)this.getValue();
        }

        /**
         * Same windows applied to the value one minute earlier: from 00:30 the down arrow gives
         * 00:29, while from 00:05 it is refused.
         */
        @Override
        public Object getPreviousValue() {
            Calendar cal = Calendar.getInstance();

            cal.setTime((Date)this.getValue());
            cal.add(getCalendarField(), -1);

            Date prev = cal.getTime();
            if (prev.getHours() == 0 && (prev.getHours() == 0 && prev.getMinutes() >= 0 &&
                     prev.getMinutes() < 5)) {
                return (Date)this.getValue();
            } else if (prev.getHours() == 0 && (prev.getHours() == 0 && prev.getMinutes() >= 31 &&
                     prev.getMinutes() < 59)) {
                return (Date)this.getValue();
            } else if (prev.getHours() == 0) {
                return super.getPreviousValue();
            }

            return (Date)this.getValue();
        }

    }

    /**
     * Shared by both lockout checkboxes; the event source tells which one was clicked. When the
     * action runs, the checkbox already shows its new state.
     */
    private class EnableLockoutHeavyAction extends AbstractAction {
		private static final long serialVersionUID = 3762533403953542451L;

		@Override
		public void actionPerformed(ActionEvent e) {

            // Unticking asks for confirmation. With OK_CANCEL_OPTION the dialog returns OK_OPTION,
            // which has the same value as YES_OPTION, so Cancel or closing the dialog ticks the
            // box again. setSelected does not fire this action again.
            if (e.getSource() == chkLocalUsersLockoutEnabled) {
                if (!chkLocalUsersLockoutEnabled.isSelected()) {
                    int answer = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), resource
                            .getString("msg_lockout_local_users_disable"), resource
                            .getString("msg_warning"), JOptionPane.OK_CANCEL_OPTION);
                    if (JOptionPane.YES_OPTION != answer) {
                        chkLocalUsersLockoutEnabled.setSelected(true);
                    } else {
                        JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                                .getString("msg_lockout_disabled_ok"), resource.getString("msg_info"),
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                            .getString("msg_lockout_enabled_ok"), resource.getString("msg_info"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
            if (e.getSource() == chkRemoteUsersLockoutEnabled) {
                if (!chkRemoteUsersLockoutEnabled.isSelected()) {
                    int answer = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), resource
                            .getString("msg_lockout_remote_users_disable"), resource
                            .getString("msg_warning"), JOptionPane.OK_CANCEL_OPTION);
                    if (JOptionPane.YES_OPTION != answer) {
                        chkRemoteUsersLockoutEnabled.setSelected(true);
                    } else {
                        JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                                .getString("msg_lockout_disabled_ok"), resource.getString("msg_info"),
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                            .getString("msg_lockout_enabled_ok"), resource.getString("msg_info"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }

            // Whatever the answer, the panel's enabled state then follows whether either box is
            // ticked. Both boxes are re-enabled because they sit inside the panel.
            boolean enabled = chkLocalUsersLockoutEnabled.isSelected()
                    || chkRemoteUsersLockoutEnabled.isSelected();

            setEnabledRecursive(pnlLockoutSettings, enabled);
            chkLocalUsersLockoutEnabled.setEnabled(true);
            chkRemoteUsersLockoutEnabled.setEnabled(true);
        }
    }

    /**
     * Receives item events from the strong-password checkbox, both lockout checkboxes and both
     * strategy radio buttons. It acts only on the timed-lockout radio button and the
     * strong-password checkbox.
     */
    private class LockoutSelectionListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {

            // Because the radio buttons share a ButtonGroup, choosing the administrator option
            // deselects rbtLockoutForPeriod and lands here, which disables the spinner.
            if (e.getSource() == rbtLockoutForPeriod) {
                spnLockoutTime.setEnabled(rbtLockoutForPeriod.isSelected());
            }
            // Keeps the strong and plain password panels mutually exclusive. The checkbox is
            // re-enabled because it lies in the panel being disabled.
            if (e.getSource() == chkStrongPasswordsRequired) {

                setEnabledRecursive(pnlStrongPasswordSettings, chkStrongPasswordsRequired.isSelected());
                chkStrongPasswordsRequired.setEnabled(true);
                setEnabledRecursive(pnlNonStrongPasswordSettings, !chkStrongPasswordsRequired.isSelected());
            }
        }
    }

    /**
     * Runs the update as a progress action. execute performs the writes and returns null on
     * success or Boolean.FALSE on a failed write. postExecute saves a new baseline only on
     * success. validate also feeds the save check installed on the update button.
     */
    private class LoginSettingsHeavyAction extends CCProgressAction implements DisableCustomValidator {

        /**
         * Returned by shouldDisplayMessage; validate resets it to true on every call.
         */
        private boolean showMessage = true;

        public LoginSettingsHeavyAction() {
            super(LoginSettingsPane.this.ctx, LoginSettingsPane.this.resource.getString("btn_update"));
        }

        @Override
        protected String getStatusMessage() {
            return LoginSettingsPane.this.resource.getString("stm_update_login_settings");
        }

        /**
         * Writes, in order, the inactivity timer, the strong password rules, the plain password
         * lengths, the lockout settings and the concurrent login flags, each only when it changed.
         * The password groups are checked against the nearest CCPane ancestor's state controller,
         * and the other groups against values loaded in showPane.
         */
        @Override
        protected Object execute() {

            // Returns "" when nothing changed. postExecute does not treat "" as success, so no new
            // baseline is saved.
            if (!LoginSettingsPane.this.stateController.isSaveRequired())
                return "";

            final CCPane objParentCCPane = (CCPane)SwingUtilities.getAncestorOfClass(CCPane.class,
                    LoginSettingsPane.this);
            final StateController objStateControler = objParentCCPane.getStateControler();

            // Converts the spinner time to seconds since midnight: 01:15 gives 1 * 3600 + 15 * 60
            // = 4500. With the checkbox cleared the value stays 0, which showPane reads back as
            // the timer being off.
            int seconds = 0;
            if (LoginSettingsPane.this.chkEnableInactivityTimer.isSelected()) {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime((Date)LoginSettingsPane.this.spnInactivityAfter.getValue());

                seconds = calendar.get(GregorianCalendar.HOUR_OF_DAY) * 60 * 60;
                seconds += calendar.get(GregorianCalendar.MINUTE) * 60;
            }

            InactivityTimer currentTimer = LoginSettingsPane.this.access.getConfigurationAccess()
                    .getInactivityTimerConfiguration();
            InactivityTimer inactivityTimer = new InactivityTimer(new Integer(seconds));

            // The timer is written when no configuration exists or the stored timeout differs. An
            // unchanged timer is left alone and nothing is logged. A failed timer write does not
            // stop the later steps.
            boolean succ = false;
            if (currentTimer == null) {
                succ = LoginSettingsPane.this.access.getConfigurationAccess().setInactivityTimerConfiguration(inactivityTimer);
            } else if (currentTimer.getSessionTimeout().intValue() != seconds) {
                succ = LoginSettingsPane.this.access.getConfigurationAccess().setInactivityTimerConfiguration(inactivityTimer);
            }
            if(succ == true) {
                ctx.getLog().logExec("logx_inactivity_configuration");
            }
            
            boolean isSuccess = false;
            StrongPasswordSettings newUserStrongPasswordSettings = null;
            PlainPasswordSettings newUserNonStrongPasswordSettings = null;
                // Only one of the two new settings objects is built, chosen by the mode the
                // checkbox shows. The other stays null, and null is what gets passed if that
                // group's controls also changed.
                if (LoginSettingsPane.this.chkStrongPasswordsRequired.isSelected()) {
                    newUserStrongPasswordSettings = new StrongPasswordSettings();
                    newUserStrongPasswordSettings
                            .setStrongPasswordRequired(LoginSettingsPane.this.chkStrongPasswordsRequired
                                    .isSelected());

                    newUserStrongPasswordSettings
                            .setMaxLength((Integer) LoginSettingsPane.this.cmbMaxPasswordLength
                                    .getSelectedItem());
                    newUserStrongPasswordSettings
                            .setHistoryDepth((Integer) LoginSettingsPane.this.cmbPasswordHistoryDepth
                                    .getSelectedItem());
                    newUserStrongPasswordSettings
                            .setExpirationFrequencey((Integer) LoginSettingsPane.this.cmbPasswordExpirationFrequency
                                    .getSelectedItem());

                    newUserStrongPasswordSettings
                            .setLowerCaseRequirement(LoginSettingsPane.this.chkPasswordsContainLowerCase
                                    .isSelected());
                    newUserStrongPasswordSettings
                            .setUpperCaseRequirement(LoginSettingsPane.this.chkPasswordsContainUpperCase
                                    .isSelected());
                    newUserStrongPasswordSettings
                            .setNumberRequirement(LoginSettingsPane.this.chkPasswordsContainNumer.isSelected());
                    newUserStrongPasswordSettings
                            .setSpecialCharacterRequirement(LoginSettingsPane.this.chkPasswordsContainCharacter
                                    .isSelected());

                } else {
                    newUserNonStrongPasswordSettings = new PlainPasswordSettings(new Integer(
                            ((Integer) LoginSettingsPane.this.cmbNonStrongMinPasswordLength
                                    .getSelectedItem()).intValue()), new Integer(
                            ((Integer) LoginSettingsPane.this.cmbNonStrongMaxPasswordLength
                                    .getSelectedItem()).intValue()));
                }

                // Any change to the strong-password checkbox or to one of its rules sends the
                // prior and new strong settings together. A failure returns Boolean.FALSE at once,
                // so postExecute keeps the old baseline and no later group is written.
                if (objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                        chkStrongPasswordsRequired)
                        || objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                                cmbMaxPasswordLength)
                        || objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                                cmbPasswordHistoryDepth)
                        || objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                                cmbPasswordExpirationFrequency)
                        || objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                                chkPasswordsContainLowerCase)
                        || objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                                chkPasswordsContainUpperCase)
                        || objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                                chkPasswordsContainNumer)
                        || objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                                chkPasswordsContainCharacter)) {
                    isSuccess = LoginSettingsPane.this.access.getConfigurationAccess().
                            setStrongPasswordSettings(LoginSettingsPane.this.userStrongPasswordSettings,
                            newUserStrongPasswordSettings);
                    if (!isSuccess) {
                        return Boolean.FALSE;
                    }
                }

                // A change to either plain length sends the prior and new plain settings. The
                // result is kept in isSuccess but does not stop the remaining steps.
                if (objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                        cmbNonStrongMinPasswordLength)
                        || objStateControler.hasComponentStateChanged(LoginSettingsPane.this.
                                cmbNonStrongMaxPasswordLength)) {
                    isSuccess = LoginSettingsPane.this.access.getConfigurationAccess().
                            setNonStrongPasswordSettings(LoginSettingsPane.this.userNonStrongPasswordSettings,
                            newUserNonStrongPasswordSettings);
                }

                // Each flag is true only when the checkbox differs from the loaded value. Both
                // flags are also stored in the configuration through
                // setLocalUsersLockoutBeenChanged and setRemoteUsersLockoutBeenChanged.
                boolean hasLocalUsersLockoutBeenChanged = lockoutConfiguration != null && chkLocalUsersLockoutEnabled.isSelected()
                 != lockoutConfiguration.getEnabledLockoutLocalUsers().booleanValue();
                boolean hasRemoteUsersLockoutBeenChanged = lockoutConfiguration != null && chkRemoteUsersLockoutEnabled.isSelected()
                 != lockoutConfiguration.getEnabledLockoutRemoteUsers().booleanValue();

                // Compares every lockout control with the loaded configuration: the attempt count
                // by its string form, the period in minutes, the strategy against the stored
                // cancel option, and email and phone as text. Nothing is written when
                // lockoutConfiguration is null.
                if (lockoutConfiguration != null && (hasLocalUsersLockoutBeenChanged || hasRemoteUsersLockoutBeenChanged
                         || !spnFailedLoginAttempts.getValue().toString().equals(
                        lockoutConfiguration.getMaxAttempts().toString())
                         || !getLockoutTimeSpinnerValue().equals(lockoutConfiguration.getLockedPeriod())
                         || (lockoutConfiguration.getLockedCancelOption().equals(
                        LoginSettingsPane.LOCKOUT_EXPIRATION) && rbtLockoutUntilAdminAllowsAccess
                        .isSelected())
                         || (lockoutConfiguration.getLockedCancelOption().equals(
                        LoginSettingsPane.ADMINISTRATOR_OVERLOAD) && rbtLockoutForPeriod
                        .isSelected())
                         || !tfLockoutNotificationEmail.getText().equals(
                        lockoutConfiguration.getLockoutEmail())
                         || !tfAdministratorsPhone.getText().equals(
                        lockoutConfiguration.getLockoutPhone()))) {
                    // Without update permission this step is skipped with no message and execute
                    // continues. With permission, the loaded object is updated in place and sent,
                    // and a failed update returns Boolean.FALSE.
                    if (ctx
                            .getAccess()
                            .getSecurityConfigurationAccess()
                            .hasPermissionOverMethod("updateLockoutConfiguration")) {
                        lockoutConfiguration.setEnabledLockoutLocalUsers(new Boolean(
                                chkLocalUsersLockoutEnabled.isSelected()));
                        lockoutConfiguration.setEnabledLockoutRemoteUsers(new Boolean(
                                chkRemoteUsersLockoutEnabled.isSelected()));
                        lockoutConfiguration.setLocalUsersLockoutBeenChanged(new Boolean(
                                hasLocalUsersLockoutBeenChanged));
                        lockoutConfiguration.setRemoteUsersLockoutBeenChanged(new Boolean(
                                hasRemoteUsersLockoutBeenChanged));
                        lockoutConfiguration.setLockedPeriod(getLockoutTimeSpinnerValue());
                        lockoutConfiguration.setMaxAttempts(new Integer(spnFailedLoginAttempts
                                .getValue().toString()));
                        // The radio selection decides the cancel option; when the timed option is
                        // not selected, ADMINISTRATOR_OVERLOAD is written.
                        lockoutConfiguration.setLockedCancelOption(rbtLockoutForPeriod
                                .isSelected() ? LoginSettingsPane.LOCKOUT_EXPIRATION
                                : LoginSettingsPane.ADMINISTRATOR_OVERLOAD);
                        // An empty email field is stored as null rather than as an empty string;
                        // the phone is stored as typed.
                        if (tfLockoutNotificationEmail.getText().equals("")) {
                            lockoutConfiguration.setLockoutEmail(null);
                        } else {
                            lockoutConfiguration.setLockoutEmail(tfLockoutNotificationEmail
                                    .getText());
                        }
                        lockoutConfiguration.setLockoutPhone(tfAdministratorsPhone.getText());

                        isSuccess = LoginSettingsPane.this.access.getSecurityConfigurationAccess().updateLockoutConfiguration(
                                lockoutConfiguration);

                        if (!isSuccess) {
                            return Boolean.FALSE;
                        }
                    }
                }

                // On a successful write the baseline fields take the new values, so the next
                // update compares against them.
                if (chkSuperUser.isSelected() != isSuperUserLoginConcurrent
                        || chkSystemAdministrators.isSelected() != isAdminLoginConcurrent
                        || chkAllOtherUsers.isSelected() != isOtherUserLoginConcurrent) {
                    HashMap loginLimitSettings = new HashMap();
                    loginLimitSettings.put(SUPER_USER_LOGIN_LIMIT, "" + chkSuperUser.isSelected());
                    loginLimitSettings.put(ADMIN_USER_LOGIN_LIMIT, ""
                            + chkSystemAdministrators.isSelected());
                    loginLimitSettings.put(OTHER_USER_LOGIN_LIMIT, ""
                            + chkAllOtherUsers.isSelected());

                    isSuccess = ctx.getAccess().getConfigurationAccess()
                            .setConfiguration(loginLimitSettings);

                    if (!isSuccess) {
                        return Boolean.FALSE;
                    } else {
                        isSuperUserLoginConcurrent = chkSuperUser.isSelected();
                        isAdminLoginConcurrent = chkSystemAdministrators.isSelected();
                        isOtherUserLoginConcurrent = chkAllOtherUsers.isSelected();
                    }
                }
                // isSuccess holds the result of the last password, lockout or login-limit write.
                // It is false when none of those groups was written, and then this log entry is
                // skipped.
                if(isSuccess == true) {
                    ctx.getLog().logExec("logx_security_configuration");
                }

                // Sent for every update that gets this far, whether or not any group was actually
                // written.
                LoginSettingsPane.this.access
                        .getSystemAccess()
                        .logAuditTrailMessage(MessageCode.SECURITY_CONFIGURATION_CHANGED, null);
                // Called with true, the helper sets the status text and returns null, which
                // postExecute treats as success.
                return handleUpdateSecurityResult(true,
                        LoginSettingsPane.this.resource.getString("ssm_login_settigs_updated"));
        }

        /**
         * On success, shows the update message in the main pane's status and returns null. On
         * failure, returns the given message as the result.
         */
        private Object handleUpdateSecurityResult(boolean success, String message) {

            if (success) {
                ctx.getMainPane().setStatus(
                        LoginSettingsPane.this.resource.getString("ssm_login_settigs_updated"));
                return null;
            } else {
                return message;
            }
        }

        /**
         * Treats null or Boolean.TRUE as success. On success, both this pane's and the parent's
         * state controllers save their state so the written values become the new baseline,
         * validation reruns, and the status is set. Boolean.FALSE, and the "" returned when
         * nothing needed saving, skip this block.
         */
        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
            if (obj == null || ((obj instanceof Boolean) && ((Boolean) obj).booleanValue())) {
                LoginSettingsPane.this.stateController.saveState();
                LoginSettingsPane.this.parent.getStateControler().saveState();

                LoginSettingsPane.this.validatorController.performValidation();

                ctx.getMainPane().setStatus(
                        LoginSettingsPane.this.resource.getString("ssm_login_settigs_updated"));
            }
        }

        @Override
        public boolean shouldDisplayMessage() {

            return this.showMessage;
        }

        /**
         * The checks apply only while either lockout checkbox is ticked. Each one runs only when
         * ValidationUtils.checkEmptyString returns false for its field. The email must pass both
         * validateMail and validateSingleMail, and the phone must pass validatePhone. Returns the
         * first error message, or null when the form is acceptable.
         */
        @Override
        public String validate() {

            this.showMessage = true;

            if (chkLocalUsersLockoutEnabled.isSelected() || chkRemoteUsersLockoutEnabled.isSelected()) {
                if (!ValidationUtils.checkEmptyString(tfLockoutNotificationEmail.getText())
                        && !ValidationUtils.validateMail(tfLockoutNotificationEmail.getText())) {
                    return LoginSettingsPane.this.resource.getString("msg_lockout_email_invalid");
                }
                if (!ValidationUtils.checkEmptyString(tfLockoutNotificationEmail.getText())
                        && !ValidationUtils.validateSingleMail(tfLockoutNotificationEmail.getText())) {
                    return LoginSettingsPane.this.resource.getString("msg_lockout_email_invalid");
                }
                if (!ValidationUtils.checkEmptyString(tfAdministratorsPhone.getText())
                        && !ValidationUtils.validatePhone(tfAdministratorsPhone.getText()))
                    return LoginSettingsPane.this.resource.getString("msg_lockout_phone_invalid");

            }
            return null;
        }

    }

    /**
     * Combo model holding Integers, whose getElementAt and getSelectedItem never return null:
     * anything that is not an Integer is replaced by a new Integer of startElement.
     */
    private class StrongPasswordsComboBoxModel extends DefaultComboBoxModel {

        private int startElement;

        private int endElement;

        /**
         * Adds every integer from startElement to endElement inclusive, so (1, 12) gives 12 items.
         * If endElement is below startElement the model stays empty.
         */
        public StrongPasswordsComboBoxModel(int startElement, int endElement) {

            this.startElement = startElement;
            this.endElement = endElement;

            int count = endElement - startElement;
            for (int i = 0; i <= count; i++) {
                super.addElement(new Integer(startElement + i));
            }
        }

        /**
         * Takes an explicit list; startElement and endElement become its first and last entries,
         * so an empty array throws at elements[0].
         */
        public StrongPasswordsComboBoxModel(int[] elements) {

            this.startElement = elements[0];
            this.endElement = elements[elements.length - 1];
            
            for (int i = 0; i < elements.length; i++) {
                super.addElement(new Integer(elements[i]));
            }
        }

        /**
         * Indexes are accepted up to endElement - startElement. For { 1, 2, 3, 4, 5, 6 } that
         * bound is 5, the last index. A negative index, or one where DefaultComboBoxModel has no
         * element and returns null, gives startElement instead.
         */
        @Override
        public Object getElementAt(int index) {

            if (index >= 0 && index <= endElement - startElement) {
                Object obj = super.getElementAt(index);
                if (obj instanceof Integer) {
                    return (Integer) obj;
                }
            }
            return new Integer(startElement);
        }

        /**
         * An empty selection reads as startElement, so the Integer casts in execute always
         * succeed; for the history depth combo that value is 1.
         */
        @Override
        public Object getSelectedItem() {

            Object obj = super.getSelectedItem();

            if (obj instanceof Integer) {
                return (Integer) obj;
            }

            return new Integer(startElement);
        }

        /**
         * When the object is not found by equals, the loop compares each element against it and
         * selects the first match. Failing that, the object itself is passed to
         * DefaultComboBoxModel, which accepts a selection that is not in the list, so a stored
         * length of 20 shows as 20.
         */
        @Override
        public void setSelectedItem(Object anObject) {

            if (super.getIndexOf(anObject) == -1 && anObject instanceof Integer) {
                Integer integer = (Integer) anObject;
                for (int i = 0; i < super.getSize(); i++) {
                    if (getElementAt(i).equals(integer)) {
                        super.setSelectedItem(super.getElementAt(i));
                        return;
                    }
                }
            }
            super.setSelectedItem(anObject);
        }
    }

    /**
     * Turns minute counts into text with localized units. Exactly 60 shows as 1 with the singular
     * hour word. Larger values show whole hours by integer division, so 120 gives 2 with the
     * plural word. Smaller values show as minutes. Null shows as empty text, and any other object
     * by its toString.
     */
    private class LockoutPeriodListCellRenderer extends DefaultListCellRenderer {

        private final String MINUTES;

        private final String HOURS;

        private final String HOUR;

        /**
         * Unit words come from the context's resource bundle, lowercased and prefixed with a space
         * so they can be appended to the number.
         */
        public LockoutPeriodListCellRenderer(CCContext ctx) {

            MINUTES = " " + ctx.getResourceBundle().getString("fld_minutes").toLowerCase();
            HOURS = " " + ctx.getResourceBundle().getString("fld_hours").toLowerCase();
            HOUR = " " + ctx.getResourceBundle().getString("fld_hour").toLowerCase();

        }

        @Override
        public Component getListCellRendererComponent(JList list, Object obj, int row, boolean selected,
                boolean hasFocus) {

            String toDisplay = null;
            if (obj == null) {
                toDisplay = "";
            } else if (obj instanceof Integer) {
                int intValue = ((Integer) obj).intValue();
                if (intValue == 60) {
                    toDisplay = intValue / 60 + HOUR;
                } else if (intValue > 60) {
                    toDisplay = intValue / 60 + HOURS;
                } else {
                    toDisplay = intValue + MINUTES;
                }
            } else {
                toDisplay = obj.toString();
            }
            return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
        }

    }

    /**
     * Turns a count of minutes into a time of day on the current date: 90 gives 01:30 with seconds
     * set to zero. A null argument throws at intValue.
     */
    private void setLockoutTimeSpinnerValue(Integer minutes) {

        int newHours = minutes.intValue() / 60;
        int newMinutes = minutes.intValue() % 60;
        Calendar newValue = Calendar.getInstance();
        newValue.set(Calendar.HOUR_OF_DAY, newHours);
        newValue.set(Calendar.MINUTE, newMinutes);
        newValue.set(Calendar.SECOND, 0);

        Date e = newValue.getTime();

        spnLockoutTime.setValue(e);
    }

    /**
     * Reads minutes since midnight from the spinner: 01:30 gives 90 and 00:01 gives 1. Only the
     * time of day is used, not the date. A value that is not a Date gives 0.
     */
    private Integer getLockoutTimeSpinnerValue() {

        final int minutes = 0;
        if (spnLockoutTime.getValue() instanceof Date) {
            Date value = (Date) spnLockoutTime.getValue();
            return new Integer(value.getHours() * 60 + value.getMinutes());
        }
        return new Integer(minutes);
    }

}
