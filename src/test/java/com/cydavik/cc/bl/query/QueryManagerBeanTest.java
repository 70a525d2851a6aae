package com.cydavik.cc.bl.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.exceptions.QueryNotFoundException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * The query layer as the beans use it: BeanHelper.getQueryManager() gives the query manager bean,
 * which finds the query in the server's repository (loaded by Castor), sets the parameters and
 * names the columns as the repository says, and runs the SQL on PostgreSQL.
 */
public class QueryManagerBeanTest {

	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUp() throws Exception {
		// The database lives for the whole class; rows written by one test stay for the other, so
		// the tests use different property names.
		ds = ServerTestKit.createDatabase("tserver_query");
		ServerTestKit.install();
		ServerTestKit.bindQueryManager(ds);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ServerTestKit.dropDatabase(ds);
	}

	/**
	 * Takes names and values in turns; names must be Strings, and an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> params(Object... nameValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			map.put((String) nameValues[i], nameValues[i + 1]);
		}
		return map;
	}

	/** A value is written and read back under the names that the repository gives its parameters and columns. */
	@Test
	public void writesAndReadsThroughTheRepository() throws Exception {
		QueryManager qm = BeanHelper.getQueryManager();

		QueryResult added = qm.executeQuery("INSERT_PROPERTY", params("name", "TEST_PROPERTY", "value", "on"));
		assertEquals(1, added.getUpdatedRows());
		assertEquals(1, qm.executeQuery("UPDATE_PROPERTY", params("name", "TEST_PROPERTY", "value", "off")).getUpdatedRows());

		QueryResultRow row = (QueryResultRow) qm.executeQuery("GET_PROPERTY", params("name", "TEST_PROPERTY"))
				.getResultRows().iterator().next();
		assertEquals("off", row.getColumnValue("value"));
		// An unknown name gives an empty row set, not an exception.
		assertTrue(qm.executeQuery("GET_PROPERTY", params("name", "NO_SUCH_PROPERTY")).getResultRows().isEmpty());
	}

	/** Failures reach the callers as the QueryException they catch. */
	@Test
	public void failuresAreQueryExceptions() throws Exception {
		QueryManager qm = BeanHelper.getQueryManager();
		// The duplicate below fails only because the schema refuses a second row with this name.
		qm.executeQuery("INSERT_PROPERTY", params("name", "TWICE", "value", "1"));
		// the database refuses the row (a name that is there)
		try {
			qm.executeQuery("INSERT_PROPERTY", params("name", "TWICE", "value", "2"));
			fail("stored a name twice");
		} catch (QueryException expected) {
		}
		// a parameter the query needs is missing
		try {
			qm.executeQuery("INSERT_PROPERTY", params("name", "x"));
			fail("ran without the value parameter");
		} catch (QueryException expected) {
		}
		// an unknown query, and a static query asked for as a dynamic one
		try {
			qm.executeQuery("NO_SUCH_QUERY", params("name", "x"));
			fail("ran an unknown query");
		} catch (QueryNotFoundException expected) {
		}
		try {
			qm.executeDynamicQuery("GET_PROPERTY", params("name", "x"));
			fail("ran a static query as a dynamic one");
		} catch (QueryException expected) {
		}
		// nothing was written by the failed inserts
		assertEquals("1", ((QueryResultRow) qm.executeQuery("GET_PROPERTY", params("name", "TWICE")).getResultRows()
				.iterator().next()).getColumnValue("value"));
		assertTrue(qm.executeQuery("GET_PROPERTY", params("name", "x")).getResultRows().isEmpty());
	}
}
