/*
 * Converts DataExchangeException to and from its literal XML form. initialize must run before any
 * read or write, because both directions pass the fault text to the string serializer it fetches
 * from the registry. Reading expects exactly one fault element and must then sit at the wrapper's
 * closing tag. Writing refuses a null fault, so the element is never left out.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;

import javax.xml.namespace.QName;

/**
 * Reads and writes DataExchangeException as a single required "fault" string element.
 */
public class DataExchangeException_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    /**
     * Element name of the fault text; reading rejects any other first child with an
     * unexpected-element error.
     */
    private static final QName ns1_fault_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions", "fault");
    private static final QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Set only by initialize and null until then; both doDeserialize and doSerialize depend on it.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;

    public DataExchangeException_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer 
          = (com.sun.xml.rpc.encoding.CombinedSerializer)
            registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
    }

    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        DataExchangeException instance = null;
        Object member0_value = null;
        QName elementName;
        // Steps from the wrapper's start tag to its first child. The name is read before the state
        // check so the error below can report it.
        reader.nextElementContent();
        elementName = reader.getName();
        
        // An empty wrapper puts the reader at END instead of START, so a fault without its element
        // fails here.
        if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START) {
            throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
        }

        // deserialize the parameters
        if (elementName.equals(ns1_fault_QNAME)) {
            member0_value = 
              this.ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_fault_QNAME, reader, context);
            // An element that reads back as null is rejected, so every exception built here
            // carries fault text.
            if (member0_value == null)
                throw new DeserializationException("literal.unexpectedNull");
            // Steps past the fault element. The wrapper's END must come next, so a second child
            // makes verifyReaderState fail.
            reader.nextElementContent();
            instance = new DataExchangeException((java.lang.String) member0_value);
            com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
            return instance;
        } else {
            throw new DeserializationException("literal.unexpectedElementName",
                new Object [] {ns1_fault_QNAME, reader.getName()});
        }
    }

    public void doSerializeAttributes(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        // Nothing is written as attributes; the cast only throws ClassCastException when given a
        // different type.
        DataExchangeException instance = (DataExchangeException) obj;
    }

    public void doSerialize(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        DataExchangeException instance = (DataExchangeException) obj;

        // Matches the reader's null rule, so written faults can always be read back.
        if (instance.getFault() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        this.ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getFault(), ns1_fault_QNAME, null, writer, context);
    }
}
