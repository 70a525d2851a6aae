/*
 * Calls the MySQL PortCategoryRuleGenerator once with an equals rule on "Rack" and "r1", a null
 * first argument, an empty table set and an empty where buffer. The where text is not checked.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.EqualsOperation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The MySQL port category rule adds T_PORT, whose ID its condition compares, to the query's tables.
 */
public class PortCategoryRuleGeneratorTest {

	@Test
	public void portCategoryRuleAloneNamesThePortTable() throws Exception {
		Set tables = new HashSet();
		StringBuffer where = new StringBuffer();
		new PortCategoryRuleGenerator().generate(null, new PortCategoryRule("Rack", new EqualsOperation(), "r1"), tables, where,
				new RuleGeneratorContext());
		// Comparing with a singleton set fails if any table other than T_PORT is added, not just
		// if T_PORT is missing.
		assertEquals(Collections.singleton("T_PORT"), tables);
	}
}
