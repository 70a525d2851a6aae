package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.input;

import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.CCSSHKSX2Shell;
import com.cydavik.cc.bl.util.PrintableTable;
import com.sshtools.j2ssh.terminal.BufferOverflowException;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Line editor for the shell. It reads keys from TerminalIO on its own daemon thread and keeps the
 * current line, cursor and history. Finished lines are sent to pout.
 */
public class CCKSX2SSHUserInput implements Runnable {
    
    /**
     * Old entries are trimmed before a new line is added, so history can reach 51 entries after an
     * add.
     */
    private static int HISTORY_MAX_SIZE = 50;
    
    private CharBuffer buf;
    private TerminalIO myIO;
    private int cursorPosition = 0;
    private boolean InsertMode = true;
    private int lastSize = 0;
    private boolean hardwrapped = false;
    private char lastread;
    private int lastcurspos = 0;
    private boolean maskInput = false;
    private char mask = '*';
    private OutputStream pout;
    private CCSSHKSX2Shell shell;
    private List history = new ArrayList();
    private int historyIndex = 0;
    private boolean stop;

    public CCKSX2SSHUserInput(CCSSHKSX2Shell shell, TerminalIO io, OutputStream pout) {
        this.shell = shell;
        
        myIO = io;
        this.pout = pout;
        // Create the buffer with the current columns
        buf = new CharBuffer((myIO.getColumns() >= 1) ? (myIO.getColumns() - 1)
                                                      : 0);
        cursorPosition = 0;
        InsertMode = true;
        // Start the input handler thread
        Thread inputThread = new Thread(this, "CCSSHKSX2UserInput");
        inputThread.setDaemon(true);
        inputThread.start();
    }
    
    /**
     * Get the length of the current content in the input buffer
     *
     * @return the size of the buffer's content
     */
    public int size() {
        return buf.size();
    }
    
    public String getValue() {
        return buf.toString();
    }

    /**
     * The buffer is cleared before append checks the space. If str does not fit,
     * BufferOverflowException is thrown and the line is left empty.
     */
    public void setValue(String str)
    throws BufferOverflowException, IOException {
        // Store the size so that we can update correctly the display
        storeSize();
        // Clear the current buffer
        buf.clear();
        cursorPosition = 0;
        // Move the cursor to the beginning of the buffer
        myIO.moveLeft(lastSize);
        // Clear the line
        myIO.eraseToEndOfLine();
        // Set the value
        append(str);
    } 
    
    public void maskInput(boolean maskInput) {
        this.maskInput = maskInput;
    }

    public void setMask(char mask) {
        this.mask = mask;
    }
    
    /**
     * Delete the current contents of the line and redraw it
     *
     * @throws IOException
     */
    public void clear()
    throws IOException {
        // Store the size so that we can update correctly the display
        storeSize();
        // Clear the current buffer
        buf.clear();
        cursorPosition = 0;
        draw();
    }    
    
    
    /**
     * Takes the word after the last space off the buffer and the screen. It returns that word
     * followed by the last character that did not fit. Example: "set port" with last read 'x'
     * leaves "set " and returns "portx". With no space, only the last read character is returned.
     */
    public String getSoftwrap()
    throws IndexOutOfBoundsException, IOException {
        String content = buf.toString();
        int idx = content.lastIndexOf(" ");
        
        if (idx == -1) {
            content = "";
        }
        else {
            content = content.substring(idx + 1, content.length());          
            cursorPosition = this.size();
            cursorPosition -= content.length();
            for (int i=0; i<content.length(); i++) {
                buf.removeCharAt(cursorPosition);
            }
            myIO.moveLeft(content.length());
            myIO.eraseToEndOfLine();
        }
        return content + this.getLastRead();
    }

    /**
     * Cuts everything from the cursor to the end and returns it. The cursor position stays the
     * same.
     */
    public String getHardwrap()
    throws IndexOutOfBoundsException, IOException {
        String content = buf.toString();
        content = content.substring(cursorPosition, content.length());
        int lastsize = buf.size();
        // Always removes at cursorPosition, because each removal shifts the later characters left.
        for (int i=cursorPosition; i<lastsize; i++) {
            buf.removeCharAt(cursorPosition);
        }
        myIO.eraseToEndOfLine();
        return content;
    }    
    
    
    /**
     * Set a character at a specific position
     *
     * @param pos the position
     * @param ch the character
     *
     * @throws IndexOutOfBoundsException if the pos is greater then the size.
     */
    private void setCharAt(int pos, char ch)
    throws IndexOutOfBoundsException, IOException {
        buf.setCharAt(pos, ch);
        
        // Overwriting at the cursor moves the cursor one step right.
        if (cursorPosition >= pos) {
            // Increment the cursor position if needed
            cursorPosition++;
        }
        
        draw();
    } 
    
