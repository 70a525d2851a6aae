package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.input;

import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.CCSSHSXShell;
import com.cydavik.cc.bl.util.PrintableTable;
import com.sshtools.j2ssh.terminal.BufferOverflowException;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Line editor running on its own thread. It reads keys from the TerminalIO and edits a
 * fixed-capacity buffer, echoing it or the mask character. On Enter it sends the line plus CRLF to
 * pout.
 */
public class CCSXSSHUserInput implements Runnable {

    /**
     * History is trimmed to this size before a new entry is added. A value of 0 or less disables
     * trimming.
     */
    private static int HISTORY_MAX_SIZE = 50;

    /** The buffer which contains the current user input */
    private CharBuffer buf;

    /** The TerminalIO to use */
    private TerminalIO myIO;

    /** The current position of the cursor. This is an absolute position. */
    private int cursorPosition = 0;

    /** Decides if typed characters are inserted instead of overwriting */
    private boolean InsertMode = true;

    /** Saves the last size to clean up next time */
    private int lastSize = 0;

    /** Saves whether the buffer state is hardwrapped */
    private boolean hardwrapped = false;

    /** Saves the last key which was read */
    private char lastread;

    /** Saves the last cursor pos to clean up next time */
    private int lastcurspos = 0;

    private boolean maskInput = false;

    private char mask = '*';

    private OutputStream pout;

    private CCSSHSXShell shell;

    /** Holds the history of the line input */
    private List history = new ArrayList();

    /**
     * Counts back from the newest history entry. 0 means not browsing, 1 is the newest, and the
     * entry is history.get(size - historyIndex).
     */
    private int historyIndex = 0;

    private boolean stop;

    public CCSXSSHUserInput(CCSSHSXShell shell, TerminalIO io, OutputStream pout) {
        this.shell = shell;
        myIO = io;
        this.pout = pout;

        /*
         * the buffer is one smaller than the width of the terminal so we can
         * easily terminate the line
         */
        buf = new CharBuffer((myIO.getColumns() >= 1 ? myIO.getColumns() - 1 : 0));
        cursorPosition = 0;
        InsertMode = true;

        // The thread starts last, once every field run reads is set. As a daemon it does not keep
        // the JVM alive.
        Thread inputThread = new Thread(this, "CCSSHSXUserInput");
        inputThread.setDaemon(true);
        inputThread.start();
    }

    /**
     * Returns the current size of the buffer.
     * 
     * @return size_type
     */
    public int size() {
        return buf.size();
    }

    /**
     * Returns the current value of the buffer.
     * 
     * @return String
     */
    public String getValue() {
        return buf.toString();
    }

    /**
     * Sets the value of the buffer and puts it on stdout
     * 
     * @param value
     * @throws BufferOverflowException
     */
    public void setValue(String value) throws BufferOverflowException, IOException {
        // storeSize must run before clear so lastSize still holds the old length. The cursor moves
        // back that far before erasing, which assumes it sat at the end of the line.
        storeSize();
        buf.clear();
        cursorPosition = 0;
        myIO.moveLeft(lastSize);
        myIO.eraseToEndOfLine();
        append(value);
    }

    /**
     * Decides if each character should be masked before it is shown on stdout.
     * 
     * @param maskInput
     */
    public void maskInput(boolean maskInput) {
        this.maskInput = maskInput;

    }

    public void setMask(char mask) {
        this.mask = mask;
    }

    /**
     * Clears the buffer, but does not clear the screen
     */
    public void clear() throws IOException {
        storeSize();
        buf.clear();
        cursorPosition = 0;
        draw();
    }

    /**
     * Removes the last word from the buffer and returns it followed by the
     * last read character
     * 
     * @return String
     */
    public String getSoftwrap() throws IndexOutOfBoundsException, IOException {
        // Example: "show port" returns "port" plus the last read key and leaves "show " in the
        // buffer. Without a space nothing is removed and only the last read key is returned.
        String content = buf.toString();
        int idx = content.lastIndexOf(" ");
        if (idx == -1) {
            content = "";
        } else {
            content = content.substring(idx + 1, content.length());
            cursorPosition = size();
            cursorPosition -= content.length();
            for (int i = 0; i < content.length(); i++) {
                buf.removeCharAt(cursorPosition);
            }
            myIO.moveLeft(content.length());
            myIO.eraseToEndOfLine();
        }
        return content + getLastRead();

    }

