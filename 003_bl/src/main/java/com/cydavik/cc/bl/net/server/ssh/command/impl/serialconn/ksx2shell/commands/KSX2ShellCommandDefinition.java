/*
 * Holds one shell command's configuration (name, executor class name, description and alias list)
 * as filled in by the XML command factory, and creates executor instances from the class name on
 * demand.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class KSX2ShellCommandDefinition {

	private String commandName;
	private String executorClassName;
	private String description;
	private List aliases;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExecutorClassName() {
		return executorClassName;
	}

	public void setExecutorClassName(String executorClassName) {
		this.executorClassName = executorClassName;
	}

	public List getAliases() {
		return aliases;
	}

	public void setAliases(List aliases) {
		this.aliases = aliases;
	}
	
	/**
	 * Creates a fresh executor by reflection through the no-argument constructor on every call.
	 * Any failure, including an unknown or missing class name, is logged with the command name and
	 * yields null, which the factory uses to drop the command.
	 */
	public Object getExecutor() {
		try {
			return Class.forName(executorClassName).newInstance();
		} catch (Exception e) {
			if ( logger.isEnabledFor(Level.ERROR) ) {
				logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.KSX2ShellCommandDefinition.ERR_CAN_NOT_INSTANTIATE_EXECUTOR", new String[] {commandName} ), e);
			}
		}
		return null;
	}
}
