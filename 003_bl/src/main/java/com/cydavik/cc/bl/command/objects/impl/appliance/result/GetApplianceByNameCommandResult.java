package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * Returns detail information about the appliance in CommandResult
 *
 */

public class GetApplianceByNameCommandResult extends AbstractCommandResult
{   
    /**
     * Fixed so serialized results stay compatible with peers that hold the same class.
     */
    private static final long serialVersionUID = 1776700936931170329L;
    
    /**
     * May be null; the constructor does not check it.
     */
    private Appliance appliance;

    /**
     * This class takes the parameter Appliance to be retrieved
     * 
     * @param appliance
     */
    public GetApplianceByNameCommandResult(Appliance appliance)
    {
        super();
        this.appliance = appliance;
    }

    /**
     * Method used for retrieving the specified appliance
     * 
     * @return the appliance
     */
    public Appliance getAppliance()
    {
        // Returns the stored instance itself, not a copy.
        return appliance;
    }
}
