/*
 * Builds the buttons for an existing appliance: OK runs UpdatePowerIQAction, Delete runs
 * DeletePowerIQAction, and Close destroys the edit window. During initValues the fields are filled
 * from the appliance and its stored sync policy.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Pane for editing information about an existing Power IQ appliance
 * 
 */
public class EditPowerIQMainPane extends ConfigurePowerIQMainPane {
	private static final long serialVersionUID = 0L;

	private CCContext ccCtx;

	public EditPowerIQMainPane(CCContext context,
			ConfigurePowerIQContext piqContext, PowerIQ piq) {
		super(context, piqContext, piq);
		ccCtx = context;

		// Keeps a separate PowerIQ holding the appliance's values as lastSavedPowerIQ. It is set
		// only after the superclass constructor returns.
		lastSavedPowerIQ = new PowerIQ();
		lastSavedPowerIQ.copyValuesFrom(piq, true);
		
	}

	@Override
	protected JPanel createButtons() {
		// OK updates the existing record instead of adding one. The help anchor is the same one
		// the add pane uses.
		btnOK = new JButton(new UpdatePowerIQAction(ctx.getResourceBundle().getString("btn_ok")));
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
		return ctx.getResourceBundle().getMessage("ttl_edit_web_services_client", new Object[]{powerIQ.getName()});
	}
	
	@Override
	protected void initValues() {
		// Superclass defaults are applied first, then overwritten with the appliance's values and
		// its sync policy.
		super.initValues();
        setPowerIQData(powerIQ);
        initSynchPolicy();
    }
	
	@Override
	public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Only the Close command is handled; other commands reaching this listener are ignored.
        if (cmd.equals("CMD_CLOSE")) {
        	ctx.getWindowsManager().destroyWindow(EditPowerIQDialog.class);
        }
	}
}
