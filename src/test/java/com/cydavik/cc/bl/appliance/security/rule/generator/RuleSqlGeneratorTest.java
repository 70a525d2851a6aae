/*
 * Checks that access rules become SQL that selects the right nodes and devices. A small PostgreSQL
 * database of nodes, interfaces, categories and appliances is built once for the class, and the
 * query manager is bound to it. Rule trees, made of leaf rules joined by And, Or and Not, are then
 * passed to NodeGroupManagerBean and ApplianceGroupManagerBean through two helpers that return
 * sorted ids, so expectations do not depend on row order. The last test calls
 * RuleSqlGenerator.generate directly on malformed rules, and also checks that the beans wrap the
 * generator's error in their own group exception.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManagerBean;
import com.cydavik.cc.bl.appliance.security.group.appliance.exceptions.ApplianceGroupException;
import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.objects.BinaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.UnaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceSetRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeInterfaceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeSetRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.EqualsOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.GreatThanOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LikeOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.AndOperator;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.NotOperator;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.OrOperator;
import com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean;
import com.cydavik.cc.bl.node.security.group.exceptions.NodeGroupException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Access rules (node and device groups) turned into SQL by the PostgreSQL rule generators and run
 * by the group manager beans, as a group's members are found.
 */
public class RuleSqlGeneratorTest {

	/**
	 * Shared by setUp and tearDown, so one database serves every test of the class.
	 */
	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUp() throws Exception {
		ds = ServerTestKit.createDatabase("tserver_rule");
		// the interface types (4 In-Band - RDP, 6 In-Band - SSH) and device types are the schema's own rows
		String type = "com.cydavik.cc.bl.objects.persistable.appliance.";
		// The expectations rest on these rows. Node 5 has a NULL name, and node 3 has both an SSH
		// and an RDP interface. Nodes 1 and 3 are in Paris, and nodes 2 and 5 are in Berlin. Floor
		// is '3' for node 1, '12' for node 2 and '7' for node 3, and node 4 has no category at
		// all. Appliances get categories from mv_category_element: Rack '10' for appliance 1 and
		// '2' for appliance 4.
		ServerTestKit.sql(ds,
				"INSERT INTO t_node (node_id, name) VALUES (1, 'web01'), (2, 'web02'), (3, 'db01'), (4, 'O''Brien'), (5, NULL)",
				"INSERT INTO t_node_interface (id, class, data, node_id, type_id) VALUES (1, 'i', '', 1, 6), (2, 'i', '', 2, 4), (3, 'i', '', 3, 6), (4, 'i', '', 3, 4)",
				"INSERT INTO t_category (category_id, category_name) VALUES (1, 'Location'), (2, 'Floor'), (3, 'Rack')",
				"INSERT INTO t_category_element VALUES (10, 1, 'Paris'), (11, 1, 'Berlin'), (20, 2, '3'), (21, 2, '12'), (22, 2, '7')",
				"INSERT INTO t_node_category_element VALUES (1, 10), (1, 20), (2, 11), (2, 21), (3, 10), (3, 22), (5, 11)",
				"INSERT INTO t_appliance (id, class, data, name, appliance_type_class_name) VALUES (1, 'a', '', 'kx-1', '" + type + "DominionKX2'), "
						+ "(2, 'a', '', 'sx-1', '" + type + "DominionSXRDM'), (3, 'a', '', 'sx-2', '" + type + "DominionSX'), (4, 'a', '', 'px-1', '" + type + "DominionPX')",
				"INSERT INTO mv_category_element (appliance_id, category_name, category_value) VALUES (1, 'Rack', '10'), (4, 'Rack', '2'), (2, 'Location', 'Paris')");
		// The beans made in the helpers below find their query manager through the kit, bound here
		// to this database.
		ServerTestKit.install();
		ServerTestKit.bindQueryManager(ds);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ServerTestKit.dropDatabase(ds);
	}

	/**
	 * Runs the rule through the node group bean and turns the returned NodePKs into their int ids,
	 * sorted ascending.
	 */
	private static List<Integer> nodesOf(Rule rule) throws Exception {
		NodeGroupManagerBean bean = new NodeGroupManagerBean();
		bean.setSessionContext(ServerTestKit.sessionContext());
		List<Integer> ids = new ArrayList<Integer>();
		for (Object pk : bean.getNodePKsByRule(null, rule)) {
			ids.add(((NodePK) pk).getId());
		}
		Collections.sort(ids);
		return ids;
	}

	/**
	 * The device bean already returns ids, so they are only copied into a list and sorted.
	 */
	private static List<Integer> appliancesOf(Rule rule) throws Exception {
		ApplianceGroupManagerBean bean = new ApplianceGroupManagerBean();
		bean.setSessionContext(ServerTestKit.sessionContext());
		List<Integer> ids = new ArrayList<Integer>(bean.getApplianceIDsByRule(null, rule));
		Collections.sort(ids);
		return ids;
	}

	/** A node group rule: (name LIKE 'web%' AND NOT Location = 'Paris') OR one of a set of nodes. */
	@Test
	public void nodeGroupRuleSelectsItsNodes() throws Exception {
		// Trace: name LIKE 'web%' gives nodes 1 and 2, and NOT Location = 'Paris' drops node 1.
		// The set then adds node 4, giving [2, 4]. Node 5 is not matched because its name is NULL.
		Rule webNotInParis = new BinaryCompoundRule(new NodeNameRule(new LikeOperation(), "web%"), new AndOperator(),
				new UnaryCompoundRule(new NodeCategoryRule("Location", new EqualsOperation(), "Paris"), new NotOperator()));
		Rule rule = new BinaryCompoundRule(webNotInParis, new OrOperator(),
				new NodeSetRule(new HashSet<Object>(Arrays.asList(new NodePK(4)))));
		assertEquals(Arrays.asList(2, 4), nodesOf(rule));
	}

