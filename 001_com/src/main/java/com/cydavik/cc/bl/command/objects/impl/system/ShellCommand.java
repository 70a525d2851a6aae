package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Map;

/**
 * A command the server carries out by running a shell script; the script gets the parameters named
 * in its mapping, taken from getShellParams.
 */
public abstract class ShellCommand extends AbstractCommand {

	private static final long serialVersionUID = 1889239913458225834L;

	/**
	 * Subclasses supply script parameters through getShellParams; the Map is raw, so keys and
	 * values are untyped.
	 */
	public ShellCommand() {
		super();
	}

	/**
	 * The parameters for the script, by name.
	 */
	public abstract Map getShellParams();
}
