/*
 * Runs an FTP service with one listener thread per configured port and keeps per-user virtual file
 * systems in two Hashtables keyed by CCFTPFileSystemID: allowed ones waiting to be opened, and
 * opened ones. A file system enters through allowFileSystem, moves to the opened table in
 * openFileSystem, and leaves through closeFileSystem or removeFileSystem; each step stamps a time
 * and calls the matching callback on the file system. A timer created in start calls onTime, which
 * sweeps out allowed entries whose expiry has passed. The methods that change the tables are
 * synchronized on the server instance, so listener threads, the timer and export callers share one
 * lock.
 */
package com.cydavik.cc.bl.net.server.ftp;

import com.cydavik.cc.bl.event.EventProcessorLocal;
import com.cydavik.cc.bl.net.server.AbstractCCServer;
import com.cydavik.cc.bl.net.server.CCServerClusterRPCHandler;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.CCServerJMXExporter;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystem;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystemID;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPInMemoryFile;
import com.cydavik.cc.bl.util.CCTimeable;
import com.cydavik.cc.bl.util.CCTimerThread;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * This class provides multithreaded FTP server implementation and 
 * supports  virtual sub file system model that allows to open virtual sub ftp server boundet to given 
 * user name and password.
 *
 */
public class CCFTPServer extends AbstractCCServer implements CCTimeable {
    /**
     * Option key read in init; its value is a millisecond count that replaces the default expiry.
     */
    public static final String FTP_SESSION_EXPIRATION_ON_ALLOWED_CONNECTIONS_KEY = "FTP_SESSION_EXPIRATION_ON_ALLOWED_CONNECTIONS";

    // 5 min
    public int ftpSessionExpirationOnAllowedConnection = 30*10000;

    /**
     * Holds one CCFTPServerThread for each port passed to start; stop interrupts each of them.
     */
    protected List ftpThreads = new ArrayList();

    // CCTimer
    protected static final String CC_EXPIRE_SESSIONS_TIMER_ID = "CC_EXPIRE_SESSIONS_TIMER_ID";
    /**
     * Created in start and handed this server as its callback target, so it drives onTime; stop
     * halts it.
     */
    private CCTimerThread timer;

    /**
     * Filled by registerServer, which appends to both lists together, so entry i of each list
     * belongs to the same listener.
     */
    private ArrayList serverInetAddresses = new ArrayList();
    private ArrayList serverPorts = new ArrayList();

    private EventProcessorLocal eventProcessor;

    /** file systems that was logged by the server but was not opened */
    private Hashtable allowedFileSystems = new Hashtable();

    /** opened file system */
    private Hashtable openedFileSystems = new Hashtable();
    
    /**
     * Port array from the last non-null start call; while it is null or empty,
     * getServerInetAddress throws.
     */
    private int[] ports;

	/**
	 * Called from AbstractCCServer.init(ctx) after ctx and logger are set, so both are usable
	 * here. A value such as " 60000 " is trimmed and parsed to 60000 ms; a non-numeric value keeps
	 * the 300000 ms default and logs a warning.
	 */
	public void init() {
		String value = ctx.getOption(FTP_SESSION_EXPIRATION_ON_ALLOWED_CONNECTIONS_KEY);
		if (value != null) {
			try {
				this.ftpSessionExpirationOnAllowedConnection = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				if (logger.isEnabledFor(Level.WARN))
					log(logger, Level.WARN, "CCFTP invalid value for " + FTP_SESSION_EXPIRATION_ON_ALLOWED_CONNECTIONS_KEY +
										 	" server option. Value found " + value + ". Using default value.");
			}
		}
	}

    /**
     * Only the expiry timer's id triggers a sweep; any other timer id is ignored.
     */
    public void onTime(String timerID, long timeElapsed) {
    	if (CC_EXPIRE_SESSIONS_TIMER_ID.equals(timerID)) {
    		closeExpiredFileSystem();
    	}
    }

	/**
	 * registerServer
	 *
	 * @param serverIPAddress InetAddress
	 * @param serverPort int
	 */
	public synchronized void registerServer(InetAddress serverIPAddress, int serverPort) {
		// Called by each listener thread after it binds its socket; synchronized because several
		// listener threads can register at once and the lists are plain ArrayLists.
		serverInetAddresses.add(serverIPAddress);
		serverPorts.add(new Integer(serverPort));
	}


	/**
	 * closeExpiredFileSystem
	 *
	 * Removes allowed file systems that expired without being opened.
	 */

