package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * This class returns accessible appliances of specific user 
 *
 */

public class GetAllAppliancePKForUserCommandResult extends AbstractCommandResult
{
    /**
     * The three collections are stored as passed, without copying or null checks.
     */
    private Collection appliances;
    
    /**
     * Raw Collection of the keys the user may view.
     */
    private Collection appliancePKWithView;
    
    /**
     * Raw Collection of the keys the user may control, kept apart from the view keys.
     */
    private Collection appliancePKWithControl;


	private static final long serialVersionUID = 1704167068577208236L;

    

    /**
     * This provides details of appliance with access to the user
     * @param appliances
     * @param appliancePKWithView
     * @param appliancePKWithControl
     */
    public GetAllAppliancePKForUserCommandResult(Collection appliances, Collection appliancePKWithView, Collection appliancePKWithControl)
    {
        super();
        this.appliances = appliances;
        this.appliancePKWithView = appliancePKWithView;
        this.appliancePKWithControl = appliancePKWithControl;
    }
    
    /**
     * @return the appliancePKWithControl
     */
    public Collection getAppliancePKWithControl()
    {
        return appliancePKWithControl;
    }
    
    /**
     * @return the appliancePKWithView
     */
    public Collection getAppliancePKWithView()
    {
         
        // Returns the stored reference, so changes made by a caller are visible through this
        // result.
        return appliancePKWithView;
    }
    
    /**
     * Return List of Appliance associated with User
     * @return Collection
     */
    public Collection getAppliances(){
    	return this.appliances;
    }
}
