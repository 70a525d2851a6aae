/*
 * Marks an uploaded application; only the application key travels with it, passed unchanged to the
 * base constructor.
 */
package com.cydavik.cc.bl.event.objects.application;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * Raised after an application was uploaded.
 */
public class UploadApplicationEvent extends ApplicationEvent {
	private static final long serialVersionUID = -2708432147422885089L;

	public UploadApplicationEvent(ApplicationPK applicationPk) {
		super(applicationPk);
	}
}
