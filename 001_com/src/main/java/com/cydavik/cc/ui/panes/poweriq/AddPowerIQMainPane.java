/*
 * Main pane for the add window: it builds the OK, Delete and Close buttons, fills defaults for a
 * new entry, and closes the add dialog on Close. Delete is wired to DeletePowerIQAction but
 * disabled, since nothing has been saved yet.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AddPowerIQMainPane extends ConfigurePowerIQMainPane {
	private static final long serialVersionUID = 0L;

	private CCContext ccCtx;

	public AddPowerIQMainPane(CCContext context,
			ConfigurePowerIQContext piqContext, PowerIQ piq) {
		super(context, piqContext, piq);
		ccCtx = context;
	}

	@Override
	protected JPanel createButtons() {
        // OK uses the AddPowerIQAction nested in ConfigurePowerIQMainPane, not the top-level class
        // of the same name that opens this window. Each button goes into tabComponents and gets a
        // help_page anchor.
        btnOK = new JButton(new ConfigurePowerIQMainPane.AddPowerIQAction(ctx.getResourceBundle().getString("btn_ok")));
        btnOK.putClientProperty("help_page", "configurePowerIQ.html#addPowerIQConfigurationButton");
        tabComponents.add(btnOK);

        btnDelete = new JButton(new DeletePowerIQAction(ctx, this, ctx.getResourceBundle().getString("btn_delete")));
        btnDelete.putClientProperty("help_page", "configurePowerIQ.html#deleteButton");
        tabComponents.add(btnDelete);

        JButton btnCancel = new JButton(ctx.getResourceBundle().getString("btn_close"));
        btnCancel.putClientProperty("help_page", "configurePowerIQ.html#cancelButton");
        tabComponents.add(btnCancel);
        btnCancel.setActionCommand("CMD_CLOSE");

        btnCancel.addActionListener(this);

		return GUIUtils.constructButtonsPane(new JButton[]{btnOK, btnDelete, btnCancel}, false);
	}

	@Override
	protected String getTitle() {
		return ctx.getResourceBundle().getString("ttl_add_power_iq_services");
	}

	@Override
	protected void initValues() {
		super.initValues();

		// A new entry starts with a heartbeat of 600 and the default node-creation policy.
		// btnDelete must already exist from createButtons when this runs.
		tfHeartBeat.setText("600");
		btnDelete.setEnabled(false);
		setSynchPolicy(DEFAULT_PIQ_NODE_CREATION_POLICY);
	}
	
	@Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Only the Close button's command is handled; it destroys the window registered under the
        // AddPowerIQDialog class.
        if (cmd.equals("CMD_CLOSE")) {
        	ctx.getWindowsManager().destroyWindow(AddPowerIQDialog.class);
        }
	}
}
