/*
 * Collects per-appliance reports by appending each one to a list that starts empty.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One CopyApplianceConfigurationReport for each target appliance.
 */
public class CopyApplianceConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2267161671706233355L;

	/**
	 * Created here, so a fresh result has an empty list rather than null; getReport returns this
	 * same live list, not a copy.
	 */
	protected List report = new ArrayList();

	public CopyApplianceConfigurationCommandResult() {
		super();
	}

	public List getReport() {
		return report;
	}

	public void addReport(CopyApplianceConfigurationReport item) {
		report.add(item);
	}
}
