/*
 * Starts empty and is filled field by field through four setters, one per piece of information.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Name, type, model and version information read from the appliance.
 */
public class GetApplianceInfoCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 794959701782070044L;

	/**
	 * All four start null; any setter the producer skips leaves its getter returning null, and
	 * each setter may be called again to overwrite the earlier value.
	 */
	protected String name;
	protected String type;
	protected String model;
	protected String version;

	public GetApplianceInfoCommandResult() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
