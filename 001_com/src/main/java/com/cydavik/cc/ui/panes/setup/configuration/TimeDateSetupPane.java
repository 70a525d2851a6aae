/*
 * Shows and edits the server's NTP settings, date, time and time zone inside a tabbed setup pane.
 * showPane checks three permissions, loads the NTPConfiguration into the calendar and server
 * fields, then saves a state snapshot so later edits can be detected. The update button runs
 * TimeDateHeavyAction. Its actionPerformed reads the fields on the event thread and asks about a
 * restart when the zone changed, and its execute sends the configuration, may restart, and saves
 * the snapshot again. The NTP checkbox switches editing between the calendar and the server
 * fields, and validate checks addresses only while NTP is on.
 */
package com.cydavik.cc.ui.panes.setup.configuration;

import com.cydavik.cc.bl.objects.dto.configuration.NTPConfiguration;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.strategy.ClusterDisableStrategy;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.jcalendar.JCalendar;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class TimeDateSetupPane extends BaseInTabbedPane implements ActionListener {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20081020L;

	public final static String CMD_CMB_MONTH = "CMD_CMB_MONTH";
	public final static String CMD_CMB_YEAR = "CMD_CMB_YEAR";
	public final static String CMD_UPDATE = "CMD_UPDATE";
	public final static String CMD_CUSTOM_NTP = "CMD_CUSTOM_NTP";

	private JCheckBox chkEnableNTP;

	private JLabel lblPrimaryIP;
	private JTextField tfPrimaryIP;
	private JLabel lblSecondaryIP;
	private JTextField tfSecondaryIP;

	private JCalendar calDate;
	private JButton btnUpdate;

	private String initialTimeZone;

	private StateController stateController;

	private TimeDateHeavyAction timeDateAction;

	public TimeDateSetupPane(CCContext ctx, CCPane parent) {
		super(ctx, parent);
		// Holds the snapshot of field values; execute sends nothing unless isSaveRequired on this
		// controller reports a difference from it.
		this.stateController = new StateController(this, ctx);
		this.putClientProperty("help_page", "timeDate.html");
	}

	@Override
	public void initComponents() {
		// The context clock passed here is the same object that showPane later adjusts to the
		// server time.
		this.calDate = new JCalendar(this.ctx, 2, ctx.getCcClock());
		this.calDate.putClientProperty("help_page", "timeDate#calendar");

		//	enable / disable NTP
		this.chkEnableNTP = new JCheckBox(resource.getString("chk_enable_ntp"));
		this.chkEnableNTP.putClientProperty("help_page", "timeDate.html#enableNTP");
		// Each toggle reaches actionPerformed below, which applies setEnableStatus again.
		chkEnableNTP.setActionCommand(CMD_CUSTOM_NTP);
		chkEnableNTP.addActionListener(this);

		//	primary server text field
		this.lblPrimaryIP = new JLabel(resource.getString("fld_date_primary_server"));
		this.tfPrimaryIP = new BTextField();
		this.tfPrimaryIP.putClientProperty("help_page", "timeDate.html#primaryServer");

		//	secondary server text field
		this.lblSecondaryIP = new JLabel(resource.getString("fld_date_secondary_server"));
		this.tfSecondaryIP = new BTextField();
		this.tfSecondaryIP.putClientProperty("help_page", "timeDate.html#secondaryServer");

		this.btnUpdate = new JButton(resource.getString("btn_update_configuration"));
		this.btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		this.btnUpdate.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.TRUE);
		this.timeDateAction = new TimeDateHeavyAction();
		this.btnUpdate.setAction(this.timeDateAction);

		//	register button
		StateController objStateController = new StateController(this, ctx) {

			@Override
			public boolean isSaveRequired() {
				// Update counts as pending only when both hold: validate returns null (no address
				// error), and the tracked fields differ from the last saved snapshot.
				return (TimeDateSetupPane.this.timeDateAction.validate() == null) && TimeDateSetupPane.this.stateController.isSaveRequired();
			}
		};

		// The button carries this wrapped controller, not the plain stateController, so its
		// isSaveRequired also includes validation.
		this.btnUpdate.putClientProperty("OK_APPLY_BUTTON", objStateController);
		this.btnUpdate.putClientProperty("help_page", "timeDate.html#updateButton");

		// The calendar spans both columns of row 0 and takes all spare space (weights 1 and 1).
		// Rows 1 to 3 hold the checkbox and the label and field pairs, and row 4 holds the button
		// aligned right.
		this.add(this.calDate , new GridBagConstraints(0 , 0 , 2 ,1 ,1 ,1 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2, 2),0
				,0));
		this.add(this.chkEnableNTP, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		this.add(this.lblPrimaryIP, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		this.add(this.tfPrimaryIP , new GridBagConstraints(1, 2, 1,1 ,1 ,0 ,GridBagConstraints.CENTER ,GridBagConstraints.HORIZONTAL,
				new Insets(2,2,2,2), 0, 0));
		this.add(this.lblSecondaryIP, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		this.add(this.tfSecondaryIP , new GridBagConstraints(1, 3, 1,1 ,1 ,0 ,GridBagConstraints.CENTER ,GridBagConstraints.HORIZONTAL,
				new Insets(2,2,2,2), 0, 0));

		this.add(this.btnUpdate , new GridBagConstraints(0, 4 ,2 ,1 ,1 ,0 ,GridBagConstraints.EAST,
				GridBagConstraints.NONE , new Insets(2,2,2,2),0,0));
	}

	@Override
	public String getInvitationMessage() {
		return this.resource.getString("hdr_datetime_invitation");
	}

	@Override
	public boolean showPane() {
		// All three permissions are required; if any one is missing, the pane is not shown and no
		// configuration is loaded.
		if (!(this.access.getConfigurationAccess().hasPermissionOverMethod("getNTPConfiguration")
			&& this.access.getConfigurationAccess().hasPermissionOverMethod("setNTPConfiguration")
			&& this.access.getSystemAccess().hasPermissionOverMethod("restartCommandCenter"))) {
			return false;
		}

		// Time zone editing follows the cluster strategy, and the update button stays disabled
		// while in cluster mode.
		this.calDate.setEnabledTimeZone(new ClusterDisableStrategy(ctx).shouldEnable());

		this.btnUpdate.setEnabled(!this.access.isInClusterMode());

		// get and populate ntp configuration
		NTPConfiguration config = this.access.getConfigurationAccess().getNTPConfiguration();

		// populate fields
		this.tfPrimaryIP.setText(config.getAddress1());
		this.tfSecondaryIP.setText(config.getAddress2());
		this.chkEnableNTP.setSelected(config.isNtpTime());

		// Fields are set in the configured zone, so hour 14 means 14:00 there. MONTH goes in
		// unchanged and the same Calendar.MONTH value is written back in actionPerformed, so both
		// directions use Calendar's zero-based months.
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeZone(TimeZone.getTimeZone(config.getTimeZone()));
		calendar.set(Calendar.YEAR, config.getYear());
		calendar.set(Calendar.MONTH, config.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, config.getDay());
		calendar.set(Calendar.HOUR_OF_DAY, config.getHour());
		calendar.set(Calendar.MINUTE, config.getMinute());
		calendar.set(Calendar.SECOND, config.getSecond());

		// The shared clock is synced while the calendar is still in the current zone, before any
		// pending zone replaces it.
		this.ctx.getCcClock().adjustTime(calendar);

		this.initialTimeZone = config.getTimeZone();

		// With a pending zone, that zone becomes the baseline, so choosing it again counts as
		// unchanged and does not prompt for a restart.
		if (config.hasPendingTimeZone()) {
			calendar.setTimeZone(TimeZone.getTimeZone(config.getPendingTimeZone()));

			this.initialTimeZone = config.getPendingTimeZone();
		}

		this.calDate.setCalendar(calendar);

		// Runs after the checkbox is set, so which controls can be edited matches the loaded NTP
		// flag.
		setEnableStatus();

		//	register state
		this.stateController.saveState();

		//	perform validation
		this.validatorController.performValidation();

		return true;
	}

	@Override
	public void hidePane() {
		// Clears the calendar's state when the pane is hidden; showPane fills it again on the next
		// display.
		this.calDate.clearAll();
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// The wait cursor stays up only while the command is handled.
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String cmd = ae.getActionCommand();

		if (cmd.equals(CMD_CUSTOM_NTP)) {
			setEnableStatus();
		}

		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * With NTP on, the server fields are editable and the calendar is disabled; with NTP off it is
	 * the reverse.
	 */
	private void setEnableStatus() {
		boolean sel = this.chkEnableNTP.isSelected();
		boolean notSel = !sel;
		this.calDate.setEnabled(notSel);

		this.tfPrimaryIP.setEditable(sel);
		this.tfSecondaryIP.setEditable(sel);
	}

	/**
	 * Action behind the update button. actionPerformed fills config and choice before handing off
	 * to the superclass, and execute later reads both. validate doubles as the pane's custom
	 * validator.
	 */
	private class TimeDateHeavyAction extends CCProgressAction implements DisableCustomValidator {

		private static final long serialVersionUID = 20081020L;
		/**
		 * Answer from the restart dialog; actionPerformed sets it only when the zone changed, and
		 * execute compares it with OK_OPTION.
		 */
		int choice;
		private NTPConfiguration config;

		private boolean requiresRestart;
		private boolean restartNow;

		private boolean showMessage = true;

		public TimeDateHeavyAction() {
			super(TimeDateSetupPane.this.ctx ,TimeDateSetupPane.this.resource.getString("btn_update_configuration"));
		}

		@Override
		protected String getStatusMessage() {
			return TimeDateSetupPane.this.resource.getString("stm_update_ntp_config");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean ntp = TimeDateSetupPane.this.chkEnableNTP.isSelected();

			String timeZone = null;

			Calendar calendar = TimeDateSetupPane.this.calDate.getCalendar();

			timeZone = calendar.getTimeZone().getID();

			// An unchanged zone is sent as null, and execute reads a null zone as no restart
			// needed.
			if (timeZone.equals(initialTimeZone)) {
				timeZone = null;
			} else {
				choice = OptionPaneUtils.showRestartDialog(ctx,
						resource.getString("msg_time_zone_requires_restart"));

				// Closing or cancelling the dialog stops the update before any configuration is
				// built or the progress action starts.
				boolean cancel = (choice == JOptionPane.CLOSED_OPTION || choice == JOptionPane.CANCEL_OPTION);

				if (cancel) {
					return;
				}
			}

			String primaryIP = TimeDateSetupPane.this.tfPrimaryIP.getText().trim();
			String secondaryIP = TimeDateSetupPane.this.tfSecondaryIP.getText().trim();

			Boolean realNtp = ntp ? Boolean.TRUE : Boolean.FALSE;

			this.config = new NTPConfiguration(realNtp, primaryIP, secondaryIP, timeZone,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

			// config must already be set at this point, because execute reads it.
			super.actionPerformed(ae);
		}

		@Override
		protected Object execute() {
			// With nothing changed since the last snapshot, it returns an empty string without
			// contacting the server.
			if (!stateController.isSaveRequired()) {
				return "";
			}

			// A non-null zone means the zone changed. That path passes true to setNTPConfiguration
			// and restarts only if the user chose OK in the dialog.
			this.requiresRestart = this.config.getTimeZone() != null;
			this.restartNow = false;

			if (choice == JOptionPane.OK_OPTION) {
				this.restartNow = true;
			}

			ChangeNTPResultObject result = null;

			if (this.requiresRestart) {
				result = TimeDateSetupPane.this.access.getConfigurationAccess()
						.setNTPConfiguration(this.config, true);

				if (result.isSuccessfull()) {
					ctx.getLog().logExec("logx_time_date_configuration");
				}

				if (this.restartNow && result.isSuccessfull()) {
					// 1001 is ActionEvent.ACTION_PERFORMED. The parent's state is saved before the
					// restart menu action runs, and returning null skips this pane's own snapshot
					// and revalidation.
					ActionEvent actionEvent = new ActionEvent(this, 1001, "");

					parent.getStateControler().saveState();
					ctx.getMenu().getMenuItem("mi_restart_command_center").getAction()
							.actionPerformed(actionEvent);

					return null;
				}
			} else {
				result = TimeDateSetupPane.this.access.getConfigurationAccess()
						.setNTPConfiguration(this.config, false);
			}

			// A failed update returns FALSE and leaves both snapshots untouched, so the change
			// still counts as pending.
			if (!result.isSuccessfull()) {
				return Boolean.FALSE;
			}

			// Saving both snapshots marks the sent values as applied, so isSaveRequired reports
			// false until the next edit.
			TimeDateSetupPane.this.stateController.saveState();
			TimeDateSetupPane.this.parent.getStateControler().saveState();

			validatorController.performValidation();

			return result;
		}

		@Override
		public boolean shouldDisplayMessage() {
			return this.showMessage;
		}

		@Override
		public String validate() {
			// Returns null when valid, otherwise the first error text, checked in this order:
			// empty primary, invalid primary, invalid secondary. An empty secondary is accepted.
			// With NTP off, no address is checked.
			this.showMessage = true;

			//	if not enabled
			if (!TimeDateSetupPane.this.chkEnableNTP.isSelected()) {
				return null;
			}

			String error = null;
			String primaryIP = TimeDateSetupPane.this.tfPrimaryIP.getText();

			if (ValidationUtils.checkEmptyString(primaryIP)) {
				error = TimeDateSetupPane.this.resource.getString("hdr_datetime_server_address_1_empty");
			} else {
				// validateAddress receives the login session's DNS-enabled flag along with the
				// text.
				if (!ValidationUtils.validateAddress(primaryIP, TimeDateSetupPane.this.ctx.getAccess().getLoginSession().getDnsEnabled())) {
					error = TimeDateSetupPane.this.resource.getString("hdr_datetime_server_address_1_wrong");
				}else{
					String secondaryIP = TimeDateSetupPane.this.tfSecondaryIP.getText();
					if (!ValidationUtils.checkEmptyString(secondaryIP)
							&& !ValidationUtils.validateAddress(secondaryIP, TimeDateSetupPane.this.ctx.getAccess().getLoginSession().getDnsEnabled())) {
						error = TimeDateSetupPane.this.resource.getString("hdr_datetime_server_address_2_wrong");
					}
				}
			}

			return error;
		}
	}
}