    /**
     * Clears the part of the Buffer which is after the cursor position and
     * returns it
     * 
     * @return String
     */
    public String getHardwrap() throws IndexOutOfBoundsException, IOException {
        String content = buf.toString();
        // cursorPosition must lie within 0..size. The text from the cursor to the end is removed
        // and returned.
        content = content.substring(cursorPosition, content.length());
        int lastsize = buf.size();
        for (int i = cursorPosition; i < lastsize; i++) {
            buf.removeCharAt(cursorPosition);
        }
        myIO.eraseToEndOfLine();
        return content;
    }

    private void setCharAt(int pos, char ch) throws IndexOutOfBoundsException, IOException {
        buf.setCharAt(pos, ch);
        // In overwrite mode the cursor steps past the replaced character. pos must be below size,
        // so this is only used when the cursor is not at the end.
        if (cursorPosition >= pos)
            cursorPosition++;
        draw();
    }

    private void insertCharAt(int pos, char ch) throws BufferOverflowException, IndexOutOfBoundsException, IOException {
        storeSize();
        buf.ensureSpace(1);

        buf.insertCharAt(pos, ch);
        if (cursorPosition >= pos)
            cursorPosition++;
        draw();
    }

    private void removeCharAt(int pos) throws IndexOutOfBoundsException, IOException {
        storeSize();
        buf.removeCharAt(pos);
        if (cursorPosition > pos)
            cursorPosition--;
        draw();
    }

    private void insertStringAt(int pos, String text) throws BufferOverflowException, IndexOutOfBoundsException,
            IOException {
        storeSize();
        buf.ensureSpace(text.length());
        for (int i = 0; i < text.length(); i++) {
            buf.insertCharAt(pos, text.charAt(i));
            cursorPosition++;
        }
        draw();
    }

    /**
     * @param ch
     */
    public void append(char ch) throws BufferOverflowException, IOException {
        storeSize();
        buf.ensureSpace(1);
        buf.append(ch);
        cursorPosition++;
        if (!maskInput) {
            myIO.write(ch);
        } else {
            myIO.write(mask);
        }
    }

    /**
     * @param text
     */
    public void append(String text) throws BufferOverflowException, IOException {
        storeSize();
        // ensureSpace runs first, so an overflowing string leaves buffer, cursor and screen
        // unchanged.
        buf.ensureSpace(text.length());
        for (int i = 0; i < text.length(); i++) {
            buf.append(text.charAt(i));
            cursorPosition++;
        }
        if (!maskInput) {
            myIO.write(text);
        } else {
            for (int i = 0; i < text.length(); i++) {
                myIO.write(mask);
            }
        }
    }

    /**
     * Returns the position of the cursor
     * 
     * @return Integer
     */
    public int getCursorPosition() {
        return cursorPosition;
    }

    /**
     * Sets the current Cursor position
     * 
     * @param pos
     */
    public void setCursorPosition(int pos) {
        // Positions past the end are clamped to the buffer size.
        if (buf.size() < pos)
            cursorPosition = buf.size();
        else
            cursorPosition = pos;
    }

    /**
     * Returns the last read value
     * 
     * @return char
     */
    private char getLastRead() {
        return lastread;
    }

    private void setLastRead(char ch) {
        lastread = ch;
    }

    /**
     * @return true if the command line input is in insert mode
     */
    public boolean isInInsertMode() {
        return InsertMode;
    }

    public void setInsertMode(boolean insertMode) {
        InsertMode = insertMode;
    }

    /**
     * Returns if the buffer state is hardwrapped An hardwrap is a line
     * termination with an enter
     */
    public boolean isHardwrapped() {
        return hardwrapped;
    }

    public void setHardwrapped(boolean hardwrapped) {
        this.hardwrapped = hardwrapped;
    }

