/*
 * Holds one log entry as a persistable object: message text, the user and host it came from, when
 * it was logged, and device, node, port, interface and access details. Values are filled through
 * plain setters, and copyValuesFrom merges another record's fields into this one, either
 * overwriting with nulls or keeping current values where the source is null. The primary key is
 * held in a record-specific key type, so setPrimaryKey accepts only that type at run time.
 */
package com.cydavik.cc.bl.objects.persistable.log;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.log.pk.AllLogRecordPK;

import java.util.Date;

/**
 * Represents a database entity used for logging.
 */
public class AllLogRecord extends CCObject {

	/**
	 * Typed as AllLogRecordPK while the accessors expose the general CCObjectPK; setPrimaryKey
	 * narrows it with a cast on the way in.
	 */
	protected AllLogRecordPK primaryKey;
	protected String message;
	protected String userName;
	protected String userHostName;
	protected Date logDate;
    protected String messageType;
    protected Integer recordNumber;
    protected String deviceName;
    protected String nodeName;
    protected String portName;
    protected String interfaceName;
    protected String interfaceType;
    protected String accessMode;
    protected String reasonForAccess;
    /**
     * A primitive, so it starts as false, can never be null, and is changed only through
     * setProxyMode.
     */
    protected boolean proxyMode;
    
    protected String languageIsoCode;
    
    protected String resultMessageType;

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// The cast throws ClassCastException for any other CCObjectPK subtype; a null key passes
		// the cast and clears the stored key.
		this.primaryKey = (AllLogRecordPK) primaryKey;

	}

	public Date getLogDate() {
		return logDate;
	}

	public String getUserHostName() {
		return userHostName;
	}

	public String getMessage() {
		return message;
	}

	public String getUserName() {
		return userName;
	}

    public String getMessageType() {
        return messageType;
    }

    public Integer getRecordNumber() {
        return recordNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getPortName() {
        return portName;
    }
    
    public String getInterfaceName() {
        return interfaceName;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public String getAccessMode() {
        return accessMode;
    }
    
    public String getReasonForAccess() {
        return reasonForAccess;
    }

	public void setLogDate(Date date) {
		this.logDate = date;
	}

	public void setUserHostName(String hostname) {
		this.userHostName = hostname;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
		
	public String getLanguageIsoCode() {
        return languageIsoCode;
    }

    public void setLanguageIsoCode(String languageIsoCode) {
        this.languageIsoCode = languageIsoCode;
    }

    @Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// Nothing happens when the source is null or not an AllLogRecord. Each field below is
		// copied when the source value is non-null, or always when copyNulls is true: with
		// copyNulls false a source message of null leaves this record's message as it was, while
		// with copyNulls true it sets it to null. proxyMode, languageIsoCode and resultMessageType
		// are not among the fields copied.
		if (object != null && object instanceof AllLogRecord) {

			// The key is taken by reference from the source, so both records then hold the same
			// key object.
			if (((AllLogRecord) object).primaryKey != null || copyNulls)
				this.primaryKey = ((AllLogRecord) object).primaryKey;

			if (((AllLogRecord) object).message != null || copyNulls)
				this.message = ((AllLogRecord) object).message;

			if (((AllLogRecord) object).userName != null || copyNulls)
				this.userName = ((AllLogRecord) object).userName;

			if (((AllLogRecord) object).userHostName != null || copyNulls)
				this.userHostName = ((AllLogRecord) object).userHostName;

			if (((AllLogRecord) object).logDate != null || copyNulls)
				this.logDate = ((AllLogRecord) object).logDate;
			
            if (((AllLogRecord) object).messageType != null || copyNulls)
                this.messageType = ((AllLogRecord) object).messageType;
            
            // recordNumber is an Integer rather than an int, so the same null check applies to it
            // as to the text fields.
            if (((AllLogRecord) object).recordNumber != null || copyNulls)
                this.recordNumber = ((AllLogRecord) object).recordNumber;
            
            if (((AllLogRecord) object).deviceName != null || copyNulls)
                this.deviceName = ((AllLogRecord) object).deviceName;
            
            if (((AllLogRecord) object).nodeName != null || copyNulls)
                this.nodeName = ((AllLogRecord) object).nodeName;
            
            if (((AllLogRecord) object).portName != null || copyNulls)
                this.portName = ((AllLogRecord) object).portName;

            if (((AllLogRecord) object).interfaceName != null || copyNulls)
                this.interfaceName = ((AllLogRecord) object).interfaceName;

            if (((AllLogRecord) object).interfaceType != null || copyNulls)
                this.interfaceType = ((AllLogRecord) object).interfaceType;

            if (((AllLogRecord) object).accessMode != null || copyNulls)
                this.accessMode = ((AllLogRecord) object).accessMode;
            
            if (((AllLogRecord) object).reasonForAccess != null || copyNulls)
                this.reasonForAccess = ((AllLogRecord) object).reasonForAccess;
            
            if (((AllLogRecord) object).messageType != null || copyNulls)
                this.messageType = ((AllLogRecord) object).messageType;

		}
	}

	@Override
	public String toString() {
        // Builds a one-line summary of the message, user, host, date, device, port, node,
        // interface and access fields; the primary key, recordNumber, proxyMode, languageIsoCode
        // and resultMessageType are left out. Null fields print as the text null, and logDate
        // prints through Date.toString.
        return "AllLogRecord: " +
                "message = " + message +
                ", userName = " + userName +
                ", messageType = " + messageType + 
				", userHostName = " + userHostName +
				", logDate = " + logDate +
                ", deviceName = " +deviceName +
                ", portName = " + portName +
                ", nodeName = " + nodeName +
                ", interfaceName = " + interfaceName +
                ", interfaceType = " + interfaceType + 
                ", accessMode = " + accessMode +
                ", reasonForAccess = " + reasonForAccess;
				
	}
	
	/**
	 * A fixed serialization id, so Java does not derive one from the class structure and
	 * serialized records stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 5461746502917920478L;

    public String getResultMessageType() {
        return resultMessageType;
    }

    public void setResultMessageType(String resultMessageType) {
        this.resultMessageType = resultMessageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setRecordNumber(Integer recordNumber) {
        this.recordNumber = recordNumber;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }
    
    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setReasonForAccess(String reasonForAccess) {
        this.reasonForAccess = reasonForAccess;
    }
    
    public boolean isProxyMode() {
        return proxyMode;
    }

    public void setProxyMode(boolean proxyMode) {
        this.proxyMode = proxyMode;
    }

}
