/*
 * Pane that asks for the current user's password, a broadcast message and a delay in minutes, then
 * schedules a restart through the system access layer. The OK button is bound to an inner progress
 * action that also acts as the validator. A StateController consults that validator to decide
 * whether the button may fire. The action checks the password before it restarts, and one
 * verification outcome turns the button off until preExecute sets the flag back. Cancel restores
 * the fields to their initial values but leaves the pane open. preExecute resets the fields each
 * time the pane is opened.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RestartCCPane extends CCActionPane {
	static final long serialVersionUID = 0L;
	/* action buttons */
    private JButton btnRestart;
    /**
     * Shared between the inner action and the pane. While false, validate returns an empty
     * non-null string, which keeps the state controller from enabling the button.
     */
    private boolean enableRestarButton = true;
    private JButton btnCancel;

    private JLabel lblPassword;
    private LimitedLengthPasswordField pfPassword;

    private JLabel lblMessage;
    private JTextField tfMessage;

    private JLabel lblClock;
    private JTextField tfClock;

    /**
     * Multiplier that turns the minutes typed in tfClock into the value passed to
     * restartCommandCenter; 5 minutes becomes 300.
     */
    private static final int ONE_MINUTE = 60;
    private RestartCCHeavyAction restartCCHeavyAction;

    public RestartCCPane(CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "restartCC.html"); //$NON-NLS-1$
    }

    @Override
	public void initComponents() {

        lblPassword = new JLabel(resource.getString("fld_password_required"));
        this.add(lblPassword, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 2, 2, 2), 0, 0));

        // The password field is created with a length limit of 64.
        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "restartCC.html#password"); //$NON-NLS-1$
        this.add(pfPassword,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 0, 2, 2), 0, 0));

        lblMessage = new JLabel(resource.getString("fld_broadcast_message"));
        this.add(lblMessage, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 2, 2, 0), 0, 0));

        tfMessage = new BTextField();
        Dimension dimension = tfMessage.getPreferredSize();
        // Narrow preferred width; the weightx of 1.0 below lets the grid stretch the field to the
        // free width instead.
        dimension.width = 20;

        tfMessage.setPreferredSize(dimension);
        tfMessage.putClientProperty("help_page", "restartCC.html#message"); //$NON-NLS-1$
        this.add(tfMessage, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 0, 2, 2), 0, 0));

        lblClock = new JLabel(resource.getString("fld_restart_after"));
        this.add(lblClock,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 2, 2, 0), 0, 0));

        // The delay field is built with bounds 0 and 720; execute reads its text as minutes.
        tfClock = new IntTextField(0, 720);

        tfClock.putClientProperty("help_page", "restartCC.html#clock"); //$NON-NLS-1$
        this.add(tfClock, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 0, 2, 2), 0, 0));

        restartCCHeavyAction = new RestartCCHeavyAction();
        btnRestart = new JButton(restartCCHeavyAction);
        btnRestart.putClientProperty("help_page", "restartCC.html#okButton"); //$NON-NLS-1$
        StateController restartActionController = new StateController(btnRestart,  ctx) {
			@Override
			public boolean isSaveRequired() {
				boolean resp;
				// The button counts as ready only when validate reports no problem. The null
				// branch covers a call made before the action field is assigned.
				if ( restartCCHeavyAction == null  ||   (restartCCHeavyAction != null  &&   restartCCHeavyAction.validate() == null)) {
					resp = true;
				}
				else {
					resp = false;
				}
				return resp;
			}};
		// Registers the controller on the button under the key the framework looks up for OK/apply
		// buttons.
		btnRestart.putClientProperty("OK_APPLY_BUTTON", restartActionController);
        setEnterButton(btnRestart);

        // Cancel here does not close the pane; ClearAction only puts the fields back to their
        // initial values.
        btnCancel = new JButton(new ClearAction(resource.getString("btn_cancel"))); //$NON-NLS-1$
        btnCancel.putClientProperty("help_page", "restartCC.html#cancelButton");
        setEscapeButton(btnCancel);
        JPanel pnlButtons =
            GUIUtils.constructButtonsPane(new Object[] {
            		btnRestart, btnCancel
            }, false);

        this.add(pnlButtons, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
        		GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
        		new Insets(0, 0, 4, 5), 0, 0));

        getStateControler().setStateControllerEnabled(false);
    }

    @Override
	public String getTitle() {
        return resource.getString("main_restart_command_center"); //$NON-NLS-1$
    }

	/**
	 * Matches the two grid columns, 0 for labels and 1 for fields, used by the layout above.
	 */
	public int getColumnsCount() { return 2; }

    @Override
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ctx.getOptionComponent().setCursor(
            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Runs the restart as a progress action and also serves as the Validator that the button's
     * state controller consults.
     */
    private class RestartCCHeavyAction extends CCProgressAction implements Validator {

    	static final long serialVersionUID = 0L;
    	/**
    	 * Last delay in minutes parsed by execute; it is reset to 0 on each run before parsing.
    	 */
    	private long shutdownTimeout;
    	/**
    	 * Read through shouldDisplayMessage. validate sets it false for a missing password and
    	 * true for a missing message, and it keeps its last value between calls.
    	 */
    	boolean showMessage = true;
    	public RestartCCHeavyAction() {
    		super(RestartCCPane.this.ctx, RestartCCPane.this.resource.getString("btn_ok"));
    	}
		@Override
		protected String getStatusMessage() {
			return null;
		}

		@Override
		protected Object execute() {

			String userName = access.getLoginID().getUsername();
	        String pass = new String(pfPassword.getPassword());
	        // Checks the typed password for the logged-in user name; the int status picks one of
	        // the three branches below.
	        int status = access.getUserAccess().verifyUserPassword(new UserPK(userName), pass);
	        if (status == 1) {
	        	pfPassword.requestFocus();
	        	pfPassword.selectAll();
	        	// A wrong password returns a message and refocuses the field with its text
	        	// selected, so the user can type over it.
	        	return resource.getString("msg_password_wrong") ;

	        } else if ( status == 2) {
	        	// Status 2 disables the restart action and clears the shared flag, so later
	        	// validate calls return "" until preExecute sets the flag back.
	        	enableRestarButton = false;
	            btnRestart.getAction().setEnabled(enableRestarButton);
	            return null;
	        }
	        else {
	            String message = tfMessage.getText().trim();
	            // An empty message, or one still equal to either stock default text, is replaced
	            // by a message that includes the delay.
	            if ( ValidationUtils.checkEmptyString(message)
	            		||   message.equals( resource.getString("msg_restart_default") )
	            		||   message.equals( resource.getString("msg_reboot_default") )
	            ){
	                // The delay is inserted from the raw field text, not the trimmed value parsed
	                // below.
	                message = resource.getMessage("msg_restart_default_minutes", new String[]{tfClock.getText()});
	            }

	            String shutdownTimeoutStr = tfClock.getText().trim();

	            // An empty delay field means an immediate request of 0; otherwise the trimmed text
	            // must parse as a long.
	            shutdownTimeout = 0;
	            if ( !ValidationUtils.checkEmptyString(shutdownTimeoutStr)){
	            		shutdownTimeout = Long.parseLong(shutdownTimeoutStr);
	            }

	            boolean succ = access.getSystemAccess().restartCommandCenter(message, shutdownTimeout*ONE_MINUTE);

	            // On success the restart is logged and the status pane shows the scheduled delay
	            // in minutes.
	            if (succ) {
	            	ctx.getLog().logExec("logx_restart_cc"); //$NON-NLS-1$
	            	ctx.getStatusPane().setStatus(resource.getMessage("ssm_scheduled_restart", new String[]{String.valueOf(shutdownTimeout)}), ""); //$NON-NLS-1$ //$NON-NLS-2$
	            	ctx.getStatusPane().showPane();
	            }
	            else {
		        	pfPassword.requestFocus();
		        	pfPassword.selectAll();
	            }
	            // Returns the Boolean result here, a message String on a wrong password, and null
	            // for status 2.
	            return succ;
	        }

		}

		@Override
		public String validate() {

			// Once the restart button is disabled, the empty non-null result keeps the button off,
			// and shouldDisplayMessage then returns false.
			if  ( !enableRestarButton )
				return "";
			String pass = new String(pfPassword.getPassword());
	        if ( ValidationUtils.checkEmptyString(pass) ) {
	            // Hiding this message means an empty password only disables the button, with no
	            // text shown.
	            showMessage = false;
	            return resource.getString("hdr_restart_cc_password_missing") ;
	        }
	        else {
	            tfClock.getText();

	        	// The check uses the untrimmed text, so a message made only of spaces passes
	        	// validation; execute then swaps in the default message.
	        	if ( ValidationUtils.checkEmptyString( tfMessage.getText())) {
	        		showMessage = true;
	        	    return resource.getString("hdr_restart_cc_message_missing");
	        	}
                return null;
	        }
		}

		@Override
		public boolean shouldDisplayMessage() {
			// True only while the button is enabled and the last validate call asked for a visible
			// message.
			if (enableRestarButton  &&  showMessage)
				return true;
			else
				return false;
		}
    }

    @Override
	public void grabFocusDelegated() {
    	pfPassword.grabFocus();
    }

	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_restart_cc_invitation"); //$NON-NLS-1$

	}

	@Override
	public void preExecute() {
		// Runs before each showing: it restores the default fields and re-enables the restart
		// action's flag before the base pre-execution runs.
		setInitialState(resource.getString("msg_restart_default"));
		enableRestarButton = true;
		shouldShowPanel = true;
		super.preExecute();
	}

	@Override
	protected Object execute() {
		return null;
	}
	@Override
	protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
	}

	private class ClearAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		public ClearAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setInitialState(resource.getString("msg_restart_default"));
		}
	}

	/**
	 * Clears the password, sets the given message and sets the delay to "0", which execute parses
	 * as no delay.
	 */
	public void setInitialState(String message) {
		pfPassword.setText("");
		tfMessage.setText( message );
		tfClock.setText("0");
	}
}
