package com.cydavik.cc.bl.command.executor.impl.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocalHome;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.CommandExecutor;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.executor.impl.DefaultCommandExecutorContext;
import com.cydavik.cc.bl.command.executor.impl.nodegroup.GetNodeGroupToPowerInterfacesRelationCommandExecutor;
import com.cydavik.cc.bl.command.loader.xml.XMLCommandDefinition;
import com.cydavik.cc.bl.command.loader.xml.XMLCommandExecutorDefinition;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceStatusAndAvailabilityCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByEntityIDCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceStatusAndAvailabilityCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupToPowerInterfacesRelationCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupToPowerInterfacesRelationCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.node.NodeManagerLocalHome;
import com.cydavik.cc.bl.node.security.NodeSecurityManagerBean;
import com.cydavik.cc.bl.node.security.NodeSecurityManagerLocalHome;
import com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean;
import com.cydavik.cc.bl.node.security.group.NodeGroupManagerLocalHome;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.StatusAndAvailability;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.users.UserManagerLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.util.Collection;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Node lookups run by a user: the real node security and node group beans on a database where
 * "alice" may view (not control) node 1, the only node of group "Racks", and nothing else; "bob" may
 * control node 1.
 */
public class NodePermissionExecutorsTest {

	/**
	 * Created once in setUp and dropped in tearDown, so all three tests read the same rows and
	 * none of them may depend on changes made by another.
	 */
	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUp() throws Exception {
		ds = ServerTestKit.createDatabase("tserver_nodeperm");
		// alice reaches node group 9001 only through policy 9001 of priority 2, and bob only
		// through policy 9002 of priority 4; the tests rely on the first allowing viewing and the
		// second allowing control.
		ServerTestKit.sql(ds, "INSERT INTO t_user (user_name) VALUES ('alice')",
				"INSERT INTO t_user_group (user_group_id, group_name) VALUES (9001, 'Viewers')",
				"INSERT INTO t_user_to_user_groups VALUES ('alice', 9001)",
				"INSERT INTO t_node_group (node_group_id, name, rule_as_sql) VALUES (9001, 'Racks', 'SELECT 1')",
				"INSERT INTO t_appliance_policy (appliance_policy_id, name, node_group_id, priority) VALUES (9001, 'View', 9001, 2)",
				"INSERT INTO t_user_group_to_appliance_policies VALUES (9001, 9001)",
				"INSERT INTO t_user (user_name) VALUES ('bob')",
				"INSERT INTO t_user_group (user_group_id, group_name) VALUES (9002, 'Operators')",
				"INSERT INTO t_user_to_user_groups VALUES ('bob', 9002)",
				"INSERT INTO t_appliance_policy (appliance_policy_id, name, node_group_id, priority) VALUES (9002, 'Control', 9001, 4)",
				"INSERT INTO t_user_group_to_appliance_policies VALUES (9002, 9002)");
		ServerTestKit.install();
		// Points the query manager at this database, so the SQL run by the security and node group
		// beans reads the rows inserted above.
		ServerTestKit.bindQueryManager(ds);
		ServerTestKit.bindBean(BeanHelper.NODE_SECURITY_MANAGER_JNDI_NAME, NodeSecurityManagerLocalHome.class, NodeSecurityManagerBean::new);
		ServerTestKit.bindBean(BeanHelper.NODE_GROUP_MANAGER_JNDI_NAME, NodeGroupManagerLocalHome.class, NodeGroupManagerBean::new);
		// The super user name that Users gives, "admin", is the user the last test expects to see
		// the group's power interface without belonging to any policy.
		ServerTestKit.bindBean(BeanHelper.USER_MANAGER_JNDI_NAME, UserManagerLocalHome.class, Users::new);
		ServerTestKit.bindBean(BeanHelper.NODE_MANAGER_JNDI_NAME, NodeManagerLocalHome.class, Nodes::new);
		// Bound to a plain Object with no methods of its own.
		ServerTestKit.bindBean(BeanHelper.APPLIANCE_MANAGER_JNDI_NAME, ApplianceManagerLocalHome.class, Object::new);
		// Built with a null argument; only the status lookup is overridden, so every interface
		// reads as STATUS_UP and IDLE, the value the status test compares against.
		ServerTestKit.bind(BeanHelper.CCMONITOR_EXPORT_OBJECT_JNDI_NAME, new CCMonitorExportObject(null) {
			@Override
			public StatusAndAvailability getCurrentInterfaceStatusAndAvailability(Interface intf) {
				return new StatusAndAvailability(InterfaceStatus.STATUS_UP, InterfaceAvailability.IDLE);
			}
		});
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Runs once after every test of the class has finished.
		ServerTestKit.dropDatabase(ds);
	}

	/**
	 * Stands in for the user manager and answers only the super user name.
	 */
	public static class Users {
		public String getSuperUserName() {
			return "admin";
		}
	}

	/** Nodes 1 and 2 (entity ids "e1", "e2"), each with one IPMI power interface. */
	public static class Nodes {
		/**
		 * Drops the first character and parses the rest as the id, so "e2" gives NodePK(2); an id
		 * with no digits after its first character throws NumberFormatException.
		 */
		public Node getNodeByEntityID(String entityId) {
			return node(new NodePK(Integer.valueOf(entityId.substring(1))));
		}

