/*
 * Renders a stored report, selected by id, as escaped XML, CSV or HTML. init reads names from the
 * servlet config: the request parameters that carry the report id and format, and the templates
 * handed to the XSLT transformer for CSV and HTML. service loads the report through the report
 * manager and builds a placeholder report-scheme document when it has no content. It then
 * localises the report name and writes the requested format. Any failure, including a missing or
 * non-numeric id or format, is rethrown as ServletException.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.report.transformer.XSLTReportTransformer;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet gets a report content based on the passed: report id, report format
 * and the report ID, displays the report in the format requested
 * format 1	: HTML
 *        2 	: CSV
 *        3		: XML
 * 
 * The HTML template can be passed as an init parameter
 */
public class ShowReportServlet extends HttpServlet{
	/**
	 * These are init parameter names; their configured values are in turn request parameter names
	 * or transformer templates.
	 */
	private static final String REPORT_ID = "REPORT_ID";
	private static final String FORMAT = "FORMAT";
	private static final String CSV_TEMPLATE = "CSV_TEMPLATE";
	private static final String HTML_TEMPLATE = "HTML_TEMPLATE";
	private static final StringBuffer EMPTY_CONTENT = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><report-scheme create-date=\"January 14, 2008 15:02 EET\" creator=\"Task Owner: admin\" name=\"AccessReport - Task Name: access2\">No results found " +
			"for this report!</report-scheme>");
	
	/**
	 * Set once in init and read on every request.
	 */
	private String paramReportID;
	private String paramFormat;
	private String paramCsvTemplate;
	private String paramHtmlTemplate;
	
	public void init(ServletConfig servletConfig) throws ServletException{
		this.paramReportID = servletConfig.getInitParameter(REPORT_ID);
		this.paramFormat = servletConfig.getInitParameter(FORMAT);
		this.paramCsvTemplate = servletConfig.getInitParameter(CSV_TEMPLATE);
		this.paramHtmlTemplate = servletConfig.getInitParameter(HTML_TEMPLATE);
	}
	
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try{
			// The parameter name comes from configuration; a missing or non-numeric value makes
			// new Long throw, which ends as a ServletException.
			String reportID = request.getParameter(this.paramReportID);
			Report report = BeanHelper.getReportManager().getReport(new ReportPK(new Long(reportID)));
			
			StringBuffer reportContent = report.getReportContent();
			// Empty content is replaced so the transformers still receive a report-scheme document
			// carrying the report's date, owner and name.
			if(reportContent == null || reportContent.length() == 0){
				//No report content: build a report-scheme document with a "no results" message
				reportContent = new StringBuffer();
				reportContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><report-scheme create-date=\"");
				// Full month name, day, year, 24-hour time and time-zone name, formatted in the
				// JVM's default locale and time zone.
				String strFormatter = "MMMM dd, yyyy HH:mm z";
				SimpleDateFormat formatter = new SimpleDateFormat(strFormatter);
				String date = formatter.format(report.getReportCreationDate());
				reportContent.append(date);
				reportContent.append("\" creator=\"Task Owner: ");
				reportContent.append(report.getReportOwner().getUid());
				reportContent.append("\" name=\"");
				reportContent.append(report.getReportName());
				reportContent.append("\">");
				reportContent.append(CommandCenterCoreMessages.getString("no_results_found"));
				reportContent.append("</report-scheme>");
			}
			
			// Every literal occurrence of the report name, including the name attribute built
			// above, is replaced by its message-bundle text, with the name itself as the key.
			String localizedReportContent = reportContent.toString().replace(report.getReportName(), CommandCenterCoreMessages.getString(report.getReportName()));
			
			String strFormat = request.getParameter(this.paramFormat);
			// 1 is HTML, 2 is CSV and 3 is raw XML; any other number raises
			// IllegalArgumentException, which is wrapped like other failures.
			Integer format = new Integer(strFormat);
			
			// Set before getWriter so the writer encodes its output as UTF-8.
			response.setCharacterEncoding("UTF-8");
			PrintWriter out = response.getWriter();
			// XML and CSV are escaped and wrapped in pre so a browser shows them as text, while
			// the HTML result is written unescaped.
			if(format.intValue() == 3){
				out.print("<pre>");
				out.print(escapeMarkup(localizedReportContent));
				out.print("</pre>");
			}else if(format.intValue() == 2){
				String csv = XSLTReportTransformer.transformToString(localizedReportContent, this.paramCsvTemplate);
				out.print("<pre>");
				out.print(escapeMarkup(csv));
				out.print("</pre>");
			}else if(format.intValue() == 1){
				String html = XSLTReportTransformer.transformToString(localizedReportContent, this.paramHtmlTemplate);
				//output the result...
				out.print(html);
			}else{
				throw new IllegalArgumentException("Unknown report format!");
			}
			out.flush();
		}catch(Exception e){
			throw new ServletException(e);
		}
	}
	
	/**
	 * & is replaced first; replacing it later would turn the &lt; and &gt; just produced into
	 * &amp;lt; and &amp;gt;.
	 */
	private static String escapeMarkup(String s){
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
