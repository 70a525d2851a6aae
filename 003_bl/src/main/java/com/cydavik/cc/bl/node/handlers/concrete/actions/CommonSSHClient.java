/*
 * Opens a password-authenticated SSH shell with a vt100 80x24 pseudo terminal and runs
 * CommonSSHCommand objects against its streams. The six-argument connect creates the client,
 * checks the host key, authenticates, requests the terminal and starts the shell, and can run one
 * command before it returns. The other connect overloads delegate to it. That connect, execute,
 * isConnected and disconnect all synchronize on the instance and share the session fields.
 * isConnected reports only the stop flag, which nothing but disconnect sets and nothing clears.
 */
package com.cydavik.cc.bl.node.handlers.concrete.actions;

import com.cydavik.cc.bl.net.server.ssh.client.SSHClientException;
import com.cydavik.cc.bl.net.server.ssh.client.verification.CCHostKeyVerification;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.configuration.SshConnectionProperties;
import com.sshtools.j2ssh.session.SessionChannelClient;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonSSHClient
{

	private InputStream in;
	private OutputStream out;
	
	
	SshClient client = null;
	/**
	 * Null until a connect authenticates and opens a channel; execute depends on it.
	 */
	SessionChannelClient sessionClient = null;
	/**
	 * Starts false, so isConnected is true even before any connect.
	 */
	private boolean stop = false;

	public void connect(String host, int port, String user, String pswd) 
		throws IOException,SSHClientException { 
		
		connect(host, port, user, pswd, null, null);
	}
	
	public void connect(String host, int port, String user, String pswd, CommonSSHCommand command) 
    		throws IOException,SSHClientException { 
		connect(host, port, user, pswd, command ,null);
	}
	
    public synchronized void connect(String host, int port, String user, String pswd, CommonSSHCommand command, Object param) 
    	throws IOException,SSHClientException
    {   
        client = new SshClient();
        client.setSocketTimeout(15000);
        
        SshConnectionProperties props = new SshConnectionProperties();
        props.setHost(host);
        props.setPort(port);
        props.setUsername(user);
        try {
        
            client.connect(props, new CCHostKeyVerification());
        } catch (IOException e) {
            // Thrown before the try-finally below, so this path does not call disconnect.
            throw new SSHClientException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_CAN_NOT_CONNECT"),e);
           
        }
        // Becomes true only after the shell starts and any initial command has returned. Every
        // exception after authentication therefore reaches disconnect in the finally block.
        boolean opened = false;
        try {
        if(client.isConnected()) {
                
            PasswordAuthenticationClient pwd = new PasswordAuthenticationClient();
            pwd.setPassword(pswd);
            pwd.setUsername(props.getUsername());
            int result = client.authenticate(pwd);

                // Only COMPLETE counts as success; every other authentication state ends in the
                // failure branch.
                if (result==AuthenticationProtocolState.COMPLETE) {
                    sessionClient = client.openSessionChannel();
                    
                    in = sessionClient.getInputStream();
                	out = sessionClient.getOutputStream();
                	
                    if (!sessionClient.requestPseudoTerminal(new TerminalIO(in,
                                                             out, 
                                                             "vt100", 80, 24))) {
                    	throw new IOException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_CAN_NOT_ALLOCATE_PSEUDO_TERMINAL"));

                    }

                    
                    if(sessionClient.startShell()) {

                    	// The initial command's result is discarded; an exception from it fails
                    	// the whole connect.
                    	if(command != null)
                    		execute(command, param);
    					
    					opened = true;
    					return;
                    }
                    else {
                    	throw new SSHClientException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_CAN_NOT_START_SHELL"));
                        
                    }
                } else {
                	throw new SSHClientException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_AUTHENTICATION_FAILED"));

                }
            } else {
            	throw new SSHClientException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_CAN_NOT_CONNECT"));

            }
        } finally {
            // a failed connect closes what it opened
            if(!opened)
                disconnect();
        }
    }
    
    public synchronized String execute(CommonSSHCommand command, Object param) throws IOException,SSHClientException{
    	// Reads the streams from the channel instead of the cached fields. Needs a prior
    	// successful connect.
    	return command.execute(sessionClient.getInputStream(), sessionClient.getOutputStream(), param);
    }
    
    public synchronized boolean isConnected(){
    	return !stop;
    }
    
    public synchronized void disconnect() throws IOException{
    	// A second call returns at once, so the finally in connect and a later caller can both
    	// call this.
    	if(stop)
    		return;
    	
    	stop = true;
    	
    	// Closes the streams, then the channel, then the client. An IOException from a close skips
    	// the later steps, but stop is already true.
    	if(in != null)
    		in.close();
    	
    	if(out != null)
    		out.close();
    	
    	if(sessionClient != null && !sessionClient.isClosed()){
    		sessionClient.close();
    	}
    	
    	if(client != null && client.isConnected()){
    		client.disconnect();
    	}
    }
}
