/*
 * Turns a parsed configuration definition into a ConfigFileResult holding three parts: a new
 * DominionSX appliance carrying the network settings, a list of DominionSX holders (one per
 * account), and a list of serial ports linked to the caller's appliance key. process fills them in
 * a fixed order: definition check, appliance, accounts, ports. It throws FileException as soon as
 * the definition, its accounts or its devices are null. The fields are working state that each
 * process call overwrites.
 */
package com.cydavik.cc.bl.file.builder;

import com.cydavik.cc.bl.file.config.ConfigFileAccountDefinition;
import com.cydavik.cc.bl.file.config.ConfigFileApplicationDefinition;
import com.cydavik.cc.bl.file.config.ConfigFileDefinition;
import com.cydavik.cc.bl.file.config.ConfigFileResult;
import com.cydavik.cc.bl.file.exceptions.FileException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ConfigFile {

	protected Logger logger = LoggerFactory.getLogger(this.getClass()
			.getName());

	// ////////////////////////////////////////////////////////
	// Attributes
	// ////////////////////////////////////////////////////////
	private ConfigFileDefinition definition;
	protected DominionSX appliance;
	protected DominionSX applianceAccountsHolder; // this is needed only to
													// store account information
													// found in the xml file
	protected DominionSXSerialPort port;
	/**
	 * Holds the definition's raw account entries, while accountsToRestore holds the DominionSX
	 * holders built from them.
	 */
	protected Collection configuredAccounts;
	protected Collection accountsToRestore;
	protected Collection portsToRestore;
	protected Collection applicationInformation;

	// ///////////////////////////////////////////////////////////
	// Constructors
	// ///////////////////////////////////////////////////////////
	public ConfigFile(ConfigFileDefinition definition) {
		this.definition = definition;
	}

	public ConfigFileResult process(DominionSXPK appliancePk)
			throws FileException {
		ConfigFileResult result = new ConfigFileResult();

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.file.builder.ConfigFile.LOG_GENERATE_CONFIG_BEGIN"));
		}

		if (definition == null) {
			throw new FileException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.file.builder.ConfigFile.EXCEPTION_NO_FILE_DEFINITION"));
		}

		if (appliancePk instanceof DominionSXPK) {
			appliance = new DominionSX();
			applianceAccountsHolder = new DominionSX();
		}

		appliance.setIpAddress(definition.getIpAddress());
		appliance.setSubnetMask(definition.getSubnetMask());
		appliance.setDefaultGateway(definition.getGateway());
		appliance.setTcpPortNumber(definition.getPortAddress());
		appliance.setName(definition.getUnitName());
		result.setAppliance(appliance);

		// A null collection aborts the call, but an empty one passes and yields an empty account
		// list.
		configuredAccounts = definition.getAccounts();
		if (configuredAccounts == null) {
			throw new FileException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.file.builder.ConfigFile.EXCEPTION_NO_FILE_DEFINITION_FOR_ACCOUNTS"));
		}

		accountsToRestore = new ArrayList();
		Iterator i = configuredAccounts.iterator();
		while (i.hasNext()) {
			ConfigFileAccountDefinition caDefiniton = (ConfigFileAccountDefinition) i
					.next();

			// one holder per account so that earlier entries are not overwritten
			applianceAccountsHolder = new DominionSX();
			// Each holder carries only two values: the login as access username and the infos as
			// description. The other DominionSX fields are not set here.
			applianceAccountsHolder.setAccessUsername(caDefiniton.getLogin());
			applianceAccountsHolder.setDescription(caDefiniton.getInfos());
			accountsToRestore.add(applianceAccountsHolder);
		}
		result.setConfiguredAccounts(accountsToRestore);

		applicationInformation = definition.getDevices();
		if (applicationInformation == null) {
			throw new FileException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.file.builder.ConfigFile.EXCEPTION_NO_FILE_DEFINITION_FOR_PORTS"));
		}

		// Ports are rebuilt on every call, one DominionSXSerialPort per device entry, in the
		// definition's iteration order.
		portsToRestore = new ArrayList();
		Iterator i1 = applicationInformation.iterator();
		while (i1.hasNext()) {
			ConfigFileApplicationDefinition cfaiDefinition = (ConfigFileApplicationDefinition) i1
					.next();
			port = new DominionSXSerialPort();

			port.setBaudRate(cfaiDefinition.getBaudRate());
			port.setParityDataBits(cfaiDefinition.getParityBits());
			// Only the exact, case-sensitive text "disabled" gives false. Any other value, for
			// example "Disabled" or "enabled", gives true, and a null value throws
			// NullPointerException. The two flags below follow the same rule.
			port
					.setParityChecking(cfaiDefinition.getParityCheck().equals(
							"disabled") ? new Boolean(false) : new Boolean(true));
			port.setRecvXmit(cfaiDefinition.getXonXoff()
					.equals("disabled") ? new Boolean(false) : new Boolean(true));
			port.setHwFlowControl(cfaiDefinition.getHWFlow().equals("disabled") ? new Boolean(
					false)
					: new Boolean(true));
			port.setPortName(cfaiDefinition.getSystemName());
			// Every port is linked to the key the caller passed in, not to the appliance object
			// built above.
			port.setAppliancePK(appliancePk);
			portsToRestore.add(port);
		}
		result.setPorts(portsToRestore);

		return result;
	}
}
