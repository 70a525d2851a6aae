/*
 * Backs a Swing table with one page of connection log records fetched from the report access
 * layer. It lays them out either as a node report with seven columns or as a device report with
 * six. Filter criteria (pattern, start and end dates) are set first. firstLogs then loads the
 * first page, and nextLogs and previousLogs move the offset held in position by pageSize. Each
 * query asks for pageSize + 1 records, so addAll can tell whether a further page exists, keep only
 * pageSize rows and set hasNext. Switching the report kind changes the column set and fires a
 * structure change so the table rebuilds its columns.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.pk.ConnectionLogRecordPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Table model that displays Logs
 */

public class AccessedDevicesTableModel extends ViewPageTableModel {
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Page size meaning no paging: addAll then keeps every returned record, hasNext stays false,
     * and nextLogs and previousLogs reset position to 0 instead of moving it.
     */
    public static final int ALL_RESULTS_PAGE_SIZE = -1;
    private CCContext ctx;
    private CCResourceBundle resource;

    /**
     * Rows of the current page. After a first load that returned more than pageSize records, this
     * becomes a subList view over the fetched list.
     */
    private List logRecords;        
    private ConnectionLogRecord pattern;
    private Date startDate;
    private Date endDate;
    /**
     * Set together with firstRecordId only by an initial load that returned more than pageSize
     * records; otherwise both keep their previous values, 0 for the id before any such load.
     */
    private ConnectionLogRecord firstRecord;
    /**
     * Sent as the first-record id with every next and previous page query, while firstLogs sends
     * -1.
     */
    private int firstRecordId;
    /**
     * Offset of the current page within the whole result: 0 on the first page, and hasPreviousLogs
     * is true only above 0.
     */
    private int position;
    
    private boolean hasNext;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Only stored and returned here; no query in this class reads or updates it.
     */
    private long allRecordsSize;
    private boolean isNodeTypeReport;

    public AccessedDevicesTableModel(CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.logRecords = new ArrayList();
    }

    @Override
    public void clear() {
        this.logRecords.clear();
        this.hasNext = false;
    }

    /**
     * Appends coll, then trims the rows to pageSize. With init set, an over-full list is cut with
     * subList, the first record's id is kept for later queries and position resets to 0. Otherwise
     * trailing records are removed one at a time. Example with pageSize 20: 21 fetched records
     * give hasNext true and 20 rows, while 15 fetched give hasNext false and 15 rows.
     */
    public void addAll(Collection coll, boolean init) {
        logRecords.addAll(coll);
        this.hasNext = false;
        if (init) {
            if (pageSize != ALL_RESULTS_PAGE_SIZE && logRecords.size() > pageSize) {
                hasNext = true;
                logRecords = logRecords.subList(0, pageSize);
                
                if (logRecords.size() > 0) {
                    firstRecord = (ConnectionLogRecord) logRecords.get(0);
                    firstRecordId = ((ConnectionLogRecordPK) firstRecord.getPrimaryKey()).
                        getId();
                }
            }
            position = 0;
        } else {
            if (pageSize != ALL_RESULTS_PAGE_SIZE) {
                hasNext = logRecords.size() > pageSize;
                while (logRecords.size() > pageSize) {
                    logRecords.remove(logRecords.size() - 1);
                }
            }
        }
    }

    @Override
    public int getColumnCount() {
        // Node reports add a leading node column and shift the device-report columns right by one;
        // getValueAt, getColumnClass and getColumnName follow the same two layouts.
        if (this.isNodeTypeReport) {
            return 7;
        }
        
        return 6;
    }

    @Override
    public int getRowCount() {
        if (logRecords == null) {
            return 0;
        }

        return logRecords.size();
    }
    
    public List getLogRecords() {
		return logRecords;
	}

    @Override
    public Object getValueAt(int row, int col) {
        // Node layout: node, interface, device, time, user, access mode, message. Device layout:
        // device, port, time, user, access mode, message; column 6 yields an empty string but lies
        // outside the six-column count.
        ConnectionLogRecord record = (ConnectionLogRecord) logRecords.get(row);

        switch (col) {
            case 0:
                return this.isNodeTypeReport ? record.getNodeName() : record.getApplianceName();
            case 1:
                return this.isNodeTypeReport ? record.getInterfaceName() : record.getPortName();
            case 2:
                return this.isNodeTypeReport ? record.getApplianceName(): record.getHistoryCreationTime();
            case 3:
                return this.isNodeTypeReport ? record.getHistoryCreationTime(): record.getUsername();
            case 4:
                return this.isNodeTypeReport ? record.getUsername(): this.getAccessModeString(record);
            case 5:
                return this.isNodeTypeReport ? this.getAccessModeString(record): record.getMessage() ;
            case 6:
                return this.isNodeTypeReport ? record.getMessage() : "";
            default:
                return null;
        }
    }
    
