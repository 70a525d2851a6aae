/*
 * Collects per-appliance reports in a list that starts empty. Each addReport call appends one
 * report, so the list keeps call order.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One ResetApplianceApplicationReport for each appliance.
 */
public class ResetApplianceApplicationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1998140391514776162L;

	protected List report = new ArrayList();

	public ResetApplianceApplicationCommandResult() {
		super();
	}

	/**
	 * Returns the live list rather than a copy, so any changes a caller makes are seen by everyone
	 * who reads it.
	 */
	public List getReport() {
		return report;
	}

	public void addReport(ResetApplianceApplicationReport item) {
		report.add(item);
	}
}
