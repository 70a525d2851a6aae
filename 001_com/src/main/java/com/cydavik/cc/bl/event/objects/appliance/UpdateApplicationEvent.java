package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised for each appliance once an application was applied to it, telling whether it
 * succeeded and, if not, why.
 */
public class UpdateApplicationEvent extends ApplianceEvent {
	private static final long serialVersionUID = -5676648412237710708L;

	private String name;
	private boolean success;

	public UpdateApplicationEvent(AppliancePK appliancePK, String name, String message, boolean success) {
		super(appliancePK);
		this.name = name;
		// Stored in the inherited message field, not a field of this class; getMessage reads it
		// back.
		this.message = message;
		this.success = success;
	}

	public String getName() {
		return name;
	}

	public boolean getSuccess() {
		return success;
	}

	/**
	 * The failure message (null on success), kept in the message of the event.
	 */
	public String getMessage() {
		// A null message stays null instead of failing on toString.
		return message == null ? null : message.toString();
	}
}
