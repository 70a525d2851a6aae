/*
 * Holds the key of an appliance type as a serializable command object. The key is given to the
 * constructor or set later; with the no-argument constructor it stays null until
 * setApplianceTypePK is called.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;

/**
 * Get the ApplianceType based on the ApplianceType Id. 
 */
public class GetApplianceTypeCommand extends AbstractCommand {

	protected ApplianceTypePK applianceTypePK;
	/**
	 * Public flag that starts as true; this class only stores it and nothing here reads it.
	 */
	public boolean checkUserVisible = true;
	private static final long serialVersionUID = -1530798775897696192L;

	public GetApplianceTypeCommand () {
		super();
	}
	
	public GetApplianceTypeCommand (ApplianceTypePK applianceTypePK) {
		super();
		this.applianceTypePK = applianceTypePK;
	}	

	/**
	 * @return the applianceTypePK
	 */
	public ApplianceTypePK getApplianceTypePK() {
		return applianceTypePK;
	}

	/**
	 * @param applianceTypePK the applianceTypePK to set
	 */
	public void setApplianceTypePK(ApplianceTypePK applianceTypePK) {
		this.applianceTypePK = applianceTypePK;
	}
}
