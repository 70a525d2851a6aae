/*
 * Extends the logger-style log record with a count of report results, carried through copying and
 * included in its text summary.
 */
package com.cydavik.cc.bl.objects.persistable.log;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * Log record for reports, carrying the size of the report result.
 */
public class ReportLogRecord extends LogRecord {

	private static final long serialVersionUID = 1938812608698710100L;

	protected int resultSize;

	public int getResultSize() {
		return resultSize;
	}

	public void setResultSize(int resultSize) {
		this.resultSize = resultSize;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// The parent copies the shared fields first, applying its own null rule.
		super.copyValuesFrom(object, copyNulls);

		// resultSize is an int, so it is copied whenever the source is a ReportLogRecord, whatever
		// copyNulls says; a source value of 0 replaces a current 12 with 0.
		if (object != null && object instanceof ReportLogRecord) 
			this.resultSize = ((ReportLogRecord) object).resultSize;
	}
	
	@Override
	public String toString() {
        return "ReportLogRecord: " +
                "message = " + message +
                ", username = " + username +
                ", loggerLevel = " + loggerLevel + 
				", loggerName = " + loggerName +
				", userHostName = " + userHostName +
				", logDate = " + logDate +
				", resultSize = " + resultSize; 
	}

}
