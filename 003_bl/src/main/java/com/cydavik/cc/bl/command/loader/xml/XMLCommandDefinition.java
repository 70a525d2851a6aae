/*
 * Holds one command entry as read from XML: its name, group, command class name and executor
 * definition, which callers read through the CommandDefinition interface.
 */
package com.cydavik.cc.bl.command.loader.xml;

import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandExecutorDefinition;

/**
 * Defines XML data for specific command; filled by castor through the setters.
 *
 */
public class XMLCommandDefinition implements CommandDefinition {
	protected String name;
	protected String groupName;
	/**
	 * The class name is kept as text; nothing in this class loads or checks it.
	 */
	protected String commandClass;
	protected XMLCommandExecutorDefinition commandExecutor;

	private static final long serialVersionUID = -2431607405591123885L;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCommandClass() {
		return commandClass;
	}

	public void setCommandClass(String commandClass) {
		this.commandClass = commandClass;
	}

	public CommandExecutorDefinition getCommandExecutor() {
		return commandExecutor;
	}

	/**
	 * The setter takes the XML-specific executor type, while getCommandExecutor returns it as the
	 * CommandExecutorDefinition interface.
	 */
	public void setCommandExecutor(XMLCommandExecutorDefinition commandExecutor) {
		this.commandExecutor = commandExecutor;
	}
}
