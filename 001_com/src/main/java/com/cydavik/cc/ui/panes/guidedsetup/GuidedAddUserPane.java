/*
 * A guided-setup step where the operator adds one user to a group. loadData reads the user groups,
 * minus "CC Super-User", and the password policy from configuration, which decides the rules and
 * the hint text. reload then fills the group list and preselects "CC Users". The Apply action runs
 * validate, creates the user with its options and records the user and group in the GuidedContext;
 * OK runs Apply and then moves the wizard on; Skip resets the form and moves on. setGuidedContext
 * must be called before Apply or Skip run, and loadData before reload.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.users.UserPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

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
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

/**
 * Guided setup step for adding a user.
 */
public class GuidedAddUserPane extends GuidedPane implements ItemListener {

    // strong password values
    public final static String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";
    /**
     * Each constant is both a configuration key sent to getConfiguration and the key its value is
     * read back under in the returned map.
     */
    public final static String STRONG_PASSWORD_MAX_LENGTH = "STRONG_PASSWORD_MAX_LENGTH";
    public final static String STRONG_PASSWORD_EXPIRATION_FREQUENCY = "STRONG_PASSWORD_EXPIRATION_FREQUENCY";
    public final static String STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";
    public final static String STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";
    public final static String STRONG_PASSWORD_MUST_CONTAIN_NUMBER = "STRONG_PASSWORD_MUST_CONTAIN_NUMBER";
    public final static String STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR = "STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR";

    // non strong password values
    public final static String NON_STRONG_PASSWORD_MIN_LENGTH = "NON_STRONG_PASSWORD_MIN_LENGTH";
    public final static String NON_STRONG_PASSWORD_MAX_LENGTH = "NON_STRONG_PASSWORD_MAX_LENGTH";

    /**
     * Username length bounds, checked only when remote login is not selected; whether the bounds
     * themselves pass depends on ValidationUtils.isLengthBiggerThan and isLengthLesserThan.
     */
    private static final int MAX_USERNAME_LENGTH = 65;
    private static final int MIN_USERNAME_LENGTH = 3;

    /**
     * The four character-class patterns are compiled once in initComponents and used by validate
     * for the strong-password rules.
     */
    private Pattern lowerCasePattern;

    private Pattern upperCasePattern;

    private Pattern numberPattern;

    private Pattern specialCharPattern;

    private CCContext ctx = null;

    /**
     * Set from outside through setGuidedContext; Apply and Skip both use it, so it must be set
     * before either runs.
     */
    private GuidedContext guidedContext = null;

    private UserPane userPane = null;
    /**
     * Groups from getAllUserGroups with "CC Super-User" taken out; stays null until loadData runs,
     * which is why setDefaults checks for null.
     */
    private Collection collGroups;
    private ApplyHeavyAction applyAction = null;
    private CancelAction cancelAction = null;
    private OKAction okAction = null;
    private CCResourceBundle resource = null;

    /**
     * Filled by loadData. Until then these hold Java defaults (false, null, 0), and
     * itemStateChanged and setDefaults read them as they are.
     */
    private boolean strongPasswordRequired;
    private Integer strongPasswordFrequency;
    private int strongPasswordMaxLength;

    private boolean strongPasswordContainsLowerCase;
    private boolean strongPasswordContainsUpperCase;
    private boolean strongPasswordContainsNumber;
    private boolean strongPasswordContainsSpecialChar;

    /**
     * Comma-separated list of the required character classes, used as the argument of the
     * strong-password error messages; rebuilt on each loadData.
     */
    private StringBuffer strongPassMessage;


    /**
     * Fallback limits for non-strong passwords, replaced whenever loadData gets a settings map.
     */
    int iNonStrongPasswordMinLength = 6;
    int iNonStrongPasswordMaxLength = 16;

    /**
     * applyAction is built before okAction because OK wraps Apply and calls its execute;
     * initComponents runs last so the actions exist before any buttons are made.
     */
    public GuidedAddUserPane(CCContext ctx) {
        this.ctx = ctx;
        resource = ctx.getResourceBundle();
        this.applyAction = new ApplyHeavyAction(ctx, resource.getString("btn_apply"));
        this.okAction = new OKAction(ctx, applyAction);
        this.cancelAction = new CancelAction(resource.getString("btn_skip"));
        strongPassMessage = new StringBuffer();
        initComponents();
    }

