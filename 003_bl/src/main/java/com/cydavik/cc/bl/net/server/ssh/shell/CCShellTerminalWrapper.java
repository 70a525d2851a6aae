package com.cydavik.cc.bl.net.server.ssh.shell;

import com.sshtools.j2ssh.io.DynamicBuffer;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a terminal between the SSH client streams (master streams) and the shell: the client's
 * keys are edited by a CCUserInput line editor, and each finished line can be read from
 * getMasterInputStream().
 */
public class CCShellTerminalWrapper {

    private InputStream masterIn;
    private OutputStream masterOut;
    private String term;
    private int cols;
    private int rows;
    private int width;
    private int height;
    private String modes;

    private TerminalIO terminal;
    private CCUserInput userInput;
    /**
     * The line editor writes finished lines into this buffer; the shell reads them back through
     * getMasterInputStream.
     */
    private DynamicBuffer lines = new DynamicBuffer();

    public CCShellTerminalWrapper(String term, int cols, int rows, int width, int height, String modes) {
        this.term = term;
        this.cols = cols;
        this.rows = rows;
        this.width = width;
        this.height = height;
        this.modes = modes;
    }

    public void bindMasterInputStream(InputStream masterIn) {
        this.masterIn = masterIn;
    }

    public void bindMasterOutputStream(OutputStream masterOut) {
        this.masterOut = masterOut;
    }

    /**
     * Builds the terminal over the master streams and starts the line editor of the shell (it
     * registers itself with the shell).
     */
    public void initialize(CCShell shell) throws IOException {
        // Both bind methods must have been called first, as the terminal is built over those
        // streams.
        this.terminal = new TerminalIO(masterIn, masterOut, term, cols, rows);
        // The editor gets the write end of the buffer; whatever the user finishes typing becomes
        // readable on the read end.
        this.userInput = new CCUserInput(shell, terminal, lines.getOutputStream());
    }

    /**
     * The lines typed by the user, each ended by CRLF.
     */
    public InputStream getMasterInputStream() {
        // Can be called before initialize; it reads the same buffer the line editor writes to
        // later.
        return lines.getInputStream();
    }

    /**
     * Keeps the new size of the client's terminal; the terminal reads its size when it is built.
     */
    public void onChangeTerminalDimensions(int cols, int rows, int width, int height) {
        this.cols = cols;
        this.rows = rows;
        this.width = width;
        this.height = height;
    }

    public String getModes() {
        return modes;
    }
}
