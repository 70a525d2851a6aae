/*
 * Converts GetManagedIPAddressesInRangeRequestParameterType to and from a literal XML element
 * whose only content is one required range child. initialize must run first, because it fills the
 * shared InetAddressSetDefinition serializer field that both doDeserialize and doSerialize
 * delegate the child to; calling either earlier dereferences null. Reading builds a new holder,
 * accepts exactly the range child and then the closing tag. Writing checks for a null range before
 * emitting anything.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.cydavik.cc.bl.webservice.common.noc.InetAddressSetDefinition;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class GetManagedIPAddressesInRangeRequestParameterType_LiteralSerializer
        extends LiteralObjectSerializerBase
        implements Initializable {
    /**
     * Element name of the child, in the Definitions namespace; the type name below is in the
     * Common namespace and is used only for the registry lookup.
     */
    private static final QName rangeQName = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "range");
    private static final QName inetAddressSetDefinitionTypeQName = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0",
            "inet-address-set-definition");
    private CombinedSerializer inetAddressSetDefinitionSerializer;

    public GetManagedIPAddressesInRangeRequestParameterType_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public GetManagedIPAddressesInRangeRequestParameterType_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    /**
     * Looked up by empty encoding style, Java class and schema type name; a registry entry that is
     * not a CombinedSerializer fails here with ClassCastException.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        inetAddressSetDefinitionSerializer = (CombinedSerializer) registry.getSerializer("",
                InetAddressSetDefinition.class,
                inetAddressSetDefinitionTypeQName);
    }

    public Object doDeserialize(XMLReader reader,
            SOAPDeserializationContext context)
            throws Exception {
        GetManagedIPAddressesInRangeRequestParameterType instance = new GetManagedIPAddressesInRangeRequestParameterType();
        Object member=null;
        QName elementQName;
        // Steps from the wrapper's start tag to its first child, so the checks below test the
        // child rather than the wrapper.
        reader.nextElementContent();
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START &&
                elementQName.equals(rangeQName)){
            member = inetAddressSetDefinitionSerializer.deserialize(rangeQName, reader, context);
            // A range that deserializes to null is rejected rather than stored.
            if (member == null)
                    throw new DeserializationException("literal.unexpectedNull");
            instance.setRange((InetAddressSetDefinition) member);
            reader.nextElementContent();
        }
        else {
            // If the reader is not on a start tag, for example an empty wrapper leaves it on the
            // end tag, the error is expectedElementName; a start tag with another name gives
            // unexpectedElementName with the expected and found names.
            if (reader.getState() != XMLReader.START)
                    throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
            throw new DeserializationException("literal.unexpectedElementName",
                    new Object[] {rangeQName, reader.getName()});
        }

        // After the one child the reader must stand on the wrapper's end tag, so a second child of
        // any name fails here.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj,
            XMLWriter writer,
            SOAPSerializationContext context)
            throws Exception {
        GetManagedIPAddressesInRangeRequestParameterType instance = (GetManagedIPAddressesInRangeRequestParameterType) obj;
    }

    public void doSerialize(Object obj,
            XMLWriter writer,
            SOAPSerializationContext context)
            throws Exception {
        GetManagedIPAddressesInRangeRequestParameterType instance = (GetManagedIPAddressesInRangeRequestParameterType) obj;
        // Nothing has been written yet when this throws, so a null range leaves the writer with no
        // child element.
        if (instance.getRange() == null)
                throw new SerializationException("literal.unexpectedNull");
        inetAddressSetDefinitionSerializer.serialize(instance.getRange(), rangeQName, null, writer, context);
    }
}
