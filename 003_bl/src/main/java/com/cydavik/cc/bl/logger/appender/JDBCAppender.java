package com.cydavik.cc.bl.logger.appender;

import com.cydavik.cc.bl.logger.layout.ExtendedPatternLayout;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A Appender that writes logging event to a database. 
 * It has following limitations:
 *  - logging events must be of String type,
 *  - prepared Sql statement is used,
 *  - batch execution can be used,
 *  - buffer watchdog can be used. 
 *
 */
public class JDBCAppender extends AppenderSkeleton implements Appender, Lockable {
	
	/**
	 * the database url, the format depends on the
	 * jdbc driver you use.
	 */
	protected String databaseURL = "jdbc:odbc:myDB";
	
	/**
	 * the database user name
	 */
	protected String databaseUser = "me";
	
	/**
	 * the database user password
	 */
	protected String databasePassword = "mypassword";
	
	/**
	 * an sql statement (or Prepared Statement)
	 * The events are inserted in the database according
	 * to the statement.
	 */
	protected String sql;
	
	/**
	 * a string with sql query parameters in a format "% .." layout patterns,
	 * delimited with ',' or ';'.
	 */
	protected String sqlParams;
	
	/**
	 * a string with type names of sql query parameters, 
	 * delimited with ',' or ';'
	 */
	protected String sqlParamsTypes;
	
	/**
	 * a delimiter used in the above strings.
	 * By default only ',' and ';' are delimiters.
	 */
	protected String sqlParamsDelimiter = ",;";
	
	/**
	 * tokenized sql parameters. initially 'sqlParams' is tokenized and
	 * the tokens are stored here. So a String with '%d,%p' layout will result
	 * in array of Strings of ['%d', '%p'];
	 */
	protected String [] tokenizedSqlParams;
	
	/**
	 * tokenized sql parameter types. initially 'sqlParamsTypes' is tokenized and
	 * the tokens are stored here.
	 */
	protected String [] tokenizedSqlParamsTypes;
	
	/**
	 * If Appender is locked, the buffer is not flushed 
	 */
	protected boolean locked = false;
	
	/**
	 * Use the buffer - flush after that many entries added. set to 1 to stop using the buffer. 
	 * If set to 0 or less, each event is stored in the database immediately.
	 */
	protected int bufferSize = 1;
	
	/**
	 * Time, in seconds, when JDBCAppenderBufferWatchdog writes the JDBCAppender logging events buffer into the database
	 * default is 0 - not using watchdog.
	 */
	protected int autoFlushSeconds = 0;
	
	/**
	 * db connection itself - reconnection is made if necessary
	 */
	protected Connection connection = null;
	
	/**
	 * a buffer for formatted events waiting to be stored
	 */
	protected ArrayList buffer;
	
	/**
	 * a watchdog for the buffer
	 */
	private JDBCAppenderBufferWatchdog bufferWatchdog;
	
	/**
	 * sql params layout. It is shared between params; its conversion
	 * pattern is changed for each parameter before formatting.
	 */
	protected ExtendedPatternLayout sqlParamsLayout = new ExtendedPatternLayout();
	
	/**
	 * to create the object
	 */
	public JDBCAppender() {
		super();
		locked = false;
	}
	
