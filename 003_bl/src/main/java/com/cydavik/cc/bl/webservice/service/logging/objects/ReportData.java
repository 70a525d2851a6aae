package com.cydavik.cc.bl.webservice.service.logging.objects;

/**
 * Result of runReport: the report id used for later paging, the total record count and the records
 * returned in this call.
 */
public class ReportData
{
    private String reportID;
    /**
     * May exceed the length of records when only part of the report is returned.
     */
    private Integer totalNumberOfRecords;
    private ReportRecord[] records;
    
    /**
     * getter for report id.
     * @return report id.
     */
    public String getReportID() {
		return reportID;
	}
	
    /**
     * setter for report id.
     * @param reportID parameter.
     */
	public void setReportID(String reportID) {
		this.reportID = reportID;
	}
	
	 /**
     * getter for total number of records.
     * @return total no of records.
     */
	public Integer getTotalNumberOfRecords() {
		return totalNumberOfRecords;
	}
	
	/**
     * setter for the total number of records.
     * @param totalNumberOfRecords total no of records for setting.
     */
	public void setTotalNumberOfRecords(Integer totalNumberOfRecords) {
		this.totalNumberOfRecords = totalNumberOfRecords;
	}
	
	
	public ReportRecord[] getRecords() {
		return records;
	}
	public void setRecords(ReportRecord[] records) {
		this.records = records;
	}
}
