package com.cydavik.cc.bl.snmp.builder;

import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;
import com.cydavik.cc.bl.snmp.exceptions.CCSNMPException;
import com.cydavik.cc.bl.snmp.loader.CCSNMPTrapHandlerRepository;
import com.cydavik.cc.bl.snmp.loader.CCSNMPTrapRepository;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * This class is a singleton implementation, it persists, manages
 * the traps definitions and configuration.
 *
 */

public class CCSNMPManager {

		/**
		 * Protected SNMPDir. Directory where the configuration files are 
		 * saved to the file system.
		 */
		protected static final String SNMP_DIR = "/data/cydavik/config/"; //$NON-NLS-1$
		
		/**
		 * Protected SNMP_AGENT. File with the agent configuration.
		 */	
		protected static final String SNMP_AGENT = SNMP_DIR+"ccsnmpConfig.xml"; //$NON-NLS-1$
		
		/**
		 * Protected SNMP_TRAPS. File with the traps definition.
		 */	
		protected static final String SNMP_TRAPS = SNMP_DIR+"snmpTrapList.xml"; //$NON-NLS-1$
		
		/**
		 * Protected SNMP_SUBSCRIPTION. File with the manager subscriptions
		 */	
		protected static final String SNMP_SUBSCRIPTION = SNMP_DIR +"snmp_subscription.xml"; //$NON-NLS-1$
		
		/**
		 * Protected MAPPING_TRAPS. Mapping file. Description of objects and variables
		 * used to marshal the xml.
		 */	
		protected static final String MAPPING_TRAPS = "mapping_traps.xml"; //$NON-NLS-1$
		
		/**
		 * Protected MAPPING_SUBSCRIPTION. Mapping file. Description of objects and variables
		 * used to marshal the xml.
		 */	
		protected static final String MAPPING_SUBSCRIPTION = "mapping_subscription.xml"; //$NON-NLS-1$
		
		/**
		 * Protected MAPPING_AGENT. Mapping file. Description of objects and variables
		 * used to marshal the xml.
		 */	
		protected static final String MAPPING_AGENT = "mapping_agent.xml"; //$NON-NLS-1$
	
		
		/**
		 * private subscribers: container for each manager that will receive traps.
		 */
		private Collection subscribers;
		
		/**
		 * private traps: container for the traps that will be sent
		 */
		private Collection traps;
	

		// The instance
		private static CCSNMPManager instance = new CCSNMPManager();

		/**
		 * private constructor to instantiate the
		 * object: singleton pattern
		 */
		private CCSNMPManager() { 
			// Instances are created only through the static field and getInstance.
			super();
		}
		
		/**
		 * public static CCSNMPManager getInstance()
		 * @return CCSNMPManager
		 */
		public static CCSNMPManager getInstance() {
			// The static initializer already creates the instance, so this branch is reached only
			// if the field is cleared.
			if (instance == null) {
				instance = new CCSNMPManager();
			}
			return instance;
		}
		
		/**
		 * Persists the standard traps.
		 * @param traps collection with objects that derives from SNMPTrap.
		 * @return true if the file is created and persisted
		 * @exception CCSNMPException
		 */
		public synchronized boolean persistSNMPTrapDefinitions(Collection traps) throws CCSNMPException {
				// Mapping resources are looked up relative to this class's package via
				// getResourceAsStream. The trap list is streamed straight to SNMP_TRAPS, so the
				// file is truncated when it is opened, before marshalling starts.
				try {
					Mapping mapping = new Mapping();
					mapping.loadMapping(new InputSource(this.getClass().getResourceAsStream(MAPPING_TRAPS)));					
					CCSNMPTrapRepository repository = new CCSNMPTrapRepository();
					repository.setTraps(traps);
					OutputStream os = new BufferedOutputStream(new FileOutputStream(SNMP_TRAPS));
					Marshaller marshaller = new Marshaller(new OutputStreamWriter(os));
					marshaller.setMapping(mapping);
					// Suppresses xsi:type attributes, so the file carries only the mapped element
					// names.
					marshaller.setSuppressXSIType(true);
					marshaller.marshal(repository);
					os.flush();
					os.close();
					// Never returns false. Every failure is wrapped in CCSNMPException instead.
					return true;
				} catch (IOException e) {
					throw new CCSNMPException(e);
				} catch (MappingException e) {
					throw new CCSNMPException(e);
				} catch (MarshalException e) {
					throw new CCSNMPException(e);
				} catch (ValidationException e) {
					throw new CCSNMPException(e);
				}			
		}
		
