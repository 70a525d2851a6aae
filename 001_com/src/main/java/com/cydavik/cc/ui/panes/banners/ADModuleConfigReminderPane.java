/*
 * Shows a Yes/No banner pane with a reconfiguration warning. Both answers hide the pane, clear the
 * user context's no-permissions flag and refresh the main pane. Yes then fires the action of the
 * "mi_security_manager" menu item, while No, which the header's close button also triggers, opens
 * a MOTDPane. Every command clears the context's AD-reminder-after-login flag. execute fetches
 * nothing, and postExecute always shows the pane with the warning in a 14-point variant of the
 * default font.
 */
package com.cydavik.cc.ui.panes.banners;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The ADModuleConfigReminderPane pane class
 */
public class ADModuleConfigReminderPane extends CCActionPane implements ActionListener {

	private static final String CMD_NO = "CMD_NO";
	private static final String CMD_YES = "CMD_YES";
	private static final int MSG_FONT_SIZE = 14;

	private JButton btnNo;
	private JButton btnYes;

	private JPanel pnlButtons;

	public ADModuleConfigReminderPane(CCContext ctx) {
		super(ctx);

	}

	public void initComponents() {
		JPanel pnlContainer = new JPanel();
		pnlContainer.setLayout(new GridBagLayout());

		btnNo = new JButton(resource.getString("btn_no"));
		btnNo.putClientProperty("help_page", "ADModuleConfigReminder.html#no");
		btnNo.setActionCommand(CMD_NO);
		btnNo.addActionListener(this);

		btnYes = new JButton();
		btnYes.putClientProperty("help_page", "ADModuleConfigReminder.html#yes");
		btnYes.setText(resource.getString("btn_yes"));
		btnYes.setActionCommand(CMD_YES);
		btnYes.addActionListener(this);
		btnYes.setIcon(null);
		// Yes gets whatever mnemonic No has at this point.
		btnYes.setMnemonic(btnNo.getMnemonic());

		pnlButtons = GUIUtils.constructButtonsPane(new JButton[] { btnYes, btnNo }, false);

		add(pnlButtons,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(4, 4, 5, 4), 0, 0));

		add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(4, 4, 5, 4), 0, 0));

		// Closing from the header is routed as CMD_NO, so it behaves like No, including opening
		// the message-of-the-day pane.
		getHeader().getCloseButton().setActionCommand(CMD_NO);
		getHeader().getCloseButton().addActionListener(this);

	}

	@Override
	public String getTitle() {
		return resource.getString("tlt_ad_reconfiguration");
	}

	public int getColumnsCount() {
		return 0;
	}

	public void actionPerformed(ActionEvent ae) {

		String cmd = ae.getActionCommand();
		if (cmd.equals(CMD_YES)) {

			hidePane();

			ctx.getUserContext().setUserLoggedWithNoPermissions(false);
			ctx.getMainPane().refresh();
			ctx.getMenu().getMenuItem("mi_security_manager").getAction().actionPerformed(ae);

		}

		if (cmd.equals(CMD_NO)) {
			hidePane();

			ctx.getUserContext().setUserLoggedWithNoPermissions(false);
			ctx.getMainPane().refresh();
			MOTDPane motdPane = new MOTDPane(ctx);
			motdPane.showPane();

		}

		// Runs after both branches and also for any other command.
		ctx.setADReminderAfterLogin(false);
	}

	@Override
	protected Object execute() {
		return null;
	}

	@Override
	protected void postExecute(Object obj) {
		// Set on every call, since execute always returns null and there is no condition to check.
		shouldShowPanel = true;

		super.postExecute(obj);

		Font font = ctx.getDefaultFont();
		getHeader().setMessageFont(new Font(font.getName(), font.getStyle(), MSG_FONT_SIZE));
		getHeader().setWarning(resource.getString("msg_warning_reconfiguration"));

	}

	public String getInvitationMessage() {
		return "";
	}

	/**
	 * Validation results are ignored; the header is simply reset to the reconfiguration warning.
	 */
	public void validationPerformed(String[] erros, String[] warnings, Icon icon) {
		getHeader().setWarning(resource.getString("msg_warning_reconfiguration"));
	}

	protected String getStatusMessage() {
		return resource.getString("tlt_ad_reconfiguration_loading");
	}

}