    /**
     * Builds the single UserPane form, hooks this pane up as item listener and records the
     * starting component state.
     */
    private void initComponents() {
        // initialize regex patterns
        lowerCasePattern =  Pattern.compile("[a-z]+");
        upperCasePattern =  Pattern.compile("[A-Z]+");
        numberPattern =  Pattern.compile("[0-9]+");
        // One class of ASCII punctuation plus the space character; a password needs at least one
        // of these when the special-character rule is on.
        specialCharPattern =  Pattern.compile( "[ !\"#\\$%&\'\\(\\)\\*,-./:;<=>?@\\[\\\\\\]\\^_`\\{|\\}~]+" );
        setLayout(new GridBagLayout());
        userPane = new UserPane(ctx, "Add");
        userPane.setLoginEnabled(true);
        userPane.setChangePassOnNextLogin(false, true);
        add(userPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0));
        // Both components report to itemStateChanged, but only events from the remote-login
        // component change anything there.
        userPane.getRemoteLoginComponent().addItemListener(this);
        userPane.getChangePassOnNextLoginComponent().addItemListener(this);
        
        /* Init lastPasswordChange calendar */
        Calendar lastPasswordChange = ctx.getCcClock().getTime();
        userPane.setLastPasswordChangeCalendar(lastPasswordChange);
        
