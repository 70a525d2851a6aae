package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * This class returns the specific appliance based on permission
 *
 */

public class GetApplianceWithAccessCommandResult extends AbstractCommandResult
{
	/**
	 * Fixed so serialized results stay compatible with peers that hold the same class.
	 */
	private static final long serialVersionUID = 3258129141915529780L;
	
	/**
	 * May be null; the constructor does not check it.
	 */
	private Appliance appliance;

    /**
     * This class takes Appliance to be got
     * 
     * @param appliance
     */
    public GetApplianceWithAccessCommandResult(Appliance appliance)
    {
        super();
        this.appliance = appliance;
    }
    /**
     * @return the appliance
     */
    public Appliance getAppliance()
    {
        return appliance;
    }

}
