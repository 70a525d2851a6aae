/*
 * Tests ReportManagerBean against a database that ServerTestKit creates once for the class. The
 * datasource is bound under the bean's JNDI name through a proxy: getConnection goes to
 * ds.getConnection(), and every other method is passed on to ds. One test inserts log rows and
 * deletes them by a host pattern. The other binds a query manager that slips a second report
 * insert into the first one's call, then checks that the returned ID belongs to the first report.
 */
package com.cydavik.cc.bl.report;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManagerBean;
import com.cydavik.cc.bl.query.QueryManagerLocalHome;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.report.exceptions.ReportManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/** Deleting log records by pattern, on the server's schema. */
public class ReportManagerBeanTest {

	/**
	 * Set once in setUp and dropped in tearDown, so rows that one test writes stay visible to the
	 * other.
	 */
	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUp() throws Exception {
		ds = ServerTestKit.createDatabase("tserver_report");
		ServerTestKit.install();
		// The bean asks for a connection with the datasource's fixed user and password.
		ServerTestKit.bind(BeanHelper.DATA_SOURCE_JNDI_NAME, Proxy.newProxyInstance(DataSource.class.getClassLoader(),
				new Class[] { DataSource.class }, (p, m, args) -> m.getName().equals("getConnection") ? ds.getConnection()
						: m.invoke(ds, args)));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ServerTestKit.dropDatabase(ds);
	}

	/** The host pattern of a delete matches as the search's does: the whole host name, dots as dots. */
	@Test
	public void deleteByHostRemovesOnlyThatHost() throws Exception {
		ServerTestKit.sql(ds, "INSERT INTO t_log (username, user_host_name, message) VALUES "
				+ "('admin', '10.0.0.1', 'a'), ('admin', '10.0.0.15', 'b'), ('admin', '110.0.0.1', 'c'), ('admin', '10a0b0c1', 'd')");
		LogRecord pattern = new LogRecord();
		pattern.setUserHostName("10.0.0.1");

		// The window runs from the epoch to one day ahead (86400000 ms), so every inserted row
		// falls inside it.
		new ReportManagerBean().deleteLogRecordByAttributes(null, pattern, new Date(0),
				new Date(System.currentTimeMillis() + 86400000L));

		List<String> left = new ArrayList<String>();
		try (Connection c = ds.getConnection(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT user_host_name FROM t_log ORDER BY log_id")) {
			while (rs.next()) {
				left.add(rs.getString(1));
			}
		}
		// Ordering by log_id keeps the insert order, so exactly the first row must be missing.
		assertEquals("[10.0.0.15, 110.0.0.1, 10a0b0c1]", left.toString());
	}

	/** A report added by another bean between the insert of one and the reading of its ID does not give its ID. */
	@Test
	public void addReportReturnsItsOwnId() throws Exception {
		ServerTestKit.bindBean(BeanHelper.QUERY_MANAGER_JNDI_NAME, QueryManagerLocalHome.class, () -> {
			QueryManagerBean bean = new QueryManagerBean() {
				public QueryResult executeQuery(String acronym, Map params) throws QueryException {
					QueryResult result = super.executeQuery(acronym, params);
					// The nested addReport of "second" fails the name check, so the extra insert
					// happens only once.
					if (acronym.equals("ADD_REPORT") && params.get("name").equals("first")) {
						try {
							new ReportManagerBean().addReport(report("second"));
						} catch (ReportManagerException e) {
							throw new QueryException(e);
						}
					}
					return result;
				}
			};
			// The anonymous bean's private ds field is set by reflection to the test database.
			Field field = QueryManagerBean.class.getDeclaredField("ds");
			field.setAccessible(true);
			field.set(bean, ds);
			return bean;
		});

		// The real query for "first" has already run when "second" is inserted, so an ID read
		// after both inserts would point at "second".
		Long id = new ReportManagerBean().addReport(report("first"));

		try (Connection c = ds.getConnection(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT report_name FROM t_report WHERE report_id = " + id)) {
			rs.next();
			assertEquals("first", rs.getString(1));
		}
	}

	/**
	 * Only the name differs between calls; owner, format, date and content are fixed.
	 */
	private static Report report(String name) {
		Report report = new Report();
		report.setReportOwner(new UserPK("admin"));
		report.setReportName(name);
		report.setReportFormat(Integer.valueOf(1));
		report.setReportCreationDate(new Date());
		report.setReportContent(new StringBuffer("content"));
		return report;
	}
}