    /**
     * Maps the record's proxy flag to one of two localized labels.
     */
    private String getAccessModeString(ConnectionLogRecord record) {
        if (record.isProxyMode()) {
            return resource.getString("access_mode_proxy");
        } else { 
            return resource.getString("access_mode_direct");
        }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // The creation time column is typed Date so the table can render and sort it as a date; it
        // sits at index 3 in node reports and at index 2 in device reports.
        if( this.isNodeTypeReport && columnIndex == 3 )
        {
        	return Date.class;
        }
        else if( !this.isNodeTypeReport && columnIndex == 2 )
        {
        	return Date.class;
        }
        return String.class;
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return resource.getString(this.isNodeTypeReport ? "th_access_report_node" : "th_access_report_device");
            case 1:
                return resource.getString(this.isNodeTypeReport ? "th_access_report_interface" : "th_access_report_port_name");
            case 2:
                return this.isNodeTypeReport ? resource.getString("th_access_report_device") : resource.getString("th_access_report_date_time");
            case 3:
                return this.isNodeTypeReport ? resource.getString("th_access_report_date_time") : resource.getString("th_access_report_user_name");
            case 4:
                return this.isNodeTypeReport ? resource.getString("th_access_report_user_name") : resource.getString("th_access_mode");
            case 5:
                return this.isNodeTypeReport ? resource.getString("th_access_mode") : resource.getString("th_access_report_message");
            case 6:
                return this.isNodeTypeReport ? resource.getString("th_access_report_message") : "";
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    
    @Override
    public Object getObjectForRow(int row) {
        return logRecords.get(row);
    }

    @Override
    public void firstLogs() {
    	// For node type reports send interface type as 0 and for device type reports send interface type as 1
    	int interfaceType = this.isNodeTypeReport ? 0 : 1;
        // Offset and first-record id are -1 for the initial page, and one record beyond the page
        // size is requested to detect a following page.
        Collection coll = ctx.getAccess().getReportAccess().getConnectionLogRecords(pattern,
            startDate, endDate, -1, pageSize + 1, -1, interfaceType);
        // Rows are cleared only after the query returns and stay empty if it returns null;
        // listeners are notified either way.
        clear();

        if (coll != null) {
            addAll(coll, true);
            position = 0;
        }
        fireTableDataChanged();
    }

    @Override
    public boolean hasNextLogs() {
        return hasNext;
    }

    @Override
    public boolean hasPreviousLogs() {
        return position > 0;
    }

    @Override
    public void nextLogs() {
    	// For node type reports send interface type as 0 and for device type reports send interface type as 1
    	int interfaceType = this.isNodeTypeReport ? 0 : 1;
        // Requests the page one page past the current offset. position only advances when the
        // query returned a collection.
        Collection coll = ctx.getAccess().getReportAccess().getConnectionLogRecords(pattern,
            startDate, endDate, position + pageSize, pageSize + 1, firstRecordId, interfaceType);

        clear();

        if (coll != null) {
            addAll(coll, false);
            if (pageSize == ALL_RESULTS_PAGE_SIZE) {
                position = 0;
            } else {
                position += pageSize;
            }
        }

        fireTableDataChanged();
    }

    @Override
    public void previousLogs() {
    	// For node type reports send interface type as 0 and for device type reports send interface type as 1
    	int interfaceType = this.isNodeTypeReport ? 0 : 1;
        // Mirror of nextLogs with the offset moved back one page: position 40 with pageSize 20
        // queries from offset 20 and leaves position at 20.
        Collection coll = ctx.getAccess().getReportAccess().getConnectionLogRecords(pattern,
            startDate, endDate, position - pageSize, pageSize + 1, firstRecordId, interfaceType);

        clear();

        if (coll != null) {
            addAll(coll, false);
            if (pageSize == ALL_RESULTS_PAGE_SIZE) {
                position = 0;
            } else {
                position -= pageSize;
            }
        }

        fireTableDataChanged();
    }
    
    /**
     * For node reports, keeps only records whose interface type contains "In-Band"; for device
     * reports, keeps only those without it. A null collection yields null, and the input
     * collection is left unchanged.
     */
    private Collection filterInBandConnections(Collection c) {
        if (c == null) {
            return null;
        }
        
        Collection filteredColl = new ArrayList();
        Iterator it = c.iterator();
        while (it.hasNext()) {
            ConnectionLogRecord record = 
                (ConnectionLogRecord) it.next();
            if( this.isNodeTypeReport )
            {
            	if (record.getInterfaceType().indexOf("In-Band") != -1) { 
                    filteredColl.add(record);
                }
            }
            else
            {
            	if (record.getInterfaceType().indexOf("In-Band") == -1) { 
                    filteredColl.add(record);
                }
            }
        }
        
        return filteredColl;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date date) {
        endDate = date;
    }

    public ConnectionLogRecord getPattern() {
        return pattern;
    }

    public void setPattern(ConnectionLogRecord record) {
        pattern = record;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date date) {
        startDate = date;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    
    public int getPageSize() {
        return pageSize;
    }
    
    public int getPosition() {
    	return position;
    }

    public long getAllRecordsSize() {
        return allRecordsSize;
    }
    
    public void setAllRecordsSize(long allRecordsSize) {
        this.allRecordsSize = allRecordsSize;
    }
    
    /**
     * Make a copy of the model
     * @return the new copy of the model
     */
    @Override
    public ViewPageTableModel copyModel() {
        // Copies the query criteria, paging state and report kind, and puts the current rows into
        // the new model's own list, so clearing one model leaves the other's rows in place;
        // allRecordsSize is not carried over.
        AccessedDevicesTableModel newModel = new AccessedDevicesTableModel(this.ctx);
        newModel.pattern = this.pattern;
        newModel.endDate = this.endDate;
        newModel.startDate = this.startDate;
        newModel.hasNext = this.hasNext;
        newModel.resource = this.resource;
        newModel.firstRecord = this.firstRecord;
        newModel.firstRecordId = this.firstRecordId;
        newModel.position = this.position;
        newModel.pageSize = this.pageSize;
        newModel.isNodeTypeReport = this.isNodeTypeReport;
        // copy the current records into the new model
        newModel.logRecords.addAll(this.logRecords);

        return newModel;
    }

	public void setNodeTypeReport(boolean isNodeTypeReport) {
		this.isNodeTypeReport = isNodeTypeReport;
		// Column count and names depend on the report kind, so the table must rebuild its columns.
		this.fireTableStructureChanged();
	}
}