	protected synchronized void closeExpiredFileSystem() {
		// Iterates the live values view, so expired IDs are collected in toRemove and deleted
		// afterwards; removing from the Hashtable inside this loop would make its fail-fast
		// iterator throw ConcurrentModificationException.
		Collection fileSystemCollection = allowedFileSystems.values();
		Iterator fileSystemById = fileSystemCollection.iterator();
		ArrayList toRemove = new ArrayList();
		try {
			while (fileSystemById.hasNext()) {
				CCFTPFileSystem server = (CCFTPFileSystem) fileSystemById.next();
				long expirationTime = server.getExpirationTimeCountInMills();
				// EXPIRATION_TIME_NEVER exempts the entry, and EXPIRATION_TIME_DEFAULT means the
				// server-wide setting applies. For example, with the 300000 ms default, an entry
				// allowed at time T is dropped by the first sweep after T + 300000.
				if (expirationTime!=CCFTPFileSystem.EXPIRATION_TIME_NEVER) {
					if (expirationTime == CCFTPFileSystem.EXPIRATION_TIME_DEFAULT)
						expirationTime = ftpSessionExpirationOnAllowedConnection;

					// The elapsed time must strictly exceed the limit, and an entry whose ID is
					// also in the opened table is kept even when expired.
					if (System.currentTimeMillis() - server.getAllowedStartTime() > expirationTime) {
						// is not opened so we need to remove it
						if (!isFileSystemOpened(server.getSystemID())) {
							if (logger.isEnabledFor(Level.INFO))
								log(logger, Level.INFO, "CCFTP FileSysytem with id = '" + server.getSystemID() + "' expires");

							toRemove.add(server.getSystemID());
        				    // The removed callback fires here, while the table entry itself is
        				    // deleted in the finally block.
        				    server.setRemovedTime(System.currentTimeMillis());
        				    server.removed();
						}
					}
				}
			}
		} finally {
			// Runs even if a callback above throws, so entries already marked removed are still
			// taken out of the table.
			fileSystemById = toRemove.iterator();
			while (fileSystemById.hasNext()) {
				CCFTPFileSystemID toRemoveID = (CCFTPFileSystemID) fileSystemById.next();
				allowedFileSystems.remove(toRemoveID);
			}
		}
	}

    /**
     * A null array starts nothing and leaves ports and the timer null, yet the start is still
     * logged. Otherwise one listener thread starts per port (for example {21, 2121} gives two
     * threads), and the expiry timer receives the expiry setting as an argument.
     */
    public void start(int[] portNumbers) {
        if (portNumbers != null) {
        	this.ports = portNumbers;
            for (int i = 0; i < portNumbers.length; i++) {
            	CCFTPServerThread ftpThread = new CCFTPServerThread(this, portNumbers[i], logger);
            	ftpThreads.add(ftpThread);
            	ftpThread.start();
            }
            this.timer = new CCTimerThread(CC_EXPIRE_SESSIONS_TIMER_ID, this, ftpSessionExpirationOnAllowedConnection, -1);
            this.timer.setPriority(Thread.MIN_PRIORITY);
            this.timer.start();
        }
		if (logger.isEnabledFor(Level.INFO))
			log(logger, Level.INFO, "CCFTPServer started");
    }

    /**
     * Interrupts the listeners, stops the timer, then sends the removed callback to every allowed
     * and opened file system. Exceptions from interrupt or stopTimer are swallowed so that the
     * remaining cleanup still runs.
     */
    public void stop() {
    	Iterator it = ftpThreads.iterator();
    	while (it.hasNext()) {
    		Thread ftpThread = (Thread) it.next();
    		try {
    			ftpThread.interrupt();
    		} catch (Exception e) {
    		}
    	}
    	try {
    		if (this.timer != null)
    			this.timer.stopTimer();
    	} catch (Exception e) {
    	}
    	
    	removeFileSystems(this.allowedFileSystems.values());
    	removeFileSystems(this.openedFileSystems.values());
    	if (logger.isEnabledFor(Level.INFO))
			log(logger, Level.INFO, "CCFTP stoped");
    }
    
    /**
     * Only stamps the removed time and calls removed on each element; it does not take entries out
     * of the tables behind the collection.
     */
    protected synchronized void removeFileSystems(Collection col) {
    	Iterator i = col.iterator();
    	while(i.hasNext()) {
    		CCFTPFileSystem fileSystem = (CCFTPFileSystem)i.next(); 
    		fileSystem.setRemovedTime(System.currentTimeMillis());
			fileSystem.removed();
    	}
    }

