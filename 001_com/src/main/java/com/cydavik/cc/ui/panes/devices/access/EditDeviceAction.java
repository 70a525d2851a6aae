/*
 * Opens the edit pane that matches the runtime type of the appliance selected in the main pane.
 * Each device category has its own pane field, created the first time it is needed and reused
 * afterwards. The selected appliance is stored on the pane under CP_DEVICE, and then showPane is
 * called. Type tests run top to bottom and the first match wins, and any appliance that matches
 * none of them goes to the Dominion edit pane.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.KVMSwitch;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.CCPane;

// ----------------------------------------------------------------------------
/**
 * The action will show a specific edit device dialog based on the type of
 * the selected device. If nothing is selected the action silently exits.
 */
public class EditDeviceAction
extends BaseAction {

    // client property holding the device to edit
    public static final String CP_DEVICE = "cp_device";

    /**
     * Each pane stays null until its device type is first edited. After that the same instance is
     * shown again for every later appliance of that type.
     */
    private CCPane dominionPane;
    private CCPane powerStripPane;
    private CCPane dominionPXPane;
    private CCPane snmpPduPane;
    private CCPane riloPane;
    private CCPane ipmiPane;
    private CCPane genericDevicePane;
    private CCPane dominionSXPane;

    private CCPane kvmSwitchPane;
    private CCPane bladeChassisPane;
    private CCPane dsamPane;
    /**
     * Constructor.
     * @param ctx The cc context reference
     */
    public EditDeviceAction(CCContext ctx) {
        super(ctx);
    }

    /**
     * Open the correct edit device dialog for the currently selected device.
     */
    @Override
    public void invokeAction() {
        // The selection is read each time the action runs, so each call edits whatever device is
        // selected at that moment.
        Appliance appliance = ctx.getMainPane().getSelectedDevice();
        if(appliance == null) return;
        // The order of these tests decides the pane: an appliance that is an instance of several
        // listed types is handled by the earliest branch that matches.
        if(appliance instanceof PowerStrip) {
            if(powerStripPane == null) {
                powerStripPane = new EditPowerStripPane(ctx);
            }
            // The device is stored on the pane before showPane is called, so the pane already
            // holds the appliance it is shown for.
            powerStripPane.putClientProperty(CP_DEVICE, appliance);
            powerStripPane.showPane();
        } else
        if(appliance instanceof DominionPX) {
            if(dominionPXPane == null) {
                dominionPXPane = new EditDominionPXPane(ctx);
            }
            dominionPXPane.putClientProperty(CP_DEVICE, appliance);
            dominionPXPane.showPane();
        } else
        if(appliance instanceof SNMPPdu) {
            if(snmpPduPane == null) {
                snmpPduPane = new EditSNMPPduPane(ctx);
            }
            snmpPduPane.putClientProperty(CP_DEVICE, appliance);
            snmpPduPane.showPane();
        } else
        if(appliance instanceof Rilo) {
            if(riloPane == null) {
                riloPane = new EditRiloPane(ctx);
            }
            riloPane.putClientProperty(CP_DEVICE, appliance);
            riloPane.showPane();
        } else
        if(appliance instanceof IPMIServer) {
            if(ipmiPane == null) {
                ipmiPane = new EditIPMIServerPane(ctx);
            }
            ipmiPane.putClientProperty(CP_DEVICE, appliance);
            ipmiPane.showPane();
        } else
        if(appliance instanceof Generic) {
            if(genericDevicePane == null) {
                genericDevicePane = new EditGenericDevicePane(ctx);
            }
            genericDevicePane.putClientProperty(CP_DEVICE, appliance);
            genericDevicePane.showPane();
        } else if ((appliance instanceof DominionSXRDM) ||
                   (appliance instanceof DominionSX)) {
            if (dominionSXPane == null) {
                dominionSXPane = new EditDominionSXPane(ctx);
            }
            dominionSXPane.putClientProperty(CP_DEVICE, appliance);
            dominionSXPane.showPane();
        } else if(appliance instanceof KVMSwitch) {
            // KVMSwitch and BladeChassis each keep their own pane in a separate field.
            if(kvmSwitchPane == null) {
                kvmSwitchPane = new EditKVMSwitchPane(ctx);
            }
            kvmSwitchPane.putClientProperty(CP_DEVICE, appliance);
            kvmSwitchPane.showPane();
        } else if(appliance instanceof BladeChassis) {
            if(bladeChassisPane == null) {
                bladeChassisPane = new EditBladesPane(ctx);
            }
            bladeChassisPane.putClientProperty(CP_DEVICE, appliance);
            bladeChassisPane.showPane();
        } else if(appliance instanceof Dsam) {
            if(dsamPane == null) {
                dsamPane = new EditDsamPane(ctx);
            }
            dsamPane.putClientProperty(CP_DEVICE, appliance);
            dsamPane.showPane();
        }
        else {
            // Fallback branch: any appliance whose type matches none of the tests above opens the
            // Dominion edit pane.
            if(dominionPane == null) {
                dominionPane = new EditDominionPane(ctx);
            }
            dominionPane.putClientProperty(CP_DEVICE, appliance);
            dominionPane.showPane();
        }
    }
}
