/*
 * Loads the appliance plugin repository from XML resources found next to this class on the
 * classpath. A properties resource names a Castor mapping resource and a data resource, and the
 * data is unmarshalled with validation into an XMLAppliancePluginRepository kept in a field.
 * getRepository loads it lazily the first time it is asked for, destroy drops it, and reload does
 * both in turn. The public methods are synchronized on the loader, so a load never overlaps a read
 * or a reset on the same instance.
 */
package com.cydavik.cc.bl.appliance.managers.loader.xml;

import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginLoader;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginRepository;
import com.cydavik.cc.bl.appliance.managers.loader.exceptions.AppliancePluginLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class XMLAppliancePluginLoader implements AppliancePluginLoader {
	protected static final String APPLIANCE_PLUGIN_REPOSITORY_PROPERTIES = "XMLAppliancePluginLoader.properties";
	protected static final String APPLIANCE_PLUGIN_XML_MAPPING = "mapping.file";
	protected static final String APPLIANCE_PLUGIN_XML_DEFINITION = "repository.file";
	
	protected XMLAppliancePluginRepository repository;
	
	public synchronized void init() throws AppliancePluginLoaderException {
		InputStream xmlDataSource = null;
		try {
			// System properties serve as defaults, so a key missing from the file is looked up
			// among the JVM system properties with the same name.
			Properties props = new Properties(System.getProperties());
			
			// A name with no leading slash resolves relative to this class's package.
			InputStream in = XMLAppliancePluginLoader.class.getResourceAsStream(APPLIANCE_PLUGIN_REPOSITORY_PROPERTIES);
			if (in == null) {
				throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.loader.xml.XMLAppliancePluginLoader.EXCEPTION_RESOURCE_CAN_NOT_BE_FOUND",
						new String[]{APPLIANCE_PLUGIN_REPOSITORY_PROPERTIES}));
			}
			props.load(in);			
			
			// Both values are resource names and are resolved the same way as the properties file.
			String mapping = props.getProperty(APPLIANCE_PLUGIN_XML_MAPPING);
			String data = props.getProperty(APPLIANCE_PLUGIN_XML_DEFINITION); 
			if (mapping == null) {
				throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.loader.xml.XMLAppliancePluginLoader.EXCEPTION_APPLIANCE_PLUGIN_XML_MAPPING",
						new String[]{APPLIANCE_PLUGIN_XML_MAPPING}));
			}
			if (data == null) {
				throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.loader.xml.XMLAppliancePluginLoader.EXCEPTION_APPLIANCE_PLUGIN_XML_DEFINITION",
						new String[]{APPLIANCE_PLUGIN_XML_DEFINITION}));
			}
			
			xmlDataSource = XMLAppliancePluginLoader.class.getResourceAsStream(data);
			try {
				init(new InputSource(XMLAppliancePluginLoader.class.getResourceAsStream(mapping)), xmlDataSource);
			} catch (Exception e) {
				// Any failure in mapping, parsing, validation or the cast to the repository type
				// ends up here, wrapped as a load failure.
				throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.loader.xml.XMLAppliancePluginLoader.EXCEPTION_FAILED_LOAD"), e);
			}
		} catch (IOException e) {
			// Covers a missing properties resource and read errors from Properties.load.
			throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.loader.xml.XMLAppliancePluginLoader.EXCEPTION_FAILED_LOAD"), e);
		}
		
	}
	
	public synchronized void reload() throws AppliancePluginLoaderException {
		destroy();
		init();
	}
	
	/**
	 * After destroy, the next call loads the repository again.
	 */
	public synchronized AppliancePluginRepository getRepository() throws AppliancePluginLoaderException {
		if (repository == null) {
			init();
		}
		return this.repository;
	}
	
	protected void init(InputSource mappingSource, InputStream dataSource) throws IOException, MappingException, MarshalException, ValidationException {
		// The class loader of the runtime class resolves the classes named in the mapping.
		Mapping mapping = new Mapping(this.getClass().getClassLoader());
		mapping.loadMapping(mappingSource);
		Unmarshaller unmar = new Unmarshaller(mapping);
		unmar.setValidation(true);
	
		// If the mapping's root object is not an XMLAppliancePluginRepository, the cast throws and
		// the public init wraps the error.
		this.repository = (XMLAppliancePluginRepository) unmar.unmarshal(new InputSource(dataSource));
	}
	
	public synchronized void destroy() {
		this.repository = null;
	}
}
