package com.cydavik.cc.bl.net.server.ssh.shell;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;
import com.sshtools.j2ssh.SshThread;
import com.sshtools.j2ssh.terminal.BufferOverflowException;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
*
* The user input class, essentially an infinite loop with a custom line-buffer size reading
* and processing input from a shell.
*
*/
public class CCUserInput implements Runnable {
   private static int HISTORY_MAX_SIZE = 50;

   private static final int ONE_SECOND = 1000;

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
   private CCShell shell;

   private List history = new ArrayList();
   private int historyIndex = 0;

   // Variables used for the inactivity timeout.
   private long inactivityTimeout = -1;
   private boolean inactivityTimeoutEnabled = true;
   private Timer inactivityTimer;
   private TimerTask inactivityTask;

   protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());


   public CCUserInput(CCShell shell, TerminalIO io, OutputStream pout) {
      this.shell = shell;
      // This registers with the shell before the input thread starts reading.
      shell.setCCUserInput(this);

      myIO = io;
      this.pout = pout;

      // Create an internal buffer
      buf = new CharBuffer((myIO.getColumns() >= 1 ? myIO.getColumns() - 1
            : 0));

      cursorPosition = 0;
      InsertMode = true;

      // Get a new thread (clone of this thread) with the name CCUserInput
      // and start the main loop thread.
      SshThread thread = (SshThread) Thread.currentThread();
      Thread inputThread;

      // The input loop runs on its own daemon thread, cloned from the current SshThread, so it
      // does not keep the JVM alive.
      inputThread = thread.cloneThread(this, "CCUserInput");
      inputThread.setDaemon(true);
      inputThread.start();


      // get the current session inactivity timeout setting
      try {
         // The property is read as whole seconds. On any failure the field stays at -1, which
         // disables the timeout.
         inactivityTimeout = new Integer(BeanHelper.getConfigManagerHome().create().getProperty(
            "inactivity.session.timeout")).intValue();
      }
      catch(Exception e) {
         if(logger.isEnabledFor(Level.WARN)) {
            logger.warn(CommandCenterJbossMessages
                     .getString("com.cydavik.cc.bl.net.server.ssh.shell.CCUserInput.ERR_CAN_NOT_OBTAIN_INACTIVITY_TIMEOUT"), e);
         }
      }

      // Each shell session has it's own timer object.
      inactivityTimer = new Timer();
      setInactivityTimeout(inactivityTimeout);
   }


   /**
    * Get the size of the current buffer
    *
    * @return int
    */
   public int size() {
      return buf.size();
   }

   /**
    * Get the string currently in the buffer
    *
    * @return String
    */
   public String getValue() {
      return buf.toString();
   }

   /**
    * Set the current value of the buffer
    *
    * @param text The new value
    * @throws BufferOverflowException
    * @throws IOException
    */
   public void setValue(String text) throws BufferOverflowException, IOException {
      storeSize();

      buf.clear();
      cursorPosition = 0;

      // storeSize ran before the clear, so lastSize is the old text length and the terminal cursor
      // backs over exactly the old text before erasing.
      myIO.moveLeft(lastSize);
      myIO.eraseToEndOfLine();

      append(text);
   }

   /**
    * Mask the input (not)
    *
    * @param mask boolean
    */
   public void maskInput(boolean mask) {
      maskInput = mask;
   }

   /**
    * Sets the char to mask input
    *
    * @param mask char
    */
   public void setMask(char mask) {
      this.mask = mask;
   }

   /**
    * Clears the buffer and the screen
    *
    * @throws IOException
    */
   public void clear() throws IOException {
      storeSize();

      buf.clear();
      cursorPosition = 0;

      draw();
   }

   /**
    * Remove the text after the last occurance of a space from the
    * internal buffer and return it followed by the last char read (soft-wrapped)
    *
    * @return String
    * @throws IndexOutOfBoundsException
    * @throws IOException
    */
   public String getSoftwrap() throws IndexOutOfBoundsException, IOException {
      String content = buf.toString();

      int idx = content.lastIndexOf(" ");
      if (idx == -1) {
         content = "";
      }
      else {
         // This takes the last word after the final space off the buffer and the screen, leaving
         // the cursor at the word's start. Without a space only the remembered char is returned.
         content = content.substring(idx + 1, content.length());
         cursorPosition = size();
         cursorPosition -= content.length();

         for (int i = 0; i < content.length(); i++) {
            buf.removeCharAt(cursorPosition);
         }

         myIO.moveLeft(content.length());
         myIO.eraseToEndOfLine();
      }

      return (content + getLastRead());
   }

   /**
    * Get the remaining content of the buffer from the current
    * cursor position (hard-wrapper)
    *
    * @return String
    * @throws IndexOutOfBoundsException
    * @throws IOException
    */
   public String getHardwrap() throws IndexOutOfBoundsException, IOException {
      String content = buf.toString();
      content = content.substring(cursorPosition, content.length());

      int lastsize = buf.size();
      // Each removal shifts the later chars down, so the same index is removed size - cursor
      // times.
      for (int i = cursorPosition; i < lastsize; i++) {
         buf.removeCharAt(cursorPosition);
      }

      myIO.eraseToEndOfLine();

      return content;
   }

   /**
    * Set the character at a specified position
    *
    * @param pos int
    * @param ch char
    * @throws IndexOutOfBoundsException
    * @throws IOException
    */
   private void setCharAt(int pos, char ch) throws IndexOutOfBoundsException,
         IOException {
      buf.setCharAt(pos, ch);

      // Overwrite mode replaces the char in place and advances the cursor past it.
      if (cursorPosition >= pos) {
         cursorPosition++;
      }

      draw();
   }

   /**
    * Insert a character at a specific position
    *
    * @param pos int
    * @param ch char
    * @throws BufferOverflowException
    * @throws IndexOutOfBoundsException
    * @throws IOException
    */
   private void insertCharAt(int pos, char ch) throws BufferOverflowException,
         IndexOutOfBoundsException, IOException {
      storeSize();

      // The space check comes before the change, so an overflow leaves the buffer untouched.
      buf.ensureSpace(1);
      buf.insertCharAt(pos, ch);

      if (cursorPosition >= pos) {
         cursorPosition++;
      }

      draw();
   }

   /**
    * Remove a character at a specific position
    *
    * @param pos int
    * @throws IndexOutOfBoundsException
    * @throws IOException
    */
   private void removeCharAt(int pos) throws IndexOutOfBoundsException,
         IOException {
      storeSize();

      buf.removeCharAt(pos);

      // The cursor moves only when a char before it was removed. Removing at the end throws
      // IndexOutOfBoundsException, which run turns into a bell.
      if (cursorPosition > pos) {
         cursorPosition--;
      }

      draw();
   }

   /**
    * Insert a string at a specific position
    *
    * @param pos int
    * @param text String
    * @throws BufferOverflowException
    * @throws IndexOutOfBoundsException
    * @throws IOException
    */
   private void insertStringAt(int pos, String text) throws BufferOverflowException,
         IndexOutOfBoundsException, IOException {
      storeSize();

      buf.ensureSpace(text.length());

      for (int i = 0; i < text.length(); i++) {
         buf.insertCharAt(pos, text.charAt(i));
         // The cursor advances by the full text length whatever pos is.
         cursorPosition++;
      }

      draw();
   }

   /**
    * Append a char to the buffer
    *
    * @param ch char
    * @throws BufferOverflowException
    * @throws IOException
    */
   public void append(char ch) throws BufferOverflowException, IOException {
      storeSize();

      buf.ensureSpace(1);

      buf.append(ch);
      cursorPosition++;
      // With masking on, the buffer keeps the real chars and only the echo is replaced.
      if (!maskInput) {
         myIO.write(ch);
      } else {
         myIO.write(mask);
      }
   }

   /**
    * Append a string to the buffer
    *
    * @param text String
    * @throws BufferOverflowException
    * @throws IOException
    */
   public void append(String text) throws BufferOverflowException, IOException {
      storeSize();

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
    * Get the current cursor position in the buffer
    *
    * @return int
    */
   public int getCursorPosition() {
      return cursorPosition;
   }

   /**
    * Set the cursor position in the buffer
    *
    * @param pos int
    */
   public void setCursorPosition(int pos) {
      // Positions past the end clamp to the buffer size. Smaller values are stored as given.
      if (buf.size() < pos) {
         cursorPosition = buf.size();
      }
      else {
         cursorPosition = pos;
      }
   }

   /**
    * Get the last char read
    *
    * @return char
    */
   private char getLastRead() {
      return this.lastread;
   }

   /**
    * Set the last char read
    *
    * @param ch char
    */
   private void setLastRead(char ch) {
      this.lastread = ch;
   }

   /**
    * Is the text in insert mode?
    *
    * @return boolean
    */
   public boolean isInInsertMode() {
      return InsertMode;
   }

   /**
    * Set insert mode (true == on)
    *
    * @param Mode boolean
    */
   public void setInsertMode(boolean Mode) {
      InsertMode = Mode;
   }

   /**
    * Was the text hard wrapped?
    *
    * @return boolean
    */
   public boolean isHardwrapped() {
      return hardwrapped;
   }

   /**
    * Set hard wrapped (true == on)
    *
    * @param hardwrapped boolean
    */
   public void setHardwrapped(boolean hardwrapped) {
      this.hardwrapped = hardwrapped;
   }


   /**
    * The threads main loop.
    */
   public void run() {
      String[] commands;
      String currentHistoryLine;
      String firstColumn;
      String secondColumn;
      String thirthColumn;
      PrintableTable table;

      try {
         int in = 0;

         for (;;) {
            in = myIO.read();

            lastcurspos = cursorPosition;

            switch (in) {
               case 10 :
                  // end of line
                  myIO.write(myIO.getEOLString());
                  // Trimming happens before the add, so the list can hold one more than
                  // HISTORY_MAX_SIZE entries until the next line. A limit of 0 or less turns
                  // trimming off.
                  while (this.history.size() > CCUserInput.HISTORY_MAX_SIZE
                        && CCUserInput.HISTORY_MAX_SIZE > 0) {
                     this.history.remove(0);
                  }
                  // Whitespace-only lines are not stored. Any stored line resets browsing to index
                  // 0.
                  if (buf.toString().trim().length() != 0) {
                     this.history.add(buf.toString());
                     historyIndex = 0;
                  }
                  if (buf.size() > 0) {
                     // getBytes uses the platform default charset. A blank line still sends just
                     // the line end.
                     pout.write(buf.toString().getBytes());
                  }
                  buf.clear();
                  cursorPosition = 0;
                  pout.write("\r\n".getBytes());
                  myIO.flush();
                  // Input reading pauses until waitForExitCode returns, so keys typed meanwhile
                  // are not read.
                  shell.waitForExitCode();
                  break;

               case 1303 :
                  // Perform backspace (remove the char before the cursor)
                  try {
                     if (cursorPosition > 0) {
                        removeCharAt(cursorPosition - 1);
                     }
                  } catch (IndexOutOfBoundsException ioobex) {
                     myIO.bell();
                  }
                  break;

               case 1302 :
                  // Delete char at cursor position
                  try {
                     removeCharAt(cursorPosition);
                  } catch (IndexOutOfBoundsException ioobex) {
                     myIO.bell();
                  }
                  break;

               case 1004 :
                  // If we can move left
                  if (cursorPosition > 0) {
                     moveLeft();
                  }
                  else {
                     myIO.bell();
                  }
                  break;

               case 1003 :
                  // If we can move right
                  moveRight();

                  break;

               case 1301 :
                  // command completion
                  commands = shell.getCommandStartsWith(getValue());
                  if (commands.length == 1) {
                     // only one starting with command.
                     try {
                        // A single match replaces the line with the command plus a space. If that
                        // does not fit, the line is left unchanged without a bell.
                        this.setValue(commands[0] + " ");
                     } catch (BufferOverflowException ignored) {
                     }
                  } else if (commands.length > 1) {
                     myIO.write(myIO.getEOLString());
                     table = new PrintableTable(new String[]{"", "", ""}, null);
                     table.setPrintTableHeader(false);
                     // Matches are laid out three per row. A final short row is padded with empty
                     // cells.
                     for (int i = 0; i < commands.length; i += 3) {
                        firstColumn = commands[i];
                        secondColumn = "";
                        thirthColumn = "";
                        if (i + 1 < commands.length) {
                           secondColumn = commands[i + 1];
                           if (i + 2 < commands.length) {
                              thirthColumn = commands[i + 2];
                           }
                        }
                        table.addRow(new String[]{ firstColumn, secondColumn, thirthColumn });
                     }

                     myIO.write(table.toString());
                     myIO.write(myIO.getEOLString());
                     myIO.write(this.getPrompt());
                     myIO.write(this.getValue());
                     try {
                        this.setValue(this.getEqualHead(commands));
                     } catch (BufferOverflowException ignored) {
                     }
                  } else {
                     myIO.bell();
                  }
                  break;

               case 1001 :
                  // history command (previous line)
                  if (!history.isEmpty()) {
                     // Stepping back stops at the oldest entry, and a further press rings the
                     // bell.
                     if (historyIndex < history.size()) {
                        historyIndex++;
                     }
                     // historyIndex k selects the k-th newest entry at size - k. With 3 entries,
                     // index 1 reads get(2), and index 3 reads get(0), the oldest. Index 0 means
                     // no entry is selected.
                     if (history.size() - historyIndex >= 0
                           && history.size() - historyIndex < history.size()) {
                        currentHistoryLine = (String) history.get(
                                             history.size() - historyIndex);
                        try {
                           this.setValue(currentHistoryLine);
                        } catch (BufferOverflowException ignored) {
                           myIO.bell();
                        }
                     } else {
                        myIO.bell();
                     }
                  } else {
                     myIO.bell();
                  }
                  break;

               case 1002 :
                  // history command (next line)
                  if (!history.isEmpty()) {
                     if (historyIndex > 0) {
                        historyIndex--;
                        // Stepping down from the newest entry to index 0 fails this test, so the
                        // bell rings and the line stays. Only a further press takes the else
                        // branch and clears it.
                        if (history.size() - historyIndex >= 0
                           && history.size() - historyIndex < history.size()) {
                           currentHistoryLine = (String) history.get(
                                                history.size() - historyIndex);
                           try {
                              this.setValue(currentHistoryLine);
                           } catch (BufferOverflowException ignored) {
                              myIO.bell();
                           }
                        } else {
                           myIO.bell();
                        }
                     } else {
                        try {
                           this.setValue("");
                        } catch (BufferOverflowException ignored) {
                           myIO.bell();
                        }
                     }
                  } else {
                     myIO.bell();
                  }
                  break;

               case 1012 :
                  // toggle insert mode
                  setInsertMode(!isInInsertMode());
                  break;

               // Unlike Enter, the typed text is discarded rather than sent to pout; only a line
               // end goes to the command shell.
               case 1307 :
                  // clean up the user input from any streaming data.
                  if(shell.isInShellMode()) {
                     myIO.write(myIO.getEOLString());

                     // clear the buffer ready for a new line
                     buf.clear();
                     cursorPosition = 0;

                     // write a new line to the pout stream
                     pout.write("\r\n".getBytes());

                     // flush the terminal (writes the end of line chars)
                     myIO.flush();

                     // since a full line has been built, pass control to the
                     // command shell
                     shell.waitForExitCode();
                  }
                  break;

               // Closing pout ends this loop. The inactivity timer is cancelled as the loop exits.
               case 1306 :
                  // close the session
                  pout.close();
                  return;

               default :
                  try {
                     handleCharInput(in);
                  } catch (BufferOverflowException boex) {
                     // Buffer full - remember the char
                     setLastRead((char) in);
                  }

                  break;
            }

            // Every key, including cursor and history keys, restarts the inactivity countdown.
            myIO.flush();

            // reset the inactivity timer with every key stroke.
            setInactivityTimeout(this.inactivityTimeout);
         }
      } catch (IOException ioe) {
      } finally {
         inactivityTimer.cancel();
         // Without the inactivity logout the shell ends only with its input, so that is closed
         // as well.
         try {
            pout.close();
         } catch (IOException ioe) {
         }
      } // End try-catch
   }

   /**
    * clear the current screen, for processing the clear command.
    *
    * @throws IOException for any erros encountered with the io streams.
    */
   public void clearScreen() throws IOException {
      myIO.eraseScreen();
      myIO.homeCursor();
      myIO.write(this.getPrompt());
   }

   /**
    * Write a simple string to the screen followed by a new line without showing the prompt
    *
    * @param string the String to be written to the screen.
    */
   public void writelnWithoutPrompt(String string) throws IOException {
      myIO.write(string);
      myIO.write(myIO.getEOLString());
   }
   /**
    * Write a simple string to the screen followed by a new line.
    *
    * @param string the String to be written to the screen.
    */
   public void writeln(String string) throws IOException {
      myIO.write(string);
      myIO.write(myIO.getEOLString());
      myIO.write(this.getPrompt());
   }


   /**
    * Write a simple string to the screen followed by the prompt.
    *
    * @param string the String to be written to the screen.
    */
   public void write(String string) throws IOException {
      myIO.write(string);
      myIO.write(this.getPrompt());
   }

   /**
    * The buffer has been updated, so redraw
    *
    * @throws IOException
    */
   public void draw() throws IOException {
      // lastcurspos is the cursor offset recorded before the current key was handled, so this
      // returns to the start of the input. For example, with "abcd" and the cursor at 2, a
      // backspace leaves "acd" with the cursor at 1: this moves left 2, rewrites "acd", then moves
      // left 3 - 1 = 2.
      myIO.moveLeft(lastcurspos);
      myIO.eraseToEndOfLine();

      if (!maskInput) {
         myIO.write(buf.toString());
      } else {
         for (int i = 0; i < buf.size(); i++) {
            myIO.write(mask);
         }
      }

      if (cursorPosition < buf.size()) {
         myIO.moveLeft(buf.size() - cursorPosition);
      }
   }

   /**
    * Move cursor right
    *
    * @return boolean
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
    * Move cursor left
    *
    * @return boolean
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
    * Is the cursor at the end of the text
    *
    * @return boolean
    */
   private boolean isCursorAtEnd() {
      return cursorPosition == buf.size();
   }

   /**
    * Handle keyed characters and perform the neccessary output
    *
    * @param ch int
    * @throws BufferOverflowException
    * @throws IOException
    */
   private void handleCharInput(int ch) throws BufferOverflowException,
         IOException {

      if (isCursorAtEnd()) {
         append((char) ch);
      } else if (isInInsertMode()) {
         // We're in insert mode. Make sure we can
         try {
            insertCharAt(cursorPosition, (char) ch);
         } catch (BufferOverflowException ex) {
            myIO.bell();
         }
      } else {
         setCharAt(cursorPosition, (char) ch);
      }
   }

   /**
    * Stores size
    */
   private void storeSize() {
      // lastSize is read only by setValue, to know how far to move back before erasing.
      lastSize = buf.size();
   }

   /**
    * The main character buffer
    */
   class CharBuffer {
      private Vector myBuffer;

      private int mySize;

      /**
       * Creates a new instance of CharBuffer
       *
       * @param size int
       */
      public CharBuffer(int size) {
         myBuffer = new Vector(size);
         mySize = size;
      }

      /**
       * Gets the char at the buffer position
       *
       * @param pos int
       * @return char
       * @throws IndexOutOfBoundsException
       */
      public char getCharAt(int pos) throws IndexOutOfBoundsException {
         return ((Character) myBuffer.elementAt(pos)).charValue();
      }

      /**
       * Sets a char at a buffer position
       *
       * @param pos int
       * @param ch char
       * @throws IndexOutOfBoundsException
       */
      public void setCharAt(int pos, char ch) throws IndexOutOfBoundsException {
         myBuffer.setElementAt(new Character(ch), pos);
      }

      /**
       * Insert a char at a buffer position
       *
       * @param pos int
       * @param ch char
       * @throws BufferOverflowException
       * @throws IndexOutOfBoundsException
       */
      public void insertCharAt(int pos, char ch) throws
            BufferOverflowException, IndexOutOfBoundsException {
         myBuffer.insertElementAt(new Character(ch), pos);
      }

      /**
       * Append a char
       *
       * @param aChar char
       * @throws BufferOverflowException
       */
      public void append(char aChar) throws BufferOverflowException {
         myBuffer.addElement(new Character(aChar));
      }

      /**
       * Remove a char at a position
       *
       * @param pos int
       * @throws IndexOutOfBoundsException
       */
      public void removeCharAt(int pos) throws IndexOutOfBoundsException {
         myBuffer.removeElementAt(pos);
      }

      /**
       * Clear all contents
       */
      public void clear() {
         myBuffer.removeAllElements();
      }

      /**
       * Get buffer size
       *
       * @return int
       */
      public int size() {
         return myBuffer.size();
      }

      /**
       * Return buffer as a string
       *
       * @return String
       */
      public String toString() {
         StringBuffer sbuf = new StringBuffer();

         for (int i = 0; i < myBuffer.size(); i++) {
            sbuf.append(((Character) myBuffer.elementAt(i)).charValue());
         }

         return sbuf.toString();
      }

      /**
       * Ensures we have adequate buffer space
       *
       * @param chars int
       * @throws BufferOverflowException
       */
      public void ensureSpace(int chars) throws BufferOverflowException {

         // This is the only place the capacity is enforced, because the Vector itself grows
         // freely. With capacity 79, size 77 and 3 chars requested, it throws.
         if (chars > (mySize - myBuffer.size())) {
            throw new BufferOverflowException();
         }
      }
   }

   TerminalIO getTerminal() {
      return myIO;
   }

   /**
    * Returns the longest common prefix of the given commands, or an empty
    * string if there are none.
    */
   private String getEqualHead(String[] commands) {
      // An empty or null array gives "". For {"show", "shutdown"} the result is "sh": it stops at
      // the first mismatch or at the end of the shortest command.
      if (commands == null || commands.length == 0) {
         return "";
      }
      StringBuffer result = new StringBuffer();
      boolean stopFlag = false;
      for (int i = 0; i < commands[0].length() && !stopFlag; i++) {
         for (int j = 0; j < commands.length && !stopFlag; j++) {
            if (commands[j].length() > i) {
               if (commands[j].charAt(i) != commands[0].charAt(i)) {
                  stopFlag = true;
               }
            } else { // if shorter than commands[0]
               stopFlag = true;
            }
         }
         if (!stopFlag) {
            result.append(commands[0].charAt(i));
         }
      }
      return result.toString();
   }

   /**
    * Returns the shell prompt.
    *
    */
   protected String getPrompt() {
      return shell.getShellPrompt();
   }


   /**
    * Sets the number of seconds of inactivity before a connection is timed out. If the
    * given seconds is 0 or less, there is not timeout.
    */
   public void setInactivityTimeout(long seconds) {
      // cancel any existing timeout task
      if (inactivityTask != null) {
         // A TimerTask cannot be scheduled twice, so the old one is cancelled and a fresh one is
         // created.
         inactivityTask.cancel();
         inactivityTask = null;
      }

      // store the new timeout value
      inactivityTimeout = seconds;

      // If inactivity timeouts are enabled and the timeout value is positive,
      // then create a new timeout task.
      if (inactivityTimeoutEnabled && inactivityTimeout > 0) {
         inactivityTask = new InactivityTimerTask();
         // The timeout is given in seconds and Timer takes milliseconds, so 600 seconds becomes
         // 600000 ms.
         inactivityTimer.schedule(inactivityTask, inactivityTimeout * ONE_SECOND);
      }
   }

   /**
    * Specifies whether or not the inactivity timeout should be enabled. The
    * inactivity task is restarted according to the new setting.
    */
   public void setInactivityTimeoutEnabled(boolean value) {
      inactivityTimeoutEnabled = value;
      // setInactivityTimeout already checks for the status of inactivityTimeoutEnabled,
      // so we can just call it directly here.
      setInactivityTimeout(inactivityTimeout);
   }


   private class InactivityTimerTask extends TimerTask {
      /**
       * This runs on the Timer's thread, not on the input thread.
       */
      public void run() {
         // shutdown the session
         shell.logout("You have been logged out of CommandCenter due to inactivity timeout.", "UserInactivityTimeout");
      }
   }
}
