/*
 * Swing pane for editing log settings: two syslog forwarding targets, each with a host and a
 * level, plus the level of the CC log and a purge button. showPane loads the current configuration
 * through the configuration access, fills the fields and snapshots their state. Combo changes
 * recompute whether the update button is enabled. The update button runs LogsHeavyAction, which
 * validates the input, builds a new LogsConfiguration and sends it. initComponents must run before
 * showPane, which writes into the fields, and showPane must succeed before an update, which reads
 * oldConfig.
 */
package com.cydavik.cc.ui.panes.setup.configuration;

import com.cydavik.cc.bl.objects.dto.logger.LogsConfiguration;
import com.cydavik.cc.bl.objects.dto.logger.SysLogAppenderConfiguration;
import com.cydavik.cc.bl.objects.dto.logger.SysLogAppenderOptions;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.CCComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class LogsSetupPane extends BaseInTabbedPane implements ActionListener {

	/**
	 * Set by showPane, actionPerformed and validate, and read by shouldDisplayMessage. While
	 * false, validate returns "" and so blocks the update without showing a message.
	 */
	private boolean showMessage = true;
	private JLabel lblServerOne;
	private JLabel lblServerOneIP;
	private JTextField tfServerOneIP;
	private JLabel lblServerOneLevel;
	private JComboBox cmbServerOneLevel;
	private JLabel lblServerTwo;
	private JLabel lblServerTwoIP;
	private JTextField tfServerTwoIP;
	private JLabel lblServerTwoLevel;
	private JComboBox cmbServerTwoLevel;
	private JButton btnUpdate;
	private JButton btnPurge;
	/**
	 * Loaded by showPane. The update copies each server's facility and facility printing from
	 * here, because the pane has no fields for them.
	 */
	private LogsConfiguration oldConfig;
	private JLabel lblCCLogLevel;
	private JComboBox cmbCCLogLevel;
	/**
	 * Snapshot of the pane's state, taken with saveState after loading and after a successful
	 * update. The update skips the server call when isSaveRequired reports false.
	 */
	private StateController stateController;
	private LogsHeavyAction logsAction;

	public LogsSetupPane(CCContext ctx, CCPane parent) {
		super(ctx, parent);
		this.putClientProperty("help_page", "logs.html");

		// Created in the constructor so it already exists when initComponents builds the update
		// button's controller, which calls it.
		stateController = new StateController(this, ctx);
	}

	@Override
	public void initComponents() {
		// SysLog Server panel
		JPanel syslogPanel = new JPanel(new GridBagLayout());
		syslogPanel.setBorder(new TitledBorder(resource
				.getString("tlt_syslog_panel")));

		lblServerOne = new JLabel(
				resource.getString("lbl_server_one"),
				SwingConstants.CENTER);
		syslogPanel.add(lblServerOne, new GridBagConstraints(0, 0, 2, 1, 1.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

		lblServerOneIP = new JLabel(
				resource.getString("fld_logs_ip"));
		syslogPanel.add(lblServerOneIP, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		tfServerOneIP = new BTextField();
		// The width is forced to 10 so the field's own preferred size does not widen the panel.
		// Weight 1.0 with HORIZONTAL fill still stretches it. The same Dimension instance is
		// reused for server two.
		Dimension prefferedSize = tfServerOneIP.getPreferredSize();
		prefferedSize.width = 10;
        tfServerOneIP.setPreferredSize(prefferedSize);
		tfServerOneIP.putClientProperty("help_page", "logs.html#serverAddressOne");	
		syslogPanel.add(tfServerOneIP, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

		lblServerOneLevel = new JLabel(
				resource.getString("fld_logs_level"));
		syslogPanel.add(lblServerOneLevel, new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		cmbServerOneLevel = new JComboBox();
		cmbServerOneLevel.putClientProperty("help_page", "logs.html#levelForwardOne");
		syslogPanel
				.add(cmbServerOneLevel, new GridBagConstraints(1, 2, 1, 1, 1.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2),
						0, 0));
		// Listeners are attached before fillInLevelValues runs at the end of initComponents, so
		// filling the combos can already reach actionPerformed. Its isValid guard skips the host
		// check while the combos are not laid out.
		cmbServerOneLevel.addActionListener(this);

		lblServerTwo = new JLabel(
				resource.getString("lbl_server_two"),
				SwingConstants.CENTER);
		syslogPanel.add(lblServerTwo, new GridBagConstraints(0, 3, 2, 1, 1.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		lblServerTwoIP = new JLabel(
				resource.getString("fld_logs_ip"));
		syslogPanel.add(lblServerTwoIP, new GridBagConstraints(0, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		tfServerTwoIP = new BTextField();
		tfServerTwoIP.putClientProperty("help_page", "logs.html#serverAddressTwo");
		tfServerTwoIP.setPreferredSize(prefferedSize);
		syslogPanel.add(tfServerTwoIP, new GridBagConstraints(1, 4, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

		lblServerTwoLevel = new JLabel(
				resource.getString("fld_logs_level"));
		syslogPanel.add(lblServerTwoLevel, new GridBagConstraints(0, 5, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		cmbServerTwoLevel = new JComboBox();
		cmbServerTwoLevel.putClientProperty("help_page", "logs.html#levelForwardTwo");
		syslogPanel
				.add(cmbServerTwoLevel, new GridBagConstraints(1, 5, 1, 1, 1.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2),
						0, 0));
		cmbServerTwoLevel.addActionListener(this);

		// Empty filler with weighty 1.0 takes up spare vertical space and keeps the server rows at
		// the top of the panel.
		syslogPanel.add(new JPanel(), new GridBagConstraints(0, 6, 2, 1, 1.0,
				1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		add(syslogPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 0, 0), 0, 0));

		// CC log panel
		JPanel cclogPanel = new JPanel(new GridBagLayout());
		cclogPanel.setBorder(new TitledBorder(resource
				.getString("tlt_cclog_panel")));

		lblCCLogLevel = new JLabel(
				resource.getString("fld_logs_level"));
		cclogPanel.add(lblCCLogLevel, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		// Unlike the two syslog combos, which keep insertion order, this model sorts entries with
		// ComboValueComparator, so the CC levels are listed by their localized text.
		cmbCCLogLevel = new JComboBox(new SortedComboBoxModel(new ComboValueComparator(1)));
		cmbCCLogLevel.putClientProperty("help_page", "logs.html#levelForwardThree");
		cclogPanel
				.add(cmbCCLogLevel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2),
						0, 0));
		cmbCCLogLevel.addActionListener(this);

		btnPurge = new JButton(resource.getString("btn_purge_log"));
		btnPurge.putClientProperty("help_page", "logs.html#purgeButton");		
		btnPurge.setAction(new PurgeLogHeavyAction());
		cclogPanel.add(btnPurge, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 0, 2, 2), 0, 0));

		add(cclogPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.5,
				GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 0, 0), 0, 0));

		btnUpdate = new JButton(resource.getString("btn_update_configuration"));

		logsAction = new LogsHeavyAction();
		btnUpdate.setAction(logsAction);
		btnUpdate.putClientProperty(
				"GUI_MANAGED_STATE_COMPONENTS", "");
		btnUpdate.putClientProperty(
				"GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.TRUE);

		// Disable update button if changes can not be applied.
		StateController objStateController = new StateController(btnUpdate, ctx) {
			@Override
			public boolean isSaveRequired() {
				return (logsAction.validate() == null)
						&& stateController.isSaveRequired();
			}
		};
		btnUpdate.putClientProperty("OK_APPLY_BUTTON",
				objStateController);
		btnUpdate.putClientProperty("help_page", "logs.html#updateButton");

		// Row 7 places the button below the two panels, which sit in rows 0 and 1.
		add(btnUpdate, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 4, 5), 0, 0));
		
		fillInLevelValues(cmbServerOneLevel);
		fillInLevelValues(cmbServerTwoLevel);
		fillInLevelValues(cmbCCLogLevel);
	}

	/**
	 * Pairs the level name stored in the configuration (real) with the text shown in the combo,
	 * which is looked up from the resource key at construction. equals compares only real and
	 * ignores case, so a value for "info" equals one for "INFO".
	 */
	private class ComboValue {
		private String real;
		private String localized;
		
		public ComboValue(String real, String localized) {
			this.real = real;
			this.localized = resource.getString(localized);
		}

		public String toString() {
			return localized;
		}
		
		public String getRealLevel() {
			return real;
		}
		
		public boolean equals(Object o) {
			if (o instanceof ComboValue) {
				return real.equalsIgnoreCase(((ComboValue) o).real);
			}
			return false;
		}
		
		public int hashCode() {
			return real == null ? 0 : real.hashCode();
		}
	}
	
	/**
	 * Compares combo entries by their localized text, or by the string itself for plain strings,
	 * and delegates the ordering to HierComparator. Any other type maps to null.
	 */
	private class ComboValueComparator extends CCComparator {

		protected ComboValueComparator(int mode) {
			super(HierComparator.getInstance());
		}

		@Override
		protected String getValueForObject(Object obj) {
			if (obj instanceof ComboValue) {
				return ((ComboValue)obj).localized;
			}
			else if (obj instanceof String) {
				return (String) obj;
			}
			return null;
		}
		
	}
	
	/**
	 * Clears the combo first so repeated calls do not add duplicates, then adds OFF, ERROR, INFO
	 * and ALL in that order. Only OFF contains "off", which the enable checks rely on.
	 */
	private void fillInLevelValues(JComboBox combo) {
		combo.removeAllItems();

		combo.addItem(new ComboValue(
				"OFF",
				"cmb_log_level_off"));
		combo.addItem(new ComboValue(
				"ERROR",
				"cmb_log_level_error"));
		combo.addItem(new ComboValue("INFO",
				"cmb_log_level_info"));
		combo.addItem(new ComboValue(
				"ALL",
				"cmb_log_level_all"));
	}

	/**
	 * Linear scan that matches the real level ignoring case. For example, "info" selects index 2
	 * in a syslog combo. When nothing matches, including a null logLevel, the current selection is
	 * left unchanged.
	 */
	private void setComboLogLevel(JComboBox combo, String logLevel) {
		int size = combo.getItemCount();
		for (int i = 0; i < size; ++i) {
			ComboValue value = (ComboValue) combo.getItemAt(i);
			if (value.getRealLevel().equalsIgnoreCase(logLevel)) {
				combo.setSelectedIndex(i);
				return;
			}
		}
	}
	
	@Override
	public boolean showPane() {
		// The pane loads and shows only when the get, set and purge methods are all permitted.
		// Otherwise it returns false and touches no fields.
		if (access.getConfigurationAccess().hasPermissionOverMethod(
				"getLogsConfiguration")
				&& access.getConfigurationAccess().hasPermissionOverMethod(
						"setLogsConfiguration")
				&& access.getConfigurationAccess().hasPermissionOverMethod(
						"purgeLog")) {
			oldConfig = access.getConfigurationAccess().getLogsConfiguration();

			SysLogAppenderOptions server = oldConfig.getSyslogConfiguration()
					.getSyslog1();
			tfServerOneIP.setText(server.getSyslogHost());
			setComboLogLevel(cmbServerOneLevel, server.getThreshold());
			server = oldConfig.getSyslogConfiguration().getSyslog2();
			tfServerTwoIP.setText(server.getSyslogHost());
			setComboLogLevel(cmbServerTwoLevel, server.getThreshold());
			setComboLogLevel(cmbCCLogLevel, oldConfig.getCCLoggingLevel());

			String[] logLevel = new String[] {
					((ComboValue) cmbServerOneLevel.getSelectedItem()).getRealLevel(),
					((ComboValue) cmbServerTwoLevel.getSelectedItem()).getRealLevel() };
			String[] hostAddres = new String[] { tfServerOneIP.getText(),
					tfServerTwoIP.getText() };

			// The non-short-circuit & evaluates both operands. The button is enabled unless, for
			// either server, the level is not OFF and checkEmptyString(host) is false. Note that
			// this is the negation of the check in actionPerformed and validate.
			if (!(logLevel[0].toLowerCase().indexOf("off") == -1 & !ValidationUtils
					.checkEmptyString(hostAddres[0]))
					&& !(logLevel[1].toLowerCase().indexOf("off") == -1 & !ValidationUtils
							.checkEmptyString(hostAddres[1]))) {
				showMessage = true;
				btnUpdate.setEnabled(true);
				btnUpdate.validate();
			} else {
				showMessage = false;
				btnUpdate.setEnabled(false);
				btnUpdate.validate();
			}
			// The snapshot is taken after the fields are filled, so later edits count as changes
			// against the loaded values.
			stateController.saveState();
			validatorController.performValidation();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void hidePane() {
	}

	/**
	 * Handles events only from the three level combos. The other controls use their own actions.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() instanceof JComboBox) {

			if (cmbServerTwoLevel.isValid() && cmbServerOneLevel.isValid()) {
				String[] logLevel = new String[] {
						((ComboValue) cmbServerOneLevel.getSelectedItem()).getRealLevel(),
						((ComboValue) cmbServerTwoLevel.getSelectedItem()).getRealLevel() };
				String[] hostAddres = new String[] { tfServerOneIP.getText(),
						tfServerTwoIP.getText() };

				// Example: server one at INFO with checkEmptyString(host one) true makes the first
				// term false. The button is then disabled and showMessage is cleared, so validate
				// returns "" until the condition changes.
				if (!(logLevel[0].toLowerCase().indexOf("off") == -1 & ValidationUtils
						.checkEmptyString(hostAddres[0]))
						&& !(logLevel[1].toLowerCase().indexOf("off") == -1 & ValidationUtils
								.checkEmptyString(hostAddres[1]))) {
					showMessage = true;
					btnUpdate.setEnabled(true);
					btnUpdate.validate();
				} else {
					showMessage = false;
					btnUpdate.setEnabled(false);
					btnUpdate.validate();
				}
			}
			// Runs for every combo event, even when the isValid guard skipped the host check.
			validatorController.performValidation();
		}
	}

	private class LogsHeavyAction extends CCProgressAction implements
			DisableCustomValidator {

		public LogsHeavyAction() {
			super(LogsSetupPane.this.ctx, resource
					.getString("btn_update_configuration"));
		}

		@Override
		protected String getStatusMessage() {
			return resource
					.getString("stm_update_log_config");
		}

		@Override
		protected Object execute() {

			// Do not try to save config if nothing was changed.
			if (!stateController.isSaveRequired()) {
				// Returns "" without calling the server when the controller sees no change since
				// the last snapshot.
				return "";
			}
			SysLogAppenderConfiguration config = new SysLogAppenderConfiguration();
			SysLogAppenderOptions server = new SysLogAppenderOptions();
			server.setFacility(oldConfig.getSyslogConfiguration().getSyslog1()
					.getFacility());
			server.setFacilityPrinting(oldConfig.getSyslogConfiguration()
					.getSyslog1().getFacilityPrinting());
			String host = tfServerOneIP.getText();
			// A blank or whitespace-only host is sent as null rather than as an empty string. It
			// is passed through IPv6Utils.uncompress before being stored.
			if (host != null && (host.trim()).length() == 0)
				host = null;
			String hold = ((ComboValue) cmbServerOneLevel.getSelectedItem()).getRealLevel();
			server.setSyslogHost(IPv6Utils.uncompress(host));
			server.setThreshold(hold);
			config.setSyslog1(server);
			server = new SysLogAppenderOptions();
			server.setFacility(oldConfig.getSyslogConfiguration().getSyslog2()
					.getFacility());
			server.setFacilityPrinting(oldConfig.getSyslogConfiguration()
					.getSyslog2().getFacilityPrinting());
			host = tfServerTwoIP.getText();
			if (host != null && (host.trim()).length() == 0)
				host = null;
			hold = ((ComboValue) cmbServerTwoLevel.getSelectedItem()).getRealLevel();
			server.setSyslogHost(IPv6Utils.uncompress(host));
			server.setThreshold(hold);
			config.setSyslog2(server);
			LogsConfiguration logsConfig = new LogsConfiguration();
			logsConfig.setSyslogConfiguration(config);
			logsConfig.setCCLoggingLevel(((ComboValue) cmbCCLogLevel
					.getSelectedItem()).getRealLevel());
			// On success, both this pane's snapshot and the parent's are resaved so the pane reads
			// as unchanged, then validation reruns and an info dialog is shown. On failure nothing
			// is resaved and Boolean false is returned.
			boolean succ = access.getConfigurationAccess().setLogsConfiguration(logsConfig);
			if (succ) {
				ctx.getLog().logExec("logx_logs_configuration");

				stateController.saveState();
				parent.getStateControler().saveState();
				validatorController.performValidation();
				JOptionPane.showMessageDialog(
						ctx.getOptionComponent(),
						resource.getString("ssm_logs_configuration"),
						resource.getString("msg_info"),
						JOptionPane.INFORMATION_MESSAGE);
			}
			return new Boolean(succ);
		}

		public boolean shouldDisplayMessage() {
			return showMessage;
		}

		/**
		 * Returns null when the input is acceptable, "" to block quietly while showMessage is
		 * false, or a localized error message. Server one is checked before server two, so the
		 * first error found is the one returned.
		 */
		public String validate() {
			String hostOne = tfServerOneIP.getText();
			String hostTwo = tfServerTwoIP.getText();

			if (cmbServerTwoLevel.isValid() && cmbServerOneLevel.isValid()) {
				String[] logLevel = new String[] {
						((ComboValue) cmbServerOneLevel.getSelectedItem()).getRealLevel(),
						((ComboValue) cmbServerTwoLevel.getSelectedItem()).getRealLevel() };
				String[] hostAddres = new String[] { tfServerOneIP.getText(),
						tfServerTwoIP.getText() };

				if (!(logLevel[0].toLowerCase().indexOf("off") == -1 & ValidationUtils
						.checkEmptyString(hostAddres[0]))
						&& !(logLevel[1].toLowerCase().indexOf("off") == -1 & ValidationUtils
								.checkEmptyString(hostAddres[1]))) {
					showMessage = true;
				} else {
					showMessage = false;
					btnUpdate.validate();
				}
			}
			if (showMessage == false) {
				return "";
			}

			if (cmbServerOneLevel.getSelectedItem() == null)
				return null;
			String hold = ((ComboValue) cmbServerOneLevel.getSelectedItem()).getRealLevel();
			// Compares the real level with the text of the resource key cmb_log_level_off. Server
			// one's host must be non-null for any other level. A non-empty host must also pass
			// validateAddress, which allows names when DNS is enabled for the login session.
			if (!(hold.equals(resource
					.getString("cmb_log_level_off")))
					&& hostOne == null) {
				return resource
						.getString("hdr_logs_configuration_server1_wrong");
			} else if (!ValidationUtils.checkEmptyString(hostOne)
					&& !ValidationUtils.validateAddress(hostOne, ctx.getAccess().getLoginSession().getDnsEnabled())) {
				return resource
						.getString("hdr_logs_configuration_address1_wrong");
			}

			// With no selection, validation stops here and reports success for server two.
			if (cmbServerTwoLevel.getSelectedItem() == null)
				return null;
			hold = ((ComboValue) cmbServerTwoLevel.getSelectedItem()).getRealLevel();
			if (hold == null)
				return null;
			if (!(hold.equals(resource
					.getString("cmb_log_level_off")))
					&& hostTwo == null) {
				return resource
						.getString("hdr_logs_configuration_server2_wrong");
			} else if (!ValidationUtils.checkEmptyString(hostTwo)
					&& !ValidationUtils.validateAddress(hostTwo, ctx.getAccess().getLoginSession().getDnsEnabled())) {
				return resource
						.getString("hdr_logs_configuration_address2_wrong");
			}
			return null;
		}
	}

	public class PurgeLogHeavyAction extends CCProgressAction {

		public PurgeLogHeavyAction() {
			super(LogsSetupPane.this.ctx,
					resource.getString("btn_purge_log"));
		}

		@Override
		protected String getStatusMessage() {
			return resource
					.getString("stm_purge_log");
		}

		@Override
		protected Object execute() {
			// The purge runs only on YES. Any other answer, including closing the dialog, returns
			// null without calling the server.
			int answer = JOptionPane
					.showConfirmDialog(
							ctx.getOptionComponent(),
							resource.getString("purge_command_center_logs"),
							resource.getString("title_purge_command_center_logs"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
			if (JOptionPane.YES_OPTION != answer) {
				return null;
			}
			boolean succ = access.getConfigurationAccess().purgeLog();
			if (succ) {
				ctx.getLog().logExec("logx_logs_purge");
				JOptionPane
						.showMessageDialog(
								ctx.getOptionComponent(),
								resource.getString("ssm_purge_log"),
								resource.getString("msg_info"),
								JOptionPane.INFORMATION_MESSAGE);
			}
			// Boolean result of purgeLog. The info dialog and the log entry appear only on
			// success.
			return new Boolean(succ);
		}
	}

	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_logs_configuration_invitation");
	}

}
