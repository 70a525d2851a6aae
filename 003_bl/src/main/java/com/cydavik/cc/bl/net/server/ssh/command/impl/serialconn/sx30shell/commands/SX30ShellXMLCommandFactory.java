/*
 * Keeps one lazily built factory for this shell: the first getInstance call creates it and runs
 * the inherited init with the bundled XML commands path, and later calls return that same object.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands;

import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.SXShellXMLCommandFactory;

public class SX30ShellXMLCommandFactory extends SXShellXMLCommandFactory {
    
    protected static final String commandsConfigFile = "/com/cydavik/cc/bl/net/server/ssh/command/impl/serialconn/sx30shell/commands/sx_3_0_ssh_commands.xml"; 
    
    private static SX30ShellXMLCommandFactory instance;
    
    protected SX30ShellXMLCommandFactory() {
    }
    
    public static SXShellXMLCommandFactory getInstance() {
        if(instance == null){
            instance = new SX30ShellXMLCommandFactory();
            instance.init(commandsConfigFile);
        }
        
        return instance;
    }
}
