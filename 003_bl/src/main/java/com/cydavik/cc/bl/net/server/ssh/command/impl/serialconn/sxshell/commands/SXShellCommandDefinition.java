/*
 * Holds one command's name, description, aliases and executor class name, filled in by the XML
 * factory's parser. getExecutor creates a new executor from the class name by reflection on each
 * call. It returns null and logs an error on any failure, including a null or unknown class name
 * or a class without an accessible no-argument constructor.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SXShellCommandDefinition {
	private String commandName;

	private String executorClassName;

	private String description;

	/**
	 * Raw list of alias strings; stays null when the command had no aliases element.
	 */
	private List aliases;

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	public SXShellCommandDefinition() {
		super();
	}

	public String getCommandName() {
		return this.commandName;
	}

	public void setCommandName(String command) {
		this.commandName = command;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExecutorClassName() {
		return this.executorClassName;
	}

	public void setExecutorClassName(String executorClassName) {
		this.executorClassName = executorClassName;
	}

	public List getAliases() {
		return this.aliases;
	}

	public void setAliases(List aliases) {
		this.aliases = aliases;
	}

	/**
	 * The factory calls this while parsing to test that the class can be created, and the shell
	 * calls it for every command line, so each execution gets its own instance.
	 */
	public Object getExecutor() {
		try {
			return Class.forName(
					this.executorClassName).newInstance();
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(
						CommandCenterJbossMessages
								.getString(
										"com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.SXShellCommandDefinition.ERR_CAN_NOT_INSTANTIATE_EXECUTOR",
										new String[] {this.commandName }), e);

			return null;
		}
	}
}
