/*
 * Saves the email recipient and the SNMP and client notification flags in the config manager. It
 * then rebuilds /sg/etc/systemmonitor.xml from the current SMTP configuration and the command's
 * values, and creates /sg/monitorsnmp.restart. ConfigManagerException is rethrown unchanged, and
 * other exceptions also propagate because the method declares Exception.
 */
package com.cydavik.cc.bl.command.executor.impl.config.systemmonitor;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.systemmonitor.UpdateSystemMonitorConfiguratiuonCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * This command executor stores configuration in system and creates settings
 * file for the system monitor service
 */
public class UpdateSystemMonitorConfiguratiuonCommandExecutor extends AbstractCommandExecutor {
	/**
	 * These keys are the ones GetSystemMonitorConfiguratiuonCommandExecutor reads back.
	 */
	private static String PROP_SEND_EMAIL_TO = "systemmonitor.sendEmailTo";
	private static String PROP_SHOULD_SEND_SNMP_TRAP = "systemmonitor.shouldSendSNMPTrap";
	private static String PROP_SHOULD_SEND_CLIENT_NOTIFICATION = "systemmonitor.shouldSendClientNotification";

	/**
	 * Stores configuration into system
	 *
	 * @param cmd the command to execute
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		try {
			UpdateSystemMonitorConfiguratiuonCommand scmd = (UpdateSystemMonitorConfiguratiuonCommand) cmd;
			ConfigManager cfgManager = BeanHelper.getConfigManager();
			// The properties are stored before the file is written, so a failure while writing
			// leaves the new settings saved but the XML unchanged.
			cfgManager.setProperty(PROP_SEND_EMAIL_TO, scmd.getEmail());
			cfgManager.setProperty(PROP_SHOULD_SEND_SNMP_TRAP, String.valueOf(scmd.isShouldSendSNMPTrap()));
			cfgManager.setProperty(PROP_SHOULD_SEND_CLIENT_NOTIFICATION, String.valueOf(scmd.isShouldSendClientNotification()));

			SMTPConfiguration smtp = cfgManager.getSMTPConfig();

			File confFile = new File("/sg/etc/systemmonitor.xml");
			if(confFile.exists())
				confFile.delete();
			// If createNewFile returns false, for example because the delete did not succeed, the
			// XML and restart marker are skipped and success is still returned.
			if(confFile.createNewFile()){
				PrintWriter writer = new PrintWriter(new FileOutputStream(confFile));
				String emailEnabled = "";
				String smtpHost = "";
				String smtpPort = "";
				String smtpUseSSL = "";
				String smtpUser = "";
				String smtpPass = "";
				String smtpFrom = "";
				String smtpRetries = "";
				String smtpInterval = "";
				String smtpTo = "";
				String clientNotification = "";
				String snmpNotification = "";
				String emailNotification = "";

				emailEnabled = String.valueOf(smtp.getEnabled());
				smtpHost = smtp.getHost();
				smtpPort = String.valueOf(smtp.getPort());
				smtpUseSSL = String.valueOf(smtp.getUseSSL());
				smtpUser = smtp.getUser();
				smtpPass = smtp.getPassword();
				smtpFrom = smtp.getFrom();
				smtpRetries = String.valueOf(smtp.getNumberRetries());
				smtpInterval = String.valueOf(smtp.getRetryInterval());
				smtpTo = scmd.getEmail();
				clientNotification = String.valueOf(scmd.isShouldSendClientNotification());
				// True only for a non-null, non-empty email: "" gives "false", and any other
				// string gives "true".
				emailNotification = String.valueOf((!(scmd.getEmail() == null || "".equals(scmd.getEmail()))));
				snmpNotification = String.valueOf(scmd.isShouldSendSNMPTrap());

				// Only free-text values go through escapeXml; the numbers and booleans come from
				// String.valueOf and need no escaping. A null text value is concatenated as the
				// literal string "null".
				writer.print("<system-service>\n"+
									"\t<email-notificator " +
										"enabled=\"" + emailEnabled + "\" " +
										"host=\"" + escapeXml(smtpHost) + "\" " +
										"port=\"" + smtpPort + "\" " +
										"useSSL=\"" + smtpUseSSL + "\" " +
										"user=\"" + escapeXml(smtpUser) + "\" " +
										"pass=\"" + escapeXml(smtpPass) + "\" " +
										"from=\"" + escapeXml(smtpFrom) + "\" " +
										"retries=\"" + smtpRetries + "\" " +
										"interval=\"" + smtpInterval + "\" " +
										"to=\"" + escapeXml(smtpTo) + "\"/>\n"+
									"\t<system-monitor " +
										"client-notification=\"" + clientNotification + "\" " +
										"snmp-notification=\"" + snmpNotification + "\" " +
										"email-notification=\"" + emailNotification + "\"/>\n"+
									"</system-service>");
				writer.flush();
				writer.close();

				//force restart service
				new File("/sg/monitorsnmp.restart").createNewFile();
			}
			return new SuccessCommandResult();
		} catch (ConfigManagerException ex) {
			// rethrow the original exception
			throw ex;
		}
	}

	// escapes a value for use inside a double-quoted XML attribute
	private static String escapeXml(String value) {
		// A null input yields null, which string concatenation then writes as "null".
		if (value == null)
			return null;
		// & is replaced first so the entities added by later replacements are not escaped again;
		// a"b becomes a&amp;quot;b if & is done last, but a&quot;b here. Single quotes need no
		// escaping inside a double-quoted attribute.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
