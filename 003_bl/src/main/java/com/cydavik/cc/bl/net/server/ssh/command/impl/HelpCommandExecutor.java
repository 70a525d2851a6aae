/*
 * Prints the help screen for the SSH shell: a header carrying the server version, then a table
 * with usage, aliases and description for each supported command, ending with a fixed row for
 * exit. Command names come from the SSHXMLCommandFactory singleton and are sorted alphabetically.
 * Each name is resolved back to its definition, whose arguments, options and parameter groups
 * formatUsage turns into a one-line usage string. If the version cannot be read from the
 * configuration, the localized unknown text is shown instead.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.ParameterGroup;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.SSHXMLCommandFactory;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import jcmdline.BooleanParam;
import jcmdline.Parameter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HelpCommandExecutor extends AbstractCommandExecutor {
	
	private static final String EXIT_COMMAND = "exit";
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	@Override
	public void executeImpl(SSHCommandDefinition commandDefinition,
			SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain) throws SSHCommandException {
		
		try {
			// Defaults to the localized unknown text so that a configuration failure still leaves
			// a version to print.
			String serverVersion = CommandCenterJbossMessages.getString("SSHServer.UNKNOWN");
			try {
				ConfigManager configManager = BeanHelper.getConfigManager();
				serverVersion = configManager.getProperty("CC_VERSION");
			} catch (Exception ignored){
				if (logger.isEnabledFor(Level.WARN))
					logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.HelpCommandExecutor.ERR_CANNOT_OBTAIN_VERSION"),ignored);
			}
			
			List commandNames = SSHXMLCommandFactory.getInstance().getSupportedCommandNames();
			List commands = SSHXMLCommandFactory.getInstance().getSupportedCommands();
			Collections.sort (commands,new Comparator()
								{
									public int compare(Object o1,Object o2)
									{
										return ((SSHCommandDefinition)o1).getCommandName().compareTo(((SSHCommandDefinition)o2).getCommandName());  
									}
						
								});
			
			Collections.sort (commandNames);
			
			terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.HelpCommandExecutor.MSG_COMMAND_BODY_1", new String[] {serverVersion}) + terminalIO.getEOLString());
			terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.HelpCommandExecutor.MSG_COMMAND_BODY_2")+ terminalIO.getEOLString());
			terminalIO.write( terminalIO.getEOLString());
			terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.HelpCommandExecutor.MSG_COMMAND_BODY_3")+ terminalIO.getEOLString());
			terminalIO.write( terminalIO.getEOLString());		
			
			String strUsage = CommandCenterJbossMessages.getString("SSHServer.TH_USAGE");
			String strAliases = CommandCenterJbossMessages.getString("SSHServer.TH_ALIASES");
			String strDescription = CommandCenterJbossMessages.getString("SSHServer.TH_DESCRIPTION");
	
			PrintableTable table = new PrintableTable(new String[] { strUsage, strAliases, strDescription }, null);
			table.setPrintTableHeader (true);
			
			for (int i=0;i<commandNames.size();i++) {
				String currentName =  (String)commandNames.get(i);	
				
				SSHCommandDefinition currentDefinition = SSHXMLCommandFactory.getInstance().findDefinitionByCommandName(currentName);
				// A row is added only when the listed name equals the definition's own command
				// name, so a name that resolves to a definition under a different name produces no
				// row of its own.
				if (currentName.equals(currentDefinition.getCommandName())) {
					StringBuffer sbAliases = new StringBuffer();
					List aliases  = currentDefinition.getAliases();
					if (aliases != null) {
						// Aliases are joined with ", ", and a null alias list leaves the column
						// empty.
						for (int j=0;j<aliases.size();j++) {
							if (j!=0)
								sbAliases.append(", ");
							sbAliases.append((String)aliases.get(j));
						}	
					}
				
					String usage = formatUsage (currentDefinition.getArguments(), 
												currentDefinition.getOptions(),
												currentDefinition.getParameterGroups()); 
					table.addRow (new String[] {currentName + " " + usage, sbAliases.toString(), currentDefinition.getDescription()});
				}
			}
			
			// exit is appended as a fixed last row, outside the sorted order and without a usage
			// string.
			table.addRow (new String[] {EXIT_COMMAND, "", "Exit"});	
			terminalIO.write(table.toString());		
			
		} catch (IOException ignored) {
			if (logger.isEnabledFor(Level.WARN))
				logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),ignored);
		}	
	}

	/**
	 * Builds the usage text from four parts in fixed order: required options, optional options,
	 * parameter groups, then loose arguments, each item starting with a space. Example: an
	 * optional BooleanParam tagged v and an optional argument tagged host give " [-v] [host]".
	 */
	private String formatUsage (Parameter[] arguments, Parameter[] options, List parameterGroups) {
		List lstArguments = new ArrayList(Arrays.asList(arguments));
		List lstOptions = new ArrayList (Arrays.asList(options));
		
		StringBuffer result = new StringBuffer();
	
		
		StringBuffer sbGroups = new StringBuffer();
		if ((parameterGroups != null) && (parameterGroups.size()>0)) {	
			for (int i=0;i<parameterGroups.size();i++) {
				ParameterGroup group = (ParameterGroup) parameterGroups.get(i);
				// Groups that are neither required nor exclusive are not rendered, and their
				// members stay in the plain option and argument lists below.
				if ((!group.isRequired()) && 
					(!group.isExclusive())) 
					continue;
				
				// Members of a rendered group are removed from the plain lists so they are not
				// printed twice. Copying into new ArrayLists above is what allows this removal,
				// since lists from Arrays.asList are fixed-size.
				lstOptions.removeAll (group.getOptions().values());
				lstArguments.removeAll (group.getArguments().values());
				
				sbGroups.append(" ");
				
				// Required groups are wrapped in angle brackets and optional exclusive ones in
				// square brackets. Example: a required exclusive group with option id and argument
				// host renders as " <[-id LABEL] | [host]>", where LABEL is the option's label.
				if (group.isRequired()) {
					sbGroups.append("<");
				} else 
					sbGroups.append("[");
				
				Iterator optionsIterator = group.getOptions().values().iterator();
				Iterator argumentsIterator = group.getArguments().values().iterator();
				
				Parameter currentOption;
				Parameter currentArgument;
				
				boolean first = true;
				while (optionsIterator.hasNext()) {
					currentOption = (Parameter)optionsIterator.next();
					if (!first) {
						if (group.isExclusive()) {
							sbGroups.append(" | ");
						} else {
							sbGroups.append(" ");
						} 
					} else
						first = false;
					
					// Every option in a group is bracketed even when the group is required, and
					// non-boolean options also show their value label.
					sbGroups.append("[-"+currentOption.getTag());
				
					if (!(currentOption instanceof BooleanParam)) {
						sbGroups.append(" "+currentOption.getOptionLabel());
					} 
					sbGroups.append ("]");
					
				}
				
				first = true;
				while (argumentsIterator.hasNext()) {
					currentArgument = (Parameter)argumentsIterator.next();
					if (!first) {
						if (group.isExclusive()) {
							sbGroups.append(" | ");
						} else {
							sbGroups.append(" ");
						} 
					} else {
						first = false;
						
						// separate the first argument from the options only if there are any
						if (group.getOptions().size() > 0) {
							if (group.isExclusive()) {
								sbGroups.append(" | ");
							} else {
								sbGroups.append(" ");
							} 						
						}
					} 
					
					sbGroups.append("[");
					sbGroups.append(currentArgument.getTag());
					sbGroups.append("]");
				}
				
				if (group.isRequired()) {
					sbGroups.append(">");
				} else
					sbGroups.append("]");
				
			}    	
		}
		
		StringBuffer requiredOptions = new StringBuffer();	
		StringBuffer optionalOptions = new StringBuffer();
		// Outside groups, an option's own isOptional flag decides between a bracketed form and a
		// bare required form such as " -id LABEL".
		if (lstOptions.size() > 0) {
			Parameter currentOption;
			for (int i=0;i<lstOptions.size();i++) {
				currentOption = (Parameter) lstOptions.get(i);
				if (currentOption.isOptional()) {
					optionalOptions.append(" [-"+currentOption.getTag());
					if (!(currentOption instanceof BooleanParam)) {
						optionalOptions.append(" "+currentOption.getOptionLabel());
					} 
					optionalOptions.append("]");
				} else {
					requiredOptions.append(" -" + currentOption.getTag());
					if (!(currentOption instanceof BooleanParam)) {
						requiredOptions.append(" "+currentOption.getOptionLabel());
					} 		
				}
			}	
		}
		
		StringBuffer sbArguments = new StringBuffer();	
		if (lstArguments.size() > 0) {
			Parameter currentArgument;
			for (int i=0;i<lstArguments.size();i++) {
				currentArgument = (Parameter) lstArguments.get(i);
				
				 sbArguments.append(" ");
				 
				 // Arguments outside groups are bracketed only when optional, so a required
				 // argument prints as its bare tag.
				 if (currentArgument.isOptional()) {
					 sbArguments.append("[");
				 }
			
				 sbArguments.append(currentArgument.getTag());
				 
				 if (currentArgument.isOptional()) {
					 sbArguments.append("]");
				 }
			}	
		} 
		
		result.append (requiredOptions.toString())
				.append(optionalOptions.toString())
				.append(sbGroups.toString())
				.append(sbArguments.toString());
				
		
		return result.toString();
	}
	

}
