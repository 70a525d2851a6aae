/*
 * Runs one SSH shell session on the CommandCenter server. run binds the client streams to a
 * CCShellTerminalWrapper. It then either executes the single command given at construction or
 * reads lines until logout, an exit command or end of input, and hands each line to handleCommand.
 * handleCommand tokenizes a line into sequential and piped commands and runs each on a thread
 * cloned from the current SshThread, waiting on that runnable's life monitor; DynamicBuffers chain
 * piped stages. At the same time the shell subscribes to a JMS topic: onMessage prints broadcast
 * notices, updates the cluster sub-mode session attribute and can call logout, which ends the
 * command loop. The finally block of run wakes any waiters on commandExecutorMonitor and the
 * process monitor, then closes JMS.
 */
package com.cydavik.cc.bl.net.server.ssh.shell;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.system.RebootCCMachineCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ResetCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ShutdownCCMachineCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.cluster.BackupSessionExpiredEvent;
import com.cydavik.cc.bl.event.objects.cluster.CannotJoinBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.FailedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoinedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoiningBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeLeaveClusterEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedAsWaitingEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedInPrimaryModeEvent;
import com.cydavik.cc.bl.event.objects.cluster.RemovedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.StanaloneIsJoiningEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionClosedEvent;
import com.cydavik.cc.bl.event.objects.inactivity.InactivityTimeoutChangedEvent;
import com.cydavik.cc.bl.event.objects.maintenance.EnterMaintenanceModeEvent;
import com.cydavik.cc.bl.event.objects.maintenance.ExitMaintenanceModeEvent;
import com.cydavik.cc.bl.event.objects.maintenance.StartMaintenanceModeCountdownEvent;
import com.cydavik.cc.bl.event.objects.maintenance.StopMaintenanceModeCountdownEvent;
import com.cydavik.cc.bl.event.objects.reset.StartResetCounterEvent;
import com.cydavik.cc.bl.event.objects.reset.StopResetCounterEvent;
import com.cydavik.cc.bl.event.objects.restore.StartRestoreCounterEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.shutdown.StartShutdownCounterEvent;
import com.cydavik.cc.bl.event.objects.shutdown.StopShutdownCounterEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.CCSSHServer;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandExecutorRunnable;
import com.cydavik.cc.bl.net.server.ssh.command.SSHXMLCommandFactory;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandNotFoundException;
import com.cydavik.cc.bl.net.server.ssh.command.impl.ClearCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.SerialConnectionRegister;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory;
import com.cydavik.cc.bl.net.server.ssh.process.CCSSHProcessMonitor;
import com.cydavik.cc.bl.net.server.ssh.util.CCSSHConstants;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.ssch.SimpleSchedulerManager;
import com.cydavik.cc.bl.ssch.Task;
import com.cydavik.cc.bl.ssch.impl.CommandTaskData;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.JNDIUtil;
import com.sshtools.j2ssh.SshThread;
import com.sshtools.j2ssh.io.DynamicBuffer;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.ejb.CreateException;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * As a Runnable it owns the read-and-execute loop. As an ExceptionListener it rebuilds its JMS
 * connection after a failure. As a MessageListener it reacts to events published on the topic. The
 * JMS callbacks run on threads other than the shell thread, which is why session lookup and logout
 * go through ccShellThread rather than the current thread.
 */
public class CCShell implements Runnable, ExceptionListener, MessageListener {

    private static final String EXIT_COMMAND = "exit";

    private static final String CRLF = "\r\n";

    /**
     * Names that completion offers in addition to those from SSHXMLCommandFactory.
     * getSupportedCommands appends them before sorting. handleCommand treats the single entry,
     * EXIT_COMMAND, itself and never looks it up in the factory.
     */
    private static String[] systemCommands = new String[] { EXIT_COMMAND };

    /**
     * initJMS creates the connection, session and factory together, and closeJMS drops them.
     * onException replaces all three with a fresh set, so they are only meaningful between a
     * successful initJMS and the next closeJMS.
     */
    protected TopicConnection topicConnection;

    protected TopicSession topicSession;

    protected TopicConnectionFactory topicFactory;

    /**
     * Raw client streams given to the constructor. run binds them to the wrapper as its master
     * streams, and all later reads and writes go through the wrapper or through input rather than
     * through these fields.
     */
    private InputStream clientIn;

    private OutputStream clientOut;

    /**
     * Assigned only through setCCUserInput. run, handleCommand, onMessage and logout all write
     * through it without a null check, so it must be set before run prints the login warning or
     * the first prompt.
     */
    private CCUserInput input;

    /**
     * Terminal parameters from the SSH pty request. onChangeTerminalDimensions updates the size
     * fields even before the wrapper exists, so run builds the wrapper with the most recent size.
     */
    private String term;

    private int cols;

    private int rows;

    private int width;

    private int height;

    private String modes;

    /**
     * True while the shell waits for a line at the prompt and false while a line is being handled.
     * It is written in synchronized blocks in run and read through the synchronized isInShellMode,
     * so both sides use this object's lock.
     */
    private boolean inShellMode = true;

    private CCShellTerminalWrapper wrapper;

    /**
     * Optional, and set from outside through setProcessMonitor. run reports 0 after a normal end
     * of input and -1 after an IOException. In its finally block run also calls notifyAll on it,
     * so threads waiting on the monitor are woken whichever way the shell ends.
     */
    private CCSSHProcessMonitor processMonitor;

    /**
     * When non-null, run executes this line once with willExit set and then finishes without ever
     * reading from the client. When null, the shell is interactive.
     */
    private String command;

    /**
     * Lock and condition object shared by handleCommand, run and waitForExitCode. handleCommand
     * notifies it after every handled line, and run notifies it once more after setting ended.
     */
    private Object commandExecutorMonitor = new Object();
    // Set under commandExecutorMonitor once run has ended, so waitForExitCode no longer waits.
    private boolean ended = false;

    /**
     * Set to true only by logout, inside a synchronized block. Once it is true, the read loop in
     * run, the command loop in handleCommand and the wait for a running command all stop at their
     * next check.
     */
    private boolean logoutEventReceive = false;

    /**
     * The thread that called the constructor. getSession falls back to it when it is called from a
     * JMS callback thread, and logout interrupts it so that a blocked wait or read can react to
     * the logout.
     */
    private Thread ccShellThread;

    /**
     * The command currently executing, or the last one that ended with an exception or a user
     * cancel. logout calls stop(true) on it when it is non-null, and handleCommand clears it after
     * a command that completes normally.
     */
    private SSHCommandExecutorRunnable runnable;
    
