/*
 * Builds the firmware upgrade dialog for one user station on top of DominionUSTMainPane. The
 * constructor reads upgradePane right after super returns, so it relies on the superclass
 * constructor having already called createComponentsPane. getOKAction supplies the action behind
 * OK. That action asks the user to confirm the reset, sends the chosen firmware to the firmware
 * access layer and, on success, logs an upgrade and a reset.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import javax.swing.JPanel;

/**
 * UpgradeDominionUSTMainPane - upgrade Dominion user
 * station firmware
 */
public class UpgradeDominionUSTMainPane extends DominionUSTMainPane {

	/**
	 * Set by createComponentsPane and read by the constructor, execute and validate to get the
	 * chosen firmware.
	 */
	protected UpgradeDominionUSTPane upgradePane;

	public UpgradeDominionUSTMainPane(
		CCContext ctx,
		ConfigureDominionUSTContext usContext,
		DominionUST us)
	{
		super(ctx, usContext, us);
		// OK starts disabled when the combo holds no firmware, because getSelectedFirmware then
		// returns null.
		this.btnOK.setEnabled(upgradePane.getSelectedFirmware() != null);
	}
	
	protected JPanel createComponentsPane() {
		// The field is assigned here as a side effect, so the constructor and the action can reach
		// the combo later.
		this.upgradePane = new UpgradeDominionUSTPane(this.ctx, this.usContext, this.userStation); 
		return this.upgradePane;
	}
	
	protected CCProgressAction getOKAction(String name) {
		return new UpgradeDominionUSTAction(name);
	}

	protected String getTitle() {
		return this.ctx.getResourceBundle().getString("main_upgrade_device");
	}

    private class UpgradeDominionUSTAction extends DominionUSTAction {
        /**
         * Constructor of the object.
         * @param name name of the action command
         */
        public UpgradeDominionUSTAction(String name) {
            super(name);
        }

        protected String getStatusMessage() {
            return ctx.getResourceBundle().getString("stm_upgrade_device");
        }
        
        /**
         * Returns null when the user declines the prompt or no firmware is selected, TRUE after a
         * successful upgrade, and FALSE when the access layer reports failure.
         */
        protected Object execute() {
        	if (! this.query("msg_reset", "msg_upgrade_cont"))
        		return null;
        	
        	Firmware firmware = upgradePane.getSelectedFirmware();
        	if (firmware == null)
        		return null;
        	
            // Both keys are cast from getPrimaryKey, so the station must carry an AppliancePK and
            // the firmware a FirmwarePK, or a ClassCastException follows.
            boolean succ = ctx.getAccess().getFirmwareAccess().upgradeAppliance(
                    (AppliancePK)userStation.getPrimaryKey(),
                    (FirmwarePK)firmware.getPrimaryKey(),
                    true, false, false);
            if (succ) {
            	String name = userStation.getName();
                // One upgrade writes two log entries: the upgrade itself and the reset the
                // confirmation prompt warned about.
                ctx.getLog().logExec("logx_upgrade_device", new Object[]{name});
                ctx.getLog().logExec("logx_reset_device", new Object[]{name});
                this.onSuccess(name, "ssm_upgrade_progress_no_status");
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        
        public String validate() {
        	// An empty string marks the input invalid without a message, and null marks it valid.
        	return upgradePane.getSelectedFirmware() != null ? null : "";
        }
    }
}
