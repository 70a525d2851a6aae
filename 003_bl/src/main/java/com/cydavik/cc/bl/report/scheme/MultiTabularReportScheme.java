/*
 * Serializable holder for a report built from several tabular parts: the parts go in
 * reportsSchemes and share the header, report header and footer, user and creation date set here.
 * It only stores what its setters receive; no value is checked or derived.
 */
package com.cydavik.cc.bl.report.scheme;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * A report made of several tabular reports (TabularReportScheme), with a common header, footer,
 * creation date and user.
 */
public class MultiTabularReportScheme implements Serializable, ReportScheme {

    private static final long serialVersionUID = 6301981536263411762L;

    private String header;
    private String reportHeader;
    private String reportFooter;
    private String user;
    private Date createDate;
    /**
     * Raw Collection, so its elements are not type-checked here; a reader casts each one.
     */
    private Collection reportsSchemes;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getReportHeader() {
        return reportHeader;
    }

    public void setReportHeader(String reportHeader) {
        this.reportHeader = reportHeader;
    }

    public String getReportFooter() {
        return reportFooter;
    }

    public void setReportFooter(String reportFooter) {
        this.reportFooter = reportFooter;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Keeps the given Date object itself, so later changes to it by the caller show in the scheme.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * The TabularReportScheme of each part, or null when there is none.
     */
    public Collection getReportsSchemes() {
        return reportsSchemes;
    }

    public void setReportsSchemes(Collection reportsSchemes) {
        this.reportsSchemes = reportsSchemes;
    }
}
