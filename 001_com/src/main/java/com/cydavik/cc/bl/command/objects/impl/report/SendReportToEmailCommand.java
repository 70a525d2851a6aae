/*
 * Bundles a report, a format code and a raw collection of addresses, all fixed by the constructor,
 * with no setters.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

import java.util.Collection;

/**
 * Mails a report to the addresses given; format 1 HTML, 2 CSV, 3 XML, 4 HTML and CSV.
 */
public class SendReportToEmailCommand extends AbstractCommand {

	private static final long serialVersionUID = 930666105718878900L;

	private Report report;
	/**
	 * An Integer, so it may be null; nothing here checks that it is one of the codes 1 to 4.
	 */
	private Integer format;
	private Collection emails;

	public SendReportToEmailCommand(Report report, Integer format, Collection emails) {
		this.report = report;
		this.format = format;
		this.emails = emails;
	}

	public Report getReport() {
		return report;
	}

	public Integer getFormat() {
		return format;
	}

	public Collection getEmails() {
		return emails;
	}
}
