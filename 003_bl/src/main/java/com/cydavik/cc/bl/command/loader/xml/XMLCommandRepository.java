/*
 * Looks up command definitions held in a collection given through setCommands, by command name or
 * by command class name. Each lookup method fills its own map from that collection the first time
 * it finds the map empty, then answers from the map and throws CommandNotFoundException on a miss.
 */
package com.cydavik.cc.bl.command.loader.xml;

import com.cydavik.cc.bl.command.exceptions.CommandNotFoundException;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class XMLCommandRepository implements CommandRepository {
	protected Collection commands;
	protected HashMap commandClassMap = new HashMap(); 
	protected HashMap commandNameMap = new HashMap();
	
	public Collection getCommands() {
		return commands;
	}
	
	/**
	 * Maps already filled are not cleared here, so lookups keep using the earlier definitions.
	 */
	public void setCommands(Collection commands) {
		this.commands = commands;
	}
	
	public CommandDefinition getCommandDefinition(Class command)
	throws CommandNotFoundException {
		// Class.getName gives the binary name, such as "a.B$C" for a nested class.
		return getCommandDefinitionByClassName(command.getName());
	}
	
	public CommandDefinition getCommandDefinitionByName(String commandName)
	throws CommandNotFoundException {
		synchronized(commandNameMap) {
			// With an empty collection the map stays empty, so it is rebuilt on each call and each
			// lookup fails.
			if (commandNameMap.isEmpty()) {
				// Build commands map
				Iterator i = commands.iterator();
				while(i.hasNext()) {
					XMLCommandDefinition xmlCommandDefinition = (XMLCommandDefinition)i.next();
					// Keys are trimmed but the requested name is not, so " save" misses "save"; a
					// duplicate name keeps the later definition.
					commandNameMap.put(xmlCommandDefinition.getName().trim(), xmlCommandDefinition);
				}
			}
		}
		
		CommandDefinition result = (CommandDefinition)commandNameMap.get(commandName);
		if (result == null) {
			throw new CommandNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.loader.xml.XMLCommandRepository.EXCEPTION_NOT_FOUND_COMMAND", //$NON-NLS-1$
					new String[] { commandName }));
		}
		
		return result;
	}
	
	public CommandDefinition getCommandDefinitionByClassName(String commandClassName)
	throws CommandNotFoundException {
		synchronized(commandClassMap) {
			if (commandClassMap.isEmpty()) {
				// Build commands map
				Iterator i = commands.iterator();
				while(i.hasNext()) {
					XMLCommandDefinition xmlCommandDefinition = (XMLCommandDefinition)i.next();
					// Every element must be an XMLCommandDefinition or the cast above fails.
					commandClassMap.put(xmlCommandDefinition.getCommandClass().trim(), xmlCommandDefinition);
				}
			}
		}
		
		CommandDefinition result = (CommandDefinition)commandClassMap.get(commandClassName);
		if (result == null) {
			throw new CommandNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.loader.xml.XMLCommandRepository.EXCEPTION_NOT_FOUND_COMMAND_CLASS", //$NON-NLS-1$
					new String[] { commandClassName }));
		}
		
		return result;
	}

	
}
