/*
 * Builds the command repository by unmarshalling an XML data file with Castor, using a separate
 * mapping file. The public init reads a properties resource beside this class to get both file
 * names, opens them as classpath resources and passes them to the protected init overload. That
 * overload loads the mapping and fills the repository field. getRepository loads on demand
 * whenever the field is null, so after destroy the next call reloads from the files. The public
 * methods are synchronized on the instance, so loading, clearing and reading do not overlap.
 */
package com.cydavik.cc.bl.command.loader.xml;

import com.cydavik.cc.bl.command.loader.CommandLoader;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.command.loader.exceptions.CommandLoaderException;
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

/**
 * This is the xml implementation of a command loader.
 * 
 * @see CommandLoader
 * @see XMLCommandRepository
 * 
 * This class uses castor to read the xml file as an object.
 */
public class XMLCommandLoader implements CommandLoader {

    /**
     * This is the properties file holding the names of the XML mapping file and
     * the XML data file as defined by castor.
     * 
     * @see XMLCommandLoader#COMMAND_XML_MAPPING
     * @see XMLCommandLoader#COMMAND_XML_DEFINITION
     */
    protected static String COMMAND_REPOSITORY_PROPERTIES = "XMLCommandLoader.properties";
    /**
     * This is the key of the castor mapping file name.
     * 
     * @see com.cydavik.cc.bl.command.loader.xml.XMLCommandLoader#COMMAND_REPOSITORY_PROPERTIES
     */
    protected static String COMMAND_XML_MAPPING = "mapping.file";
    /**
     * This is the key of the castor data file name.
     * 
     * @see com.cydavik.cc.bl.command.loader.xml.XMLCommandLoader#COMMAND_REPOSITORY_PROPERTIES
     */
    protected static String COMMAND_XML_DEFINITION = "repository.file";

    /**
     * Null until a load succeeds and null again after destroy; getRepository treats null as the
     * signal to load.
     */
    protected XMLCommandRepository repository;

    public synchronized void init() throws CommandLoaderException {
        try {
            // System properties act as defaults for mapping.file and repository.file; values in
            // the file win.
            Properties props = new Properties(System.getProperties());
            InputStream in = XMLCommandLoader.class.getResourceAsStream(COMMAND_REPOSITORY_PROPERTIES);
            if (in == null) {
                throw new IOException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.command.loader.xml.XMLCommandLoader.EXCEPTION_RESOURCE_NOT_FOUND",
                        new String[] { COMMAND_REPOSITORY_PROPERTIES }));
            }
            props.load(in);

            String mapping = props.getProperty(COMMAND_XML_MAPPING);
            String data = props.getProperty(COMMAND_XML_DEFINITION);

            if (mapping == null) {
                throw new CommandLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.command.loader.xml.XMLCommandLoader.EXCEPTION_COMMAND_XML_MAPPING",
                        new String[] { COMMAND_XML_MAPPING }));
            }
            if (data == null) {
                throw new CommandLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.command.loader.xml.XMLCommandLoader.EXCEPTION_COMMAND_XML_DEFINITION",
                        new String[] { COMMAND_XML_DEFINITION }));
            }

            try {
                // Both names resolve relative to this class's package. Any exception from opening
                // the streams, reading the mapping or unmarshalling is wrapped in one load-failure
                // message.
                init(new InputSource(XMLCommandLoader.class.getResourceAsStream(mapping)), new InputStreamReader(
                        XMLCommandLoader.class.getResourceAsStream(data)));
            } catch (Exception e) {
                throw new CommandLoaderException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.loader.xml.XMLCommandLoader.EXCEPTION_FAILD_LOAD"),
                        e);
            }
        } catch (IOException e) {
            throw new CommandLoaderException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.loader.xml.XMLCommandLoader.EXCEPTION_UNABLE_LOAD_CONFIG"),
                    e);
        }
    }

    /**
     * Loads again immediately, whereas destroy alone leaves loading to the next getRepository
     * call.
     */
    public synchronized void reload() throws CommandLoaderException {
        destroy();
        init();
    }

    public synchronized CommandRepository getRepository() throws CommandLoaderException {
        if (repository == null) {
            init();
        }
        return repository;
    }

    /**
     * Not synchronized itself; the public init calls it while holding the lock. The mapping must
     * be loaded before the Unmarshaller is built from it.
     */
    protected void init(InputSource mappingSource, Reader dataSource) throws IOException, MappingException,
            MarshalException, ValidationException {
        // This class's class loader lets Castor resolve the classes named in the mapping.
        Mapping mapping = new Mapping(getClass().getClassLoader());
        mapping.loadMapping(mappingSource);

        Unmarshaller unmar = new Unmarshaller(mapping);
        unmar.setValidation(false);
        // The root element must map to XMLCommandRepository; otherwise the cast throws, and the
        // public init wraps that exception as well.
        repository = (XMLCommandRepository) unmar.unmarshal(new InputSource(dataSource));
    }

    public synchronized void destroy() {
        repository = null;
    }

}