    /**
     * Builds a new CCFTPExportObject on each call, and every one of them delegates to this same
     * server.
     */
    public CCServerExportObject getServerExportObject() {
    	return new CCFTPExportObject(this);
    }

    /**
     * Both this getter and getServerClusterRPCHandler return null, so callers must check for null
     * before use.
     */
    public CCServerJMXExporter getServerJMXExporter() {
        return null;
    }

    public CCServerClusterRPCHandler getServerClusterRPCHandler() {
    	return null;
    }

    /**
     * Joins the local host address and the current millis with a colon, or returns only the millis
     * if the local address lookup throws.
     */
    protected synchronized String getNextFTPSessionId() {
    	try {
    		return InetAddress.getLocalHost().getHostAddress() + ":" + Long.toString(System.currentTimeMillis());
    	} catch (Exception e) {
    		return Long.toString(System.currentTimeMillis());
    	}
    }

    /**
     * Synchronized on the server, so messages from listener threads and the timer are logged one
     * at a time; a null message is dropped.
     */
    protected synchronized void log(Logger logger, Level level, String message) {
    	if (message != null) {
			logger.log(level, message);
    	}
    }

    /**
     * Logs the throwable's message text, or its toString when the message is null; no stack trace
     * is written.
     */
    protected synchronized void log(Logger logger, Level level, Throwable message) {
    	if (message != null) {
    		if (message.getMessage() != null) {
    			logger.log(level, message.getMessage());
    		} else {
    			logger.log(level, message.toString());
    		}
    	}
    }

    // system management
    /**
     * allowFileSystem
     *
     * @param fileSystem CCFTPFileSystem
     */
    public synchronized void allowFileSystem(CCFTPFileSystem fileSystem) {
    	// put returns any earlier file system with the same ID; that one is replaced, then gets
    	// closed and removed callbacks. The new one gets a fresh allowed start time, which
    	// restarts its expiry clock.
    	CCFTPFileSystem existingFileSystem = (CCFTPFileSystem)allowedFileSystems.put(fileSystem.getSystemID(), fileSystem);
		fileSystem.setAllowedStartTime(System.currentTimeMillis());
    	if (existingFileSystem != null) {
    		existingFileSystem.setClosedTime(System.currentTimeMillis());
			existingFileSystem.closed();
    		existingFileSystem.setRemovedTime(System.currentTimeMillis());
			existingFileSystem.removed();
    	}
    }

    /**
     * openFileSystem
     *
     * @param fileSystem CCFTPFileSystem
     */
    public synchronized void openFileSystem(CCFTPFileSystem fileSystem) {
    	// A null argument is ignored. Taking the entry out of the allowed table first keeps the
    	// expiry sweep away from an opened file system.
    	if (fileSystem != null) {
    		allowedFileSystems.remove(fileSystem.getSystemID());
    		openedFileSystems.put(fileSystem.getSystemID(), fileSystem);
    		fileSystem.setOpenedTime(System.currentTimeMillis());
			fileSystem.opened();
    	}
    }

    /**
     * Builds an ID from the credentials; finding a table entry with a newly made ID depends on
     * CCFTPFileSystemID comparing by value in equals and hashCode.
     */
    public synchronized void closeFileSystem(String userName, String password) {
    	closeFileSystem(new CCFTPFileSystemID(userName,password));
    }

    public synchronized void closeFileSystem(CCFTPFileSystem fileSystem) {
    	if (fileSystem != null) {
    		closeFileSystem(fileSystem.getSystemID());
    	}
    }

    /**
     * Checks both tables. When closed() returns false, the file system goes back to the allowed
     * table with a new start time, so it can be opened again until it expires; when it returns
     * true, it is also marked removed. An ID absent from both tables changes nothing.
     */
    public synchronized void closeFileSystem(CCFTPFileSystemID fileSystemID) {
    	CCFTPFileSystem fileSystem = (CCFTPFileSystem)allowedFileSystems.remove(fileSystemID);
    	if (fileSystem != null) {
    		fileSystem.setClosedTime(System.currentTimeMillis());
			if(!fileSystem.closed()) {
				fileSystem.setAllowedStartTime(System.currentTimeMillis());
    			allowedFileSystems.put(fileSystemID, fileSystem);
			} else {
				fileSystem.setRemovedTime(System.currentTimeMillis());
				fileSystem.removed();
			}
    	}
    	fileSystem = (CCFTPFileSystem)openedFileSystems.remove(fileSystemID);
    	if (fileSystem != null) {
    		fileSystem.setClosedTime(System.currentTimeMillis());
			if(!fileSystem.closed()) {
				fileSystem.setAllowedStartTime(System.currentTimeMillis());
    			allowedFileSystems.put(fileSystemID, fileSystem);
			} else {
				fileSystem.setRemovedTime(System.currentTimeMillis());
				fileSystem.removed();
			}
    	}
    }

