/*
 * Persistable record of an uploaded firmware image, keyed by a FirmwarePK, with its descriptive
 * text, version, model, device class, uploader key, upload date and file name. Besides plain
 * getters and setters, copyValuesFrom merges another Firmware into this one, either overwriting
 * every copied field or only those where the source value is non-null.
 */
package com.cydavik.cc.bl.objects.persistable.firmware;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Date;

public class   Firmware extends CCObject {
    private FirmwarePK pk;
    private String applianceTypeName;
    private UserPK userPk;
    private String description;
    private String model;
    private String title;
    private String publisherName;
    private String deviceClass;
    private String version;
    /**
     * Held as a String rather than a boolean, and returned exactly as it was set.
     */
    private String autoRestart;
    private Date uploadDate;
    private String fileName;
    /**
     * Starts true, so a new record is visible until setDeviceVisible(false) is called.
     */
    private boolean deviceVisible = true;
    private static final long serialVersionUID = -8422776885848186725L;

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.pk;
	}

	public String getAutoRestart(){
		return this.autoRestart;
	}
	
	public String getDescription() {
		return this.description;
	}

	public String getModel() {
		return this.model;
	}

	public String getTitle() {
		return this.title;
	}

	public Date getUploadDate() {
		return this.uploadDate;
	}

	public UserPK getUserPK() {
		return this.userPk;
	}

	@Override
	public void setPrimaryKey(CCObjectPK pk) {
		// The cast throws ClassCastException for any other CCObjectPK subtype; a null argument
		// passes the cast and clears the key.
		this.pk = (FirmwarePK)pk;
		
	}

	public void setDescription(String description) {
		this.description = description;
		
	}

	public void setModel(String model) {
		this.model = model;
		
	}

	public void setTitle(String title) {
		this.title = title;
		
	}

	public void setUploadDate(Date date) {
		this.uploadDate = date;
		
	}

	
	public void setUserPK(UserPK userPk) {
		this.userPk = userPk;
		
	}
	
    public String getPublisherName() {
    	return this.publisherName;
	}

	public void setPublisherName(String publisher) {
		this.publisherName = publisher;
		
	}
	
	public String getDeviceClass(){
		return this.deviceClass;
	}

	public String getVersion() {
		return this.version;
	}
	
	public void setDeviceClass(String deviceClass) {
		this.deviceClass = deviceClass;
		
	}

	public void setVersion(String version) {
		this.version = version;
		
	}


	public void setAutoRestart(String autoRestart){
		this.autoRestart = autoRestart;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the applianceType
	 */
	public String getApplianceTypeName() {
		return applianceTypeName;
	}

	/**
	 * @param applianceType the applianceType to set
	 */
	public void setApplianceTypeName(String applianceType) {
		this.applianceTypeName = applianceType;
	}

	public void setDeviceVisible(boolean deviceVisible) {
		this.deviceVisible = deviceVisible;
	}

	public boolean isDeviceVisible() {
		return deviceVisible;
	}

    /**
     * With copyNulls false, a null source field leaves this field unchanged; with true, every
     * copied field is overwritten, nulls included. Example: source title null and this title "A"
     * keeps "A" when false and becomes null when true.
     */
    public void copyValuesFrom(CCObject object, boolean copyNulls) {
        // A null source or one that is not a Firmware is ignored without error, since instanceof
        // already rejects null.
        if (object == null || !(object instanceof Firmware)) 
            return;
            
        // The key reference itself is copied, so afterwards both objects hold the same FirmwarePK
        // instance.
        if (((Firmware)object).pk != null || copyNulls) 
            this.pk = ((Firmware)object).pk;

        if (((Firmware)object).description != null || copyNulls) 
            this.description = ((Firmware)object).description;

        if (((Firmware)object).model != null || copyNulls) 
            this.model = ((Firmware)object).model;

        if (((Firmware)object).title != null || copyNulls) 
            this.title = ((Firmware)object).title;

        if (((Firmware)object).publisherName != null || copyNulls) 
            this.publisherName = ((Firmware)object).publisherName;

        if (((Firmware)object).deviceClass != null || copyNulls) 
            this.deviceClass = ((Firmware)object).deviceClass;

        if (((Firmware)object).version != null || copyNulls) 
            this.version = ((Firmware)object).version;

        // Only the Date reference is copied, so a later change to that Date is seen by both
        // objects.
        if (((Firmware)object).uploadDate != null || copyNulls) 
            this.uploadDate = ((Firmware)object).uploadDate;

        if (((Firmware)object).applianceTypeName != null || copyNulls)
            this.applianceTypeName = ((Firmware)object).applianceTypeName;

        if (((Firmware)object).userPk != null || copyNulls) 
            this.userPk = ((Firmware)object).userPk;

        // autoRestart and deviceVisible are not copied here, so they keep this object's own
        // values.
        if (((Firmware)object).fileName != null || copyNulls) 
            this.fileName = ((Firmware)object).fileName;
    }


}
