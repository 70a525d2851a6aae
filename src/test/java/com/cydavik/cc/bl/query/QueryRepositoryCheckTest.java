package com.cydavik.cc.bl.query;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.query.builder.QueryBuilder;
import com.cydavik.cc.bl.query.formatter.AddStringToCollectionFormatter;
import com.cydavik.cc.bl.query.formatter.BooleanToIntegerFormatter;
import com.cydavik.cc.bl.query.formatter.BooleanToIntegerOrStringFormatter;
import com.cydavik.cc.bl.query.formatter.CollectionToStringFormatter;
import com.cydavik.cc.bl.query.formatter.DateToTimeExFormatter;
import com.cydavik.cc.bl.query.formatter.DateToTimeFormatter;
import com.cydavik.cc.bl.query.formatter.DateToTimestampExFormatter;
import com.cydavik.cc.bl.query.formatter.FileToBlobFormatter;
import com.cydavik.cc.bl.query.formatter.IntegerToBooleanFormatter;
import com.cydavik.cc.bl.query.formatter.StringToBooleanFormatter;
import com.cydavik.cc.bl.query.loader.QueryDefinition;
import com.cydavik.cc.bl.query.loader.QueryDynamicSqlPartDefinition;
import com.cydavik.cc.bl.query.loader.QueryInputParamDefinition;
import com.cydavik.cc.bl.query.loader.QueryParamFormatterDefinition;
import com.cydavik.cc.bl.query.loader.xml.XMLQueryDefinition;
import com.cydavik.cc.bl.query.loader.xml.XMLQueryLoader;
import com.cydavik.cc.bl.query.loader.xml.XMLQueryRepository;
import com.cydavik.cc.bl.util.TestDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Checks the server's query repository against the server's schema: loads the main
 * {@code query-mapping.xml} and {@code query-repository.xml} (from
 * {@code 003_bl/src/main/resources/com/cydavik/cc/bl/query/loader/xml}, by file path, since the test
 * copies shadow them on the test classpath) with Castor's validation on, creates a throwaway
 * database from {@code 003_bl/src/main/resources/ccscripts/db_cydavik2_create.sql}, and runs every
 * query the way QueryManagerBean does (QueryBuilder, so the formatters, set and get methods and SQL
 * types of the definition take part), each in a transaction that is rolled back. It fails listing
 * every id that does not prepare or execute.
 * <p>
 * Each input gets a value of the type its definition shows: the input type of its first formatter
 * (Boolean for BooleanToIntegerFormatter, a Date for the date formatters, a Collection for
 * CollectionToStringFormatter, ...), else the type of its {@code setMethod}, else the type of its
 * {@code javaSQLType}, else NULL. A dynamic query gets its parts' {@code value}s (a required part
 * without one gets an empty string, so give each part a value that is valid SQL) and no inputs.
 * A query that runs but whose sample values break a constraint of the table (a foreign key, NOT
 * NULL, UNIQUE, CHECK) or are no valid input of a cast passes; those ids are printed.
 * <p>
 * Run it (it needs the database of CC_TEST_PG_HOST, CC_TEST_PG_USER, CC_TEST_PG_PASSWORD; without
 * CC_TEST_PG_HOST it is skipped) for all queries or for some:
 * <pre>
 * mvn -B test -Dtest=QueryRepositoryCheckTest
 * mvn -B test -Dtest=QueryRepositoryCheckTest -Dquery.ids=GET_USER,GET_ALL_USER*
 * mvn -B test -Dtest=QueryRepositoryCheckTest -Dquery.ids=@ids.txt
 * </pre>
 * {@code query.ids} is a comma list of ids, where {@code PREFIX*} stands for every id that starts
 * with PREFIX, and {@code @file} for the ids in a file: the {@code <query id="...">} of an XML file
 * (a part of a repository), or one id (or PREFIX*) a line of any other file. Relative paths are taken from
 * the project directory.
 */
public class QueryRepositoryCheckTest {

	private static final String RESOURCES = "003_bl/src/main/resources/";
	/**
	 * Both paths are resolved by projectFile against basedir or the working directory.
	 */
	private static final String QUERY_DIR = RESOURCES + "com/cydavik/cc/bl/query/loader/xml/";
	private static final String SCHEMA = RESOURCES + "ccscripts/db_cydavik2_create.sql";

