package com.cydavik.cc.bl.util.log;

import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Log Utility class. This is an abstract base class with
 * common methods for log utility classes, that are used
 * for internationalized logging. <br>
 * Subclasses are required to provide the public non-final
 * fields used as keys to log messages.
 */
public abstract class LogUtil {

	/**
	 * Flag to enable/disable verbose log messages. 
	 */
	public static final boolean LU_SLOG_DEBUG = SLog.isEnabled();

	/**
	 * Flag to enable/disable enhanced logging messages. 
	 */
	public static final boolean LU_DUMP_INVOCATION = false;

	/**
	 * Flag to enable/disable enhanced logging messages. 
	 */
	public static final boolean LU_BOLD = false;

	/**
	 * The SLog handle.
	 */
	protected static SLog sLog = SLog.getInstance();

	/**
	 * The base bundle name. This will always be used by this method 
	 * to access the localized properties contents.
	 */
	private static final String BUNDLE_NAME = "com.cydavik.cc.bl.util.CommandCenterJbossMessages";

	/**
	 * The LOCALE key to be used when retrieving the locale object from the MDC.
	 */
	private static final String LOCALE_KEY = "USER_LOCALE";

	/**
	 * The strings around the messages when enhanced output is enabled.
	 */
	private static final String MSG_START = "\033[1;31m";
	/**
	 * These are ANSI terminal escape sequences for bold red text and for reset.
	 */
	private static final String MSG_END = "\033[0m";

	/**
	 * The prefixes for the stack message.
	 */
	private static final String STR_LEFT_PAR = ":\n[ ";
	private static final String STR_CENTER = " : ";
	private static final String STR_RIGHT_PAR = " ] ";

	/**
	 * The index to use when looking for the message in the stack 
	 * trace element array.
	 */
	private static final int STACK_TRACE_INDEX = 2;

	/**
	 * The handle for the resource bundle. This might be null.
	 */
	private ResourceBundle resources;

	/**
	 * The locale of the currently used resource bundle.
	 */
	private Locale locale;
	
	/**
	 * The list of keys for the properties file.
	 */
	private String[] keys;

	/**
	 * Local cache of messages to avoid undue overhead.
	 */
	private String[] cache;

	/**
	 * The handle for the logger. The log method will use this
	 * to actually generate the log message.
	 */
	private Logger logger;

	/**
	 * Throwable used for creating the stack trace.
	 */
	private final Throwable tracer = new Throwable();


	/**
	 * Protected constructor. The constructor will be called
	 * only from derived classes.
	 * 
	 * @param logger The instantiated logger for this class to use.
	 * @throws IllegalArgumentException If the logger is null.
	 */
	protected LogUtil(Logger logger) throws IllegalArgumentException {
		if (logger == null) {
			throw new IllegalArgumentException("Invalid logger !");
		} else {
			this.logger = logger;
		}
	}


	/**
	 * Introspects the subclass and initializes its public fields 
	 * to internal index values.
	 */
	protected final void introspect(LogUtil obj) {
		// Get the list of fields, skipping the final ones
		Field[] fields = obj.getClass().getFields();
		// Only public fields are seen, including inherited ones; final fields are left out so the
		// constant flags are not renumbered.
		ArrayList fieldList = new ArrayList(fields.length);
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			if (shouldUseField(f)) {
				fieldList.add(f);
			}
		}

		// Setup arrays for keys and cache
		int size = fieldList.size();
		keys = new String[size];
		cache = new String[size];

