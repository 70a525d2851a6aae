/*
 * Command that bundles an application, its uploaded file and its mappings for one add request. The
 * constructor stores the three references as given, with no null checks, and each getter returns
 * its field unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.application.Application;

import java.util.Collection;

/**
 * Adds an application with its uploaded class file and its mappings.
 */
public class AddApplicationCommand extends AbstractCommand {

	private static final long serialVersionUID = 1623513889296271280L;

	protected Application application;
	protected UploadFile uploadFile;
	/**
	 * A raw Collection, so callers must cast each element; because the reference is kept, later
	 * changes by the caller show through getMappings.
	 */
	protected Collection mappings;

	public AddApplicationCommand(Application application, UploadFile uploadFile, Collection mappings) {
		super();
		this.application = application;
		this.uploadFile = uploadFile;
		this.mappings = mappings;
	}

	public Application getApplication() {
		return application;
	}

	public UploadFile getUploadFile() {
		return uploadFile;
	}

	public Collection getMappings() {
		return mappings;
	}
}
