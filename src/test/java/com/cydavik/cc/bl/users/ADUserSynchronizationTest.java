package com.cydavik.cc.bl.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.security.ad.util.DBHelper;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * A user of an external directory (AD) logging in: UserManagerBean.synchronizeADUserWithDB adds
 * the user to the directory's groups that the user is not yet in; the directory's synchronization
 * writes the members of its groups.
 */
public class ADUserSynchronizationTest {

	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUpDatabase() throws Exception {
		ds = ServerTestKit.createDatabase("tserver_adsync");
		ServerTestKit.sql(ds, "INSERT INTO t_user_group (user_group_id, group_name) VALUES (10, 'Operators'), (11, 'Auditors')",
				"INSERT INTO t_user (user_name) VALUES ('jdoe')",
				"INSERT INTO t_user_to_user_groups (user_name, user_group_id) VALUES ('jdoe', 10)");
		ServerTestKit.install();
		ServerTestKit.bindQueryManager(ds);
		ServerTestKit.bindBean(BeanHelper.USER_MANAGER_JNDI_NAME, UserManagerLocalHome.class, UserManagerBean::new);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ServerTestKit.dropDatabase(ds);
	}

	private static UserGroup group(int id) {
		UserGroup group = new UserGroup();
		group.setPrimaryKey(new UserGroupPK(Integer.valueOf(id)));
		return group;
	}

	/** A user already in one of the directory's groups gets the others at the next login. */
	@Test
	public void userInAGroupIsAddedToTheOtherGroups() throws Exception {
		UserManagerBean bean = new UserManagerBean();
		bean.setSessionContext(ServerTestKit.sessionContext());
		bean.synchronizeADUserWithDB("jdoe", Arrays.asList(group(10), group(11)), new HashMap());

		List<Integer> groups = new ArrayList<Integer>();
		try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery(
				"SELECT user_group_id FROM t_user_to_user_groups WHERE user_name = 'jdoe' ORDER BY user_group_id")) {
			while (rs.next()) {
				groups.add(Integer.valueOf(rs.getInt(1)));
			}
		}
		assertEquals(Arrays.asList(10, 11), groups);
	}

	/** The directory's synchronization writes its group members through the server's database. */
	@Test
	public void synchronizationWritesTheDirectorysMembers() throws Exception {
		ServerTestKit.sql(ds, "INSERT INTO t_user (user_name) VALUES ('asmith')");
		Map<UserGroup, List<String>> groupsToUsers = new HashMap<UserGroup, List<String>>();
		groupsToUsers.put(group(11), Arrays.asList("asmith"));
		new DBHelper().synchronizeWithDB(new HashMap(), groupsToUsers);

		try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery(
				"SELECT user_group_id FROM t_user_to_user_groups WHERE user_name = 'asmith'")) {
			assertTrue(rs.next());
			assertEquals(11, rs.getInt(1));
		}
	}
}