    /**
     * Definition found for the most recent command name. After execution it decides whether the
     * follow-up output is the bare write used for a clear command.
     */
    private SSHCommandDefinition commandDefinition;
    
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());;

    /**
     * Only stores the arguments and records the calling thread. No streams are bound and JMS is
     * not connected until run is called, so a shell that is never run holds no connection.
     */
    public CCShell(String command, String username, InputStream in,
                   OutputStream out, String term, int cols, int rows, int width,
                   int height, String modes) throws IOException {

        // Captured here rather than in run, so getSession and logout can reach the SSH session
        // thread even when they are called from JMS callback threads.
        ccShellThread = Thread.currentThread();
        this.clientIn = in;
        this.clientOut = out;
        this.command = command;
        this.term = term;
        this.cols = cols;
        this.rows = rows;
        this.width = width;
        this.height = height;
        this.modes = modes;
    }

    /**
     * Keeps the stored size current and forwards it to the wrapper once run has created one. A
     * resize that arrives before run only updates the fields, and run then builds the wrapper with
     * those values.
     */
    public void onChangeTerminalDimensions(int cols, int rows, int width,
            int height) {
        this.cols = cols;
        this.rows = rows;
        this.width = width;
        this.height = height;

        if (wrapper != null) {
            wrapper.onChangeTerminalDimensions(cols, rows, width, height);
        }
    }

    /**
     * Returns a fixed terminal type, whatever term value the client sent to the constructor.
     */
    public static String getShellName() {
        return "vt100";
    }

    /**
     * Lifecycle of the session. It connects JMS, builds the terminal wrapper, prints any login
     * warning, and then runs either single-command mode or the interactive loop. Cleanup in the
     * finally block happens on every path, including an exit command, a logout, end of input and
     * an IOException.
     */
    public void run() {
        try {
            // init logs JMS setup failures itself and does not rethrow them, so the shell still
            // works, only without broadcast events.
            init();
            wrapper = new CCShellTerminalWrapper(this.term, this.cols,
                    this.rows, this.width, this.height, this.modes);
            // Both master streams are bound before initialize(this), which receives the fully
            // bound wrapper together with this shell.
            wrapper.bindMasterInputStream(this.clientIn);
            wrapper.bindMasterOutputStream(this.clientOut);
            wrapper.initialize(this);

            // The warning is read from a session attribute. It is printed once, without a prompt,
            // before the first command runs or is read.
            if (getSession().getAttribute("LOGIN_WARNING_SESSION_ATTRIBUTE") != null) {
                input.writelnWithoutPrompt((String) getSession().getAttribute("LOGIN_WARNING_SESSION_ATTRIBUTE"));
            }

            // Lines come from the wrapper's master input, not from clientIn directly. logout
            // closes this same stream, which makes a blocked readLine return null or throw and so
            // ends the loop.
            BufferedReader wrappedIn = new BufferedReader(
                    new InputStreamReader(wrapper.getMasterInputStream()));

            String line = null;

            // Single-command mode. An unknown command prints the not-found message and falls
            // through to the normal end, so the process status is still set to 0.
            if (command != null) {
                try {
                    // willExit set to true suppresses the separator line or prompt that
                    // handleCommand writes after a command, since the session ends right after
                    // this call.
                    handleCommand(command, true);
                } catch (SSHCommandNotFoundException e) {
                    input.writeln(CRLF
                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_COMMAND_NOT_FOUND",
                                                                         new String[] { command }));
                }
            } else {
                input.write("");

                // The loop stops when a logout has been received, when the client input ends and
                // readLine returns null, or when handleCommand returns false.
                while (!logoutEventReceive
                       && (line = wrappedIn.readLine()) != null) {

                    // Marks the shell as busy before the line is processed, so any isInShellMode
                    // caller sees false for the whole time the line runs.
                    synchronized (this) {
                        this.inShellMode = false;
                    }

                    try {
                        // A logout can arrive while readLine is blocked. Checking the flag again
                        // here returns without running that line. handleCommand returns false only
                        // for the exit command.
                        if (logoutEventReceive == true
                            || handleCommand(line, false) == false) {
                            // This return skips the setProcessReturnStatus(0) call below, but the
                            // finally block still runs its full cleanup.
                            return;
                        }
                    } catch (SSHCommandNotFoundException e) {
                        // An unknown command does not end the loop. The shell prints the not-found
                        // message, returns to shell mode and reads the next line.
                        input.writeln(CRLF
                                      + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_COMMAND_NOT_FOUND",
                                                                             new String[] { line }));
                    }
                    // Restored only after the line is fully handled, including the not-found case.
                    // It is not restored when the return above was taken.
                    synchronized (this) {
                        this.inShellMode = true;
                    }
                }
            }

            // Status 0 on a normal end, that is end of input in interactive mode or completion of
            // the single command.
            if (this.processMonitor != null) {
                this.processMonitor.setProcessReturnStatus(0);
            }
        } catch (IOException ioe) {
            // Any IOException from the terminal or the streams ends the session. It is logged and
            // reported as status -1.
            if (this.logger.isEnabledFor(Level.WARN)) {
                this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                 ioe);
            }

            if (this.processMonitor != null) {
                this.processMonitor.setProcessReturnStatus(-1);
            }
        } finally {
            //clean up session

            CCSession session = getSession();

            // getSession can return null when neither the current thread nor ccShellThread is an
            // SshThread. In that case closing the serial connections is skipped.
            if (session != null) {
                //close open serial connections
                SerialConnectionFactory.onSessionClose(session);
            }

            //release a waiting user input
            synchronized (this.commandExecutorMonitor) {
                // ended is set and notifyAll is called under the same monitor. waitForExitCode
                // callers already blocked wake up, and later callers see ended and return without
                // waiting.
                this.ended = true;
                this.commandExecutorMonitor.notifyAll();
            }

            //release waiting sshCommandExecutor
            if (this.processMonitor != null) {
                // Wakes anything waiting on the process monitor after its status has been set, or
                // left unset in the exit or failure paths.
                synchronized (this.processMonitor) {//just to be sure that the notify will really wake others
                    this.processMonitor.notifyAll();
                }
            }

            // JMS is closed last, so onMessage can still run while the cleanup steps above are in
            // progress.
            this.destroy();
        }
    }

    public void setProcessMonitor(CCSSHProcessMonitor processMonitor) {
        this.processMonitor = processMonitor;
    }

    public CCShellTerminalWrapper getWrapper() {
        return this.wrapper;
    }

    /**
     * Synchronized on this, like the writes in run, so callers on other threads see the latest
     * shell mode.
     */
    public synchronized boolean isInShellMode() {
        return this.inShellMode;
    }

    /**
     * Finds the CC session stored as a property of an SshThread. It checks the calling thread
     * first and then ccShellThread, and returns null if neither is an SshThread. Several onMessage
     * branches and the cluster sub-mode helpers use the result without a null check.
     */
    private CCSession getSession() {

        if (Thread.currentThread() instanceof SshThread) {
            return (CCSession) ((SshThread) Thread.currentThread()).getProperty(CCSSHConstants.CC_SESSION_THREAD_PROPERTY);
        } else if (ccShellThread instanceof SshThread) {
            return (CCSession) ((SshThread) ccShellThread).getProperty(CCSSHConstants.CC_SESSION_THREAD_PROPERTY);
        } else {
            return null;
        }
    }

    /**
     * Builds the prompt from the session principal when there is a session, a security context and
     * a principal. For a principal named admin this gives "[CommandCenter admin]$ ". Otherwise the
     * prompt is the bare "[CommandCenter]$ ".
     */
    public String getShellPrompt() {

        CCSession currentSession = getSession();

        if (currentSession != null
            && currentSession.getSecurityContext() != null
            && currentSession.getSecurityContext().getPrincipal() != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("[CommandCenter ");
            builder.append(currentSession.getSecurityContext().getPrincipal()
                    .getName());
            builder.append("]$ ");
            return builder.toString();
        } else {
            return "[CommandCenter]$ ";
        }
    }

    public void setCCUserInput(CCUserInput input) {
        this.input = input;
    }

    /**
     * Used for completion. A null or empty prefix returns every supported name. Otherwise it keeps
     * the names that start with the prefix, with a case-sensitive match, in the sorted order of
     * getSupportedCommands. For example, names exit, export and help with the prefix ex give exit
     * and export.
     */
    public String[] getCommandStartsWith(String commandStart) {
        String[] commands = getSupportedCommands();

        if (commandStart == null || commandStart.length() == 0) {
            return commands;
        } else {
            ArrayList array = new ArrayList();

            for (int i = 0; i < commands.length; i++) {
                if (commands[i].startsWith(commandStart)) {
                    array.add(commands[i]);
                }
            }

            return (String[]) array.toArray(new String[] { });
        }
    }

    /**
     * Combines the factory's command names with systemCommands and sorts them in natural String
     * order. The system names are added to the list object that the factory returned.
     */
    private String[] getSupportedCommands() {

        List commands = SSHXMLCommandFactory.getInstance()
                .getSupportedCommandNames();

        for (int i = 0; i < CCShell.systemCommands.length; i++) {
            commands.add(CCShell.systemCommands[i]);
        }

        // Sort the list.
        Collections.sort(commands);

        return (String[]) commands.toArray(new String[] { });
    }

    /**
     * Blocks until handleCommand finishes, or returns at once once the shell has ended. Otherwise
     * there is no condition loop, so a call that starts waiting after the notify has already
     * happened waits for the next command.
     */
    public void waitForExitCode() {
        try {
            synchronized (this.commandExecutorMonitor) {
                if (!this.ended) {
                    this.commandExecutorMonitor.wait();
                }
            }
        } catch (InterruptedException ie) {
            if (this.logger.isEnabledFor(Level.WARN)) {
                this.logger
                        .warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                   new String[] { ie.getMessage() }));
            }
        }
    }

    /**
     * Parses a command line into a list. Each element is either a String[] holding a command and
     * its arguments, or an ArrayList of such arrays for a pipe group. For example, show "a b" |
     * grep x; help yields a group holding [show, a b] and [grep, x], followed by [help]. A null
     * line yields an empty list. Runs of whitespace never yield empty tokens, but two semicolons
     * in a row yield a zero-length array, which handleCommand skips.
     */
    public static ArrayList tokenize(String commandLine) {
        ArrayList resultBuffer = new ArrayList();
        ArrayList resultCommands = new ArrayList();
        // True while the last element of resultCommands is a pipe group that is still collecting
        // stages. A ';' resets it, so the next command starts a new top-level entry.
        boolean mustBePiped = false;

        if (commandLine != null) {
            int length = commandLine.length();
            boolean insideQuotes = false;
            // Holds the characters of the token being built. appendToBuffer moves it into
            // resultBuffer and empties it at every token boundary.
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < length; ++i) {
                char c = commandLine.charAt(i);
                // A quote closes the current token even without whitespace, and the quote
                // character itself is dropped. For example, ab"cd" gives two tokens, ab and cd. A
                // pair of empty quotes adds no token, because appendToBuffer skips empty text.
                if (c == '"') {
                    appendToBuffer(resultBuffer, buf);
                    insideQuotes = !insideQuotes;
                } else if (c == '\\') {
                    // The length test keeps a trailing backslash from reading past the end. In
                    // that case the backslash itself is appended.
                    if (length > i + 1 && (commandLine.charAt(i + 1) == '"' || commandLine.charAt(i + 1) == '\\')) {
                        buf.append(commandLine.charAt(i + 1));
                        ++i;
                    } else {
                        buf.append("\\");
                    }
                } else if (insideQuotes) {
                    // Inside quotes every other character is taken literally, including
                    // whitespace, ';' and '|', so a quoted argument can contain them.
                    buf.append(c);
                }
                else if (c == ';') {
                    appendToBuffer(resultBuffer, buf);
                    String[] result = new String[resultBuffer.size()];
                    if (mustBePiped) {
                        ArrayList piped = (ArrayList) resultCommands.get(resultCommands.size() - 1);
                        piped.add((String[]) resultBuffer.toArray(result));
                    }
                    else {
                        resultCommands.add((String[]) resultBuffer.toArray(result));
                    }
                    resultBuffer.clear();
                    mustBePiped = false;
                }
                else if (c == '|') {
                    appendToBuffer(resultBuffer, buf);
                    String[] result = new String[resultBuffer.size()];
                    if (mustBePiped) {
                        ArrayList piped = (ArrayList) resultCommands.get(resultCommands.size() - 1);
                        piped.add((String[]) resultBuffer.toArray(result));
                    }
                    else {
                        ArrayList piped = new ArrayList();
                        piped.add((String[]) resultBuffer.toArray(result));
                        resultCommands.add(piped);
                        mustBePiped = true;
                    }
                    resultBuffer.clear();
                }
                else if (Character.isWhitespace(c)) {
                    appendToBuffer(resultBuffer, buf);
                } else {
                    buf.append(c);
                }
            }
            // Flushes the last token, since the line need not end with a separator.
            appendToBuffer(resultBuffer, buf);
        }
        // Adds the final command, or the last stage of an open pipe group, when the line does not
        // end with ';' or '|'. For the line help this is the only place its array is added.
        if (resultBuffer.size() > 0) {
            String[] result = new String[resultBuffer.size()];
            if (mustBePiped) {
                ArrayList piped = (ArrayList) resultCommands.get(resultCommands.size() - 1);
                piped.add((String[]) resultBuffer.toArray(result));
            }
            else {
                resultCommands.add((String[]) resultBuffer.toArray(result));
            }
            resultBuffer.clear();
        }
        return resultCommands;
    }

    /**
     * Moves a non-empty token into the current command and resets the buffer for reuse. Empty
     * buffers are ignored, which is why consecutive separators produce no empty tokens.
     */
    private static void appendToBuffer(ArrayList resultBuffer, StringBuffer buf) {
        if (buf.length() > 0) {
            resultBuffer.add(buf.toString());
            buf.setLength(0);
        }
    }

    /**
     * Runs every command on one line in order and returns false only when it meets exit. Any
     * commands after exit on that line, even in a pipe, are not run. If the name lookup before the
     * inner try throws, that exception escapes to run, while earlier commands on the line stay
     * done. The finally block notifies commandExecutorMonitor on every outcome, so waitForExitCode
     * wakes up after each line.
     */
    private boolean handleCommand(String command, boolean willExit) throws IOException, SSHCommandNotFoundException {
        try {
            ArrayList parsedLine = CCShell.tokenize(command);

            // An empty or whitespace-only line tokenizes to an empty list and gets only an empty
            // write, the same as the other empty-input path.
            if (parsedLine.size() > 0) {
                String[] commandWithArgs;

                Iterator iterator = parsedLine.iterator();
                ListIterator innerIterator = null;
                boolean makePipe = false;
                boolean isLast = false;
                boolean isFirst = false;
                // The buffer written by the previous pipe stage. The next stage reads from its
                // input stream, and the last stage sets it to null again.
                DynamicBuffer pipedOutputToInput = null;

                // The inner iterator walks the stages of the current pipe group. A logout stops
                // the remaining stages and any further top-level commands from the outer
                // iterator.
                while (logoutEventReceive == false && ((innerIterator != null && innerIterator.hasNext()) || iterator.hasNext())) {
                    Object commandToExecute = null;
                    // Stages left in the current pipe group are taken before the next top-level
                    // entry, so a group runs fully, in order, before the commands after it. isLast
                    // is true only for the stage that empties the inner iterator.
                    if (innerIterator != null && innerIterator.hasNext()) {
                        commandToExecute = innerIterator.next();
                        makePipe = true;
                        if (innerIterator.hasNext()) {
                            isLast = false;
                        }
                        else {
                            isLast = true;
                        }
                        isFirst = false;
                    }
                    else {
                        // A group with more than one stage opens the inner iterator and runs its
                        // first stage as the first stage of the pipe. isFirst is set to true only
                        // here.
                        commandToExecute = iterator.next();
                        if (commandToExecute instanceof ArrayList) {
                            if (((ArrayList) commandToExecute).size() > 1) {
                                innerIterator = ((ArrayList) commandToExecute).listIterator();
                                commandToExecute = innerIterator.next();
                                makePipe = true;
                                if (innerIterator.hasNext()) {
                                    isLast = false;
                                }
                                else {
                                    isLast = true;
                                }
                                isFirst = true;
                            }
                            else if (((ArrayList) commandToExecute).size() == 1) {
                                commandToExecute = ((ArrayList) commandToExecute).get(0);
                                makePipe = false;
                            }
                            else {
                                // An empty group has no command to run, so it is skipped and the
                                // loop moves on.
                                makePipe = false;
                                continue;
                            }
                        }
                        else {
                            makePipe = false;
                        }
                    }
                    commandWithArgs = (String[]) commandToExecute;
                    // Zero-length arrays, produced for example by two semicolons in a row, are
                    // skipped without output.
                    if (commandWithArgs.length > 0) {
                        // Splits the array into a name and its arguments. For [grep, x] the name
                        // is grep and the arguments are [x]. A lone name gets an empty argument
                        // array, never null.
                        String commandName = commandWithArgs[0];
                        String[] args = new String[] { };
                        if (commandWithArgs.length > 1) {
                            args = new String[commandWithArgs.length - 1];
                            System.arraycopy(commandWithArgs, 1, args, 0, args.length);
                        }
                        // exit is matched before any factory lookup, so it works even if the
                        // factory has no definition for it.
                        if (commandName.equals(CCShell.EXIT_COMMAND)) {
                            return false;
                        } else {
                            if (commandName != null) {
                                // The definition is stored in a field because the follow-up output
                                // logic near the end of this block checks its executor type.
                                this.commandDefinition = SSHXMLCommandFactory.getInstance()
                                        .findDefinitionByCommandName(commandName);
                                try {
                                    // The cast needs the current thread to be an SshThread. If it
                                    // is not, the ClassCastException is caught by the catch below
                                    // and printed as a command failure.
                                    SshThread thread = ((SshThread) Thread.currentThread());
                                    OutputStream outputStream = null;
                                    InputStream pipedInputStream = null;
                                    // Wiring for a | b | c. a is first: it writes into a new
                                    // buffer B1. b is in the middle: it reads B1 and writes into a
                                    // new buffer B2. c is last: it reads B2 and writes to the
                                    // terminal, and the buffer reference is cleared. A plain
                                    // command writes straight to the terminal and has no piped
                                    // input.
                                    if (makePipe) {
                                        if (isLast) {
                                            pipedInputStream = pipedOutputToInput.getInputStream();
                                            outputStream = input.getTerminal().getAttachedOutputStream();
                                            pipedOutputToInput = null;
                                        }
                                        else if (isFirst) {
                                            pipedOutputToInput = new DynamicBuffer();
                                            outputStream = pipedOutputToInput.getOutputStream();
                                        }
                                        else {
                                            pipedInputStream = pipedOutputToInput.getInputStream();
                                            pipedOutputToInput = new DynamicBuffer();
                                            outputStream = pipedOutputToInput.getOutputStream();
                                        }
                                    }
                                    else {
                                        outputStream = input.getTerminal().getAttachedOutputStream();
                                    }
                                    SSHCommandDefinition commandDefinition = this.commandDefinition;
                                    TerminalIO terminal = input.getTerminal();
                                    InputStream attachedInputStream = input.getTerminal()
                                            .getAttachedInputStream();
                                    CCSession session = getSession();
                                    // True for every pipe stage except the last, so only the final
                                    // stage's output reaches the terminal.
                                    boolean outputPiped = makePipe && !isLast;
                                    runnable = new SSHCommandExecutorRunnable(commandName,
                                                                                         commandDefinition,
                                                                                         args,
                                                                                         terminal,
                                                                                         attachedInputStream,
                                                                                         outputStream,
                                                                                         pipedInputStream,
                                                                                         session,
                                                                                         outputPiped);
                                    // The command runs on its own thread, taken from the current
                                    // SshThread's cloneThread. The current thread stays free to
                                    // wait and can be woken by logout.
                                    Thread commandExecutorThread = thread.cloneThread(runnable, "SSHCommandExecutor");

                                    // Taken before start. The loop below checks isStoped under
                                    // this monitor before each wait, so a command that finishes
                                    // before the wait begins does not leave this thread blocked.
                                    Object threadLifeMonitor = runnable.getThreadLifeMonitor();

                                    commandExecutorThread.start();

                                    //a command is executing, disable activity timeout
                                    input.setInactivityTimeoutEnabled(false);

                                    synchronized (threadLifeMonitor) {
                                        // The wait also ends when a logout is received. When
                                        // logout interrupts the shell thread while it waits here,
                                        // the InterruptedException is logged and the loop
                                        // condition then sees the flag and exits.
                                        while (!logoutEventReceive && !runnable.isStoped()) {
                                            try {
                                                threadLifeMonitor.wait();
                                            } catch (InterruptedException ie) {
                                                if (logger.isEnabledFor(Level.WARN)) {
                                                    logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                                                     new String[] { ie.getMessage() }),
                                                                ie);
                                                }
                                            }
                                        }
                                    }

                                    // Runs whether the command finished or a logout ended the
                                    // wait, so the inactivity timeout is never left disabled after
                                    // this point.
                                    input.setInactivityTimeoutEnabled(true);

                                    try {
                                        // Ends the executor thread if it is still running, for
                                        // example when a logout broke the wait. Any exception from
                                        // the call is logged and not rethrown.
                                        commandExecutorThread.stop();
                                    } catch (Exception npe) {
                                        if (logger.isEnabledFor(Level.WARN)) {
                                            logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                                             new String[] { npe.getMessage() }),
                                                        npe);
                                        }
                                    }

                                    // An exception recorded by the runnable is rethrown into the
                                    // catch below. That catch prints it with the command name, and
                                    // the loop then goes on to the remaining commands on the line.
                                    if (runnable.getException() != null) { // something
                                                                           // happen
                                                                           // during
                                                                           // command
                                                                           // execution
                                        throw runnable.getException();
                                    }

                                    commandExecutorThread = null;
                                    threadLifeMonitor = null;
                                    // Pending client input is cleared after every command, so
                                    // keystrokes typed during execution are not read as the next
                                    // command.
                                    input.getTerminal()
                                            .getAttachedInputStream()
                                            .reset(); // in case some extra
                                                      // input is wainting

                                    if (!willExit && (makePipe == true ? isLast : true)) {
                                        // Output after a plain command or after the last stage of
                                        // a pipe, skipped in single-command mode. If more
                                        // top-level commands follow and the command was not
                                        // cancelled, only a line break is written. A clear command
                                        // gets an empty write so its cleared screen stays empty.
                                        // Any other case gets the terminal end-of-line string.
                                        if (iterator.hasNext() && !runnable.isWasUserCanceled()) {
                                            input.writelnWithoutPrompt("");
                                        }
                                        else if (this.commandDefinition.getExecutor() instanceof ClearCommandExecutor) {
                                            input.write("");
                                        }
                                        else {
                                            input.write(input.getTerminal()
                                                    .getEOLString());
                                        }
                                    }

                                    // A user cancel drops the rest of the line but keeps the shell
                                    // running. This return leaves the runnable field set.
                                    if (runnable.isWasUserCanceled()) {
                                        return true; // from shell loop
                                    }

                                    // Cleared only after normal completion, so logout has nothing
                                    // to stop once a command is over.
                                    runnable = null;
                                }
                                catch (Exception e) {// something happenedduring
                                                     // command execution
                                    input.writeln(CRLF
                                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.ERR_EXCEPTION_WHILE_EXECUTING_COMMAND",
                                                                                         new String[] { commandName, e.getMessage() }));
                                    //let's enable activity timeout
                                    input.setInactivityTimeoutEnabled(true);
                                }
                            }
                            else {// empty string entered
                                // Reached only for a null command name, and does no more than an
                                // empty write.
                                input.write(""); // empty string
                            }
                        }
                    }
                }
            }
            else { // empty string entered
                input.write(""); // empty string
            }
        } finally {
            // Notifies on every exit path, including exit, a cancel and exceptions, so threads
            // waiting in waitForExitCode are woken up once the line is handled.
            synchronized (this.commandExecutorMonitor) {
                this.commandExecutorMonitor.notifyAll();
            }
        }

        return true;
    }

    /**
     * Connects to JMS. Any failure is logged as a warning and not rethrown, so the shell runs
     * without broadcast events.
     */
    protected void init() {
        try {
            this.initJMS();
        } catch (Exception e) {
            if (this.logger.isEnabledFor(Level.WARN)) {
                this.logger
                        .warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                   new String[] { e.getMessage() }),
                              e);
            }
        }
    }

    /**
     * Looks up the factory and the topic through JNDI, using the names and credentials in
     * CCSSHServer's static fields. It creates a non-transacted session with automatic
     * acknowledgement. The exception listener is registered before start so connection failures
     * reach onException, and the subscriber delivers messages to onMessage asynchronously. A
     * failure part way through leaves the fields set so far for closeJMS to release.
     */
    private void initJMS() throws NamingException, JMSException,
            ApplicationException {
        InitialContext ctx = (InitialContext) JNDIUtil.getInitialContext();

        this.topicFactory = (TopicConnectionFactory) ctx
                .lookup(CCSSHServer.topicConnectionFactory);

        this.topicConnection = this.topicFactory.createTopicConnection(CCSSHServer.topicUserName,
                                                                       CCSSHServer.topicPassword);

        Topic topic = (Topic) ctx.lookup(CCSSHServer.topic);
        this.topicSession = this.topicConnection
                .createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        // With this registration, a connection failure calls onException, which tears down and
        // rebuilds the whole JMS setup.
        this.topicConnection.setExceptionListener(this);
        this.topicConnection.start();
        TopicSubscriber receiver = this.topicSession.createSubscriber(topic);
        receiver.setMessageListener(this);
    }

    private void destroy() {
        //we should destroy jms for the session?
        this.closeJMS();
    }

    /**
     * Stops the connection, detaches the listeners, and closes the session and then the
     * connection. The finally block nulls both fields even when close fails, so a second call does
     * nothing and initJMS starts from scratch.
     */
    private void closeJMS() {

        if (this.topicConnection != null) {
            try {
                this.topicConnection.stop();

                // The session is checked for null because initJMS can fail after creating the
                // connection but before creating the session.
                if (this.topicSession != null) {
                    this.topicSession.setMessageListener(null);
                    this.topicSession.close();
                }

                this.topicConnection.setExceptionListener(null);
                this.topicConnection.close();
            } catch (JMSException jmse) {
                if (this.logger.isEnabledFor(Level.WARN)) {
                    this.logger
                            .warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                       new String[] { jmse.getMessage() }),
                                  jmse);
                }
            } finally {
                this.topicSession = null;
                this.topicConnection = null;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.jms.ExceptionListener#onException(javax.jms.JMSException)
     */
    public void onException(JMSException arg0) {
        this.closeJMS();

        try {
            if (JNDIUtil.useHAJNDI()) {
                Thread.sleep(JNDIUtil.getReconnectToJMSTime());
            }
            this.initJMS();
        } catch (Exception e) {
            if (this.logger.isEnabledFor(Level.WARN)) {
                this.logger
                        .warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                   new String[] { e.getMessage() }),
                              e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message message) {
        // Handles one topic message on the JMS delivery thread. Messages that are not
        // ObjectMessages, or whose payload is not a CCEvent, are ignored. The instanceof chain is
        // checked in order and only the first matching branch runs. Each branch catches its own
        // terminal write failures, so a failed write never stops event handling.
        CCEvent event;
        try {
            if (!(message instanceof ObjectMessage)) {
                return;
            }
            Object obj = ((ObjectMessage) message).getObject();
            if (!(obj instanceof CCEvent)) {
                return;
            }
            event = (CCEvent) obj;
            // Logs out every shell. The exception is the shell whose login ID and login info both
            // equal the sender's, unless the event marks the sender for logout too.
            if (event instanceof LogoutAllEvent) {
                LogoutAllEvent laev = (LogoutAllEvent) event;
                boolean logout = true;
                String logoutMessage = laev.getDisplayMessage();
                if (!laev.isLogoutSender()) {
                    CCSession session = this.getSession();
                    if (session != null) {
                        CCSecurityContext context = session.getSecurityContext();
                        // All four checks must pass to spare this shell. A missing login ID or
                        // login info on the context means the shell is logged out.
                        if (context != null && context.getLoginID() != null
                            && context.getLoginID().equals(laev.getSenderLoginId())
                            && context.getLoginInfo() != null
                            && context.getLoginInfo().equals(laev.getSenderLoginInfo())) {
                            logout = false;
                        }
                    }
                }
                if (logout) {
                    logout(logoutMessage);
                }
            } else if (event instanceof LogoutEvent) {
                //get the current session
                CCSession session = this.getSession();

                //if we do not have a connected session, just skip the processing
                if (session == null) {
                    return; //the listener should not receive logout events from other connections
                }

                //if we do not have a security context, just skip the processing
                //(this should not happen, the connection should not exist)
                CCSecurityContext context = session.getSecurityContext();
                if (context == null) {
                    return;
                }

                //if the security contexts' login ids are different, then this is not
                //our event, skip processing
                if (context.getLoginID() == null
                    || !context.getLoginID().equals(((LogoutEvent) event).getLoginId())) {
                    return;
                }

                //if the security contexts' login info are different, then this is not
                //our event, skip processing
                if (context.getLoginInfo() == null
                    || ((LogoutEvent) event).getLoginInfo() == null
                    || context.getLoginInfo().equals(((LogoutEvent) event).getLoginInfo())) {

                    // Reached when the login IDs match and either side's login info is null or
                    // both are equal. With matching IDs and no login info on either side, this
                    // shell is logged out.
                    logout(((LogoutEvent) event).getDisplayMessage());
                }
            } else if (event instanceof InactivityTimeoutChangedEvent) {
                // Applies the new timeout to this shell's input right away, even while a command
                // is running with the timeout disabled.
                InactivityTimeoutChangedEvent changedEvent = (InactivityTimeoutChangedEvent) event;
                input.setInactivityTimeout(changedEvent.getTimeOut()
                        .intValue());
            } else if (event instanceof CCConnectionClosedEvent) {
                // Only a connection in this session's serial connection register affects the
                // shell. register.removeConnection both removes it and reports whether it belonged
                // to this session.
                CCConnectionClosedEvent ev = (CCConnectionClosedEvent) event;

                //get the register with the serial connections from the session
                SerialConnectionRegister register = (SerialConnectionRegister) this.getSession()
                        .getAttribute("SERIAL_CONNECTION_REGISTER_SESSION_ATTRIBUTE");

                //if there is one, measn that the current session uses at least one
                //serial port connection - this expension has been initiated by the
                //current session
                if (register != null) {
                    //try to remove the connection from the list that this session
                    //currently holds
                    boolean removed = register.removeConnection(ev.getConnection());

                    //if this connection was one from the 'own' list, initiate drop
                    if (removed) {
                        try {
                            // The screen is cleared before the drop notice, so the message naming
                            // the port appears on a fresh screen.
                            this.input.clearScreen();
                            this.input.writeln(this.input.getTerminal()
                                    .getEOLString()
                                               + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_PORT_SESSION_DROPPED",
                                                                                      new String[] { ev.getConnection()
                                                                                              .getPort()
                                                                                              .getPortName() }));
                        } catch (IOException ioe) {
                            if (this.logger.isEnabledFor(Level.WARN)) {
                                this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                                 ioe);
                            }

                        }
                    }

                    //nothing will happen if the connection is not in the list
                }
            } else if (event instanceof StartMaintenanceModeCountdownEvent) {
                // The target time comes from the system.maintenance_mode.time property, compared
                // with currentTimeMillis. Nothing is printed once the time has passed. For an
                // interval of 3,725,000 ms the parts are 01, 02 and 05, which selects the
                // hours-minutes-seconds message. For 65,000 ms they are 00, 01 and 05, which
                // selects the minutes-seconds message.
                try {
                    long maintenanceModeEnterTime = getMaintenanceModeEnterTime();
                    long currentTime = System.currentTimeMillis();

                    long interval = maintenanceModeEnterTime - currentTime;
                    if (interval > 0) {
                        String hours = fomatHours(interval);
                        String minutes = fomatMinutes(interval);
                        String seconds = fomatSeconds(interval);

                        // With zero hours the padded text is 00. The shorter messages are then
                        // used, and when minutes are also 00 only seconds are shown.
                        if (hours.contains("00")) {

                            if (minutes.contains("00")) {
                                this.input.writeln(this.input.getTerminal()
                                                           .getEOLString()
                                                   + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_ENTER_MAINTENANCE_MODE_AFTER_PERIOD_1",
                                                                                          new String[] { seconds })
                                                   + "\n"
                                                   + ((StartMaintenanceModeCountdownEvent) event).getBroadcastMessage());
                            } else {
                                this.input.writeln(this.input.getTerminal()
                                                           .getEOLString()
                                                   + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_ENTER_MAINTENANCE_MODE_AFTER_PERIOD_2",
                                                                                          new String[] { minutes,
                                                                                                        seconds })
                                                   + "\n"
                                                   + ((StartMaintenanceModeCountdownEvent) event).getBroadcastMessage());
                            }
                        } else {
                            this.input.writeln(this.input.getTerminal()
                                                       .getEOLString()
                                               + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_ENTER_MAINTENANCE_MODE_AFTER_PERIOD_3",
                                                                                      new String[] { hours,
                                                                                                    minutes,
                                                                                                    seconds })
                                               + "\n"
                                               + ((StartMaintenanceModeCountdownEvent) event).getBroadcastMessage());
                        }
                    }
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }

                } catch (Exception e) {
                    // Catches failures in the bean lookup, the configuration read and the number
                    // parse, such as a missing or non-numeric property. These are logged and no
                    // countdown is printed.
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger
                                .warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                           new String[] { e.getMessage() }),
                                      e);
                    }
                }
            } else if (event instanceof StartShutdownCounterEvent) {
                StartShutdownCounterEvent shutdownCounterEvent = (StartShutdownCounterEvent) event;

                try {
                    long currentTime = System.currentTimeMillis();
                    long interval;

                    // The restart flag picks which scheduled command's time is counted down,
                    // reboot or shutdown. Unlike the maintenance branch, the message is printed
                    // whatever the computed interval.
                    if (shutdownCounterEvent.getRestart()) {
                        interval = this.getScheduledCommandTime(RebootCCMachineCommand.class)
                                   - currentTime;
                        String hours = fomatHours(interval);
                        String minutes = fomatMinutes(interval);
                        String seconds = fomatSeconds(interval);

                        if (hours.contains("00")) {

                            if (minutes.contains("00")) {

                                this.input.writeln(this.input.getTerminal()
                                                           .getEOLString()
                                                   + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESTART_AFTER_PERIOD_1",
                                                                                          new String[] { seconds })
                                                   + "\n"
                                                   + ((StartShutdownCounterEvent) event).getBroadcastMessage());

                            } else {
                                this.input.writeln(this.input.getTerminal()
                                                           .getEOLString()
                                                   + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESTART_AFTER_PERIOD_2",
                                                                                          new String[] { minutes,
                                                                                                        seconds })
                                                   + "\n"
                                                   + ((StartShutdownCounterEvent) event).getBroadcastMessage());
                            }
                        } else {
                            this.input.writeln(this.input.getTerminal()
                                                       .getEOLString()
                                               + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESTART_AFTER_PERIOD_3",
                                                                                      new String[] { hours,
                                                                                                    minutes,
                                                                                                    seconds })
                                               + "\n"
                                               + ((StartShutdownCounterEvent) event).getBroadcastMessage());
                        }
                    } else {
                        interval = this.getScheduledCommandTime(ShutdownCCMachineCommand.class)
                                   - currentTime;
                        String hours = fomatHours(interval);
                        String minutes = fomatMinutes(interval);
                        String seconds = fomatSeconds(interval);
                        if (hours.contains("00")) {

                            if (minutes.contains("00")) {
                                this.input.writeln(this.input.getTerminal()
                                                           .getEOLString()
                                                   + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_SHUTDOWN_AFTER_PERIOD_1",
                                                                                          new String[] { seconds })
                                                   + "\n"
                                                   + ((StartShutdownCounterEvent) event).getBroadcastMessage());
                            } else {
                                this.input.writeln(this.input.getTerminal()
                                                           .getEOLString()
                                                   + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_SHUTDOWN_AFTER_PERIOD_2",
                                                                                          new String[] { minutes,
                                                                                                        seconds })
                                                   + "\n"
                                                   + ((StartShutdownCounterEvent) event).getBroadcastMessage());
                            }
                        } else {
                            this.input.writeln(this.input.getTerminal()
                                                       .getEOLString()
                                               + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_SHUTDOWN_AFTER_PERIOD_3",
                                                                                      new String[] { hours,
                                                                                                    minutes,
                                                                                                    seconds })
                                               + "\n"
                                               + ((StartShutdownCounterEvent) event).getBroadcastMessage());
                        }
                    }
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }

                } catch (Exception e) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger
                                .warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                           new String[] { e.getMessage() }),
                                      e);
                    }
                }
            } else if (event instanceof StartResetCounterEvent) {
                // Counts down to the first scheduled, uncanceled reset command. It uses the same
                // zero-hours and zero-minutes choice of message as the other countdowns.
                try {
                    long currentTime = System.currentTimeMillis();
                    long interval = this.getScheduledCommandTime(ResetCommandCenterCommand.class)
                                    - currentTime;
                    String hours = fomatHours(interval);
                    String minutes = fomatMinutes(interval);
                    String seconds = fomatSeconds(interval);

                    if (hours.contains("00")) {

                        if (minutes.contains("00")) {

                            this.input.writeln(this.input.getTerminal()
                                                       .getEOLString()
                                               + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESET_AFTER_PERIOD_1",
                                                                                      new String[] { seconds })
                                               + "\n"
                                               + ((StartResetCounterEvent) event).getBroadcastMessage());
                        } else {
                            this.input.writeln(this.input.getTerminal()
                                                       .getEOLString()
                                               + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESET_AFTER_PERIOD_2",
                                                                                      new String[] { minutes,
                                                                                                    seconds })
                                               + "\n"
                                               + ((StartResetCounterEvent) event).getBroadcastMessage());
                        }
                    } else {
                        this.input.writeln(this.input.getTerminal()
                                                   .getEOLString()
                                           + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESET_AFTER_PERIOD_3",
                                                                                  new String[] { hours,
                                                                                                minutes,
                                                                                                seconds })
                                           + "\n"
                                           + ((StartResetCounterEvent) event).getBroadcastMessage());
                    }
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);

                    }
                } catch (Exception e) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger
                                .warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                           new String[] { e.getMessage() }),
                                      e);

                    }
                }
            } else if (event instanceof StartRestoreCounterEvent) {
                // Counts down to the first scheduled, uncanceled restore command, with the same
                // choice of message format.
                try {
                    long currentTime = System.currentTimeMillis();
                    long interval = this.getScheduledCommandTime(RestoreCommandCenterCommand.class)
                                    - currentTime;
                    String hours = fomatHours(interval);
                    String minutes = fomatMinutes(interval);
                    String seconds = fomatSeconds(interval);

                    if (hours.contains("00")) {

                        if (minutes.contains("00")) {

                            this.input.writeln(this.input.getTerminal()
                                                       .getEOLString()
                                               + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESTORE_AFTER_PERIOD_1",
                                                                                      new String[] { seconds })
                                               + "\n"
                                               + ((StartRestoreCounterEvent) event).getBroadcastMessage());
                        } else {
                            this.input.writeln(this.input.getTerminal()
                                                       .getEOLString()
                                               + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESTORE_AFTER_PERIOD_2",
                                                                                      new String[] { minutes,
                                                                                                    seconds })
                                               + "\n"
                                               + ((StartRestoreCounterEvent) event).getBroadcastMessage());
                        }
                    } else {
                        this.input.writeln(this.input.getTerminal()
                                                   .getEOLString()
                                           + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESTORE_AFTER_PERIOD_3",
                                                                                  new String[] { hours,
                                                                                                minutes,
                                                                                                seconds })
                                           + "\n"
                                           + ((StartRestoreCounterEvent) event).getBroadcastMessage());
                    }
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);

                    }
                } catch (Exception e) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger
                                .warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                           new String[] { e.getMessage() }),
                                      e);

                    }
                }
            } else if (event instanceof EnterMaintenanceModeEvent) {
                // Prints the entry notice only for the shell whose login ID and login info match
                // the event. If there is no session, the getSession call throws before any check.
                EnterMaintenanceModeEvent enterMaintenanceModeEvent = (EnterMaintenanceModeEvent) event;

                CCLoginID loginID = enterMaintenanceModeEvent.getLoginID();
                CCLoginInfo loginInfo = enterMaintenanceModeEvent.getLoginInfo();
                CCSecurityContext context = this.getSession()
                        .getSecurityContext();
                if (loginID.equals(context.getLoginID())
                    && loginInfo.equals(context.getLoginInfo())) {
                    // handle entrance into maintenance mode
                    try {
                        // we print the message only for the user that entered
                        // Maintenance Mode,
                        // for the others, the StartMaintenanceModeCountdownEvent
                        // will print
                        // the necessary information
                        input.writeln(input.getTerminal().getEOLString()
                                      + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_ENTER_MAINTENANCE_MODE"));
                    } catch (IOException ioe) {
                        if (this.logger.isEnabledFor(Level.WARN)) {
                            this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                             ioe);
                        }
                    }
                }
            } else if (event instanceof ExitMaintenanceModeEvent) {
                // Every shell prints the exit notice, with no check of the session or the user.
                try {
                    input.writeln(input.getTerminal().getEOLString()
                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_EXIT_MAINTENANCE_MODE"));
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
            } else if (event instanceof StopShutdownCounterEvent) {
                // Both branches read getUserMessage, so restart and shutdown cancellations print
                // the event's user message the same way.
                String messageText = null;
                if (((StopShutdownCounterEvent) event).isRestart()) {
                    messageText = ((StopShutdownCounterEvent) event).getUserMessage();
                } else {
                    messageText = ((StopShutdownCounterEvent) event).getUserMessage();
                }

                try {
                    this.input.writeln(messageText);
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
            } else if (event instanceof StopMaintenanceModeCountdownEvent) {
                try {
                    this.input.writeln(((StopMaintenanceModeCountdownEvent) event).getUserMessage());
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
            } else if (event instanceof StopResetCounterEvent) {
                try {
                    this.input.writeln(((StopResetCounterEvent) event).getUserMessage());
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
            } else if (event instanceof CCSecurityUpdatedEvent) {
                // Acts only when the event lists this session's username and asks for the commands
                // to be fetched again. After reload, completion and lookups use the reloaded
                // definitions.
                CCSecurityUpdatedEvent securityEvent = (CCSecurityUpdatedEvent) event;
                if (securityEvent.containsUsername(getSession().getSecurityContext()
                        .getLoginID()
                        .getUsername())) {
                    if (securityEvent.shouldRegetCommands()) {
                        //now, re-get the list of commands
                        SSHXMLCommandFactory.getInstance().reload();
                        try {
                            input.writeln(input.getTerminal().getEOLString()
                                          + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_SECURITY_UPDATED"));
                        } catch (IOException ioe) {
                            if (this.logger.isEnabledFor(Level.WARN)) {
                                this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                                 ioe);
                            }
                        }
                    }
                }
            } else if (event instanceof BackupSessionExpiredEvent) {
                //print message
                try {
                    // Each cluster branch below prints a notice and, for most events, records a
                    // new cluster sub-mode in the session. The sub-mode is then read when a
                    // node-started-as-waiting event arrives.
                    input.writeln(input.getTerminal().getEOLString()
                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_BACKUP_SESSION_EXPIRED",
                                                                         new String[] { ((BackupSessionExpiredEvent) event).getIp() }));
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
                // An expired backup session is recorded the same way as a failed backup. That
                // makes later node-started-as-waiting events visible to this shell.
                setClusterSubMode("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP");
            } else if (event instanceof CannotJoinBackupNodeEvent) {
                //print message
                try {
                    // A failed join only prints a notice and leaves the recorded sub-mode as it
                    // was.
                    input.writeln(input.getTerminal().getEOLString()
                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_CANNOT_JOIN_BACKUP_NODE",
                                                                         new String[] { ((CannotJoinBackupNodeEvent) event).getIp() }));
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
            } else if (event instanceof JoinedBackupNodeEvent) {
                //print message
                try {
                    input.writeln(input.getTerminal().getEOLString()
                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_JOINED_BACKUP_NODE",
                                                                         new String[] { ((JoinedBackupNodeEvent) event).getIp() }));
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
                setClusterSubMode("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP");
            } else if (event instanceof JoiningBackupNodeEvent) {
                //print message
                try {
                    input.writeln(input.getTerminal().getEOLString()
                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_JOINING_BACKUP_NODE",
                                                                         new String[] { ((JoiningBackupNodeEvent) event).getIp() }));
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
                setClusterSubMode("CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP");

            } else if (event instanceof StanaloneIsJoiningEvent) {
                //print message
                try {
                    // The standalone node is joining a cluster, so the notice is followed by
                    // logout(null), which adds no second message before closing the shell.
                    input.writeln(input.getTerminal().getEOLString()
                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_RESTARTING_BECAUSE_OF_JOINING",
                                                                         new String[] { ((StanaloneIsJoiningEvent) event).getJoinedTo() }));
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
                //logout
                logout(null);
            } else if (event instanceof NodeStartedAsWaitingEvent) {
                // The waiting node's address is shown only while this session records a failed
                // backup, and only when the event carries an address.
                String clusterSubMode = getClusterSubMode();
                if ("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP".equals(clusterSubMode)) {
                    String waitingNodeIP = ((NodeStartedAsWaitingEvent) event).getWaitingIp();
                    //print message
                    try {
                        if (waitingNodeIP != null) {
                            input.writeln(input.getTerminal()
                                    .getEOLString()
                                          + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_NODE_STARTED_AS_WAITING",
                                                                                 new String[] { waitingNodeIP }));
                        }
                    } catch (IOException ioe) {
                        if (this.logger.isEnabledFor(Level.WARN)) {
                            this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                             ioe);
                        }
                    }
                }
            } else if (event instanceof RemovedBackupNodeEvent) {
                //print message
                try {
                    input.writeln(input.getTerminal().getEOLString()
                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_REMOVED_BACKUP"));
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
                setClusterSubMode("CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP");
            } else if (event instanceof FailedBackupNodeEvent) {
                //print message
                try {
                    input.writeln(input.getTerminal().getEOLString()
                                  + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.shell.CCShell.MSG_BACKUP_NODE_FAILED"));
                } catch (IOException ioe) {
                    if (this.logger.isEnabledFor(Level.WARN)) {
                        this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
                                         ioe);
                    }
                }
                setClusterSubMode("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP");
            } else if (event instanceof NodeLeaveClusterEvent) {
                // Leaving the cluster records standalone mode and prints nothing.
                setClusterSubMode("CLUSTER_MODE_STANDALONE");
            } else if (event instanceof NodeStartedInPrimaryModeEvent) {
                setClusterSubMode("CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP");
            }

        } catch (JMSException e) {
            if (this.logger.isEnabledFor(Level.WARN)) {
                this.logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                                                      new String[] { e.getMessage() }),
                                 e);

            }

        }
    }

    /**
     * Formats milliseconds as minutes and seconds, each padded to two digits. For example, 125,000
     * ms gives "02:05". Minutes are not wrapped at an hour, so 3,725,000 ms gives "62:05".
     */
    private String formatTimeInterval(long interval) {
        long minutesToMaintenance = interval / 60000;
        long secondsToMaintenance = (interval % 60000) / 1000;
        StringBuffer stringTime = new StringBuffer();
        if (minutesToMaintenance < 10) {
            stringTime.append("0");
        }
        stringTime.append(minutesToMaintenance);
        stringTime.append(":");
        if (secondsToMaintenance < 10) {
            stringTime.append("0");
        }
        stringTime.append(secondsToMaintenance);

        return stringTime.toString();
    }

    /**
     * Whole hours in the interval, padded to at least two digits. For example, 3,725,000 ms gives
     * "01", and anything under an hour gives "00".
     */
    private String fomatHours(long interval) {
        long hoursToMaintenance = interval / 3600000;
        StringBuffer stringTime = new StringBuffer();
        if (hoursToMaintenance < 10) {
            stringTime.append("0");
        }
        stringTime.append(hoursToMaintenance);
        return stringTime.toString();

    }

    /**
     * Minutes left over after whole hours, always 00 to 59 for a positive interval. For example,
     * 3,725,000 ms leaves 125,000 ms after the hour, which gives "02".
     */
    private String fomatMinutes(long interval) {
        long minutesToMaintenance = (interval % 3600000) / 60000;
        StringBuffer stringTime = new StringBuffer();
        if (minutesToMaintenance < 10) {
            stringTime.append("0");
        }
        stringTime.append(minutesToMaintenance);
        return stringTime.toString();

    }

    /**
     * Seconds left over after whole minutes. For example, 3,725,000 modulo 60,000 is 5,000 ms,
     * which gives "05".
     */
    private String fomatSeconds(long interval) {
        long secondsToMaintenance = (interval % 60000) / 1000;
        StringBuffer stringTime = new StringBuffer();
        if (secondsToMaintenance < 10) {
            stringTime.append("0");
        }
        stringTime.append(secondsToMaintenance);
        return stringTime.toString();
    }

    /**
     * Returns the time of the first uncanceled task in the scheduler's list whose command is an
     * instance of clazz, or -1 if there is none. Every task's data is cast to CommandTaskData. Any
     * other data type throws ClassCastException, which the countdown handlers in onMessage log.
     */
    private long getScheduledCommandTime(Class clazz) throws NamingException,
            CreateException {

        SimpleSchedulerManager simpleScheduler = BeanHelper.getSimpleSchedulerManager();

        Object[] allTasks = simpleScheduler.getAllTasks();

        for (int i = 0; i < allTasks.length; ++i) {
            Task currentTask = (Task) allTasks[i];

            CommandTaskData currentTaskData = (CommandTaskData) currentTask.getData();

            Command currentCommand = currentTaskData.getCommand();

            if (currentTask.isCanceled() == false
                && clazz.isInstance(currentCommand)) {
                return currentTask.getTime();
            }
        }
        return -1;
    }

    /**
     * Reads the maintenance-mode entry time from configuration as milliseconds for comparison with
     * currentTimeMillis. A missing or non-numeric property makes parseLong throw
     * NumberFormatException, which the caller logs.
     */
    private long getMaintenanceModeEnterTime() throws NamingException,
            CreateException, ConfigManagerException {
        ConfigManager configManager = BeanHelper.getConfigManager();

        return Long.parseLong(configManager.getProperty("system.maintenance_mode.time"));
    }

    /**
     * Records why the session ended before logging out. A null reason becomes "SystemLogout". It
     * needs a session, because the attribute is set without a null check.
     */
    void logout(String message, String reason) {
        if (reason == null) {
            reason = "SystemLogout";
        }
        getSession().setAttribute("LOGOFF_REASON_SESSION_ATTRIBUTE", reason);
        logout(message);
    }

    /**
     * Ends the shell from any thread. It prints the optional message, pauses, sets the logout
     * flag, stops the running command, interrupts the shell thread, and then closes the wrapper's
     * input so a blocked readLine returns. The flag is set before the stream is closed, so the
     * loops see it when they wake up. Write and close failures are ignored.
     */
    void logout(String message) {
    	if(message != null) {
	        try { //print message
	            input.writelnWithoutPrompt(message);
	        } catch (IOException e) {
	        }
    	}

        //we need to wait a little, if the session closes
        //immediately after the message has been sent
        //the client does not show it
        try {
            // The pause happens before anything is torn down, so the message is sent while the
            // connection is still fully open.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            if (this.logger.isEnabledFor(Level.WARN)) {
                this.logger
                        .warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPCIFIED",
                                                                   new String[] { e.getMessage() }));
            }
        }
        synchronized (this) {
            // Set under this object's lock, the same lock that guards the shell mode flag in run.
            logoutEventReceive = true;
        }
        if (runnable != null) {
            // A command that is still running is stopped, so the wait in handleCommand can end.
            runnable.stop(true);
        }
        // Interrupts the thread recorded at construction, which breaks a wait that thread may be
        // blocked in.
        ccShellThread.interrupt();
        try {
            // Closing the master input ends the read loop in run. The wrapper must already exist,
            // so this is only reached after run has built it.
            wrapper.getMasterInputStream().close();
        } catch (IOException e1) {
        }
    }

    /**
     * The cluster sub-mode is kept as a session attribute. It fails if there is no session.
     */
    private void setClusterSubMode(String clusterSubMode) {
        getSession().setAttribute("CLUSTER_SUBMODE_SESSION_ATTRIBUTE",
                                  clusterSubMode);
    }

    /**
     * Returns null until a cluster event has recorded a sub-mode for this session.
     */
    private String getClusterSubMode() {
        return (String) getSession().getAttribute("CLUSTER_SUBMODE_SESSION_ATTRIBUTE");
    }
}
