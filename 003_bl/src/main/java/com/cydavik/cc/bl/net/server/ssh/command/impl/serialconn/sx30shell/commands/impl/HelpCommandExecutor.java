/*
 * Prints a help table of the commands known to the shell's XML factory, with columns for name,
 * aliases and description, then a blank line and a localized exit note. Each supported command key
 * is looked up to its definition, and a row is added only where the key equals the definition's
 * own name, so a definition reachable under several keys appears under its own name only.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.AbstractSX30ShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.SX30ShellXMLCommandFactory;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.SXShellCommandDefinition;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Level;

public class HelpCommandExecutor extends AbstractSX30ShellCommandExecutor {

    @Override
    public void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) {
        String thName = CommandCenterJbossMessages.getString("SSHServer.TH_NAME");
        String thAliases = CommandCenterJbossMessages.getString("SSHServer.TH_ALIASES");
        String thDescription = CommandCenterJbossMessages.getString("SSHServer.TH_DESCRIPTION");
        
        PrintableTable table =  new PrintableTable( new String[] { thName, thAliases, thDescription }, null );
        
        String[] commands = SX30ShellXMLCommandFactory.getInstance().getSupportedCommands();
        for(int i=0; i<commands.length; i++) {
            String currentName = commands[i];
            SXShellCommandDefinition currentDefinition = SX30ShellXMLCommandFactory.getInstance().getCommandDefinition( currentName );
            // For example, a key "q" whose definition is named "quit" is skipped; the definition
            // must be non-null for this check to run.
            if(!currentName.equals( currentDefinition.getCommandName() )) 
                continue;
            
            // Aliases are joined with ", ", so ["q", "exit"] gives "q, exit"; a null list leaves
            // the cell empty.
            StringBuffer sbAliases = new StringBuffer();
            List aliases = currentDefinition.getAliases();
            if(aliases != null) {
                for(int j=0; j<aliases.size(); j++) {
                    if(j != 0)
                        sbAliases.append( ", " );
                    sbAliases.append((String)aliases.get( j ));    
                }
            }
            
            table.addRow( new String[] { currentName, sbAliases.toString(), currentDefinition.getDescription() } );
        }
           
        // An IOException on any of these three prints skips the rest and is only logged.
        try {
            terminalIO.println( table.toString() );
            terminalIO.println();
            terminalIO.println( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.HelpCommandExecutor.MSG_EXIT_NOTE") );
        } catch (IOException ignored) {
            if(logger.isEnabledFor(Level.WARN))
                logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
        }
    }
     
}
