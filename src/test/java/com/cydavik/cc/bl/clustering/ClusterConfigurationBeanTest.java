/*
 * Stores a neighborhood through the cluster configuration bean and reads it back, against a
 * PostgreSQL database made for this class. setUp binds the query manager to the database, the five
 * environment entries the sequence bean reads, the sequence bean, and then the cluster
 * configuration bean. The test reaches that bean only through BeanHelper.getClusterConfiguration.
 * It writes a name, a version, two flags and two members, then checks the name, the search flag
 * and the member count that come back.
 */
package com.cydavik.cc.bl.clustering;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.sequence.SequenceBean;
import com.cydavik.cc.bl.sequence.SequenceLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * The neighborhood that the server keeps in t_config, through the cluster configuration bean as
 * the server binds it: the "allow search" flag that the admin client shows comes back as stored.
 */
public class ClusterConfigurationBeanTest {

	/**
	 * Shared by setUp, for the query manager, and by tearDown, which drops the database.
	 */
	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUp() throws Exception {
		ds = ServerTestKit.createDatabase("tserver_neighborhood");
		ServerTestKit.install();
		ServerTestKit.bindQueryManager(ds);
		// the sequence bean's deployment entries
		ServerTestKit.bind("java:comp/env/blockSize", Integer.valueOf(10));
		ServerTestKit.bind("java:comp/env/retryCount", Integer.valueOf(1));
		// These ids must name queries known to the query manager bound above.
		ServerTestKit.bind("java:comp/env/getSequenceSQLId", "GET_SEQUENCE");
		ServerTestKit.bind("java:comp/env/lockUpdateSQLId", "LOCK_SEQUENCE");
		ServerTestKit.bind("java:comp/env/updateSequenceSQLId", "UPDATE_SEQUENCE");
		ServerTestKit.bindBean(BeanHelper.SEQUENCE_JNDI_NAME, SequenceLocalHome.class, SequenceBean::new);
		ServerTestKit.bindBean(BeanHelper.CLUSTER_JNDI_NAME, ClusterConfigurationLocalHome.class, ClusterConfigurationBean::new);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ServerTestKit.dropDatabase(ds);
	}

	@Test
	public void neighborhoodSearchFlagIsKept() throws Exception {
		Neighborhood neighborhood = new Neighborhood();
		neighborhood.setName("hood8");
		neighborhood.setVersion("5.2");
		neighborhood.setDisconnectSessions(Boolean.FALSE);
		neighborhood.setAllowNeighborhoodSearch(Boolean.TRUE);
		List<Neighbor> members = new ArrayList<Neighbor>();
		for (String address : new String[] { "127.0.0.1", "127.0.0.2" }) {
			Neighbor neighbor = new Neighbor();
			neighbor.setAddress(address);
			neighbor.setShortName("cc-" + address);
			neighbor.setIsActive(Boolean.TRUE);
			neighbor.setVersion("5.2");
			neighbor.setIsSelf(Boolean.valueOf(members.isEmpty()));
			members.add(neighbor);
		}
		neighborhood.setMembers(members);

		BeanHelper.getClusterConfiguration().createNeighborhood(neighborhood);

		Neighborhood stored = BeanHelper.getClusterConfiguration().getNeighborhood();
		assertEquals("hood8", stored.getName());
		// Comparing with Boolean.TRUE fails on a null flag as well as on a false one.
		assertEquals(Boolean.TRUE, stored.getAllowNeighborhoodSearch());
		assertEquals(2, stored.getMembers().size());
	}
}
