package com.cydavik.cc.ui.utils.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 *	Class to print the debug messages. A message or exception will be printed to
 *	default <code>LoggerListener</code>. <p> 
 */

public class Logger {

	private static boolean DEBUG = false;
	private static boolean init = false;
	private List lstListeners;
	private DefaultLoggerListener consoleListener;
	
	
	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss z");

	private static final String ERROR = ":[Error]:";

    public Logger() {
        // The static init flag makes the debug setup run only for the first Logger built; later
        // instances reuse the static DEBUG value.
        if(!init) {
            init = true;
            
            String debugFlag = System.getProperty("CCDebug");
            // The system property wins; the environment variable is read only when the property is
            // missing or empty.
            if(debugFlag == null || debugFlag.length() == 0){
                debugFlag = System.getenv("CCDebug");
            }
            if (debugFlag != null) {
                if (debugFlag.equalsIgnoreCase("true")) {
                    DEBUG = true;
                } else {
                    try {
                        // A number that does not parse, or is below 1, leaves DEBUG false; the
                        // exception is swallowed on purpose so logging setup never stops startup.
                        int level = Integer.parseInt(debugFlag);
                        if (level >= 1) {
                            DEBUG = true;
                            System.out.println("CC-SG Client debug log saves to "
                                            + System.getProperty("java.io.tmpdir")
                                            + File.separator + "CCClient.log");
                            File f = new File(System.getProperty("java.io.tmpdir"),
                                            "CCClient.log");
                            // Rather than rotating, the log is deleted once it grows past 10 MB
                            // (10485760 bytes), and a new file then starts in append mode.
                            if (f.length() > 10 * 1024 * 1024) {
                                f.delete();
                            }
                            PrintStream fileOut = new PrintStream(
                                            new FileOutputStream(f, true));
                            // Then redirect System.out and System.err to fileOut
                            System.setOut(fileOut);
                            // From here on, all console output in the process, stack traces
                            // included, goes to the log file.
                            System.setErr(fileOut);
    
                            System.out.println(DATE_FORMATTER.format(new Date()) + ": "
                                            + "CC-SG client started.");
                            System.out.println("Java home :"
                                            + System.getProperty("java.home"));
                            System.out.println("Java version :"
                                            + System.getProperty("java.runtime.version"));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
		lstListeners = new ArrayList();
		
		// printDebug always writes to this console listener only; listeners added later are
		// reached through printLog and debugException/debugString.
		consoleListener = new DefaultLoggerListener();
		lstListeners.add(consoleListener);
	}
	
	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}
	
	public void printDebug(Throwable th) {
		// In debug mode the full stack trace is printed; otherwise only a timestamped one-line
		// message, which may read "null" if the throwable has no message.
		if( DEBUG ) {
			consoleListener.printException( th );
		}  
		else {
			String formattedErrorMessage = 
		        DATE_FORMATTER.format(new java.util.Date()) + ERROR + th.getMessage();
		    consoleListener.printString( formattedErrorMessage );
		}
	}
	
	/**
	 * Plain messages are dropped entirely unless DEBUG is on.
	 */
	public void printDebug(String text) {
		if( DEBUG ) {
			String formattedMessage =
				DATE_FORMATTER.format(new java.util.Date()) + ": " + text;
			consoleListener.printString(formattedMessage);
		}
            
	}
	
	public void printLog(Throwable th) {
		debugException(th);
	}
	
    public void printLog(String text) {
    	debugString(text);
    }
    
	/**
	 * Add a debug listener to this component.  Each debug listener should 
	 * only be added once.  If a debug listener of the same class instance is
	 * added again then it will be replaced by the new one.
	 * @param dl New debug listener
	 */
	public void addDebugListener(LoggerListener dl) {
		synchronized(lstListeners) {
			LoggerListener remove = null;
			
			Iterator ite = lstListeners.iterator();
			while(ite.hasNext()) {
				LoggerListener li = (LoggerListener)ite.next();
				
				// Listeners are matched by class, not identity, so at most one listener per class
				// is kept and the newest one replaces the older.
				if(li.getClass().equals(dl.getClass())) {
					remove = li;
					break;
				}
			}
			
			if(remove!=null)
				lstListeners.remove(remove);
						
			lstListeners.add(dl);
		}
	}
	
	/**
	 * Remove a debug listener from this compnent
	 * @param dl Debug Listener to remove
	 */
	public void removeDebugListener(LoggerListener dl) {
		synchronized(lstListeners) {
			lstListeners.remove(dl);
		}
	}
	
	/**
	 * Print an exception/warning/error message to all debug listeners
	 * @param th
	 */
	public void debugException(Throwable th) {
		// Holding the list lock while calling listeners keeps add and remove calls from changing
		// the list mid-iteration.
		synchronized(lstListeners) {
			Iterator ite = lstListeners.iterator();
			while(ite.hasNext()) {
				LoggerListener dl = (LoggerListener)ite.next();
				dl.printException(th);
			}
		}
	}
	
	/**
	 *  Print a debug message to all debug listeners
	 * @param text
	 */
	public void debugString(String text) {
		synchronized(lstListeners) {
			Iterator ite = lstListeners.iterator();
			while(ite.hasNext()) {
				LoggerListener dl = (LoggerListener)ite.next();
				dl.printString(text);
			}
		}
	}
}
