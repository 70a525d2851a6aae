package com.cydavik.cc.bl.file.rfp;

import com.cydavik.cc.bl.file.exceptions.FileLoaderException;
import com.cydavik.cc.bl.file.rfp.exceptions.RFPLoaderException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * Loads an Xml representation of the RFP file.
 * 
 * This loader uses an XML mapping file defined by a property in a companion
 * properties file. Clients may choose the mapping type by providing an
 * alternate properties file in their classpath ahead of this bundled
 * properties file.
 * 
 * This loader uses the Castor implementation to populate an object.
 * 
 */
public class RFPFileLoader
{
    private static final String RFP_LOADRER_PROPERTIES =
        "RFPFileLoader.properties";
    private static final String RFP_MAPPING = "mapping_file";
    protected  RFPFileModel  model;
    protected  RFPFileDefinition  definition;
    /**
     * Assigned inside init, so it stays null until init has run at least once.
     */
    protected Logger logger;

    /**
     * Initialize the loader. Reads the mapping configured in the
     * RFPFileLoader.properties file and unmarshals the given data into the
     * model.
     * 
     * @param objData
     * @throws RFPLoaderException
     */
    public synchronized void init(byte[] objData) throws RFPLoaderException
    {
        try
        {
        	logger = LoggerFactory.getLogger(getClass().getName());
            // System properties serve only as defaults for lookups; keys from the bundled file
            // take precedence.
            Properties props = new Properties(System.getProperties());
            InputStream is = RFPFileLoader.class.getResourceAsStream(
                    RFP_LOADRER_PROPERTIES);
            // A missing resource yields null instead of an exception, so this check is the only
            // guard against it.
            if (is == null)
            {
                throw new RFPLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.file.rfp.RFPFileLoader.EXCEPTION_UNABLE_LOAD_PROPERTIES",
                        new String[] { RFP_LOADRER_PROPERTIES }));
            }
            props.load(is);
            String mappingSource = props.getProperty(RFP_MAPPING);
            if (mappingSource == null)
            {
                    throw new RFPLoaderException(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.file.rfp.RFPFileLoader.EXCEPTION_MISSING_CONFIG_MAPPING",
                            new String[]{ RFP_MAPPING }));
            }
            // The platform default charset decodes the bytes, so files in another encoding may be
            // misread.
            ByteArrayInputStream bais = new ByteArrayInputStream(objData);
            InputStreamReader isr = new InputStreamReader(bais);
            // Every failure in the mapping or unmarshal step is wrapped, and the message names the
            // mapping source that was used.
            try
            {
                init(new InputSource(getClass().getResourceAsStream(mappingSource)), isr);
            }
            catch (Exception e)
            {
            	throw new RFPLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.file.rfp.RFPFileLoader.EXCEPTION_FAILED_LOAD",
                        new String[] { mappingSource }), e);
            }
        }
        catch (IOException e)
        {
            throw new RFPLoaderException(CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.file.rfp.RFPFileLoader.EXCEPTION_UNABLE_LOAD"), e);
        }
    }

    /**
     * Convenience method that calls init() if it hasn't been called yet and
     * returns the initialized RFPFileModel.
     * 
     * @return RFPFileModel
     * @throws RFPLoaderException
     */
    public synchronized RFPFileModel getRFPFileModel(byte[] data) throws RFPLoaderException
    {
    	// Caches after the first load, so later calls return the old model and ignore the new data
    	// until destroy.
    	if (model == null)
    		init(data);
    	return model;
    }

    /**
     * Always fails; the loader needs the XML data passed to init(byte[]).
     * 
     * @throws FileLoaderException
     */
    public void init() throws FileLoaderException
    {
        throw new FileLoaderException(CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.file.rfp.RFPFileLoader.EXCEPTION_MISSING_XML"));
    }
    
    /**
     * Clearing the logger here means the protected init(InputSource, Reader) must not be called
     * directly after destroy unless logger is set again.
     */
    public synchronized void destroy() {
        model = null;
        logger = null;
    }

    /**
     * Initialize the loader based on the Castor mapping file and the
     * underlying data of the RFP file.
     * 
     * @param mappingSource Castor mapping handle
     * @param data data handle
     * @throws IOException
     * @throws MappingException
     * @throws MarshalException
     * @throws ValidationException
     */
    protected void init(InputSource mappingSource, Reader data)
        throws IOException, MappingException, MarshalException,
               ValidationException
    {
        // Mapping classes resolve through this class's loader, so mapped classes must be visible
        // to it.
        Mapping mapping = new Mapping(getClass().getClassLoader());
        mapping.loadMapping(mappingSource);
        Unmarshaller unmar = new Unmarshaller(mapping);
        unmar.setValidation(false);
        // Unknown tags and attributes are skipped so extra content in the file does not abort
        // loading.
        try
        {
            unmar.setIgnoreExtraElements(true);
            unmar.setIgnoreExtraAttributes(true);
        }
        catch (UnsupportedOperationException ex)
        {
            if (logger.isEnabledFor(Level.WARN))
            {
                logger.warn(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.file.rfp.RFPFileLoader.LOG_IGNORING_UNDEFINED_TAGS_NOT_SUPPORTED"));
            }
        }
        // Overwrites both fields, so each successful load replaces the previous definition and
        // model.
        definition = (RFPFileDefinition) unmar.unmarshal(data);
        model = new RFPFileModel(definition);
    }
}
