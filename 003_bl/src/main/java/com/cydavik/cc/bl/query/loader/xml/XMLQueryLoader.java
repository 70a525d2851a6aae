package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.query.loader.QueryLoader;
import com.cydavik.cc.bl.query.loader.QueryRepository;
import com.cydavik.cc.bl.query.loader.exceptions.QueryLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * This is a QueryLoader implementation that reads queries from an XML file and
 * converts it to a set of objects using Castor. The XMLQueryLoader loads both
 * the mapping and the definition of the queries from the classpath. It also
 * allows the use of XSLT Stylesheets to transform the input XML file before
 * it is loaded.
 */
public class XMLQueryLoader implements QueryLoader {

    /**
     * The properties to load in order to create a new Query Loader.
     */
    protected static final String QUERY_REPOSITORY_PROPERTIES = "XMLQueryLoader.properties";
    /**
     * The name of the property to read the mapping definition file.
     */
    protected static final String QUERY_XML_MAPPING = "mapping.file";
    /**
     * The name of the property to read the definition of the queries.
     */
    protected static final String QUERY_XML_DEFINITION = "repository.file";
    /**
     * The name of the property to enable the XSLT transformation.
     */
    protected static final String QUERY_XML_USE_XSLT = "use_xslt";
    /**
     * The in memory representation of the repository.
     */
    protected XMLQueryRepository repository;

