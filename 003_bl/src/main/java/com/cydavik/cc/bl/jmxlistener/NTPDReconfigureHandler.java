/*
 * Acts on a marker file in /tmp. If the file exists, it reads the current NTP configuration and,
 * only when NTP time is enabled, applies that same configuration again through the change executor
 * in local mode, with the time-zone change deferred. It then deletes the marker. processTask is
 * the entry point. restartNTPD logs which kind of result came back and catches any Exception, so
 * the marker is still deleted when reconfiguration fails.
 */
package com.cydavik.cc.bl.jmxlistener;

import com.cydavik.cc.bl.command.executor.impl.config.ntp.ChangeNTPConfigurationCommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.config.ntp.GetNTPConfigurationCommandExecutor;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.ChangeNTPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.GetNTPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.result.ErrorNTPCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.result.GetNTPConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.result.SuccessNTPCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.configuration.NTPConfiguration;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

public class NTPDReconfigureHandler {

	private final Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/**
	 * The presence of this file is what makes processTask run the reconfiguration; the file is
	 * consumed once it has been handled.
	 */
	private static final String jmxListenerPendingNTPDTaskFile = "/tmp/ntpd.reconfigure.jmxlistener";

	public void processTask() {
		File restoreCCPendingNTPDTask = new File(jmxListenerPendingNTPDTaskFile);
		if (restoreCCPendingNTPDTask.exists()) {
			// Registers removal at normal JVM exit as a fallback, in case the explicit delete
			// below returns false.
			restoreCCPendingNTPDTask.deleteOnExit();
			restartNTPD();

			// delete returns false if the file could not be removed; that outcome is only logged,
			// not acted on.
			boolean isOK = restoreCCPendingNTPDTask.delete();
			logger.info("deleted " + jmxListenerPendingNTPDTaskFile + "result: " + isOK);
		}
	}

	/**
	 * Prints the stack trace of a throwable to a string
	 * @param e being Exception object
	 * @return String as the logDescription
	 */
	private static String printStackTraceString(Exception e) {
		// If writing the trace itself fails, the exception's toString is returned instead.
		try {
			StringWriter s = new StringWriter();
			PrintWriter p = new PrintWriter(s);
			e.printStackTrace(p);
			return s.toString();
		} catch (Exception _e) {
			return e.toString();
		}
	}

	private void restartNTPD() {
		logger.info("Reconfiguring NTPD started");
		ChangeNTPConfigurationCommandExecutor ntpCmdExec = new ChangeNTPConfigurationCommandExecutor();
		try {
			// The cast assumes the get executor returns a GetNTPConfigurationCommandResult; any
			// other result type throws ClassCastException, which is caught and logged below.
			GetNTPConfigurationCommandResult ntpCfgResult = (GetNTPConfigurationCommandResult)new GetNTPConfigurationCommandExecutor().executeImpl(new GetNTPConfigurationCommand());
			NTPConfiguration ntpCfg = ntpCfgResult.getNtpConfiguration();
			if (ntpCfg.isNtpTime()) {
				ChangeNTPConfigurationCommand chgNtpCmd = new ChangeNTPConfigurationCommand(ntpCfg);
				// Defers the time-zone change and switches the executor to local mode for this
				// single call.
				chgNtpCmd.setChangeTimeZoneLater(true);
				ntpCmdExec.setExecuteImplModeLocal(true);
				CommandResult chgNtpResult = ntpCmdExec.executeImpl(chgNtpCmd);
				if (chgNtpResult instanceof ErrorNTPCommandResult) {
					logger.info("Reconfgiure NTPD Result: ERROR");
				} else if (chgNtpResult instanceof SuccessNTPCommandResult) {
					logger.info("Reconfigure NTPD Result: SUCCESS");
				} else {
					logger.info("Reconfigure NTPD Result: UNKNOWN");
				}
				ntpCmdExec.setExecuteImplModeLocal(false);
			} else {
				logger.info("NTP is not enabled, skipping re-configuration ..");
			}
		} catch (Exception e) {
			logger.info(printStackTraceString(e));
		}
		// Local mode is cleared again after the try block so it is reset even when executeImpl
		// throws before the earlier reset is reached.
		ntpCmdExec.setExecuteImplModeLocal(false);
		logger.info("Reconfiguring NTPD finished");
	}
}
