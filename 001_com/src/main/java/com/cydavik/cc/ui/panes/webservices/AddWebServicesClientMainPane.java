/*
 * Form pane for adding a web services client. It makes the host name editable, supplies Add and
 * Close buttons, and runs the add through a heavy action. doInitUILogic checks the fields and sets
 * continueProcess. doNonUILogic reads that flag, builds the configuration and calls the NOC access
 * layer. doUpdateUILogic closes the dialog on TRUE and shows a server error on FALSE. validate
 * applies the same field rules without messages.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Main pane for Add Web Services Client dialog.
 *
 */
public class AddWebServicesClientMainPane extends ConfigureWebServicesClientMainPane {

	private static final long serialVersionUID = 0L;
	private JButton btnAdd, btnCancel;

	public AddWebServicesClientMainPane(CCContext ctx, ConfigureWebServicesClientContext wsContext, ThirdPartyWSClientConfiguration client) {
		super(ctx, wsContext, client);
	}

	@Override
	protected JPanel createButtons() {
		this.btnAdd = new JButton(new AddWSConfigurationAction());
		// The help_page property points context help at the anchor for this button.
		this.btnAdd.putClientProperty("help_page", "configureWSClient.html#addWSConfigurationButton");
		this.tabComponents.add(this.btnAdd);
		this.btnCancel = new JButton(ctx.getResourceBundle().getString("btn_close"));
		this.btnCancel.putClientProperty("help_page", "configureWSClient.html#cancelButton");
		this.tabComponents.add(this.btnCancel);

		// Close shares the command string that actionPerformed checks, so it goes through this
		// pane as listener.
		this.btnCancel.setActionCommand("CMD_CLOSE");
		this.btnCancel.addActionListener(this);
		return GUIUtils.constructButtonsPane(new JButton[] { this.btnAdd, this.btnCancel }, false);
	}

	@Override
	protected String getTitle() {
		return ctx.getResourceBundle().getString("ttl_add_web_services_client");
	}

	@Override
	protected void initValues() {
		super.initValues();
		// Runs after super.initValues, so any disabled or read-only state set there is overridden
		// for adding.
		this.tfHostName.setEnabled(true);
		this.tfHostName.setEditable(true);

	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("CMD_CLOSE")) {
			// Closes by dialog class through the windows manager, the same call made after a
			// successful add.
			ctx.getWindowsManager().destroyWindow(AddWebServiceClientDialog.class);
		}
	}

	/**
	 * Add the web service client configuration.
	 *
	 */
	private class AddWSConfigurationAction extends WebServicesClientHeavyAction implements Validator {

		private static final long serialVersionUID = 0L;
		/**
		 * Written by doInitUILogic and read by doNonUILogic; false skips the server call.
		 */
		private boolean continueProcess;

		public AddWSConfigurationAction() {
			super(AddWebServicesClientMainPane.this.ctx, AddWebServicesClientMainPane.this.wsContext,
					AddWebServicesClientMainPane.this.ctx.getResourceBundle().getString("btn_add"));
		}

		protected String getStatusMessage() {
			return "";
		}

		protected void doInitUILogic() {
			// Reset on every run, so an earlier failed check does not block a later attempt.
			continueProcess = true;
			String clientName = tfClientName.getText();
			String hostname = tfHostName.getText();
			String vendorName = tfVendorName.getText();
			String errorMessage = null;

			// The checks stop at the first failure, in this order: client name, empty host, host
			// format, vendor name. Only one message is shown; for example, an empty client name
			// together with a bad host reports only the client name.
			if (ValidationUtils.checkEmptyString(clientName)) {
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_client_name");
			} else if (ValidationUtils.checkEmptyString(hostname)) {
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_host_name");
			} else if (!ValidationUtils.validateIPAddress(hostname) && !ValidationUtils.validateNetworkAddress(hostname)) {
				errorMessage = ctx.getResourceBundle().getString("hdr_invalid_host_name");
			} else if (ValidationUtils.checkEmptyString(vendorName)) {
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_vendor_name");
			}

			if (errorMessage != null) {
				// The dialog held in wsContext is passed as the message's owner component.
				GUIUtils.createMessageDialog(null, errorMessage, JOptionPane.ERROR_MESSAGE, -1,
						ctx, wsContext.getOptionComponent()).setVisible(true);

				continueProcess = false;
			}
		}

		protected Object doNonUILogic() {
			// A null result is not a Boolean, so doUpdateUILogic does nothing and the form stays
			// open for corrections.
			if (!continueProcess)
				return null;

			ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration =
				new ThirdPartyWSClientConfiguration();
			thirdPartyWSClientConfiguration.setIpAddress(tfHostName.getText());
			thirdPartyWSClientConfiguration.setClientName(tfClientName.getText());
			thirdPartyWSClientConfiguration.setVendorName(tfVendorName.getText());
			thirdPartyWSClientConfiguration.setServerKeyAlias("cydavik");

			boolean succ = false;
			try {
				succ = ctx.getAccess().getNOCAccess().addWebServicesClient(thirdPartyWSClientConfiguration,
						wsClientCertificate != null && wsClientCertificate.getKeystore() != null ? wsClientCertificate : null);
				if (succ)
					ctx.getLog().logExec("logx_ws_client_configuration_added");
			} catch (Exception e) {
				// Any exception becomes FALSE, which leads doUpdateUILogic to show the server
				// error message.
				return Boolean.FALSE;
			}

			return succ;
		}

		protected void doUpdateUILogic(Object obj) {
			if (obj instanceof Boolean) {
				if (((Boolean) obj).booleanValue()) {
					ctx.getWindowsManager().destroyWindow(AddWebServiceClientDialog.class);
				} else {
					GUIUtils.showServerErrorMessage(ctx, AddWebServicesClientMainPane.this);
				}
			}
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Validates the user's input.
		 *
		 * @return validation error message
		 */
		public String validate() {
			String clientName = tfClientName.getText();
			String hostname = tfHostName.getText();
			String vendorName = tfVendorName.getText();
			// Same rules as doInitUILogic: an empty string means invalid without text, and null
			// means valid.
			if (ValidationUtils.checkEmptyString(clientName)
					|| ValidationUtils.checkEmptyString(hostname)
					|| !(ValidationUtils.validateIPAddress(hostname) || ValidationUtils.validateNetworkAddress(hostname))
					|| ValidationUtils.checkEmptyString(vendorName)) {
				return "";

			}

			return null;
		}
	}
}