	/**
	 * on activation create the buffer and a potential watchdog. 
	 * Also tokenize the sql parameters.
	 */
	public synchronized void activateOptions() {
		// Replacing the buffer on reactivation drops any events still queued from the previous
		// configuration.
		buffer = new ArrayList();
		
		// The old watchdog is stopped before a new one is started, so a reconfigured appender
		// never keeps two threads flushing.
		if (bufferWatchdog != null) {
			try {
				bufferWatchdog.interrupt();
				bufferWatchdog = null;
			} catch (Exception ex) {
				// Do nothing
			}
		}
		
		if (autoFlushSeconds > 0) {
			bufferWatchdog = new JDBCAppenderBufferWatchdog(this, autoFlushSeconds);
			bufferWatchdog.start();
		}
		
		// The tokenizers only tokenize while the arrays are null, so changed params or types are
		// not picked up by a later activation. sqlParams and sqlParamsTypes must be set
		// beforehand, or the tokenizer receives null.
		tokenizedSqlParams = getTokenizedSqlParams();
		tokenizedSqlParamsTypes = getTokenizedSqlParamsTypes();
		
		// The connection is dropped so that the next write reconnects with the current URL, user
		// and password.
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception ex) {
				// Do nothing
			}
		}
		connection = null;
	}
	
	/**
	 * Add the logging event to the buffer. If buffer size is reached,
	 * flush the buffer to the database. If buffer size is set to 1,
	 * the events is flushed into the database immediately.
	 */
	public void append(LoggingEvent event) {
		if (bufferSize > 0) {
			synchronized(this) {
				// Each event is formatted into one string per tokenized parameter, so the stored
				// row holds plain strings and the event is not needed again at flush time. For
				// "%d,%p" this yields a two-element array.
				final String[] params = new String[tokenizedSqlParams.length];
				for (int i = 0; i < tokenizedSqlParams.length; i++) {
					// The layout is shared, so its pattern must be set before every format call;
					// the synchronized block keeps another thread from switching the pattern
					// between these two lines.
					sqlParamsLayout.setConversionPattern(tokenizedSqlParams[i]);
					params[i] = sqlParamsLayout.format(event);
				}
				buffer.add(params);
			}
			
			// The size check and the flush happen outside the lock taken above; flushBuffer takes
			// the lock itself. A buffer of 1 therefore writes every event at once.
			if (buffer.size() >= bufferSize) {
				flushBuffer();
			}
		} else {
			// With a buffer size of 0 or less the event still passes through the buffer, so
			// anything already queued is written first, in order.
			storeLoggingEventInDB(event);
		}
		
	}
	
	/**
	 * Flush events to the database immediately
	 * @param event 
	 */
	protected synchronized void storeLoggingEventInDB(LoggingEvent event) {
		final String[] params = new String[tokenizedSqlParams.length];
		for (int i = 0; i < tokenizedSqlParams.length; i++) {
			sqlParamsLayout.setConversionPattern(tokenizedSqlParams[i]);
			params[i] = sqlParamsLayout.format(event);
		}
		
		buffer.add(params);
		flushBuffer();
	}
	
	/**
	 * Store the params of one logging event in the database
	 * @param params - array of logging event params as Strings (log4j messages)
	 */
	protected synchronized void storeLoggingEventInDB(String[] params) {
		PreparedStatement statement = null;
		SQLException ex = null;
		
		// One statement is prepared and closed for each row, so a failure only affects the row
		// being written.
		try {
			makeConnection();
			statement = connection.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				// position starts with 1, i starts with 0 ...
				setStatementParameter(statement, i + 1, params[i], i);
			}
			statement.executeUpdate();
			
		}
		catch(SQLException e) {
			errorHandler.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.appender.JDBCAppender.LOG_ERROR_EXECUTING_SQL", new String[]{ sql }), e, ErrorCode.GENERIC_FAILURE);
			ex = e;
		}
		finally {
			if (statement != null) {
				try  { 
					statement.close(); 
				} catch  (SQLException e) {
				}
			}
			
			// The connection is closed only after a failure, which makes the next makeConnection
			// open a fresh one. After a success it stays open for reuse.
			if (ex != null && connection != null) {
				// DISCONNECT from DB to avoid Connection leak
				try {
					connection.close();
				}
				catch( SQLException e ) {}
				connection = null;
			}
		}
	}
	
	/**
	 * Reopen the connection to the db if necessary
	 * @throws SQLException
	 */
	protected synchronized void makeConnection() throws SQLException {
		// Default driver (if not specified) is the ODBCDriver
		if (!DriverManager.getDrivers().hasMoreElements()) {
			setDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		}
		
		if (connection == null) {
			connection = DriverManager.getConnection(databaseURL, databaseUser, databasePassword);
			// Auto-commit is on because every row is committed on its own and no explicit commit
			// is ever issued.
			connection.setAutoCommit(true);
			connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		}
	}
	
	/**
	 * Close this JDBCAppender. Closing releases all resources used by the Appender.
	 */
	public void close() {
		// Queued events are written before the connection is closed; flushBuffer reconnects if
		// needed.
		flushBuffer();
		try {
			if (connection != null && !connection.isClosed()) {
				connection.close();
				connection = null;
			}
		} catch(SQLException e) {
			errorHandler.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.appender.JDBCAppender.LOG_ERROR_CLOSING_CONNECTION"), e, ErrorCode.GENERIC_FAILURE);
		}
		
		if (bufferWatchdog != null) {
			try {
				bufferWatchdog.interrupt();
				bufferWatchdog = null;
			} catch (Exception ex) {
				// Do Nothing
			}
		}
	}
	
	/**
	 * Flush the buffer
	 */
	protected synchronized void flushBuffer() {
		// while the appender is locked, buffered events are discarded instead of stored
		if (locked) {
			buffer.clear();
			return;
		} else {
			// Rows are removed from the front, so they are written in the order the events
			// arrived. A row that fails to store is still removed and is not retried.
			while (buffer.size() > 0) {
				final String [] params = (String[]) buffer.remove(0);
				storeLoggingEventInDB(params);
			}
		}
	}
	
	/**
	 * Finalise this JDBCAppender
	 */
	public void finalize() {
		// close() flushes the buffer, so any events still queued are written when the object is
		// finalized.
		try { close(); } catch (Exception ex) {}
	}
	
	/**
	 * Return false, since no layout is needed.
	 */
	public boolean requiresLayout() {
		// Each parameter is formatted by sqlParamsLayout rather than by the appender's own layout.
		return false;
	}
	
	/**
	 * Set the base sql statement
	 * @param sql
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}
	
	/**
	 * @return sql form which prepared statements are made
	 */
	public String getSql() {
		return sql;
	}
	
	/**
	 * Set the Username to be used to log into the database
	 * @param user
	 */
	public void setUser(String user) {
		this.databaseUser = user;
	}
	
	/**
	 * Set the URL of the database
	 * @param url
	 */
	public void setURL(String url) {
		this.databaseURL = url;
	}
	
	/**
	 * Set the Password to be used to log into the database
	 * @param password
	 */
	public void setPassword(String password) {
		this.databasePassword = password;
	}
	
	/**
	 * Set the Buffer Size - periodically flush the buffer. If set to 1 the buffer is not used.
	 * @param newBufferSize
	 */
	public void setBufferSize(int newBufferSize) {
		this.bufferSize = newBufferSize;
	}
	
	/**
	 * Get the username.
	 * @return
	 */
	public String getUser() {
		return databaseUser;
	}
	
	/**
	 * Get the URL of the database
	 * @return
	 */
	public String getURL() {
		return databaseURL;
	}
	
	/**
	 * Get the Password to be used to log into the database
	 * @return
	 */
	public String getPassword() {
		return databasePassword;
	}
	
	/**
	 * Get the Buffer Size
	 * @return
	 */
	public int getBufferSize() {
		return bufferSize;
	}
	
	/**
	 * Set the driver class 
	 * @param driverClass
	 */
	public void setDriver(String driverClass) {
		try {
			Class.forName(driverClass.trim());
		} catch (Exception e) {
			errorHandler.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.appender.JDBCAppender.LOG_FAILED_TO_LOAD_DRIVER"), e, ErrorCode.GENERIC_FAILURE);
		}
	}
	
	/**
	 * Get the sql params. It has the same syntax as Layout Patterns.
	 * @return
	 */
	public String getSqlParams() {
		return sqlParams;
	}
	
	/**
	 * Set the sql params. It must have the same syntax as Layout Patterns.
	 * Example: "'%d','%-5p','Message: [%m]'"
	 * @param sqlParams
	 */
	public void setSqlParams(String sqlParams) {
		this.sqlParams = sqlParams;
	}
	
	/**
	 * Get the sql params types
	 * @return
	 */
	public String getSqlParamsTypes() {
		return sqlParamsTypes;
	}
	
	/**
	 * Sets the SQL params types.
	 * This is used 'beforehand' for each parameter in 'sqlParams' param.
	 * 
	 * Accepted values are:
	 * ARRAY
	 * BIGINT
	 * BINARY
	 * BIT
	 * BLOB
	 * BOOLEAN
	 * CHAR
	 * CLOB
	 * DATALINK
	 * DATE
	 * DECIMAL
	 * DISTINCT
	 * DOUBLE
	 * FLOAT
	 * INTEGER
	 * JAVA_OBJECT
	 * LONGVARBINARY
	 * LONGVARCHAR
	 * NULL
	 * NUMERIC
	 * OTHER
	 * REAL
	 * REF
	 * SMALLINT
	 * STRUCT
	 * TIME
	 * TIMESTAMP
	 * TINYINT
	 * VARBINARY
	 * VARCHAR
	 * 
	 * The following type names are accepted as well: 
	 * String, java.lang.String
	 * java.sql.Time
	 * java.util.Date, java.sql.Date, java.sql.Timestamp
	 * Any other value is set as a string.
	 * 
	 * @param sqlParamsTypes
	 */
	public void setSqlParamsTypes(String sqlParamsTypes) {
		this.sqlParamsTypes = sqlParamsTypes;
	}
	
	/**
	 * The string used to delimit sql parameters in string
	 * returned by 'getSqlParams()'
	 * @return
	 */
	public String getSqlParamsDelimiter() {
		return sqlParamsDelimiter;
	}
	
	/**
	 * Set the string used as delimiter for sql parameters
	 * returned by 'getSqlParams()'
	 * @param sqlParamsDelimiter
	 */
	public void setSqlParamsDelimiter(String sqlParamsDelimiter) {
		this.sqlParamsDelimiter = sqlParamsDelimiter;
	}
	
	/**
	 * On first call, tokenize the sql parameters 
	 * by the use of sqlParamsDelimiter string.
	 * On next calls only return
	 * @return
	 */
	protected synchronized String [] getTokenizedSqlParams() {
		if (tokenizedSqlParams == null) {
			// With the default delimiter, "%d,%p;%m" becomes ["%d", "%p", "%m"]. Empty tokens are
			// skipped, so ",," yields no empty parameter and the positions shift.
			StringTokenizer st = new StringTokenizer(sqlParams, sqlParamsDelimiter);
			
			tokenizedSqlParams = new String[st.countTokens()];
			for (int i = 0; st.hasMoreTokens(); i++) {
				tokenizedSqlParams[i] = st.nextToken();
			}
			
		}
		return tokenizedSqlParams;
	}
	
	/**
	 * On first call, tokenize the sql parameter types 
	 * by the use of sqlParamsDelimiter string.
	 * On next calls only return
	 * @return
	 */
	protected synchronized String [] getTokenizedSqlParamsTypes() {
		if (tokenizedSqlParamsTypes == null) {
			
			// This array must line up with tokenizedSqlParams by index. A type list that is
			// shorter leaves the extra parameters without a type, and they are then set as
			// strings.
			StringTokenizer st = new StringTokenizer(sqlParamsTypes, sqlParamsDelimiter);
			
			tokenizedSqlParamsTypes = new String[st.countTokens()];
			for (int i = 0; st.hasMoreTokens(); i++) {
				tokenizedSqlParamsTypes[i] = st.nextToken();
			}
		}
		return tokenizedSqlParamsTypes;
	}
	
	/**
	 * Gets the number of seconds after which watchdog tries to dump the buffer into the database
	 * @return
	 */
	public int getAutoFlushSeconds() {
		return autoFlushSeconds;
	}
	
	/**
	 * Set the number of seconds after which watchdog tries to dump the buffer into the database
	 * @param autoFlushSeconds
	 */
	public void setAutoFlushSeconds(int autoFlushSeconds) {
		this.autoFlushSeconds = autoFlushSeconds;
	}
	
	/**
	 * A JDBCAppenderBufferWatchdog, which for a secondsToWait seconds interval writes the buffer to the DB if there are some elements on it
	 */
	private class JDBCAppenderBufferWatchdog extends Thread {
		
		/**
		 * The JDBCAppender to watch on
		 */
		private JDBCAppender appender;
		
		/**
		 * The number of seconds to wait between two consecutive JDBCAppender buffer dumps to the database
		 * must be less or equal MAX_SECONDS
		 */
		private int secondsToWait;
		
		/**
		 * The maximum value of secondsToWait
		 */
		private static final int MAX_SECONDS = 600;
		
		/**
		 * Creates a new JDBCAppenderBufferWatchdog instance
		 * @param appender
		 * @param secondsToWait
		 */
		public JDBCAppenderBufferWatchdog(JDBCAppender appender, int secondsToWait) {
			this.appender = appender;
			this.secondsToWait = secondsToWait;
		}
		
		/**
		 * Runs the watchdog which flushes the buffer...
		 */
		public void run() {
			// A wait of 0 or less makes the thread end at once. Larger values are capped at 600
			// seconds, so the product in milliseconds stays within int range, for example 600 *
			// 1000 = 600000.
			if (secondsToWait > 0) {
				if (secondsToWait > MAX_SECONDS) {
					secondsToWait = MAX_SECONDS;
				}
				
				long millisToWait = secondsToWait * 1000;
				try {
					while (true) {
						// interrupt() from close or activateOptions ends the loop, whether the
						// thread is sleeping or about to sleep.
						sleep(millisToWait);
						appender.flushBuffer();
					}
				}
				catch (InterruptedException ex) {}
			}
		}
	} 
	
	/**
	 * Locking takes effect at the next flush and discards everything queued, including rows from
	 * events appended before the lock was set.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/**
	 * Sets a potentially more complex SQL statement parameter.
	 * 
	 * Depending on type, call statement.setString() or statement.setObject() with correct java.sql.Types constant.
	 * @param typePosition 
	 */
	private void setStatementParameter(PreparedStatement statement, int position, String valueAsString, int typePosition) throws SQLException {
		
		boolean error = true;
		// An index outside the type array falls through to setString below.
		if (typePosition < tokenizedSqlParamsTypes.length && typePosition >= 0) {
		
			String javaSQLType = tokenizedSqlParamsTypes[typePosition];

			// "String" is compared without regard to case, while "java.lang.String" must match
			// exactly. The remaining names are all compared without regard to case.
			if ("String".equalsIgnoreCase(javaSQLType) || "java.lang.String".equals(javaSQLType)) {
				statement.setString(position, valueAsString);
			} else if ("TIME".equalsIgnoreCase(javaSQLType) || "java.sql.Time".equals(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.TIME);
			} else if ("TIMESTAMP".equalsIgnoreCase(javaSQLType) 
					|| "java.util.Date".equalsIgnoreCase(javaSQLType) 
					|| "java.sql.Date".equalsIgnoreCase(javaSQLType) 
					|| "java.sql.Timestamp".equalsIgnoreCase(javaSQLType)
					) {
				statement.setObject(position, valueAsString, Types.TIMESTAMP);
			} else if ("ARRAY".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.ARRAY);
			} else if ("BIGINT".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.BIGINT);
			} else if ("BINARY".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.BINARY);
			} else if ("BIT".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.BIT);
			} else if ("BLOB".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.BLOB);
			} else if ("BOOLEAN".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.BOOLEAN);
			} else if ("CHAR".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.CHAR);
			} else if ("CLOB".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.CLOB);
			} else if ("DATALINK".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.DATALINK);
			} else if ("DATE".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.DATE);
			} else if ("DECIMAL".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.DECIMAL);
			} else if ("DISTINCT".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.DISTINCT);
			} else if ("DOUBLE".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.DOUBLE);
			} else if ("FLOAT".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.FLOAT);
			} else if ("INTEGER".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.INTEGER);
			} else if ("JAVA_OBJECT".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.JAVA_OBJECT);
			} else if ("LONGVARBINARY".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.LONGVARBINARY);
			} else if ("LONGVARCHAR".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.LONGVARCHAR);
			} else if ("NULL".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.NULL);
			} else if ("NUMERIC".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.NUMERIC);
			} else if ("OTHER".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.OTHER);
			} else if ("REAL".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.REAL);
			} else if ("REF".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.REF);
			} else if ("SMALLINT".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.SMALLINT);
			} else if ("STRUCT".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.STRUCT);
			} else if ("TINYINT".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.TINYINT);
			} else if ("VARBINARY".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.VARBINARY);
			} else if ("VARCHAR".equalsIgnoreCase(javaSQLType)) {
				statement.setObject(position, valueAsString, Types.VARCHAR);
			} else {
				// An unknown type name is set as a string, just like a missing one.
				statement.setString(position, valueAsString);
			}
			
			error = false;
		}
		
		if (error) {
			// set it as string
			statement.setString(position, valueAsString);
		}
	}

}
