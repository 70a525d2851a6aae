/*
 * Acts on a marker file in /tmp. If the file exists, it runs the named query
 * REMOVE_ALL_TRAP_DESTINATIONS, sets snmp.enabled to false, and then deletes the marker.
 */
package com.cydavik.cc.bl.jmxlistener;

import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

public class SNMPResetDatabaseHandler {

	private final Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	private static final String snmpResetDBTaskFile = "/tmp/snmp.resetdb.jmxlistener";

	public void processTask() {
		File resetTaskfile = new File(snmpResetDBTaskFile);
		if (resetTaskfile.exists()) {
			resetTaskfile.deleteOnExit();
			resetSNMPDatabase();
			boolean isOK = resetTaskfile.delete();
			logger.info("deleted " + snmpResetDBTaskFile + "result: " + isOK);
		}
	}

	/**
	 * Prints the stack trace of a throwable to a string
	 * @param e being Exception object
	 * @return String as the logDescription
	 */
	private static String printStackTraceString(Exception e) {
		try {
			StringWriter s = new StringWriter();
			PrintWriter p = new PrintWriter(s);
			e.printStackTrace(p);
			return s.toString();
		} catch (Exception _e) {
			return e.toString();
		}
	}

	private void resetSNMPDatabase() {
		logger.info("Reset SNMP database begin ");
		// Only QueryException and ConfigManagerException are caught; any other exception escapes
		// processTask before the explicit delete.
		try {
			QueryManager query = BeanHelper.getQueryManager();
			// If this query throws, setProperty is skipped and snmp.enabled stays unchanged.
			query.executeQuery("REMOVE_ALL_TRAP_DESTINATIONS");
			ConfigManager cfg = BeanHelper.getConfigManager();
			cfg.setProperty("snmp.enabled", "false");
		} catch (QueryException e) {
			logger.info(printStackTraceString(e));
		} catch (ConfigManagerException e) {
			logger.info(printStackTraceString(e));
		}
		logger.info("Reset SNMP database finished");
	}
}
