/*
 * Swing table model that shows one page of log records at a time, fetched from the context's
 * report access with a filter pattern and a date range. firstLogs loads from offset 0 and records
 * the id of the first row. Later page moves (nextLogs, previousLogs, showItmesFrom, pageChanged)
 * send that id with an offset derived from position and pageSize. addAll trims each fetch to
 * pageSize and sets hasNext when more than pageSize entries arrived. Loggers named "AUDIT_LOGGER"
 * get six columns, including a message type; all others get five. The pattern and dates should be
 * set before firstLogs.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.bl.objects.persistable.log.pk.LogRecordPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.paging.PageChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LogRecordsTableModel extends ViewPageTableModel implements PageChangeListener {
    
	public static final int DEFAULT_PAGE_SIZE = 100;

	private CCContext ctx;
	private CCResourceBundle resource;
	private List logRecords;
	private SimpleDateFormat formatter;
	
	private LogRecord pattern;
	private Date startDate;
	private Date endDate;
	
	private LogRecord firstRecord;
	/**
	 * Stays -1 until an initial load finds records; every later fetch sends it, while firstLogs
	 * always sends -1.
	 */
	private int firstRecordId = -1;
	
	/**
	 * Zero-based offset of the first shown row within the full result, used for numbering rows and
	 * computing the next fetch offset.
	 */
	private int position;
	private boolean hasNext;

	private int pageSize =  DEFAULT_PAGE_SIZE;
	private int itemsCount;
	private String loggerName;

	
	public LogRecordsTableModel(CCContext ctx, String loggerName) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.loggerName = loggerName;
		logRecords = new ArrayList();
		formatter = new SimpleDateFormat( resource.getString("format_time_reports") );
	}

	public void clear() {
		logRecords.clear();
		hasNext = false;
	}	
	
	/**
	 * Appends the collection, then removes entries from the end until pageSize remain. hasNext is
	 * true only if more than pageSize entries were present: with pageSize 100 and 101 fetched,
	 * hasNext is true and 100 rows stay. With init, the first kept record becomes the anchor and
	 * position resets to 0.
	 */
	public void addAll( Collection coll, boolean init ) {
		logRecords.addAll( coll );
		hasNext = false;
		if( !init ) {
			hasNext = logRecords.size() > pageSize;
			while(logRecords.size() > pageSize) {
				logRecords.remove( logRecords.size() - 1 );
			}	
		} else {
			if(logRecords.size() > pageSize) {
				hasNext = true;
				while(logRecords.size() > pageSize) {
					logRecords.remove( logRecords.size() - 1 );
				}	
			}
			if( logRecords.size() > 0 ) {
				firstRecord = (LogRecord) logRecords.get(0);
				firstRecordId = ((LogRecordPK)firstRecord.getPrimaryKey()).getId();
			}
			position = 0;
		}
	}
	
	/**
	 * Must agree with the column cases in getValueAt and getColumnName.
	 */
	public int getColumnCount() {
		if(loggerName.equals("AUDIT_LOGGER")) 
			return 6;
		else 
			return 5;
	}
	
	public int getRowCount() {
		if (logRecords == null) return 0;
		return logRecords.size();
	}

	public Object getValueAt(int row, int col) {
		LogRecord record = (LogRecord) logRecords.get(row);
		switch(col) {
			// Row numbers run across pages: with position 200, row 0 shows 201.
			case 0 : return new Integer(position + row + 1) ;
			case 1 : return record.getLogDate();
			case 2 : return record.getUsername();
			case 3 : return record.getUserHostName();	
			case 4 :	
				if(loggerName.equals("AUDIT_LOGGER"))
					return record.getResultMessageType();
				else 
					return record.getMessage();

			case 5 : 
				if(loggerName.equals("AUDIT_LOGGER"))
					return record.getMessage();
				else 
					return null;
				
		}
		return null;
	}
	
	public Class getColumnClass(int columnIndex) {
		if (columnIndex == 0) {
			return Integer.class;
		} else if (columnIndex == 1) {
			return Date.class;

		} else {
			return super.getColumnClass(columnIndex);
		}
	}
	
	public String getColumnName(int col) {
		switch(col) {
			case 0 : return resource.getString("th_log_number");
			case 1 : return resource.getString("th_log_date");
			case 2 : return resource.getString("th_log_user");
			case 3 : return resource.getString("th_log_host");	
			case 4 : 
				if(loggerName.equals("AUDIT_LOGGER"))
					return resource.getString("th_log_message_type");
				else 
					return resource.getString("th_log_message");

			case 5 :
				if(loggerName.equals("AUDIT_LOGGER")) 
					return resource.getString("th_log_message");
				else 
					return null;
		}
		return null;
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Object getObjectForRow(int row) {
		return logRecords.get(row);
	}

	/**
	 * clear runs before the null check, so old rows disappear even when the fetch returns null,
	 * and listeners are notified in both cases.
	 */
	public void firstLogs() {
		Collection coll = ctx.getAccess().getReportAccess().getLogRecords(
                pattern, startDate, endDate, 0, pageSize, -1 );
		clear();
		if( coll != null ) {
			addAll( coll, true );
			position = 0;
		}
		fireTableDataChanged();
	}

	public boolean hasNextLogs() {
		return hasNext;
		
	}

	public boolean hasPreviousLogs() {
		if (position > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The offset is position + pageSize. position advances only on a non-null fetch; on null the
	 * table is emptied but position stays.
	 */
	public void nextLogs() {
		Collection coll = ctx.getAccess().getReportAccess().getLogRecords(
                pattern, startDate, endDate, position + pageSize, pageSize, firstRecordId );
		clear();
		if( coll != null ) {
			addAll( coll, false );
			position = position + pageSize;
		}
        fireTableDataChanged();
		
	}

	public void previousLogs() {
		Collection coll = ctx.getAccess().getReportAccess().getLogRecords(
                pattern, startDate, endDate, position - pageSize, pageSize, firstRecordId );
		clear();
		if( coll != null ) {
			addAll( coll, false );
			position = position - pageSize;
		}
        fireTableDataChanged();
		
	}

	/**
	 * Jumps to any zero-based offset; position becomes startNdx only when the fetch returns a
	 * collection.
	 */
	public void showItmesFrom( int startNdx ) {
		Collection coll = ctx.getAccess().getReportAccess().getLogRecords(
                pattern, startDate, endDate, startNdx, pageSize, firstRecordId );
		clear();
		if( coll != null ) {
			addAll( coll, false );
			position = startNdx;
		}
        fireTableDataChanged();
	}

	/**
	 * @return Returns the endDate.
	 */
	public Date getEndDate() {
		return endDate;
	}
	/**
	 * @param endDate The endDate to set.
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	/**
	 * @return Returns the pattern.
	 */
	public LogRecord getPattern() {
		return pattern;
	}
	/**
	 * @param pattern The pattern to set.
	 */
	public void setPattern(LogRecord pattern) {
		this.pattern = pattern;
	}
	/**
	 * @return Returns the startDate.
	 */
	public Date getStartDate() {
		return startDate;
	}
	/**
	 * @param startDate The startDate to set.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setPageSize(int pageSize) {
		// The new size takes effect on the next fetch; rows already loaded are not trimmed.
		this.pageSize = pageSize;
	}
	
	/**
	 * @return Returns the pageSize.
	 */
	public int getPageSize() {
		return this.pageSize;
	}
	
	public int getItemsCount() {
		// itemsCount is set only through setItemsCount; nothing here derives it from fetched data.
		return itemsCount;
	}

	public void setItemsCount(int itemsCount) {

		this.itemsCount = itemsCount;
	}
	public ViewPageTableModel copyModel() {
        // The copy shares the pattern, dates, formatter, resource and first record by reference.
        // It gets its own list holding the same records, and itemsCount is not carried over.
        LogRecordsTableModel newModel = new LogRecordsTableModel(ctx, this.loggerName);
        newModel.pattern = pattern;
        newModel.endDate = endDate;
        newModel.startDate = startDate;
        newModel.hasNext = hasNext;
        newModel.formatter = formatter;
        newModel.resource = resource;
        newModel.firstRecord = firstRecord;
        newModel.firstRecordId = firstRecordId;
        newModel.position = position;
        newModel.pageSize = pageSize;
        newModel.logRecords.addAll(logRecords);
		return newModel;
	}

	public void pageChanged(int pageNumber) {
		// Page numbers are zero-based: page 2 with pageSize 100 starts at offset 200. This local
		// shadows the field, which showItmesFrom then updates.
		int position = pageNumber * pageSize;
		showItmesFrom(position);
	}
}
