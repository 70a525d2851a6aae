package com.cydavik.cc.bl.net.server.ssh.command;

import java.util.HashMap;
import java.util.Map;

import jcmdline.Parameter;

/**
 * A class that represents a group of parameters. can be required or not. can be
 * exclusive or not - for example, the groups of -n or -e will form a required
 * group, and -n and -e will form exclusive groups.
 */
public class ParameterGroup {

	/**
	 * Keyed by each parameter's tag, so adding a second parameter with an existing tag replaces
	 * the first one.
	 */
	private Map options;

	private Map arguments;

	private boolean required;

	private boolean exclusive;

	/**
	 * The flags are only stored here; this class does not check either of them itself.
	 */
	public ParameterGroup(boolean required, boolean exclusive) {
		this.required = required;
		this.exclusive = exclusive;
		this.options = new HashMap();
		this.arguments = new HashMap();
	};

	public Map getArguments() {
		return arguments;
	}

	public Map getOptions() {
		return options;
	}

	public void addOption(Parameter option) {
		this.options.put(option.getTag(), option);
	}

	public void addArgument(Parameter argument) {
		this.arguments.put(argument.getTag(), argument);
	}

	public boolean containsOption(String tag) {
		return this.options.containsKey(tag);
	}

	public boolean containsArgument(String tag) {
		return this.arguments.containsKey(tag);
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isExclusive() {
		return exclusive;
	}
}
