/*
 * Builds the output files for a stored report in the format the command asks for, then mails them
 * to each address the command carries. executeImpl uses the format code to pick the XML source
 * path, one or two output paths and the XSL templates. It then transforms either the existing XML
 * file on disk or localized report content, which comes from the command's report or is loaded
 * through the ReportManager. The output paths go to sendToEmail, which registers them in the
 * shared attachment cache under one id and hands one message per recipient to the mail sender. Any
 * failure is rethrown as a single localized exception.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.SendReportToEmailCommand;
import com.cydavik.cc.bl.mail.MailAttachmentsCache;
import com.cydavik.cc.bl.mail.MailSender;
import com.cydavik.cc.bl.mail.objects.MailProcessorMessage;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.report.transformer.XSLTReportTransformer;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class SendReportToEmailCommandExecutor extends AbstractCommandExecutor {

    public SendReportToEmailCommandExecutor() {
    }

    /**
     * The command must be a SendReportToEmailCommand; a wrong type fails the cast inside the try
     * and is wrapped like any other error. A SuccessCommandResult is returned only after every
     * recipient's message has been passed to the mail sender.
     */
    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        try {

            SendReportToEmailCommand cmd = (SendReportToEmailCommand) command;
            Report report = cmd.getReport();

            // The primary path is always the report's XML file, and it is the source for each
            // transform that reads from disk.
            String primaryFilePath = ReportProcessor.createXmlFilePath(report);
            String secondaryFilePath = null;
            String thirdFilePath = null;

            String primaryXslTemplatePath = null;
            String secondaryXslTemplatePath = null;

            // format codes: 1 = HTML, 2 = CSV, 3 = XML, 4 = HTML and CSV
            if (cmd.getFormat().intValue() == 3) {
                // For format 3 the mailed file is the XML file itself, so the secondary path
                // equals the primary path and no template is chosen.
                secondaryFilePath = ReportProcessor.createXmlFilePath(report);
            }
            else if (cmd.getFormat().intValue() == 2) {
                secondaryFilePath = ReportProcessor.createCsvFilePath(report);
                primaryXslTemplatePath = ReportProcessor.getCsvTemplatePath();
            }
            else if (cmd.getFormat().intValue() == 1) {
                secondaryFilePath = ReportProcessor.createHtmlFilePath(report);
                primaryXslTemplatePath = ReportProcessor.getHtmlTemplatePath();
            }
            else if (cmd.getFormat().intValue() == 4) {
                // Format 4 produces two attachments: HTML from the first template into the
                // secondary path, and CSV from the second template into the third path.
                secondaryFilePath = ReportProcessor.createHtmlFilePath(report);
                thirdFilePath = ReportProcessor.createCsvFilePath(report);

                primaryXslTemplatePath = ReportProcessor.getHtmlTemplatePath();
                secondaryXslTemplatePath = ReportProcessor.getCsvTemplatePath();
            }
            else {
                // Any code outside 1 to 4 ends here. A null format fails earlier, at the first
                // intValue call. Both cases are caught below and rethrown as the generic
                // unable-to-send error.
                throw new IllegalArgumentException(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.report.SendReportToEmailCommandExecutor.EXCEPTION_INVALID_REPORT_FORMAT"));
            }

            File primaryFile = new File(primaryFilePath);
            File secondaryFile = new File(secondaryFilePath);
            File thirdFile = null;
            if (thirdFilePath != null) {
                thirdFile = new File(thirdFilePath);
            }

            // The XML on disk is reused only when it exists and the bundle maps the report name to
            // itself. Otherwise the content is localized in memory. Output files that already
            // exist are not regenerated, so an existing HTML or CSV file at the same path is
            // mailed unchanged.
            if (primaryFile.exists()
                    && report.getReportName().equals(CommandCenterCoreMessages.getString(report.getReportName()))) {
                if (!secondaryFile.exists()) {
                    XSLTReportTransformer.transform(primaryFilePath, primaryXslTemplatePath, secondaryFilePath);
                }
                if (thirdFilePath != null && !thirdFile.exists()) {
                    XSLTReportTransformer.transform(primaryFilePath, secondaryXslTemplatePath, thirdFilePath);
                }
            }
            else {
                // When the passed report carries no content, the stored copy is read by primary
                // key and its content is used instead.
                if (report.getReportContent() == null) {
                    ReportManager reportManager = BeanHelper.getReportManager();
                    Report dbReport = reportManager.getReport((ReportPK) report.getPrimaryKey());
                    // replaceAll treats the report name as a regular expression and replaces every
                    // match in the XML text with the localized name, for example ActiveUsersReport
                    // with its bundle translation, before any transform runs.
                    String localizedReportContent = dbReport.getReportContent().toString()
                            .replaceAll(report.getReportName(), CommandCenterCoreMessages.getString(report.getReportName()));
                    XSLTReportTransformer.transformFromStringToFile(localizedReportContent, primaryXslTemplatePath, secondaryFilePath);
                    if (thirdFilePath != null) {
                        XSLTReportTransformer.transformFromStringToFile(localizedReportContent, secondaryXslTemplatePath, thirdFilePath);
                    }
                }
                else {
                    String localizedReportContent = report.getReportContent().toString()
                            .replaceAll(report.getReportName(), CommandCenterCoreMessages.getString(report.getReportName()));
                    XSLTReportTransformer.transformFromStringToFile(localizedReportContent, primaryXslTemplatePath, secondaryFilePath);
                    if (thirdFilePath != null) {
                        XSLTReportTransformer.transformFromStringToFile(localizedReportContent, secondaryXslTemplatePath, thirdFilePath);
                    }
                }
            }

            // The list order is the attachment order: HTML before CSV for format 4, otherwise the
            // single output file.
            ArrayList list = new ArrayList();
            if (thirdFilePath != null) {
                list.add(secondaryFilePath);
                list.add(thirdFilePath);
            }
            else {
                list.add(secondaryFilePath);
            }
            sendToEmail(report, list, cmd.getEmails());

            return new SuccessCommandResult();

        }
        catch (Exception e) {
            // Every failure, including the format check, is rethrown with one localized message
            // and the original exception as its cause.
            throw new Exception(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.report.SendReportToEmailCommandExecutor.EXCEPTION_UNABLE_TO_SEND_REPORT"), e);
        }

    }

    /**
     * Builds one message per address. Each message has the same subject, a localized body naming
     * the report, the same attachment id and the same file list. All addresses are parsed before
     * the first send, so an invalid address stops the method before any message goes out.
     */
    private void sendToEmail(Report report, ArrayList reportFilePath, Collection strEmails) throws Exception {

        MailAttachmentsCache mailCache = BeanHelper.getMailAttachmentsCache();
        Address emails[] = getEmailsAsAddresses(strEmails);

        MailSender mailSender = BeanHelper.getMailSender();

        MailProcessorMessage message;
        String attachmentId;
        for (int i = 0; i < emails.length; i++) {
            message = new MailProcessorMessage();
            message.setSubject(CommandCenterCoreMessages.getString("SendReportMessageSubject"));
            message.addHeader("CC notification", "report");
            message
                    .setContent(CommandCenterCoreMessages.getString("SendReportMessage", new Object[] { CommandCenterCoreMessages
                            .getString(report.getReportName()) }));
            message.addRecipient(Message.RecipientType.TO, emails[i]);

            // The id joins the localized report name and the key's ID; a localized name Active
            // Users with ID 7 gives Active Users7. Every recipient gets the same id, so
            // addAttachment is called again with that key on each pass.
            attachmentId = CommandCenterCoreMessages.getString(report.getReportName()) + ((ReportPK) report.getPrimaryKey()).getID();
            message.setAttachmentId(attachmentId);
            mailCache.addAttachment(attachmentId, reportFilePath);

            // The From address comes from the mail.smtp.from configuration property and is read
            // again for each recipient.
            String fromAddress = BeanHelper.getConfigManager().getProperty("mail.smtp.from");
            message.setFrom(new InternetAddress(fromAddress));
            message.setSentDate(new Date());
            mailSender.sendMessage(message);
        }

    }

    /**
     * Parses each string as an InternetAddress in iteration order; the first malformed one throws
     * AddressException and nothing is returned. An empty collection yields an empty array, so the
     * send loop mails nothing.
     */
    private Address[] getEmailsAsAddresses(Collection strEmails) throws AddressException {
        Collection successAddresses = new ArrayList();
        Iterator it = strEmails.iterator();
        while (it.hasNext()) {
            successAddresses.add(new InternetAddress((String) it.next()));
        }
        Address emails[] = new Address[successAddresses.size()];
        // Copies into a typed Address array, because toArray() with no argument returns Object[].
        System.arraycopy(successAddresses.toArray(), 0, emails, 0, emails.length);

        return emails;
    }

}
