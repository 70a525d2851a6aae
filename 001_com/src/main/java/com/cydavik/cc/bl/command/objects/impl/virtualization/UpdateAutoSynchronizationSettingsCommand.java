package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Turns the daily synchronization of virtual servers on or off and sets its time.
 */
public class UpdateAutoSynchronizationSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 4194213820331677589L;

	protected boolean enable;
	/**
	 * Hour and minute set the daily time. They are stored as given, with no range check, and are
	 * kept even when enable is false.
	 */
	protected int hour;
	protected int minute;

	public UpdateAutoSynchronizationSettingsCommand(boolean enable, int hour, int minute) {
		super();
		this.enable = enable;
		this.hour = hour;
		this.minute = minute;
	}

	public boolean isEnable() {
		return enable;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}
}
