package com.cydavik.cc.bl.net.server.ftp;

import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystem;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystemID;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *
 * Server exporter class 
 */
public class CCFTPExportObject implements CCServerExportObject {
	/**
	 * All calls delegate to this server; the export object keeps no state of its own.
	 */
	private CCFTPServer server = null;

	public CCFTPExportObject(CCFTPServer server) {
		this.server = server;
	}

    /**
     * Allow operations on given file system   
     * @param fileSystem 
     */
	public synchronized void allowFileSystem(CCFTPFileSystem fileSystem) {
		server.allowFileSystem(fileSystem);
	}

    /**
     * Removes given file system    
     * @param fileSystem 
     */
    public synchronized void removeFileSystem(CCFTPFileSystem fileSystem) {
    	server.removeFileSystem(fileSystem);
    }

    /**
     * Removes given file system by its ID 
     * @param fileSystemID
     */
    public synchronized void removeFileSystem(CCFTPFileSystemID fileSystemID) {
    	server.removeFileSystem(fileSystemID);
    }

    /**
     * Gets internet address of the server  
     * @return internet address of the server
     */
	public InetAddress getServerInetAddress() throws UnknownHostException {
		return server.getServerInetAddress();
	}

    /**
     * Gets server port    
     * @return server port
     */
	public int[] getServerPort() {
		return server.getServerPort();
	}

}
