/*
 * Shared action behind each per-appliance menu item. It reads the Power IQ primary key stored as a
 * client property on the source component, looks the appliance up in the configurations cache, and
 * opens the edit window for it at 620 by 740. The cache reference is fetched once, at
 * construction.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.PowerIQConfigurationsCache;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class EditPowerIQAction extends AbstractAction{
    private static final long serialVersionUID = 0L;

    public static final String CLIENT_PROPERTY_POWER_IQ_PK = "POWER_IQ_PK";

    private CCContext ctx;
    
    private PowerIQConfigurationsCache powerIQConfigurationsCache;
    
    public EditPowerIQAction(CCContext ctx) {
    	this.ctx = ctx;
        powerIQConfigurationsCache = ctx.getDevicesPortsCache().getPowerIQConfigurationsCache();
    }
    
    public void actionPerformed(ActionEvent e) {
        // The event source must be a JComponent carrying CLIENT_PROPERTY_POWER_IQ_PK, as set by
        // PowerIQConfigurationsMenuProducer; any other source fails this cast.
        JComponent srcComponent = (JComponent)e.getSource();
        
        PowerIQPK powerIQPK = (PowerIQPK) srcComponent.getClientProperty(CLIENT_PROPERTY_POWER_IQ_PK);
        PowerIQ piq = powerIQConfigurationsCache.getClientByPK(powerIQPK);
        
        try {
            ctx.getWindowsManager().showWindow(EditPowerIQDialog.class,
                    new Object[] {ctx, piq},
                    new Dimension(620, 740));
        }
        catch(Exception ex) {
            // A failure to open the window is printed and not rethrown.
            ex.printStackTrace();
        }
    }

}
