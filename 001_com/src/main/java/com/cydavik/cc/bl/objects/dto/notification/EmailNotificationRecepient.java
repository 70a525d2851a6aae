/*
 * Describes one e-mail notification recipient by plug-in id, address type id, a value of any type,
 * and its own email id. The three-argument constructor leaves emailId null, so it has to be set
 * separately with setEmailId. The no-argument constructor leaves all four fields null.
 */
package com.cydavik.cc.bl.objects.dto.notification;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * An e-mail notification recipient: plug-in, address type, the address and its id.
 */
public class EmailNotificationRecepient extends DTOObject {

	private static final long serialVersionUID = -482927714005549789L;

	private Integer emailId;
	private Integer emailNotificationPluginId;
	private Integer emailNotificationPluginAddressTypeId;
	/**
	 * Typed Object, so callers must cast it back themselves; nothing here checks its type.
	 */
	private Object value;

	public EmailNotificationRecepient() {
	}

	/**
	 * Argument order is plug-in id, then address type id, then value. Swapping the two Integers
	 * would still compile without error.
	 */
	public EmailNotificationRecepient(Integer emailNotificationPluginId, Integer emailNotificationPluginAddressTypeId, Object value) {
		this.emailNotificationPluginId = emailNotificationPluginId;
		this.emailNotificationPluginAddressTypeId = emailNotificationPluginAddressTypeId;
		this.value = value;
	}

	public Integer getEmailId() {
		return this.emailId;
	}

	public void setEmailId(Integer emailId) {
		this.emailId = emailId;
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

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
