package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * This class holds the appliance names loaded for an appliance type
 *
 */

public class GetAllApplianceNamesForApplianceTypeCommandResult extends AbstractCommandResult
{
    /**
     * Raw Collection, so element types are not checked at compile time; it is stored without
     * copying and may be null.
     */
    protected Collection applianceNames;
    
    /**
     * Fixed so serialized results stay compatible with peers that hold the same class.
     */
    private static final long serialVersionUID = 2627255659662859810L;

    /**
     * Constructor for GetAllApplianceNamesForApplianceTypeCommandResult
     * @param applianceNames
     */
    public GetAllApplianceNamesForApplianceTypeCommandResult(Collection applianceNames)
    {
        super();
        this.applianceNames = applianceNames;
    }
    
    /**
     * Getter method for applianceNames instance field
     */
    public Collection getApplianceNames() {
        return applianceNames;
    }   
}