    /**
     * Prints the id of every query definition, which checks that the repository loads;
     * getRepository runs init on first use.
     */
    public static void main(final String[] args) throws QueryLoaderException {
        final XMLQueryLoader loader = new XMLQueryLoader();
        final Iterator i = loader.getRepository().getQueries().iterator();
        while (i.hasNext()) {
            final XMLQueryDefinition definition = (XMLQueryDefinition) i.next();
            System.out.println(definition.getId());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cydavik.cc.bl.query.loader.QueryLoader#init()
     */
    @Override
    public synchronized void init() throws QueryLoaderException {
        try {
            /*
             * Load the configuration properties.
             */
            final Properties props = new Properties(System.getProperties());
            // Resolved relative to this class's package, so the properties file must sit beside
            // XMLQueryLoader on the classpath.
            InputStream in = XMLQueryLoader.class.getResourceAsStream(QUERY_REPOSITORY_PROPERTIES);
            if (in == null) {
                throw new IOException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.loader.xml.XMLQueryLoader.EXCEPTION_RESOURCE_CAN_NOT_BE_FOUND",
                        new String[] {QUERY_REPOSITORY_PROPERTIES}));
            }
            props.load(in);

            final String mapping = props.getProperty(QUERY_XML_MAPPING);
            final String data = props.getProperty(QUERY_XML_DEFINITION);
            // Boolean.valueOf is true only for "true" in any case; a missing or misspelled value
            // turns XSLT off.
            final boolean useXSLT = Boolean.valueOf(props.getProperty(QUERY_XML_USE_XSLT));

            /*
             * Verify the mapping and definition files.
             */
            if (mapping == null) {
                // Both paths are required before any stream is opened, so a bad properties file
                // fails here with a message naming the missing key.
                throw new QueryLoaderException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.loader.xml.XMLQueryLoader.EXCEPTION_QUERY_XML_MAPPING",
                        new String[] {QUERY_XML_MAPPING}));
            }
            if (data == null) {
                throw new QueryLoaderException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.loader.xml.XMLQueryLoader.EXCEPTION_QUERY_XML_DEFINITION",
                        new String[] {QUERY_XML_DEFINITION}));
            }

            InputStream xmlDataSource = null;
            if (useXSLT) {
                try {
                    final TransformerFactory tFactory = TransformerFactory.newInstance();
                    // Stylesheets imported or included by the associated stylesheet are looked up
                    // on the classpath through this resolver.
                    tFactory.setURIResolver(new XMLURIResolver());

                    /*
                     * Check if there are any stylesheets set to transform the
                     * input data file.
                     */
                    String media = null;
                    String title = null;
                    String charset = null;
                    // The data resource is opened twice because this stream is consumed while the
                    // xml-stylesheet instruction is searched for; the transform below needs a
                    // fresh one.
                    final Source stylesheet = tFactory.getAssociatedStylesheet(
                            new StreamSource(XMLQueryLoader.class.getResourceAsStream(data)), media, title, charset);
                    final Transformer transformer = tFactory.newTransformer(stylesheet);

                    /*
                     * Transform the input data file into a temporary buffer.
                     */
                    final ByteArrayOutputStream xsltOutput = new ByteArrayOutputStream();
                    transformer.transform(new StreamSource(XMLQueryLoader.class.getResourceAsStream(data)),
                            new StreamResult(xsltOutput));

                    // The transformed document is held in memory, so Castor reads the output of
                    // the stylesheet rather than the raw resource.
                    xmlDataSource = new ByteArrayInputStream(xsltOutput.toByteArray());
                }
                catch (final TransformerConfigurationException e) {
                    throw new QueryLoaderException(e);
                }
                catch (final TransformerException e) {
                    throw new QueryLoaderException(e);
                }
            }
            else {
                xmlDataSource = XMLQueryLoader.class.getResourceAsStream(data);
            }

            /*
             * Load the queries.
             */
            try {
                // Any Castor failure, including a cast to XMLQueryRepository that does not match
                // the mapping, is wrapped as a load failure; repository keeps its previous value.
                init(new InputSource(XMLQueryLoader.class.getResourceAsStream(mapping)), xmlDataSource);
            }
            catch (final Exception e) {
                throw new QueryLoaderException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.loader.xml.XMLQueryLoader.EXCEPTION_FAILED_LOAD"),
                    e);
            }
        }
        catch (final IOException e) {
            // Only a missing or unreadable properties file reaches this handler.
            throw new QueryLoaderException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.loader.xml.XMLQueryLoader.EXCEPTION_UNABLE_LOAD"),
                e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cydavik.cc.bl.query.loader.QueryLoader#reload()
     */
    @Override
    public synchronized void reload() throws QueryLoaderException {
        // The repository is null between these calls; because both run under this lock, callers of
        // the synchronized accessors never see that gap.
        destroy();
        init();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cydavik.cc.bl.query.loader.QueryLoader#getRepository()
     */
    @Override
    public synchronized QueryRepository getRepository() throws QueryLoaderException {
        // Lazy load: the first caller pays for parsing, and after destroy the next call loads
        // again.
        if (repository == null) {
            init();
        }
        return repository;
    }

    /**
     * Initiates the process of loading the repository, this is where the Castor
     * stuff is done.
     *
     * @param mappingSource
     *            The definition of the Castor mapping
     * @param dataSource
     *            The XML definition of the queries.
     */
    protected void init(final InputSource mappingSource, final InputStream dataSource)
        throws IOException, MappingException, MarshalException, ValidationException {
        /*
         * Load the Castor mapping.
         */
        final Mapping mapping = new Mapping(getClass().getClassLoader());
        mapping.loadMapping(mappingSource);
        /*
         * Load the objects.
         */
        final Unmarshaller unmar = new Unmarshaller(mapping);
        // Validation makes unmarshal reject a document that breaks the constraints of the mapped
        // classes instead of building a partial repository.
        unmar.setValidation(true);
        // The repository field is replaced only once unmarshal returns, so a failure leaves the
        // old value in place.
        repository = (XMLQueryRepository) unmar.unmarshal(new InputSource(dataSource));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cydavik.cc.bl.query.loader.QueryLoader#destroy()
     */
    @Override
    public synchronized void destroy() {
        repository = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cydavik.cc.bl.query.loader.QueryLoader#toXML()
     */
    @Override
    public synchronized String toXML() throws QueryLoaderException {
        if (repository == null) {
            // reload rather than init, but with the repository already null the destroy step
            // changes nothing.
            reload();
        }
        return repository.toXML();
    }

    /**
     * A simple URIResolver implementation that resolves XSLT stylesheets
     * from the classpath.
     */
    private class XMLURIResolver implements URIResolver {
        @Override
        public Source resolve(final String href, final String base) {
            // The base URI is ignored; href is used as the classpath resource path, relative to
            // this class's package unless it starts with a slash.
            return new StreamSource(XMLQueryLoader.class.getResourceAsStream(href));
        }
    }
}