		/**
		 * Persist the manager Configuration(subscription)
		 * @param repository
		 * @return a String that represents the object configuration in an XML definition
		 * @exception CCSNMPException
		 */
		public synchronized String persistTrapHandlersConfiguration(CCSNMPTrapHandlerRepository repository) throws CCSNMPException {
			//use castor to marshall the object
			String result = "";
			// Marshals into a string first, so SNMP_SUBSCRIPTION is opened only after marshalling
			// has succeeded. The returned text is exactly what was written.
			try {
				Mapping mapping = new Mapping();
				mapping.loadMapping(new InputSource(this.getClass().getResourceAsStream(MAPPING_SUBSCRIPTION)));
				StringWriter sw = new StringWriter();
				Marshaller marshaller = new Marshaller(sw);
				// Unlike the trap and agent files, xsi:type is not suppressed here, so type
				// attributes may appear in the output.
				marshaller.setMapping(mapping);	
				marshaller.marshal(repository);
				result = sw.toString();
				PrintWriter writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(SNMP_SUBSCRIPTION)));
				writer.print(result);
				writer.flush();
				writer.close();
				return result;
			} catch (IOException e) {
				throw new CCSNMPException(e);
			} catch (MappingException e) {
				throw new CCSNMPException(e);
			} catch (MarshalException e) {
				throw new CCSNMPException(e);
			} catch (ValidationException e) {
				throw new CCSNMPException(e);
			}
		}
	
		
		/**
		 * Persist the Agent Configuration
		 * @param agent
		 * @return a String that represents the object configuration in an XML definition
		 * @exception CCSNMPException
		 */
		public synchronized String persistSNMPAgentConfiguration(SNMPAgentConfiguration agent) throws CCSNMPException {
			//use castor to marshall the object
			String result = "";
			// Same write pattern as the subscription file: marshal to memory, then overwrite
			// SNMP_AGENT with the result. The caller receives that same string.
			try {
				Mapping mapping = new Mapping();
				mapping.loadMapping(new InputSource(this.getClass().getResourceAsStream(MAPPING_AGENT)));
				StringWriter sw = new StringWriter();
				Marshaller marshaller = new Marshaller(sw);
				marshaller.setMapping(mapping);
				// Keeps the agent XML free of xsi:type attributes. It must stay readable through
				// the same MAPPING_AGENT mapping in retrieveSNMPAgentConfiguration.
				marshaller.setSuppressXSIType(true);
				marshaller.marshal(agent);
				result = sw.toString();
				PrintWriter writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(SNMP_AGENT)));
				writer.print(result);
				writer.flush();
				writer.close();
				return result;
			} catch (IOException e) {
				throw new CCSNMPException(e);
			} catch (MappingException e) {
				throw new CCSNMPException(e);
			} catch (MarshalException e) {
				throw new CCSNMPException(e);
			} catch (ValidationException e) {
				throw new CCSNMPException(e);
			}
		}
		
		
		
		/**
		 * Retrieve the Agent Configuration 
		 * @return SnmpAgentConfiguration 
		 * @throws CCSNMPException
		 */
		public SNMPAgentConfiguration retrieveSNMPAgentConfiguration() throws CCSNMPException{
			// Not synchronized, unlike the persist methods. A read during a concurrent write may
			// see a partly written file, which the unmarshaller then rejects.
			try {
				Mapping mapping = new Mapping();
				mapping.loadMapping(new InputSource(this.getClass().getResourceAsStream(MAPPING_AGENT)));				
				InputStream xmlDataSource = new FileInputStream(SNMP_AGENT);
				Unmarshaller unmarshaller = new Unmarshaller(mapping);
				// The cast relies on the mapping turning the root element of SNMP_AGENT into an
				// SNMPAgentConfiguration.
				return (SNMPAgentConfiguration) unmarshaller.unmarshal(new InputSource(xmlDataSource));
				
			} catch (IOException e) {
				throw new CCSNMPException(e);
			} catch (MappingException e) {
				throw new CCSNMPException(e);
			} catch (MarshalException e) {
				throw new CCSNMPException(e);
			} catch (ValidationException e) {
				throw new CCSNMPException(e);
			}
			
		}

}