	/** Each node rule kind on its own, including quoting and the NULL names that '%' also matches. */
	@Test
	public void nodeRuleKinds() throws Exception {
		// Interface type 4 is RDP, and only the interfaces of nodes 2 and 3 have it.
		assertEquals(Arrays.asList(2, 3), nodesOf(new NodeInterfaceTypeRule(new EqualsOperation(), "In-Band - RDP")));
		// The value holds a single quote, so this match depends on the generated SQL quoting it
		// correctly.
		assertEquals(Arrays.asList(4), nodesOf(new NodeNameRule(new EqualsOperation(), "O'Brien")));
		// Expecting all five nodes means '%' also matches node 5, whose name is NULL.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), nodesOf(new NodeNameRule(new LikeOperation(), "%")));
		// numeric category values compare as numbers: 12 and 7 are above 5, "3" is not
		assertEquals(Arrays.asList(2, 3), nodesOf(new NodeCategoryRule("Floor", new GreatThanOperation(), Integer.valueOf(5))));
		// The negation is taken over all nodes, not over Floor rows. Nodes 4 and 5, which have no
		// Floor value, are kept along with node 1 (floor 3).
		assertEquals(Arrays.asList(1, 4, 5),
				nodesOf(new UnaryCompoundRule(new NodeCategoryRule("Floor", new GreatThanOperation(), Integer.valueOf(5)), new NotOperator())));
	}

	/** A device group rule: NOT type 'Dominion SX' (which also covers its 'Dominion SX ' spelling), or by name or key. */
	@Test
	public void deviceGroupRuleSelectsItsDevices() throws Exception {
		// Appliances 2 (DominionSXRDM) and 3 (DominionSX) are both matched by 'Dominion SX', so
		// the NOT leaves 1 and 4.
		assertEquals(Arrays.asList(1, 4),
				appliancesOf(new UnaryCompoundRule(new ApplianceTypeRule(new EqualsOperation(), "Dominion SX"), new NotOperator())));
		// The name gives appliance 1 and the key set gives appliance 3.
		assertEquals(Arrays.asList(1, 3), appliancesOf(new BinaryCompoundRule(new ApplianceNameRule(new EqualsOperation(), "kx-1"),
				new OrOperator(), new ApplianceSetRule(new HashSet<Object>(Arrays.asList(new AppliancePK(3)))))));
		// Only a numeric comparison yields [1]. Compared as text, '10' would sort below '5' and
		// '2' above it.
		assertEquals(Arrays.asList(1), appliancesOf(new ApplianceCategoryRule("Rack", new GreatThanOperation(), Integer.valueOf(5))));
		// Appliances 2 and 3 have no Rack value and are kept by the negation, as is appliance 4
		// with Rack 2.
		assertEquals(Arrays.asList(2, 3, 4),
				appliancesOf(new UnaryCompoundRule(new ApplianceCategoryRule("Rack", new GreatThanOperation(), Integer.valueOf(5)), new NotOperator())));
	}

	/** An empty node or device set matches nothing, alone or beside another rule. */
	@Test
	public void emptySetsMatchNothing() throws Exception {
		// An empty set selects no nodes rather than every node or an error.
		assertEquals(Collections.<Integer>emptyList(), nodesOf(new NodeSetRule(new HashSet<Object>())));
		// The empty set adds nothing to the Or, so the name match for appliance 1 still stands.
		assertEquals(Arrays.asList(1), appliancesOf(new BinaryCompoundRule(new ApplianceNameRule(new EqualsOperation(), "kx-1"),
				new OrOperator(), new ApplianceSetRule(new HashSet<Object>()))));
	}

	/** Rules that cannot become SQL fail with the exception the callers catch, before any SQL runs. */
	@Test
	public void invalidRulesAreRejected() throws Exception {
		try {
			// A null rule fails with the general generation exception, not InvalidRuleException.
			RuleSqlGenerator.generate(null);
			fail("null rule");
		} catch (RuleSqlGenerationException expected) {
		}
		try {
			RuleSqlGenerator.generate(new BinaryCompoundRule(new NodeNameRule(new EqualsOperation(), "a"), null,
					new NodeNameRule(new EqualsOperation(), "b")));
			fail("binary rule without operator");
		} catch (InvalidRuleException expected) {
		}
		try {
			// The missing name is found even when the rule sits under a Not.
			RuleSqlGenerator.generate(new UnaryCompoundRule(new NodeNameRule(new EqualsOperation(), null), new NotOperator()));
			fail("name rule without a name");
		} catch (InvalidRuleException expected) {
		}
		try {
			// a rule class that has no generator
			RuleSqlGenerator.generate(new PortRule("x", new EqualsOperation(), "y") { });
			fail("rule without generator");
		} catch (RuleSqlGenerationException expected) {
		}
		try {
			// Through a bean, the generator's InvalidRuleException reaches the caller as the cause
			// of the bean's NodeGroupException.
			nodesOf(new NodeCategoryRule("Floor", null, "3"));
			fail("category rule without operation");
		} catch (NodeGroupException e) {
			assertTrue(e.getCause() instanceof InvalidRuleException);
		}
		try {
			// The device bean wraps the same failure in ApplianceGroupException.
			appliancesOf(new ApplianceNameRule(new EqualsOperation(), null));
			fail("device name rule without a name");
		} catch (ApplianceGroupException e) {
			assertTrue(e.getCause() instanceof InvalidRuleException);
		}
	}
}
