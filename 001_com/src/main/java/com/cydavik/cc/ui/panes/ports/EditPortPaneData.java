package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.util.List;
import java.util.Map;

/**
 * Data loaded for the edit port pane: the port's appliance, the appliances it can be associated
 * with, and their types.
 */
public class EditPortPaneData {
    //the appliance belonging to the being edited port
    private Appliance appliance;
    //list of associable appliances
    private List associableAppliances;
    //map from appliance to appliance type
    private Map applianceToApplianceType;

    /**
     * @return the appliance
     */
    public Appliance getAppliance() {
        return appliance;
    }
    /**
     * @param appliance the appliance to set
     */
    public void setAppliance(final Appliance appliance) {
        this.appliance = appliance;
    }
    
    /**
	 * @return the applianceToApplianceType
	 */
	public Map getApplianceToApplianceType() {
		return applianceToApplianceType;
	}

	/**
	 * @param applianceToApplianceType the applianceToApplianceType to set
	 */
	public void setApplianceToApplianceType(Map applianceToApplianceType) {
		this.applianceToApplianceType = applianceToApplianceType;
	}

	/**
     * @return the associableAppliances
     */
    public List getAssociableAppliances() {
        return associableAppliances;
    }
    /**
     * @param associableAppliances the associableAppliances to set
     */
    public void setAssociableAppliances(final List associableAppliances) {
        this.associableAppliances = associableAppliances;
    }
}
