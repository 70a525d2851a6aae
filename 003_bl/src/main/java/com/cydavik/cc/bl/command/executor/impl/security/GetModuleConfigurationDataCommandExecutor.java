/*
 * Builds the configuration data shown for a JAAS module, holding its security options and a list
 * of AD domain trusts. For an existing module, the stored options and trusts are loaded from the
 * AAS manager. A default trust is then added for every other AD module that is not yet a trust
 * partner, so the result lists one entry per other AD module. The containsTrust helper checks for
 * duplicates by partner key.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.GetModuleConfigurationDataCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetModuleConfigurationDataCommandResult;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADDomainTrust;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GetModuleConfigurationDataCommandExecutor extends AbstractCommandExecutor {
        @Override
        public CommandResult executeImpl(Command command) throws Exception {

                GetModuleConfigurationDataCommand cmd = (GetModuleConfigurationDataCommand) command;

                AASManager aasManager = BeanHelper.getAASManager();
                JaasModuleConfigurationData configurationData =
                        new JaasModuleConfigurationData();
                // Stays null when a module is being added or no primary key is given. It is
                // replaced with an empty list below.
                Collection trustsForModule = null;

                // Every module is loaded up front, because the loop below needs the full set to
                // find candidate trust partners.
                Collection allModules = aasManager.getAllModules();
                // if an existing module is being configured, load its
                // stored configuration data
                if (!cmd.getIsAddingModule() &&
                	cmd.getModulePK() != null) {
                	// get AD module security options
                	SecurityOptions options =
                		aasManager.getModuleOptions(cmd.getModulePK());
                	// Security options are set only for an existing module. When a module is being
                	// added, the configuration data keeps whatever options its constructor leaves.
                	configurationData.setSecurityOptions(options);
                	// get AD module trust relationships
					trustsForModule = new ArrayList(
							aasManager.getTrustsForModule(cmd
									.getModulePK()));
                }
                
                // Gives the add case, and the case with no key, an empty list to fill, so the loop
                // and setModuleTrusts never see null.
                if (trustsForModule == null) {
					trustsForModule = new ArrayList();
                }
				// add a default trust for every other AD module not yet listed
				if (allModules != null) {
					Iterator iter = allModules.iterator();

					while (iter.hasNext()) {
						JaasPolicyModule module = (JaasPolicyModule) iter.next();
						// Only AD modules are trust candidates, and the module being configured is
						// skipped. When adding, the command key may be null, and equals(null) is
						// false, so every AD module is included.
						if (module instanceof com.cydavik.cc.bl.objects.persistable.security.ADModule && 
								!((JaasPolicyModulePK)module.getPrimaryKey()).equals(cmd.getModulePK())) {
							ADModule adModule = (ADModule)module;
							
							// Prevents duplicate partners. With AD modules A, B and C, configuring
							// A with a stored trust to B adds only a default entry for C.
							if(!containsTrust(trustsForModule, (JaasPolicyModulePK)adModule.getPrimaryKey())) {
                        		ADDomainTrust trust = new ADDomainTrust();
                        		trust.setTrustPartnerID((JaasPolicyModulePK)(adModule.getPrimaryKey()));
                        		trust.setTrustPartnerName(adModule.getModuleName());
                        		// New default trusts always use direction 0. Stored trusts keep
                        		// their own direction.
                        		trust.setDirection(new Integer(0));
								if(trust != null) {
                        			trustsForModule.add(trust);
								}
							}
						}
					}
				}
                
                // Stored trusts come first in the list, followed by the defaults in the order
                // allModules returns them.
                configurationData.setModuleTrusts(trustsForModule);

                GetModuleConfigurationDataCommandResult result =
                        new GetModuleConfigurationDataCommandResult(configurationData);
                return result;

        }

		/**
		 * Linear scan that matches on trust partner key with equals. Each element must be an
		 * ADDomainTrust whose partner ID is not null, or the cast or the call fails.
		 */
		private boolean containsTrust(Collection trustsForModule,
				JaasPolicyModulePK pk) {
			
			Iterator iter = trustsForModule.iterator();
			
			while(iter.hasNext()) {
				ADDomainTrust domainTrust = (ADDomainTrust)iter.next();
				if(domainTrust.getTrustPartnerID().equals(pk)) {
					return true;
				}
			}
			return false;
		}

}
