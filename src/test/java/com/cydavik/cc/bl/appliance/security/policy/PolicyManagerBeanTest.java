/*
 * Runs PolicyManagerBean against a PostgreSQL database made for this class and dropped after it.
 * The query manager is bound to that database, and the sequence and group manager homes are bound
 * to beans built from plain Object. One test tries to rename policy 1 and then reads its row
 * directly over JDBC. The other asks the bean for the policies of user group 1. Both depend on the
 * rows the schema seeds and share the one database.
 */
package com.cydavik.cc.bl.appliance.security.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManagerLocalHome;
import com.cydavik.cc.bl.appliance.security.policy.exceptions.PolicyException;
import com.cydavik.cc.bl.node.security.group.NodeGroupManagerLocalHome;
import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.sequence.SequenceLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * The system policy that the schema seeds (the super user's) is not changed by an update, and is
 * returned for its group with its stored VM access level.
 */
public class PolicyManagerBeanTest {

	/**
	 * Shared by setUp, the direct SQL read in the rename test, and tearDown.
	 */
	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUp() throws Exception {
		ds = ServerTestKit.createDatabase("tserver_policy");
		ServerTestKit.install();
		ServerTestKit.bindQueryManager(ds);
		// looked up by the bean; not used by an update without groups
		ServerTestKit.bindBean(BeanHelper.SEQUENCE_JNDI_NAME, SequenceLocalHome.class, Object::new);
		// Both group manager homes get beans built from plain Object, as the sequence home does.
		ServerTestKit.bindBean(BeanHelper.APPLIANCE_GROUP_MANAGER_JNDI_NAME, ApplianceGroupManagerLocalHome.class, Object::new);
		ServerTestKit.bindBean(BeanHelper.NODE_GROUP_MANAGER_JNDI_NAME, NodeGroupManagerLocalHome.class, Object::new);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ServerTestKit.dropDatabase(ds);
	}

	@Test
	public void systemPolicyIsNotRenamed() throws Exception {
		PolicyManagerBean bean = new PolicyManagerBean();
		// The session context is set before any bean call, in each test on its own new bean.
		bean.setSessionContext(ServerTestKit.sessionContext());
		AppliancePolicy renamed = new AppliancePolicy(new AppliancePolicyPK(Integer.valueOf(1)));
		renamed.setPolicyName("Renamed Policy");

		try {
			// The request context is passed as null; only the policy and its id 1 matter to the
			// check.
			bean.updatePolicy(null, renamed);
			fail("the system policy was updated");
		} catch (PolicyException expected) {
		}
		try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery(
				"SELECT name, appliance_group_id FROM t_appliance_policy WHERE appliance_policy_id = 1")) {
			rs.next();
			// Both the name and the group id are checked, so a write that changed either column is
			// caught.
			assertEquals("CC Super-User Policy", rs.getString(1));
			assertEquals(1, rs.getInt(2));
		}
	}

	@Test
	public void groupPolicyHasItsStoredVmAccessLevel() throws Exception {
		PolicyManagerBean bean = new PolicyManagerBean();
		bean.setSessionContext(ServerTestKit.sessionContext());

		// the schema seeds the super user's policy (given to group 1) with vm_access_level 2
		AppliancePolicy policy = (AppliancePolicy) bean
				.findAllPoliciesForUserGroup(null, new UserGroupPK(Integer.valueOf(1))).iterator().next();
		// The stored level 2 is expected to come back as READ_WRITE.
		assertEquals(VirtualMediaPermission.READ_WRITE, policy.getVmAccessLevel());
	}
}