    public void run() {
        try {
            int in = 0;
            myIO.write(myIO.getEOLString() + getPrompt());
            do {
                in = myIO.read();
                // draw moves left by this value to reach the start of the line, so it is saved
                // before the key changes cursorPosition.
                lastcurspos = cursorPosition;
                switch (in) {
                case '\n': {
                    myIO.write(myIO.getEOLString());

                    // trim history to last entries before adding new entry
                    while ((history.size() > CCSXSSHUserInput.HISTORY_MAX_SIZE)
                            && (CCSXSSHUserInput.HISTORY_MAX_SIZE > 0)) {
                        history.remove(0);
                    }
                    // ignore blank command lines
                    if (buf.toString().trim().length() != 0) {
                        history.add(buf.toString());
                        // Only non-blank lines reset browsing, so the next previous-key starts
                        // again at the newest entry.
                        historyIndex = 0;
                    }

                    // An empty line sends only CRLF to pout.
                    if (buf.size() > 0) {
                        System.out.println("");
                        pout.write(buf.toString().getBytes());
                    }
                    buf.clear();
                    cursorPosition = 0;
                    pout.write("\r\n".getBytes());
                    myIO.flush();

                    // The buffer is already cleared here, and no further key is read until this
                    // returns.
                    this.shell.waitForExitCode();
                    break;
                }
                case 1001:
                    // history: previous entry
                    if (!history.isEmpty()) {
                        String historyLine = null;
                        if (historyIndex < history.size()) {
                            // Capped at history.size(), which selects get(0). Further presses keep
                            // showing the oldest entry.
                            historyIndex++;
                        }
                        // Holds whenever historyIndex is between 1 and history.size().
                        if ((history.size() - historyIndex >= 0) && (history.size() - historyIndex < history.size())) {
                            historyLine = (String) history.get(history.size() - historyIndex);
                            try {
                                setValue(historyLine);
                            } catch (BufferOverflowException e) {
                                myIO.bell();
                            }
                        } else {
                            myIO.bell();
                        }
                    } else {
                        myIO.bell();
                    }
                    break;
                case 1002:
                    // history: next entry
                    if (!history.isEmpty()) {
                        String historyLine = null;
                        // At 0 the line is cleared instead of showing an entry.
                        if (historyIndex > 0) {
                            historyIndex--;
                            if ((history.size() - historyIndex >= 0) && (history.size() - historyIndex < history.size())) {
                                historyLine = (String) history.get(history.size() - historyIndex);
                                try {
                                    setValue(historyLine);
                                } catch (BufferOverflowException e) {
                                    myIO.bell();
                                }
                            } else {
                                myIO.bell();
                            }
                        } else {
                            try {
                                setValue("");
                            } catch (BufferOverflowException ex) {
                                myIO.bell();

                            }
                        }
                    } else {
                        myIO.bell();
                    }
                    break;
                case 1004: {
                    // Range check
                    if (cursorPosition > 0) {
                        moveLeft();
                    } else {
                        myIO.bell();
                    }
                    break;
                }
                case 1003:
                    // At the end of the line this does nothing and rings no bell.
                    moveRight();
                    break;
                case 1012:
                    setInsertMode(!isInInsertMode());
                    break;
                case 1302:
                    // Delete the char under the cursor
                    try {
                        // At the end of the line removeCharAt throws, and the bell rings instead.
                        removeCharAt(cursorPosition);
                    } catch (IndexOutOfBoundsException ioobex) {
                        myIO.bell();
                    }

                    break;
                case 1303:
                    // Check if beginning is not reached
                    try {
                        // At the start of the line nothing happens and no bell rings.
                        if (cursorPosition > 0) {
                            removeCharAt(cursorPosition - 1);
                        }
                    } catch (IndexOutOfBoundsException ioobex) {
                        myIO.bell();
                    }

                    break;

                case 1301:
                    // command completion
                    String[] commands = shell.getCommandStartsWith(getValue());
                    if (commands.length == 1) {
                        try {
                            setValue(commands[0]);
                        } catch (BufferOverflowException e) {
                            // samething will happen again
                        }
                    } else if (commands.length > 1) {
                        myIO.write(myIO.getEOLString());

                        PrintableTable table = new PrintableTable(new String[] {"", "", ""}, null);
                        table.setPrintTableHeader(false);
                        // Example: 7 matches give 3 rows, the last holding one name and two empty
                        // cells.
                        for (int i = 0; i < commands.length; i += 3) {
                            String firstColumn = commands[i];
                            String secondColumn = "";
                            String thirthColumn = "";
                            if (i + 1 < commands.length) {
                                secondColumn = commands[i + 1];
                                if (i + 2 < commands.length) {
                                    thirthColumn = commands[i + 2];
                                }
                            }
                            table.addRow(new String[] {firstColumn, secondColumn, thirthColumn});
                        }
                        myIO.write(table.toString());
                        myIO.write(myIO.getEOLString());
                        myIO.write(getPrompt());
                        myIO.write(getValue());

                        try {
                            // Example: "show" and "shutdown" set the line to "sh".
                            setValue(getEqualHead(commands));
                        } catch (BufferOverflowException e) {
                            // samething will happen again
                        }
                    } else {
                        myIO.bell();
                    }

                    break;

                case 1307:
                    break;

                default:
                    try {
                        this.handleCharInput(in);
                    } catch (BufferOverflowException boex) {
                        // Overflow at the end of the line stores the key for getSoftwrap instead
                        // of echoing it. Overflow in insert mode is handled inside handleCharInput
                        // with the bell.
                        this.setLastRead((char) in);
                    }
                }
                myIO.flush();
            } while (!this.stop);
        } catch (IOException ioe) {
            // Any IOException ends the input thread without a message.
            return;
        }

    }

