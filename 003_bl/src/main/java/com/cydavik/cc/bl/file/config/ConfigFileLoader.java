/*
 * Turns XML configuration text into a ConfigFileModel using a Castor mapping. init(String) reads
 * the mapping resource name from a properties file on the classpath. It then passes the mapping
 * and the text to the private init, which unmarshals a ConfigFileDefinition and stores it in
 * model. getConfigFileModel runs init only while model is null, so the result is cached until
 * destroy() clears it.
 */
package com.cydavik.cc.bl.file.config;

import com.cydavik.cc.bl.file.config.exceptions.ConfigFileLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayInputStream;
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

/**
 * Loads an Xml representation of the config file.
 * 
 */
public class ConfigFileLoader
{
	 private static final String CONFIG_FILE_LOADRER_PROPERTIES =
	    "ConfigFileLoader.properties";
	 private static final String CONFIG_MAPPING = "mapping_file";
	    
	 /**
	  * Last parsed result; null before the first successful load and again after destroy().
	  */
	 ConfigFileModel model;
	    

	public void init(String data) throws ConfigFileLoaderException
	{
	   try
	   {
		   // System properties act as defaults here: if the file has no mapping_file entry, a
		   // system property with that name is used instead.
		   Properties props = new Properties(System.getProperties());
           InputStream is = ConfigFileLoader.class.getResourceAsStream(
                   CONFIG_FILE_LOADRER_PROPERTIES);

           if (is == null)
           {
               throw new ConfigFileLoaderException(CommandCenterCoreMessages.getString(
                       "com.cydavik.cc.bl.file.config.ConfigFileLoader.EXCEPTION_MISSING_LOADER_PROPERTIES",
                       new String[] { CONFIG_FILE_LOADRER_PROPERTIES }));

           }
           props.load(is);
           String mappingSource = props.getProperty(CONFIG_MAPPING);

           if (mappingSource == null)
           {
               throw new ConfigFileLoaderException(CommandCenterCoreMessages.getString(
                   "com.cydavik.cc.bl.file.config.ConfigFileLoader.EXCEPTION_MISSING_CONFIG_MAPPING",
                   new String[] { CONFIG_MAPPING}));
           }
       
           // Both the conversion to bytes and the conversion back to characters use the platform
           // default charset.
           ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
           InputStreamReader isr = new InputStreamReader(bais);  
           // Any exception from loading the mapping or unmarshalling is wrapped as
           // EXCEPTION_FAILED_LOAD, including runtime ones such as a failed cast. Only an
           // IOException from props.load reaches the outer catch.
           try
           {
        	   init(new InputSource(getClass().getResourceAsStream(mappingSource)), isr);
           }
	       catch (Exception e)
           {
               throw new ConfigFileLoaderException(CommandCenterCoreMessages.getString(
                   "com.cydavik.cc.bl.file.config.ConfigFileLoader.EXCEPTION_FAILED_LOAD"),
                   e);
	       }
       }
       catch (IOException ex)
       {
           throw new ConfigFileLoaderException(
           		CommandCenterCoreMessages.getString(
                   "com.cydavik.cc.bl.file.config.ConfigFileLoader.EXCEPTION_UNABLE_LOAD"), ex);
       }
	}
	

	public ConfigFileModel getConfigFileModel(String data) throws ConfigFileLoaderException
	{
		// Once a model exists, the data argument is ignored; call destroy() first to parse
		// different text.
		if (model == null)
		{
			init(data);
		}
		return this.model;
	}
	
	
	public void destroy()
	{
		this.model = null;
	}
	
	
	private ConfigFileModel init(InputSource ins,
		        Reader data) throws IOException,
		        MappingException, MarshalException, ValidationException
		    {
		        // Validation is switched off, and the root is cast to ConfigFileDefinition, so the
		        // mapping must map the document root to that class.
		        Mapping mapping = new Mapping(getClass().getClassLoader());
		        mapping.loadMapping(ins);
		        Unmarshaller unmar = new Unmarshaller(mapping);
		        unmar.setValidation(false);
		        ConfigFileDefinition definition = (ConfigFileDefinition) unmar.unmarshal(data );
		        model = new ConfigFileModel(definition);
		        return this.model;
	}

}
