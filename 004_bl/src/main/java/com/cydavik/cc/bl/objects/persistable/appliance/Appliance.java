/*
 * Holds the state shared by every appliance record: primary key, appliance-type key, name,
 * description, synchronization, management and lock flags, firmware version and a copy-location
 * flag. copyValuesFrom merges another Appliance into this one field by field, skipping null source
 * values unless copyNulls is true, and subclasses call it before copying their own fields.
 * Identity for equals and hashCode rests on the primary key alone, while compare matches
 * appliances by type key only. toString returns the name.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;

/**
 * Base class for all CCObject Appliances
 *
 */
public abstract class Appliance extends CCObject {
    private static final long serialVersionUID = -855944987999634119L;
    /**
     * Protected so subclasses can reach it; a subclass that declares its own key field and
     * overrides getPrimaryKey still leaves this field to copyValuesFrom and hashCode below.
     */
    protected AppliancePK primaryKey;
    protected ApplianceTypePK applianceTypeKey;
    private String name;
    private String description;
    
    private Boolean isSynchronized;
    private Boolean isManagementStoped;
    private Boolean shouldSendStartManagement;

    protected String firmwareVersion;
    
    protected Boolean isLocked; 
    
    /**
     * The only instance field with a starting value: it is false rather than null, so a freshly
     * built source passes false on during a merge even when copyNulls is false.
     */
    protected Boolean copyLocationAndContacts = false;

    public ApplianceTypePK getApplianceTypeKey() {
        return applianceTypeKey;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setApplianceTypeKey(final ApplianceTypePK key) {
        this.applianceTypeKey = key;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public CCObjectPK getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(final CCObjectPK key) {
        // The cast throws ClassCastException for any key that is not an AppliancePK; a null key
        // passes through and clears the field.
        this.primaryKey = (AppliancePK) key;
    }

    public Boolean getIsSynchronized() {
        return isSynchronized;
    }

    public void setIsSynchronized(final Boolean isSynched) {
        this.isSynchronized = isSynched;
    }

    public Boolean getIsManagementStoped() {
        return isManagementStoped;
    }

    public void setIsManagementStoped(final Boolean isManagementStoped) {
        this.isManagementStoped = isManagementStoped;
    }

    @Override
    public void copyValuesFrom(final CCObject obj, final boolean copyNulls) {
        // A null or non-Appliance source leaves this object unchanged; instanceof is already false
        // for null, so the null test adds no extra case.
        if (obj == null || !(obj instanceof Appliance)) {
            return;
        }

        // Every field below follows one rule: it is copied when the source value is non-null, or
        // always when copyNulls is true. For example, a source with name "rack-1" and description
        // null, merged with copyNulls false, sets the name and keeps the old description; with
        // copyNulls true the description becomes null.
        if (((Appliance) obj).primaryKey != null ||
            copyNulls) {
            this.primaryKey = ((Appliance) obj).primaryKey;
        }

        if (((Appliance) obj).name != null ||
            copyNulls) {
            this.name = ((Appliance) obj).name;
        }

        if (((Appliance) obj).description != null ||
            copyNulls) {
            this.description = ((Appliance) obj).description;
        }

        if (((Appliance) obj).applianceTypeKey != null ||
            copyNulls) {
            this.applianceTypeKey = ((Appliance) obj).applianceTypeKey;
        }

        if (((Appliance) obj).isManagementStoped != null ||
            copyNulls) {
            this.isManagementStoped = ((Appliance) obj).isManagementStoped;
        }
        
        if (((Appliance) obj).shouldSendStartManagement != null ||
                copyNulls) {
                this.shouldSendStartManagement = ((Appliance) obj).shouldSendStartManagement;
        }
        
        if (((Appliance) obj).isSynchronized != null ||
            copyNulls) {
            this.isSynchronized = ((Appliance) obj).isSynchronized;
        }
        
        if (((Appliance) obj).isLocked != null ||
                copyNulls) {
            this.isLocked = ((Appliance) obj).isLocked;
            
        }
        
        if (((Appliance) obj).firmwareVersion != null ||
                copyNulls) {
            this.firmwareVersion = ((Appliance) obj).firmwareVersion;
            
        }
        
        if ((((Appliance) obj).copyLocationAndContacts != null) 
                || copyNulls) {
            this.copyLocationAndContacts = ((Appliance) obj).copyLocationAndContacts;            
        }
    }

    /**
     * Returns false when this object's type key is null; otherwise defers to the key's equals. The
     * argument must be non-null, since its getter is called without a guard.
     */
    public boolean compare(final Appliance o) {
        return (this.applianceTypeKey != null) ? this.applianceTypeKey.equals(o.getApplianceTypeKey()) : false;
    }

    @Override
    public boolean equals(final Object obj) {
        if ( obj instanceof Appliance) {
            final Appliance appliance = (Appliance) obj;
            // A null key on this side yields false for every argument, even this object itself.
            // The other side's key is read through getPrimaryKey, so a subclass override supplies
            // it, while this side reads the field directly.
            return (this.primaryKey != null) ? this.primaryKey.equals(appliance.getPrimaryKey()) : false;
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0; otherwise the key's own hash is used, so objects that are equal
        // by key share a hash code.
        if (this.primaryKey == null) {
            return 0;
        } else {
            return this.primaryKey.hashCode();
        }
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(final String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Boolean getShouldSendStartManagement() {
        return shouldSendStartManagement;
    }

    public void setShouldSendStartManagement(final Boolean isManaged) {
        this.shouldSendStartManagement = isManaged;
    }
    
    public void setIsLocked(final Boolean isLocked) {
        this.isLocked = isLocked;
    }

    public Boolean getIsLocked() {
        return isLocked;
    }
    
    @Override
    public String toString() {
        // Returns the name as stored, which may be null.
        return this.getName();
    }

    public Boolean getCopyLocationAndContacts() {
        return copyLocationAndContacts;
    }

    public void setCopyLocationAndContacts(final Boolean copyLocationAndContacts) {
        this.copyLocationAndContacts = copyLocationAndContacts;
    }
}