    /**
     * Clears the screen from the CLI
     * 
     * @throws IOException
     */

    public void clearScreen() throws IOException {
        myIO.eraseScreen();
        myIO.homeCursor();
        myIO.write(getPrompt());
    }

    public void writelnWithoutPrompt(String string) throws IOException {
        myIO.write(string);
        myIO.write(myIO.getEOLString());
    }

    /**
     * Write a text to the command line
     * 
     * @param string
     * @throws IOException
     */
    public void writeln(String string) throws IOException {
        myIO.write(string);
        myIO.write(myIO.getEOLString());
        myIO.write(getPrompt());
    }

    /**
     * Simple write without newline
     * 
     * @param string
     * @throws IOException
     */
    public void write(String string) throws IOException {
        myIO.write(string);
        myIO.write(getPrompt());
    }

    /**
     * Draws the buffer to std-out
     */
    public void draw() throws IOException {

        // Rewrites the whole line, then moves back to the cursor. Example: buffer "abcd" with
        // cursor 1 ends at column 4, then moves left 3.
        myIO.moveLeft(lastcurspos);
        myIO.eraseToEndOfLine();

        if (!maskInput) {
            myIO.write(buf.toString());
        } else {
            for (int i = 0; i < buf.size(); i++) {
                myIO.write(mask);
            }
        }
        if (cursorPosition < buf.size())
            myIO.moveLeft(buf.size() - cursorPosition);
    }

    /**
     * @return true if cursor moved, otherwise false
     * @throws IOException
     */
    private boolean moveRight() throws IOException {
        if (cursorPosition < buf.size()) {
            cursorPosition++;
            myIO.moveRight(1);
            return true;
        }
        return false;
    }

    /**
     * @return true if cursor moved, otherwise false
     * @throws IOException
     */
    private boolean moveLeft() throws IOException {
        if (cursorPosition > 0) {
            cursorPosition--;
            myIO.moveLeft(1);
            return true;
        }
        return false;
    }

    /**
     * @return at end - the cursor is at end of line
     */
    private boolean isCursorAtEnd() {
        return cursorPosition == buf.size();
    }

    /**
     * Handles a typed character by appending, inserting or overwriting it at
     * the cursor position
     * 
     * @param ch
     * @throws BufferOverflowException
     * @throws IOException
     */
    private void handleCharInput(int ch) throws BufferOverflowException, IOException {
        // Typing at the end appends. Otherwise the key is inserted in insert mode (the bell rings
        // when full) or overwrites the character at the cursor.
        if (isCursorAtEnd()) // Normal...
            append((char) ch);
        else if (isInInsertMode()) {
            try {
                insertCharAt(cursorPosition, (char) ch);
            } catch (BufferOverflowException ex) {
                myIO.bell();
            }
        } else
            setCharAt(cursorPosition, (char) ch);
    }

