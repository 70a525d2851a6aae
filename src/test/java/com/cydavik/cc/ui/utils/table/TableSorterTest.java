package com.cydavik.cc.ui.utils.table;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.port.PortReportInfo;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXKVMPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.panes.reports.PagedTableModel;
import com.cydavik.cc.ui.panes.reports.QueryPortTableModel;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

/**
 * The sorter under the port query report, stacked as QueryPortPane stacks it: the report's table
 * model, the TableSorter, the paged model, the table and its header.
 */
public class TableSorterTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private QueryPortTableModel model;
	private TableSorter sorter;
	private PagedTableModel paged;
	private JTable table;
	private List<PortReportInfo> rows;

	@Before
	public void setUp() throws Exception {
		CCContext ctx = FakeCommandCenter.clientContext();
		FakeCommandCenter.set(ctx, "devicePortsCache", new AppliancePortsCache(ctx));
		model = new QueryPortTableModel(ctx);
		sorter = new TableSorter(model);
		// Three rows per page: the four entries make a page of 3 and a page of 1.
		paged = new PagedTableModel(sorter, 3, 0);
		table = new JTable(paged);
		// Lets the sorter hear header clicks; click() depends on this.
		sorter.setTableHeader(table.getTableHeader());
		rows = new ArrayList<PortReportInfo>(Arrays.asList(row("KX-b", "Port 2", true), row("KX-a", "Port 9", false),
				row("KX-b", "Port 1", false), row("KX-a", "Port 3", true)));
		// Model order: KX-b Port 2, KX-a Port 9, KX-b Port 1, KX-a Port 3.
		model.setReportEntries(rows);
	}

	private static PortReportInfo row(String device, String port, boolean configured) {
		DominionKX kx = new DominionKX();
		kx.setName(device);
		DominionKXKVMPort kvm = new DominionKXKVMPort();
		kvm.setPortName(port);
		PortReportInfo info = new PortReportInfo();
		info.setAppliance(kx);
		info.setPort(kvm);
		info.setConfigured(configured);
		return info;
	}

	/** Device and port name of each row on the table's current page. */
	private List<String> page() {
		List<String> shown = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++)
			shown.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1));
		return shown;
	}

	@Test
	public void sortsTheReportByDeviceThenPort() {
		// what QueryPortPane does when it is shown
		sorter.cancelSorting();
		// Cancelling first makes device the primary key and port the secondary one.
		sorter.setSortingStatus(0, TableSorter.ASCENDING);
		sorter.setSortingStatus(1, TableSorter.ASCENDING);
		assertEquals(Arrays.asList("KX-a Port 3", "KX-a Port 9", "KX-b Port 1"), page());
		paged.setCurrentPage(1);
		assertEquals(Arrays.asList("KX-b Port 2"), page());
		// a selected view row is mapped back to its report entry
		assertEquals(rows.get(0), model.getReportInfo(sorter.modelIndex(paged.getProxiedModelRowIndex(0))));
		// Model row 0, KX-b Port 2, sorts last: view row 3, which is row 0 of page 1.
		assertEquals(3, sorter.viewIndex(0));
		// no selection maps to no row, as the selection listeners expect
		assertEquals(-1, sorter.modelIndex(-1));

		// new entries are sorted in
		rows.add(row("KX-a", "Port 0", false));
		// The same list, now holding five rows, is set again; the new row must be sorted in.
		model.setReportEntries(rows);
		paged.setCurrentPage(0);
		assertEquals(Arrays.asList("KX-a Port 0", "KX-a Port 3", "KX-a Port 9"), page());

		// the configured column sorts by its cells' own order, descending puts configured first
		sorter.cancelSorting();
		// Rows with equal keys keep model order: after the two configured rows comes KX-a Port 9,
		// the first unconfigured row in the model.
		sorter.setSortingStatus(3, TableSorter.DESCENDING);
		assertEquals(Arrays.asList("KX-b Port 2", "KX-a Port 3", "KX-a Port 9"), page());

		sorter.cancelSorting();
		// With no keys left, the rows return to model order.
		assertEquals(Arrays.asList("KX-b Port 2", "KX-a Port 9", "KX-b Port 1"), page());
	}

	@Test
	public void headerClicksCycleTheSortOrder() {
		// Plain clicks on one column cycle through ascending, descending and unsorted.
		click(1, 0);
		assertEquals(TableSorter.ASCENDING, sorter.getSortingStatus(1));
		assertEquals(Arrays.asList("KX-b Port 1", "KX-b Port 2", "KX-a Port 3"), page());
		click(1, 0);
		assertEquals(TableSorter.DESCENDING, sorter.getSortingStatus(1));
		assertEquals(Arrays.asList("KX-a Port 9", "KX-a Port 3", "KX-b Port 2"), page());
		click(1, 0);
		assertEquals(TableSorter.NOT_SORTED, sorter.getSortingStatus(1));
		assertEquals(Arrays.asList("KX-b Port 2", "KX-a Port 9", "KX-b Port 1"), page());

		// shift goes the other way round; control adds a key instead of replacing the keys
		click(0, InputEvent.SHIFT_DOWN_MASK);
		// Shift on an unsorted column goes straight to descending.
		assertEquals(TableSorter.DESCENDING, sorter.getSortingStatus(0));
		// Ctrl adds port ascending after device descending: KX-b rows come first, ordered by port.
		click(1, InputEvent.CTRL_DOWN_MASK);
		assertEquals(Arrays.asList("KX-b Port 1", "KX-b Port 2", "KX-a Port 3"), page());
		// A plain click replaces every key, so the device key is dropped.
		click(3, 0);
		assertEquals(TableSorter.NOT_SORTED, sorter.getSortingStatus(0));
		assertEquals(TableSorter.ASCENDING, sorter.getSortingStatus(3));

		// a column that may not be sorted ignores clicks
		sorter.setNonSortableColumns(Arrays.asList(Integer.valueOf(2)));
		click(2, 0);
		assertEquals(TableSorter.NOT_SORTED, sorter.getSortingStatus(2));
	}

	private void click(int column, int modifiers) {
		JTableHeader header = table.getTableHeader();
		// 5 pixels in from the column's left edge, so the click lands on that column.
		int x = header.getHeaderRect(column).x + 5;
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				modifiers, x, 5, 1, false, MouseEvent.BUTTON1));
	}
}
