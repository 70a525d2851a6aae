/*
 * Exposes an FTP export object to the bean's callers: it can grant or revoke FTP access to a file
 * system, given either as a file system or by its ID, and report the server's address and ports.
 * Each business method fetches the export object through BeanHelper when it is called, and turns a
 * NamingException from that step into an FTPManagerException. The logger field is the only state
 * the methods share. It is built in setSessionContext and ejbActivate and cleared in ejbPassivate,
 * so the logging methods need one of those two calls to have run first.
 */
package com.cydavik.cc.bl.ftp;

import com.cydavik.cc.bl.ftp.exceptions.FTPManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ftp.CCFTPExportObject;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystem;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystemID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FTPManagerBean implements SessionBean {

    private static final long serialVersionUID = 3760567468606895409L;

    /**
     * Kept only so that getSessionContext can hand it back; no business method reads it.
     */
    private SessionContext mySessionCtx;
    /**
     * Null between ejbPassivate and the next ejbActivate; allowFileSystem and both
     * removeFileSystem overloads dereference it at their first line.
     */
    private Logger logger; // the logger for this bean instance

    /**
     * Allow a file system to be accessed via FTP.
     */
    public void allowFileSystem(CCFTPFileSystem ccFS)
    throws FTPManagerException {
        // The level check skips the message-bundle lookup entirely when DEBUG is off.
        if (logger.isEnabledFor(Level.DEBUG)){
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.ftp.FTPManagerBean.LOG_ALLOW_FILE_SYSTEM_BEGIN"));
        }

        CCFTPExportObject ccFTP;
        try {
            // The export object is fetched afresh on every call rather than cached in a field, so
            // nothing about it outlives the method.
            ccFTP = BeanHelper.getCCFTPExportObject();

            if (logger.isEnabledFor(Level.DEBUG)){
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.ftp.FTPManagerBean.LOG_ALLOW_FILE_SYSTEM_WITH_ID", 
                                new String[] {ccFS.getSystemID().toString()}));
            }

            ccFTP.allowFileSystem(ccFS);
        } catch (NamingException e) {
            // Only NamingException is translated here; anything else thrown by the export object
            // reaches the caller unchanged.
            throw new FTPManagerException(e);
        } finally {
            // Because this sits in finally, the END message is logged whether the call succeeded
            // or threw, so each BEGIN has a matching END.
            if (logger.isEnabledFor(Level.DEBUG)){
                logger.debug(
                        CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.ftp.FTPManagerBean.LOG_ALLOW_FILE_SYSTEM_END"));
            }
        }
    }

    /**
     * Remove a file system from the allowed FTP list.
     */
    public void removeFileSystem(CCFTPFileSystem ccFS)
    throws FTPManagerException {
        // Same begin/lookup/delegate/end sequence as allowFileSystem, with the same exception
        // wrapping.
        if (logger.isEnabledFor(Level.DEBUG)){
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.ftp.FTPManagerBean.LOG_REMOVE_FILE_SYSTEM_BEGIN"));
        }

        CCFTPExportObject ccFTP;
        try {
            ccFTP = BeanHelper.getCCFTPExportObject();

            if (logger.isEnabledFor(Level.DEBUG)){
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.ftp.FTPManagerBean.LOG_REMOVE_FILE_SYSTEM_WITH_ID", 
                                new String[] {ccFS.getSystemID().toString()}));
            }

            ccFTP.removeFileSystem(ccFS);
        } catch (NamingException e) {
            throw new FTPManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)){
                logger.debug(
                        CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.ftp.FTPManagerBean.LOG_REMOVE_FILE_SYSTEM_END"));
            }
        }
    }

    /**
     * Remove a file system, given by its ID, from the allowed FTP list.
     */
    public void removeFileSystem(CCFTPFileSystemID ccFSID)
    throws FTPManagerException {
        // This overload takes just the ID, so the caller needs no full file system object to
        // revoke access.
        if (logger.isEnabledFor(Level.DEBUG)){
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.ftp.FTPManagerBean.LOG_REMOVE_FILE_SYSTEM_BEGIN"));
        }

        CCFTPExportObject ccFTP;
        try {
            ccFTP = BeanHelper.getCCFTPExportObject();

            if (logger.isEnabledFor(Level.DEBUG)){
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.ftp.FTPManagerBean.LOG_REMOVE_FILE_SYSTEM_WITH_ID", 
                                new String[] {ccFSID.toString()}));
            }

            // The removal is keyed by the ID itself rather than by a file system object.
            ccFTP.removeFileSystem(ccFSID);
        } catch (NamingException e) {
            throw new FTPManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)){
                logger.debug(
                        CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.ftp.FTPManagerBean.LOG_REMOVE_FILE_SYSTEM_END"));
            }
        }       
    }
    
    /**
     * @return the InetAddress of the FTP server
     * @throws UnknownHostException
     * @throws FTPManagerException
     */
    public InetAddress getServerInetAddress()
    throws UnknownHostException, FTPManagerException {
        // Unlike the methods above, this one does no logging and so does not depend on the logger
        // field being set.
        try {
            CCFTPExportObject ccFTP = BeanHelper.getCCFTPExportObject();
            
            // An UnknownHostException from the export object is declared on this method and passes
            // straight through to the caller.
            return ccFTP.getServerInetAddress();
        } catch (NamingException e) {
            throw new FTPManagerException(e);
        }
    }

    /**
     * @return the ports of the FTP server
     * @throws FTPManagerException
     */
    public int[] getServerPort()
    throws FTPManagerException {
        try {
            CCFTPExportObject ccFTP = BeanHelper.getCCFTPExportObject();
        
            // The port array comes back exactly as the export object returns it.
            return ccFTP.getServerPort();
        } catch (NamingException e) {
            throw new FTPManagerException(e);
        }
    }
    
    public SessionContext getSessionContext() { 
        return mySessionCtx;
    }
    
    /**
     * @param ctx 
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public void setSessionContext(SessionContext ctx) { 
        // The logger is created here because the container calls setSessionContext before any
        // business method can run.
        mySessionCtx = ctx;
        // init the log object
        this.logger = LoggerFactory.getLogger(this.getClass());
    }

    /**
     * @throws CreateException 
     * @see javax.ejb.SessionBean#ejbCreate()
     */
    public void ejbCreate()
    throws CreateException {
    }

    /**
     * @see javax.ejb.SessionBean#ejbActivate()
     */
    public void ejbActivate() {
        // Rebuilds the logger that ejbPassivate set to null, so business methods can log again
        // after reactivation.
        this.logger = LoggerFactory.getLogger(this.getClass());
    }

    /**
     * @see javax.ejb.SessionBean#ejbPassivate()
     */
    public void ejbPassivate() {
    	// Null out the reference so that the object can be GC'ed.
    	logger = null;
    }

    /**
     * @see javax.ejb.SessionBean#ejbRemove()
     */
    public void ejbRemove() { 
    }
}
