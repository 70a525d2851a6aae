/*
 * Builds a fresh DescribeDeviceGroupTab for each test on a fake client context. The test fills its
 * rule table model and expression field directly, selects a table row and calls deleteRule. It
 * then checks the remaining rule names and the rewritten expression text.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.panes.associations.SimpleRuleRow;
import com.cydavik.cc.ui.panes.associations.groupmanager.devices.DescribeDeviceGroupTab;
import com.cydavik.cc.ui.resources.CCImageHolder;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Removing rules on the group manager's describe tab: the rows that go and the short expression
 * left behind.
 */
public class DescribeGroupTabTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private DescribeGroupTab tab;

	@Before
	public void setUp() throws Exception {
		CCContext ctx = FakeCommandCenter.clientContext();
		// the buttons' icons are not needed here
		FakeCommandCenter.set(ctx, "imgHolder", new CCImageHolder(ctx) {
			public Image getImage(String name) {
				return null;
			}
		});
		tab = new DescribeDeviceGroupTab(ctx, null, null);
		tab.initComponents();
	}

	/**
	 * Row i is named "Rule" + i and holds values[i]. fireTableDataChanged lets the sorter and
	 * table see the new rows before a test sorts or selects.
	 */
	private void rules(String expression, String... values) {
		for (int i = 0; i < values.length; i++)
			tab.tblModel.lstRules.add(new SimpleRuleRow(null, null, null, values[i], "Rule" + i));
		tab.tblModel.fireTableDataChanged();
		tab.tfExpresion.setText(expression);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Object row : tab.tblModel.lstRules)
			names.add(((SimpleRuleRow) row).getName());
		return names;
	}

	@Test
	public void removesTheSelectedRuleOfASortedTable() {
		rules("Rule0 & Rule1 & Rule2", "rack-c", "rack-a", "rack-b");
		// sorted by value the table shows Rule1, Rule2, Rule0; the user removes the first row
		tab.sorter.setSortingStatus(3, TableSorter.ASCENDING);
		tab.tblRules.setRowSelectionInterval(0, 0);
		tab.deleteRule();
		assertEquals(Arrays.asList("Rule0", "Rule2"), names());
		// The removed name leaves its surrounding spaces behind, hence the double space.
		assertEquals("Rule0  & Rule2", tab.getExpressionText());
	}

	@Test
	public void removesARuleWhoseNameStartsAnother() {
		// Eleven values make Rule0 to Rule10 exist. Unsorted row 1 is Rule1, whose name is a
		// prefix of Rule10, and only the standalone Rule1 may leave the expression.
		rules("Rule0 & Rule10 & Rule1", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k");
		tab.tblRules.setRowSelectionInterval(1, 1);
		tab.deleteRule();
		assertEquals("Rule0 & Rule10", tab.getExpressionText());
	}
}
