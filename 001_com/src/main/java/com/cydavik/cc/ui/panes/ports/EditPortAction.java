/*
 * Opens the edit pane that matches the type of the port selected in the main pane. Each pane type
 * is built the first time it is needed and kept in a field, so later edits of the same kind reuse
 * it. Before showPane, the selected port is passed in as the CP_PORT client property, which is
 * where the panes' preExecute reads it from. A port that matches none of the listed types opens
 * nothing.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.KVMSwitchPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.IPMIServerOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.CCPane;

public class EditPortAction extends BaseAction {
    /**
     * The client property key that the panes read in preExecute to get the port being edited.
     */
    public static final String CP_PORT = "cp_port";
    public static final String CP_DEVICE = "cp_device";

    /**
     * Each field caches one pane instance and stays null until a port of that kind is first
     * edited.
     */
    private CCPane dedicatedPowerPortPane; 
    private CCPane serialPortPane; 
    private CCPane dsamPortPane; 
    private CCPane bladeServerPortPane;
    private CCPane kvmSwitchPortPane;
    private CCPane kvmPortPane;
    private CCPane powerPortPane;
    private CCPane riloPortPane;
    private CCPane ipmiPortPane;
    private CCPane genericPortPane;
    private CCPane powerSupplyPortPane;

    public EditPortAction(final CCContext ctx) {
        super(ctx);
    }

    @Override
    public void invokeAction() {
        final Port port = ctx.getMainPane().getSelectedPort();
        // With no port selected, no pane is opened.
        if(port == null) {
            return;
        }
        
        // The first instanceof test that matches wins, so a port that fits several branches goes
        // to the earliest one; keep that in mind when reordering.
        if(port instanceof DsamPort){
            if(this.dsamPortPane == null){
                this.dsamPortPane = new EditDsamPortPane(this.ctx);
            }
            this.dsamPortPane.putClientProperty(CP_PORT, port);
            // Passing null to putClientProperty removes the device property, so the reused pane
            // sees no device.
            this.dsamPortPane.putClientProperty(CP_DEVICE, null );
            this.dsamPortPane.showPane();
        }else if(port instanceof DominionKSXSerialPowerPort
                || port instanceof DominionKSX2SerialPowerPort
                || (port instanceof DominionKX2_101SerialPort && port.getRdmPortType().getTypeId() == 5)) {
            if(this.dedicatedPowerPortPane == null){
                this.dedicatedPowerPortPane = new EditPowerPortPane(this.ctx);
            }
            this.dedicatedPowerPortPane.putClientProperty(CP_PORT, port);
            this.dedicatedPowerPortPane.putClientProperty(CP_DEVICE, null );
            this.dedicatedPowerPortPane.showPane();
        }else if(port instanceof SerialPort){
            if(this.serialPortPane == null){
                this.serialPortPane = new EditSerialPortPane(this.ctx);
            }
            this.serialPortPane.putClientProperty(CP_PORT, port);
            this.serialPortPane.putClientProperty(CP_DEVICE, null );
            this.serialPortPane.showPane();
        } else if(port instanceof KVMSwitchPort){
            if (this.kvmSwitchPortPane == null) {
                // KVMSwitchPort is tested before BladeServerPort, and its pane extends the blade
                // server pane.
                this.kvmSwitchPortPane  = new EditKVMSwitchPortPane(this.ctx);
            }
            this.kvmSwitchPortPane.putClientProperty(CP_PORT, port);
            this.kvmSwitchPortPane.putClientProperty(CP_DEVICE, null );
            this.kvmSwitchPortPane.showPane();
        } else if(port instanceof BladeServerPort){
            if (this.bladeServerPortPane == null) {
                this.bladeServerPortPane  = new EditBladeServerPortPane(this.ctx);
            }
            this.bladeServerPortPane.putClientProperty(CP_PORT, port);
            this.bladeServerPortPane.putClientProperty(CP_DEVICE, null );
            this.bladeServerPortPane.showPane();
        } else if(port instanceof KVMPort){
            if (this.kvmPortPane == null) {
                this.kvmPortPane  = new EditKVMPortPane(this.ctx);
            }
            this.kvmPortPane.putClientProperty(CP_PORT, port);
            this.kvmPortPane.putClientProperty(CP_DEVICE, null );
            this.kvmPortPane.showPane();
        } else if(port instanceof GenericPort) {
        	if (this.genericPortPane == null) {
        		this.genericPortPane  = new EditGenericPortPane(this.ctx);
        	}
        	this.genericPortPane.putClientProperty(CP_PORT, port);
        	this.genericPortPane.showPane();
        } else if(port instanceof IPMIServerOutletPort) {
        	if (this.ipmiPortPane == null) {
        		this.ipmiPortPane  = new EditIPMIPortPane(this.ctx); 
        	}
        	this.ipmiPortPane.putClientProperty(CP_PORT, port);
        	this.ipmiPortPane.showPane();
        } else if(port instanceof OutletPort) {
            if (this.powerPortPane == null) {
                this.powerPortPane = new EditOutletPort(this.ctx);
            }
            this.powerPortPane.putClientProperty(CP_PORT, port);
            this.powerPortPane.showPane();
        } else if(port instanceof RiloPort) {
        	if (this.riloPortPane == null) {
        		this.riloPortPane = new EditRiloPortPane(this.ctx);
        	}
        	this.riloPortPane.putClientProperty(CP_PORT, port);
        	this.riloPortPane.showPane();
        } else if(port instanceof PowerSupplyPort) {
        	if (this.powerSupplyPortPane == null) {
        		// Power supply ports open a view pane instead of an edit pane.
        		this.powerSupplyPortPane = new ViewPowerSupplyPortPane(this.ctx);
        	}
        	this.powerSupplyPortPane.putClientProperty(CP_PORT, port);
        	this.powerSupplyPortPane.showPane();
        }
    }
}
