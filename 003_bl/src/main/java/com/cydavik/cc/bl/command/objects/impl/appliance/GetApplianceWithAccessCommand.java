/*
 * Command object carrying the primary key of one appliance, plus a checkSecurity flag that only
 * the two-argument constructor can set, since no setter exists for it.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Retrieve the specific Appliance based on User permission.
 */

public class GetApplianceWithAccessCommand extends AbstractCommand
{
    private static final long serialVersionUID = 3258132461891695416L;
    protected AppliancePK appliancePK;
    protected boolean checkSecurity;
    
    /**
     * Leaves appliancePK null until setAppliancePK is called, and leaves checkSecurity false.
     */
    public GetApplianceWithAccessCommand()
    {
        super();
    }
    /**
     * This  takes AppliancePK to be loaded
     * 
     * @param appliancePK
     * 
     */
    public GetApplianceWithAccessCommand(AppliancePK appliancePK)
    {
        this.appliancePK = appliancePK;
    }
    
    public GetApplianceWithAccessCommand(AppliancePK appliancePk, boolean checkSecurity) {
        // Chains to the one-argument constructor so the key is assigned in one place; without the
        // flag argument, checkSecurity keeps Java's default of false.
        this(appliancePk);
        this.checkSecurity = checkSecurity;
    }
    
    /**
     * @return appliancePK
     */
    public AppliancePK getAppliancePK()
    {
        return appliancePK;
    }
    
    /**
     * @param appliancePK the appliancePK to set
     */
    public void setAppliancePK(AppliancePK appliancePK)
    {
        this.appliancePK = appliancePK;
    }
    
    public boolean getCheckSecurity(){
    	return this.checkSecurity;
    }

}
