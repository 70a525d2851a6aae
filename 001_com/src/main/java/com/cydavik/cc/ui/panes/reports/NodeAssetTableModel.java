/*
 * Swing table model for the node asset report, with seven fixed columns: node name, node type,
 * interface name, interface type, node groups, device name and device type. `setReportEntries`
 * copies the given entries into an internal list and fires a full refresh. `getValueAt` localizes
 * the node type through the context's nodes cache, and localizes the interface type and each node
 * group through a shared `LocalizedMessages` instance. `getEntry` and `getEntries` expose the
 * stored entries by model row.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeAssetReportCommandResult;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.table.AbstractTableModel;

public class NodeAssetTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -7209265300829477049L;
    private CCContext ctx;
    private CCResourceBundle resource;
    /**
     * Null until `setReportEntries` is first called; `getRowCount` treats null as zero rows, but
     * `getEntry` and `getValueAt` would then fail.
     */
    private List entries;
    /**
     * One instance serves every cell, so each lookup first calls `setMessage` with the same text
     * it then asks to have localized.
     */
    private LocalizedMessages localizedMessages;
 
    public NodeAssetTableModel(CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.localizedMessages = new LocalizedMessages(ctx.getLocale());
    }
    
    public int getColumnCount() {
        return 7;
    }

    public int getRowCount() {
        if (entries == null) {
            return 0;
        }
        return entries.size();
    }

    public Object getValueAt(int row, int col) {
        GetNodeAssetReportCommandResult.NodeAssetReportEntry entry = (GetNodeAssetReportCommandResult.NodeAssetReportEntry) entries.get(row);
        switch (col) {
        case 0:
            return entry.getNodeName();
        case 1:
            return ctx.getNodesCache().getLocalizedNodeType(entry.getNodeType());
        case 2:
            return entry.getInterfaceName();
        case 3:
            localizedMessages.setMessage(entry.getInterfaceType());
            return localizedMessages.getLocalizedMessageByNonLocalized(entry.getInterfaceType());
        case 4:
            StringBuffer sb = new StringBuffer();
            // The comma-separated groups are split, trimmed, localized one by one and rejoined
            // with ", ". For example, "A, B" becomes loc(A) + ", " + loc(B) + ", " before the
            // trailing separator is cut.
            StringTokenizer tokenizer = new StringTokenizer(entry.getNodeGroupsCommaSeparated(), ",");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken().trim();
                localizedMessages.setMessage(token);
                sb.append(localizedMessages.getLocalizedMessageByNonLocalized(token));
                sb.append(", ");
            }
            // drop the trailing ", " separator
            if (sb.toString().lastIndexOf(",") > -1) {
                // An empty or all-comma group string produces no tokens and leaves the buffer
                // empty; the guard then skips the delete, so no negative index is used.
                sb.delete(sb.length() - 2, sb.length());
            }
            return sb.toString();
        case 5:
            return entry.getDeviceName();
        case 6:
            return entry.getDeviceType();
        default:
            return null;
        }
    }

    public String getColumnName(int col) {
        switch (col) {
        case 0:
            return resource.getString("th_node_name");
        case 1:
            return resource.getString("th_node_type");
        case 2:
            return resource.getString("th_interface_name");
        case 3:
            return resource.getString("th_interface_type");
        case 4:
            return resource.getString("th_node_group");
        case 5:
            return resource.getString("th_device_name");
        case 6:
            return resource.getString("th_device_type");
        default:
            return null;
        }
    }
    
    public void setReportEntries (Collection reportEntries) {
        // Copies into a new `ArrayList`, so later changes to the caller's collection do not affect
        // the table; a null argument throws `NullPointerException`.
        entries = new ArrayList (reportEntries);
        fireTableDataChanged();
    }
    
    /**
     * `row` is a model index; a caller working from a sorted view must convert the view row first.
     */
    public GetNodeAssetReportCommandResult.NodeAssetReportEntry getEntry (int row) {
        return (GetNodeAssetReportCommandResult.NodeAssetReportEntry) entries.get(row);
    }
    
    /**
     * Returns the internal list itself rather than a copy, or null before any entries are set.
     */
    public List getEntries () {
        return this.entries;
    }
}
