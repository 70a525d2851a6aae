/*
 * Holds one configurable message as a CCObject: its CustomMessagePK key, its text, font name and
 * size, and an enabled flag, each nullable, plus a primitive statusChanged flag. Equality and
 * hashing use the key only, so editing the text or font does not change how the object sits in a
 * set. copyValuesFrom merges the nullable fields under the copyNulls rule but always takes
 * statusChanged from the source.
 */
package com.cydavik.cc.bl.objects.persistable.custommessages;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;

/**
 * A custom message (banner, message of the day): its text, font and whether it is shown.
 */
public class CustomMessageConfiguration extends CCObject {

	private static final long serialVersionUID = -839665263924417941L;

	private CustomMessagePK primaryKey;
	private String messageText;
	private String messageFontName;
	/**
	 * This is nullable, so an unset size is distinct from any number such as 0.
	 */
	private Integer messageFontSize;
	private Boolean isMessageEnabled;
	/**
	 * Starts false and, as a primitive, can never be null. It is not part of equals or hashCode.
	 */
	private boolean statusChanged;

	public CustomMessageConfiguration() {
	}

	public CustomMessageConfiguration(CustomMessagePK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (CustomMessagePK) primaryKey;
	}

	public String getMessageText() {
		return this.messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public String getMessageFontName() {
		return this.messageFontName;
	}

	public void setMessageFontName(String messageFontName) {
		this.messageFontName = messageFontName;
	}

	public Integer getMessageFontSize() {
		return this.messageFontSize;
	}

	public void setMessageFontSize(Integer messageFontSize) {
		this.messageFontSize = messageFontSize;
	}

	public Boolean getIsMessageEnabled() {
		return this.isMessageEnabled;
	}

	public void setIsMessageEnabled(Boolean isMessageEnabled) {
		this.isMessageEnabled = isMessageEnabled;
	}

	public boolean isStatusChanged() {
		return this.statusChanged;
	}

	public void setStatusChanged(boolean statusChanged) {
		this.statusChanged = statusChanged;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof CustomMessageConfiguration)) {
			return;
		}
		CustomMessageConfiguration other = (CustomMessageConfiguration) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.messageText != null || copyNulls) {
			this.messageText = other.messageText;
		}
		if (other.messageFontName != null || copyNulls) {
			this.messageFontName = other.messageFontName;
		}
		if (other.messageFontSize != null || copyNulls) {
			this.messageFontSize = other.messageFontSize;
		}
		if (other.isMessageEnabled != null || copyNulls) {
			this.isMessageEnabled = other.isMessageEnabled;
		}
		// A primitive can't be tested for null, so the merge always overwrites it. Merging a
		// source whose statusChanged is false into one set to true clears the flag, even when
		// copyNulls is false.
		this.statusChanged = other.statusChanged;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CustomMessageConfiguration)) {
			return false;
		}
		CustomMessageConfiguration other = (CustomMessageConfiguration) obj;
		// Keyless configurations are equal only to themselves.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