        // Records the state set up here, as loadData and reload also do after changing the form.
        getStateController().setButtonAware(false);
        saveAllComponentsState();
    }

    public void setGuidedContext(GuidedContext guidedContext) {
        this.guidedContext = guidedContext;
    }

    /**
     * Fetches the groups and the password policy, builds the hint text, then applies the policy to
     * the password fields. Must run before reload, which uses collGroups.
     */
    public void loadData() {
        collGroups = ctx.getAccess().getUserGroupAccess().getAllUserGroups();
        Iterator iterator = collGroups.iterator();
        while (iterator.hasNext()) {
            UserGroup group = (UserGroup) iterator.next();
            // The loop stops right after the removal, so the iterator is never advanced on the
            // changed collection.
            if (group.getName().equals("CC Super-User")) {
                collGroups.remove(group);
                break;
            }
        }

        // get settings on the strong password
        Collection requestSettings = new ArrayList();
        requestSettings.add(STRONG_PASSWORD_CHECK);
        requestSettings.add(STRONG_PASSWORD_MAX_LENGTH);
        requestSettings.add(STRONG_PASSWORD_EXPIRATION_FREQUENCY);
        requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER);
        requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER);
        requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_NUMBER);
        requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR);

        requestSettings.add(NON_STRONG_PASSWORD_MIN_LENGTH);
        requestSettings.add(NON_STRONG_PASSWORD_MAX_LENGTH);

        // One request covers all nine keys. A null map means the settings could not be read, and
        // the else branch then applies the strictest defaults.
        HashMap resultSettings =
                        (HashMap) ctx.getAccess().getConfigurationAccess()
                                        .getConfiguration(requestSettings);

        if (resultSettings != null) {
            // Boolean.valueOf gives true only for "true", ignoring case, so a missing key or any
            // other text turns the rule off.
            strongPasswordRequired =
                            Boolean.valueOf(
                                            (String) resultSettings.get(STRONG_PASSWORD_CHECK))
                                            .booleanValue();

            strongPasswordContainsLowerCase =
                            Boolean.valueOf(
                                            (String) resultSettings
                                                            .get(STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER))
                                            .booleanValue();
            strongPasswordContainsUpperCase =
                            Boolean.valueOf(
                                            (String) resultSettings
                                                            .get(STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER))
                                            .booleanValue();
            strongPasswordContainsNumber =
                            Boolean.valueOf(
                                            (String) resultSettings.get(STRONG_PASSWORD_MUST_CONTAIN_NUMBER))
                                            .booleanValue();
            strongPasswordContainsSpecialChar =
                            Boolean.valueOf(
                                            (String) resultSettings
                                                            .get(STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR))
                                            .booleanValue();

            iNonStrongPasswordMinLength =
                Integer.parseInt((String) resultSettings.get(NON_STRONG_PASSWORD_MIN_LENGTH));
            iNonStrongPasswordMaxLength =
                Integer.parseInt((String) resultSettings.get(NON_STRONG_PASSWORD_MAX_LENGTH));

            // Joins the enabled classes into readable text. With all four on, and L, U, N, C
            // standing for the four resource strings, the result is "L, U, N and C". With only
            // lower and upper it is "L and U", because the upper-case step uses "and" unless both
            // number and special are also on.
            strongPassMessage = new StringBuffer();
            if (strongPasswordRequired) {

                if (strongPasswordContainsLowerCase) {
                    strongPassMessage.append(resource.getString("hdr_password_lower"));
                }

                // The separator here looks ahead: ", " is used only if number and special both
                // follow; otherwise this is the last pair and "and" joins it.
                if (strongPasswordContainsUpperCase) {
                    if (strongPassMessage.length() > 0) {
                        String delim = ", ";
                        if (!(strongPasswordContainsNumber && strongPasswordContainsSpecialChar)) {
                            delim = " " + resource.getString("msg_and") + " ";
                        }
                        strongPassMessage.append(delim + resource.getString("hdr_password_upper"));
                    } else {
                        strongPassMessage.append(resource.getString("hdr_password_upper"));
                    }
                }

                if (strongPasswordContainsNumber) {
                    if (strongPassMessage.length() > 0) {
                        strongPassMessage.append(", " + resource.getString("hdr_password_number"));
                    } else {
                        strongPassMessage.append(resource.getString("hdr_password_number"));
                    }
                }

                // The special-character class, when present, is always last, so it is always
                // joined with "and".
                if (strongPasswordContainsSpecialChar) {
                    if (strongPassMessage.length() > 0) {
                        strongPassMessage.append(" "
                                        + resource.getString("msg_and") + " ");
                        strongPassMessage.append(resource
                                        .getString("hdr_password_char"));
                    } else {
                        strongPassMessage.append(resource
                                        .getString("hdr_password_char"));
                    }
                }
            }

            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so a missing or bad value falls back to 16.
            try {
                this.strongPasswordMaxLength =
                                Integer.parseInt((String) resultSettings
                                                .get(STRONG_PASSWORD_MAX_LENGTH));
            } catch (NumberFormatException e) {
                this.strongPasswordMaxLength = 16;
            }

            // Integer.valueOf behaves the same way on null or bad input, so the expiration period
            // falls back to 365.
            try {
                this.strongPasswordFrequency =
                                Integer.valueOf((String) resultSettings
                                                .get(STRONG_PASSWORD_EXPIRATION_FREQUENCY));
            } catch (NumberFormatException e) {
                this.strongPasswordFrequency = new Integer(365);
            }

        } else {
            // defaults if the settings could not be retrieved
            strongPasswordRequired = true;

            // With no settings map every class is required, and the message below is the full
            // four-class list built by hand.
            strongPasswordContainsLowerCase = true;
            strongPasswordContainsUpperCase = true;
            strongPasswordContainsNumber = true;
            strongPasswordContainsSpecialChar = true;

            strongPasswordMaxLength = 16;
            strongPasswordFrequency = new Integer(365);

            strongPassMessage = new StringBuffer();
            strongPassMessage.append(resource.getString("hdr_password_lower") + ", ");
            strongPassMessage.append(resource.getString("hdr_password_upper") + ", ");
            strongPassMessage.append(resource.getString("hdr_password_number")
                        + " " + resource.getString("msg_and") + " ");
            strongPassMessage.append(resource.getString("hdr_password_char"));
        }

        // Periodic change is the opposite of strong passwords in its first argument and the same
        // in its second; itemStateChanged and setDefaults pass this same pair. The period and the
        // max length are pushed to the form only when strong passwords are on.
        userPane.setUseStrongPass(strongPasswordRequired);
        userPane.setChangePassPeriodicly(!strongPasswordRequired, strongPasswordRequired);
        if (strongPasswordRequired) {
            userPane.setPassExpirationPeriod(strongPasswordFrequency);
            userPane.getPasswordComponent().setMaxLength(strongPasswordMaxLength);
            userPane.getRePasswordComponent().setMaxLength(strongPasswordMaxLength);
        }

        saveAllComponentsState();
    }

    /**
     * Puts the groups loaded by loadData into the form and preselects "CC Users" if it exists; if
     * collGroups is still null it goes to setGroups as null.
     */
    public void reload() {
        userPane.setGroups(this.collGroups);
        UserGroup groupCcUsers = findCcUsersGroup(collGroups);
        if (groupCcUsers != null) {
            userPane.selectUserGroup(groupCcUsers);
        }
        saveAllComponentsState();
    }

    /**
     * Button order is OK, Apply, then Skip.
     */
    public List getActions() {

        List lstActions = new ArrayList();
        lstActions.add(okAction);
        lstActions.add(applyAction);

        lstActions.add(cancelAction);

        return lstActions;
    }

    /**
     * OK and Apply get a custom button with its own StateController attached as client properties;
     * any other action gets the button from the superclass.
     */
    protected JButton getButtonForAction(Action action) {
        JButton btn;
        if ((action instanceof OKAction)
                        || (action instanceof ApplyHeavyAction)) {
            btn = new JButton(action);
            StateController objOkApplyStateController = new StateController(this, ctx) {
                // The button counts as ready only with a non-empty username and either remote
                // login selected or both password fields filled, the same split validate uses.
                public boolean isSaveRequired() {
                    return !ValidationUtils.checkEmptyString(userPane.getUserName())
                    && (userPane.getRemoteLoginComponent().isSelected() || 
                    (!ValidationUtils.checkEmptyString(userPane.getPassword()) &&
                    !ValidationUtils.checkEmptyString(userPane.getRePassword())));
                }
            };

            // Only OK carries the OK_BUTTON marker; both carry the controller and the empty
            // GUI_MANAGED_STATE_COMPONENTS property.
            btn.putClientProperty("OK_APPLY_BUTTON",
                            objOkApplyStateController);

            if (action instanceof OKAction) {
                btn.putClientProperty("OK_BUTTON", Boolean.TRUE);
            }

            btn.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        } else {
            btn = super.getButtonForAction(action);
        }

        return btn;
    }

    /**
     * Returns the first group named exactly "CC Users", or null if there is none.
     */
    private UserGroup findCcUsersGroup(Collection collUserGroups) {
        Iterator iter = collUserGroups.iterator();
        
        while ( iter.hasNext() ) {
            UserGroup userGroup = (UserGroup) iter.next();
            String tmpGroupName = userGroup.getName();
            if ( "CC Users".equals( tmpGroupName )) {
                return userGroup;
            }
        }
        
        return null;
    }

    public String getTitle() {
        return ctx.getResourceBundle().getString("main_add_user");
    }

    /**
     * Runs Apply, then chooses the next wizard step from its result.
     */
    private class OKAction extends GuidedOKHeavyAction {

        public OKAction(CCContext ctx, GuidedHeavyAction applyAction) {
            super(ctx, applyAction);
        }

        /**
         * clearFields is held false only while applyAction.execute runs and is set back to true
         * after it.
         */
        public Object execute() {
            clearFields = false;
            Object result = applyAction.execute();
            clearFields = true;
            // Boolean.FALSE, which Apply returns when the user could not be added or its options
            // failed, keeps the wizard on this step.
            if (result instanceof Boolean && Boolean.FALSE.equals(result)) {
                return result;
            }

            // A null result goes to the next step. Any other result, including Boolean.TRUE after
            // a successful add or a message String, saves the form state and opens the user
            // summary step.
            if ( ! isIgnoreNextShowPane() ) {
                if (result == null) {
                    ctx.getGuidedSetup().getContext().gotoNext();
                } else {
                    saveAllComponentsState(); // we should "save" all data so the next back-next actions would preserve what was entered 
                    ctx.getGuidedSetup().getContext().gotoUserSummaryStep();
                }
            }
            return result;
        }

    }

    /**
     * Adds the user and also serves as the Validator whose validate checks the form;
     * shouldDisplayMessage tells the caller whether to show the text validate returned.
     */
    private class ApplyHeavyAction extends GuidedHeavyAction implements Validator {

        /**
         * True until an invalid email has been reported once; validate uses it to stay quiet on
         * the first bad email while the field still has focus.
         */
        private boolean firstTimeEmailError = true;
        
        /**
         * Reset to true at the start of each validate and set false only for the silent email
         * case.
         */
        private boolean shouldDisplayMessage = true;
        
        public ApplyHeavyAction(CCContext ctx, String name) {
            super(ctx, name);
        }

        public String getStatusMessage() {
            return ctx.getResourceBundle().getString("stm_add_user");
        }

        /**
         * Returns a message String if no group is chosen, false if addUser gives null, otherwise
         * whether storing the user options worked.
         */
        public Object execute() {

            UserGroup selectedUserGroup =
                            userPane.getSelectedUserGroup();
            if (selectedUserGroup == null) {
                return resource
                                .getString("dem_add_user_with_no_group");
            }

            UserGroupPK selectedGroupPk =
                            (UserGroupPK) selectedUserGroup.getPrimaryKey();

            User usr = userPane.extractUser();
            // The User returned by addUser replaces the one from the form, and its primary key is
            // used for the options and the guided context.
            usr = ctx.getAccess().getUserAccess().addUser(usr, selectedGroupPk);
            if (usr == null) {
                return false;
            }
            UserPK userPK = (UserPK) usr.getPrimaryKey();
            Collection colUserOptions = userPane.getUserOptions(userPK);
            // The result of storing options becomes the return value, so a user can be created
            // while the call still returns false.
            boolean optionsSuccess =
                            ctx.getAccess().getUserAccess().setAllUserOptions(
                                            userPK, colUserOptions, false);

            UserGroupWithPoliciesAndPermissions userGroupWithPoliciesAndPermissions = 
                null;
            // Groups created earlier in this wizard are skipped here; an existing group is added
            // to the context once, with its appliance policies and no permissions.
            if (!guidedContext.isGroupNew(selectedGroupPk)) {
                Collection collGroupPolicies =
                                ctx.getAccess().getPolicyAccess()
                                                .getAppliancePoliciesForUserGroup(
                                                                (UserGroupPK) selectedUserGroup
                                                                                .getPrimaryKey());
                userGroupWithPoliciesAndPermissions =
                                new UserGroupWithPoliciesAndPermissions(
                                                selectedUserGroup,
                                                collGroupPolicies, null);
                if (!guidedContext
                                .isGroupAlreadyAddedInContext(selectedUserGroup)) {
                    guidedContext
                                    .addUserGroupWithPoliciesAndPermissons(
                                                    userGroupWithPoliciesAndPermissions,
                                                    false);
                }
            }

            String groupName = selectedUserGroup != null 
                                    ? selectedUserGroup.getName() 
                                    : null;
                                    
            guidedContext.addUser(userPK.getUid(), groupName);
            
            // The form is cleared and the success message shown only when the options were stored
            // and clearFields is true.
            if (optionsSuccess && clearFields) {
                userPane.clear();
                guidedContext.getStatusBar().setText(resource.getString("msg_save_successful"));
                ctx.getGuidedSetup().setInvitationMessageToContainer();
            }

            return optionsSuccess;

        }

        /**
         * Returns null when all fields are valid, otherwise the first failing rule's message; the
         * empty string is returned only in the silent email case.
         */
        public String validate() {
            
            shouldDisplayMessage = true;
            String name = userPane.getUserName();
            String fullName = userPane.getFullName();
            String newPass = userPane.getPassword();
            String reNewPass = userPane.getRePassword();
            String date = userPane.getPassExpirationPeriod();
            String userEmail = userPane.getEmail();

            // invalid username
            if (ValidationUtils.checkEmptyString(name)) {
                return resource.getString("hdr_add_user_miss_name");
            }

            // The username's format is checked even for remote-login users; only its length check
            // depends on remote login.
            if (!ValidationUtils.validateUsername(name)) {
                return resource.getString("hdr_add_user_name_invalid");
            }

            if (!ValidationUtils.validateFullName(fullName)) {
                return resource.getString("hdr_add_full_name_invalid");
            }

            // password rules (strong or non strong)
            if (newPass.length() != 0) {
                // Password rules apply only to a non-empty password; an empty one is handled
                // below, where remote-login users may leave it empty. With strong passwords on,
                // the class checks come first, then the max length, then a fixed minimum of 8. For
                // example, "Abc1!" passes all four class checks but fails the minimum, giving the
                // min-length message with 8.
                if (strongPasswordRequired) {

                    // Must contain lower case letter
                    if (strongPasswordContainsLowerCase
                            && !ValidationUtils.matchesPattern(newPass, lowerCasePattern)) {
                        return resource.getMessage("hdr_password_contains_special_chars",
                                        new String[] { strongPassMessage.toString() });
                    }

                    // Must contain upper case letter
                    if (strongPasswordContainsUpperCase
                            && !ValidationUtils.matchesPattern(newPass, upperCasePattern)) {
                        return resource.getMessage("hdr_password_contains_special_chars",
                                        new String[] { strongPassMessage.toString() });
                    }

                    // Must contain number
                    if (strongPasswordContainsNumber
                            && !ValidationUtils.matchesPattern(newPass, numberPattern)) {
                        return resource.getMessage("hdr_password_contains_special_chars",
                                        new String[] { strongPassMessage.toString() });
                    }

                    // Must contain special character
                    if (strongPasswordContainsSpecialChar
                            && !ValidationUtils.matchesPattern(newPass, specialCharPattern))
                    {
                        return resource.getMessage("hdr_password_contains_special_chars",
                                        new String[] { strongPassMessage.toString() });
                    }

                    // The strong-password max length is enforced here as well as by setMaxLength
                    // on the password fields in loadData.
                    if (newPass.length() > strongPasswordMaxLength) {
                        return resource.getMessage("hdr_password_max_length",
                                        new Object[] { new Integer(strongPasswordMaxLength) });
                    }

                    if (newPass.length() < 8) {
                        return resource.getMessage("hdr_password_min_length",
                                        new Object[] { new Integer(8) });
                    }
                } else {
                    // Without strong passwords only the configured length range applies, for
                    // example 6 to 16 when the defaults were never replaced.
                    if (newPass.length() < iNonStrongPasswordMinLength) {
                        return resource.getMessage("hdr_password_min_length", new Object[] { new Integer(
                            iNonStrongPasswordMinLength) });
                    }
                    if (newPass.length() > iNonStrongPasswordMaxLength) {
                        return resource.getMessage("hdr_password_max_length", new Object[] { new Integer(
                            iNonStrongPasswordMaxLength) });
                    }
                }
            }

            // Local-login users need a username of valid length, a password and a matching
            // confirmation; remote-login users skip all of these.
            if (!userPane.isRemoteLoginSelected()) {

                // username too short or too long
                if (!ValidationUtils.isLengthBiggerThan(name, MIN_USERNAME_LENGTH))
                    return resource.getString("hdr_add_user_name_short");
                if (!ValidationUtils.isLengthLesserThan(name, MAX_USERNAME_LENGTH))
                    return resource.getString("hdr_add_user_name_long");
                
                // missing password values
                if (ValidationUtils.checkEmptyString(newPass)) {
                    // The strong-password variant names the required classes, so the user learns
                    // them before typing.
                    if (strongPasswordRequired) {
                        return resource
                                        .getMessage(
                                                        "hdr_strong_password_missing",
                                                        new String[] { strongPassMessage
                                                                        .toString() });
                    } else {
                        return resource.getString("hdr_password_missing");
                    }
                }

                if (ValidationUtils.checkEmptyString(reNewPass)) {
                    return resource
                                    .getString("hdr_password_conf_missing");
                }

                // password and password confirmations do not match
                if (!newPass.equals(reNewPass)) {
                    // The confirmation is compared exactly, case included, and only after both
                    // fields are known to be non-empty.
                    return resource.getString("hdr_password_confirm");
                }

            }

            // missing password expiration period
            if (userPane.isChangePassPeriodicaly()) {
                // The period must be a whole number from 1 to 365; "0", "400" and "abc" all
                // produce hdr_password_expire_wrong.
                if (date == null || date.length() == 0) {
                    return resource
                                    .getString("hdr_password_expiration_missing");
                }

                Integer passExpiration = null;

                try {
                    passExpiration = new Integer(date);
                } catch (NumberFormatException ig) {

                    return resource.getString("hdr_password_expire_wrong");
                }

                if (passExpiration.intValue() <= 0
                                || passExpiration.intValue() > 365) {

                    return resource.getString("hdr_password_expire_wrong");

                }
            }

            // A blank email is reduced to an empty string, which the later branches treat as no
            // email.
            if ((userEmail != null) && (userEmail.trim().length() == 0)){
        		userEmail = "";
            }

            boolean isEmailValid = ValidationUtils.validateSingleMail(userEmail);
            

            // A bad email is reported if the field has lost focus or was already reported once,
            // and the report marks it as reported. While the field still has focus on the first
            // try, an empty message is returned with shouldDisplayMessage false. A valid or empty
            // email resets the flag.
            if ( userEmail.length() > 0 && !isEmailValid && ( ! userPane.getEmailComponent().hasFocus() || ! firstTimeEmailError)) {
            	firstTimeEmailError = false;
                return resource.getString("hdr_email_error");
            } else if (userEmail.length() > 0 && !isEmailValid) {
            	shouldDisplayMessage = false;
                // the email field still has the focus: fail silently this time
            	return ""; 
            } else if (isEmailValid || userEmail.length() == 0)
            {
            	firstTimeEmailError = true;
            }


            return null;//all is fine
        }

		/**
		 * Read by the caller after validate to decide whether to show the returned text; false
		 * only in the silent email case.
		 */
		public boolean shouldDisplayMessage() {
			return shouldDisplayMessage;
		}

    }

    public String getInvitationMessage() {
        return  ctx.getResourceBundle().getString("hdr_add_user");
    }

    /**
     * Selecting remote login turns off next-login and periodic change and clears the period.
     * Clearing it restores the settings from loadData, with the period set only under strong
     * passwords.
     */
    public void itemStateChanged(ItemEvent e) {
       if( e.getSource().equals(userPane.getRemoteLoginComponent()) ) {
           if( userPane.isRemoteLoginSelected() ) {
               userPane.setChangePassOnNextLogin(false, false);
               userPane.setChangePassPeriodicly(false, false); 
               userPane.setPassExpirationPeriod(null);
           }
           else {
               userPane.setChangePassOnNextLogin(false, true);
               userPane.setChangePassPeriodicly(!strongPasswordRequired, strongPasswordRequired);               
               userPane.setPassExpirationPeriod(strongPasswordRequired ? strongPasswordFrequency : null);
           }
       }        
    }

    /**
     * Brings the form back to a local-login user with the loaded password policy and, if groups
     * are loaded, "CC Users" selected.
     */
    public void setDefaults() {
        
        userPane.getRemoteLoginComponent().setEnabled(true);
        userPane.getRemoteLoginComponent().setSelected(false);         
        userPane.setChangePassOnNextLogin(false, true);      
        userPane.setChangePassPeriodicly(!strongPasswordRequired, strongPasswordRequired);          
        userPane.setPassExpirationPeriod(strongPasswordRequired ? strongPasswordFrequency : null);
        if( collGroups != null ) {
            UserGroup groupCcUsers = findCcUsersGroup(collGroups);
            if (groupCcUsers != null) {
                userPane.selectUserGroup(groupCcUsers);
            }
        }   
    }
   
    /**
     * userPane.reset runs first, so setDefaults applies the wizard defaults over the cleared form.
     */
    public void reset() {
        userPane.reset();
        setDefaults();
    }
    
    /**
     * The Skip button: it throws away the entries and moves on without saving.
     */
    private class CancelAction extends AbstractAction {

        public CancelAction(String name) {
            super(name);
        }

        /**
         * reset runs before gotoNext, so the form is back to its defaults if the operator returns
         * to this step.
         */
        public void actionPerformed(ActionEvent e) {
            reset();
            guidedContext.gotoNext();
        }
    }
}
