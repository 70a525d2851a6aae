package com.cydavik.cc.bl.net.server.ssh.process;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.shell.CCShell;
import com.cydavik.cc.bl.net.server.ssh.util.CCSSHConstants;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.sshtools.j2ssh.SshThread;
import com.sshtools.j2ssh.io.DynamicBuffer;
import com.sshtools.j2ssh.platform.NativeProcessProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * A process provider that runs the Command Center shell in a thread, connected through in-memory buffers.
 * 
 */
public class CCSSHProcess extends NativeProcessProvider {
	private InputStream in;
	private OutputStream out;
	private InputStream err;
	private DynamicBuffer inBuf = new DynamicBuffer();
	private DynamicBuffer outBuf = new DynamicBuffer();
	private DynamicBuffer errBuf = new DynamicBuffer();
	private static Logger log = LoggerFactory.getLogger(CCSSHProcess.class);
	private String username;
	private CCSSHProcessMonitor processMonitor = new CCSSHProcessMonitor();
	private CCShell shellRunnable;
	private Thread shell;
    private int exitStatus = 0;
    
    // Terminal Dimensions State
    private String term;
    private int cols;
    private int rows;
    private int width;
    private int height;
    private String modes;


	/**
	 * Get the input stream which can be used to provided input to the pseudo
	 * terminal process.
	 * 
	 * @return InputStream
	 */
	public InputStream getInputStream() {
		return in;
	}

	/**
	 * Get the output stream which can be used to obtain output from the pseudo
	 * terminal process.
	 * 
	 * @return OutputStream
	 */
	public OutputStream getOutputStream() {
		return out;
	}

	/**
	 * Get the stderr stream which can be used to obtain output from the pseudo
	 * terminal process.
	 * 
	 * @return InputStream
	 */
	public InputStream getStderrInputStream() {
		return err;
	}

	/**
	 * Close the process streams.
	 * 
	 */
	public void kill() {

		if (in != null)
		{
			try {
				in.close();
			} catch (IOException ex) {
			}
		}

		if (out != null)
		{
			try {
				out.close();
			} catch (IOException ex1) {
			}
		}

		if (err != null)
		{
			try {
				err.close();
			} catch (IOException ex2) {
			}
		}
	}

	/**
	 * Get the default terminal provider ID.
	 * 
     * @return the name of the Command Center shell.
	 */
	public String getDefaultTerminalProvider() {
		return CCShell.getShellName();
	}

    /**
     * Pseudo terminals are always supported.
     * 
     * @return boolean
     */
    public boolean supportsPseudoTerminal(String term) {
        return true;
    }
    
    /**
     * The values are only stored here and are passed to the shell when createProcess builds it, so
     * this must be called first to take effect.
     */
    public boolean allocatePseudoTerminal(String term, int cols, int rows, int width, int height, String modes) {
        // Store the pseudo terminal information
        this.term = term;
        this.cols = cols;
        this.rows = rows;
        this.width = width;
        this.height = height;
        this.modes = modes;

        return true;
    }
    /**
     * This blocks until the shell thread has finished, and an interrupt returns the current status
     * early.
     */
    public int waitForExitCode() {
        
        try {
            shell.join();
        } catch (InterruptedException ex) {}
            
        return processMonitor.getProcessReturnStatus();
    }

    public boolean stillActive() {
        
        return (shell != null && shell.isAlive());
    }

    /**
     * createProcess must have succeeded first; otherwise shellRunnable and shell are null and this
     * throws.
     */
    public void start() throws IOException {
        shellRunnable.setProcessMonitor(processMonitor);
        shell.start();
    }
    
    /**
     * Before the shell exists, only the stored values change, and they are used when the shell is
     * created.
     */
    public void onChangeTerminalDimensions(int cols, int rows, int width,
                                           int height) {
        this.cols = cols;
        this.rows = rows;
        this.width = width;
        this.height = height;
        
        if (shellRunnable != null)
            shellRunnable.onChangeTerminalDimensions(cols, rows, width, height);
    }
	/**
	 * Create the Command Center shell for the current SSH user. The shell runs in a
	 * thread cloned from the calling SshThread and is started by {@link #start()}.
	 * 
	 * If the calling thread is not an SshThread or has no session then <b>false</b> will be returned.
	 * 
	 * @param cmd
	 *            String
	 * @param env
	 *            Map
	 * @throws java.io.IOException
	 * @return boolean
	 */
	public boolean createProcess(String cmd, Map env) throws IOException {
		if (!(Thread.currentThread() instanceof SshThread)) {
			log.error("Calling thread is not an SshThread, failed to read username");
			return false;
		}
		SshThread thread = (SshThread) Thread.currentThread();
		username = thread.getUsername();

        CCSession session = (CCSession) thread.getProperty(CCSSHConstants.CC_SESSION_THREAD_PROPERTY);
        if(session == null){
            return false;
        }
		
		// Create the streams
		in = inBuf.getInputStream();
		out = outBuf.getOutputStream();
		// Nothing in this class writes to errBuf, so this stream never carries shell output.
		err = errBuf.getInputStream();

		// Create the terminal process; a shell request comes as the command getDefaultTerminalProvider names
		this.shellRunnable = new CCShell(getDefaultTerminalProvider().equals(cmd) ? null : cmd, username,
				outBuf.getInputStream(), inBuf.getOutputStream(),
				term, cols, rows, width, height, modes);
		// The thread is created but not started; start() sets the process monitor and then starts
		// it.
		this.shell = thread.cloneThread(this.shellRunnable, "CCShell");

		return true;
	}
}