    /**
     * Insert a character at a specific position
     *
     * @param pos the position
     * @param ch the character
     *
     * @throws BufferOverflowException if there is no place for the character
     * @throws IndexOutOfBoundsException if the pos is greater then the size.
     */
    private void insertCharAt(int pos, char ch)
    throws BufferOverflowException, IndexOutOfBoundsException, IOException {
        // Store the size so that we can update correctly the display
        storeSize();
        // The capacity check comes first, so an overflow leaves the buffer unchanged.
        buf.ensureSpace(1);
        // Insert the character at the given position
        buf.insertCharAt(pos, ch);
        
        if (cursorPosition >= pos) {
            // Increment the cursor position if needed
            cursorPosition++;
        }
        
        draw();
    }    
    
    /**
     * Remove a character from a specific position
     *
     * @param pos the position
     *
     * @throws IndexOutOfBoundsException if the pos is greater then the size.
     */
    private void removeCharAt(int pos)
    throws IndexOutOfBoundsException, IOException {
        // Store the size so that we can update correctly the display
        storeSize();
        // Remove the character
        buf.removeCharAt(pos);
        
        // Removing before the cursor shifts it left. Removing at the cursor (Delete) leaves it in
        // place.
        if (cursorPosition > pos) {
            // Decrement the cursor position if needed
            cursorPosition--;
        }
        
        draw();
    }  
    
    /**
     * Insert a string at a specific position
     *
     * @param pos the position
     * @param str the string
     *
     * @throws BufferOverflowException if there is no place for the string
     * @throws IndexOutOfBoundsException if the pos is greater then the size.
     */
    private void insertStringAt(int pos, String str)
    throws BufferOverflowException, IndexOutOfBoundsException, IOException {
        // Store the size so that we can update correctly the display
        storeSize();
        buf.ensureSpace(str.length());
        
        for (int i = 0; i < str.length(); i++) {
            // Insert the character to the specified position
            buf.insertCharAt(pos, str.charAt(i));
            // Update the cursor position
            cursorPosition++;
        }
        
        draw();
    }    
    
    /**
     * Append a single char to the end of the buffer
     *
     * @param ch the character to append
     *
     * @throws BufferOverflowException if there is no place for the char
     */
    public void append(char ch)
    throws BufferOverflowException, IOException {
        // Store the size so that we can update correctly the display
        storeSize();
        // Writes only the new character instead of redrawing, which is correct only because append
        // adds at the end. Masked input echoes the mask character.
        buf.ensureSpace(1);
        // Append the character to the end of the buffer
        buf.append(ch);
        cursorPosition++;
        
        if (!maskInput) {
            myIO.write(ch);
        } else {
            myIO.write(mask);
        }
    }

    /**
     * Append a String to the end of the buffer
     *
     * @param str the string to append
     *
     * @throws BufferOverflowException if there is no place for the string
     */
    public void append(String str)
    throws BufferOverflowException, IOException {
        // Store the size so that we can update correctly the display
        storeSize();
        buf.ensureSpace(str.length());
        
        for (int i = 0; i < str.length(); i++) {
            // Append the character to the end of the buffer
            buf.append(str.charAt(i));
            cursorPosition++;
        }
        
        if (!maskInput) {
            myIO.write(str);
        } else {
            for (int i=0; i<str.length(); i++) {
                myIO.write(mask);
            }
        }
    }      
    
    
    public int getCursorPosition() {
        return cursorPosition;
    }
    
    /**
     * Clamps to the buffer size. Only the logical position changes; the terminal cursor is not
     * moved.
     */
    public void setCursorPosition(int pos) {
        if (buf.size() < pos) {
            cursorPosition = buf.size();
        } else {
            cursorPosition = pos;
        }
    }    

    private char getLastRead() {
        return lastread;
    }
    
