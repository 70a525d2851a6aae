package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * 
 * This is a result class that contains information if appliance management has been started.
 *
 */

public class StartAppliancesManagementCommandResult extends AbstractCommandResult
{
    private static final long serialVersionUID = 5142454014776353032L;

    /**
     * Raw Map from appliance key to the exception raised for it; it is stored as passed and may be
     * null.
     */
    private Map primaryKeyToException;

    /**
     * @param primaryKeyToException
     */
    public StartAppliancesManagementCommandResult(Map primaryKeyToException)
    {
        super();
        this.primaryKeyToException = primaryKeyToException;
    }
    
    /**
     * @return primaryKeyToException
     */
    public Map getPrimaryKeyToException()
    {
        // Returns the stored map itself, so caller edits change this result.
        return primaryKeyToException;
    }
}
