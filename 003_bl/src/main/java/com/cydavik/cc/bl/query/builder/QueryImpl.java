/*
 * Runs one configured SQL statement against a DataSource and returns its outcome as a
 * QueryResultImpl. The constructors fix the definition, the data source, optional dynamic SQL
 * parts and an optional row window. Input values, and for dynamic queries the null parameter
 * types, are set before execute is called. execute builds the SQL from static text or from the
 * dynamic parts, then binds inputs through reflective setters or type-based fallbacks. It notifies
 * listeners around the statement run, then records either an update count or a window of named
 * rows, and closes the result set, statement and connection in a finally block.
 */
package com.cydavik.cc.bl.query.builder;

import com.cydavik.cc.bl.exceptions.DeadlockDetectedException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.exceptions.QueryParamOutOfIndexException;
import com.cydavik.cc.bl.query.exceptions.QueryVetoException;
import com.cydavik.cc.bl.query.formatter.objects.KnownSizeInputStream;
import com.cydavik.cc.bl.query.loader.QueryDefinition;
import com.cydavik.cc.bl.query.loader.QueryDynamicSqlDefinition;
import com.cydavik.cc.bl.query.loader.QueryDynamicSqlPartDefinition;
import com.cydavik.cc.bl.query.loader.QueryInputParamDefinition;
import com.cydavik.cc.bl.query.loader.QueryOutputParamDefinition;
import com.cydavik.cc.bl.query.objects.Query;
import com.cydavik.cc.bl.query.objects.QueryDynamicSqlInputParamTypesCollection;
import com.cydavik.cc.bl.query.objects.QueryExecutionListener;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class QueryImpl implements Query {

	private static final long serialVersionUID = 3257289132127892024L;

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	/**
	 * Raw collection of registered listeners, so elements are cast to QueryExecutionListener only
	 * when notified. It is shared by the synchronized add, remove and notify methods.
	 */
	private Collection queryListeners = new ArrayList();
	
	private QueryDefinition definition;
	private DataSource ds;
	private Collection input;
	private QueryDynamicSqlInputParamTypesCollection dynamicInputTypes;
	/**
	 * The range constructors set both startIndex and endIndex, and every other constructor leaves
	 * both null. While they are null, execute returns every row.
	 */
	private Integer startIndex;
	private Integer endIndex;
	private Map dynamicParts;
	/**
	 * Starts as the definition's static SQL and is replaced by the SQL actually prepared in
	 * execute, including assembled dynamic SQL.
	 */
	private String executionSql;
	
	/**
	 * Dereferences definition at once to seed executionSql with its static SQL text.
	 */
	QueryImpl(QueryDefinition definition, DataSource ds)
			throws QueryException {
		this.definition = definition;
		this.ds = ds;
		this.executionSql = definition.getSql();
	}

	/**
	 * dynamicParts maps a part name to its value and is read only by generateDynamicSql when the
	 * definition is dynamic.
	 */
	QueryImpl(QueryDefinition definition, DataSource ds, Map dynamicParts)
			throws QueryException {
		this(definition, ds);
		this.dynamicParts = dynamicParts;
	}

	/**
	 * Accepts 0 <= startIndex <= endIndex, so (5, 5) is valid and yields one row. (6, 5) or (-1,
	 * 3) throws before the bounds are stored.
	 */
	QueryImpl(QueryDefinition definition, DataSource ds, int startIndex,
			int endIndex) throws QueryException {
		this(definition, ds);

		if ((startIndex < 0) || (startIndex > endIndex)) {
			throw new QueryException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_START_INDEX_IS_LESS_THAN_ZIRO_OR_GREAT_THAN_END_INDEX"));
		}

		this.startIndex = new Integer(startIndex);
		this.endIndex = new Integer(endIndex);
	}

	/**
	 * Same window check as the range-only constructor, applied after the dynamic parts are stored.
	 */
	QueryImpl(QueryDefinition definition, DataSource ds, Map dynamicParts,
			int startIndex, int endIndex) throws QueryException {
		this(definition, ds, dynamicParts);

		if ((startIndex < 0) || (startIndex > endIndex)) {
			throw new QueryException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_START_INDEX_IS_LESS_THAN_ZIRO_OR_GREAT_THAN_END_INDEX"));
		}

		this.startIndex = new Integer(startIndex);
		this.endIndex = new Integer(endIndex);
	}

	@Override
	public QueryDefinition getQueryDefinition() {
		return this.definition;
	}

	/**
	 * Iteration order of this collection decides the JDBC positions: the first element binds to
	 * position 1 and the input definition at index 0. For static queries its size must equal the
	 * number of defined inputs.
	 */
	@Override
	public void setInputParams(Collection input) {
		this.input = input;
	}

	@Override
	public Collection getInputParams() {
		return this.input;
	}

	/**
	 * Used only when a dynamic query binds a null value: the type at index j-1 becomes the SQL
	 * type passed to setNull.
	 */
	void setDynamicInputTypes(
			QueryDynamicSqlInputParamTypesCollection dynamicInputTypes) {
		this.dynamicInputTypes = dynamicInputTypes;
	}

	/**
	 * updatedRows stays -1 on the result unless the statement yields an update count, and rows
	 * stay empty in that case.
	 */
	@Override
	public QueryResult execute() throws QueryException, SQLException {
		int updatedRowCount;
		QueryResultRow row;
		QueryResultImpl result = null;
		int rsIndex;
		int j;

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.query.builder.QueryImpl.LOG_EXECUTE_BEGIN"));
		}

		try {
			if (this.definition == null) {
				throw new QueryException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_NO_QUERY_DEFINITION"));
			}

			// Check number of input parameters
			if (!this.definition.isDynamic()) {
				// A null definition list counts as zero inputs, so such a query needs a null or
				// empty input collection. Dynamic queries skip this count check.
				int inputParamDefinitionSize = (this.definition
						.getInputParamDefinitions() == null) ? 0
						: this.definition.getInputParamDefinitions().size();

				int inputParamSize = (this.input == null) ? 0
						: this.input.size();
				if (inputParamDefinitionSize != inputParamSize) {
					throw new QueryException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_DEFINED_INPUT_PARAMS_SIZE_FOR_QUERY_ARE_NOT_SAME",
											new String[] { definition.getId() }));
				}
			}

			Connection con = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				// A fresh connection is taken on every call and closed in the finally block below.
				con = this.ds.getConnection();

				String sql = "";
				// check for dynamic
				if (definition.isDynamic()) {
					// Dynamic SQL is assembled anew on each execute from the parts given at
					// construction.
					sql = generateDynamicSql(dynamicParts);
				} else {
					sql = definition.getSql();
				}

				// Reject missing or blank SQL
				if ((sql == null) || (sql.trim().length() == 0)) {
					throw new QueryException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_QUERY_HAVE_UNDEFINED_SQL_SCRIPT",
											new String[] { definition.getId() }));
				}

				if (logger.isEnabledFor(Level.DEBUG)) {
					logger
							.debug(CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.query.builder.QueryImpl.LOG_PREPARE_SQL",
											new String[] {
													definition.getId(),
													sql }));
				}

				// Recorded before preparing, so getExecutionSql shows the attempted SQL even if
				// preparation or execution fails.
				this.setExecutionSql(sql);

				// A scroll-insensitive cursor lets rs.absolute jump to startIndex. If the driver
				// rejects absolute, the code falls back to stepping with next.
				stmt = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);

				if (this.input != null) {
					// Bind input params
					j = 1;
					Iterator i = this.input.iterator();
					while (i.hasNext()) {
						Object value = i.next();

						// Only non-null values pass through the definition's input formatter;
						// nulls go straight to the null-binding branch.
						if (value != null)
							value = this.definition.getFormattedInputValue(j
									- 1, value);

						if (logger.isEnabledFor(Level.DEBUG)) {
							logger
									.debug(CommandCenterCoreMessages
											.getString(
													"com.cydavik.cc.bl.query.builder.QueryImpl.LOG_SET_PARAM",
													new String[] {
															Integer
																	.toString(j),
															(value != null) ? value
																	.getClass()
																	.getName()
																	: "null",
															(value != null) ? value
																	.toString()
																	: "null" }));
						}

						Method setMethod = null;
						QueryInputParamDefinition inputParamDef = null;
						// A dynamic query may have fewer input definitions than values, so a
						// missing definition there is ignored and the value falls through to
						// type-based binding. A static query rethrows.
						try {
							inputParamDef = definition
									.getInputParamDefinition(j - 1);
							setMethod = inputParamDef
									.getSQLStatementSetMethod();
						} catch (QueryParamOutOfIndexException e) {
							if (!definition.isDynamic()) {
								throw e;
							}
						}

						if ((inputParamDef != null) && (setMethod != null)) {
							try {
								// Calls the configured setter on the statement with (position,
								// value), for example a two-argument setter taking an int
								// position. Failures inside the setter and access failures both
								// become the same QueryException naming the parameter and query.
								setMethod.invoke(stmt, new Object[] {
										new Integer(j), value });
							} catch (InvocationTargetException e) {
								throw new QueryException(
										CommandCenterCoreMessages
												.getString(
														"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_WRONG_SET_METHOD_DEFINITION_FOR_PARAM",
														new String[] {
																inputParamDef
																		.getName(),
																this.definition
																		.getId() }));
							} catch (IllegalAccessException e) {
								throw new QueryException(
										CommandCenterCoreMessages
												.getString(
														"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_WRONG_SET_METHOD_DEFINITION_FOR_PARAM",
														new String[] {
																inputParamDef
																		.getName(),
																this.definition
																		.getId() }));
							}
						} else {
							// Known size input stream is bound together
							// with its length
							if (value instanceof KnownSizeInputStream) {
								// The stream's length is read as a long and narrowed with intValue
								// for the int-length setBinaryStream overload, so it must fit in
								// an int.
								Long length = new Long(
										((KnownSizeInputStream) value)
												.getLength());
								stmt.setBinaryStream(j,
										(InputStream) value, length.intValue());
							} else if (value instanceof Blob) {
								stmt.setBlob(j, (Blob) value);
							} else if (value instanceof Clob) {
								stmt.setClob(j, (Clob) value);
							} else if (value == null) {
								// Nulls are typed when possible. Dynamic queries take the SQL type
								// from dynamicInputTypes, and static queries map the declared type
								// name through getJavaSQLTypeFromString. Otherwise setObject(j,
								// null) is used.
								if (definition.isDynamic()) {
									if (this.dynamicInputTypes != null)
										stmt.setNull(j, dynamicInputTypes
												.getParamTypeAt(j - 1));
									else
										stmt.setObject(j, value);
								} else {
									if ((inputParamDef != null)
											&& (inputParamDef.getJavaSQLType() != null))
										stmt.setNull(j,
												getJavaSQLTypeFromString(inputParamDef
														.getJavaSQLType()));

									else
										stmt.setObject(j, value);
								}
							} else
								stmt.setObject(j, value);
						}
						j++;
					}
				}

				if (logger.isEnabledFor(Level.DEBUG)) {
					logger
							.debug(CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.query.builder.QueryImpl.LOG_EXECUTE_QUERY_WITH_ID",
											new String[] { definition.getId() }));
				}

				// The result carries the prepared SQL and receives either the update count or the
				// rows below.
				result = new QueryResultImpl(sql);

				// Notify listeners about starting query execution
				notifyListenersForStartStatementExecution();

				try {
					// execute() returns false for an update count or for no result. A count of 0
					// or more ends here with no rows, while a count of -1 falls through to reading
					// the result set.
					if (!stmt.execute()) {
						updatedRowCount = stmt.getUpdateCount();
						if (updatedRowCount >= 0) {
							result.setUpdatedRows(updatedRowCount);
							notifyListenersForEndStatementExecution(true);
							// There are no rows
							return result;
						}
					}
					// Reached when the statement produced a result set; listeners get exactly one
					// end notification per path.
					notifyListenersForEndStatementExecution(true);
				} catch (SQLException e) {
					// Listeners hear of the failure before it is logged and translated.
					notifyListenersForEndStatementExecution(false);

					if (logger.isEnabledFor(Level.ERROR)) {
						logger
								.error(CommandCenterCoreMessages
										.getString(
												"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_SQL_EXCEPTION",
												new String[] {
														definition.getId(),
														e.toString() }));
					}

					// Checked first so that a message containing "deadlock" surfaces as
					// DeadlockDetectedException instead of the generic QueryException below.
					checkForDeadlockException(e);

					throw new QueryException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_SQL_EXCEPTION",
											new String[] {
													definition.getId(),
													e.getMessage() }), true);
				}

				rs = stmt.getResultSet();

				// The output definition list is used without a null check here. For dynamic
				// queries its size bounds how many columns are read, even if the result set has
				// more.
				int outputParamCount = this.definition
						.getOutputParamDefinitions().size();

				ResultSetMetaData rsmd = rs.getMetaData();

				// Check for output parameters
				if ((!definition.isDynamic())
						&& (outputParamCount != rsmd.getColumnCount())) {
					throw new QueryException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_OUTPUT_PARAMS_ARE_NOT_EQUALS_AS_RETURNED_IN_RESULT_SET",
											new String[] { definition.getId() }));
				}

				// Iterate through Result set
				int rowCount = 0;

				// A startIndex of 0 leaves the cursor before the first row. For example,
				// absolute(10) puts it on row 10, so the first next() below returns row 11.
				if (startIndex != null) {
					try {
						if (startIndex > 0) {
							rs.absolute(startIndex.intValue());
						}
					} catch (SQLException e) {
						// Fallback to iteration
						for (rowCount = 0; rowCount < startIndex.intValue()
								&& rs.next(); rowCount++)
							;
					}
				}

				// Reset because the fallback loop reused rowCount as its skip counter.
				rowCount = 0;

				// The loop takes endIndex - startIndex + 1 rows. With start 10 and end 19,
				// rowCount 0 through 9 pass the check, which gives rows 11 to 20. Without a window
				// every row is read.
				while (rs.next()
						&& ((this.endIndex == null) || (this.startIndex == null) || (rowCount <= (this.endIndex
								.intValue() - this.startIndex.intValue())))) {
					// Increment row
					rowCount++;
					row = new QueryResultRowImpl();
					// Columns are read only up to the number of output definitions, at JDBC column
					// rsIndex+1.
					for (rsIndex = 0; rsIndex < outputParamCount; rsIndex++) {
						// Identify column name
						String name = this.definition
								.getOutputParamName(rsIndex);

						// A definition without a name falls back to the result set's own column
						// name.
						if (name == null) {
							name = rsmd.getColumnName(rsIndex + 1);
						}

						QueryOutputParamDefinition outputParamDef = null;
						Method getMethod = null;
						// Retrieve value from Result set
						try {
							outputParamDef = definition
									.getOutputParamDefinition(rsIndex);
							getMethod = outputParamDef
									.getSQLResultSetGetMethod();
						} catch (QueryParamOutOfIndexException e) {
							if (!definition.isDynamic()) {
								throw e;
							}
						}

						Object value = null;
						// A defined getter is called reflectively with the 1-based column;
						// otherwise getObject is used.
						if ((outputParamDef != null) && (getMethod != null)) {
							try {
								value = getMethod.invoke(rs, new Object[] { new Integer(
										rsIndex + 1) });
							} catch (InvocationTargetException e) {
								throw new QueryException(
										CommandCenterCoreMessages
												.getString(
														"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_WRONG_GET_METHOD_DEFINITION_FOR_PARAM",
														new String[] {
																outputParamDef
																		.getName(),
																this.definition
																		.getId() }));
							} catch (IllegalAccessException e) {
								throw new QueryException(
										CommandCenterCoreMessages
												.getString(
														"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_WRONG_GET_METHOD_DEFINITION_FOR_PARAM",
														new String[] {
																outputParamDef
																		.getName(),
																this.definition
																		.getId() }));
							}
						} else {
							// Read with the generic JDBC getter
							value = rs.getObject(rsIndex + 1);
						}

						// Non-null values go through the definition's output formatter; nulls are
						// stored unchanged.
						if (value != null)
							value = this.definition.getFormattedOutputValue(
									rsIndex, value);

						row.addColumn(name, value);
					}
					result.addRow(row);
				}

				return result;

			} finally {
				// Release
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException ignore) {
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException ignore) {
					}
				}
				if (con != null) {
					try {
						con.close();
					} catch (SQLException ignore) {
					}
				}
			}
		} finally {
			// Logged on every exit, normal or exceptional.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.query.builder.QueryImpl.LOG_EXECUTE_END"));
			}
		}
	}

	/**
	 * Synchronized so another thread reads the SQL most recently set by execute.
	 */
	@Override
	public synchronized String getExecutionSql() {
		return this.executionSql;
	}

	public synchronized void setExecutionSql(String sql) {
		this.executionSql = sql;
	}

	/**
	 * Joins the definition's parts in their stored order, each padded with one space on both
	 * sides. For example, parts "SELECT *" and "FROM t" give " SELECT *  FROM t ". A required part
	 * absent from the map throws, and an absent optional part takes its default.
	 */
	private String generateDynamicSql(Map dynamicParts) throws QueryException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.query.builder.QueryImpl.LOG_GENERATE_DYNAMIC_SQL_BEGIN"));
		}

		try {
			StringBuffer dynamicSql = new StringBuffer();

			QueryDynamicSqlDefinition dynamicSqlDefinition = definition
					.getDynamicSqlDefinition();
			Collection parts = dynamicSqlDefinition.getQueryParts();
			Iterator i = parts.iterator();
			while (i.hasNext()) {
				QueryDynamicSqlPartDefinition part = (QueryDynamicSqlPartDefinition) i
						.next();
				String partName = part.getName();
				String defaultValue = part.getDefaultValue();
				Object value = null;
				// containsKey counts a key mapped to null as present, so such a part is not
				// replaced by its default.
				if (part.isRequired() && !dynamicParts.containsKey(partName)) {
					throw new QueryException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_UNABLE_TO_GENERATE_DYNAMIC_SQL_MISSING_REQUIRED_PART_WITH_NAME",
											new String[] { partName }));
				}
				if (dynamicParts.containsKey(partName)) {
					value = dynamicParts.get(partName);
				} else {
					value = defaultValue;
				}

				// A null after formatting throws, whether it came from the map or from a missing
				// default.
				value = part.getFormattedSqlPartValue(value);
				if (value == null) {
					throw new QueryException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.query.builder.QueryImpl.EXCEPTION_DYNAMIC_SQL_PART_WITH_NAME_IS_NULL",
											new String[] { partName }));
				}

				dynamicSql.append(" " + value.toString() + " ");
			}

			return dynamicSql.toString();

		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.query.builder.QueryImpl.LOG_GENERATE_DYNAMIC_SQL_END"));
			}
		}
	}
	
	/**
	 * All listener mutators share this object's monitor with the notify methods, so they wait
	 * while a notification is running. Duplicates are kept, and remove drops one occurrence.
	 */
	@Override
	public synchronized void addQueryExecutionListeners(Collection listeners) {
		this.queryListeners.addAll(listeners);
	}

	@Override
	public synchronized void addQueryExecutionListener(
			QueryExecutionListener listener) {
		this.queryListeners.add(listener);
	}

	@Override
	public synchronized void removeQueryExecutionListener(
			QueryExecutionListener listener) {
		this.queryListeners.remove(listener);
	}
	
	/**
	 * Listener callbacks run while holding this object's monitor. A non-listener element ends
	 * notification at that point, skipping the remaining listeners, and is only logged.
	 */
	private synchronized void notifyListenersForStartStatementExecution() throws QueryVetoException {
		try {
			if ((this.queryListeners != null) && (!this.queryListeners.isEmpty())) {
				Iterator i = this.queryListeners.iterator();
				while (i.hasNext()) {
					QueryExecutionListener listener = (QueryExecutionListener) i.next();
					listener.startQueryStatementExecution(this);					
				}
			}
		} catch (ClassCastException e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger
					.error(CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.query.builder.QueryImpl.LOG_NOTIFY_LISTENERS_SOME_OF_DEFINED_LISTENERS_DO_NOT_IMPLEMENT_INTERFACE",
								new String[] {
										QueryExecutionListener.class.getName()}),
										e);
			}
		}
	}

	/**
	 * status is true after a successful execute and false when execute threw SQLException. A bad
	 * element stops the loop here as well.
	 */
	private synchronized void notifyListenersForEndStatementExecution(boolean status) {
		try {
			if ((this.queryListeners != null) && (!this.queryListeners.isEmpty())) {
				Iterator i = this.queryListeners.iterator();
				while (i.hasNext()) {
					QueryExecutionListener listener = (QueryExecutionListener) i.next();
					listener.endQueryStatementExecution(status);
				}
			}
		} catch (ClassCastException e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger
					.error(CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.query.builder.QueryImpl.LOG_NOTIFY_LISTENERS_SOME_OF_DEFINED_LISTENERS_DO_NOT_IMPLEMENT_INTERFACE",
								new String[] {
										QueryExecutionListener.class.getName()}),
										e);
			}
		}
	}

	/**
	 * Matches JDBC type names case-insensitively, so "varchar" gives Types.VARCHAR. Unknown names,
	 * and null, give Types.OTHER.
	 */
	private int getJavaSQLTypeFromString(String str) {
		if ("ARRAY".equalsIgnoreCase(str))
			return Types.ARRAY;
		else if ("BIGINT".equalsIgnoreCase(str))
			return Types.BIGINT;
		else if ("BINARY".equalsIgnoreCase(str))
			return Types.BINARY;
		else if ("BIT".equalsIgnoreCase(str))
			return Types.BIT;
		else if ("BLOB".equalsIgnoreCase(str))
			return Types.BLOB;
		else if ("BOOLEAN".equalsIgnoreCase(str))
			return Types.BOOLEAN;
		else if ("CHAR".equalsIgnoreCase(str))
			return Types.CHAR;
		else if ("CLOB".equalsIgnoreCase(str))
			return Types.CLOB;
		else if ("DATALINK".equalsIgnoreCase(str))
			return Types.DATALINK;
		else if ("DATE".equalsIgnoreCase(str))
			return Types.DATE;
		else if ("DECIMAL".equalsIgnoreCase(str))
			return Types.DECIMAL;
		else if ("DISTINCT".equalsIgnoreCase(str))
			return Types.DISTINCT;
		else if ("DOUBLE".equalsIgnoreCase(str))
			return Types.DOUBLE;
		else if ("FLOAT".equalsIgnoreCase(str))
			return Types.FLOAT;
		else if ("INTEGER".equalsIgnoreCase(str))
			return Types.INTEGER;
		else if ("JAVA_OBJECT".equalsIgnoreCase(str))
			return Types.JAVA_OBJECT;
		else if ("LONGVARBINARY".equalsIgnoreCase(str))
			return Types.LONGVARBINARY;
		else if ("LONGVARCHAR".equalsIgnoreCase(str))
			return Types.LONGVARCHAR;
		else if ("NULL".equalsIgnoreCase(str))
			return Types.NULL;
		else if ("NUMERIC".equalsIgnoreCase(str))
			return Types.NUMERIC;
		else if ("OTHER".equalsIgnoreCase(str))
			return Types.OTHER;
		else if ("REAL".equalsIgnoreCase(str))
			return Types.REAL;
		else if ("REF".equalsIgnoreCase(str))
			return Types.REF;
		else if ("SMALLINT".equalsIgnoreCase(str))
			return Types.SMALLINT;
		else if ("STRUCT".equalsIgnoreCase(str))
			return Types.STRUCT;
		else if ("TIME".equalsIgnoreCase(str))
			return Types.TIME;
		else if ("TIMESTAMP".equalsIgnoreCase(str))
			return Types.TIMESTAMP;
		else if ("TINYINT".equalsIgnoreCase(str))
			return Types.TINYINT;
		else if ("VARBINARY".equalsIgnoreCase(str))
			return Types.VARBINARY;
		else if ("VARCHAR".equalsIgnoreCase(str))
			return Types.VARCHAR;
		else
			return Types.OTHER;
	}
	
	/**
	 * The match is case-sensitive on lowercase "deadlock". A null message or no match returns
	 * quietly, and the caller then throws its generic QueryException.
	 */
	private void checkForDeadlockException(SQLException e) throws DeadlockDetectedException {
	    String message;
	    
	    message = e.getMessage();
	    if (message != null) {
		if (message.indexOf("deadlock") != -1) {
		    throw new DeadlockDetectedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.CategoryManagerBean.EXCEPTION_CONCURENT_MODIFICATION"));
		}
	    }
	    
	}

}
