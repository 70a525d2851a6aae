/*
 * Runs the pane for creating a user account: it loads the password policy from server
 * configuration, fills a user form, checks the input and sends the new user and its options to the
 * server. preExecute selects the manager and compiles the character-class patterns, and execute
 * reads the policy settings and the group list. postExecute then applies that policy to the form,
 * and isValid later relies on the same fields. Each of the two AddUserHeavyAction buttons adds a
 * user: the OK button sends the accumulated history to the status pane and hides the pane, while
 * the Apply button clears the form and keeps adding. An item listener on the remote-login checkbox
 * turns the password-change options on or off.
 */
package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class AddUserPane extends CCActionPane implements ItemListener
{
	private static final long serialVersionUID = 0;
    
	public static final String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";
	public static final String STRONG_PASSWORD_MAX_LENGTH = "STRONG_PASSWORD_MAX_LENGTH";
	public static final String STRONG_PASSWORD_EXPIRATION_FREQUENCY = "STRONG_PASSWORD_EXPIRATION_FREQUENCY";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_NUMBER = "STRONG_PASSWORD_MUST_CONTAIN_NUMBER";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR = "STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR";
	
	public static final int MAX_USERNAME_LENGTH = 64;
	public static final int MIN_USERNAME_LENGTH = 4;
    public static final int MAX_REMOTE_USERNAME_LENGTH = 64;
	
	/**
	 * Password policy state filled by execute and read by postExecute, ClearAction and isValid, so
	 * it reflects the settings from the most recent load of the pane.
	 */
	private boolean strongPasswordRequired;
	private Integer strongPasswordFrequency;
	private int strongPasswordMaxLength;
	private boolean strongPasswordContainsLowerCase;
	private boolean strongPasswordContainsUpperCase;
	private boolean strongPasswordContainsNumber;
	private boolean strongPasswordContainsSpecialChar;
	private Pattern lowerCasePattern;
	private Pattern upperCasePattern;
	private Pattern numberPattern;
	private Pattern specialCharPattern;
	
    private JButton btnAddUser;
    private JButton btnClear;
    private JButton btnApply;
    
    private String strExpirationFormatter;
    private UserGroup group;
    private SimpleDateFormat expirationFormatter;
    /**
     * Accumulates one summary entry per user added through Apply, so that a later OK shows every
     * user added in this session; it is emptied on OK, on a string error and when the pane is
     * hidden.
     */
    private StringBuffer historyBuffer;
    
    private UserPane userPane;

    /**
     * Human-readable list of the required character classes, inserted into the strong-password
     * error messages.
     */
    private StringBuffer strongPassMessage;

    private String m_strHeaderMessage;

    public AddUserPane(CCContext ctx) {
        super(ctx);
		putClientProperty("help_page", "addUser.html");
        strExpirationFormatter  = resource.getString("format_date");
        // Non-lenient parsing rejects out-of-range dates such as a thirteenth month instead of
        // rolling them into the next period.
        expirationFormatter = new SimpleDateFormat(strExpirationFormatter);
        expirationFormatter.setLenient(false);

		historyBuffer   = new StringBuffer();
        strongPassMessage = new StringBuffer();

        historyBuffer.setLength(0);
    }

    public int getColumnsCount() {
		return 3;
	}

    public String getTitle() {
		return resource.getString("main_add_user");
	}

    public void initComponents() {    
	   userPane = new UserPane(ctx,"Add");
       add(userPane,new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,4,5),0,0));
       // Listening on both checkboxes lets itemStateChanged enable or disable the password-change
       // options when remote login is toggled.
       userPane.getRemoteLoginComponent().addItemListener(this);
       userPane.getChangePassOnNextLoginComponent().addItemListener(this);
       
       // The OK and Apply buttons share one action class; the button label passed here becomes
       // commandName, which later decides whether the pane closes or stays open for another entry.
       btnAddUser = new JButton(new AddUserHeavyAction(resource.getString("btn_ok")));
       btnAddUser.putClientProperty("help_page", "addUser.html#addUserButton");
       setEnterButton(btnAddUser);
       
       btnApply = new JButton(new AddUserHeavyAction(resource.getString("btn_apply")));
       btnApply.putClientProperty("help_page", "addUser.html#applyButton");
       
       btnAddUser.putClientProperty("GUI_MANAGED_STATE_COMPONENTS","");
       btnApply.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT","");
       btnApply.putClientProperty("GUI_MANAGED_STATE_COMPONENTS","");
       
       StateController objOkApplyStateController = new StateController(this, ctx) {
		
		@Override
		public boolean isSaveRequired() {
			// OK and Apply count as needing a save only when a user name is entered and either
			// remote login is selected, which needs no password, or both password fields are
			// filled and equal. For example, passwords "abc" and "abd" leave the buttons in the
			// not-required state.
			return !ValidationUtils.checkEmptyString(userPane.getUserName()) &&   
			(userPane.getRemoteLoginComponent().isSelected() ||
			(!ValidationUtils.checkEmptyString(userPane.getPassword()) && 
			!ValidationUtils.checkEmptyString(userPane.getRePassword()) && userPane.getPassword().equals(userPane.getRePassword())));
		}
       };
       
       btnAddUser.putClientProperty("OK_APPLY_BUTTON",objOkApplyStateController);
       btnAddUser.putClientProperty("OK_BUTTON", Boolean.TRUE);
       btnApply.putClientProperty("OK_APPLY_BUTTON",objOkApplyStateController);
       
       btnClear = new JButton(new ClearAction(ctx, resource.getString("btn_clear")));
       setEscapeButton(btnClear); //The Escape key should work for the clear button as well.
       
       JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnAddUser, btnApply, btnClear}, false);
       add(pnlButtons,
               new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.SOUTHEAST, 
                                      GridBagConstraints.NONE, new Insets(0,0,4,5), 0, 0)
        );      
    }

    /**
     * Runs before execute: it records the selected group and the current clock time as the last
     * password change, and it compiles the patterns isValid uses.
     */
    protected void preExecute() {
        ctx.getMainPane().selectManager(2);
        super.preExecute();
        group = pnlMain.getSelectedUserGroup();
        userPane.setLastPasswordChangeCalendar(ctx.getCcClock().getTime());
        lowerCasePattern = Pattern.compile("[a-z]+");
        upperCasePattern = Pattern.compile("[A-Z]+");
        numberPattern = Pattern.compile("[0-9]+");
        // Character class made of a space and the ASCII punctuation symbols, with regex
        // metacharacters escaped.
        specialCharPattern = Pattern.compile("[ !\"#\\$%&'\\(\\)\\*,-./:;<=>?@\\[\\\\\\]\\^_`\\{|\\}~]+");

    }
    
    /**
     * Length bounds for passwords when strong passwords are off; execute resets them to 6 and 16
     * and then overrides them from configuration when the values parse.
     */
    int iMinPassword = 6;
    int iMaxPassword = 16;
    
    /**
     * Loads the password policy and the user groups on the worker side of the pane's load cycle,
     * and returns TRUE for postExecute.
     */
    protected Object execute() {
    	iMinPassword = 6;
    	iMaxPassword = 16;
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
        
        HashMap resultSettings = (HashMap)ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
        if (resultSettings != null) {
        	// Boolean.valueOf yields false for a missing (null) or non-"true" setting, so an
        	// absent flag disables that requirement.
        	strongPasswordRequired = Boolean.valueOf(
        			(String)resultSettings.get(STRONG_PASSWORD_CHECK));
        	strongPasswordContainsLowerCase = Boolean.valueOf(
        			(String)resultSettings.get(STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER));
        	strongPasswordContainsUpperCase = Boolean.valueOf(
        			(String)resultSettings.get(STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER));
        	strongPasswordContainsNumber = Boolean.valueOf(
        			(String)resultSettings.get(STRONG_PASSWORD_MUST_CONTAIN_NUMBER));
        	strongPasswordContainsSpecialChar = Boolean.valueOf(
        			(String)resultSettings.get(STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR));
        	strongPassMessage = new StringBuffer();
        	// Builds the requirement sentence from the enabled classes. With all four enabled the
        	// result is "lower, upper, number and char", and with only lower and upper enabled it
        	// is "lower and upper", each word standing for its resource text.
        	if (strongPasswordRequired) {
        		if (strongPasswordContainsLowerCase) {
        			strongPassMessage.append(resource.getString("hdr_password_lower"));
        		}
        		if (strongPasswordContainsUpperCase) {
        			if (strongPassMessage.length() > 0) {
        				// The comma is used only when both later items will follow, so that the
        				// last pair is always joined by "and".
        				String delim = (strongPasswordContainsNumber && strongPasswordContainsSpecialChar) ? ", " : (" " + resource.getString("msg_and") + " ");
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
        		if (strongPasswordContainsSpecialChar) {
        			if (strongPassMessage.length() > 0) {
        				strongPassMessage.append(" " + resource.getString("msg_and") + " ");
            			strongPassMessage.append(resource.getString("hdr_password_char"));
        			} else {
            			strongPassMessage.append(resource.getString("hdr_password_char"));
        			}
        		}
        	} else {
        		// Just a minimum number of characters
        		try {
        			// Integer.parseInt throws NumberFormatException for a missing (null) value as
        			// well as for bad text. If the minimum fails to parse, neither bound changes.
        			// If only the maximum fails, the new minimum is kept with the default maximum
        			// of 16.
        			iMinPassword =Integer.parseInt((String)resultSettings.get(NON_STRONG_PASSWORD_MIN_LENGTH));
        			iMaxPassword =Integer.parseInt((String)resultSettings.get(NON_STRONG_PASSWORD_MAX_LENGTH));
        		}
        		catch (NumberFormatException numberExc) {
        			
        		}
        	}
        	try {
        		// Parsed even when strong passwords are off, although only the strong branches of
        		// postExecute and isValid use it.
        		strongPasswordMaxLength = Integer.parseInt(
        				(String)resultSettings.get(STRONG_PASSWORD_MAX_LENGTH));
        	} catch (NumberFormatException e) {
            	strongPasswordMaxLength = 16; // def. value for this param is 16
        	}
        	try {
        		strongPasswordFrequency = Integer.valueOf(
        				(String)resultSettings.get(STRONG_PASSWORD_EXPIRATION_FREQUENCY));
        	} catch (NumberFormatException e) {
                strongPasswordFrequency = new Integer(365); // def. value for this param is 365
        	}
        } else {
        	// When no configuration is returned, the strictest policy is assumed: every character
        	// class is required, with a maximum length of 16 and expiry after 365 days. The
        	// message is built with the same wording as the fully enabled case above.
        	strongPasswordRequired = true;
        	strongPasswordContainsLowerCase = true;
        	strongPasswordContainsUpperCase = true;
        	strongPasswordContainsNumber = true;
        	strongPasswordContainsSpecialChar = true;
        	strongPasswordMaxLength = 16;
        	strongPasswordFrequency = new Integer(365);
        	strongPassMessage = new StringBuffer();
        	strongPassMessage.append(resource.getString("hdr_password_lower") + ", ");
        	strongPassMessage.append(resource.getString("hdr_password_upper") + ", ");
        	strongPassMessage.append(resource.getString("hdr_password_number") + " " + resource.getString("msg_and") + " ");
        	strongPassMessage.append(resource.getString("hdr_password_char"));
        }
        Collection groups = ctx.getAccess().getUserGroupAccess().getAllUserGroups();
        Iterator iterator = groups.iterator();
        // Removes the first group named "CC Super-User" so it cannot be offered for new users. The
        // break stops the iteration right after the removal, so the iterator is never advanced
        // over the changed collection. The loop also overwrites the group field with the last
        // group it examined.
        while (iterator.hasNext()){
        	group = (UserGroup)iterator.next();
        	if (group.getName().equals("CC Super-User")){
        		groups.remove(group);
                break;
        	}
        }
        userPane.setGroups(groups);
        return Boolean.TRUE;
    }

    /**
     * Runs after execute: it resets the form and then applies the loaded policy. Periodic password
     * change is forced when strong passwords are required, and change on next login starts
     * enabled.
     */
    protected void postExecute(Object obj) {
        userPane.reset();
        userPane.setUseStrongPass(strongPasswordRequired);
        userPane.setChangePassPeriodicly(!strongPasswordRequired,strongPasswordRequired);
        userPane.setChangePassOnNextLogin(true,true);
        if (strongPasswordRequired) {
            userPane.setPassExpirationPeriod(strongPasswordFrequency);
            // Caps typing in both password fields at the configured strong maximum, so over-length
            // input is blocked at entry as well as in isValid.
            userPane.getPasswordComponent().setMaxLength(strongPasswordMaxLength);
            userPane.getRePasswordComponent().setMaxLength(strongPasswordMaxLength);
        }
    	
    	
        UserGroup selectedUserGroup = pnlMain.getSelectedUserGroup();
        userPane.selectUserGroup(selectedUserGroup);
        // Sets the required-info checkbox from the numeric id of the group now selected in the
        // form, which comes from the group selected in the main pane.
        userPane.setIsRequiredUserInfoCheckBox(((UserGroupPK)(userPane.getSelectedUserGroup()).getPrimaryKey()).getId());
        shouldShowPanel = true;
        super.postExecute(obj);       
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /**
     * Dropping the history when the pane is hidden means users added through Apply and then
     * abandoned are not reported by a later OK.
     */
    public void hidePaneDelegated(){
            historyBuffer.setLength(0);
    }

    public void grabFocusDelegated(){
        userPane.focus();
    }

    public void actionPerformed(ActionEvent ae) {
    }
    
    /**
     * Sends the form's options for the new user to the server and shows a server error dialog if
     * the call returns false; the user itself has already been created at that point.
     */
    private void setUserOptions(UserPK userPK) {
    	Collection colSend = userPane.getUserOptions(userPK);
        if (!ctx.getAccess().getUserAccess().setAllUserOptions(userPK,colSend,false)) {
    		GUIUtils.showServerErrorMessage(ctx);
        }
    }
    private void clearData() {
        userPane.clearData();
    }

    public void itemStateChanged(ItemEvent e) {
    	if (e.getSource().equals(userPane.getRemoteLoginComponent())){
    		// Remote login disables both password-change options. Clearing it restores change on
    		// next login and the periodic setting that depends on the policy, matching what
    		// postExecute sets up.
    		if(userPane.isRemoteLoginSelected()){
        		userPane.setChangePassOnNextLogin(false,false);
                userPane.setChangePassPeriodicly(false,false);
        	}
        	else {
        		userPane.setChangePassOnNextLogin(true,true);
                userPane.setChangePassPeriodicly(!strongPasswordRequired,strongPasswordRequired);
        	}
    	}
    	else if (e.getSource().equals(userPane.getChangePassOnNextLoginComponent())){
    	}
    }
    
    /**
     * Resets the form to the state postExecute leaves it in, but it does not reselect a group or
     * reapply the password length limits.
     */
    private class ClearAction extends AbstractAction {
    	private CCContext ctx;
    	public ClearAction(CCContext ctx, String name) {
    		super(name);
    		this.ctx = ctx;
    	}
    	public void actionPerformed(ActionEvent e) {
    		userPane.reset();
            if (strongPasswordRequired) {
                userPane.setPassExpirationPeriod(strongPasswordFrequency);
                userPane.setChangePassPeriodicly(!strongPasswordRequired,strongPasswordRequired);
            }
            userPane.setChangePassOnNextLogin(true,true);
            ctx.getMainPane().setStatus(resource.getString("msg_cleared_successfully"));
    	}
    }
    
    /**
     * Adds one user in the background with progress feedback, and validates the form before
     * running through the Validator interface.
     */
    private class AddUserHeavyAction extends CCProgressAction implements Validator {
        static final long serialVersionUID = 0;
        private boolean firstTimeEmailError = true;
        private String commandName;
        
        public AddUserHeavyAction(String name) {    
        	super(AddUserPane.this.ctx, name);
        	this.commandName = name;
        }
       
        protected String getStatusMessage() {
            return resource.getString("stm_add_user");
        }
        
        /**
         * Returns a message string when no group is selected, which onError shows in the status
         * pane. It returns FALSE when the server refuses the user and null on success. The user is
         * created first, and only then are the log entry, the options and the history written.
         */
        protected Object execute() {
            UserGroup userGroup = userPane.getSelectedUserGroup();
            if (userGroup == null) {
            	return resource.getString("dem_add_user_with_no_group");
            }
            User usr = userPane.extractUser();
            usr = ctx.getAccess().getUserAccess().addUser(usr, 
            							(UserGroupPK)userGroup.getPrimaryKey());
            if (usr == null) {
                return Boolean.FALSE;
            }
            ctx.getLog().logExec("logx_add_user", new Object[]{usr.getUid()});
            setUserOptions((UserPK)usr.getPrimaryKey());
            final String NEW_LINE = "\n";
            final String SPACE = " ";
            // Records the user's uid and group name, followed by a blank line, so that entries
            // from several Apply clicks read as separate blocks.
            historyBuffer.append(
            		resource.getString("ssm_user") + 
                    SPACE + ((UserPK)usr.getPrimaryKey()).getUid() + NEW_LINE);
            historyBuffer.append(resource.getString("ssm_group") + " ");
            historyBuffer.append(userGroup.getName() + NEW_LINE + NEW_LINE);
            // OK publishes the whole history, clears it and closes the pane. Apply only clears the
            // form, so the history keeps growing until OK is used.
            if (commandName.equals(resource.getString("btn_ok"))) {
            	ctx.getStatusPane().setStatus(historyBuffer.toString(), resource.getString("ssm_add_user"));
            	historyBuffer.setLength(0);
            	hidePane();
            	ctx.getStatusPane().showPane();
            } else if (commandName.equals(resource.getString("btn_apply"))) {
            	clearData();
            	ctx.getMainPane().setStatus(resource.getString("msg_save_successful"));
            }
            return null;
        }
        
        /**
         * Apply keeps its "saved successfully" status text instead of letting the base class
         * replace it.
         */
        protected void postExecute(Object obj) {
        	boolean keepPreviosStatusBarMessage = false;
        	if (commandName.equals(resource.getString("btn_apply"))) {
        		keepPreviosStatusBarMessage = true;
            }
            postExecute(obj, null, keepPreviosStatusBarMessage);            
        }
        
        /**
         * String results are validation-style messages from execute: they go to the status pane
         * and the pending history is dropped. Any other value is left to the base class.
         */
        protected void onError( Object obj ) {
            if( obj instanceof String ) {
                ctx.getStatusPane().setStatus( obj.toString(),
                                               resource.getString("ssm_add_user") );
                historyBuffer.setLength(0);
                ctx.getStatusPane().showPane();
            } else {
                super.onError( obj );
            }
        }
        
        /**
         * Returns the first validation failure or null. The header field is cleared after each
         * call, so getInvitationMessage then shows the default header.
         */
        public String validate() {
        	String strValidateMessage = isValid();
            m_strHeaderMessage = strValidateMessage;
        	m_strHeaderMessage = null;
        	return strValidateMessage;
        }

        /**
         * Checks fields in a fixed order and returns the message for the first failure only: name,
         * full name, password rules, password presence and confirmation, expiry period, email and
         * group.
         */
        public String isValid() {
        
            String name = userPane.getUserName();
            String fullName = userPane.getFullName();
            String newPass = userPane.getPassword();
            String reNewPass = userPane.getRePassword();
            String date = userPane.getPassExpirationPeriod();
            String userEmail = userPane.getEmail();
            
            if (ValidationUtils.checkEmptyString(name)) {
            	return resource.getString("hdr_user_name_empty");
            }
            // Local users need 4 to 64 characters. Remote users have no minimum beyond being
            // non-empty, and their maximum is also 64.
            if (!userPane.isRemoteLoginSelected()){
            	if (name.length() < MIN_USERNAME_LENGTH || name.length() > MAX_USERNAME_LENGTH) {
                	return resource.getString("hdr_user_name_wrong");
                }
            }
            else {
            	if (name.length() > MAX_REMOTE_USERNAME_LENGTH){
            		return resource.getString("hdr_user_name_wrong");
            	}
            }
            if(!ValidationUtils.validateUsername(name)){
            	return resource.getString("hdr_add_user_name_invalid");
            }
        
            if (!ValidationUtils.validateFullName(fullName)){
            	return resource.getString("hdr_add_full_name_invalid");
            }
            
            // The content rules run only when a password was typed. A missing password is handled
            // further down, and only for local users, so a remote user may have an empty password.
            if (newPass.length() != 0) {
	            if (strongPasswordRequired) {
	            	// Each required class must match its pattern, or the same message listing all
	            	// requirements is returned.
	            	if (strongPasswordContainsLowerCase) {
	            		if (!ValidationUtils.matchesPattern(newPass, lowerCasePattern)) {
	                    	return resource.getMessage("hdr_password_contains_special_chars", 
		                    						new String[]{(strongPassMessage.toString())});
	            		}
	            	}
	            	if (strongPasswordContainsUpperCase) {
	            		if (!ValidationUtils.matchesPattern(newPass, upperCasePattern)) {
	                    	return resource.getMessage("hdr_password_contains_special_chars", 
		                    						new String[]{(strongPassMessage.toString())});
	            		}
	            	}
	            	if (strongPasswordContainsNumber) {
	            		if (!ValidationUtils.matchesPattern(newPass, numberPattern)) {
	                    	return resource.getMessage("hdr_password_contains_special_chars", 
		                    						new String[]{(strongPassMessage.toString())});
	            		}
	            	}
	            	if (strongPasswordContainsSpecialChar) {
	            		if (!ValidationUtils.matchesPattern(newPass, specialCharPattern)) {
	                    	return resource.getMessage("hdr_password_contains_special_chars", 
		                    						new String[]{(strongPassMessage.toString())});
	            		}
	            	}
		            // The maximum is checked before the fixed minimum of 8. For example, with a
		            // maximum of 16, "Abc1!" passes every class check and then fails the minimum,
		            // and a 20-character password fails the maximum first.
		            if (newPass.length() > strongPasswordMaxLength) {
		            	return resource.getMessage("hdr_password_max_length", 
		                				new Object[]{new Integer(strongPasswordMaxLength)});
		            }
		            if (newPass.length() < 8 ) {// strong passwords need at least 8 characters
		            	return resource.getMessage("hdr_password_min_length", 
		                				new Object[]{new Integer(8)});
		            }
	            } 
	            else {
	            	// Uses the bounds loaded by execute; with the defaults, a 5-character password
	            	// fails the minimum of 6 and a 17-character one fails the maximum of 16.
	            	if (newPass.length() < iMinPassword) { 
		            	return resource.getMessage("hdr_password_min_length", 
		                				new Object[]{new Integer(iMinPassword)});
		            }
		            if (newPass.length() > iMaxPassword) {
		            	return resource.getMessage("hdr_password_max_length", 
		                				new Object[]{new Integer(iMaxPassword)});
		            }
	            	
	            }
            }
            if (!userPane.isRemoteLoginSelected()){
            	// For local users a password and a matching confirmation are required, and the
            	// missing-password message names the strong requirements when they apply.
            	if (ValidationUtils.checkEmptyString(newPass)) {
	            	if (strongPasswordRequired) {
	                	return resource.getMessage("hdr_strong_password_missing", 
	                    						new String[]{(strongPassMessage.toString())});
	            	}
	            	return resource.getString("hdr_password_missing");
	            }
	            else if (ValidationUtils.checkEmptyString(reNewPass)) {
	           		return resource.getString("hdr_password_conf_missing");
	            }
	            else if (!newPass.equals(reNewPass)){
	            	return resource.getString("hdr_password_confirm");
	            }
            }
            
    		// The expiry period must parse as an integer from 1 to 365 days: "0", "400" and "abc"
    		// are all rejected, while "30" passes.
    		if (userPane.isChangePassPeriodicaly()){
    			if (date == null || date.length() == 0){
    				return resource.getString("hdr_password_expiration_missing");
    			}
    			Integer passExpiration = null;
    			try{
    				passExpiration = new Integer(date);
    			}
    			catch (java.lang.NumberFormatException ex){
    				return resource.getString("hdr_password_expire_wrong");
    			}

    			if (passExpiration.intValue() <= 0 || passExpiration.intValue() > 365) {
    		    	return resource.getString("hdr_password_expire_wrong");
    		    }
    		}
    		
    		// A whitespace-only email is treated as empty, and so as valid.
    		if(userEmail != null && userEmail.trim().length() == 0){
    			userEmail = "";
    		}
    		boolean isEmailValid = ValidationUtils.validateSingleMail(userEmail);
			// While the email field has focus, an invalid address is not reported until one error
			// has been shown with focus elsewhere. After that it is reported even while focused.
			// Once the email is valid or empty, the flag is set back.
			if (userEmail.length() > 0 && isEmailValid == false
					&& (!userPane.getEmailComponent().hasFocus() || !firstTimeEmailError)) {
				firstTimeEmailError = false;
				return resource.getString("hdr_email_error");
			}
			else if(isEmailValid || userEmail.length() == 0) {
				firstTimeEmailError = true;
			}
			// Repeats the group check that execute also makes, so that validation fails before the
			// action starts.
			if(userPane.getSelectedUserGroup() == null){
				return resource.getString("hdr_empty_user_group_error");
			}

            return null;
        }//isValid
        
        public boolean shouldDisplayMessage(){
        	return true;
        }
        
	}//Class AddUserHeavyAction

    
    /**
     * Returns the header text for the pane, using the stored validation message if one is set and
     * the generic add-user header otherwise.
     */
    public String getInvitationMessage(){
    	if(m_strHeaderMessage != null){
    		return m_strHeaderMessage; 
    	}
    	
    	return resource.getString("hdr_add_user");
    }

    /**
     * Setting keys for the length bounds used when strong passwords are off; execute requests them
     * together with the strong-password keys.
     */
    public static final String NON_STRONG_PASSWORD_MIN_LENGTH = "NON_STRONG_PASSWORD_MIN_LENGTH";
    public static final String NON_STRONG_PASSWORD_MAX_LENGTH = "NON_STRONG_PASSWORD_MAX_LENGTH";
}