    /**
     * Store the size of a buffer temporarily for cleaning it up later
     */
    private void storeSize() {
        lastSize = buf.size();
    }

    /**
     * This is the class for the input buffer
     */
    class CharBuffer {

        /**
         * The internal buffer
         */
        private Vector myBuffer;

        /**
         * The capacity of the buffer
         */
        private int mySize;

        /**
         * Creates the buffer with a maximum of size characters
         * 
         * @param size
         *            size_type
         */
        public CharBuffer(int size) {
            myBuffer = new Vector(size);
            mySize = size;
        }

        /**
         * Returns a character at pos
         * 
         * @param pos
         * @return char
         * @throws IndexOutOfBoundsException
         */
        public char getCharAt(int pos) throws IndexOutOfBoundsException {
            return ((Character) myBuffer.elementAt(pos)).charValue();
        }

        /**
         * Sets a character at pos
         * 
         * @param pos
         * @param ch
         * @throws IndexOutOfBoundsException
         */
        public void setCharAt(int pos, char ch) throws IndexOutOfBoundsException {
            myBuffer.setElementAt(new Character(ch), pos);
        }

        /**
         * Inserts a character at pos
         * 
         * @param pos
         * @param ch
         * @throws BufferOverflowException
         * @throws IndexOutOfBoundsException
         */
        public void insertCharAt(int pos, char ch) throws BufferOverflowException, IndexOutOfBoundsException {
            myBuffer.insertElementAt(new Character(ch), pos);
        }

        /**
         * Appends a character to the back
         * 
         * @param aChar
         * @throws BufferOverflowException
         */
        public void append(char aChar) throws BufferOverflowException {
            myBuffer.addElement(new Character(aChar));
        }

        /**
         * Removes a character at pos
         * 
         * @param pos
         * @throws IndexOutOfBoundsException
         */
        public void removeCharAt(int pos) throws IndexOutOfBoundsException {
            myBuffer.removeElementAt(pos);
        }

        /**
         * Clears the buffer
         */
        public void clear() {
            myBuffer.removeAllElements();
        }

        /**
         * Returns the current size of the buffer
         * 
         * @return int
         */
        public int size() {
            return myBuffer.size();
        }

        /**
         * returns the contents of the buffer as a string
         */
        public String toString() {
            StringBuffer sbuf = new StringBuffer();
            for (int i = 0; i < myBuffer.size(); i++)
                sbuf.append(((Character) myBuffer.elementAt(i)).charValue());
            return sbuf.toString();
        }

        /**
         * Throws a BufferOverflowException if chars characters can't de put
         * into the buffer
         * 
         * @param chars
         * @throws BufferOverflowException
         * 
         */
        public void ensureSpace(int chars) throws BufferOverflowException {
            // Capacity is the terminal width minus one. Example: 80 columns allow 79 characters,
            // and a width below 1 allows none.
            if (chars > (mySize - myBuffer.size()))
                throw new BufferOverflowException();
        }
    }

    /**
     * Returns the longest prefix shared by every string. It stops at the first differing character
     * or at the end of the shortest string, and returns "" for null or empty input.
     */
    private String getEqualHead(String[] strings) {
        if (strings == null || strings.length == 0) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        boolean stopFlag = false;
        for (int i = 0; (i < strings[0].length()) && (!stopFlag); i++) {
            for (int j = 0; (j < strings.length) && (!stopFlag); j++) {
                if (strings[j].length() > i) {
                    if (strings[j].charAt(i) != strings[0].charAt(i)) {
                        stopFlag = true;
                    }
                } else {
                    stopFlag = true;
                }
            }
            if (!stopFlag) {
                result.append(strings[0].charAt(i));
            }

        }
        return result.toString();
    }

    protected String getPrompt() {

        return this.shell.getShellPrompt();
    }

    /**
     * The flag is checked only after the current key is handled, so a pending read is not
     * interrupted.
     */
    public synchronized void stop() {
        this.stop = true;

    }

}
