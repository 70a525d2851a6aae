/*
 * Writes the port-forwarding entries of a SetPortForwardingCommand to a fixed data file, one entry
 * per line, then delegates to ShellCommandExecutor.executeImpl. Both steps run under one
 * class-level lock.
 */
package com.cydavik.cc.bl.command.executor.impl.config;

import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.SetPortForwardingCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Sets packet forwarding entries in a file and executes a system script.
 */
public class SetPortForwardingCommandExecutor extends ShellCommandExecutor {

	/**
	 * Fixed path of the data file, which is deleted and recreated on each call.
	 */
	public static final String dataFilePath = "/sg/etc/portForwarding.dat";
	
    /*
     * (non-Javadoc)
     * @see com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
     */
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
    	SetPortForwardingCommand cmd = ( SetPortForwardingCommand ) command;
    	// Locking on the class object serialises the rewrite and the following super call across
    	// all instances loaded by the same class loader, so two requests cannot interleave lines
    	// or overlap the file rewrite with the delegated step.
    	synchronized (SetPortForwardingCommandExecutor.class) {
    		File dataFile = new File(dataFilePath);
    		if ( dataFile.exists() ){
    			dataFile.delete();
    		}
    		 
    		dataFile.createNewFile();
    		FileWriter writer = new FileWriter(dataFile);
    		// Each line holds the application and a tab, then the local port and a tab if present,
    		// then the external port if present. For example, application ssh with local 22 and
    		// external 2222 gives ssh\t22\t2222. A missing port drops its field, so lines can have
    		// fewer columns.
    		for ( int i = 0; i < cmd.getForwardingEntries().length; i++ ){
    			writer.write(cmd.getForwardingEntries()[i].getApplication() + "\t");
    			if ( cmd.getForwardingEntries()[i].getLocalPort() != null ) {
    				writer.write(cmd.getForwardingEntries()[i].getLocalPort().toString() + "\t");
    			}
    			if ( cmd.getForwardingEntries()[i].getExternalPort() != null ) {
    				writer.write(cmd.getForwardingEntries()[i].getExternalPort().toString());
    			}
    			writer.write("\n");
    		}

    		// The file is flushed and closed before super runs, so its contents are complete on
    		// disk; an exception while writing propagates before super is reached.
    		writer.flush();
    		writer.close();
    		return super.executeImpl(command);
    	}
    }

    private SetPortForwardingCommand.ForwardingEntry[] getGhangeEntries( File file ) throws IOException{
    	
    	BufferedReader reader = new BufferedReader( new FileReader( file ) );
    	String line;
    	while(( line = reader.readLine() ) != null ){
    		String strArr[] = line.split(" ");
    	}
    	String firstLine = reader.readLine();
    	
    	return null;
    }
}
