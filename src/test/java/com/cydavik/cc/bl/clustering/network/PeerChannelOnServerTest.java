package com.cydavik.cc.bl.clustering.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import java.lang.reflect.Proxy;
import java.net.InetAddress;

import org.apache.log4j.Logger;
import org.junit.Test;

import com.cydavik.cc.StartedServer;
import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.GetStateClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.GetStateClusteringResult;
import com.cydavik.cc.bl.configuration.ConfigManagerBean;
import com.cydavik.cc.bl.configuration.ConfigManagerLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

/**
 * The cluster peer channel (port 7443, TLS with client certificates) of the started server, used as
 * the other node of a cluster uses it: the project's NetworkAccess in this JVM, with the appliance's
 * neighborhood.jks, asks for the node's state, which every node answers, and gets the state of a
 * standalone node back over the channel. The monitor started after the cluster state it reads.
 */
public class PeerChannelOnServerTest {

	@Test
	public void otherNodeGetsTheStateOverTheChannel() throws Exception {
		// The running server's log is added to the failure messages below.
		StartedServer server = StartedServer.get();
		// this node's own configuration bean (its network settings file), as NetworkAccess reads it
		ServerTestKit.install();
		ServerTestKit.bindBean(BeanHelper.CONFIG_JNDI_NAME, ConfigManagerLocalHome.class, ConfigManagerBean::new);
		// NetworkAccess gets a node context that answers only getLogger; every other call on it
		// returns null.
		ClusterContext node = (ClusterContext) Proxy.newProxyInstance(ClusterContext.class.getClassLoader(),
				new Class[] { ClusterContext.class },
				(p, m, args) -> m.getName().equals("getLogger") ? Logger.getLogger(PeerChannelOnServerTest.class) : null);
		NetworkAccess access = new NetworkAccess(7443, node, new String[0]);
		// the server listens on the address that its NetworkAccess takes on this machine (eth0's or eth1's)
		InetAddress address = access.getEntryPoints().getPrivateIp();
		// Without a private address on this machine the test is skipped rather than failed.
		assumeNotNull(address);

		ClusteringResult result = access.sendMessageTo(address.getHostAddress(), new GetStateClusteringMessage());
		assertTrue(result + "\n" + server.log(), result instanceof GetStateClusteringResult);
		assertEquals("CLUSTER_MODE_STANDALONE", ((GetStateClusteringResult) result).getState().getMode());
		// The monitor reads the cluster state, so it has to start after that state exists;
		// otherwise the log shows it as null.
		assertFalse(server.log(), server.log().contains("BeanHelper.getClusterState()\" is null"));
	}
}
