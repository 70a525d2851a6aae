package com.cydavik.cc.bl.net.server.ssh.command;

import java.util.ArrayList;
import java.util.List;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;
import jcmdline.Parameter;
import jcmdline.StringParam;

public class SSHCommandDefinition {
	private String commandName;

	private String executorClassName;

	private String description;

	private Parameter[] options;

	private Parameter[] arguments;

	/**
	 * A list of strings (command aliases).
	 */
	private List aliases;

	/**
	 * A list of ParameterGroup objects
	 */
	private List parameterGroups = new ArrayList();

	/**
	 * Creates a new SSHCommandDefinition object.
	 */
	public SSHCommandDefinition() {

	}

	/**
	 * Getter method for commandName.
	 * 
	 * @return the commandName
	 */
	public String getCommandName() {
		return commandName;
	}

	/**
	 * Setter method for commandName.
	 * 
	 * @param commandName
	 *            the commandName to set
	 */
	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	/**
	 * Getter method for description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Setter method for description.
	 * 
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Getter method for executorClassName.
	 * 
	 * @return the executorClassName
	 */
	public String getExecutorClassName() {
		return executorClassName;
	}

	/**
	 * Setter method for executorClassName.
	 * 
	 * @param executorClassName
	 *            the executorClassName to set
	 */
	public void setExecutorClassName(String executorClassName) {
		this.executorClassName = executorClassName;
	}

	/**
	 * Getter method for arguments.
	 * 
	 * @return the arguments
	 */
	public Parameter[] getArguments() {
		return arguments;
	}

	/**
	 * Setter method for arguments.
	 * 
	 * @param arguments
	 *            the arguments to set
	 */
	public void setArguments(Parameter[] arguments) {
		this.arguments = arguments;
	}

	/**
	 * Getter method for options.
	 * 
	 * @return the options
	 */
	public Parameter[] getOptions() {
		return options;
	}

	/**
	 * Add a parameter group to the command definition
	 * 
	 * @param group
	 *            The parameter group
	 */
	public void addParameterGroup(ParameterGroup group) {
		this.parameterGroups.add(group);
	}

	/**
	 * Returns the list of parameter groups
	 * 
	 * @return The list of parameter groups
	 */
	public List getParameterGroups() {
		// Returns the live list, so changes made through it change this definition.
		return this.parameterGroups;
	}

	/**
	 * Setter method for options.
	 * 
	 * @param options
	 *            the options to set
	 */
	public void setOptions(Parameter[] options) {
		this.options = options;
	}

	/**
	 * Getter method for aliases.
	 * 
	 * @return the aliases
	 */
	public List getAliases() {
		return aliases;
	}

	/**
	 * Setter method for aliases.
	 * 
	 * @param aliases
	 *            the aliases to set
	 */
	public void setAliases(List aliases) {
		this.aliases = aliases;
	}

	/**
	 * Creates a copy of options
	 * 
	 * @return The cloned options array
	 */
	public Parameter[] cloneOptions() {
		Parameter[] result = new Parameter[options.length];
		for (int i = 0; i < options.length; i++) {
			Parameter originalParam = options[i];
			Parameter resultParam = null;
			if (originalParam instanceof IntParam) {
				IntParam intParam = (IntParam) originalParam;
				resultParam = new IntParam(intParam.getTag(),
						intParam.getDesc(), intParam.getMin(),
						intParam.getMax(), intParam.isOptional());
			} else if (originalParam instanceof StringParam) {
				StringParam stringParam = (StringParam) originalParam;
				resultParam = new StringParam(stringParam.getTag(),
						stringParam.getDesc(), stringParam.isOptional());
				((StringParam) resultParam).setMinValLen(stringParam.getMinValLen());
				((StringParam) resultParam).setMaxLength(stringParam.getMaxLength());
			} else if (originalParam instanceof NetworkAddressParam) {
				NetworkAddressParam addressParam = (NetworkAddressParam) originalParam;
				resultParam = new NetworkAddressParam(addressParam.getTag(),
						addressParam.getDesc(), addressParam.isOptional());
			}
			// Copies the label shown for the option's value; cloneArguments does not copy labels.
			resultParam.setOptionLabel(originalParam.getOptionLabel());
			result[i] = resultParam;
		}
		return result;
	}

	/**
	 * Creates a copy of arguments
	 * 
	 * @return The cloned arguments array
	 */
	public Parameter[] cloneArguments() {
		Parameter[] result = new Parameter[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			Parameter originalParam = arguments[i];
			Parameter resultParam = null;
			if (originalParam instanceof IntParam) {
				IntParam intParam = (IntParam) originalParam;
				resultParam = new IntParam(intParam.getTag(),
						intParam.getDesc(), intParam.getMin(),
						intParam.getMax(), intParam.isOptional());
			} else if (originalParam instanceof StringParam) {
				StringParam stringParam = (StringParam) originalParam;
				resultParam = new StringParam(stringParam.getTag(),
						stringParam.getDesc(), stringParam.isOptional());
				((StringParam) resultParam).setMinValLen(stringParam.getMinValLen());
				((StringParam) resultParam).setMaxLength(stringParam.getMaxLength());
			} else if (originalParam instanceof NetworkAddressParam) {
				NetworkAddressParam addressParam = (NetworkAddressParam) originalParam;
				resultParam = new NetworkAddressParam(addressParam.getTag(),
						addressParam.getDesc(), addressParam.isOptional());
			}
			result[i] = resultParam;
		}
		return result;

	}

	/**
	 * Creates a new instance of an executor
	 * 
	 * @return The executor, or null if it cannot be created
	 */
	public SSHCommandExecutor getExecutor() {
		try {
			return (SSHCommandExecutor) Class.forName(executorClassName)
					.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
