/*
 * Reads and writes the response wrapper element. Its single child, responseObject, is handled by
 * the serializer registered for the WhoAreYouResponseObject type. initialize fetches that nested
 * serializer, so it must run first, and the registry must already hold it under that class and
 * type name. Reading accepts exactly one responseObject child followed by the closing tag; writing
 * refuses a null response object.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;

import javax.xml.namespace.QName;

public class WhoAreYouResponse_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    private static final QName ns1_responseObject_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "responseObject");
    private static final QName ns1_WhoAreYouResponseObject_TYPE_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "WhoAreYouResponseObject");
    /**
     * The nested serializer for the child element; it is null until initialize runs.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myWhoAreYouResponseObject_LiteralSerializer;

    public WhoAreYouResponse_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public WhoAreYouResponse_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // The class and type name here must match the pair used when the response-object
        // serializer was registered, because that registration is what this lookup finds.
        ns1_myWhoAreYouResponseObject_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)
            registry.getSerializer("", WhoAreYouResponseObject.class, ns1_WhoAreYouResponseObject_TYPE_QNAME);
    }

    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        WhoAreYouResponse instance = new WhoAreYouResponse();
        Object member0_value = null;
        QName elementName;
        reader.nextElementContent();
        elementName = reader.getName();
        
        if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START) {
            throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
        }
        
        // deserialize the parameters
        if (elementName.equals(ns1_responseObject_QNAME)) {
            // The nested serializer consumes the child's four string fields.
            member0_value = 
              this.ns1_myWhoAreYouResponseObject_LiteralSerializer.deserialize(ns1_responseObject_QNAME, reader, context);
            // Rejecting null guarantees that every returned response has a non-null response
            // object.
            if (member0_value == null)
                throw new DeserializationException("literal.unexpectedNull");
            instance.setResponseObject((com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouResponseObject) member0_value);
            // Steps past the child; a second responseObject or any other sibling fails the END
            // check.
            reader.nextElementContent();
            com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
            return instance;
        } else {
            // A first child with any other name throws with responseObject as the expected name;
            // for example, serialNumber placed directly under the wrapper fails here.
            throw new DeserializationException("literal.unexpectedElementName",
                new Object [] {ns1_responseObject_QNAME, reader.getName()});
        }
    }

    public void doSerializeAttributes(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        WhoAreYouResponse instance = (WhoAreYouResponse) obj;
    }

    public void doSerialize(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        WhoAreYouResponse instance = (WhoAreYouResponse) obj;

        // All member elements are not instances of simple types. 
        if (instance.getResponseObject() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        // The nested serializer applies its own null checks, so a response object with any null
        // field also makes serialization fail.
        this.ns1_myWhoAreYouResponseObject_LiteralSerializer.serialize(instance.getResponseObject(), ns1_responseObject_QNAME, null, writer, context);
    }
}
