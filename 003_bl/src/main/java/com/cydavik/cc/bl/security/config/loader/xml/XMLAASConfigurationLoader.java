/*
 * Loads the AAS configuration repository from XML with Castor. A properties resource next to this
 * class names a mapping file and a data file, both read as classpath resources, and the data is
 * unmarshalled into an XMLAASConfigurationRepository held in a field. getRepository builds the
 * repository lazily on first use, destroy drops it, and reload runs destroy then init. The public
 * methods synchronize on the instance, and because intrinsic locks are reentrant, reload and
 * getRepository can call init and destroy while already holding the lock. Failures are logged at
 * WARN and rethrown as AASConfigurationLoaderException.
 */
package com.cydavik.cc.bl.security.config.loader.xml;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.security.config.loader.AASConfigurationLoader;
import com.cydavik.cc.bl.security.config.loader.AASConfigurationRepository;
import com.cydavik.cc.bl.security.config.loader.exceptions.AASConfigurationLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class XMLAASConfigurationLoader implements AASConfigurationLoader {

	private static final long serialVersionUID = 3257002155264258614L;
	
	/**
	 * The resource name has no leading slash, so getResourceAsStream resolves it inside this
	 * class's package directory; the other two constants are keys read from that resource.
	 */
	protected static String AAS_REPOSITORY_PROPERTIES = "XMLAASConfigurationLoader.properties";
	protected static String AAS_XML_DEFINITION = "repository.file";
	protected static String AAS_XML_MAPPING = "mapping.file";
	
	/**
	 * Null until a load succeeds and again after destroy; loadData assigns it only after
	 * unmarshalling completes, so a failed load never leaves a partly built repository here.
	 */
	protected XMLAASConfigurationRepository repository;
	protected Logger logger;
	
	public XMLAASConfigurationLoader() { 
		// Uses the runtime class name, so a subclass logs under its own category.
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}
	
    public synchronized void init() throws AASConfigurationLoaderException {
		if (logger.isEnabledFor(Priority.DEBUG)) { 
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_INIT_BEGIN")); //$NON-NLS-1$
		}
    	try {
        	// System properties act as defaults: a key missing from the resource falls back to a
        	// JVM system property of the same name, e.g. -Dmapping.file=... supplies the mapping
        	// when the file omits it, while a key present in the file wins.
        	Properties props = new Properties(System.getProperties());
			InputStream in = XMLAASConfigurationLoader.class.getResourceAsStream(AAS_REPOSITORY_PROPERTIES);
			if (in == null) { 
				throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.EXCEPTION_RESOURCE_NOT_FOUND", new String[] { AAS_REPOSITORY_PROPERTIES } )); //$NON-NLS-1$
			}			
			props.load(in);

        	String mapping = props.getProperty(AAS_XML_MAPPING);
        	String data = props.getProperty(AAS_XML_DEFINITION);
        	if (mapping == null) { 
        		throw new AASConfigurationLoaderException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.EXCEPTION_MISSING_KEY_IN_CONFIGURATION", new String[] { AAS_XML_MAPPING } )); //$NON-NLS-1$
        	}
        	if (data == null) { 
        		throw new AASConfigurationLoaderException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.EXCEPTION_MISSING_KEY_IN_CONFIGURATION", new String[] { AAS_XML_DEFINITION } )); //$NON-NLS-1$
        	}
			try {
				// Both paths come from the properties and resolve the same way as the properties
				// resource, relative to this package unless they start with a slash. Any failure
				// here is logged and wrapped, including a null stream for a missing data resource,
				// which InputStreamReader rejects with NullPointerException, or a
				// ClassCastException from loadData.
				loadData(new InputSource(XMLAASConfigurationLoader.class.getResourceAsStream(mapping)),
						new InputStreamReader(XMLAASConfigurationLoader.class.getResourceAsStream(data)));
			} catch (Exception e) {
				if (logger.isEnabledFor(Priority.WARN)) { 
					logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_INIT_EXCEPTION"), e); //$NON-NLS-1$
				}
				throw new AASConfigurationLoaderException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.EXCEPTION_FAILED_TO_LOAD_MAPPING_OR_DATA_FILES"), e); //$NON-NLS-1$
			}
		} catch (IOException e) {
     		// Reached when the properties resource is absent or unreadable, as opposed to the
     		// mapping or data failures wrapped above.
     		if (logger.isEnabledFor(Priority.WARN)) { 
     			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_INIT_EXCEPTION"), e); //$NON-NLS-1$
     		}
			throw new AASConfigurationLoaderException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.EXCEPTION_UNABLE_TO_LOAD_CONFIGURATION_FILE"), e); //$NON-NLS-1$
     	}
     	finally
     	{
     		if (logger.isEnabledFor(Priority.DEBUG)) {
     			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_INIT_END")); //$NON-NLS-1$
     		}
     	}		
	}

	public synchronized void reload() throws AASConfigurationLoaderException 
	{
 		if (logger.isEnabledFor(Priority.DEBUG)) { 
 			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_RELOAD_BEGIN")); //$NON-NLS-1$
 		}
		try {
			// destroy runs first, so if init then fails the old repository is already gone and the
			// field stays null; the next getRepository call will try init again.
			destroy();
			init();
		}
		catch (AASConfigurationLoaderException e)
        {
     		if (logger.isEnabledFor(Priority.WARN)) { 
     			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_RELOAD_EXCEPTION"), e); //$NON-NLS-1$
     		}
			throw e;
        }   	
     	finally
     	{
     		if (logger.isEnabledFor(Priority.DEBUG)) {
     			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_RELOAD_END")); //$NON-NLS-1$
     		}
     	}		
	}

    public synchronized AASConfigurationRepository getRepository() throws AASConfigurationLoaderException {
 		if (logger.isEnabledFor(Priority.DEBUG)) { 
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_GET_REPOSITORY_BEGIN")); //$NON-NLS-1$
		}
    	try {
        	// Lazy load: the first call, or the first call after destroy or a failed reload, runs
        	// init; an init failure propagates and the field remains null.
        	if (this.repository == null) {
     			if (logger.isEnabledFor(Priority.INFO)) { 
    				logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_GET_REPOSITORY_FIND_THAT_REPOSITORY_IS_NULL_START_INITIALIZATION_PROCEDURE")); //$NON-NLS-1$
    			}
        		init();
        	}
        	return this.repository;
    	}
    	finally {
     		if (logger.isEnabledFor(Priority.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_GET_REPOSITORY_END")); //$NON-NLS-1$
    		}
    	}
    }
	
	
	protected void loadData(InputSource mappingSource, Reader dataSource) throws IOException, MappingException, MarshalException, ValidationException {
 		if (logger.isEnabledFor(Priority.DEBUG)) { 
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_LOAD_DATA_BEGIN")); //$NON-NLS-1$
		}
        try {
            // Castor gets the class loader of the runtime class, so the mapping's class names
            // resolve there, which matters if a subclass lives in a different loader.
            Mapping mapping = new Mapping(this.getClass().getClassLoader());
            mapping.loadMapping(mappingSource);
 
            Unmarshaller unmar = new Unmarshaller(mapping);
            // Castor validation of the unmarshalled objects is switched off for this read.
            unmar.setValidation(false);
 
            // The document's root must map to XMLAASConfigurationRepository; any other root type
            // fails the cast with an unchecked ClassCastException, which passes straight to init's
            // catch.
            repository = (XMLAASConfigurationRepository) unmar.unmarshal(new InputSource(dataSource));
        } catch (MappingException e) {
     		// The three Castor exceptions are only logged here and rethrown unchanged; IOException
     		// is not caught and reaches the caller without this log line.
     		if (logger.isEnabledFor(Priority.WARN)) { 
     			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_LOAD_DATA_EXCEPTION"), e); //$NON-NLS-1$
     		}
            throw e;
        }
        catch (MarshalException e) {
     		if (logger.isEnabledFor(Priority.WARN)) { 
     			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_LOAD_DATA_EXCEPTION"), e); //$NON-NLS-1$
     		}
            throw e;
        }
        catch (ValidationException e) {
     		if (logger.isEnabledFor(Priority.WARN)) { 
     			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_LOAD_DATA_EXCEPTION"), e); //$NON-NLS-1$
     		}
            throw e;
        }
     	finally
     	{
     		if (logger.isEnabledFor(Priority.DEBUG)) {
     			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_LOAD_DATA_END")); //$NON-NLS-1$
     		}
     	}
	}

	public synchronized void destroy() {
 		if (logger.isEnabledFor(Priority.DEBUG)) { 
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_DESTROY_BEGIN")); //$NON-NLS-1$
		}
		// Only clears the reference; nothing else is released, and the next getRepository call
		// rebuilds the repository from the resources.
		repository = null;
     	if (logger.isEnabledFor(Priority.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.config.loader.xml.XMLAASConfigurationLoader.LOG_DESTROY_END")); //$NON-NLS-1$
     	}		
	}
}
