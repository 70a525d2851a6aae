package com.cydavik.cc.bl.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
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
 * which finds the query in the repository (loaded by Castor), formats the parameters on the way
 * in and the columns on the way out, and runs the SQL on PostgreSQL.
 */
public class QueryManagerBeanTest {

	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUp() throws Exception {
		ds = ServerTestKit.createDatabase("tserver_query");
		ServerTestKit.sql(ds, "CREATE TABLE T_SECRET (NAME VARCHAR(40), SECRET VARCHAR(200), ENABLED INTEGER)");
		ServerTestKit.install();
		ServerTestKit.bindQueryManager(ds);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ServerTestKit.dropDatabase(ds);
	}

	private static Map<String, Object> params(Object... nameValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			map.put((String) nameValues[i], nameValues[i + 1]);
		}
		return map;
	}

	/** A secret is stored encrypted (and a flag as a number) and read back in clear through the formatters. */
	@Test
	public void storesEncryptedAndReadsBackThroughFormatters() throws Exception {
		QueryManager qm = BeanHelper.getQueryManager();

		QueryResult added = qm.executeQuery("TEST_ADD_SECRET", params("name", "ups", "secret", "s3cret!pw", "enabled", Boolean.TRUE));
		assertEquals(1, added.getUpdatedRows());

		QueryResultRow stored = (QueryResultRow) qm.executeQuery("TEST_GET_STORED_SECRET", params("name", "ups"))
				.getResultRows().iterator().next();
		String cipherText = (String) stored.getColumnValue("secret");
		assertNotNull(cipherText);
		assertFalse("the database holds the secret in clear", cipherText.contains("s3cret"));

		QueryResultRow row = (QueryResultRow) qm.executeQuery("TEST_GET_SECRET", params("name", "ups"))
				.getResultRows().iterator().next();
		assertEquals("s3cret!pw", row.getColumnValue("secret"));
		assertEquals(Boolean.TRUE, row.getColumnValue("enabled"));
	}

	/** Failures reach the callers as the QueryException they catch. */
	@Test
	public void failuresAreQueryExceptions() throws Exception {
		QueryManager qm = BeanHelper.getQueryManager();
		qm.executeQuery("TEST_ADD_SECRET", params("name", "kvm", "secret", "pw", "enabled", Boolean.FALSE));

		// decrypting with another key: the formatter's failure (or, rarely, text that is not the secret)
		try {
			QueryResultRow row = (QueryResultRow) qm.executeQuery("TEST_GET_SECRET_WITH_OTHER_KEY", params("name", "kvm"))
					.getResultRows().iterator().next();
			assertNotEquals("pw", row.getColumnValue("secret"));
		} catch (QueryException e) {
			assertTrue(e instanceof QueryFormatterException || e.getCause() instanceof QueryFormatterException);
		}
		// a parameter the query needs is missing
		try {
			qm.executeQuery("TEST_ADD_SECRET", params("name", "x", "secret", "pw"));
			fail("ran without the enabled parameter");
		} catch (QueryException expected) {
		}
		// an unknown query, and a static query asked for as a dynamic one
		try {
			qm.executeQuery("NO_SUCH_QUERY", params("name", "x"));
			fail("ran an unknown query");
		} catch (QueryNotFoundException expected) {
		}
		try {
			qm.executeDynamicQuery("TEST_GET_SECRET", params("name", "x"));
			fail("ran a static query as a dynamic one");
		} catch (QueryException expected) {
		}
		// nothing was written by the failed insert
		assertTrue(qm.executeQuery("TEST_GET_SECRET", params("name", "x")).getResultRows().isEmpty());
	}
}
