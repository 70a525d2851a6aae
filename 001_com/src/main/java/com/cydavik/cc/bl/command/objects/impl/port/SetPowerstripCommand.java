/*
 * Carries the four values needed to attach a power strip: the port's name and string id, the
 * owning appliance key and the outlet count, all set once in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Attaches a power strip with the given number of outlets to a port of an appliance.
 */
public class SetPowerstripCommand extends AbstractCommand {

	private static final long serialVersionUID = -1588941349567348470L;

	private String portName;
	/**
	 * A separate string from portName; the two are not compared or derived from each other here.
	 */
	private String cydavikPortId;
	private AppliancePK appliancePK;
	/**
	 * Not validated, so zero or a negative count is stored as given.
	 */
	private int outletNumber;

	public SetPowerstripCommand(String portName, String cydavikPortId, AppliancePK appliancePK, int outletNumber) {
		this.portName = portName;
		this.cydavikPortId = cydavikPortId;
		this.appliancePK = appliancePK;
		this.outletNumber = outletNumber;
	}

	public String getPortName() {
		return portName;
	}

	public String getCydavikPortId() {
		return cydavikPortId;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public int getOutletNumber() {
		return outletNumber;
	}
}
