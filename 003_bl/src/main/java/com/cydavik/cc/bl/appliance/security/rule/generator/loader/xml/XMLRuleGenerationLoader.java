/*
 * Loads the rule generation repository by unmarshalling an XML data resource with Castor, guided
 * by a mapping resource. init reads a properties resource beside this class for the names of both
 * resources, opens them from the class path and hands them to the protected init, which builds the
 * repository object. The public methods synchronize on the loader, and getRepository loads lazily,
 * so after destroy the next getRepository call parses the files again.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml;

import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationLoader;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.exceptions.RuleGenerationLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/** Provides a Repository object for the rules engine. 
 * Based upon custom rules defined in XML format.
 *
 */
public class XMLRuleGenerationLoader implements RuleGenerationLoader {
	protected static String RULE_REPOSITORY_PROPERTIES = "XMLRuleGenerationLoader.properties";
	protected static String RULE_XML_DEFINITION = "repository.file";
	protected static String RULE_XML_MAPPING = "mapping.file";
	protected XMLRuleGenerationRepository repository;

	public synchronized void init() throws RuleGenerationLoaderException {
		try {
			// System properties act as defaults, so mapping.file or repository.file can come from
			// system properties when the file omits them.
			Properties props = new Properties(System.getProperties());
			InputStream in = XMLRuleGenerationLoader.class.getResourceAsStream(RULE_REPOSITORY_PROPERTIES);
			if (in == null)
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml.XMLRuleGenerationLoader.EXCEPTION_RESOURCE_NOT_FOUND",
                        new String[]{RULE_REPOSITORY_PROPERTIES}));
			props.load(in);

			String mapping = props.getProperty(RULE_XML_MAPPING);
			String data = props.getProperty(RULE_XML_DEFINITION);
			//check properties values
			if (mapping == null)
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml.XMLRuleGenerationLoader.EXCEPTION_MISSING_KEY",
                        new String[]{RULE_XML_MAPPING}));
			if (data == null)
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
	                    "com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml.XMLRuleGenerationLoader.EXCEPTION_MISSING_KEY",
	                    new String[]{RULE_XML_DEFINITION}));
			// Any failure while opening or parsing the two resources, including one that cannot be
			// found, is wrapped here; the outer catch only sees IOExceptions from reading the
			// properties file.
			try {
				init(new InputSource(XMLRuleGenerationLoader.class.getResourceAsStream(mapping)), new InputStreamReader(
						XMLRuleGenerationLoader.class.getResourceAsStream(data)));
			} catch (Exception e) {
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
	                    "com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml.XMLRuleGenerationLoader.EXCEPTION_FILED_TO_LOAD_CONFIG_FILES"), e);
			}
		} catch (IOException e) {
			throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml.XMLRuleGenerationLoader.EXCEPTION_UNABLE_TO_LOAD_CONFIGURATION_FILE"), 
                    e);
		}
	}

	public synchronized void reload() throws RuleGenerationLoaderException {
		destroy();
		init();
	}

	/**
	 * A null field, before the first load or after destroy, triggers init first; if init throws,
	 * the caller gets the exception and the field stays null.
	 */
	public synchronized RuleGenerationRepository getRepository() throws RuleGenerationLoaderException {
		if (repository == null)
			init();
		return repository;
	}

	/**
	 * Runs under the lock of the synchronized init that calls it; repository is assigned only
	 * after the whole unmarshal succeeds.
	 */
	protected void init(InputSource mappingSource, Reader dataSource) throws IOException, MappingException,
			MarshalException, ValidationException {
		Mapping mapping = new Mapping(getClass().getClassLoader());
		mapping.loadMapping(mappingSource);
		Unmarshaller unmar = new Unmarshaller(mapping);
		unmar.setValidation(false);
		// The root element must map to XMLRuleGenerationRepository; any other type fails this
		// cast, and the caller wraps that exception.
		repository = (XMLRuleGenerationRepository) unmar.unmarshal(new InputSource(dataSource));
	}

	public synchronized void destroy() {
		repository = null;
	}

}
