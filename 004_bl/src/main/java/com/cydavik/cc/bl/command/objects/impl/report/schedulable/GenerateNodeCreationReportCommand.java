/*
 * Makes the node creation log search schedulable, keeping the date range and duplicate filter
 * fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.FindNodeCreationLogRecordsCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

import java.util.Date;

/**
 * Generates a node creation report.
 *
 *
 */
public class GenerateNodeCreationReportCommand extends FindNodeCreationLogRecordsCommand implements SchedulableReportCommand
{
    private static final long serialVersionUID = 1L;

    private Report report;

    /**
     * The start and end dates and the potential-duplicates flag go unchanged to the search;
     * nothing here shifts them per run.
     */
    public GenerateNodeCreationReportCommand(Date startDate, Date endDate, boolean onlyPotencialDuplicates)
    {
        super(startDate, endDate, onlyPotencialDuplicates);
    }

    @Override
    public Report getReport()
    {
        return report;
    }

    @Override
    public void setReport(Report report)
    {
        this.report = report;
    }
}