	private static TestDatabase db;
	private static Connection connection;
	private static DataSource dataSource;
	private static XMLQueryRepository repository;

	/** PostgreSQL's messages for statements that ran but met the sample values: a constraint or a cast. */
	private static final Pattern DATA_ERROR = Pattern.compile(
			"violates (foreign key|not-null|unique|check) constraint|invalid input syntax for type|out of range");

	/** Loads the main repository as XMLQueryLoader does, from the given files. */
	private static class MainRepositoryLoader extends XMLQueryLoader {
		XMLQueryRepository load(File mapping, File data) throws Exception {
			try (InputStream m = new FileInputStream(mapping); InputStream d = new FileInputStream(data)) {
				init(new InputSource(m), d);
			}
			return repository;
		}
	}

	private static File projectFile(String path) {
		File f = new File(path);
		if (f.isAbsolute()) {
			return f;
		}
		// Maven sets basedir; otherwise, as under an IDE, the working directory is used.
		String base = System.getProperty("basedir", System.getProperty("user.dir"));
		return new File(base, path);
	}

	@BeforeClass
	public static void setUp() throws Exception {
		repository = new MainRepositoryLoader().load(projectFile(QUERY_DIR + "query-mapping.xml"),
				projectFile(QUERY_DIR + "query-repository.xml"));
		String schema = new String(Files.readAllBytes(projectFile(SCHEMA).toPath()), StandardCharsets.UTF_8);
		db = TestDatabase.create(schema);
		connection = db.connect();
		// Autocommit is off so each query's writes can be rolled back after it.
		connection.setAutoCommit(false);
		final Connection target = connection;
		// every query of the test runs on this one connection; the query layer's close() is ignored
		final Connection shared = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class[] { Connection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if ("close".equals(method.getName())) {
							return null;
						}
						try {
							return method.invoke(target, args);
						} catch (java.lang.reflect.InvocationTargetException e) {
							// The SQLException itself is rethrown, not the reflection wrapper, so
							// describe and DATA_ERROR see the database's message.
							throw e.getCause();
						}
					}
				});
		// Every call hands out the same shared connection; the log and timeout methods do nothing.
		dataSource = new DataSource() {
			public Connection getConnection() {
				return shared;
			}

			public Connection getConnection(String username, String password) {
				return shared;
			}

			public PrintWriter getLogWriter() {
				return null;
			}

			public void setLogWriter(PrintWriter out) {
			}

			public void setLoginTimeout(int seconds) {
			}

			public int getLoginTimeout() {
				return 0;
			}

			public Logger getParentLogger() throws SQLFeatureNotSupportedException {
				throw new SQLFeatureNotSupportedException();
			}

			public <T> T unwrap(Class<T> iface) throws SQLException {
				throw new SQLException("not a wrapper");
			}

			public boolean isWrapperFor(Class<?> iface) {
				return false;
			}
		};
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (connection != null) {
			connection.close();
		}
		if (db != null) {
			db.drop();
		}
	}

	@Test
	public void everyQueryRunsOnTheSchema() throws Exception {
		List<String> wanted = wantedIds();
		Map<String, String> failures = new LinkedHashMap<String, String>();
		List<String> dataErrors = new ArrayList<String>();
		int checked = 0;
		for (Iterator i = repository.getQueries().iterator(); i.hasNext();) {
			XMLQueryDefinition definition = (XMLQueryDefinition) i.next();
			// A null id becomes "", which only a missing filter or a lone "*" entry matches.
			String id = definition.getId() == null ? "" : definition.getId().trim();
			if (!matches(wanted, id)) {
				continue;
			}
			checked++;
			try {
				run(definition);
			} catch (Throwable e) {
				String description = describe(e);
				if (DATA_ERROR.matcher(description).find()) {
					dataErrors.add(id);
				} else {
					failures.put(id, description);
				}
			} finally {
				// PostgreSQL refuses every later statement in a transaction that met an error, so
				// each query must end in a rollback, passed or failed.
				connection.rollback();
			}
		}
		// Fails only when query.ids was given and matched nothing; with no filter, an empty
		// repository passes.
		assertFalse("no query matches query.ids=" + System.getProperty("query.ids"), checked == 0 && wanted != null);
		System.out.println("QueryRepositoryCheckTest: " + checked + " queries run, " + failures.size() + " fail"
				+ (dataErrors.isEmpty() ? "" : "; these ran into a constraint or cast of the sample values: " + dataErrors));
		if (!failures.isEmpty()) {
			StringBuilder message = new StringBuilder(failures.size() + " of " + checked + " queries fail:");
			for (Map.Entry<String, String> e : failures.entrySet()) {
				message.append("\n  ").append(e.getKey()).append(": ").append(e.getValue());
			}
			fail(message.toString());
		}
	}

	private static void run(QueryDefinition definition) throws Exception {
		if (definition.isDynamic()) {
			Map<String, Object> parts = new HashMap<String, Object>();
			for (Iterator i = definition.getDynamicSqlDefinition().getQueryParts().iterator(); i.hasNext();) {
				QueryDynamicSqlPartDefinition part = (QueryDynamicSqlPartDefinition) i.next();
				// A part without a default value gets ""; a part whose first formatter is
				// CollectionToStringFormatter gets a one-element list of that value.
				Object value = part.getDefaultValue() == null ? "" : part.getDefaultValue();
				if (firstFormatter(part.getFormatters()) == CollectionToStringFormatter.class) {
					value = new ArrayList<Object>(Arrays.asList(value));
				}
				parts.put(part.getName(), value);
			}
			// Dynamic queries run with no inputs: an empty list and null.
			QueryBuilder.newDynamicQuery(definition, dataSource, parts, new ArrayList(), null).execute();
		} else {
			Map<String, Object> input = new HashMap<String, Object>();
			Collection params = definition.getInputParamDefinitions();
			if (params != null) {
				for (Iterator i = params.iterator(); i.hasNext();) {
					QueryInputParamDefinition param = (QueryInputParamDefinition) i.next();
					input.put(param.getName(), sampleValue(param));
				}
			}
			QueryBuilder.newQuery(definition, dataSource, input).execute();
		}
	}

	/**
	 * Returns null when there is no formatter, and Object.class when the class name is missing or
	 * unknown, so sampleValue then falls back to "0".
	 */
	private static Class firstFormatter(Collection formatters) {
		if (formatters == null || formatters.isEmpty()) {
			return null;
		}
		String name = ((QueryParamFormatterDefinition) formatters.iterator().next()).getFormatterClass();
		try {
			return Class.forName(name == null ? "" : name.trim());
		} catch (ClassNotFoundException e) {
			return Object.class;
		}
	}

	/** A value of the type that the definition shows for this input, or null. */
	private static Object sampleValue(QueryInputParamDefinition param) throws Exception {
		Class formatter = firstFormatter(param.getFormatters());
		if (formatter != null) {
			if (formatter == BooleanToIntegerFormatter.class || formatter == BooleanToIntegerOrStringFormatter.class) {
				return Boolean.TRUE;
			}
			if (formatter == CollectionToStringFormatter.class || formatter == AddStringToCollectionFormatter.class) {
				return new ArrayList<Object>(Arrays.asList("0"));
			}
			if (formatter == DateToTimeFormatter.class || formatter == DateToTimeExFormatter.class
					|| formatter == DateToTimestampExFormatter.class) {
				return new Date();
			}
			if (formatter == FileToBlobFormatter.class) {
				// A new temporary file for each input, deleted when the JVM exits.
				File file = File.createTempFile("query-check", ".bin");
				file.deleteOnExit();
				Files.write(file.toPath(), new byte[] { 1, 2, 3 });
				return file;
			}
			if (formatter == IntegerToBooleanFormatter.class) {
				return Integer.valueOf(1);
			}
			if (formatter == StringToBooleanFormatter.class) {
				return "true";
			}
			// the string formatters (encrypt, append, substitute, ...) and ObjectToBlobFormatter
			return "0";
		}
		Method set = param.getSQLStatementSetMethod();
		// A set method of the form (index, value): its second parameter type picks the value; if
		// valueOf knows no value for that type, javaSQLType is tried next.
		if (set != null && set.getParameterTypes().length == 2) {
			Object value = valueOf(set.getParameterTypes()[1]);
			if (value != null) {
				return value;
			}
		}
		if (param.getJavaSQLType() != null) {
			return valueOfSqlType(param.getJavaSQLType().trim());
		}
		return null;
	}

	private static Object valueOf(Class type) {
		if (type == int.class || type == Integer.class || type == short.class || type == byte.class) {
			// Method.invoke does not narrow, so short and byte parameters need a Short and a Byte
			// rather than an Integer.
			return type == short.class ? (Object) Short.valueOf((short) 0) : type == byte.class ? (Object) Byte.valueOf((byte) 0) : Integer.valueOf(0);
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(0);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.TRUE;
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(0);
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(0);
		}
		if (type == String.class) {
			return "0";
		}
		if (type == BigDecimal.class) {
			return BigDecimal.ZERO;
		}
		if (type == Timestamp.class) {
			return new Timestamp(System.currentTimeMillis());
		}
		if (type == java.sql.Date.class) {
			return new java.sql.Date(System.currentTimeMillis());
		}
		if (type == Time.class) {
			return new Time(System.currentTimeMillis());
		}
		if (type == byte[].class) {
			return new byte[] { 1 };
		}
		return null;
	}

	private static Object valueOfSqlType(String type) throws Exception {
		int sqlType;
		try {
			// javaSQLType names a java.sql.Types field in any case, e.g. "varchar" gives
			// Types.VARCHAR; an unknown name gives null.
			sqlType = Types.class.getField(type.toUpperCase()).getInt(null);
		} catch (NoSuchFieldException e) {
			return null;
		}
		switch (sqlType) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return Integer.valueOf(0);
		case Types.BIGINT:
			return Long.valueOf(0);
		case Types.BIT:
		case Types.BOOLEAN:
			return Boolean.TRUE;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return BigDecimal.ZERO;
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return Double.valueOf(0);
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return "0";
		case Types.TIMESTAMP:
			return new Timestamp(System.currentTimeMillis());
		case Types.DATE:
			return new java.sql.Date(System.currentTimeMillis());
		case Types.TIME:
			return new Time(System.currentTimeMillis());
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return new byte[] { 1 };
		default:
			return null;
		}
	}

	private static String describe(Throwable e) {
		StringBuilder s = new StringBuilder();
		// Walks the cause chain outermost first and stops at a throwable that is its own cause,
		// e.g. "QueryException: ... <- PSQLException: ...".
		for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (s.length() > 0) {
				s.append(" <- ");
			}
			// Newlines are flattened so each failing id stays on one line of the report; a null
			// message reads as "null".
			s.append(t.getClass().getSimpleName()).append(": ").append(String.valueOf(t.getMessage()).replace('\n', ' '));
		}
		return s.toString();
	}

	/** The ids or id prefixes (ending in *) that query.ids names, or null for all. */
	private static List<String> wantedIds() throws Exception {
		String property = System.getProperty("query.ids");
		if (property == null || property.trim().length() == 0) {
			return null;
		}
		List<String> ids = new ArrayList<String>();
		for (String entry : property.split(",")) {
			entry = entry.trim();
			if (entry.startsWith("@")) {
				File file = projectFile(entry.substring(1));
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				if (file.getName().endsWith(".xml")) {
					// Only double-quoted id attributes of query elements are picked up.
					Matcher m = Pattern.compile("<query\\s[^>]*\\bid\\s*=\\s*\"([^\"]*)\"").matcher(text);
					while (m.find()) {
						ids.add(m.group(1).trim());
					}
				} else {
					for (String line : text.split("\\r?\\n")) {
						// Blank lines and lines starting with # are skipped.
						if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
							ids.add(line.trim());
						}
					}
				}
			} else if (entry.length() > 0) {
				ids.add(entry);
			}
		}
		return ids;
	}

	private static boolean matches(List<String> wanted, String id) {
		if (wanted == null) {
			return true;
		}
		for (String w : wanted) {
			// An entry ending in "*" matches by prefix, so a lone "*" matches every id; any other
			// entry must equal the id exactly, case included.
			if (w.endsWith("*") ? id.startsWith(w.substring(0, w.length() - 1)) : id.equals(w)) {
				return true;
			}
		}
		return false;
	}
}
