/*
 * Opens a password-authenticated SSH shell with a pseudo-terminal, then relays bytes between
 * caller-supplied streams and the remote session until disconnect runs. The streams and terminal
 * must be set through init or the three-argument constructor before connect. connect blocks the
 * caller in a wait loop while a background thread waits for the channel to close. The stop flag,
 * shared by connect, disconnect and isConnected, ends that wait. Any failure caught by the
 * background thread is rethrown from connect, and the connection is torn down whenever connect
 * exits.
 */
package com.cydavik.cc.bl.net.server.ssh.client;

import com.cydavik.cc.bl.net.server.ssh.client.verification.CCHostKeyVerification;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.configuration.SshConnectionProperties;
import com.sshtools.j2ssh.io.IOStreamConnector;
import com.sshtools.j2ssh.session.PseudoTerminal;
import com.sshtools.j2ssh.session.SessionChannelClient;
import com.sshtools.j2ssh.util.InvalidStateException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CCSSHClient {
    
    private InputStream in;
    private OutputStream out;
    private PseudoTerminal terminal;
    
    SshClient client = null;
    SessionChannelClient sessionClient = null;
    private Thread sshThread = null;
    /**
     * Set only by disconnect; connect waits until it becomes true, and isConnected reports its
     * negation.
     */
    private boolean stop = false;

    /**
     * Written by the background thread and read by connect after its wait ends, where it is
     * rethrown wrapped in SSHClientException.
     */
    private Throwable exception = null;
    
    public CCSSHClient() {}
    
    public CCSSHClient(InputStream in, OutputStream out, PseudoTerminal terminal)
    {
        init(in, out, terminal);
    }
    
    /**
     * connect rejects a null for any of these three values, so this must run before connect when
     * the no-argument constructor was used.
     */
    public void init(InputStream in, OutputStream out, PseudoTerminal terminal)
    {
        this.in = in;
        this.out = out;
        this.terminal = terminal;
    }
    
    public void connect(String serverAddress, int port, String username, String password) throws IOException, SSHClientException
    {
        this.connect(serverAddress, port, username, password, null, null);
    }
    
    public void connect(String serverAddress, int port, String username, String password, SSHCommand command) throws IOException, SSHClientException
    {
        this.connect(serverAddress, port, username, password, command, null);
    }
    
    /**
     * Returns normally only after disconnect has set stop. It throws for a null stream or
     * terminal, or when the connection, authentication, terminal request or shell start fails.
     */
    public synchronized void connect(String serverAddress, int port, String username, String password, SSHCommand command, Object param) throws IOException, SSHClientException
    {
        if(in == null)
            throw new SSHClientException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[] { "input stream" }));
        if(out == null)
            throw new SSHClientException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[] { "output stream" }));
        if(terminal == null)
            throw new SSHClientException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[] { "terminal " }));
        
        client = new SshClient();
        
        SshConnectionProperties properties = new SshConnectionProperties();
        properties.setHost(serverAddress);
        properties.setPort(port);
        properties.setUsername(username); 
        
        try
        {
            // Host keys are checked by CCHostKeyVerification, and a connect failure is rewrapped
            // as SSHClientException.
            client.connect(properties, new CCHostKeyVerification());
        }
        catch(IOException e)
        {
            throw new SSHClientException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_CAN_NOT_CONNECT"), e);
        }
        
        try {
        if (client.isConnected()) {
            PasswordAuthenticationClient pwd = new PasswordAuthenticationClient();
            pwd.setPassword(password);
            // Try the authentication
            pwd.setUsername(properties.getUsername());
            // Only a result of 4 proceeds; any other code is reported as an authentication
            // failure.
            int result = client.authenticate(pwd);
            // 4: authentication complete
            if (result == 4) {
                sessionClient = client.openSessionChannel();
                if(!sessionClient.requestPseudoTerminal(terminal))
                    throw new IOException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_CAN_NOT_ALLOCATE_PSEUDO_TERMINAL"));
  
                if(sessionClient.startShell())
                {
                    // The command runs synchronously on this thread, before the relays start, so
                    // it reads and writes the session streams without the relays competing for
                    // them.
                    if(command != null)
                        command.execute(sessionClient.getInputStream(), sessionClient.getOutputStream(), param);
                    
                    IOStreamConnector inputConnector = new IOStreamConnector();
                    // Keeps the caller's input stream open when the relay stops.
                    inputConnector.setCloseInput(false);
                    IOStreamConnector outputConnector = new IOStreamConnector();
                    // The caller's output stream is shared by the stdout and stderr relays, so
                    // neither relay may close it when it finishes.
                    outputConnector.setCloseOutput(false);
                    IOStreamConnector errorConnector = new IOStreamConnector();
                    errorConnector.setCloseOutput(false);
                    
                    inputConnector.connect(in, sessionClient.getOutputStream());
                    outputConnector.connect(sessionClient.getInputStream(), out);
                    // Stdout and stderr are merged into the same caller stream.
                    errorConnector.connect(sessionClient.getStderrInputStream(), out);

                    // Waits for channel state 3, then calls disconnect, which sets stop and wakes
                    // the waiting connect.
                    Runnable r = new Runnable() {
                         public void run() {
                             try
                             {
                                 // 3: channel closed
                                 sessionClient.getState().waitForState(3);
                                 disconnect();
                             }
                             catch(InvalidStateException e)
                             {
                             }  
                             catch(InterruptedException e)
                             {
                               
                             }
                             catch(IOException e) {
                                 // Interrupts, which disconnect sends to this thread, and
                                 // invalid-state errors are ignored; other failures are kept for
                                 // connect to rethrow.
                                 exception = e;
                             }
                             catch(Exception e)
                             {
                                 exception = e;
                             }
                         }
                     };

                     sshThread = new Thread(r, "SSH Client Thread");
                     sshThread.start();
                     
                     // wait releases the monitor taken by the synchronized connect, letting the
                     // synchronized disconnect enter. The loop rechecks stop after each wakeup or
                     // interrupt.
                     synchronized(this) {
                         while(!stop) {
                             try{
                             wait();
                             }catch(InterruptedException e){}
                         }
                     }
                     
                     if(exception != null)
                         throw new SSHClientException(exception.getMessage(), exception);
                }
                else 
                    throw new SSHClientException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_CAN_NOT_START_SHELL"));
            }
            else 
                throw new SSHClientException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_AUTHENTICATION_FAILED"));         
        }
        else 
             throw new SSHClientException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient.ERR_CAN_NOT_CONNECT"));
        } finally {
            // Runs on every exit path, including failures before a session channel was opened.
            closeConnection();
        }
    }
    
    public synchronized boolean isConnected()
    {
        return !stop;
    }
    
    /**
     * Running it a second time does nothing. It may run on the background thread or on another
     * caller. It interrupts the background thread so its wait ends, and any exception from closing
     * propagates.
     */
    public synchronized void disconnect() throws IOException
    {
        if(stop)
            return;
        
        stop = true;
        this.notifyAll();
        
        if(sshThread != null)
            sshThread.interrupt();
        if(sessionClient != null && !sessionClient.isClosed())
            sessionClient.close();
        if(client != null && client.isConnected())
            client.disconnect();
               
        this.notifyAll();
    }

    /**
     * Repeats the closing done by disconnect but swallows every exception, so the finally block in
     * connect cannot replace connect's own exception. It leaves stop and the thread untouched.
     */
    private void closeConnection()
    {
        try {
            if(sessionClient != null && !sessionClient.isClosed())
                sessionClient.close();
        } catch(Exception e) {}
        try {
            if(client != null && client.isConnected())
                client.disconnect();
        } catch(Exception e) {}
    }
}
