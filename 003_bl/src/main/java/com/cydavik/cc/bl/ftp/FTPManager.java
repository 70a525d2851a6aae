package com.cydavik.cc.bl.ftp;

import com.cydavik.cc.bl.ftp.exceptions.FTPManagerException;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystem;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystemID;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Interface for the FTPManager EJB object.
 */
public interface FTPManager {
    /**
     * Adds the specified file system for users to be able to access from the
     * internal command center server.
     * 
     * @param fileSystemObject a <CODE>CCFTPFileSystem</CODE> object representing the file system on
     *        the local file system to be allowed
     * @throws FTPManagerException
     */
    public void allowFileSystem(CCFTPFileSystem fileSystemObject) throws FTPManagerException;

    /**
     * Removes the specified file system for users to have access to from within the internal
     * command center server.
     * 
     * @param fileSystemObject a <CODE>CCFTPFileSystem</CODE> object representing the file system
     *        on the local file system to be removed
     * @throws FTPManagerException
     */
    public void removeFileSystem(CCFTPFileSystem fileSystemObject) throws FTPManagerException;

    /**
     * Removes the specified file system for users to have access to from within the internal
     * command center server.
     * 
     * @param fileSystemID a <CODE>CCFTPFileSystemID</CODE> object representing the file system on
     *        the local file system to be removed
     * @throws FTPManagerException
     */
    public void removeFileSystem(CCFTPFileSystemID fileSystemID) throws FTPManagerException;

    /**
     * Returns the server's IP address.
     * 
     * @return a <DIV>java.net.InetAddress</DIV> object representing the IP address we're running on
     * @throws UnknownHostException, FTPManagerException
     */
    public InetAddress getServerInetAddress() throws UnknownHostException, FTPManagerException;

    /**
     * Returns array of configured ports.
     * 
     * @return int[] representing the ports we are listening to
     * @throws FTPManagerException
     */
    public int[] getServerPort() throws FTPManagerException;
 
}
