/*
 * Toggles management of the device selected in the main pane: it resumes management when the
 * devices-ports cache reports the appliance stopped, and pauses it otherwise. doInitUILogic reads
 * the device and may ask the user to accept a device restart. The answer is kept in
 * restartConfirmation, which both doNonUILogic and doUpdateUILogic check so that nothing happens
 * after a refusal. Anonymous info providers supply the appliance key to the appliance access calls
 * and, on failure, ask the user what to do next. A resume can prompt for a user name and password
 * in a modal dialog, and a pause can ask whether to force it.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;
import com.cydavik.cc.ui.panes.devices.misc.PauseManagementInfoProvider;
import com.cydavik.cc.ui.panes.devices.misc.ResumeManagementInfoProvider;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class PauseResumeDeviceAction extends BaseHeavyAction {

	private Appliance device;
	private AppliancePK devicePk;
	
	/**
	 * Holds a JOptionPane result; YES_OPTION and OK_OPTION are both 0, so a yes answer counts as
	 * OK, while No or closing the dialog counts as refusal.
	 */
	private int restartConfirmation;
	
	public PauseResumeDeviceAction(CCContext ctx) {
		super(ctx);
	}
	
	@Override
	protected String getStatusMessage() {
		return resource.getString("lbl_wait_pause_resume_management");
	}

	@Override
	protected void doInitUILogic() {
		device = ctx.getMainPane().getSelectedDevice();
		devicePk = (AppliancePK) device.getPrimaryKey();
		
		// See if we need to display message about restarting the device.
		boolean confirmationNeeded = false;
		if(device instanceof RDMAppliance) {
			RDMAppliance rdmAppliance = (RDMAppliance) device;
			// The null check is required because the flag is a boxed Boolean; only an explicit
			// true triggers the restart warning.
			if(rdmAppliance.getIsPostManagedRestartable() != null && rdmAppliance.getIsPostManagedRestartable()) {
				confirmationNeeded = true;
			}
		}
		if(confirmationNeeded) {
			restartConfirmation = JOptionPane.showConfirmDialog( ctx.getOptionComponent(), 
					   resource.getString("msg_pause_resume_requires_restart"), 
					   resource.getString("msg_warning"), 
					   JOptionPane.YES_NO_OPTION,
					   JOptionPane.WARNING_MESSAGE);
			// On refusal the method just returns; the stored answer is what makes the later steps
			// skip their work.
			if(restartConfirmation != JOptionPane.OK_OPTION) {
				return;
			}
		}
		else {
			// Devices that need no restart behave as if the user had agreed.
			restartConfirmation = JOptionPane.OK_OPTION;
		}
	}

	@Override
	protected Object doNonUILogic() {
		if(restartConfirmation != JOptionPane.OK_OPTION) {
			return null;
		}
		
		if (ctx.getDevicesPortsCache().isApplianceStopped(devicePk)) {
			ResumeManagementInfoProvider provider = new ResumeManagementInfoProvider() {
				private String user;
				private char[] pass;

				public AppliancePK getAppliancePK() {
					return devicePk;
				}
				public String getUsername() {
					// Blank or whitespace-only user names are reported as null, so "  " becomes
					// null, while a name like "admin" passes through unchanged.
					return user != null && user.trim().length() == 0 ? null : user;
				}
				public char[] getPassword() {
					return pass != null && pass.length == 0 ? null : pass;
				}
				
				// Returns false on success or when the dialog is cancelled, and true only after
				// the user has entered new credentials, which the getters then return.
				public boolean onCommandComplete(boolean fail) {
					if (!fail)
						return false;
					
					UserPasswordNameDialog dlg = new UserPasswordNameDialog();
					dlg.show();
					if (dlg.isCancelled())
						return false;
					
					user = dlg.getUserName();
					pass = dlg.getPassword();
					
					return true;
				}
			};
			
			return access.getApplianceAccess().resumeApplianceManagement(ctx, provider);
		} else {
			// Pause management
			PauseManagementInfoProvider provider = new PauseManagementInfoProvider() {
				private boolean force;
				
				public AppliancePK getAppliancePK() {
					return devicePk;
				}
				
				public boolean shouldForce() {
					return force;
				}
				
				// Returns true only when a server error was reported and the user chose Yes, which
				// also sets force for shouldForce.
				@Override
				public boolean onCommandComplete(String exceptionMessage) {
					if (exceptionMessage == null)
						return false;
					
					String message = exceptionMessage;
					
					// Split the error message
					if (message == null || message.trim().equals("null")) {
						// A message that reads "null" after trimming becomes a plain period so the
						// dialog sentence still ends cleanly.
						message = ".";
					} else {
						// Example: "Port busy. Retry later" becomes " - Port busy.\nRetry later",
						// putting each sentence on its own line.
						message = message.replaceAll("\\. ", ".\n");
						message = " - " + message;
					}
					
					// Ask the user
					message = resource.getMessage("hdr_cannot_pause_management", new Object[] {message});
					int res = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
							message,
							"Server error",
							JOptionPane.YES_NO_OPTION);
 
					force = (res == JOptionPane.YES_OPTION);
					
					return force;
				}
			};
			
			return access.getApplianceAccess().pauseApplianceManagement(provider);
		}
	}

	/**
	 * Skips everything after a refused restart, so the selected device is not cleared in that
	 * case.
	 */
	@Override
	protected void doUpdateUILogic(Object obj) {
		// Abort if user decided not to restart the device.
		if(restartConfirmation != JOptionPane.OK_OPTION) {
			return;
		}
		
		// Only a Boolean false produces the server error dialog; any other result goes straight to
		// clearing the device.
		if (obj instanceof Boolean) {
			boolean success = ((Boolean)obj).booleanValue();
			if (!success) {
				// Show an error to the user.
				GUIUtils.showServerErrorMessage(ctx);
			}
		}
		
		// Clear the selected device.
		setSelectedDevice(null);
	}
	
	/**
	 * Dialog asking for the user and password.
	 */
	private class UserPasswordNameDialog extends CCDialog implements ActionListener {
		private static final long serialVersionUID = 6485876094451579448L;

		/**
		 * Only CMD_CANCEL is acted on in actionPerformed; the OK button's work is done by
		 * OkAction.
		 */
		private static final String CMD_CANCEL = "CMD_CANCEL";
		private static final String CMD_OK = "CMD_OK";
		
		private BTextField tfUsername;
		private LimitedLengthPasswordField tfPassword;
				
		/**
		 * Set by Cancel and by the window closing or closed; onCommandComplete treats true as
		 * giving up the retry.
		 */
		private boolean canceled;
		
		public UserPasswordNameDialog() {
			super(PauseResumeDeviceAction.this.ctx);
			updateUI();
			tfUsername.requestFocus();
			
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					canceled = true;
				};
				public void windowClosed(WindowEvent e) {
					canceled = true;
				};
			});
		}
		
		@Override
		protected void initComponents() {
			setTitle(resource.getString("hdr_device_settings_changed"));
			
			initValidator();
			setModal(true);
			
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			
			int line = 0;
			
			JLabel lblUsername = new JLabel(resource.getString("fld_user"));
			panel.add(lblUsername, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
			
			tfUsername = new BTextField();
			tfUsername.setPreferredSize(new Dimension(150, (int)tfUsername.getPreferredSize().getHeight()));
			panel.add(tfUsername, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			
			JLabel lblPassword = new JLabel(resource.getString("fld_password"));
			panel.add(lblPassword, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 10, 2), 0, 0));
			
			// The password field accepts at most 64 characters.
			tfPassword = new LimitedLengthPasswordField(64);
			tfPassword.putClientProperty("help_page", "pauseResumeDevice.html#password");
			tfPassword.setPreferredSize(new Dimension(150, (int)tfPassword.getPreferredSize().getHeight()));
			panel.add(tfPassword, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 10, 2), 0, 0));
			
			panel.setBorder(new TitledBorder(resource.getString("main_additional_settings")));
							
			JButton btnCancel = new JButton(resource.getString("btn_cancel"));
			btnCancel.setActionCommand(CMD_CANCEL);
			btnCancel.addActionListener(this);
			
			JButton btnOk = new JButton(resource.getString("btn_ok"));
			btnOk.setAction(new OkAction());
			btnOk.setActionCommand(CMD_OK);
			btnOk.addActionListener(this);	
			
			Container mainPane = getMainPanel();
			JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOk, btnCancel }, false);
			
			mainPane.setLayout(new GridBagLayout());
			mainPane.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(12, 2, 2, 2), 0, 0));
			mainPane.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
		}
		
		/**
		 * Packs to the natural height, then fixes the width at 410 pixels and adds 20 pixels of
		 * height before centring over the option component.
		 */
		private void updateUI() {
			pack();
			setSize(410, getHeight() + 20);
			setResizable(false);
			setLocationRelativeTo(ctx.getOptionComponent());
		}
		
		public boolean isCancelled() {
			return this.canceled;
		}
		
		public String userName;
		public char[] password;
		
		/**
		 * Acts as the OK button's action and as its Validator, giving the message to show when a
		 * field is empty.
		 */
		private class OkAction extends AbstractAction implements Validator {
			public OkAction() {
				super(ctx.getResourceBundle().getString("btn_ok"));
			}
			
			public void actionPerformed(ActionEvent e) {
				// The user name is trimmed, so " admin " is stored as "admin".
				userName = tfUsername.getText().trim();
				password = tfPassword.getPassword();
				
				hide();
			}
			
			/** @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage() */
			public boolean shouldDisplayMessage() {
				return true;
			}
		
			/**
			 * An untrimmed name is checked here, so a name made only of spaces passes validation
			 * and is later turned into null by the resume provider's getUsername.
			 */
			public String validate() {				
				String user = tfUsername.getText();
				if (user == null || user.length() == 0) {
					return resource.getString("hdr_add_appliance_username_miss");
				}
				
				char[] pass = tfPassword.getPassword();
				if (pass.length == 0) {
					return resource.getString("hdr_add_appliance_password_miss");
				}
				return null;
			}
		}
		
		/**
		 * Ignores CMD_OK, since OkAction already copies the fields and hides the dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals(CMD_CANCEL)) {
				this.canceled = true;
				hide();
			}
		}
		
		public String getInvitationMessage() {
			return resource.getString("hdr_resume_change_invitation");
		}

		public char[] getPassword() {
			return this.password;
		}
		
		public String getUserName() {
			return this.userName;
		}		
	}
	
	
	/**
	 * doUpdateUILogic passes null here to forget the device once the action has finished.
	 */
	public void setSelectedDevice(Appliance device) {
		this.device = device;
	}
}
