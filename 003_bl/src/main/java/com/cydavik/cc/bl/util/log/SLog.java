/*
 * Writes debug text for each object's runtime class to a per-class file, a global file and
 * optionally the console, all under one lazily created singleton. At class load the constructor
 * reads slog.properties and takes out the control keys for debug, console, directory, global file
 * name and prefix. Every key that remains is treated as a class name mapped to a file name. log
 * then looks up the caller's class, opens and caches one appending writer per file name, and
 * writes the same line to each enabled sink. isEnabled only reports the debug switch; log itself
 * never checks it.
 */
package com.cydavik.cc.bl.util.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

class SLog
{
    private final static String DEBUG_S = "slog.debug";
    private final static String CONSOLE_S = "slog.console";
    private final static String LOGDIR_S = "slog.dir";
    private final static String LOGFILE_S = "slog.global";
    private final static String FRONT_S = "slog.front";
    private final static String SLOG_PROPERTIES = "slog.properties";

    /**
     * Static flags, but they are set by the instance constructor through loadProperties.
     */
    private static boolean DEBUG = false;
    private static boolean CONSOLE = false;

    private Hashtable loggers;
    private Hashtable files;
    private PrintWriter globalLog;
    private Properties settings;
    private String logDir;
    private String logFile;
    private String front;

    private final static String SLOG_LOG_DIR = "/tmp/log/silly";
    private final static String SLOG_LOG_NAME = "sillylog.log";
    /**
     * Declared after DEBUG and CONSOLE, so their false initializers run first and the values
     * loaded by this constructor stick. Declared above them, both would be reset to false after
     * loading.
     */
    private static SLog instance = new SLog();

    private SLog()
    {
        // Must run before the File objects below, because it sets logDir and logFile.
        loadProperties();
        loggers = new Hashtable();
        File dir = new File(logDir);
        dir.mkdirs();
        File f = new File(logDir + "/" + logFile);
        try
        {
            f.createNewFile();
            globalLog = new PrintWriter(new BufferedOutputStream(new FileOutputStream(f, true)));
        } catch (IOException e)
        {
            // A null global writer makes log skip the global file, for example when the directory
            // could not be created.
            globalLog = null;
        }
    }

    private void loadProperties()
    {
        files = new Hashtable();
        settings = new Properties();

        // A relative name, so the file is looked up in this class's own package on the classpath.
        // If it is absent or fails to load, the defaults below apply.
        InputStream in = SLog.class.getResourceAsStream(SLOG_PROPERTIES);
        if (in != null)
        {
            try
            {
                settings.load(in);
            } catch (IOException e)
            {
                in = null;
            }
        }
		// check for debug switch
        DEBUG = Boolean.valueOf(settings.getProperty(DEBUG_S, Boolean.FALSE.toString())).booleanValue();
        // Each control key is removed after being read so that the loop below copies only
        // class-name-to-file mappings into files.
        settings.remove(DEBUG_S);

		CONSOLE = Boolean.valueOf(settings.getProperty(CONSOLE_S, Boolean.FALSE.toString())).booleanValue();
        settings.remove(CONSOLE_S);

        // directory for log location
        logDir = settings.getProperty(LOGDIR_S, SLOG_LOG_DIR);
        settings.remove(LOGDIR_S);
        logFile = settings.getProperty(LOGFILE_S, SLOG_LOG_NAME);
        settings.remove(LOGFILE_S);
        // Defaults to an empty string rather than null, so the null checks in log always take the
        // prefixed branch. With no slog.front setting, "hello" prints as " hello".
        front = settings.getProperty(FRONT_S, "");
        settings.remove(FRONT_S);

        // populate the hashtable with the values
        for (Iterator it = settings.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            files.put(entry.getKey(), entry.getValue());
        }
    }

    public static SLog getInstance()
    {
        return instance;
    }

    public void log(Object o, String message)
    {
        // Keyed by the exact runtime class name, so a subclass needs its own entry. Classes that
        // map to the same file name share one writer.
        String fName = (String) files.get(o.getClass().getName());
        if (fName == null)
        {
			// check whether we need to print to the console
			if (CONSOLE)
			{
				if (front != null)
				{
		            System.out.println(front + " " + message);
				}
				else
				{
		            System.out.println(message);
				}
			}
            // Unmapped classes never reach the global file, only the console when enabled.
            return;
        }

        // Writers are cached by file name, not class name, so the file is opened once and then
        // reused.
        PrintWriter logWriter = (PrintWriter) loggers.get(fName);
        try
        {
            if (logWriter == null)
            {
                File f = new File(logDir + "/" + fName);
                f.createNewFile();
                logWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(f, true)));
                loggers.put(fName, logWriter);
            }
        } catch (Exception ex)
        {
            // A failed open is not cached, so the next call for the same file tries again.
            ex.printStackTrace();
        }

		// print out to global debug file (normally /tmp/log/...) and debug console.
        if (logWriter != null)
        {
            // Flushing after every line keeps the files current even though finalize may never
            // run.
            logWriter.println(message);
            logWriter.flush();
        }

        if (globalLog != null)
        {
            globalLog.println(message);
            globalLog.flush();
        }

        if (CONSOLE)
        {
			// a string name that will be prefixed to every log record.
			if (front != null)
			{
	            System.out.println(front + " " + message);
			}
			else
			{
	            System.out.println(message);
			}
        }
    }

    public static boolean isEnabled()
    {
        // Callers must check this themselves before calling log.
        return DEBUG;
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        // Closes every cached per-file writer and the global writer.
        for (Iterator it = loggers.values().iterator(); it.hasNext();)
        {
            PrintWriter pw = (PrintWriter) it.next();
            if (pw != null)
            {
                pw.close();
            }
        }
        if (globalLog != null)
        {
            globalLog.close();
        }
    }
}
