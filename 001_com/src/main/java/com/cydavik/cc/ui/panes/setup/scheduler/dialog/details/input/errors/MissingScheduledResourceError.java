/*
 * Gathers the resources a scheduled task is missing into one warning-level validation error. A
 * caller creates it with a resource bundle, adds one key per missing item with addMissingResource
 * (usually one of the public key constants), and can call hasMissingResources to decide whether to
 * report it at all. When the message is asked for, each stored key is resolved to its localized
 * name through the bundle. The names are joined by CollectionToStringFormatter, and the joined
 * text fills the single argument of a fixed message template.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors;

import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;
import com.cydavik.cc.ui.utils.validation.BError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Represents a warning for missing scheduled resources.
 * 
 * The error contains a list of resource type names as resource bundle keys.
 * 
 */
public class MissingScheduledResourceError extends BError {
	/**
	 * Message template key; its only parameter receives the joined list of localized resource
	 * names.
	 */
	private static final String MISSING_SCHEDULED_RESOURCE_MESSAGE = "dem_missing_scheduled_resource_message";
	
	/**
	 * The public constants below are bundle keys for addMissingResource; none is read here until
	 * getLocalizedMessage resolves the stored keys.
	 */
	public static final String MISSING_BACKUP_DEVICE = "dem_missing_scheduled_resource_backup_device";
	public static final String MISSING_BACKUP_DEVICE_GROUP = "dem_missing_scheduled_resource_backup_device_group";
	
	public static final String MISSING_RESTORE_DEVICE = "dem_missing_scheduled_resource_restore_device";
	public static final String MISSING_RESTORE_DEVICE_GROUP = "dem_missing_scheduled_resource_restore_device_group";
	public static final String MISSING_RESTORE_BACKUP = "dem_missing_scheduled_resource_restore_backup";
	
	public static final String MISSING_COPY_SRC_DEVICE = "dem_missing_scheduled_resource_copy_src_device";
	public static final String MISSING_COPY_DST_DEVICE = "dem_missing_scheduled_resource_copy_dst_device";
	public static final String MISSING_COPY_DST_DEVICE_GROUP = "dem_missing_scheduled_resource_copy_dst_device_group";
	public static final String MISSING_COPY_SRC_DEVICE_BACKUP = "dem_missing_scheduled_resource_copy_src_device_backup";
	
	public static final String MISSING_UPGRADE_DEVICE = "dem_missing_scheduled_resource_upgrade_device";
	public static final String MISSING_UPGRADE_DEVICE_GROUP = "dem_missing_scheduled_resource_upgrade_device_group";
	public static final String MISSING_UPGRADE_FIRMWARE = "dem_missing_scheduled_resource_upgrade_firmware";
	
	public static final String MISSING_SELECTED_DEVICE = "dem_missing_scheduled_resource_selected_device";
    public static final String MISSING_SELECTED_DEVICE_IN_GROUP = "dem_missing_scheduled_resource_selected_device_in_group";
	
	public static final String MISSING_DEVICE_GROUP = "dem_missing_scheduled_resource_device_group";
	
	public static final String MISSING_INTERVAL = "dem_missing_scheduled_resource_interval";
	
	public static final String MISSING_RESTART_DEVICE = "dem_missing_scheduled_resource_restart_device";
    public static final String MISSING_POWER_MANAGEMENT_PORT = "dem_missing_scheduled_resource_power_management_port";
    public static final String MISSING_PING_DEVICE = "dem_missing_scheduled_resource_ping_device";
	
	protected CCResourceBundle resource;
	
    /**
     * Holds raw keys in insertion order; a key added twice is kept twice and so appears twice in
     * the message.
     */
    protected List lstMissingResources;	
    
	public MissingScheduledResourceError(CCResourceBundle resource) {
		this.resource = resource;
		// Sets the severity on the BError base at construction, so every instance is a warning.
		this.setWarning();
		lstMissingResources = new ArrayList(); 
	}

	public void addMissingResource(String resourceTypeName) {
		this.lstMissingResources.add(resourceTypeName);		
	}	
	
	
	private List getMissingResources(){
		return this.lstMissingResources;
	}
	
	/**
	 * Resolves each key with resource.getString, keeping list order; an empty list gives an empty
	 * result.
	 */
	private List getLocalizedNamesOfMissingResources() {
		List	lstLocalized	= new ArrayList();
		List 	lstiIssingResources	= getMissingResources();
		
		Iterator iter = lstiIssingResources.iterator();
		while (iter.hasNext()) {
			String		resourceKey 			= (String) iter.next();
			String		localizedResourceName	= resource.getString(resourceKey);
			
			lstLocalized.add(localizedResourceName);
		}
		
		return lstLocalized;
	}
	
	/**
	 * Example: after adding MISSING_BACKUP_DEVICE and then MISSING_INTERVAL, both keys are
	 * localized in that order, the formatter joins them into one string, and that string is passed
	 * as the only argument when the MISSING_SCHEDULED_RESOURCE_MESSAGE template is rendered.
	 */
	public String getLocalizedMessage() { 
		CollectionToStringFormatter formatter = 
			new CollectionToStringFormatter();
		
		String	strMissingResources	=	
			formatter.format(getLocalizedNamesOfMissingResources());
		
		return resource.getMessage(MISSING_SCHEDULED_RESOURCE_MESSAGE, new String[] {strMissingResources});
	}

	/**
	 * True once at least one key has been added, duplicates included.
	 */
	public boolean hasMissingResources() {
		return !lstMissingResources.isEmpty();
	}

}
