package com.cydavik.cc.bl.appliance.category.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.sequence.SequenceBean;
import com.cydavik.cc.bl.sequence.SequenceLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * The elements of a new category (as the guided setup adds them): an "Integer" category takes only
 * whole numbers.
 */
public class AssociationManagerBeanTest {

	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUp() throws Exception {
		ds = ServerTestKit.createDatabase("tserver_association");
		// The only category here is 9001, which every element() refers to. Its value type
		// 'Integer' is what makes "top shelf" invalid.
		ServerTestKit.sql(ds, "INSERT INTO t_category (category_id, category_name, value_type) VALUES (9001, 'Rack', 'Integer')");
		ServerTestKit.install();
		ServerTestKit.bindQueryManager(ds);
		// the sequence bean's deployment entries
		ServerTestKit.bind("java:comp/env/blockSize", Integer.valueOf(10));
		ServerTestKit.bind("java:comp/env/retryCount", Integer.valueOf(1));
		ServerTestKit.bind("java:comp/env/getSequenceSQLId", "GET_SEQUENCE");
		ServerTestKit.bind("java:comp/env/lockUpdateSQLId", "LOCK_SEQUENCE");
		ServerTestKit.bind("java:comp/env/updateSequenceSQLId", "UPDATE_SEQUENCE");
		ServerTestKit.bindBean(BeanHelper.SEQUENCE_JNDI_NAME, SequenceLocalHome.class, SequenceBean::new);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ServerTestKit.dropDatabase(ds);
	}

	@Test
	public void aLaterElementThatIsNoNumberIsRefused() throws Exception {
		AssociationManagerBean bean = new AssociationManagerBean();
		bean.setSessionContext(ServerTestKit.sessionContext());

		try {
			// The valid element comes first, so the check has to cover every element of the list
			// and not only the first one.
			bean.addElements(null, Arrays.asList(element("12"), element("top shelf")));
			fail("top shelf was added to an Integer category");
		} catch (ApplianceCategoryException expected) {
		}
		// The refusal must leave no row holding the invalid value.
		try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery(
				"SELECT count(*) FROM t_category_element WHERE category_value = 'top shelf'")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	/**
	 * Every element belongs to category 9001 and carries only a value.
	 */
	private static Element element(String value) {
		Element element = new Element();
		element.setCategoryId(new CategoryPK(Integer.valueOf(9001)));
		element.setValue(value);
		return element;
	}
}