    private void setLastRead(char ch) {
        lastread = ch;
    }
    
    public boolean isInInsertMode() {
        return InsertMode;
    }
    
    public void setInsertMode(boolean b) {
        InsertMode = b;
    }   
    
    public boolean isHardwrapped() {
        return hardwrapped;
    } 

    public void setHardwrapped(boolean b) {
        hardwrapped = b;
    }     
    
    @Override
    public void run() {
        int in = 0;
        
        try {
            // Print the prompt
            myIO.write(myIO.getEOLString()+getPrompt());
            
            do {
                in = myIO.read();
                
                // Save the cursor position
                lastcurspos = cursorPosition;
                
                switch (in) {
                    // Enter: history is trimmed and non-blank lines are added. The line and CRLF
                    // go to pout, then the loop blocks until the shell reports the exit code, so
                    // no keys are read while a command runs.
                    case 10 : // Enter
                        // Print the enter
                        myIO.write(myIO.getEOLString());
                        // Get the lines to remove from history
                        while ((history.size() > HISTORY_MAX_SIZE) &&
                               (HISTORY_MAX_SIZE > 0)) {
                            history.remove(0);
                        }
                        // Lines of only whitespace are not stored. historyIndex 0 means no history
                        // entry is selected.
                        if (buf.toString().trim().length() != 0) {
                            // Add the current line as last history entry
                            history.add(buf.toString());
                            historyIndex = 0;
                        }
                        if (buf.size() > 0) {
                            System.out.println("");
                            pout.write(buf.toString().getBytes());
                        }
                        buf.clear();
                        cursorPosition = 0;
                        // CRLF is sent even for an empty line.
                        pout.write("\r\n".getBytes());
                        
                        myIO.flush();
                        
                        // wait for the exit code to unlock command prompt
                        // after a command is executed
                        shell.waitForExitCode();
                        
                        break;
                    // historyIndex counts back from the newest entry: with 3 entries, Up gives
                    // indexes 1, 2, 3, which show elements 2, 1, 0. Further Ups keep showing
                    // element 0.
                    case 1001 : // Up arrow: previous history entry
                        if (!history.isEmpty()) {
                            if (historyIndex < history.size()) {
                                historyIndex++;
                            }

                            if ((history.size()-historyIndex) >= 0 &&
                               (history.size()-historyIndex) < history.size()) {
                                String historyLine = (String)history
                                                             .get(history.size()-historyIndex);
                                try {
                                    setValue(historyLine) ;
                                    // break leaves the switch here, so the bell below is skipped.
                                    break;
                                }
                                catch (BufferOverflowException exx) {
                                    // No space for the entry, ring the bell below
                                }
                            }
                        }
                        myIO.bell();
                        break;
                    case 1002 : // Down arrow: next history entry
                        if (!history.isEmpty()) {
                            if (historyIndex > 0) {
                                historyIndex--;

                                if ((history.size()-historyIndex) >= 0 &&
                                   (history.size()-historyIndex) < history.size()) {
                                    String historyLine = (String)history
                                                                 .get(history.size()-historyIndex);
                                    try {
                                        setValue(historyLine) ;
                                        break;
                                    }
                                    catch (BufferOverflowException exx) {
                                        // No space for the entry, ring the bell below
                                    }
                                }
                            }
                            else {
                                // Clear the line
                                try {
                                    // Down with no entry selected clears the line.
                                    setValue("") ;
                                    break;
                                }
                                catch (BufferOverflowException exx) {
                                    // Ring the bell below
                                }
                            }       
                        }
                        myIO.bell();
                        break;                    
                    case 1004 : // The left arrow key was pressed
                        if (cursorPosition > 0) {
                            moveLeft();
                        } else {
                            myIO.bell();
                        }
                        break;
                    case 1003 : // Right arrow
                        // At the end of the line nothing happens and, unlike Left, no bell rings.
                        moveRight();
                        break;
                    case 1303 : // Backspace
                        try {
                            if (cursorPosition > 0) {
                                // At the start of the line Backspace does nothing.
                                removeCharAt(cursorPosition - 1);
                            }
                        } catch (IndexOutOfBoundsException ioobex) {
                            myIO.bell();
                        }
                        break;                    
                    case 1302 : // Delete
                        try {
                            // Delete at the end of the line makes the Vector throw
                            // IndexOutOfBoundsException, which rings the bell.
                            removeCharAt(cursorPosition);
                        } catch (IndexOutOfBoundsException ioobex) {
                            myIO.bell();
                        }
                        break;  
                    // The mode only matters when typing with the cursor before the end of the
                    // line.
                    case 1012 : // Insert
                        // Toggle the insert mode
                        setInsertMode(!isInInsertMode());
                        
                        break;
                    case 1301 : // Tab: command completion
                        // Tab with one match replaces the line. Several matches are listed three
                        // per row and the line is extended to their common prefix. No match rings
                        // the bell.
                        String[] commands = shell.getCommandStartsWith(this.getValue());

                        if (commands.length == 1) {
                            try {
                                setValue(commands[0]);
                            }
                            catch (BufferOverflowException boex) {
                                // Nothing to do
                            }
                            
                        } 
                        else if (commands.length > 1) {
                            myIO.write(myIO.getEOLString());

                            
                            PrintableTable table = new PrintableTable(new String[] { "", "", "" }, null);
                            table.setPrintTableHeader(false);
                            
                            // Example: 5 matches give rows {a, b, c} and {d, e, ""}.
                            for (int i = 0; i < commands.length; i+=3) {
                                String firstColumn = commands[i];
                                String secondColumn = "";
                                String thirthColumn = "";
                                
                                if (i+1 < commands.length) {
                                    secondColumn = commands[i+1];
                                    
                                    if (i+2 < commands.length) {
                                        thirthColumn = commands[i+2];
                                    }
                                }
                                
                                table.addRow(new String[]{firstColumn, secondColumn, thirthColumn});
                                
                            }
                            
                            myIO.write(table.toString());
                            myIO.write(myIO.getEOLString());
                            myIO.write(getPrompt());
                            // The line is reprinted after the prompt so that setValue below moves
                            // left by the right amount.
                            myIO.write(getValue());
                            
                            try {
                                setValue(getEqualHead(commands));
                            }
                            catch (BufferOverflowException boex) {
                                // Nothing to do
                            }
                        }
                        else {
                            myIO.bell();
                        }

                        break;    
                    case 1307 : // Ignored
                        break;
                    default :
                        try {
                            handleCharInput(in);
                        }
                        catch (BufferOverflowException boex) {
                            // Save this char to send it later if the application can handle it
                            setLastRead((char)in);
                        }   
                }
                // Flush
                myIO.flush();
            } while (!stop);
        } catch (IOException ioe) {}
    }
    
    
    public void clearScreen()
    throws IOException {
        myIO.eraseScreen();
        myIO.homeCursor();
        myIO.write(getPrompt());
    }
    
