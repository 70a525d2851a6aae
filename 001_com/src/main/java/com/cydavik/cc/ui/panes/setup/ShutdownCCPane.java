/*
 * Pane that asks for the current user's password, a broadcast message and a delay in minutes, then
 * schedules a shutdown through the system access layer. The OK button runs an inner progress
 * action that also validates the fields, and a StateController enables the button only while
 * validation returns null. A failed password check returns a message and keeps the pane open. One
 * verification status disables the button through a shared flag. Cancel hides the pane with
 * HideAction, and postExecute resets the fields and the flag after each run of the pane.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ShutdownCCPane extends CCActionPane {
	/* action buttons */
    private JButton btnShutdown;
    /**
     * Shared with the inner action: while false, validate returns a non-null empty string, so the
     * state controller keeps the button disabled. postExecute sets it back to true.
     */
    private boolean enableShutdownButtonFlag = true;
    private JButton btnCancel;

    private JLabel lblPassword;
    private LimitedLengthPasswordField pfPassword;

    private JLabel lblMessage;
    private JTextField tfMessage;

    private JLabel lblClock;
    private JTextField tfClock;

    /**
     * Multiplier from the minutes typed in tfClock to the value passed to shutdownCommandCenter;
     * 10 minutes becomes 600.
     */
    private static final int ONE_MINUTE = 60;
	private ShutdownCCHeavyAction shutdownCCHeavyAction;

    public ShutdownCCPane(CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "shutdownCC.html"); //$NON-NLS-1$
    }

    @Override
	public void initComponents() {

        lblPassword = new JLabel(resource.getString("fld_password_required"));
        this.add(lblPassword, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 2, 2, 2), 0, 0));

        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "shutdownCC.html#password"); //$NON-NLS-1$
        this.add(pfPassword, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 0, 2, 2), 0, 0));

        lblMessage = new JLabel(resource.getString("fld_broadcast_message"));
        this.add(lblMessage, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 2, 2, 0), 0, 0));

        tfMessage = new BTextField();
        Dimension dimension = tfMessage.getPreferredSize();
        dimension.width = 20;
        tfMessage.setPreferredSize(dimension);
        tfMessage.putClientProperty("help_page", "shutdownCC.html#message"); //$NON-NLS-1$
        this.add(tfMessage, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 0, 2, 2), 0, 0));

        lblClock = new JLabel(resource.getString("fld_shutdown_after"));
        this.add(lblClock,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 2, 2, 0), 0, 0));

        // The delay field is built with bounds 0 and 720; its text is read as minutes.
        tfClock = new IntTextField(0, 720);
        tfClock.putClientProperty("help_page", "shutdownCC.html#clock"); //$NON-NLS-1$
        this.add(tfClock, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        		new Insets(2, 0, 2, 2), 0, 0));

        shutdownCCHeavyAction = new ShutdownCCHeavyAction();
        btnShutdown = new JButton(shutdownCCHeavyAction);
        btnShutdown.putClientProperty("help_page", "shutdownCC.html#shutdownButton"); //$NON-NLS-1$
       	StateController objOkApplyStateController = new StateController(btnShutdown,  ctx) {

			@Override
			public boolean isSaveRequired() {
				// Any non-null validation result, including the "" returned while disabled, counts
				// as not ready.
				if  ( shutdownCCHeavyAction.validate() != null )
					return false;
				else
					return true;
			}};
		btnShutdown.putClientProperty("OK_APPLY_BUTTON", objOkApplyStateController);
        setEnterButton(btnShutdown);

        // Unlike the restart pane, Cancel hides this pane instead of resetting its fields.
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel"))); //$NON-NLS-1$
        btnCancel.putClientProperty("help_page", "shutdownCC.html#cancelButton");
        setEscapeButton(btnCancel);
        JPanel pnlButtons =
            GUIUtils.constructButtonsPane(new Object[] {
            		btnShutdown, btnCancel
            }, false);

        this.add(pnlButtons, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
        		GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
        		new Insets(0, 0, 4, 5), 0, 0));

        getStateControler().setStateControllerEnabled(false);
    }

    @Override
	public String getTitle() {
        return resource.getString("main_shutdown_command_center"); //$NON-NLS-1$
    }

	/**
	 * Matches the two grid columns, 0 for labels and 1 for fields.
	 */
	public int getColumnsCount() { return 2; }

    @Override
	public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ae.getActionCommand();

        ctx.getOptionComponent().setCursor(
            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * Performs the shutdown as a progress action and serves as the Validator that the button's
     * state controller consults.
     */
    private class ShutdownCCHeavyAction extends CCProgressAction implements Validator {
    	private long shutdownTimeout;
    	/**
    	 * Read through shouldDisplayMessage. validate sets it to true at the start of every call
    	 * and to false only when the password is empty.
    	 */
    	boolean showMessage = true;

    	public ShutdownCCHeavyAction() {
    		super(ShutdownCCPane.this.ctx, ShutdownCCPane.this.resource.getString("btn_ok"));
    	}


		@Override
		protected String getStatusMessage() {
			return null;
		}

		@Override
		protected Object execute() {

			String userName = access.getLoginID().getUsername();
	        String pass = new String(pfPassword.getPassword());
	        // Returns the missing-password message before contacting the server, even though
	        // validate normally blocks this case first.
	        if ( ValidationUtils.checkEmptyString(pass) ) {
		            return resource.getString("hdr_shutdown_cc_password_missing") ;
	        }

	        int status = access.getUserAccess().verifyUserPassword(new UserPK(userName), pass);
	        // A wrong password returns a message and selects the field text, so the user can type
	        // over it.
	        if (status == 1) {
	        	pfPassword.requestFocus();
	        	pfPassword.selectAll();
	        	return resource.getString("msg_password_wrong") ;

	        } else if ( status == 2) {
	        	// Status 2 clears the shared flag and disables the action; it stays off until
	        	// postExecute sets the flag back.
	        	enableShutdownButtonFlag = false;
	            btnShutdown.getAction().setEnabled(enableShutdownButtonFlag);
	            return null;
	        }
	        else {
	            String message = tfMessage.getText().trim();
	            // A blank message falls back to the stock shutdown text. Unlike the restart pane,
	            // it does not add the delay to the message.
	            if ( ValidationUtils.checkEmptyString(message)) {
	            		message = resource.getString("msg_shutdown_default");
	            }

	            String shutdownTimeoutStr = tfClock.getText().trim();

	            // An empty delay field, as postExecute leaves it, means 0; otherwise the trimmed
	            // text must parse as a long.
	            shutdownTimeout = 0;
	            if ( !ValidationUtils.checkEmptyString(shutdownTimeoutStr)){
	            		shutdownTimeout = Long.parseLong(shutdownTimeoutStr);
	            }

	            boolean succ = access.getSystemAccess().shutdownCommandCenter(message, shutdownTimeout * ONE_MINUTE);

	            // On success the shutdown is logged and the status pane reports the delay in
	            // minutes. On failure, focus returns to the password field.
	            if (succ) {
	            	ctx.getLog().logExec("logx_shutdown_cc"); //$NON-NLS-1$
	            	ctx.getStatusPane().setStatus(resource.getMessage("ssm_scheduled_shutdown", new String[]{String.valueOf(shutdownTimeout)}), ""); //$NON-NLS-1$ //$NON-NLS-2$
	            	ctx.getStatusPane().showPane();
	            }
	            else {
		        	pfPassword.requestFocus();
		        	pfPassword.selectAll();
	            }
	            return succ;
	        }

		}

		@Override
		public String validate() {
			// While the button is disabled, returns "" so isSaveRequired stays false, and
			// shouldDisplayMessage then returns false.
			if  ( !enableShutdownButtonFlag )
				return "";
			showMessage = true;
			String pass = new String(pfPassword.getPassword());
	        if ( ValidationUtils.checkEmptyString(pass) ) {
	            showMessage = false;
    		    return resource.getString("hdr_shutdown_cc_password_missing") ;
	        }
	        else {
	            tfClock.getText().trim();

	        	// The untrimmed text is tested, so spaces pass here; execute's trimmed check then
	        	// substitutes the default text.
	        	if ( ValidationUtils.checkEmptyString( tfMessage.getText())) {
	        	    return resource.getString("hdr_shutdown_cc_message_missing");
	        	}
                return null;
	        }
		}

		@Override
		public boolean shouldDisplayMessage() {
			// True only when the button is enabled and the last validate call did not hit the
			// empty-password case.
			if (enableShutdownButtonFlag  &&  showMessage)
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
		return resource.getString("hdr_shutdown_cc_invitation"); //$NON-NLS-1$

	}

	@Override
	protected Object execute() {
		return null;
	}
	
	/**
	 * Resets the pane after each run: it clears the password, restores the default message and
	 * empties the delay, which execute treats as 0. It re-enables the button flag before the base
	 * class finishes.
	 */
	@Override
	protected void postExecute(Object obj) {
		   /* reset state */
		   shouldShowPanel = true;
		   pfPassword.setText("");
		   tfMessage.setText( resource.getString("msg_shutdown_default") );
		   tfClock.setText("");

		   enableShutdownButtonFlag = true;

		   super.postExecute(obj);
	}
	
	@Override
	protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
	}
}