    public synchronized void removeFileSystem(String userName, String password) {
    	removeFileSystem(new CCFTPFileSystemID(userName,password));
    }

    /**
     * Unlike the CCFTPFileSystem overload of closeFileSystem, a null argument here throws
     * NullPointerException.
     */
    public synchronized void removeFileSystem(CCFTPFileSystem fileSystem) {
    	removeFileSystem(fileSystem.getSystemID());
    }

    /**
     * Removes the ID from both tables and sends only the removed callback, never closed; an ID in
     * neither table is ignored.
     */
    public synchronized void removeFileSystem(CCFTPFileSystemID fileSystemID) {
    	CCFTPFileSystem fileSystem = (CCFTPFileSystem)allowedFileSystems.remove(fileSystemID);
    	if (fileSystem != null) {
    		fileSystem.setRemovedTime(System.currentTimeMillis());
			fileSystem.removed();
    	}
    	fileSystem = (CCFTPFileSystem)openedFileSystems.remove(fileSystemID);
    	if (fileSystem != null) {
    		fileSystem.setRemovedTime(System.currentTimeMillis());
			fileSystem.removed();
    	}
    }

    /**
     * Looks only at the opened table, so an allowed but unopened file system reports false.
     */
    public synchronized boolean isFileSystemOpened(CCFTPFileSystemID fileSystemID) {
    	return openedFileSystems.get(fileSystemID) != null;
    }

	/**
	 * getServerInetAddress
	 *
	 * @return InetAddress
	 */
	public InetAddress getServerInetAddress() throws UnknownHostException {
		// With no ports stored, no address is reported; otherwise the local host address is
		// returned, not the address a listener bound to.
		if ((getServerPort() == null) || (getServerPort().length == 0))
			throw  new UnknownHostException("Unable to get CC FTP Server");

		return InetAddress.getLocalHost();
	}

	/**
	 * getServerPort
	 *
	 * @return int[]
	 */
	public int[] getServerPort() {
		// Returns the stored array itself, so a caller's changes to it show up here.
		return this.ports;
	}

    protected synchronized CCFTPFileSystem getAllowedFileSystem(String userName, String password) {
    	return (CCFTPFileSystem)allowedFileSystems.get(new CCFTPFileSystemID(userName, password));
    }

    protected synchronized CCFTPFileSystem getOpenedFileSystem(String userName, String password) {
    	return (CCFTPFileSystem)openedFileSystems.get(new CCFTPFileSystemID(userName, password));
    }

	// TEST USE ONLY

	protected synchronized void makeTestFileSystem(String userName, String password, boolean deleteFilesOnExit, int count, long expiration) {
		// Builds a file system with three small in-memory files and allows it, so it expires like
		// any other allowed entry unless its expiration argument says otherwise.
		CCFTPFileSystem fileSystem = new CCFTPFileSystem(userName, password, deleteFilesOnExit, count, expiration);
		fileSystem.add(new CCFTPInMemoryFile("hello.txt","Hello".getBytes()));
		fileSystem.add(new CCFTPInMemoryFile("wellcome.txt","Wellcome".getBytes()));
		fileSystem.add(new CCFTPInMemoryFile("test.txt","Test".getBytes()));
		allowFileSystem(fileSystem);
	}

	protected synchronized void dumpFileSystems() {
		Collection fileSystemCollection = allowedFileSystems.values();

		Iterator fileSystemById = fileSystemCollection.iterator();
		while (fileSystemById.hasNext()) {
			CCFTPFileSystem server = (CCFTPFileSystem) fileSystemById.next();
		}
		fileSystemCollection = openedFileSystems.values();

		fileSystemById = fileSystemCollection.iterator();
		while (fileSystemById.hasNext()) {
			CCFTPFileSystem server = (CCFTPFileSystem) fileSystemById.next();
		}
	}
}
