/*
 * Lets the user view and change where system monitor notifications go: an email address, an SNMP
 * trap and client notifications. Loading the pane runs execute, which reads the stored system
 * monitor settings along with the SMTP, SNMP trap and SNMP destination configuration. It fills the
 * fields, disables the email field or SNMP checkbox when that channel is not available, and
 * gathers a warning text in infoMessage. That text goes to the header and is returned by
 * getInvitationMessage. The OK button's action validates the form, then writes the three values
 * back through the configuration access.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.bl.command.objects.impl.config.systemmonitor.result.GetSystemMonitorConfiguratiuonCommandResult;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapDefinition;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SystemMonitorConfigurationPane extends CCActionPane {
	private JLabel lblEmail;
	private JTextField tfEmail;
	private JCheckBox chkShouldSendSNMPTrap;
	private JCheckBox chkShouldSendClientNotification;
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Starts empty so getInvitationMessage returns null before the first load; execute rebuilds it
	 * from scratch each time.
	 */
	private String infoMessage="";

	public SystemMonitorConfigurationPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	public void initComponents() {
		lblEmail = new JLabel(resource.getString("lbl_system_monitor_notification_email"));
		tfEmail = new JTextField();
		chkShouldSendSNMPTrap = new JCheckBox(resource.getString("lbl_system_monitor_notification_snmp"));
		chkShouldSendClientNotification = new JCheckBox(resource.getString("lbl_system_monitor_notification_clent"));
		btnOK = new JButton(new UpdateSystemMonitorConfiguration());
		btnOK.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
		
		setEscapeButton(btnCancel);
	}

	@Override
	public void layoutComponents() {
		getContentPane().setLayout(new MigLayout("insets 0, gap 0, fill"));

		getContentPane().add(lblEmail, "gapleft 4, wrap");
		getContentPane().add(tfEmail, "gapleft 4, growx, wrap");
		getContentPane().add(chkShouldSendSNMPTrap, "gapleft 4, growx, wrap");
		getContentPane().add(chkShouldSendClientNotification, "gapleft 4, growx, wrap");
		// This empty panel grows vertically and takes the spare height, so the button row stays at
		// the bottom.
		getContentPane().add(new JPanel(), "gapleft 4, growy, wrap");

		// This empty panel grows horizontally and pushes OK and Cancel to the right.
		getContentPane().add(new JPanel(), "gapleft 4, growx");
		getContentPane().add(btnOK, "gapleft 4");
		getContentPane().add(btnCancel, "gapleft 4");
	}

	@Override
	public String getTitle() {
		return resource.getString("main_system_monitor");
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_loading_data");
	}

	@Override
	protected Object execute() {

		GetSystemMonitorConfiguratiuonCommandResult res = access.getConfigurationAccess().getSystemMonitorConfiguratiuon();
		
		SMTPConfiguration smtpConfig = access.getConfigurationAccess().getSMTPConfig();
		
		Collection<SNMPTrapDefinition> traps = access.getConfigurationAccess().getSNMPTraps();		
		
		SNMPTrapConfiguration snmpConfig = access.getConfigurationAccess().getSNMPConfig();

		// The trap counts as enabled when any definition named ccSystemMonitorNotification is
		// enabled; the loop never clears the flag, so a later disabled duplicate does not undo an
		// earlier enabled one.
		boolean trapIsEnabled = false;
		
		for(SNMPTrapDefinition def : traps)
		{
			if ("ccSystemMonitorNotification".equals(def.getTrapName()) && def.getIsTrapEnabled())
			{
				trapIsEnabled=true;
			}
		}

		if (trapIsEnabled)
		{
			// The SNMP checkbox is only usable when trap creation is on and either destination
			// hosts exist or application logging is on; otherwise it is disabled even though
			// the trap itself is enabled.
			if (!snmpConfig.getIsTrapCreationEnabled() || (access.getConfigurationAccess().getSNMPDestinationHosts().size()==0 && !snmpConfig.getIsApplicationLogEnabled()))
			{
				trapIsEnabled=false;
			}
		}
		
		// When no stored configuration comes back, the fields keep their current text and
		// selection, and the email field's enabled state is not synced with SMTP.
		if (res != null) {
			tfEmail.setText(res.getEmail());
			tfEmail.setEnabled(smtpConfig.getEnabled());
			chkShouldSendClientNotification.setSelected(res.isShouldSendClientNotification());
			chkShouldSendSNMPTrap.setSelected(res.isShouldSendSNMPTrap());
		}

		// This is applied whether or not a result was returned.
		chkShouldSendSNMPTrap.setEnabled(trapIsEnabled);
		
		infoMessage = "";
		if (!tfEmail.isEnabled())
		{
			// Each warning line ends with "\n\r", so both messages can be joined into one
			// multi-line warning.
			infoMessage = resource.getString("lbl_system_monitor_email_notification_enable") + "\n\r";
		}
		
		// The checkbox is also cleared, so a stored true cannot be saved again while the SNMP
		// channel is unavailable.
		if (!trapIsEnabled)
		{
			chkShouldSendSNMPTrap.setSelected(false);
			infoMessage = infoMessage + resource.getString("lbl_system_monitor_snmp_notification_enable") + "\n\r";
		}
		
		// The header warning is set on every load, and it is empty when both channels are
		// available.
		if (infoMessage != null) {
			header.setWarning(infoMessage);
		}

		return Boolean.TRUE;
	}

	@Override
	public String getInvitationMessage() {
		if("".equals(infoMessage)) {
			return null;
		}
		else {
			return infoMessage;
		}
	}

	private class UpdateSystemMonitorConfiguration extends CCProgressAction implements Validator {
		public UpdateSystemMonitorConfiguration() {
			super(SystemMonitorConfigurationPane.this.ctx, SystemMonitorConfigurationPane.this.resource.getString("btn_update"));
		}

		@Override
		protected String getStatusMessage() {
			return SystemMonitorConfigurationPane.this.resource.getString("lbl_wait_system_monitor_update");
		}

		@Override
		protected Object execute() {
			// The saved values are the current field text and checkbox states, including a
			// checkbox that execute cleared and disabled.
			boolean result = SystemMonitorConfigurationPane.this.access.getConfigurationAccess().updateSystemMonitorConfiguratiuon(tfEmail.getText(), chkShouldSendSNMPTrap.isSelected(), chkShouldSendClientNotification.isSelected());
			if(result) {
				ctx.getMainPane().setStatus(SystemMonitorConfigurationPane.this.resource.getString("msg_system_monitor_update_successful"));
			}
			return result;
		}

		@Override
		protected void postExecute(Object obj) {
			super.postExecute(true);
		}

		@Override
		public boolean shouldDisplayMessage() {
			return true;
		}

		@Override
		public String validate() {
			// The format is checked only for an editable, enabled field, and an empty address
			// passes; for example, "abc" fails when typed but is ignored once SMTP has disabled
			// the field.
			if (tfEmail.isEditable() && tfEmail.isEnabled()) {
				String email = tfEmail.getText();
				if(email.length() > 0 && !ValidationUtils.validateSingleMail(email)) {
					return SystemMonitorConfigurationPane.this.resource.getString("hdr_email_error");
				}
			}
			// Saving is refused when no channel could deliver: the email field is disabled and
			// both checkboxes are off. An enabled but empty email field still passes.
			if (!tfEmail.isEnabled() && !chkShouldSendClientNotification.isSelected() && !chkShouldSendSNMPTrap.isSelected())
				return SystemMonitorConfigurationPane.this.resource.getString("lbl_system_monitor_at_least_one_option");
			else
				return null;
		}

	}

}
