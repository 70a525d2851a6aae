/*
 * Ends a no-disturb period for the sending appliance and then schedules its synchronization. The
 * flag is cleared first, so it is reset even when the appliance cannot be found or its management
 * is stopped. In either of those cases no sync is scheduled. The delay comes from the "sync-delay"
 * handler parameter, as in the other sync handlers.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

public class SystemProgressEndEventHandler extends
		AbstractApplianceEventHandler {

	private static final String HANDLER = "44 - System Progress End Event Handler";
	
	@Override
	protected boolean processEvent() {

		BeanHelper.getCCMonitorExportObject().setApplianceStatus(
										getAppliancePk(), 
										ApplianceStatus.IN_NO_DISTURB_MODE, 
										Boolean.FALSE);

		final Appliance appliance = getAppliance();
		
		if (appliance == null) {
			return true;
		}
		
		// No synchronization while management of the appliance is stopped
		if (!(appliance.getIsManagementStoped() == null ||
				appliance.getIsManagementStoped() == false)) {
			// A null flag counts as not stopped; only an explicit true skips the sync.
			return true;
		}
		
        Map handlerParams = this.getHandlerParams();        
        long syncDelay = 0;

        if(handlerParams != null)
        {
           String syncDealyAsStr = (String)handlerParams.get("sync-delay");

           try{
               syncDelay = Long.parseLong(syncDealyAsStr);
           }
           catch(Exception ex)
           {
               ; // keep the default delay
           }
        }

        // The key comes from the loaded appliance's primary key, not from the event data.
        this.scheduleDeviceSynchronization(
        		(AppliancePK) appliance.getPrimaryKey(),
			   	System.currentTimeMillis() + syncDelay, true);
		
		return true;
	}

    public boolean shouldResetSerialNo() {
        return false;
    }
    
    public boolean shouldCheckSerialNo() {
    	return true;
    }
    
    public boolean shouldNotify() {
    	return true;
    }

   public String toString(){
    	return SystemProgressEndEventHandler.HANDLER;
    }
}
