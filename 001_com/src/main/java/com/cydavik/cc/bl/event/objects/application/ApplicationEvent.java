/*
 * Base class for the application events: a subclass passes the application key to the protected
 * constructor, and listeners read it through getApplicationPk.
 */
package com.cydavik.cc.bl.event.objects.application;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * Application events carry the key of the application.
 */
public abstract class ApplicationEvent extends CCEvent {
	private static final long serialVersionUID = -1379289399118304008L;

	/**
	 * Assigned only in the constructor and never changed afterwards, since the class has no
	 * setter.
	 */
	private ApplicationPK applicationPk;

	protected ApplicationEvent(ApplicationPK applicationPk) {
		this.applicationPk = applicationPk;
	}

	public ApplicationPK getApplicationPk() {
		return applicationPk;
	}
}
