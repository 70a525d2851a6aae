package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.input;

import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.CCSSHSX30Shell;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Line editor of the SX 3.0 shell, running on its own daemon thread: it reads keys from the
 * TerminalIO, edits the line (cursor keys, delete, backspace, history, command completion) and on
 * Enter sends the line plus CRLF to pout, then waits until the shell has run the command. The key
 * codes are those of the SX shell line editor (CCSXSSHUserInput).
 */
public class CCSX30SSHUserInput implements Runnable {

    /**
     * Once 50 lines are kept, the oldest is dropped; blank lines are never stored.
     */
    private static final int HISTORY_MAX_SIZE = 50;

    /**
     * Special key codes lie above 1000, outside the range the default branch accepts as
     * characters.
     */
    private static final int KEY_UP = 1001;
    private static final int KEY_DOWN = 1002;
    private static final int KEY_RIGHT = 1003;
    private static final int KEY_LEFT = 1004;
    private static final int KEY_TAB = 1301;
    private static final int KEY_DELETE = 1302;
    private static final int KEY_BACKSPACE = 1303;

    private CCSSHSX30Shell shell;
    private TerminalIO myIO;
    private OutputStream pout;

    private StringBuffer buf = new StringBuffer();
    /**
     * Maximum line length: 80 columns give 79 characters, and 0 columns give 0.
     */
    private int capacity;
    /**
     * Kept between 0 and buf.length(); the screen cursor stands at the same offset after the
     * prompt.
     */
    private int cursorPosition = 0;

    private List history = new ArrayList();
    /** 0 when not browsing, 1 for the newest entry. */
    private int historyIndex = 0;

    private boolean stop;

    public CCSX30SSHUserInput(CCSSHSX30Shell shell, TerminalIO io, OutputStream pout) {
        this.shell = shell;
        this.myIO = io;
        this.pout = pout;
        // one smaller than the terminal width, so the line never wraps
        this.capacity = io.getColumns() >= 1 ? io.getColumns() - 1 : 0;

        // The thread starts inside the constructor, so every field must be set before this point.
        Thread inputThread = new Thread(this, "CCSSHSX30UserInput");
        // Daemon, so a thread blocked in read() does not keep the JVM alive.
        inputThread.setDaemon(true);
        inputThread.start();
    }

    public String getValue() {
        return buf.toString();
    }

    public void run() {
        try {
            myIO.write(myIO.getEOLString() + getPrompt());
            do {
                int in = myIO.read();
                switch (in) {
                case '\n':
                    enter();
                    break;
                case KEY_UP:
                    // Entry taken is history.size() - historyIndex: with 3 entries, index 1 gives
                    // entry 2 (newest) and index 3 gives entry 0 (oldest).
                    if (historyIndex < history.size()) {
                        historyIndex++;
                        setValue((String) history.get(history.size() - historyIndex));
                    } else {
                        myIO.bell();
                    }
                    break;
                case KEY_DOWN:
                    if (historyIndex > 1) {
                        historyIndex--;
                        setValue((String) history.get(history.size() - historyIndex));
                    } else if (historyIndex == 1) {
                        historyIndex = 0;
                        setValue("");
                    } else {
                        myIO.bell();
                    }
                    break;
                case KEY_LEFT:
                    if (cursorPosition > 0) {
                        cursorPosition--;
                        myIO.moveLeft(1);
                    } else {
                        myIO.bell();
                    }
                    break;
                case KEY_RIGHT:
                    if (cursorPosition < buf.length()) {
                        cursorPosition++;
                        myIO.moveRight(1);
                    }
                    break;
                case KEY_DELETE:
                    if (cursorPosition < buf.length()) {
                        buf.deleteCharAt(cursorPosition);
                        redraw(cursorPosition);
                    } else {
                        myIO.bell();
                    }
                    break;
                case KEY_BACKSPACE:
                    if (cursorPosition > 0) {
                        buf.deleteCharAt(cursorPosition - 1);
                        cursorPosition--;
                        // The screen cursor is still one place right of the new cursorPosition,
                        // hence + 1.
                        redraw(cursorPosition + 1);
                    }
                    break;
                case KEY_TAB:
                    complete();
                    break;
                default:
                    // other special keys (codes above the character range) are ignored
                    if (in >= 0 && in < 1000 && !Character.isISOControl((char) in)) {
                        if (buf.length() < capacity) {
                            buf.insert(cursorPosition, (char) in);
                            cursorPosition++;
                            // The screen cursor is still at the old position, one left of the new
                            // cursorPosition.
                            redraw(cursorPosition - 1);
                        } else {
                            myIO.bell();
                        }
                    }
                }
                myIO.flush();
            } while (!this.stop);
        } catch (IOException ioe) {
            // the connection is gone: the thread ends
            return;
        }
    }

