/*
 * Edit pane for an existing web services client. The constructor fetches the client's certificate
 * from the server, and initValues fills the form from the configuration and that certificate. The
 * update and delete actions each set continueProcess in doInitUILogic, after validation or a
 * confirmation prompt. doNonUILogic returns null when that flag is false; otherwise it calls the
 * NOC access and returns a Boolean. doUpdateUILogic closes the dialog on true, shows a server
 * error on false and does nothing on null.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public  class EditWebServicesClientMainPane extends ConfigureWebServicesClientMainPane {

	private static final long serialVersionUID = 0L;
	
	private JButton btnOk;
	private JButton btnDelete;
	private JButton btnCancel;
	
	public EditWebServicesClientMainPane(CCContext ctx, ConfigureWebServicesClientContext wsContext, 
				ThirdPartyWSClientConfiguration client) {
		super(ctx, wsContext, client);
		// The certificate can be null; initValues and the update action both check for that before
		// using it.
		wsClientCertificate = ctx.getAccess().getNOCAccess().
											getCertificateByWsClient((ThirdPartyWSClientConfigurationPK)client.getPrimaryKey());
	}

	@Override
	protected JPanel createButtons() {
		btnOk = new JButton(new UpdateWSConfigurationAction());
		btnOk.putClientProperty("help_page", "configureWSClient.html#okButton");
		tabComponents.add(btnOk);

		btnDelete = new JButton(new DeleteWSConfigurationAction());
		btnDelete.putClientProperty("help_page", "configureWSClient.html#deleteButton");
		tabComponents.add(btnDelete);
		
		btnCancel = new JButton(ctx.getResourceBundle().getString("btn_close"));
		btnCancel.putClientProperty("help_page", "configureWSClient.html#cancelButton");
		tabComponents.add(btnCancel);

		// Only the close button goes through this pane's actionPerformed; OK and Delete carry
		// their own actions.
		btnCancel.setActionCommand("CMD_CLOSE");
		btnCancel.addActionListener(this);
				
		JPanel pnlButtons = GUIUtils.constructButtonsPane(
				new JButton[] { btnOk, btnDelete, btnCancel }, false);
		return pnlButtons;	
	}
	
	protected String getTitle() {
		return ctx.getResourceBundle().getMessage("ttl_edit_web_services_client", new Object[] {thirdPartyWSClientConfiguration.getClientName()});
	}
	
	protected void initValues() {
		super.initValues();
		// The host name is locked while editing, so the update always sends back the address the
		// client was loaded with.
		tfHostName.setEnabled(false);
		tfHostName.setEditable(false);
		tfClientName.setText(thirdPartyWSClientConfiguration.getClientName());
		tfHostName.setText(thirdPartyWSClientConfiguration.getIpAddress());
		tfVendorName.setText(thirdPartyWSClientConfiguration.getVendorName());
		
		if (wsClientCertificate != null) {
			// A cipher of "aes128" selects "AES-128"; any other value, including null, selects
			// "DES 3".
			if ("aes128".equals(wsClientCertificate.getCipher())) {
				cbEncryptionMode.setSelectedItem("AES-128");
			} else {
				cbEncryptionMode.setSelectedItem("DES 3");
			}
			cbPrivateKeyLength.setSelectedItem(wsClientCertificate.getBits());
			tfValidityPeriod.setText(wsClientCertificate.getPeriod());
			cbCountryCode.setSelectedItem(wsClientCertificate.getCountry());
			tfState.setText(wsClientCertificate.getState());
			tfCity.setText(wsClientCertificate.getLocality());
			tfCompanyName.setText(wsClientCertificate.getOrganization());
			tfDivisionName.setText(wsClientCertificate.getOrganizationUnit());
			tfDomainName.setText(wsClientCertificate.getCommonName());
			// The challenge and keystore passwords are left blank rather than filled from the
			// certificate.
			pfChallengePassword.setText("");
			tfAdminEmail.setText(wsClientCertificate.getEmail());
			pfKeystorePassword.setText("");
			taCertificate.setText(getCertificateString());
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("CMD_CLOSE")) {
			// The whole dialog window is destroyed, looked up by its class.
			ctx.getWindowsManager().destroyWindow(EditWebServiceClientDialog.class);
		}		
	}

	private class UpdateWSConfigurationAction extends WebServicesClientHeavyAction {

		private static final long serialVersionUID = 0L;
		/**
		 * Reset to true at the start of each run, so an earlier validation failure does not block
		 * a later attempt.
		 */
		private boolean continueProcess;

		public UpdateWSConfigurationAction() {
			super(EditWebServicesClientMainPane.this.ctx, EditWebServicesClientMainPane.this.wsContext,
					EditWebServicesClientMainPane.this.ctx.getResourceBundle().getString("btn_ok"));
		}

		protected String getStatusMessage() {
			return "";
		}

		@Override
		protected void doInitUILogic() {
			continueProcess = true;
			String clientName = tfClientName.getText();
			String hostname = tfHostName.getText();			
			String vendorName = tfVendorName.getText();
			String errorMessage = null;
			
			// The checks run in order and only the first failure is reported. For example, with
			// both client name and host empty, only the empty client name message appears. The
			// host must pass either the IP address check or the network address check.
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
				GUIUtils.createMessageDialog(null, errorMessage, JOptionPane.ERROR_MESSAGE, 
						JOptionPane.DEFAULT_OPTION, ctx, wsContext.getOptionComponent()).setVisible(true);
				continueProcess = false;	
			}
			
		}

		@Override
		protected Object doNonUILogic() {
			// Returning null makes doUpdateUILogic do nothing, because null is not a Boolean.
			if (!continueProcess) return null;
			
			thirdPartyWSClientConfiguration.setIpAddress(tfHostName.getText());
			thirdPartyWSClientConfiguration.setClientName(tfClientName.getText());
			thirdPartyWSClientConfiguration.setVendorName(tfVendorName.getText());
			// The server key alias is always overwritten with this fixed value on update.
			thirdPartyWSClientConfiguration.setServerKeyAlias("cydavik");
			boolean succ = false;
			try {
				succ = ctx.getAccess().getNOCAccess().updateWebServicesClient(
							thirdPartyWSClientConfiguration, 
							wsClientCertificate != null && wsClientCertificate.getKeystore() != null ? wsClientCertificate: null);
				if (succ) {
					ctx.getLog().logExec("logx_ws_client_configuration_updated", 
										 new Object[]{thirdPartyWSClientConfiguration.getClientName()});
				}
			} catch (Exception e) {
				// Any exception is turned into FALSE, which leads to the server error message
				// instead of closing the dialog.
				return Boolean.FALSE;
			}
			return succ;
		}

		@Override
		protected void doUpdateUILogic(Object obj) {
			if (obj instanceof Boolean) {
				// True means the server accepted the change, so the dialog closes; false keeps it
				// open and shows the error.
				if ((Boolean) obj) {
					ctx.getWindowsManager().destroyWindow(EditWebServiceClientDialog.class);
				} else {
					GUIUtils.showServerErrorMessage(ctx);
				}	
			}
		}		
	}

	private class DeleteWSConfigurationAction extends WebServicesClientHeavyAction {

		private static final long serialVersionUID = 0L;
		private boolean continueProcess;

		public DeleteWSConfigurationAction() {
			super(EditWebServicesClientMainPane.this.ctx, EditWebServicesClientMainPane.this.wsContext,
					EditWebServicesClientMainPane.this.ctx.getResourceBundle().getString("btn_delete"));
		}

		protected String getStatusMessage() {
			return "";
		}

		@Override
		protected void doInitUILogic() {
			continueProcess = true;
			int result = GUIUtils.showDialog(ctx.getResourceBundle().getString("msg_confirm_delete_ws_client"), 
					ctx.getResourceBundle().getMessage("hdr_confirm_delete_ws_client", new Object[]{thirdPartyWSClientConfiguration.getClientName()}), 
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, ctx, wsContext.getOptionComponent());		
			
			// Any answer other than YES, including closing the prompt, cancels the delete and sets
			// the canceled message.
			if (result != JOptionPane.YES_OPTION) {
				setStopProgressingMessage(ctx.getResourceBundle().getString("hdr_delete_request_canceled"));
				continueProcess = false;				
			}
		}

		@Override
		protected Object doNonUILogic() {
			if (!continueProcess) return null;
			
			boolean succ = false;
			try {
				// The delete request sends both the primary key and the client's IP address.
				succ = ctx.getAccess().getNOCAccess().deleteWebServicesClient((ThirdPartyWSClientConfigurationPK)thirdPartyWSClientConfiguration.getPrimaryKey(),
																			thirdPartyWSClientConfiguration.getIpAddress());
				if (succ) {
					ctx.getLog().logExec("logx_ws_client_configuration_deleted", 
										 new Object[]{thirdPartyWSClientConfiguration.getClientName()});
				}
			} catch (Exception e) {
				return Boolean.FALSE;
			}
			return succ;
		}

		@Override
		protected void doUpdateUILogic(Object obj) {
			if (obj instanceof Boolean) {
				if ((Boolean) obj) {
					ctx.getWindowsManager().destroyWindow(EditWebServiceClientDialog.class);
				} else {
					GUIUtils.showServerErrorMessage(ctx);
				}	
			}
		}
		
	}	
}