    public void writelnWithoutPrompt(String string)
    throws IOException {
        myIO.write(string);
        myIO.write(myIO.getEOLString());
    }    

    public void writeln(String string)
    throws IOException {
        myIO.write(string);
        myIO.write(myIO.getEOLString());
        myIO.write(getPrompt());
    }    

    public void write(String string)
    throws IOException {
        myIO.write(string);
        myIO.write(getPrompt());
    }    
    
    /**
     * Moves back by lastcurspos, erases, prints the buffer (or masks), then moves left to
     * cursorPosition. Example: buffer "abcd" with cursor 2 ends up 2 columns left of the text's
     * end.
     */
    public void draw()
    throws IOException {
        // Go back to the beginning of the input
        myIO.moveLeft(lastcurspos);
        // Clear all
        myIO.eraseToEndOfLine();
        // Now print the buffer
        if (!maskInput) {
            myIO.write(buf.toString());
        } else {
            for (int i=0; i<buf.size(); i++) {
                myIO.write(mask);
            }
        }
        
        // If the cursor is not at the end of the buffer reposition it
        if (cursorPosition < buf.size()) {
            myIO.moveLeft(buf.size() - cursorPosition);
        }
    }  
    
    /**
     * Helper method that will move the cursor to the right and it will
     * increase the cursor position
     *
     * @return true if the cursor was moved, otherwise false when the cursor is
     *         already at the end
     */
    private boolean moveRight()
    throws IOException {
        if (cursorPosition < buf.size()) {
            // Increment the cursor position
            cursorPosition++;
            // Move to the right
            myIO.moveRight(1);
            
            return true;
        }
        
        return false;
    }