    private void enter() throws IOException {
        myIO.write(myIO.getEOLString());
        String line = buf.toString();
        if (line.trim().length() != 0) {
            // Drops the oldest entries until there is room, so at most 50 lines are kept.
            while (history.size() >= HISTORY_MAX_SIZE) {
                history.remove(0);
            }
            history.add(line);
            // Only a stored line resets browsing; a blank line keeps the current history position.
            historyIndex = 0;
        }
        // A line of only spaces is still sent to the shell, though not stored in history.
        if (line.length() > 0) {
            // getBytes() uses the platform's default charset.
            pout.write(line.getBytes());
        }
        buf.setLength(0);
        cursorPosition = 0;
        // CRLF is sent even for an empty line, so the shell always gets one line per Enter.
        pout.write("\r\n".getBytes());
        pout.flush();
        myIO.flush();
        // No key is read until this returns, so keys typed while a command runs are handled
        // afterwards.
        this.shell.waitForExitCode();
    }

    private void complete() throws IOException {
        String[] commands = shell.getCommandStartsWith(getValue());
        // One match replaces the line; several are listed and their common head is kept; none
        // rings the bell.
        if (commands.length == 1) {
            setValue(commands[0]);
        } else if (commands.length > 1) {
            myIO.write(myIO.getEOLString());
            for (int i = 0; i < commands.length; i++) {
                myIO.write(commands[i]);
                myIO.write(myIO.getEOLString());
            }
            myIO.write(getPrompt());
            // The new prompt leaves the cursor at the line start, so cursorPosition must be 0
            // before setValue moves left by it.
            buf.setLength(0);
            cursorPosition = 0;
            setValue(commonHead(commands));
        } else {
            myIO.bell();
        }
    }

    /**
     * Replaces the line with the value (cut to the line capacity).
     */
    private void setValue(String value) throws IOException {
        // Moves left by cursorPosition, so that must match the screen cursor on entry.
        myIO.moveLeft(cursorPosition);
        myIO.eraseToEndOfLine();
        buf.setLength(0);
        // With capacity 79, a 100-character value keeps only its first 79 characters.
        buf.append(value.length() > capacity ? value.substring(0, capacity) : value);
        cursorPosition = buf.length();
        myIO.write(buf.toString());
    }

    /**
     * Rewrites the line from the given position (where the cursor stood on the screen) to the end,
     * then puts the cursor back to cursorPosition.
     */
    private void redraw(int screenPosition) throws IOException {
        // The leftmost changed offset: typing at offset 2 gives redraw(2) with cursor 3, so the
        // rewrite starts at 2.
        int from = Math.min(screenPosition, cursorPosition);
        myIO.moveLeft(screenPosition - from);
        myIO.eraseToEndOfLine();
        myIO.write(buf.substring(from));
        // After the rewrite the screen cursor is at the end of the line and is moved back to
        // cursorPosition.
        int back = buf.length() - cursorPosition;
        if (back > 0) {
            myIO.moveLeft(back);
        }
    }

    /**
     * Needs at least one string; "show" and "shutdown" give "sh".
     */
    private static String commonHead(String[] strings) {
        String head = strings[0];
        for (int i = 1; i < strings.length; i++) {
            int n = 0;
            while (n < head.length() && n < strings[i].length() && head.charAt(n) == strings[i].charAt(n)) {
                n++;
            }
            head = head.substring(0, n);
        }
        return head;
    }

    /**
     * Writes a text, a new line and the prompt.
     */
    public void writeln(String string) throws IOException {
        myIO.write(string);
        myIO.write(myIO.getEOLString());
        myIO.write(getPrompt());
    }

    /**
     * Writes a text followed by the prompt.
     */
    public void write(String string) throws IOException {
        myIO.write(string);
        myIO.write(getPrompt());
    }

    protected String getPrompt() {
        return this.shell.getShellPrompt();
    }

    /**
     * The flag is checked after the current key is handled, so a pending read is not interrupted.
     */
    public synchronized void stop() {
        this.stop = true;
    }
}
