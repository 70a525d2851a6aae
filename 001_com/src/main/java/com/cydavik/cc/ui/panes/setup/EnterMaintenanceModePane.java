/*
 * Pane that puts the system into maintenance mode. It collects the user's password, a broadcast
 * message and a delay in minutes. On OK, a progress action validates the input and re-verifies the
 * password for the logged-in user. It then asks for confirmation and requests maintenance mode
 * with the delay converted to seconds. On success, it logs the action and shows an immediate or
 * scheduled status. Every time the pane is loaded, postExecute clears the password and refills the
 * message and delay with their defaults.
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
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EnterMaintenanceModePane extends CCActionPane {
	private JButton btnOk;
	private JButton btnCancel;
	private JLabel lblMessage;
	private JTextField tfMessage;
	private JLabel lblClock;
	private JTextField tfClock;
	/**
	 * Delay in minutes; it is reset and re-parsed from tfClock on each OK and used for the request
	 * and the status text.
	 */
	private int interval;

	/**
	 * Seconds per minute, used to convert the entered delay into seconds.
	 */
	private static final int ONE_MINUTE = 60;
	/**
	 * Delay in minutes prefilled each time the pane loads.
	 */
	private static final int DEFAULT_TIMEOUT = 5;
	private LimitedLengthPasswordField pfPassword;

	public EnterMaintenanceModePane(final CCContext ctx) {
		super(ctx);
        putClientProperty("help_page", "enterMaintenanceMode.html");
	}

	@Override
	public void initComponents() {
		final JLabel lblPassword = new JLabel(resource
				.getString("fld_password_required")); //$NON-NLS-1$
		add(lblPassword, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "resetCC.html#password");
		add(pfPassword, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		lblMessage = new JLabel(resource.getString("fld_broadcast_message")); //$NON-NLS-1$
		add(lblMessage, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		tfMessage = new BTextField();
        tfMessage.putClientProperty("help_page", "enterMaintenanceMode.html#message");
		add(tfMessage, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		lblClock = new JLabel(
				resource.getString("fld_enter_maintenance_mode_after"));
		add(lblClock, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		tfClock = new IntTextField(0, 720);
        tfClock.putClientProperty("help_page", "enterMaintenanceMode.html#clock");
		add(tfClock, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		btnOk = new JButton(new EnterMaintenanceModeHeavyAction());
        btnOk.putClientProperty("help_page", "enterMaintenanceMode.html#okButton");
        // The OK button is linked to this pane's state controller through a client property.
        btnOk.putClientProperty("OK_APPLY_BUTTON", getStateControler());

		btnCancel = new JButton(new HideAction(this, resource
				.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "enterMaintenanceMode.html#cancelButton");

        final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOk, btnCancel },
        		false);
		// The button row spans both columns, and its weight of 1.0 with SOUTHEAST anchoring pushes
		// it to the bottom-right corner.
		add(
				pnlButtons,
				new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
						new Insets(0, 0, 4, 5), 0, 0));

	}

	@Override
	public String getTitle() {
		return resource.getString("main_enter_maintenance_mode"); //$NON-NLS-1$
	}

	public int getColumnsCount() {
		return 2;
	}

	public void actionPerformed(final ActionEvent ae) {
	}

	// ////////////////////
	// ACTION
	// ////////////////////
	private class EnterMaintenanceModeHeavyAction extends CCProgressAction
			implements Validator {

		public EnterMaintenanceModeHeavyAction() {
			super(EnterMaintenanceModePane.this.ctx, resource.getString("btn_ok")); //$NON-NLS-1$
		}

		/**
		 * The status text is set by hand, in ShowDialog and on success, so no automatic message is
		 * supplied.
		 */
		@Override
		protected String getStatusMessage() {
			// setting of status is handled manually
			return null;
		}

		@Override
		protected Object execute() {
			// The password is checked again against the logged-in user before anything else
			// happens.
			final int status = access.getUserAccess().verifyUserPassword(
					new UserPK(getUsername()), getPassword());
			// 1: wrong credentials, 2: system error
			if (status == 1) {
				// Focusing and selecting the password field lets the user type a new password over
				// the wrong one straight away.
				pfPassword.requestFocus();
				pfPassword.selectAll();
				return resource.getString("msg_password_wrong"); //$NON-NLS-1$
			} else if (status == 2) {
				// A system error returns null and shows no message from this pane.
				return null;
			}			
			
			String message = tfMessage.getText().trim();

			// A message that is empty after trimming is replaced by the default broadcast text.
			if (ValidationUtils.checkEmptyString(message))
				message = resource.getString("msg_enter_maintenance_mode_default");
			
			final String intervalStr = tfClock.getText().trim();
			// The value is reset on every run. An empty field means 0, which requests maintenance
			// mode immediately.
			interval = 0;
			if (!ValidationUtils.checkEmptyString(intervalStr))
				interval = Integer.parseInt(intervalStr);

			// ShowDialog runs on the current thread. Progress is started in the status bar after
			// the answer, whether or not the answer is Yes.
			final int option = new ShowDialog().show();
			if (option != JOptionPane.YES_OPTION) {
				// user cancel operation
				return null;
			}			
			
			// The delay is sent in seconds: 5 minutes becomes 300.
			boolean succ = access.getSystemAccess().enterMaintenanceMode(interval*ONE_MINUTE,
					message);

			if (succ) {
				ctx.getLog().logExec("logx_enter_maintenance_mode");
				// A zero delay reports immediate maintenance; otherwise the scheduled message
				// includes the number of minutes.
				if(interval==0)
					ctx.getStatusPane().setStatus(resource.getString("ssm_enter_maintenance_mode"), "");
				else
					ctx.getStatusPane().setStatus(resource.getMessage("ssm_scheduled_maintenance_mode",
							new String[] {String.valueOf(interval)}), "");
				ctx.getStatusPane().showPane();
			}
			// The Boolean result is the value returned by the progress action; false means the
			// system did not enter maintenance mode.
			return succ;
		}

		@Override
		public boolean shouldDisplayMessage() {
			// The result is always reported to the user.
			return true;
		}

		// ////////////////
		// VALIDATION
		// ////////////////
		public String validate() {
			// password empty
			final String pass = new String(pfPassword.getPassword());
			// An empty password blocks OK and shows the invitation text as the reason.
			if (ValidationUtils.checkEmptyString(pass)) {
				return resource
						.getString("hdr_enter_maintenance_mode_invitation");
			}			

			// it is necessary to enter message
			final String message = tfMessage.getText();

			// A message is required, even though execute would substitute the default if it were
			// blank.
			if (ValidationUtils.checkEmptyString(message)) {
				return resource.getString("hdr_mainterance_mode_message_missing");
			}

			return null;
		}
		
		
		
		/**
		 * Although it implements Runnable, show() calls run() directly and returns the
		 * confirmation answer stored in result.
		 */
		private class ShowDialog implements Runnable {
			private int result;
			public void run() {
				result = JOptionPane.showConfirmDialog(ctx
					.getOptionComponent(), resource
					.getString("msg_enter_maintenance_mode_cont"), //$NON-NLS-1$
					resource.getString("msg_maintenance_mode"), //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				ctx.getMainPane().getStatusBar().startProgressing(
					resource.getString("stm_enter_maintenance_mode_wait"));		
			}
			public int show() {
				run();
				return result;
			}
		}		
	}// end of action

	// ////////////////////
	// ACCESSORS
	// ////////////////////
	private String getPassword() {
		return new String(pfPassword.getPassword());
	}

	private String getUsername() {
		return access.getLoginID().getUsername();
	}

	// ////////////////////
	// INVOKOVANIE
	// ////////////////////
	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_enter_maintenance_mode_invitation");
	}
	
	// ////////////////////
	// MODEL OPERATIONS
	// ////////////////////
	@Override
	protected Object execute() {
		// The pane loads no model data, so postExecute receives null.
		return null;
	}

	@Override
	protected void postExecute(final Object obj) {
		// The password is cleared each time the pane is loaded, so it is never carried over
		// between uses.
		if (pfPassword != null) {
			pfPassword.setText("");
		}
	
		// shouldShowPanel is set to true before the inherited postExecute runs.
		shouldShowPanel = true;	
		
		// set some default values
		tfMessage.setText(resource.getString("msg_enter_maintenance_mode_default"));
		// The delay defaults to 5 minutes.
		tfClock.setText(String.valueOf(DEFAULT_TIMEOUT));
				
		super.postExecute(obj);
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}
}
