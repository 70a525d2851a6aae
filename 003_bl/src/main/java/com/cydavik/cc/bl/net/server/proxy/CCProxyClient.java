package com.cydavik.cc.bl.net.server.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Command-line tool that pipes standard input and output through a TCP socket, as either server or
 * client.
 */
public class CCProxyClient 
{
    /**
     * Main method. 
     * @param argv: if 1 is passed is supposed that it wants to start the proxy server.
     * 				In that case, the argv[0] is the port number to listen for opening
     * 				the tunnel. If 2 is passed the process is supposed to be a client 
     * 				of the proxy server so need to open a connection to the server
     * 				to pass tthe data. Application expect to get argv[0] = host and
     * 				argv[1] = port to connect to initialite the connection to the server. 
     * @throws Exception
     */
    public static void main(String argv[]) throws Exception
    {
    	// Any other argument count does nothing and exits.
    	if (argv.length == 1)
    	{
    		startServer(argv);
    	}
    	else if (argv.length == 2)
    	{
    		startClient(argv);
    	}
    }

    public static void startServer(String argv[]) throws Exception
    {
        // declaration section:
        // os: output stream
        // is: input stream
    	ServerSocket serverSocket = null;
        Socket clientSocket = null;
        OutputStream os = null;
        InputStream is = null;
        int portNumber = 0;
        
        // Initialization section:
        // Try to open a server socket on the given port
        // Note that we can't choose a port less than 1023 if we are not
        // privileged users (root)
        portNumber = Integer.parseInt(argv[0]);
        // Only one connection is accepted; the server socket then serves no other client.
        serverSocket = new ServerSocket(portNumber);
        
        // Wait for the tunnel processes to connect
        clientSocket = serverSocket.accept();
        
        // Pass data from standard input to the socket and from the socket to standard output
        try {
            os = clientSocket.getOutputStream();
            is = clientSocket.getInputStream();
            byte[] bytes = new byte[1024];
            int bytesToRead = -1;
            // Standard input is forwarded by a thread of its own; the loop ends when the peer
            // closes the connection.
            copyStandardInput(clientSocket, os);
            while ((bytesToRead = is.read(bytes)) >= 0)
            {
                // Bytes are decoded with the platform default charset before printing.
                System.out.print(new String(bytes, 0, bytesToRead));
            }
        }
        catch (Exception e) {
            // Only the exception message is printed; the stack trace is dropped.
            System.out.println(e.getMessage());
        }
        finally
        {
            // clean up
            if (is != null) {
            	is.close();
            }
            
            if (os != null) {
            	os.close();
            }
        }
    }

    public static void startClient(String argv[]) throws Exception
    {
        // declaration section:
        // smtpSocket: our client socket
        // os: output stream
        // is: input stream
        Socket smtpSocket = null;
        OutputStream os = null;
        InputStream is = null;
        
        // Initialization section:
        // Try to open a socket to the given host and port
        // Try to open input and output streams
        try {
            // argv[0] is the host and argv[1] is the port; a non-numeric port throws before the
            // streams are opened.
            smtpSocket = new Socket(argv[0], Integer.parseInt(argv[1]));
            os = smtpSocket.getOutputStream();
            is = smtpSocket.getInputStream();
            byte[] bytes = new byte[1024];
            int bytesToRead = -1;
            copyStandardInput(smtpSocket, os);
            while ((bytesToRead = is.read(bytes)) >= 0)
            {
                System.out.print(new String(bytes, 0, bytesToRead));
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
        finally
        {
            // clean up
            if (is != null) {
            	is.close();
            }
            
            if (os != null) {
            	os.close();
            }
        }
    }		

    /**
     * Forwards standard input to the socket on a daemon thread, since only a blocking read sees
     * its end; there the socket's output is shut down, so the peer sees the end too.
     */
    private static void copyStandardInput(final Socket socket, final OutputStream os)
    {
        Thread thread = new Thread("CCProxyClient standard input")
        {
            public void run()
            {
                try {
                    byte[] bytes = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = System.in.read(bytes)) >= 0)
                    {
                        os.write(bytes, 0, bytesRead);
                        os.flush();
                    }
                    socket.shutdownOutput();
                }
                catch (IOException e) {
                    // the connection is closed; the reading loop ends with it
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
}
