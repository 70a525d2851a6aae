/*
 * Describes one synchronization of a Power IQ's IT devices: the target PowerIQ object, whether
 * matching devices are added or removed, and a condition made of a field name, an operator and a
 * value.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;

/**
 * Synchronizes the IT devices of a Power IQ that match a field condition, adding or removing them.
 */
public class SyncPowerIQITDevicesCommand extends AbstractCommand {

	private static final long serialVersionUID = 438524546867621230L;

	protected boolean addDevice;
	protected PowerIQ piq;
	/**
	 * The three condition strings are kept exactly as given; none is parsed or validated in this
	 * class.
	 */
	protected String field;
	protected String operator;
	protected String value;

	public SyncPowerIQITDevicesCommand(boolean addDevice, PowerIQ piq, String field, String operator, String value) {
		super();
		this.addDevice = addDevice;
		this.piq = piq;
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	public boolean isAddDevice() {
		return addDevice;
	}

	public PowerIQ getPiq() {
		return piq;
	}

	public String getField() {
		return field;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}
}
