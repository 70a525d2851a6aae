package com.cydavik.cc.bl.appliance.category.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerLocalHome;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManagerLocalHome;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.EqualsOperation;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.node.security.NodeSecurityManagerLocalHome;
import com.cydavik.cc.bl.node.security.group.NodeGroupManagerLocalHome;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.sequence.SequenceBean;
import com.cydavik.cc.bl.sequence.SequenceLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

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
		// The Integer value type of this category is what makes "top shelf" invalid.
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
		// Groups stands in for all four manager bindings, each instance made through Groups::new.
		ServerTestKit.bindBean(BeanHelper.APPLIANCE_GROUP_MANAGER_JNDI_NAME, ApplianceGroupManagerLocalHome.class, Groups::new);
		ServerTestKit.bindBean(BeanHelper.NODE_GROUP_MANAGER_JNDI_NAME, NodeGroupManagerLocalHome.class, Groups::new);
		ServerTestKit.bindBean(BeanHelper.APPLIANCE_SECURITY_MANAGER_JNDI_NAME, ApplianceSecurityManagerLocalHome.class, Groups::new);
		ServerTestKit.bindBean(BeanHelper.NODE_SECURITY_MANAGER_JNDI_NAME, NodeSecurityManagerLocalHome.class, Groups::new);
	}

	/** Stands for the group managers (one node group whose rule is Location = 42) and the security caches. */
	public static class Groups {
		/**
		 * PARIS is static, so every Groups instance hands out this same group, and the rename test
		 * sees the rule the bean would have changed.
		 */
		static final NodeGroup PARIS = new NodeGroup(new NodeGroupPK(Integer.valueOf(1)));
		public Collection findAllApplianceGroups(CommandExecutorContext ctx) { return Collections.emptyList(); }
		public Collection findAllNodeGroups(CommandExecutorContext ctx) { return Collections.singletonList(PARIS); }
		/**
		 * Any key returns PARIS, so whatever group the bean reads is the one the test inspects.
		 */
		public NodeGroup getNodeGroup(CommandExecutorContext ctx, NodeGroupPK pk) { return PARIS; }
		/**
		 * Storing does nothing; changes made to the PARIS object itself remain visible.
		 */
		public void updateNodeGroup(CommandExecutorContext ctx, NodeGroup group) { }
		public void fireAppliaceSecurityCacheUpdate() { }
		public void fireSecurityCacheUpdate() { }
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
			// "12" is a valid value, so the test passes only if the whole call is refused with
			// ApplianceCategoryException.
			bean.addElements(null, Arrays.asList(element("12"), element("top shelf")));
			fail("top shelf was added to an Integer category");
		} catch (ApplianceCategoryException expected) {
		}
		// Counts rows straight from the database, so "top shelf" written before the exception
		// would give 1, not 0.
		try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery(
				"SELECT count(*) FROM t_category_element WHERE category_value = 'top shelf'")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	public void renamingAnElementKeepsTheRulesOfAnotherCategoryWithTheSameValue() throws Exception {
		// Element 9101 is inserted here, so only this test sees it. Its value 42 equals the Paris
		// rule value, although that rule tests Location, not this category.
		ServerTestKit.sql(ds, "INSERT INTO t_category_element (category_element_id, category_id, category_value) VALUES (9101, 9001, '42')");
		Groups.PARIS.setName("Paris");
		Groups.PARIS.setRule(new NodeCategoryRule("Location", new EqualsOperation(), "42"));
		AssociationManagerBean bean = new AssociationManagerBean();
		bean.setSessionContext(ServerTestKit.sessionContext());

		Element rack = element("43");
		// Reusing the stored row's key makes updateElement change element 9101 from 42 to 43.
		rack.setPrimaryKey(new ElementPK(Integer.valueOf(9101)));
		bean.updateElement(null, rack);
		// The rule belongs to another category, so the rename must leave its value at 42 rather
		// than 43.
		assertEquals("42", Groups.PARIS.getRule().getValue());
	}

	private static Element element(String value) {
		Element element = new Element();
		// Every element made here belongs to category 9001 from setUp.
		element.setCategoryId(new CategoryPK(Integer.valueOf(9001)));
		element.setValue(value);
		return element;
	}
}
