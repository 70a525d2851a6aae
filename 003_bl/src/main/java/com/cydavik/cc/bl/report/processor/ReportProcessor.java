/*
 * Turns a report's domain objects into stored report output. A scheme is built from the objects
 * and written to an XML file, which XSLT may then turn into CSV and/or HTML files. The report is
 * then inserted or updated through the report manager, and the output files are registered in the
 * mail attachments cache. The public processReport and processMultipleReport entry points differ
 * only in how the scheme is built (one collection versus a map of named collections), and both end
 * in process. The CSV and HTML template locations are read once, statically, from a properties
 * resource beside the class, and all file names come from createFilePath, so the XML, CSV and HTML
 * files of one report share a base name.
 */
package com.cydavik.cc.bl.report.processor;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.mail.MailAttachmentsCache;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.report.builder.TabularReportSchemeBuilder;
import com.cydavik.cc.bl.report.builder.XMLReportBuilder;
import com.cydavik.cc.bl.report.exceptions.ReportProcessorException;
import com.cydavik.cc.bl.report.scheme.MultiTabularReportScheme;
import com.cydavik.cc.bl.report.scheme.TabularReportScheme;
import com.cydavik.cc.bl.report.transformer.XSLTReportTransformer;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ReportProcessor {

    /**
     * One builder instance is shared across calls and calls: init must be followed by
     * buildTabularScheme before the next init, because init replaces the builder's input.
     */
    private TabularReportSchemeBuilder schemeBuilder = new TabularReportSchemeBuilder();

    private XMLReportBuilder xmlBuilder = new XMLReportBuilder();

    private XSLTReportTransformer xsltTransformer;

    /**
     * Receives the list of generated files for each processed report, keyed by report name plus
     * id; it is obtained once in the constructor.
     */
    private MailAttachmentsCache attachments;

    private static final String PORPERTIES_FILE = "ReportProcessor.properties";

    private static final String CSV_TEMPLATE_PROPERTY = "csvTemplate";

    private static final String HTML_TEMPLATE_PROPERTY = "htmlTemplate";

    /**
     * Set by the static block; stays null if the resource or property is missing, and process then
     * passes that null to the XSLT transform.
     */
    private static String csvTemplate = null;

    private static String htmlTemplate = null;

    private static Logger logger = LoggerFactory
            .getLogger(ReportProcessor.class.getName());

    static {
        // A missing resource makes getResourceAsStream return null, so load throws and both
        // templates keep their null defaults; the error is only logged and class initialization
        // still completes.
        try {
            Properties props = new Properties();
            InputStream configInput = ReportProcessor.class
                    .getResourceAsStream(PORPERTIES_FILE);
            props.load(configInput);
            csvTemplate = props.getProperty(CSV_TEMPLATE_PROPERTY);
            htmlTemplate = props.getProperty(HTML_TEMPLATE_PROPERTY);
        } catch (Exception e) {
            e.printStackTrace();
            if (logger.isEnabledFor(Level.ERROR))
                logger
                        .error(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.report.processor.ReportProcessor.EXCEPTION_PROBLEMS_INITIALIZING"));
        }
    }

    public ReportProcessor() throws ReportProcessorException {
    
        // A failed cache lookup is wrapped in ReportProcessorException, so construction only
        // completes once the lookup has returned.
        try {
            attachments = BeanHelper.getMailAttachmentsCache();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReportProcessorException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.report.processor.ReportProcessor.EXCEPTION_PROBLEMS_CREATING"),
                    e);
        }
    }

    /**
     * Unlike processReport, this does not load the task to set the owner, so the caller must have
     * set the report owner, whose uid the scheme build and file paths read; the report is always
     * inserted as new.
     */
    @SuppressWarnings("unchecked")
    public void processMultipleReport(Report report, Map reportObjects)
            throws ReportProcessorException {
        try {
            MultiTabularReportScheme multiScheme = createMultiReportScheme(
                    report, reportObjects);
            process(report, multiScheme, false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReportProcessorException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.report.processor.ReportProcessor.EXCEPTION_UNABLE_TO_PROCESS_MULTIPLE_REPORT"),
                    e);
        }
    }

    @SuppressWarnings("unchecked")
    public void processReport(Report report, Collection reportObjects)
            throws ReportProcessorException {
        // Delegates with updateReport false, so the report is always stored as a new record.
        processReport(report, reportObjects, false);
    }

    @SuppressWarnings("unchecked")
    public void processReport(Report report, Collection reportObjects, boolean updateReport)
            throws ReportProcessorException {
        try {
            
            // The owner is copied from the scheduled task before the scheme is built, because
            // createReportScheme and createFilePath both read the owner's uid.
            Task task = BeanHelper.getTaskScheduleManager().loadTask(report.getTaskPK());
            report.setReportOwner(task.getTaskProperties().getTaskOwner());
            
            MultiTabularReportScheme multiScheme = createReportScheme(report,
                    reportObjects);
            process(report, multiScheme, updateReport);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReportProcessorException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.report.processor.ReportProcessor.EXCEPTION_UNABLE_TO_PROCESS_REPORT"),
                    e);
        }
    }

    /**
     * With updateReport true the report must already carry a ReportPK and only its stored content
     * is replaced; otherwise addReport stores it and returns the new id.
     */
    private void process(Report report, MultiTabularReportScheme multiScheme, boolean updateReport)
            throws ReportProcessorException {
        
        try {
            
            // format 5: nothing is stored
            if(report.getReportFormat().intValue() == 5)
                return;

            // The XML file is written for every format except 5 and is the input of each XSLT
            // transformation below.
            String xmlFile = createXmlFilePath(report);
            xmlBuilder.init(xmlFile, multiScheme);
            StringBuffer xmlOutput = xmlBuilder.buildXMLFile();

            report.setReportContent(xmlOutput);

            String htmlOutputFile = null;
            String csvOutputFile = null;
            String xsltTemplate = null;
            
            // format 4: CSV and HTML, 2: CSV, 1: HTML
            if (report.getReportFormat().intValue() == 4) {
                xsltTemplate = csvTemplate;
                csvOutputFile = createCsvFilePath(report);
                XSLTReportTransformer.transform(xmlFile, xsltTemplate,
                        csvOutputFile);

                xsltTemplate = htmlTemplate;
                htmlOutputFile = createHtmlFilePath(report);
                XSLTReportTransformer.transform(xmlFile, xsltTemplate,
                        htmlOutputFile);

            } else if (report.getReportFormat().intValue() == 2) {
                xsltTemplate = csvTemplate;
                csvOutputFile = createCsvFilePath(report);
                XSLTReportTransformer.transform(xmlFile, xsltTemplate,
                        csvOutputFile);
            } else if (report.getReportFormat().intValue() == 1) {
                xsltTemplate = htmlTemplate;
                htmlOutputFile = createHtmlFilePath(report);
                XSLTReportTransformer.transform(xmlFile, xsltTemplate,
                        htmlOutputFile);
            }

            Long reportId;
            if (!updateReport){
                reportId = BeanHelper.getReportManager().addReport(
                        report);
            }else{
                reportId = ((ReportPK)report.getPrimaryKey()).getID();
                BeanHelper.getReportManager().updateReportContent(reportId, xmlOutput);
            }
            
            // Refreshes the key so the caller's report holds the id assigned by addReport; in
            // update mode it is rebuilt from the same id.
            report.setPrimaryKey(new ReportPK(reportId));

            // Uses the raw report name, not the translated one: a report named X with id 12 gets
            // the key X12.
            String attachmentId = report.getReportName() + reportId;

            // For format 4 the list holds the CSV path first, then the HTML path.
            ArrayList list = new ArrayList();
            if (report.getReportFormat().intValue() == 4) {
                list.add(csvOutputFile);
                list.add(htmlOutputFile);
            } else if (report.getReportFormat().intValue() == 2) {
                list.add(csvOutputFile);
            } else if (report.getReportFormat().intValue() == 1) {
                list.add(htmlOutputFile);
            } else {
                this.attachments.addAttachment(attachmentId, null);
            }

            // For formats outside 1, 2 and 4 this registers an empty list under the key.
            this.attachments.addAttachment(attachmentId, list);

        } catch (Exception e) {
            e.printStackTrace();
            throw new ReportProcessorException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.report.processor.ReportProcessor.EXCEPTION_UNABLE_TO_PROCESS"),
                    e);
        }
    }

    /**
     * Builds a one-table scheme titled with the translated report name and the task name, plus the
     * report's header and footer. If the builder returns null, the scheme collection is set to
     * null rather than to an empty collection.
     */
    @SuppressWarnings("unchecked")
    private MultiTabularReportScheme createReportScheme(Report report,
            Collection reportObjects) throws ReportProcessorException {
        try {
            MultiTabularReportScheme multiScheme = new MultiTabularReportScheme();
            String mainHeaderReportName = CommandCenterCoreMessages.getString(report.getReportName());
            
	        TaskScheduleManager taskManager = BeanHelper.getTaskScheduleManager();
	        String mainHeaderTaskName = taskManager.loadTask(report.getTaskPK()).getTaskProperties().getTaskName();
            
            multiScheme.setHeader(mainHeaderReportName + " - Task Name: " + mainHeaderTaskName);
            multiScheme.setCreateDate(report.getReportCreationDate());
            multiScheme.setUser("Task Owner: " + report.getReportOwner().getUid());
            multiScheme.setReportHeader(report.getReportHeader());
            multiScheme.setReportFooter(report.getReportFooter());

            schemeBuilder.init(reportObjects, report.getReportName(),
                    report.getReportOwner().getUid());
            TabularReportScheme scheme = schemeBuilder.buildTabularScheme();

            Collection schemes = null;
            if (scheme != null) {
                schemes = new ArrayList();
                schemes.add(scheme);
            }
            multiScheme.setReportsSchemes(schemes);
            return multiScheme;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReportProcessorException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.report.processor.ReportProcessor.EXCEPTION_UNABLE_TO_CREATE_REPORT_SCHEME"),
                    e);
        }
    }

    /**
     * Each map key is taken as a sub-report name and its value as that sub-report's object
     * collection; a non-String key or non-Collection value fails the cast and surfaces as
     * ReportProcessorException. Schemes follow the map's iteration order, null results are
     * skipped, and unlike the single form no report header or footer is set.
     */
    @SuppressWarnings({ "unchecked", "unused" })
    private MultiTabularReportScheme createMultiReportScheme(Report report,
            Map reportObjects) throws ReportProcessorException {
        try {
            MultiTabularReportScheme multiScheme = new MultiTabularReportScheme();
            String mainHeaderReportName = CommandCenterCoreMessages.getString(report.getReportName());
            
	        TaskScheduleManager taskManager = BeanHelper.getTaskScheduleManager();
	        String mainHeaderTaskName = taskManager.loadTask(report.getTaskPK()).getTaskProperties().getTaskName();
            
            multiScheme.setHeader(mainHeaderReportName + " - Task Name: " + mainHeaderTaskName);
            multiScheme.setCreateDate(report.getReportCreationDate());
            multiScheme.setUser("Task Owner: " + report.getReportOwner().getUid());
            Collection schemes = new ArrayList();
            for (Iterator it = reportObjects.keySet().iterator(); it.hasNext();) {
                String reportName = (String) it.next();
                Collection repObjects = (Collection) reportObjects
                        .get(reportName);
                schemeBuilder.init(repObjects, reportName, report
                        .getReportOwner().getUid());
                TabularReportScheme scheme = schemeBuilder
                        .buildTabularScheme();
                if (scheme != null) {					
                    schemes.add(scheme);
                }
            }
            multiScheme.setReportsSchemes(schemes);
            return multiScheme;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReportProcessorException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.report.processor.ReportProcessor.EXCEPTION_UNABLE_TO_CREATE_MULTIPLE_REPORT_SCHEME"),
                    e);
        }
    }

    /**
     * Builds the extensionless base path in a fixed temp directory as
     * translatedName_ownerUid_(timestamp), with the timestamp in java.sql.Timestamp text form; for
     * example, name Summary and uid u1 give a name ending Summary_u1_(timestamp). Reports sharing
     * name, owner and creation time map to the same files, and the creation date must be set.
     */
    public static String createFilePath(Report report) {
      
    	String reportName = CommandCenterCoreMessages.getString(report.getReportName()); 
        String ownerName = report.getReportOwner().getUid();
        String creationDate = new Timestamp(report.getReportCreationDate().getTime()).toString();
        String filePath = "/sg/jboss/cctemp/";
        filePath += reportName + "_" + ownerName + "_" + "(" + creationDate + ")";
        
        return filePath;
    }

    public static String createXmlFilePath(Report report) {
        return createFilePath(report) + ".xml";
    }

    public static String createCsvFilePath(Report report) {
    	return createFilePath(report) + ".csv";
    }
    
    public static String createHtmlFilePath(Report report) {
    	return createFilePath(report) + ".html";
    }

    /**
     * Returns the value read during class initialization, which may be null.
     */
    public static String getCsvTemplatePath() {
        return csvTemplate;
    }
    
    public static String getHtmlTemplatePath() {
        return htmlTemplate;
    }
    
}
