package com.cydavik.cc.bl.command.objects;

/**
 * A command that changes the operating mode of the CommandCenter (restart, shutdown, maintenance,
 * restore ...). Only one of them may be scheduled at a time.
 */
public interface ChangeCCModeCommand extends Command {

	/**
	 * @return the message shown for the mode change
	 */
	public String getMessage();

	/**
	 * @return the delay before the change takes place
	 */
	public long getInterval();

	/**
	 * @return the message broadcast to the logged users before the change
	 */
	public String getBroadcastMessage();

	/**
	 * @return the delay that was first given for the change
	 */
	public long getInitialInterval();
}