		/**
		 * Ignores the context, so any key gives a node and the permission check alone decides what
		 * a user gets.
		 */
		public Node getNode(CommandExecutorContext ctx, NodePK pk) {
			return node(pk);
		}

		/**
		 * Each node gets exactly one power interface, built from the same key.
		 */
		public Collection getInterfacesForNode(NodePK pk) {
			return Collections.singletonList(power(pk));
		}
	}

	private static Node node(NodePK pk) {
		Node node = new Node();
		node.setPrimaryKey(pk);
		// Node 1 is named "node1", the name the entity id test compares against.
		node.setName("node" + pk.getId());
		return node;
	}

	private static Interface power(NodePK pk) {
		Interface power = new IPMIPowerControlInterface();
		// A null key gives the name "power" with no number and a null node key, which stands for
		// an interface whose node does not exist yet.
		power.setInterfaceName("power" + (pk == null ? "" : pk.getId()));
		power.setNodePK(pk);
		return power;
	}

	/**
	 * The executor is created by class name through XMLCommandExecutorDefinition. The context is
	 * initialised first, then the executor, then the command runs. The context overrides only the
	 * logged-in user name, so every permission check sees the given user.
	 */
	private static CommandResult run(String user, Class<?> executorClass, Command command) throws Exception {
		XMLCommandExecutorDefinition executorDefinition = new XMLCommandExecutorDefinition();
		executorDefinition.setExecutorClass(executorClass.getName());
		XMLCommandDefinition definition = new XMLCommandDefinition();
		definition.setCommandExecutor(executorDefinition);
		DefaultCommandExecutorContext context = new DefaultCommandExecutorContext() {
			@Override
			public String getLoggedUserName() {
				return user;
			}
		};
		// Only the command definition and the session context are given; the other two arguments
		// are null.
		context.init(null, definition, null, ServerTestKit.sessionContext());
		CommandExecutor executor = executorDefinition.getNewExecutorObject();
		executor.init(context);
		return executor.execute(command);
	}

	private static void assertRefused(Class<?> executorClass, Command command) throws Exception {
		// fail throws an AssertionError, which is not an Exception, so the catch below cannot
		// swallow an upload that was let through.
		try {
			run("alice", executorClass, command);
			fail("alice got what she may not see");
		} catch (Exception e) {
			// Passes only when the cause is the permission exception; a direct throw or any other
			// cause fails and shows the exception text.
			assertTrue(e.toString(), e.getCause() instanceof PermissionOnNodeDeniedException);
		}
	}

	@Test
	public void nodeByEntityIdOnlyForAUserWhoMayViewIt() throws Exception {
		// "e2" resolves to node 2, which alice's policy does not cover, while "e1" resolves to
		// node 1 inside Racks.
		assertRefused(GetNodeByEntityIDCommandExecutor.class, new GetNodeByEntityIDCommand("e2"));
		assertEquals("node1", ((GetNodeCommandResult) run("alice", GetNodeByEntityIDCommandExecutor.class,
				new GetNodeByEntityIDCommand("e1"))).getNode().getName());
	}

	@Test
	public void interfaceStatusOnlyForAUserWhoMayViewItsNode() throws Exception {
		assertRefused(GetInterfaceStatusAndAvailabilityCommandExecutor.class,
				new GetInterfaceStatusAndAvailabilityCommand(power(new NodePK(2))));
		assertEquals(InterfaceStatus.STATUS_UP, ((GetInterfaceStatusAndAvailabilityCommandResult) run("alice",
				GetInterfaceStatusAndAvailabilityCommandExecutor.class,
				new GetInterfaceStatusAndAvailabilityCommand(power(new NodePK(1))))).getStatus());
		// the interface of a node still being created has no node yet
		assertEquals(InterfaceStatus.STATUS_UP, ((GetInterfaceStatusAndAvailabilityCommandResult) run("alice",
				GetInterfaceStatusAndAvailabilityCommandExecutor.class,
				new GetInterfaceStatusAndAvailabilityCommand(power(null)))).getStatus());
	}

	@Test
	public void groupPowerInterfacesOnlyOfNodesTheUserMayControl() throws Exception {
		// alice may only view node 1, so no group entry comes back; bob through the Control policy
		// and admin as super user each get one entry, for Racks.
		assertEquals(0, ((GetNodeGroupToPowerInterfacesRelationCommandResult) run("alice",
				GetNodeGroupToPowerInterfacesRelationCommandExecutor.class,
				new GetNodeGroupToPowerInterfacesRelationCommand())).getNodeGroupPkToPowerInterfacesDetails().size());
		// The user name is the assertion message, so a failure shows which of the two users got
		// the wrong count.
		for (String user : new String[] { "bob", "admin" }) {
			assertEquals(user, 1, ((GetNodeGroupToPowerInterfacesRelationCommandResult) run(user,
					GetNodeGroupToPowerInterfacesRelationCommandExecutor.class,
					new GetNodeGroupToPowerInterfacesRelationCommand())).getNodeGroupPkToPowerInterfacesDetails().size());
		}
	}
}
