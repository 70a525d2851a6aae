/*
 * Runs PolicyManagerBean.updatePolicy with its query manager answered by PolicyQueries instead of
 * a database. GET_APPLIANCE_POLICY returns one stored row, and UPDATE_APPLIANCE_POLICY stores its
 * parameter map in the static field written for the assertions. That row is the only source of
 * group ids 3 and 4, so finding them in written shows the bean merged the stored policy into the
 * update. Each call of update binds the beans again and uses a new bean. Only written carries over
 * between calls, and each update replaces it.
 */
package com.cydavik.cc.bl.appliance.security.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManagerLocalHome;
import com.cydavik.cc.bl.node.security.group.NodeGroupManagerLocalHome;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.query.QueryManagerLocalHome;
import com.cydavik.cc.bl.query.builder.QueryResultImpl;
import com.cydavik.cc.bl.query.builder.QueryResultRowImpl;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.sequence.SequenceLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.util.Date;
import java.util.Map;

import org.junit.Test;

/**
 * A policy update without the database: the query manager holds one stored policy (id 7, device
 * group 3, node group 4) and records what the update writes.
 */
public class PolicyManagerBeanUpdateTest {

	/**
	 * Static because PolicyQueries is built by the binding, not by the test. A later update that
	 * reaches no UPDATE_APPLIANCE_POLICY leaves the previous map in place.
	 */
	private static Map written;

	/** Stands for the query manager. */
	public static class PolicyQueries {
		/**
		 * Any other query id gets an empty result, with no rows and no updated-row count set.
		 */
		public QueryResult executeQuery(String queryId, Map params) {
			QueryResultImpl result = new QueryResultImpl(queryId);
			if (queryId.equals("GET_APPLIANCE_POLICY")) {
				QueryResultRowImpl row = new QueryResultRowImpl();
				// Names and values alternate in one array. The loop steps by two, so i = 0 adds
				// "id" = 7 and i = 2 adds "applianceGroupId" = 3.
				Object[] columns = { "id", 7, "applianceGroupId", 3, "nodeGroupId", 4, "daysOfWeek", 127, "fromTime", new Date(0),
						"toTime", new Date(0), "policyName", "Night", "priority", 1, "isSystem", Boolean.FALSE, "vmAccessLevel", null };
				for (int i = 0; i < columns.length; i += 2) {
					row.addColumn((String) columns[i], columns[i + 1]);
				}
				result.addRow(row);
			} else if (queryId.equals("UPDATE_APPLIANCE_POLICY")) {
				// The bean's own map is kept, not a copy.
				written = params;
				result.setUpdatedRows(1);
			}
			return result;
		}
	}

	private static void update(AppliancePolicy input) throws Exception {
		ServerTestKit.install();
		ServerTestKit.bindBean(BeanHelper.QUERY_MANAGER_JNDI_NAME, QueryManagerLocalHome.class, PolicyQueries::new);
		ServerTestKit.bindBean(BeanHelper.SEQUENCE_JNDI_NAME, SequenceLocalHome.class, Object::new);
		ServerTestKit.bindBean(BeanHelper.APPLIANCE_GROUP_MANAGER_JNDI_NAME, ApplianceGroupManagerLocalHome.class, Object::new);
		ServerTestKit.bindBean(BeanHelper.NODE_GROUP_MANAGER_JNDI_NAME, NodeGroupManagerLocalHome.class, Object::new);
		PolicyManagerBean bean = new PolicyManagerBean();
		bean.setSessionContext(ServerTestKit.sessionContext());
		// The request context is null, as in the database test.
		bean.updatePolicy(null, input);
	}

	/** Changing only the time window keeps the policy's groups; copying null values clears them. */
	@Test
	public void groupsLeftUnsetAreKept() throws Exception {
		AppliancePolicy timeOnly = new AppliancePolicy(new AppliancePolicyPK(Integer.valueOf(7)));
		// 3600000 ms and 7200000 ms are one and two hours after the epoch, the only fields this
		// input sets besides the id.
		timeOnly.setPolicyStartTime(new Date(3600000));
		timeOnly.setPolicyEndTime(new Date(7200000));
		update(timeOnly);
		// Shows the new start time reached the write, while the groups below come from the stored
		// row.
		assertEquals(new Date(3600000), written.get("fromTime"));
		assertEquals(3, written.get("applianceGroupId"));
		assertEquals(4, written.get("nodeGroupId"));

		// The same input is sent again with only this flag changed, so the cleared groups come
		// from the flag alone.
		timeOnly.setCopyNullValues(true);
		update(timeOnly);
		assertNull(written.get("applianceGroupId"));
		assertNull(written.get("nodeGroupId"));
	}
}
