package com.cydavik.cc.bl.os;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.ejb.EJBException;

import org.apache.log4j.Logger;

/**
 * Helper class that provides stable interface for working with operation system objects.
 *
 */
public class FileHelper {

	private static final Logger logger = LoggerFactory.getLogger(FileHelper.class.getName());
	
	/**
	 * Argument array for Runtime.exec: the command runs through sudo, so each element is passed as
	 * one argument with no shell parsing.
	 */
	public final static String[] GET_DIAGNOSTIC_CONSOLE_PORT_SHELL_SCRIPT = {"sudo", "/sg/jboss/ccscripts/root-scripts/sshd_port.sh", "GET"};

	public final static String[] RESET_RSYNC_PERMISSIONS_CONFIGURATION = {"sudo", "/sg/jboss/ccscripts/root-scripts/reset-rsync.sh"};
	public final static String[] CLUSTER_FAILOVER_SHELL_SCRIPT = {"sudo", "/sg/jboss/ccscripts/root-scripts/failover.sh"};
	
	public final static String PRIMARY_RSYNC_SHELL_SCRIPT = "/sg/bin/primary-rsync.sh";
	public final static String BACKUP_RSYNC_SHELL_SCRIPT = "/sg/bin/backup-rsync.sh";
	public final static String INITIAL_RSYNC_SHELL_SCRIPT = "/sg/bin/sg-rsync.sh";

	
	/**
	 * Executes supplied parameters in new thread. The caller waits at most 30 seconds. 
	 * After that time child thread within which the command is issued will be interrupted.
	 * 
	 * If the command produced no output but error output, that error output is thrown as an exception.
	 * 
	 * @param args - non null arguments to execute
	 * @param monitorObject - object handed over to the worker thread
	 * @return command output, "ok" for a command without any output, or null
	 */
	public static String executeShellCommand (String[] args, Object monitorObject) throws Exception
	{
		// The worker owns its own lock object; the caller must wait on that lock, not on
		// monitorObject, which the worker only stores.
		ShellCommandWorkerThread worker = new ShellCommandWorkerThread(args, monitorObject);
		Object locker = worker.getLocker();
		
		// The worker is started before this thread takes the lock, so a very fast command may
		// notify before wait begins; the 30 second timeout then bounds the wait anyway.
		worker.start();

		synchronized (locker)
		{
			try
			{
				// Waits at most 30000 ms; an interrupt or spurious wakeup also ends the wait
				// early, so the result may still be null here.
				locker.wait(30000); //just wait for 30 seconds
			}
			catch (InterruptedException e)
			{
			}
		}

		// if thread is still alive due to any reason. Terminate it
		if (worker.isAlive())
			worker.interrupt();

		// report error output
		if (worker.getResult() == null &&  (worker.getErrorMessage() != null && !"".equals(worker.getErrorMessage()))) {
			// Only the error text is kept; the exception type is always plain Exception.
			throw new Exception (worker.getErrorMessage());
		}

		// if result is null - error occurs
		String returnValue = worker.getResult();
		// Clearing nulls the elements of the caller's args array too, so callers must not reuse
		// that array afterwards.
		worker.clear(); // prevent memory leak
		// Null means the command timed out, was interrupted, or failed to start without an error
		// message.
		return returnValue;
	}

	/**
	 * Utility method used to load binary large object from the file and create byte array of it. 
	 */
	public static byte[] getFileAsByteArray(String filePathAndName) throws IOException {

		FileInputStream fileInputStream = null;
		File file = new File(filePathAndName);

		// The buffer is sized from the length at this moment; the length is cast to int, so files
		// over 2 GB do not fit, and a missing file gives an empty array.
		byte[] bFile = new byte[(int) file.length()];
		try {
			// convert file into array of bytes
			fileInputStream = new FileInputStream(file);
			// A single read call fills as much as it returns; its count is not checked, so the
			// tail of the array can stay zero.
			fileInputStream.read(bFile);
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
				fileInputStream = null;
			}
		}
		return bFile;
	}

	/**
	 * Create new file and write the passed bytes into it 
	 */
	public static void saveByteArrayIntoFile(byte[] bFile, String filePathAndName) throws IOException {
		File file = new File(filePathAndName);
		if (file.exists()) {
			// Deleting and recreating is not required for the stream below, which truncates
			// anyway; a failed create is only logged.
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				logger.error("Cannot create file with name " + filePathAndName, e);
			}
		}
		FileOutputStream fileOutputStream = null;
		try {
			// Open and write errors are logged and thrown to the caller.
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(bFile);
		} catch (FileNotFoundException e) {
			logger.error(e);
			throw e;
		} catch (IOException e) {
			logger.error(e);
			throw e;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
			fileOutputStream = null;
		}
	}

	/**
	 * Runs the rsync script for the "All" action, but only on a primary node that has a backup; on
	 * any other mode it returns without doing anything.
	 */
	public static void invokeRSYNCWithCluster(Object locker) throws Exception {
		try {
	        ClusterConfiguration cluster = BeanHelper.getClusterConfiguration();

	        ClusterState state = cluster.getClusterState();
	        // replicate only from a primary node that has a backup
	        if (!"CLUSTER_MODE_PRIMARY".equals(state.getMode())
	        		|| !"CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(state.getSubMode())) {
	        	return;
	        }
	        callRsyncShellScript("All", locker);
		} catch (ConfigManagerException e1) {
			// Configuration and EJB failures are wrapped so callers only handle plain Exception.
			throw new Exception(e1);
		} catch (EJBException e1)
		{
			throw new Exception(e1);
		}
	}

	/**
	 * Invoke external shell script that will replicate files from one
	 * node to other.
	 * 
	 * @param strAction - to be passed to shell script
	 */
	private static void callRsyncShellScript (String strAction, Object locker)
		throws ConfigManagerException, Exception
	{
		String rsyncSshPort = null;
		String backupIpAddress= null;
		
		// we need get from config manager:
		// 1) ip address of the backup node;
		// 2) rsync ssh port
		ConfigManager localConfigManager = BeanHelper.getConfigManager();
		rsyncSshPort = localConfigManager.getProperty("backup.node.diagnostic.console.port");
		backupIpAddress = localConfigManager.getProperty ("cluster.remote.public.ip");
		
		// A missing or empty port or backup IP stops here before the script runs.
		if (null == rsyncSshPort || "".equals(rsyncSshPort)
			|| null == backupIpAddress || "".equals(backupIpAddress)) {
			throw new Exception();
		} else {
			try {
				// Arguments passed to the script in order: backup IP, ssh port, action.
				FileHelper.executeShellCommand(new String[] { INITIAL_RSYNC_SHELL_SCRIPT, backupIpAddress, rsyncSshPort, strAction}, locker);
				return;
			} catch (Exception ex) {
				throw ex;
			}
		}
	}
}
