package com.cydavik.cc.bl.net.server.ftp.objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A CCFTPFileSystem holds a set of ftp files, keyed by file name, that belong to
 * one user name and password pair.
 */
public final class CCFTPFileSystem {
    
    /**
     * Value of expirationTimeCountInMills meaning the file system never expires.
     */
    public static final long EXPIRATION_TIME_NEVER = -1;
    // -2 is the same as default expiration time
    public static final long EXPIRATION_TIME_DEFAULT = -2;
    
    /**
     * Value of availableCount for which closed() is always false and opened() never counts down.
     */
    public static final int AVAILABLE_FOREVER = -1;

	/**
	 * Keyed by file name, so adding a file whose name is already present replaces the old entry,
	 * and add returns the replaced file.
	 */
	private Hashtable ccFTPFiles = new Hashtable();
	
	protected CCFTPFileSystemID systemID;
	
	/** The allowed start time of the file system.
	 */
	protected long allowedStartTime;
	/** The time the file system has been opened.
	 */
	protected long openedTime;
	/** The time the file system has been closed.
	 */
	protected long closedTime;
	/** The removed time is the time when the file system is removed (i.e. not available)
	 */
	protected long removedTime;
		
	/** Whether to delete all the files upon exit of this object.
	 */
	protected boolean deleteFilesOnExit = false;
	
	/** the number of times the file system can be open. -1 means always available
	 * If set to 1, the ftp file system is closed after being opened once.
	 */
	protected int availableCount;
	
	/** The expiration time (count) in mills. once expired, all files under this ftp folder
	 * expire. Set to -1 to indicate never expire
	 */
	protected long expirationTimeCountInMills;
    
    /**Constructor.
     * Default Expiration time;
     * Available times is 1 (i.e. either opened once or closed).
     */
	public CCFTPFileSystem(String userName, String password,
	        boolean deleteFilesOnExit) {
	    // The file system can be opened once, after which closed() reports true.
	    this(userName, password, deleteFilesOnExit, 1, EXPIRATION_TIME_DEFAULT);
	}
	
    /**Constructor.
     */
	public CCFTPFileSystem(String userName, String password,
	        boolean deleteFilesOnExit, int availableCount, long expirationTimeCountInMills) {
		systemID = new CCFTPFileSystemID(userName, password);
		
		this.deleteFilesOnExit = deleteFilesOnExit;
		// Not range-checked; a negative value other than -1 is never decremented and never reaches
		// 0, so closed() stays false for it too.
		this.availableCount = availableCount;
		this.expirationTimeCountInMills = expirationTimeCountInMills;
	}

	public synchronized CCFTPFile add(CCFTPFile ccFTPFile) {
		return (CCFTPFile)this.ccFTPFiles.put(ccFTPFile.getName(), ccFTPFile);
	}
	
	public synchronized CCFTPFile remove(CCFTPFile ccFTPFile) {
	    return (CCFTPFile) this.ccFTPFiles.remove(ccFTPFile.getName());
	}
	
	public synchronized CCFTPFile remove(String fileName)	{
		return (CCFTPFile) this.ccFTPFiles.remove(fileName);
	}
	
	public synchronized CCFTPFile get(String name) {
		return (CCFTPFile) this.ccFTPFiles.get(name);
	}

	public CCFTPFileSystemID getSystemID()	{
		return this.systemID;
	}
	
	/**
	 * Returns a new list, so changing it does not change this file system; the order follows the
	 * hashtable, not the order of adding.
	 */
	public synchronized Collection list()	{
		List list = new ArrayList();
		
		Set entries = this.ccFTPFiles.entrySet();
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			CCFTPFile ccFTPFile = (CCFTPFile) mapEntry.getValue();
			list.add(ccFTPFile);
		}
		return list;
	}
	
	/**
	 * Deletes each file but keeps its entry, so get and list still return it afterwards.
	 */
	public synchronized void deleteAllFiles() {
        Set entries = this.ccFTPFiles.entrySet();
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            CCFTPFile ccFTPFile = (CCFTPFile) mapEntry.getValue();
            ccFTPFile.delete();
        }
	}
	
	/**
	 * @return Whether this ftp folder is closed. (cannot be opened anymore)
	 */
	public boolean closed() {
	    // -1 means forever
	    if (availableCount != AVAILABLE_FOREVER) {
	        return (availableCount==0);
	    }
	    return false;
	}
	
	/**
	 * Counts one opening; it stops at 0 so a closed system stays closed, and leaves -1 (forever)
	 * untouched.
	 */
	public void opened() {
	    if (availableCount>0) {
	        availableCount--;
	    }
	}
	
	/**
	 * Deletes the files only when deleteFilesOnExit is set; the entries are kept either way.
	 */
	public void removed() {
	    if (isDeleteFilesOnExit()) {
	        deleteAllFiles();
	    }
	}
	
	public long getAllowedStartTime() {
		return this.allowedStartTime;
	}

	public long getClosedTime() {
		return this.closedTime;
	}
	
	public long getOpenedTime() {
		return this.openedTime;
	}
	
	public void setAllowedStartTime(long allowedStartTime) {
		this.allowedStartTime = allowedStartTime;
	}

	public void setClosedTime(long closedTime) {
		this.closedTime = closedTime;
	}
	
	public void setOpenedTime(long openedTime) {
		this.openedTime = openedTime;
	}

    /**
     * @return the availableCount
     */
    public int getAvailableCount() {
        return availableCount;
    }

    /**
     * @return the deleteFilesOnExit
     */
    public boolean isDeleteFilesOnExit() {
        return deleteFilesOnExit;
    }

    /**
     * @return the expirationTimeCountInMills
     */
    public long getExpirationTimeCountInMills() {
        return expirationTimeCountInMills;
    }

    /**
     * @return the removedTime
     */
    public long getRemovedTime() {
        return removedTime;
    }

    
    /**
     * @param removedTime the removedTime to set
     */
    public void setRemovedTime(long removedTime) {
        this.removedTime = removedTime;
    }




	/**
	 * Deletes the files again when the object is collected if deleteFilesOnExit is set, whether or
	 * not removed() ran.
	 */
	protected void finalize() throws Throwable {
	    if (deleteFilesOnExit) {
	        deleteAllFiles();
	    }
		super.finalize();
	}
}
