package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * This class contains the type of the appliances whose names need to be loaded
 *
 */

public class GetAllApplianceNamesForApplianceTypeCommand extends AbstractCommand
{
    
    /**
     * Set only by the constructor and never validated, so it may be null; subclasses in this
     * package can still change it.
     */
    protected String applianceType;
    
    /**
     * Fixed so serialized commands stay compatible; change it only when the serialized form must
     * break.
     */
    private static final long serialVersionUID = -7273662150789751990L;

    
    public GetAllApplianceNamesForApplianceTypeCommand(String applianceType)
    {
        super();
        this.applianceType = applianceType;
    }
    
    
    /**
     * @return the applianceType
     */
    public String getApplianceType()
    {
        return applianceType;
    }

}
