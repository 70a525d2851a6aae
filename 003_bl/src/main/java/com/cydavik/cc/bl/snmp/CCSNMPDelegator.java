/*
 * Saves and loads SNMP configuration through the shared CCSNMPManager singleton, wrapping each
 * save with debug logging. Saving traps writes the trap definitions first, then builds a handler
 * repository that pairs every handler configuration with the trap list, persists that, and returns
 * the manager's XML text. Agent configuration is saved or read back directly through the manager.
 */
package com.cydavik.cc.bl.snmp;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapHandlerConfiguration;
import com.cydavik.cc.bl.snmp.builder.CCSNMPManager;
import com.cydavik.cc.bl.snmp.exceptions.CCSNMPException;
import com.cydavik.cc.bl.snmp.loader.CCSNMPTrapHandlerDefinition;
import com.cydavik.cc.bl.snmp.loader.CCSNMPTrapHandlerRepository;
import com.cydavik.cc.bl.snmp.loader.CCSNMPTrapRepository;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSNMPDelegator {
	
	Logger logger = LoggerFactory.getLogger(CCSNMPDelegator.class);
	
	/**
	 * Every delegator holds the same singleton, whose persist methods are synchronized, so
	 * concurrent saves from different delegators are serialized.
	 */
	private CCSNMPManager manager = CCSNMPManager.getInstance();
	
	
	public String persistTrapsConfiguration(SNMPTrapConfiguration config, Collection handlers, Collection traps) throws CCSNMPException {
		if(this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.snmp.CCSNMPManage.LOG_PERSIST_SNMP_TRAP_CONFIGURATION_BEGIN")); //$NON-NLS-1$
		}
		
		// The returned flag only decides whether a debug message is logged; a failed write arrives
		// as a CCSNMPException, which leaves the method before the handler repository is built or
		// saved.
		boolean isPersisted = this.manager.persistSNMPTrapDefinitions(traps); 
		if(isPersisted) {
			if(this.logger.isEnabledFor(Level.DEBUG)) {
				this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.snmp.CCSNMPManage.LOG_PERSIST_SNMP_TRAP_CONFIGURATION_TRAPS_OK")); //$NON-NLS-1$
			}
		}
		// The enabled flag is copied from the trap configuration onto the handler repository.
		CCSNMPTrapHandlerRepository repository = this.buildTrapHandlerRepository(config.getIsTrapCreationEnabled(),handlers,traps);
		
		String trapHandlersConfiguration = this.manager.persistTrapHandlersConfiguration(repository);

		if(this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.snmp.CCSNMPManage.LOG_PERSIST_SNMP_TRAP_CONFIGURATION_END")); //$NON-NLS-1$
		}
		return trapHandlersConfiguration;
	}
	
	
	public String persistAgentConfiguration(SNMPAgentConfiguration agent) throws CCSNMPException {
		if(this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.snmp.CCSNMPManage.LOG_PERSIST_SNMP_AGENT_CONFIGURATION_BEGIN")); //$NON-NLS-1$
		}
		
		String agentConfiguration = this.manager.persistSNMPAgentConfiguration(agent); 
		
		if(this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.snmp.CCSNMPManage.LOG_PERSIST_SNMP_AGENT_CONFIGURATION_END")); //$NON-NLS-1$
		}
		return agentConfiguration;
	}
	
	
	
	/**
	 * No logging here; the manager's parsed result or its CCSNMPException is passed straight
	 * through.
	 */
	public SNMPAgentConfiguration retrieveSNMPAgentConfiguration() throws CCSNMPException {
		return this.manager.retrieveSNMPAgentConfiguration();
	}

	
	/**
	 * Each handler gets its own definition and trap repository, all of them set with the caller's
	 * traps collection itself; for example, two handlers and three traps give two definitions,
	 * each listing the same three traps.
	 */
	private CCSNMPTrapHandlerRepository buildTrapHandlerRepository(Boolean enabled, Collection handlers, Collection traps) {
		CCSNMPTrapHandlerRepository repository = new CCSNMPTrapHandlerRepository();
		repository.setEnabled(enabled);
		if(handlers.size() > 0) {
			Collection allDefinitions = new ArrayList<CCSNMPTrapHandlerDefinition>();
			CCSNMPTrapHandlerDefinition handlerDefinition = null;
			CCSNMPTrapRepository trapRepository = null;
			Collection tmpTraps = null;
			for(Iterator i = handlers.iterator();i.hasNext();) {
				handlerDefinition = new CCSNMPTrapHandlerDefinition();
					handlerDefinition.setHandlerConfiguration((SNMPTrapHandlerConfiguration)i.next());
					tmpTraps = new ArrayList(traps);
					trapRepository = new CCSNMPTrapRepository();
					trapRepository.setTraps(traps);
				handlerDefinition.setTraps(trapRepository);
				allDefinitions.add(handlerDefinition);
			}
			// Definitions are set only when at least one handler exists; with an empty collection
			// the repository carries just the enabled flag.
			repository.setTrapHandlerDefinitions(allDefinitions);			
		}
		return repository;
	}

}
