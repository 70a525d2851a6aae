/*
 * Holds one recipient address for e-mail notification. It stores the address text and two integer
 * ids that point to the plug-in and to an address type by number rather than by object. It accepts
 * a key of any CCObjectPK type and does not override equals or hashCode, so it keeps the inherited
 * equality. copyValuesFrom merges another address field by field.
 */
package com.cydavik.cc.bl.objects.persistable.notification.email;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * An address that the e-mail notification plug-in sends to.
 */
public class EmailNotificationRecepientAddress extends CCObject {

	private static final long serialVersionUID = 294632398339109256L;

	private CCObjectPK primaryKey;
	private String emailAddress;
	private Integer emailNotificationPluginId;
	private Integer emailNotificationPluginAddressTypeId;

	public EmailNotificationRecepientAddress() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// There is no cast, so any key type is stored as given.
		this.primaryKey = primaryKey;
	}

	public String getEmailAddress() {
		return this.emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Integer getEmailNotificationPluginId() {
		return this.emailNotificationPluginId;
	}

	public void setEmailNotificationPluginId(Integer emailNotificationPluginId) {
		this.emailNotificationPluginId = emailNotificationPluginId;
	}

	public Integer getEmailNotificationPluginAddressTypeId() {
		return this.emailNotificationPluginAddressTypeId;
	}

	public void setEmailNotificationPluginAddressTypeId(Integer emailNotificationPluginAddressTypeId) {
		this.emailNotificationPluginAddressTypeId = emailNotificationPluginAddressTypeId;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A null source or a source of another type does nothing.
		if (!(object instanceof EmailNotificationRecepientAddress)) {
			return;
		}
		EmailNotificationRecepientAddress other = (EmailNotificationRecepientAddress) object;
		// For example, a source with only emailAddress set and copyNulls false changes only
		// emailAddress. With copyNulls true, the same source clears the key and both ids.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.emailAddress != null || copyNulls) {
			this.emailAddress = other.emailAddress;
		}
		if (other.emailNotificationPluginId != null || copyNulls) {
			this.emailNotificationPluginId = other.emailNotificationPluginId;
		}
		if (other.emailNotificationPluginAddressTypeId != null || copyNulls) {
			this.emailNotificationPluginAddressTypeId = other.emailNotificationPluginAddressTypeId;
		}
	}
}