    /**
     * Helper method that will move the cursor to the left and it will
     * decrease the cursor position
     *
     * @return true if the cursor was moved, otherwise false when the cursor is
     *         already at the beginning
     */
    private boolean moveLeft()
    throws IOException {
        if (cursorPosition > 0) {
            // Decrement the cursor position
            cursorPosition--;
            // Move to the left
            myIO.moveLeft(1);
            
            return true;
        }
        
        return false;
    }    
    
    /**
     * Is the cursor at the end of the buffer
     *
     * @return true if the cursor is at the end of the buffer otherwise false
     */
    private boolean isCursorAtEnd() {
        return cursorPosition == buf.size();
    }    
    
    /**
     * At the end of the line the character is appended without a redraw. Otherwise it is inserted,
     * with a bell on overflow, or overwritten. Overwriting needs no space check because the size
     * does not change.
     */
    private void handleCharInput(int ch)
    throws BufferOverflowException, IOException {
        // Normal char
        if (isCursorAtEnd()) {
            // Add to the buffer
            append((char)ch);
        } else {
            // Handle insert or overwrite mode
            if (isInInsertMode()) {
                try {
                    insertCharAt(cursorPosition, (char)ch);
                } catch (BufferOverflowException ex) {
                    // If there is no space bell
                    myIO.bell();
                }
            } else { // Overwrite mode
                setCharAt(cursorPosition, (char)ch);
            }
        }
    }
    
    private void storeSize() {
        lastSize = buf.size();
    }
    
    /**
     * Vector of Characters with a fixed capacity mySize. The Vector itself grows, so the limit
     * holds only when callers call ensureSpace before adding.
     */
    class CharBuffer {
        private Vector myBuffer;
        private int mySize;
        
        public CharBuffer(int size) {
            myBuffer = new Vector(size);
            mySize = size;
        }
        
        public char getCharAt(int pos)
        throws IndexOutOfBoundsException {
            return ((Character)myBuffer.elementAt(pos)).charValue();
        }
        
        public void setCharAt(int pos, char ch)
        throws IndexOutOfBoundsException {
            myBuffer.setElementAt(new Character(ch), pos);
        }
        
        public void insertCharAt(int pos, char ch)
        throws BufferOverflowException, IndexOutOfBoundsException {
            myBuffer.insertElementAt(new Character(ch), pos);
        }
        
        public void append(char aChar)
        throws BufferOverflowException {
            myBuffer.addElement(new Character(aChar));
        }
        
        public void removeCharAt(int pos)
        throws IndexOutOfBoundsException {
            myBuffer.removeElementAt(pos);
        }
        
        public void clear() {
            myBuffer.removeAllElements();
        }
        
        public int size() {
            return myBuffer.size();
        }
        
        public String toString() {
            StringBuffer sbuf = new StringBuffer();
            
            for (int i = 0; i < myBuffer.size(); i++) {
                sbuf.append(((Character)myBuffer.elementAt(i)).charValue());
            }
            
            return sbuf.toString();
        }
        
        public void ensureSpace(int chars)
        throws BufferOverflowException {
            // Example: capacity 79 holding 77 characters accepts 2 more; 3 throws.
            if (chars > (mySize - myBuffer.size())) {
                throw new BufferOverflowException();
            }
        }
    }    
    
    
    
    
    
    
    /**
     * Longest common prefix of all strings. Example: {"show", "shutdown"} gives "sh". A null or
     * empty array gives "".
     */
    private String getEqualHead(String[] strings) {
        if(strings == null || strings.length == 0)
            return "";
        
        StringBuffer result = new StringBuffer();

        boolean stopFlag = false;
        for(int i = 0; i < strings[0].length() && !stopFlag; i++) {
            
            for(int j = 0; j < strings.length && !stopFlag; j++) {            
                if (strings[j].length() > i) {
                    if(strings[j].charAt(i) != strings[0].charAt(i)) {
                        stopFlag = true;
                    }                    
                }
                else {
                    stopFlag = true;
                }
            }            
            
            if(!stopFlag) {
                result.append(strings[0].charAt(i));                
            }
        }
        
        return result.toString();
    }
    protected String getPrompt()
    {
        return shell.getShellPrompt();
    }
    
    /**
     * Only sets the flag. The input loop sees it after the next key is read.
     */
    public synchronized void stop() {
        stop = true;
    }

}
