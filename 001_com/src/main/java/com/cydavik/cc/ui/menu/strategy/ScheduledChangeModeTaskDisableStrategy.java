package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.ui.CCContext;

/**
 * The menu action should be disabled if a different change operation mode command is already scheduled.
 */
public class ScheduledChangeModeTaskDisableStrategy extends DefaultMenuStrategy {
	private final static String PARAM_COMMAND = "command";
	private String command;
	
	public ScheduledChangeModeTaskDisableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public void setParameter(String name, String value) {
		if (PARAM_COMMAND.equals(name)) {
			this.command = value;
		}
	}
	
	/**
	 * Enabled if no change mode command is scheduled, or the scheduled one is of the configured command class.
	 */
	@Override
	public boolean shouldEnable() {
		ChangeCCModeCommand changeCCModeCommand = ctx.getAccess().getLoginSession().getScheduledChangeModeCommand();
		// A scheduled command whose class name equals the configured command keeps the action
		// enabled, so that same mode change can still be reached.
		if (changeCCModeCommand != null && command != null) {
			if (this.command.equals(changeCCModeCommand.getClass().getName())) {
				return true;
			}
		}
		// Without a configured command, any scheduled mode change disables the action.
		return changeCCModeCommand == null; 
	}
}