		int pos = 0;
		for (Iterator it = fieldList.iterator(); it.hasNext(); ) {
			Field f = (Field) it.next();
			try {
				// Each field is set to its position, which is then the index used by
				// getMessageByID. A field that cannot be set as an int is skipped without taking a
				// position, so keys and cache may keep trailing null slots.
				f.setInt(obj, pos);
			} catch (Exception e) {
				continue;
			}
			String formatted = formatField(f);
			keys[pos] = formatted;
			pos++;
		}
	}


	/**
	 * The rule for generating the Key from a field. Returns
	 * a property key for one field. The default is <br>
	 *    messagePrefix.fieldName<br>
	 * The class should override it if a different set of 
	 * rules should apply.
	 * 
	 * @param f The field to generate the key for.
	 * @return The generated key
	 */
	protected String formatField(Field f) {
		StringBuffer ret = new StringBuffer();
		// For a prefix "x" and a field "FOO", the key is "x.FOO".
		ret.append(getMessagePrefix()).append('.').append(f.getName());
		return ret.toString();
	}


	/**
	 * The rule for the class to determine if a field 
	 * should be set or ignored by the introspection.
	 * The rule used is to ignore fields with modifier
	 * final.
	 * 
	 * @param f The field to check
	 * @return true if the field should be used, false otherwise.
	 */
	protected boolean shouldUseField(Field f) {
		return !Modifier.isFinal(f.getModifiers());
	}


	/**
	 * Returns the message decorated with the class and line
	 * of origin taken from the stack element.
	 * 
	 * @param el The stack element containing the call.
	 * @param message The message to be printed.
	 * @return The filled message, with class and line info inside.
	 */
	protected String getStackTraceDecoratedMessage (StackTraceElement el, String message) {
		StringBuffer buf = new StringBuffer();

		String className = el.getClassName();
		int dotPos = className.lastIndexOf('.');
		// A name that ends in a dot is kept whole, since stripping it would leave nothing.
		if ((dotPos != -1) && (dotPos != className.length()-1)) {
			// Strip away the package name, leaving the class only
			className = className.substring(dotPos +1);
		}
		buf.append(STR_LEFT_PAR).append(className).
		append(STR_CENTER).append(el.getLineNumber()).
		append(STR_RIGHT_PAR);

		buf.append(message);

		return buf.toString();
	}


	/**
	 * Returns the prefix used for the property keys of
	 * the messages of this class.
	 */
	protected abstract String getMessagePrefix();


	/**
	 * Method to retrieve the locale from the MDC.
	 */
	private Locale getLocale() {
		Object loc = MDC.get(LOCALE_KEY);
		// Without a Locale in the MDC, US is used and then stored so that later calls on this
		// thread find it.
		if ((loc == null) || (!(loc instanceof Locale))) {
			loc = Locale.US;
			MDC.put(LOCALE_KEY, loc);
		}
		return (Locale) loc;
	}


	/**
	 * Loads the resource bundle for the current locale. If the resource 
	 * bundle does not exist for this locale, or any other error occurs, 
	 * the field shall remain <code>null</code>.
	 */
	private void loadResourceBundle() {
		try {
			resources = ResourceBundle.getBundle(BUNDLE_NAME, getLocale(), CommandCenterCoreMessages.class.getClassLoader());
		} catch (Exception ex) {
			// Something went wrong. Try to create the bundle from the
			// resource with the base name instead.
			try {
				// getResourceAsStream resolves this dotted name relative to the class's package,
				// because the name does not start with "/".
				InputStream in = CommandCenterCoreMessages.class.getResourceAsStream(BUNDLE_NAME);
				if (in != null) {
					resources = new PropertyResourceBundle(in);
				} else {
					resources = null;
				}
			} catch (Exception ex2) {
				resources = null;
			}
		}
	}


	public String getFormattedMessageByID(int id, Object[] params) {
		return MessageFormat.format(getMessageByID(id),
				params);
	}

	public String getMessageByID(int id) {
		Locale current = getLocale();
		// The bundle is reloaded whenever the thread's locale changes, or after a failed load, so
		// a missing bundle is looked for again on every call.
		if ((!current.equals(locale)) || (resources == null)) {
			locale = current;
			loadResourceBundle();
			// Reset the cache for the new resource bundle
			cache = new String [cache.length];
		}

		String message = null;
		// An id outside the range assigned by introspect throws ArrayIndexOutOfBoundsException;
		// calling before introspect fails because cache is still null.
		if (cache[id] != null) {
			message = cache[id];
		} else {
			if (resources != null) {
				// Using error tagging
				try {
					message = resources.getString(keys[id]);
					cache[id] = message;
				} catch (Exception e) {
					StringBuffer buf = new StringBuffer();
					// A key that is missing is shown wrapped in exclamation marks and is not
					// cached, so it is looked up again next time.
					buf.append('!').append(keys[id]).append('!');
					return buf.toString();
				}
			}
		}

		// When no bundle is available at all, the result is null.
		return message;
	}


	public void log(Level level, int id) {
		if (logger.isEnabledFor(level)) {
			logger.log(level, getMessageByID(id));
		}
	}


	public void log(Level level, int id, Throwable ex) {
		if (logger.isEnabledFor(level)) {
			logger.log(level, getMessageByID(id), ex);
		}
	}


	public void log(Level level, int id, Object[] params) {
		// This overload skips the level check, so the message is always formatted even when the
		// level is disabled.
		logger.log(level, MessageFormat.format(getMessageByID(id), params));
	}


	public void log(Level level, int id, Throwable ex, Object[] params) {
		logger.log(level, MessageFormat.format(getMessageByID(id), params), ex);
	}


	public void debug(int id) {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.log(Level.DEBUG, getMessageByID(id));
		}
	}

	public void debug(Object o) {
		logger.log(Level.DEBUG, o);
	}

	public void debug(Object o, Throwable th) {
		logger.log(Level.DEBUG, o, th);
	}


	public void debug(Throwable ex) {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.log(Level.DEBUG, null, ex);
		}
	}


	public void debug(int id, Throwable ex) {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.log(Level.DEBUG, getMessageByID(id), ex);
		}
	}


	public void debug(int id, Object[] params) {
		logger.log(Level.DEBUG, MessageFormat.format(getMessageByID(id), params));
	}


	public void debug(int id, Throwable ex, Object[] params) {
		logger.log(Level.DEBUG, MessageFormat.format(getMessageByID(id), params), ex);
	}


	public void info(int id) {
		if (logger.isEnabledFor(Level.INFO)) {
			logger.log(Level.INFO, getMessageByID(id));
		}
	}


	public void info(Throwable ex) {
		if (logger.isEnabledFor(Level.INFO)) {
			logger.log(Level.INFO, null, ex);
		}
	}


	public void info(int id, Throwable ex) {
		if (logger.isEnabledFor(Level.INFO)) {
			logger.log(Level.INFO, getMessageByID(id), ex);
		}
	}


	public void info(int id, Object[] params) {
		logger.log(Level.INFO, MessageFormat.format(getMessageByID(id), params));
	}


	public void info(int id, Throwable ex, Object[] params) {
		logger.log(Level.INFO, MessageFormat.format(getMessageByID(id), params), ex);
	}


	public void warn(Object o) {
		if (logger.isEnabledFor(Level.WARN)) {
			logger.log(Level.WARN, o);
		}
	}

	public void warn(int id) {
		if (logger.isEnabledFor(Level.WARN)) {
			logger.log(Level.WARN, getMessageByID(id));
		}
	}


	public void warn(Throwable ex) {
		if (logger.isEnabledFor(Level.WARN)) {
			logger.log(Level.WARN, null, ex);
		}
	}


	public void warn(int id, Throwable ex) {
		if (logger.isEnabledFor(Level.WARN)) {
			logger.log(Level.WARN, getMessageByID(id), ex);
		}
	}


	public void warn(int id, Object[] params) {
		logger.log(Level.WARN, MessageFormat.format(getMessageByID(id), params));
	}


	public void warn(int id, Throwable ex, Object[] params) {
		logger.log(Level.WARN, MessageFormat.format(getMessageByID(id), params), ex);
	}

	public void error(int id) {
		if (logger.isEnabledFor(Level.ERROR)) {
			logger.log(Level.ERROR, getMessageByID(id));
		}
	}

	public void error(Throwable ex) {
		if (logger.isEnabledFor(Level.ERROR)) {
			logger.log(Level.ERROR, null, ex);
		}
	}


	public void error(int id, Throwable ex) {
		if (logger.isEnabledFor(Level.ERROR)) {
			logger.log(Level.ERROR, getMessageByID(id), ex);
		}
	}


	public void error(int id, Object[] params) {
		logger.log(Level.ERROR, MessageFormat.format(getMessageByID(id), params));
	}


	public void error(int id, Throwable ex, Object[] params) {
		logger.log(Level.ERROR, MessageFormat.format(getMessageByID(id), params), ex);
	}


	public boolean isEnabledFor(Level level) {
		return logger.isEnabledFor(level);
	}


	public static void slog(Object source, String message) {
		sLog.log(source, message);
	}

}
