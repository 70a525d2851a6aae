/*
 * Returns the configurations as a raw Collection, so elements come back as Object and must be
 * cast; the constructor takes null or empty without complaint.
 */
package com.cydavik.cc.bl.command.objects.impl.noc.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * All NOC configurations.
 */
public class GetAllNOCConfigurationsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1368617291637318781L;

	protected Collection collection;

	public GetAllNOCConfigurationsCommandResult(Collection collection) {
		super();
		this.collection = collection;
	}

	public Collection getCollection() {
		return collection;
	}
}
