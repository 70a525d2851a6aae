/*
 * Backs a Swing table that lists active node report entries in seven columns, with header names
 * and header tool-tips read from the resource bundle once, in the constructor. Rows come from a
 * raw list of ActiveNodeEntry objects that setReportEntries swaps in whole. getValueAt turns each
 * entry into display text, and the per-row getters hand single fields to callers. Lookups by
 * connection ID scan the list and match against the ID of each entry's connection object.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.command.objects.impl.report.result.GetActiveNodesReportCommandResult.ActiveNodeEntry;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ActiveNodesTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -7209265300829477049L;

	private CCContext ctx;

	private CCResourceBundle resource;

	/**
	 * Sizes both header arrays and is the count getColumnCount reports, so getValueAt's switch
	 * covers columns 0 to 6.
	 */
	private static int COL_COUNT = 7;

	private String[] columnNames = new String[COL_COUNT];
	
	private String[] columnToolTips = new String[COL_COUNT];

	private SimpleDateFormat formatter;

	/**
	 * Holds ActiveNodeEntry objects that each accessor casts back. It may be set to null, in which
	 * case getRowCount reports zero.
	 */
	private List entries;

	public ActiveNodesTableModel(CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();

		// columns
		columnNames[0] = resource.getString("th_node");
		columnNames[1] = resource.getString("th_interface_type");
		columnNames[2] = resource.getString("th_mode");
		columnNames[3] = resource.getString("th_device");
		columnNames[4] = resource.getString("th_date_time_opened");
		columnNames[5] = resource.getString("th_user_name");
		columnNames[6] = resource.getString("th_user_ip_address");
		
		//tooltips
		columnToolTips[0] = resource.getString("tt_node_name");
		columnToolTips[1] = resource.getString("th_interface_type");
		columnToolTips[2] = resource.getString("tt_access_mode");
		columnToolTips[3] = resource.getString("tt_device_name");
		columnToolTips[4] = resource.getString("th_date_time_opened");
		columnToolTips[5] = resource.getString("th_user_name");
		columnToolTips[6] = resource.getString("th_user_ip_address");		

		entries = new ArrayList();

		// The pattern comes from the format_date_time resource and is used only for column 4.
		formatter = new SimpleDateFormat(resource
				.getString("format_date_time"));
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return COL_COUNT;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		if (entries == null)
			return 0;

		return entries.size();
	}

	public void setReportEntries(List entries) {
		// The caller's list is stored as is, not copied, so getEntries later returns this same
		// list.
		this.entries = entries;

		// Tells any listening JTable to re-read every row and cell.
		fireTableDataChanged();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		// The row is a model index, so a sorting view must translate its own row first.
		ActiveNodeEntry entry = (ActiveNodeEntry) entries.get(row);

		Date connectTime = entry.getConnectTime();

		switch (col) {

		case 0:
			return entry.getNodeName();
		case 1:
			return entry.getInterfaceType();
		case 2:
			return getConnectionMode(entry);
		case 3:
			return entry.getDeviceName();
		case 4:
			// An entry with no connect time shows the msg_not_connected_yet text instead of a
			// formatted date.
			return (connectTime == null) ? resource
					.getString("msg_not_connected_yet") : formatter
					.format(connectTime);
		case 5:
			return entry.getUserName();
		case 6:
			return entry.getUserAddress();
		default:
			return "";
		}
	}

	private Object getConnectionMode(ActiveNodeEntry entry) {
		// Without a connection object the mode cell gets null, not a proxy or direct label.
		if( entry.getConnection() != null) {
			if(entry.getConnection().isProxied()) {
				return resource.getString("access_mode_proxy");
			} else {
				return resource.getString("access_mode_direct");
			}
		}
		
		return null;
		
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		// Only the upper bound is checked, so a negative column index throws
		// ArrayIndexOutOfBoundsException.
		if (col >= columnNames.length)
			return null;

		return columnNames[col];
	}
	
	/**
	 * Returns the tool-tip for the column header
	 */
	public String getColumnToolTip(int col) {
		if (col >= columnToolTips.length)
			return null;

		return columnToolTips[col];
	}

	public void removeEntry(CCConnectionID connectionId) {
		ActiveNodeEntry nodeEntry = getActiveNodeEntry(connectionId);
		// An ID that matches no entry leaves the list unchanged.
		if (nodeEntry != null) {
			entries.remove(nodeEntry);
		}
	}

	public void removeValueAt(int row) {
		entries.remove(row);
	}

	public CCConnectionID getConnectionId(int row) {
		ActiveNodeEntry entry = (ActiveNodeEntry) entries.get(row);
		return entry.getConnectionId();
	}

	public String getConnectionOwner(int selRow) {

		ActiveNodeEntry entry = (ActiveNodeEntry) entries.get(selRow);
		return entry.getUserName();
	}

	public String getEntryByConnectionId(CCConnectionID connectionId) {
		String strEntry = null;
		ActiveNodeEntry nodeEntry = getActiveNodeEntry(connectionId);
		if (nodeEntry != null) {
			// Builds a one-line description for messages, such as "User: u Address: a Node: n
			// Interface: i".
			strEntry = "User: " + nodeEntry.getUserName() + " Address: "
					+ nodeEntry.getUserAddress() + " Node: "
					+ nodeEntry.getNodeName() + " Interface: "
					+ nodeEntry.getInterfaceName();
		} else
			strEntry = "Connection with id " + connectionId + " not found";

		return strEntry;
	}

	/**
	 * Returns the <code>ActiveNodeEntry</code> that corresponds to the
	 * connection ID provided or <code>null</code> if it was not found
	 */
	private ActiveNodeEntry getActiveNodeEntry(CCConnectionID connectionId) {
		// A linear scan that returns the first entry whose connection ID equals the argument.
		// Entries without a connection are skipped, and null is returned when none match.
		Iterator iter;
		iter = entries.iterator();
		ActiveNodeEntry nodeEntry = null;

		while (iter.hasNext()) {
			ActiveNodeEntry candidate = (ActiveNodeEntry) iter.next();
			if (candidate.getConnection() != null
					&& candidate.getConnection().getConnectionID().equals(
							connectionId)) {
				nodeEntry = candidate;
				break;
			}
		}

		return nodeEntry;

	}

	public String getInterfaceName(int row) {
		ActiveNodeEntry singleEntry = (ActiveNodeEntry) entries.get(row);
		return singleEntry.getInterfaceName();
	}

	/**
	 * Returns the single report entry for the row specified
	 */
	public Object getObjectForRow(int row) {
		return entries.get(row);
	}

	public List getEntries() {
		return entries;
	}
}
